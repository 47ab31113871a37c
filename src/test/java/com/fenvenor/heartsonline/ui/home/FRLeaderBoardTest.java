/*
 * Robolectric tests of the leaderboard dialog that ACHome opens from its home menu, run against a
 * live game server through the app's own request classes. Each test makes users with HomeDialogs,
 * starts ACHome with one of them stored, opens FRLeaderBoard with its home button, and then reads
 * the dialog's views: the first three ranks fill the podium views and later ranks fill the
 * ListView. One test checks the board against a fresh server request. The others save a rank list
 * into App before opening, so the board shows known rows.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.RankResponseModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.model.UserRankModel;
import com.fenvenor.heartsonline.network.request.GetUserRankRequest;
import com.fenvenor.heartsonline.network.response.GetUserRankResponse;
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
public class FRLeaderBoardTest {

    @After
    public void stop() {
        // JUnit calls this after every test, including one that fails.
        FreshApp.stop();
    }

    /**
     * Each test sets both fields before any helper runs; list(), text() and click() all look
     * through board, so they need open to have run first.
     */
    private ACHome home;
    private FRLeaderBoard board;

    private ListView list() {
        // The list lives in the dialog's window, so lookups go through requireDialog, which throws
        // if the fragment has no dialog.
        return (ListView) HomeDialogs.view(board, R.id.lvLeaderBoard);
    }

    private String text(int id) {
        return ((TextView) HomeDialogs.view(board, id)).getText().toString();
    }

    private void click(int id) {
        HomeDialogs.view(board, id).performClick();
        // The looper gets 1000 ms so the tab change has finished before a test asserts on it.
        AppRun.idle(1000);
    }

    /** A rank list fetched less than an hour ago, with these all-time, month and day lists. */
    private static void cached(String year, String month, String day) {
        // The keys are left unquoted for Gson to read leniently, and each argument must already be
        // a JSON array, such as rows() returns or "[]".
        String all = "{all:{year:" + year + ",month:" + month + ",day:" + day + "}}";
        // Tests call this before opening the board, so the saved list is in place when
        // FRLeaderBoard loads.
        App.getInstance().saveRankList(App.getInstance().getGson().fromJson(all, RankResponseModel.class));
    }

    private static String rows(UserModel... users) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < users.length; i++) {
            // Rows are numbered from 0 with xp of 100 minus the index, so xp falls down the list:
            // three users get 100, 99 and 98. Only the first row has no leading comma. Users are
            // serialized by the app's own Gson, so field names match what the app reads back.
            rows.append(i == 0 ? "" : ",").append("{index:").append(i).append(",xp:").append(100 - i)
                    .append(",user:").append(App.getInstance().getGson().toJson(users[i])).append("}");
        }
        // For example, rows(a, b) gives "[{index:0,xp:100,user:{…}},{index:1,xp:99,user:{…}}]".
        return "[" + rows + "]";
    }

    /**
     * Only the id and the name are set, and both take the same string.
     */
    private static UserModel user(String name) {
        UserModel user = new UserModel();
        user.setUserId(name);
        user.setName(name);
        return user;
    }

    @Test
    public void ranksAreFetchedIntoTheTopThreeAndTheList() throws Exception {
        for (int i = 0; i < 4; i++) {
            // This adds four users with 10 to 13 xp, so the all-time list can reach the fourth
            // rank that the test reads below.
            HomeDialogs.addXp(HomeDialogs.createUser("lb-" + i, "Lb " + i, null).getUserId(), 10 + i);
        }
        home = HomeDialogs.home(HomeDialogs.createUser("lb-me", "Ann Ranked", null));
        board = HomeDialogs.open(home, R.id.flLeaderboards, FRLeaderBoard.class);
        // The adapter is set once the board's fetch has answered, and this waits up to WAIT of
        // looper time for it.
        AppRun.idleUntil(() -> list().getAdapter() != null, HomeDialogs.WAIT);
        // Scrolling to the top makes the screenshot start at the first list row.
        list().setSelection(0);
        AppRun.idle(100);
        // The screenshot path and the home texts are printed for a person to look at; nothing here
        // is asserted.
        System.out.println("FRLeaderBoard: " + HomeDialogs.png(board, "dialog-leaderboard") + " " + AppRun.texts(home));

        // the server's all-time ranks (other builds' tests share the server, so no fixed names)
        GetUserRankRequest request = new GetUserRankRequest();
        // The test fetches the same ranks itself right after the board did and compares against
        // them, rather than against fixed values.
        List<UserRankModel> ranks = ((GetUserRankResponse) request.getCall().execute().body()).getResponse().getAll().getYear();
        assertEquals(ranks.get(0).getName(), text(R.id.tvName1));
        assertEquals(Integer.toString(ranks.get(0).getXP()), text(R.id.tvXP1));
        assertEquals(ranks.get(1).getName(), text(R.id.tvName2));
        assertEquals(ranks.get(2).getName(), text(R.id.tvName3));
        // The adapter holds one row before the fourth rank, so position 1 is rank four and shows
        // "4.".
        View fourth = HomeDialogs.row(list(), 1);
        assertEquals("4.", ((TextView) fourth.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(ranks.get(3).getName(), ((TextView) fourth.findViewById(R.id.tvName)).getText().toString());
        // With 10 server ranks, for example, 3 go to the podium and 7 to the list, and the adapter
        // counts 8 because of the extra row.
        assertEquals(ranks.size() - 3, list().getAdapter().getCount() - 1);
    }

    @Test
    public void tabsShowTheCachedPeriodLists() throws Exception {
        home = HomeDialogs.home(HomeDialogs.createUser("lb-tabs", "Ann Tabs", null));
        // The lists hold four, two and one users, so each tab fills a different number of podium
        // places.
        cached(rows(user("Year One"), user("Year Two"), user("Year Three"), user("Year Four")),
                rows(user("Month One"), user("Month Two")), rows(user("Day One")));
        board = HomeDialogs.open(home, R.id.flLeaderboards, FRLeaderBoard.class);
        // This idles the looper for 5000 ms; no fetch is awaited, since the board has the saved
        // list.
        AppRun.idle(5000);
        assertEquals("Year One", text(R.id.tvName1));

        click(R.id.btnMonth);
        assertEquals("Month One", text(R.id.tvName1));
        // With only two month users, the third podium place is hidden.
        assertEquals(View.GONE, HomeDialogs.view(board, R.id.group3).getVisibility());

        click(R.id.btnDay);
        assertEquals("Day One", text(R.id.tvName1));
        // With a single day user, the second place is hidden as well.
        assertEquals(View.GONE, HomeDialogs.view(board, R.id.group2).getVisibility());

        click(R.id.btnAllTime);
        // Back on all time, only the fourth user falls below the podium; names starts after the
        // list's header views.
        assertEquals(List.of("Year Four"), HomeDialogs.names(list(), R.id.tvName));
    }

    @Test
    public void aRankedPlayersProfileOpens() throws Exception {
        // Only the ranked user is given a facebook id; me has none.
        UserModel ranked = HomeDialogs.createUser("lb-go", "Lb Go", "fb-lb-go");
        UserModel me = HomeDialogs.createUser("lb-go-me", "Ann Looking", null);
        home = HomeDialogs.home(me);
        // The ranked user takes first, third and fourth place and me takes second, so podium place
        // one and list row 1 (rank four) both point at the ranked user.
        cached(rows(ranked, me, ranked, ranked), "[]", "[]");
        board = HomeDialogs.open(home, R.id.flLeaderboards, FRLeaderBoard.class);

        click(R.id.imProfile1);
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, HomeDialogs.WAIT);
        // getNextStartedActivity takes this intent off the queue, so the peek below waits for the
        // row's own intent and not this one.
        Intent podium = shadowOf(home).getNextStartedActivity();
        // This clicks the view the adapter builds for position 1, so the row view's own click
        // listener has to open the profile.
        HomeDialogs.row(list(), 1).performClick();
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, HomeDialogs.WAIT);
        Intent row = shadowOf(home).getNextStartedActivity();

        assertEquals(ACProfile.class.getName(), podium.getComponent().getClassName());
        // The profile receives the user as the Serializable extra "anotherProfile", and only its
        // id is compared.
        assertEquals(ranked.getUserId(), ((UserModel) podium.getSerializableExtra("anotherProfile")).getUserId());
        assertEquals(ranked.getUserId(), ((UserModel) row.getSerializableExtra("anotherProfile")).getUserId());
    }
}
