/*
 * Glide model loader that serves MediaStore video content Uris as a thumbnail InputStream. handles
 * accepts only video Uris, and buildLoadData also requires a thumbnail-sized request and a target
 * frame equal to VideoDecoder.DEFAULT_FRAME; in any other case it returns null, so other loaders
 * can decode the video. Each build call on the factory creates a new loader from the stored
 * context.
 */
package stream.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 *
 * loading images
 */
public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public ThumbnailUriLoader(Context context) {
        // The application context outlives any single screen, so the loader can be kept by Glide
        // without holding an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * True only when option VideoDecoder.TARGET_FRAME is set and equals -1; an absent value gives
     * false.
     */
    private boolean isDefaultFrame(Options options) {
        Long frame = options.get(VideoDecoder.TARGET_FRAME);
        // The null check has to come first, because comparing a null Long with a long would throw
        // while unboxing.
        return frame != null && frame == VideoDecoder.DEFAULT_FRAME;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                                          @NonNull Options options) {
        // A request for a specific frame skips this loader even at thumbnail size, since the
        // fetcher does not take a frame.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isDefaultFrame(options)) {
            // Keyed by the Uri alone; only default-frame requests reach here, so the frame needs
            // no place in the key.
            return new ModelLoader.LoadData<InputStream>(new ObjectKey(uri),
                    ThumbFetcher.buildVideoFetcher(appContext, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Accepts only MediaStore video Uris; image Uris fall to the image loader.
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    /**
     * The default factory for creating {@link stream.loader.ThumbnailUriLoader ThumbnailUriLoaders}.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ThumbnailUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }
}
