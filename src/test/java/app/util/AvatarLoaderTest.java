/*
 * Checks which drawable AvatarLoader puts in an ImageView. A user with an avatar URL gets the
 * empty-profile placeholder at once, while a user with no URL and an avatar index gets, after
 * Glide finishes decoding, a bitmap drawable that is not the placeholder.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvatarLoaderTest {

    @Test
    public void urlAvatarShowsThePlaceholderAndIndexAvatarItsImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        BaseUserModel user = new BaseUserModel();
        // The URL points at no file, so straight after the call only the placeholder, set
        // synchronously, can be showing.
        user.avatarUrl = "file:///no/such/avatar.png";
        AvatarLoader.loadAvatar(activity, user, view);
        assertEquals(R.drawable.ic_profile_empty, shadowOf(view.getDrawable()).getCreatedFromResId());

        user.avatarUrl = null;
        // With the URL cleared the avatar comes from index 3 instead.
        user.avatarIndex = 3;
        AvatarLoader.loadAvatar(activity, user, view);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each time
        // so Glide's result can be delivered; it stops early once the placeholder is gone.
        for (int i = 0; i < 100 && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_profile_empty; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Glide's own drawable of the decoded avatar has replaced the placeholder.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertTrue(shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile_empty);
    }
}
