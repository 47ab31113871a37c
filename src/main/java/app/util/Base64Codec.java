/*
 * The Base64 of the socket payloads: the standard alphabet with padding and no line breaks on the
 * way out; line breaks are tolerated on the way in.
 */
package app.util;

import com.fenvenor.heartsonline.util.Base64DecoderException;

import java.util.Base64;

public class Base64Codec {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
