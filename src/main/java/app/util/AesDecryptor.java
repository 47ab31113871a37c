/*
 * Decrypts AES ciphertext given as hex, using a key also given as hex, and returns the plaintext
 * as a String.
 */
package app.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static String decryptAes(String encryptedHex, String keyHex) throws GeneralSecurityException {
        // The decoded key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException,
        // which is a GeneralSecurityException.
        SecretKeySpec secretKey = new SecretKeySpec(hexToBytes(keyHex), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decrypted = cipher.doFinal(hexToBytes(encryptedHex));
        // The plaintext bytes are decoded with the platform default charset.
        return new String(decrypted);
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex digits make one byte, so "0aff" becomes {10, -1}. A trailing odd digit is
        // dropped because the length rounds down, and non-hex characters throw
        // NumberFormatException.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int idx = i * 2;
            bytes[i] = (byte) Integer.parseInt(hex.substring(idx, idx + 2), 16);
        }
        return bytes;
    }
}
