/*
 * Round-trips text through AES: the JCE encrypts with a raw key, the result is hex-encoded, and
 * AesDecryptor must recover the text from that hex and the same key written as hex; a key of the
 * wrong length must fail with InvalidKeyException.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesDecryptorTest {

    /**
     * Two lowercase hex digits per byte; a negative byte such as -1 prints as "ff" because the
     * formatter treats it as unsigned.
     */
    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    @Test
    public void decryptsWhatAesEncryptedWithTheSameHexKey() throws Exception {
        // Spells the same sixteen bytes, 0 to 15, that the encrypting key below holds.
        String keyHex = "000102030405060708090a0b0c0d0e0f";
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, "AES"));
        String encryptedHex = hex(cipher.doFinal("queen of spades".getBytes()));
        assertEquals("queen of spades", AesDecryptor.decryptAes(encryptedHex, keyHex));
    }

    @Test(expected = InvalidKeyException.class)
    public void rejectsAKeyOfWrongLength() throws Exception {
        // Three bytes of key; AES takes only 16, 24 or 32, so the key is refused.
        AesDecryptor.decryptAes("00", "0a0b0c");
    }
}
