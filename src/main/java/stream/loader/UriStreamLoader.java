/*
 * Adapts http and https Uris to Glide's GlideUrl pipeline. handles accepts only those two schemes;
 * buildLoadData turns the Uri into its string form, wraps it in a GlideUrl and hands the request
 * to the GlideUrl-to-InputStream loader that the factory looked up at build time.
 */
package stream.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 *
 * loading images
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    /**
     * The lookup is case-sensitive, so a scheme written as "HTTP" is refused, and a Uri with no
     * scheme (a null scheme) is refused as well.
     */
    private static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<String>(
                            Arrays.asList(
                                    "http",
                                    "https")
                    ));
    private final ModelLoader<GlideUrl, InputStream> delegate;

    public UriStreamLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        this.delegate = urlLoader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The whole Uri string is passed on, and the result, including a null, comes straight from
        // the delegate.
        return delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Default factory for {@link UriStreamLoader UriStreamLoaders}.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The delegate is whatever loader the multi-factory provides for GlideUrl to
            // InputStream when this loader is built.
            return new UriStreamLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
