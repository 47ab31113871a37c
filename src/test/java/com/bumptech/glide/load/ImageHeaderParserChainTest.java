/*
 * Checks that ImageHeaderParserChain asks its parsers in order and returns the first definite
 * answer, for streams, byte buffers and file descriptors. A parser that consumes input and answers
 * unknown comes first, so a correct orientation or JPEG type from the default parser after it
 * shows that each parser sees the data from its start. With no parser able to answer, the chain
 * gives unknown, and a null stream gives -1.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageHeaderParserChainTest {

    /** A JPEG header whose EXIF block holds orientation 6 (rotate 90). */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
            'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};

    /** Reads the stream and knows nothing, so the next parser must see the stream from its start. */
    private final ImageHeaderParser consumingParser = new ImageHeaderParser() {
        @Override
        public ImageType getType(InputStream is) throws java.io.IOException {
            // Moves a stream 10 bytes on; unless the chain rewinds, the next parser would start
            // there instead of at the header.
            is.skip(10);
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer byteBuffer) {
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws java.io.IOException {
            is.skip(10);
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        @Override
        public int getOrientation(ByteBuffer byteBuffer, ArrayPool byteArrayPool) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
    };
    /**
     * The order matters: the consuming parser must run before the one that can answer.
     */
    private final List<ImageHeaderParser> parsers = Arrays.asList(consumingParser, new DefaultImageHeaderParser());
    /**
     * Pool of byte arrays lent to the parsers while they read.
     */
    private final ArrayPool pool = new LruArrayPool();

    @Test
    public void firstDefiniteAnswerWinsOverStreamAndBuffer() throws Exception {
        assertEquals(6, ImageHeaderParserChain.getOrientation(parsers, new ByteArrayInputStream(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserChain.getType(parsers, new ByteArrayInputStream(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserChain.getType(parsers, ByteBuffer.wrap(JPEG)));
        // A null stream gives -1, Glide's unknown orientation.
        assertEquals(-1, ImageHeaderParserChain.getOrientation(parsers, null, pool));
        // When no parser in the list knows the type, the chain gives UNKNOWN.
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserChain.getType(Arrays.asList(consumingParser), ByteBuffer.wrap(JPEG)));
    }

    /**
     * One parser and one descriptor each: on the JVM, unlike Android, closing a FileInputStream
     * closes the shared descriptor, and Robolectric's lseek does not move it back.
     */
    @Test
    public void fileDescriptorReadsFromItsStart() throws Exception {
        List<ImageHeaderParser> one = Arrays.<ImageHeaderParser>asList(new DefaultImageHeaderParser());
        // Each call gets a rewinder over a newly opened descriptor from openRewinder.
        assertEquals(6, ImageHeaderParserChain.getOrientationFromDescriptor(one, openRewinder(), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserChain.getTypeFromDescriptor(one, openRewinder(), pool));
    }

    private static ParcelFileDescriptorRewinder openRewinder() throws java.io.IOException {
        // Writes the JPEG header to a temporary file, which is then opened read-only as a
        // ParcelFileDescriptor for the rewinder.
        File file = File.createTempFile("exif", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JPEG);
        }
        return new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }
}
