/*
 * Glide model loader that serves MediaStore image content Uris as a thumbnail InputStream, but
 * only for requests whose size counts as a thumbnail size. handles filters by Uri type, and
 * buildLoadData then filters by size; returning null leaves the request to other registered
 * loaders. Each build call on the factory creates a new loader from the stored context.
 */
package stream.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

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
public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    /**
     * Only the application context is kept, so the loader does not hold on to a shorter-lived
     * context such as an Activity.
     */
    public ContentUriLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                                             @NonNull Options options) {
        // A larger size returns null, which tells Glide this loader cannot serve the request.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The cache key is the Uri alone, so requests at different thumbnail sizes share a
            // key.
            return new ModelLoader.LoadData<InputStream>(new ObjectKey(uri),
                    ThumbFetcher.buildImageFetcher(appContext, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Only the kind of Uri is checked here; the size check waits for buildLoadData.
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    /**
     * The default factory for creating {@link ContentUriLoader ContentUriLoaders}.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        /**
         * The context is stored as given; the loader's constructor reduces it to the application
         * context.
         */
        public Factory(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }
}
