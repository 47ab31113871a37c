/*
 * Shows a LockScreenDialog over a plain Robolectric activity and checks its window afterwards: it
 * must be the latest shown dialog, focusable and in sticky immersive mode.
 */
package app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenDialogTest {

    @Test
    public void showsImmersiveAndFocusableAgainOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockScreenDialog dialog = new LockScreenDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The test expects FLAG_NOT_FOCUSABLE cleared once shown, so the dialog's window can take
        // input.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Sticky immersive must be set on the decor view's system UI flags, not only requested on
        // the window.
        assertTrue((dialog.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }
}
