/* Stand-in for the maker's codec (oms.mmc.codec.ByteDecoder): decodes nothing; the encoded literals
 * it is given stay unread and the result is always empty. */
package oms.mmc.codec;

import java.io.IOException;

public class ByteDecoder {

    public static byte[] decode(String encoded) throws IOException {
        return new byte[0];
    }
}
