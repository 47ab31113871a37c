/*
 * Robolectric tests for the app's Glide model loaders, built directly or through a Registry, over
 * Uri, URL, GlideUrl and MediaStore content Uri models. Each test checks which models a loader
 * accepts through handles and what buildLoadData returns for them: the source key, the fetcher
 * type, or null when the loader refuses the request. Only loading plans are built; no fetcher is
 * started, so nothing is read from the network or from a content provider.
 */
package stream.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamLoadersTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so the TARGET_FRAME value set in
     * the video test does not reach the other tests.
     */
    private final Options options = new Options();

    @Test
    public void registeredFactoriesTurnHttpUriAndUrlIntoHttpFetchers() throws Exception {
        // Only one factory is registered for each model class, so the first loader returned for a
        // Uri is UriStreamLoader's, and the first for a URL is UrlLoader's.
        Registry registry = new Registry()
                .append(GlideUrl.class, InputStream.class, new UrlStreamLoader.Factory())
                .append(Uri.class, InputStream.class, new UriStreamLoader.Factory())
                .append(URL.class, InputStream.class, new UrlLoader.Factory());
        Uri uri = Uri.parse("https://127.0.0.1/avatar.png");
        List<ModelLoader<Uri, ?>> uriLoaders = registry.getModelLoaders(uri);
        ModelLoader.LoadData<?> data = uriLoaders.get(0).buildLoadData(uri, 64, 64, options);
        // A web Uri is keyed as a GlideUrl of its string and fetched over HTTP, the same as a
        // GlideUrl model.
        assertEquals(new GlideUrl(uri.toString()), data.sourceKey);
        assertTrue(data.fetcher instanceof HttpUrlFetcher);

        URL url = new URL("http://127.0.0.1/a.png");
        List<ModelLoader<URL, ?>> urlLoaders = registry.getModelLoaders(url);
        assertEquals(new GlideUrl(url), urlLoaders.get(0).buildLoadData(url, 64, 64, options).sourceKey);
    }

    @Test
    public void uriStreamLoaderHandlesOnlyLowerCaseHttpSchemes() {
        // Only handles is called here, so the inner loader is never used and a null constructor
        // argument is enough.
        UriStreamLoader loader = new UriStreamLoader(new UrlStreamLoader(null));
        assertTrue(loader.handles(Uri.parse("http://127.0.0.1/a.png")));
        // Uri.parse keeps the scheme as it is written, so "HTTP" fails a check that only matches
        // lower case.
        assertFalse(loader.handles(Uri.parse("HTTP://127.0.0.1/a.png")));
        assertFalse(loader.handles(Uri.parse("file:///a.png")));
    }

    @Test
    public void urlStreamLoaderReusesTheFirstEqualUrl() {
        ModelLoader<GlideUrl, InputStream> loader = new UrlStreamLoader.Factory().build(null);
        GlideUrl first = new GlideUrl("http://127.0.0.1/a.png");
        loader.buildLoadData(first, 10, 10, options);
        // The second request has an equal URL but a different size (99 x 99 against 10 x 10), and
        // its key is the first GlideUrl instance, so reuse depends on URL equality alone.
        assertSame(first, loader.buildLoadData(new GlideUrl("http://127.0.0.1/a.png"), 99, 99, options).sourceKey);
    }

    @Test
    public void contentUriLoaderServesImageThumbnailsOnly() {
        ContentUriLoader loader = new ContentUriLoader(RuntimeEnvironment.getApplication());
        Uri image = Uri.parse("content://media/external/images/media/7");
        assertTrue(loader.handles(image));
        assertFalse(loader.handles(Uri.parse("content://media/external/video/media/7")));
        ModelLoader.LoadData<InputStream> data = loader.buildLoadData(image, 96, 96, options);
        assertEquals(new ObjectKey(image), data.sourceKey);
        assertTrue(data.fetcher instanceof ThumbFetcher);
        // The same image Uri at 1024 x 768 gives null rather than a thumbnail load; at 96 x 96 it
        // is served.
        assertNull(loader.buildLoadData(image, 1024, 768, options));
    }

    @Test
    public void thumbnailUriLoaderServesVideoThumbnailsAtTheDefaultFrameOnly() {
        ThumbnailUriLoader loader = new ThumbnailUriLoader(RuntimeEnvironment.getApplication());
        Uri video = Uri.parse("content://media/external/video/media/7");
        assertTrue(loader.handles(video));
        assertFalse(loader.handles(Uri.parse("content://media/external/images/media/7")));
        // With TARGET_FRAME left at its default, a video Uri gets a thumbnail fetcher.
        assertTrue(loader.buildLoadData(video, 96, 96, options).fetcher instanceof ThumbFetcher);
        options.set(VideoDecoder.TARGET_FRAME, 5000L);
        // Asking for the frame at 5000 makes the loader decline, so only the default frame is
        // served as a thumbnail.
        assertNull(loader.buildLoadData(video, 96, 96, options));
    }
}
