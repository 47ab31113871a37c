/*
 * Tests ACTournamentSelection for a saved user. signIn stores a user directly, tournamentsFromHome
 * signs in as a guest on ACHome and returns the intent its Tournaments button starts, and open
 * builds the screen from that intent. shownList waits for the adapter to fill and reads its
 * tournaments field. The tests check that list's grouping, socket listeners across pause and
 * resume, the push-topic toggle, and the join and watch intents. Both sockets are disconnected
 * after each test.
 */
package com.fenvenor.heartsonline.ui.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.TournamentControllerModel;
import com.fenvenor.heartsonline.network.model.TournamentPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import app.adapter.TournamentListAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The tournament list against the stand-in server: it asks for the list on the tournament socket
 * and shows it grouped (open, upcoming, running, ended; a daily one first in its group), stops
 * listening while paused, toggles the tournament push topic, and opens a tournament.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class ACTournamentSelectionTest {

    /** The order of the states in the list: open, upcoming, running, ended. */
    private static final List<Integer> GROUPS = Arrays.asList(0, 3, 1, 2);

    /**
     * Controller of the screen that open built, used by the tests to pause and resume it.
     */
    private ActivityController<ACTournamentSelection> controller;

    static void signIn(String userId) {
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setName("Player " + userId);
        // a user of this version of the app (a first start signs out whoever was saved)
        Preferences.putString(Preferences.Keys.VERSION, "1.0.0");
        // Saved before ACHome starts, so the home screen starts with this user stored.
        App.getInstance().saveUser(user);
    }

    static List<TournamentControllerModel> shownList(ACTournamentSelection screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // An item count above zero marks the list as arrived; the tournaments field is then the
        // adapter's list in shown order.
        assertTrue("the list came", AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 15000));
        return ((TournamentListAdapter) list.getAdapter()).tournaments;
    }

    /** Signs in as a guest on the home screen and taps its Tournaments button. */
    static Intent tournamentsFromHome() throws Exception {
        ACHome home = AppRun.start(ACHome.class);
        assertTrue("home shows", AppRun.idleUntil(() -> home.findViewById(R.id.btnGuest) != null
                && home.findViewById(R.id.btnGuest).isShown(), 20000));
        AppRun.click(home, "btnGuest");
        assertTrue("home menu shows", AppRun.idleUntil(() -> home.findViewById(R.id.tvTournaments) != null
                && home.findViewById(R.id.tvTournaments).isShown(), 20000));
        AppRun.click(home, "tvTournaments");
        // The intent returned is the one home built, so the screen opened from it gets the extras
        // the app passes.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ACTournamentSelection.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private ACTournamentSelection open(String userId) throws Exception {
        signIn(userId);
        controller = Robolectric.buildActivity(ACTournamentSelection.class, tournamentsFromHome()).setup();
        return controller.get();
    }

    @After
    public void closeSockets() {
        // Both the tournament socket and the main socket are closed after every test, so each test
        // connects anew.
        App.getInstance().disconnectTournamentSocket();
        App.getInstance().disconnectSocket();
    }

    @Test
    public void listComesGroupedWithTheDailyFirst() throws Exception {
        List<TournamentControllerModel> list = shownList(open("tsel-list"));

        int group = 0;
        for (int i = 0; i < list.size(); i++) {
            TournamentPropertiesModel properties = list.get(i).getProperties();
            // indexOf turns a state into its rank in GROUPS: 0 gives 0, 3 gives 1, 1 gives 2 and 2
            // gives 3. A state not in GROUPS gives -1 and fails the check below. With states 0, 0,
            // 3, 1 the ranks 0, 0, 1, 2 never drop, so that order passes.
            int g = GROUPS.indexOf(properties.getState());
            assertTrue("state " + properties.getState() + " in its group", g >= group);
            if (properties.isDailyTournament()) {
                // A daily tournament must open its group: it is first in the list, or the entry
                // before it has a lower rank.
                assertTrue("daily first in its group", i == 0 || GROUPS.indexOf(list.get(i - 1).getProperties().getState()) < g);
            }
            group = g;
        }
        assertTrue(AppRun.texts(controller.get()).contains("Join now"));
    }

    @Test
    public void pauseStopsListeningAndResumeAsksAgain() throws Exception {
        ACTournamentSelection screen = open("tsel-pause");
        shownList(screen);
        String event = Method.CONNECT_TO_TOURNAMENT.getAction();

        // Pausing must remove every listener for the connect-to-tournament event, and resuming
        // must add one back as the screen asks again.
        controller.pause();
        assertFalse(App.getInstance().getTournamentSocket().hasListeners(event));

        controller.resume();
        assertTrue(App.getInstance().getTournamentSocket().hasListeners(event));
    }

    @Test
    public void notifyButtonTogglesTheTournamentTopic() throws Exception {
        ACTournamentSelection screen = open("tsel-topic");
        // Clearing the log first makes the two taps' messages the first two FirebaseMessaging
        // entries read below.
        ShadowLog.clear();

        AppRun.click(screen, "tname");
        assertTrue(Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false));
        // After the first tap the button shows the gray background.
        assertEquals(R.drawable.button_tournament_gray, shadowOf(screen.findViewById(R.id.tname).getBackground()).getCreatedFromResId());
        AppRun.click(screen, "tname");
        assertFalse(Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertTrue(logs.get(0).msg.startsWith("subscribed to tournament"));
        assertTrue(logs.get(1).msg.startsWith("unsubscribed from tournament"));
    }

    @Test
    public void joinNowOpensTheTournamentToRegisterAndWatchOpensItToLook() throws Exception {
        ACTournamentSelection screen = open("tsel-open");
        List<TournamentControllerModel> list = shownList(screen);
        // btnJoin is expected to act on the first item, which must be open (state 0).
        assertEquals("an open tournament leads", 0, list.get(0).getProperties().getState());
        // The result is not asserted: this waits up to its 5000 limit for the tournament socket to
        // connect and goes on either way.
        AppRun.idleUntil(() -> App.getInstance().getTournamentSocket().connected(), 5000);

        AppRun.click(screen, "btnJoin");
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(ACTournament.class.getName(), details.getComponent().getClassName());
        // isConnect true marks the join case; getBooleanExtra defaults to false here, so a missing
        // extra fails.
        assertTrue(details.getBooleanExtra("isConnect", false));
        assertEquals(list.get(0).getProperties().getTournamentId(),
                ((TournamentPropertiesModel) details.getSerializableExtra("properties")).getTournamentId());

        AppRun.idle(3000);
        RecyclerView view = screen.findViewById(R.id.recyclerView);
        ((TournamentListAdapter) view.getAdapter()).onJoin(list.get(0));
        Intent watch = shadowOf(screen).getNextStartedActivity();
        assertFalse(watch.getBooleanExtra("isConnect", true));
    }
}
