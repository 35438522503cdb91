/* Stand-in for the maker's pay library string decoder (oms.mmc.pay.TextDecoder): decodes nothing. */
package oms.mmc.pay;

public class TextDecoder {

    /** Returns an empty string for any input. */
    public static String decode(int[] data) {
        return "";
    }
}
