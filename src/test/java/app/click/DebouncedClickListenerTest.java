/*
 * Checks that a DebouncedClickListener passes one click, drops the next while its re-enabling task
 * is still queued on the main looper, and accepts clicks again once that queue runs.
 */
package app.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebouncedClickListenerTest {

    /**
     * Counts delivered clicks; the anonymous listener below reaches it through the enclosing test
     * instance.
     */
    private int clicks;

    @Test
    public void secondClickBeforeTheQueueRunsIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        activity.setContentView(button);
        // Drains what the activity's setup queued, so the looper holds nothing before the first
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        button.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View clickedView) {
                clicks++;
            }
        });
        button.performClick();
        // The first click's task has not run yet, so this click is dropped and the count stays 1.
        button.performClick();
        assertEquals(1, clicks);
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        assertEquals(2, clicks);
        // The enable flag is static (FreshApp resets it by reflection), so it is left enabled
        // rather than carried into a later test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
