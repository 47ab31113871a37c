/*
 * Tests the home menu's add-friend dialog: its suggestion list, name search, and opening a found
 * user's profile. Each test creates its users on the server through HomeDialogs and signs one of
 * them in to get an ACHome. It then opens FRAddFriend from the flAddFriend button. open and search
 * wait on the list's adapter object, first until one is set, then until it is replaced, rather
 * than sleeping for a fixed time.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fuzzymobilegames.heartsonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApp.class, qualifiers = "w800dp-h480dp-land")
public class FRAddFriendTest {

    @After
    public void stop() {
        FreshApp.stop();
    }

    /**
     * Each test sets home before calling open. open stores the dialog in addFriend, which list,
     * search and error read.
     */
    private ACHome home;
    private FRAddFriend addFriend;

    private ListView list() {
        return (ListView) HomeDialogs.view(addFriend, R.id.lvList);
    }

    private void open() {
        addFriend = HomeDialogs.open(home, R.id.flAddFriend, FRAddFriend.class);
        // Waits up to HomeDialogs.WAIT for the first adapter. The result is not asserted, so a
        // timeout only shows up in the later checks.
        AppRun.idleUntil(() -> list().getAdapter() != null, HomeDialogs.WAIT);
    }

    /** Searches and waits for the list to be drawn again (found users, or suggestions after an error). */
    private void search(String text) {
        // The old adapter is kept so the wait ends as soon as the dialog installs a new one. If no
        // new adapter comes, the method just returns after HomeDialogs.WAIT.
        Object before = list().getAdapter();
        ((EditText) HomeDialogs.view(addFriend, R.id.etUsername)).setText(text);
        HomeDialogs.view(addFriend, R.id.btnSearch).performClick();
        AppRun.idleUntil(() -> list().getAdapter() != before, HomeDialogs.WAIT);
    }

    private String error() {
        return ((TextView) HomeDialogs.view(addFriend, R.id.tvError)).getText().toString();
    }

    @Test
    public void suggestionsAreFetchedThenKeptForADay() throws Exception {
        // Bea exists before the first opening, so she must be among the suggestions.
        HomeDialogs.createUser("add-sug-b", "Bea Suggested", null);
        home = HomeDialogs.home(HomeDialogs.createUser("add-sug-a", "Ann Suggest", null));
        open();
        System.out.println("FRAddFriend: " + HomeDialogs.png(addFriend, "dialog-add-friend") + " " + AppRun.texts(home));
        assertTrue(HomeDialogs.names(list(), R.id.tvName).contains("Bea Suggested"));
        addFriend.dismiss();

        // Cem is created after the first fetch. Reopening, even after five more seconds, still
        // shows Bea and not Cem, so the earlier suggestions are reused.
        HomeDialogs.createUser("add-sug-c", "Cem " + HomeDialogs.RUN, null);
        open();

        AppRun.idle(5000);
        List<String> names = HomeDialogs.names(list(), R.id.tvName);
        assertTrue(names.contains("Bea Suggested"));
        assertFalse(names.contains("Cem " + HomeDialogs.RUN));
    }

    @Test
    public void searchShowsTheFoundUsersOrTheErrorText() throws Exception {
        // The RUN suffix makes the name unique to this run, so the search can expect exactly one
        // result.
        String name = "Quill " + HomeDialogs.RUN;
        HomeDialogs.createUser("add-find-b", name, null);
        home = HomeDialogs.home(HomeDialogs.createUser("add-find-a", "Ann Search", null));
        open();

        // A two-letter query is refused with search_letter_error.
        search("Qu");
        assertEquals(home.getString(R.string.search_letter_error), error());

        // The lower-cased full name still finds the user, so the search does not depend on case.
        search(name.toLowerCase());
        assertEquals(List.of(name), HomeDialogs.names(list(), R.id.tvName));

        // A query that matches nobody shows search_error.
        search("zzzxq");
        assertEquals(home.getString(R.string.search_error), error());

        // closed while the short search's error shows: the error's timer still finds its view
        search("Qu");
        addFriend.dismiss();
        // The 2.5 second idle lets the error's timer fire after dismissal. There is no assertion,
        // so the test fails only if that throws.
        AppRun.idle(2500);
    }

    @Test
    public void aFoundUsersProfileOpens() throws Exception {
        UserModel found = HomeDialogs.createUser("add-go-b", "Vera " + HomeDialogs.RUN, "fb-vera");
        home = HomeDialogs.home(HomeDialogs.createUser("add-go-a", "Ann Go", null));
        open();
        search(found.getName());

        // The Go button of the first result row starts ACProfile with the found user as
        // "anotherProfile".
        HomeDialogs.row(list(), 0).findViewById(R.id.btnGo).performClick();
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, HomeDialogs.WAIT);

        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ACProfile.class.getName(), profile.getComponent().getClassName());
        UserModel shown = (UserModel) profile.getSerializableExtra("anotherProfile");
        assertEquals(found.getUserId(), shown.getUserId());
        assertEquals(found.getName(), shown.getName());
    }
}
