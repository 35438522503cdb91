/* Stand-in for the maker's utilities (oms.mmc.util.ChineseConverter): simplified/traditional Chinese
 * conversion is not available here, so convert returns its input unchanged. */
package oms.mmc.util;

public class ChineseConverter {

    /** 简繁转换在这里不可用：原样返回 */
    public static String convert(String text) {
        return text;
    }
}
