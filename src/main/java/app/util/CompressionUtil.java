/*
 * Converts model objects to and from Base64 text of gzip-compressed JSON. toGzipBase64 serialises
 * with the app's Gson, compresses with gzipCompress, and encodes. decompressGzipString reverses
 * this with Base64Codec.decode and gzipDecompress, and it logs failures to Crashlytics instead of
 * throwing. serializedSize separately measures the length of Java serialisation output.
 */
package app.util;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseModel;
import com.fenvenor.heartsonline.util.Base64DecoderException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionUtil {
    /**
     * getBytes() uses the platform default charset, and decompressGzipString decodes as UTF-8. The
     * two agree because the default charset on Android is UTF-8.
     */
    public static byte[] gzipCompress(String text) throws IOException {
        // The string length is only an initial capacity hint; the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(text.length());
        OutputStream out = new GZIPOutputStream(baos);
        out.write(text.getBytes());

        // close() writes the gzip trailer, so bytes taken from baos before this point would form
        // an incomplete stream.
        out.close();

        byte[] compressedBytes = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect.
        baos.close();

        return compressedBytes;
    }

    public static String toGzipBase64(BaseModel baseModel) {
        String toBase64GzippedJson = App.getInstance().getGson().toJson(baseModel);
        try {
            toBase64GzippedJson = Base64Codec.encode(gzipCompress(toBase64GzippedJson));
        } catch (IOException ex) {
            // If compression fails, the uncompressed JSON is Base64-encoded instead, so a string
            // is returned either way, but it has no gzip framing.
            toBase64GzippedJson = Base64Codec.encode(toBase64GzippedJson.getBytes());
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("convertToBase64WithGzip " + ex.getMessage()));
        }
        return toBase64GzippedJson;
    }

    public static byte[] gzipDecompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int len = 0;
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop. A 2500-byte payload
        // arrives in chunks of at most 1024, such as 1024, 1024 and 452. A read of 0 bytes writes
        // nothing. The stream is closed either way, which frees its inflater.
        try (GZIPInputStream gzipIn = new GZIPInputStream(bais)) {
            while (len >= 0) {
                len = gzipIn.read(buffer, 0, buffer.length);
                if (len > 0) {
                    baos.write(buffer, 0, len);
                }
            }
        }

        return baos.toByteArray();
    }

    public static String decompressGzipString(String base64Gzip, String uid) {
        if (base64Gzip != null) {
            // This stays empty if decoding or decompression fails, so those failures return an
            // empty string rather than null.
            byte[] decodedBytes = new byte[0];
            try {
                decodedBytes = gzipDecompress(Base64Codec.decode(base64Gzip));
            } catch (IOException ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log("BytUtils getDecompressedGzipString IOException " + uid + " " + ex.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("getDecompressedGzipString IOException " + uid + " " + ex.getMessage()));
            } catch (Base64DecoderException ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log("BytUtils getDecompressedGzipString Base64DecoderException " + uid + " " + ex.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("getDecompressedGzipString Base64DecoderException " + uid + " " + ex.getMessage()));
            }
            try {
                return new String(decodedBytes, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().log("BytUtils getDecompressedGzipString UnsupportedEncodingException " + uid + " " + ex.getMessage());
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("getDecompressedGzipString UnsupportedEncodingException " + uid + " " + ex.getMessage()));
            }
        }
        // Null is returned only for null input or when UTF-8 is unsupported.
        return null;
    }

    /**
     * Gets the size of an Object in bytes. More accurately, it gets size of the
     * given Object serialized into a byte[]. Returns -1 if the entity is null.
     *
     * @param entity thing to find the size of
     * @return size of entity in bytes
     */
    public static final int serializedSize(final Object entity) throws IOException {
        // Everything reachable from entity must be Serializable, or writeObject throws
        // NotSerializableException, which is an IOException. The count includes the stream header
        // and class descriptors, so it is larger than the raw field data.
        if (entity == null) {
            return -1;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(entity);
        oos.flush();
        oos.close();

        final byte[] bytes = baos.toByteArray();
        return bytes == null ? 0 : bytes.length;
    }
}
