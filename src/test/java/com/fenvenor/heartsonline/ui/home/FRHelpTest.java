/*
 * Opens the help dialog from a signed-in user's home menu. It checks that the rules text starting
 * "Hearts is played by four players" is shown, and that the close icon removes the fragment.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApp.class, qualifiers = "w800dp-h480dp-land")
public class FRHelpTest {

    @After
    public void stop() {
        FreshApp.stop();
    }

    @Test
    public void helpShowsItsTextAndCloses() throws Exception {
        ACHome home = HomeDialogs.home(HomeDialogs.createUser("help-1", "Ann Help", null));
        FRHelp help = HomeDialogs.open(home, R.id.flHint, FRHelp.class);
        System.out.println("FRHelp: " + HomeDialogs.png(help, "dialog-help") + " " + AppRun.texts(home));
        assertTrue(AppRun.texts(home).stream().anyMatch(text -> text.startsWith("Hearts is played by four players")));

        HomeDialogs.view(help, R.id.imClose).performClick();
        // The 300 ms idle lets the dismissal run before isAdded is checked.
        AppRun.idle(300);

        assertFalse(help.isAdded());
    }
}
