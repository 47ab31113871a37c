/*
 * Adapts java.net.URL models to Glide's GlideUrl pipeline by wrapping each URL and handing the
 * request to the GlideUrl-to-InputStream loader found when the factory builds it. handles accepts
 * every URL whatever its protocol, so whether a URL can actually be fetched is left to that
 * delegate.
 */
package stream.loader;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 *
 * loading images
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> glideUrlLoader;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
        this.glideUrlLoader = glideUrlLoader;
    }
    /**
     * Fetches an {@link InputStream} using the provided URL.
     */
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL url, int width, int height,
                                                             @NonNull Options options) {
        // The URL object is wrapped as it is; width, height and options pass through unchanged.
        return glideUrlLoader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    /** Returns true for all URLs. */
    @Override
    public boolean handles(@NonNull URL url) {
        return true;
    }

    /** Default factory for loading {@link InputStream}s from {@link URL}s. */
    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Resolved from the multi-factory when the loader is built, so it uses whichever
            // GlideUrl loader is registered at that moment.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
