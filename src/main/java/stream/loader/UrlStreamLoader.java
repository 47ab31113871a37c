/*
 * Final loader in the chain that turns a GlideUrl into an HttpUrlFetcher with a per-request
 * timeout. A url cache owned by the factory is shared by every loader that factory builds, so
 * equal urls resolve to one stored instance, which is then used both as the load key and by the
 * fetcher. handles accepts every GlideUrl.
 */
package stream.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 *
 * loading images
 */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * for timeout of image request
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    /**
     * May be null, in which case each request uses the url it was given.
     */
    @Nullable private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public UrlStreamLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height,
                                      @NonNull Options options) {
        // Reuse a cached equal url when there is one, otherwise remember this one.
        GlideUrl mutableUrl = url;
        if (modelCache != null) {
            // Width and height are always 0, so entries are keyed by the url alone.
            GlideUrl cached = modelCache.get(url, 0, 0);
            if (cached == null) {
                modelCache.put(url, 0, 0, url);
            } else {
                mutableUrl = cached;
            }
        }
        // When the request sets no timeout, Options.get returns the option's default of 2500.
        int timeout = options.get(TIMEOUT);
        // The load key and the fetcher use the same url instance, which is the cached one whenever
        // it existed.
        return new ModelLoader.LoadData<InputStream>(mutableUrl,
                new HttpUrlFetcher(mutableUrl, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        return true;
    }

    /**
     * The default factory for {@link UrlStreamLoader UrlStreamLoaders}.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Holds up to 500 urls and belongs to this factory instance, so every loader it builds
         * shares the same cache.
         */
        private final ModelCache<GlideUrl, GlideUrl> urlCache = new ModelCache<>(500L);

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new UrlStreamLoader(urlCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

    }
}
