/*
 * Asks each registered header parser, in list order, for an image's orientation or type, and
 * returns the first answer that is not the "unknown" value. The public methods accept three
 * sources: an InputStream, a ByteBuffer or a rewindable file descriptor. Each wraps its source in
 * a small reader callback, and one shared loop walks the parsers. Stream sources are marked once
 * and reset after every parser. Descriptor sources are reopened and rewound around every parser.
 * Any exception thrown by a parser stops the chain and reaches the caller.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

public final class ImageHeaderParserChain {
    public static int getOrientation(final @NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, final @NonNull ArrayPool arrayPool) throws IOException {
        // With no stream, no parser is consulted and -1 (unknown orientation) comes back at once.
        if (inputStream == null) {
            return -1;
        }
        // Parsers can only be run one after another if the stream can be reset. A stream without
        // mark support is therefore buffered first, using arrays from the pool.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Mark the start so every parser can reset the stream before the next one reads it.
        inputStream.mark(5242880);
        // The anonymous reader can only capture an effectively final local, and inputStream may
        // have been reassigned above, so the marked stream is copied here.
        final InputStream markedStream = inputStream;
        return firstOrientation(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markedStream, arrayPool);
                } finally {
                    // The reset runs in finally, so it also happens when a parser throws. If a
                    // parser reads more than 5242880 bytes past the mark, the InputStream contract
                    // allows reset to fail with an IOException.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * The descriptor cannot be marked, so each parser gets a fresh buffered stream over the
     * descriptor returned by rewindAndGet.
     */
    @RequiresApi
    public static int getOrientationFromDescriptor(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder rewinder, final @NonNull ArrayPool arrayPool) throws IOException {
        return firstOrientation(list, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                int orientation;
                try {
                    // rewindAndGet is called before the stream is opened, so every parser reads
                    // from the descriptor's current, rewound state rather than from wherever the
                    // last parser stopped.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                } catch (Throwable throwable) {
                    // Errors from closing are swallowed here so that the parser's own failure is
                    // the one rethrown.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                    rewinder.rewindAndGet();
                    // The try block can only throw IOException or unchecked types, so Java's
                    // precise rethrow lets this Throwable pass through a method that declares only
                    // IOException.
                    throw throwable;
                }
                try {
                    // A failed close after a successful parse is ignored, so the orientation that
                    // was read is still returned.
                    inputStream.close();
                } catch (IOException e) {
                }
                // Rewind the descriptor again so the next parser starts at the beginning.
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Parsers are tried strictly in list order, and the first result other than -1 wins. For
     * example, if the results are -1, then 6, then the third parser is never called and 6 is
     * returned. An empty list, or one where every parser says -1, yields -1.
     */
    private static int firstOrientation(@NonNull List<ImageHeaderParser> list, OrientationReader reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = reader.read(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, final @NonNull ArrayPool arrayPool) throws IOException {
        // A null stream is reported as UNKNOWN without asking any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Mark the start so every parser can reset the stream before the next one reads it.
        inputStream.mark(5242880);
        // Copied into a final local so the reader can capture it, for the same reason as in
        // getOrientation.
        final InputStream markedStream = inputStream;
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * This method does not rewind the buffer between parsers. Each parser receives the same
     * ByteBuffer object.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> list, @Nullable final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * This follows the same reopen-and-rewind cycle as getOrientationFromDescriptor, but asks each
     * parser for the image type.
     */
    @NonNull
    @RequiresApi
    public static ImageHeaderParser.ImageType getTypeFromDescriptor(@NonNull List<ImageHeaderParser> list, @NonNull final ParcelFileDescriptorRewinder rewinder, final @NonNull ArrayPool arrayPool) throws IOException {
        return firstType(list, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream inputStream = null;
                ImageHeaderParser.ImageType imageType;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    imageType = imageHeaderParser.getType(inputStream);
                } catch (Throwable throwable) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw throwable;
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                // Rewind the descriptor again so the next parser starts at the beginning.
                rewinder.rewindAndGet();
                return imageType;
            }
        });
    }

    /**
     * This loop mirrors firstOrientation, with UNKNOWN as the "keep looking" value. An empty list
     * returns UNKNOWN.
     */
    @NonNull
    private static ImageHeaderParser.ImageType firstType(@NonNull List<ImageHeaderParser> list, TypeReader reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = reader.read(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * This callback lets one loop serve stream and descriptor sources. Each implementation is
     * responsible for leaving its source readable for the next parser.
     */
    private interface OrientationReader {
        int read(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
