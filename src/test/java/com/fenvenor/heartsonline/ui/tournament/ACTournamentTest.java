/*
 * Drives the tournament screen under Robolectric against a live server. Each test signs a user in
 * over REST, walks from home to the tournament list, opens its first entry and waits until the
 * player list's adapter exists. A second socket.io client, kept in the other field, emits
 * gzip-Base64 models as another player so the screen reacts to outside events. Helpers read the
 * adapter's private users list by reflection, find the latest showing dialog and tap its buttons
 * by their text. After each test the extra socket and both of the app's sockets are closed, so the
 * next test starts unconnected.
 */
package com.fenvenor.heartsonline.ui.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TournamentMessageAdapter;
import app.ui.balloon.CardPassing;
import app.ui.balloon.ClickableCardView;
import app.util.CompressionUtil;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.TournamentControllerModel;
import com.fenvenor.heartsonline.network.model.TournamentMessageModel;
import com.fenvenor.heartsonline.network.model.TournamentModel;
import com.fenvenor.heartsonline.network.model.TournamentPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.AcceptComplainRequest;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.TournamentTag;
import com.fuzzymobilegames.heartsonline.R;

import hearts.online.OnlineHeartsGame;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * One tournament's screen against the stand-in server, opened from the home menu's tournament list: register,
 * the players, the info panel, the chat and its complaints, leaving, and a tournament played from
 * its round's game table to the podium.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class ACTournamentTest {

    /**
     * The activity built by open(); users(), player(), text() and properties() all read from it,
     * so they need open() to have run first.
     */
    private ACTournament screen;
    /**
     * Second player's socket: null until connectOther, and closed in closeSockets.
     */
    private Socket other;

    @Before
    public void animationsEndAtOnce() {
        // A scale of 0 makes every ValueAnimator jump to its end value, so slides and overlays
        // reach their final state as soon as the looper idles.
        android.animation.ValueAnimator.setDurationScale(0);
    }

    @After
    public void closeSockets() {
        // Only tests that called connectOther have this socket; the rest leave it null.
        if (other != null) {
            other.close();
        }
        App.getInstance().disconnectTournamentSocket();
        App.getInstance().disconnectSocket();
    }

    /** A user the server knows (created over REST), signed in on this device. */
    private void signIn(String userId) throws Exception {
        // a user of this version of the app (a first start signs out whoever was saved)
        Preferences.putString(Preferences.Keys.VERSION, "1.0.0");
        // The user is first created on the server by create() and then saved locally, so its name
        // is "Tom " plus the id, which the tests compare with the list entries.
        App.getInstance().saveUser(create(userId, "Tom " + userId));
    }

    /**
     * Posts a new user over REST and fails the test unless the response is successful; the
     * returned model lets tests set that user as a message's sender.
     */
    private static UserModel create(String userId, String name) throws Exception {
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setName(name);
        CreateUserRequest request = new CreateUserRequest();
        request.setUser(user);
        assertTrue(request.getCall().execute().isSuccessful());
        return user;
    }

    /** Another player, on a tournament socket of his own. */
    private void connectOther(String userId) {
        IO.Options options = new IO.Options();
        // The query tells the server which user this socket belongs to; the host comes from the
        // server.host system property and the port is fixed at 8080.
        options.query = "userId=" + userId;
        try {
            other = IO.socket("http://" + System.getProperty("server.host") + ":8080", options).connect();
        } catch (java.net.URISyntaxException e) {
            // A malformed URI fails the test rather than being declared by every caller.
            throw new AssertionError(e);
        }
    }

    private void otherSends(Method method, com.fenvenor.heartsonline.network.model.BaseModel model) {
        // The model is sent compressed by CompressionUtil.toGzipBase64 under the method's event
        // name.
        other.emit(method.getMethodName(), CompressionUtil.toGzipBase64(model));
    }

    /** Opens the first open tournament of the list ("Join now"); register false only watches it. */
    private ACTournament open(String userId, boolean register) throws Exception {
        signIn(userId);
        Intent tournaments = ACTournamentSelectionTest.tournamentsFromHome();
        // the home screen has the main socket on, where this screen listens
        assertTrue(AppRun.idleUntil(() -> App.getInstance().getSocket().connected(), 10000));
        // The list screen reads the intent that tournamentsFromHome produced, so it sees the same
        // tournaments the home screen asked for.
        ACTournamentSelection list = Robolectric.buildActivity(ACTournamentSelection.class, tournaments).setup().get();
        List<TournamentControllerModel> shown = ACTournamentSelectionTest.shownList(list);
        // The test needs the first listed tournament to have state 0 before joining it.
        assertEquals(0, shown.get(0).getProperties().getState());
        // The result of this wait is not asserted: after 5 s without a connected tournament socket
        // the test goes on anyway.
        AppRun.idleUntil(() -> App.getInstance().getTournamentSocket().connected(), 5000);
        AppRun.click(list, "btnJoin");
        // The intent the Join button started is reused, with isConnect overwritten by the caller's
        // choice of registering or only watching.
        Intent intent = shadowOf(list).getNextStartedActivity();
        intent.putExtra("isConnect", register);
        screen = Robolectric.buildActivity(ACTournament.class, intent).setup().get();
        // users() stays null until the screen has set an adapter on its list, so this waits for
        // the first player data.
        assertTrue("the players came", AppRun.idleUntil(() -> users() != null, 10000));
        return screen;
    }

    @SuppressWarnings("unchecked")
    private List<BaseUserModel> users() {
        RecyclerView list = screen.findViewById(R.id.userList);
        // Reads the adapter's private field named users by reflection; renaming that field breaks
        // every test here.
        return list.getAdapter() == null ? null : (List<BaseUserModel>) ReflectionHelpers.getField(list.getAdapter(), "users");
    }

    private BaseUserModel player(String userId) {
        // Linear search by userId; a missing player gives null, which the leave test waits for.
        for (BaseUserModel user : users()) {
            if (userId.equals(user.getUserId())) return user;
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Dialog shownDialog() {
        // getLatestDialog gives the most recently created dialog even after dismissal, so a
        // dismissed one is reported as null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void tap(Dialog dialog, String text) {
        // Scans the dialog window's touchable views and clicks the first TextView whose text
        // matches exactly; an AssertionError naming the text fails the test when none does.
        for (View view : dialog.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    private TournamentPropertiesModel properties() {
        // The tournament's properties travel in the intent the list started; tests use its id and
        // counts as expected values.
        return (TournamentPropertiesModel) screen.getIntent().getSerializableExtra("properties");
    }

    @Test
    public void registeringAddsThePlayerToTheList() throws Exception {
        open("tour-register", true);
        // Registration reaches the list asynchronously, so the player is polled for up to 10 s.
        assertTrue(AppRun.idleUntil(() -> player("tour-register") != null, 10000));
        assertEquals("Tom tour-register", player("tour-register").getName());
    }

    @Test
    public void playerListFollowsOthersConnectingAndLeaving() throws Exception {
        // Only watching, so this user is not on the list and the other player's entries are the
        // only change.
        open("tour-watch", false);
        String tournamentId = properties().getTournamentId();
        connectOther("tour-other");
        BaseUserModel her = new BaseUserModel();
        her.setUserId("tour-other");
        her.setName("Ann");
        TournamentModel join = new TournamentModel();
        join.setUserWithModify(her);
        // The same model is reused: first with CONNECT to add her, then with its tag switched to
        // LEAVE to remove her.
        join.setTag(TournamentTag.CONNECT.getTag());
        join.setTournamentId(tournamentId);
        otherSends(Method.CONNECT_TO_TOURNAMENT, join);
        assertTrue(AppRun.idleUntil(() -> player("tour-other") != null, 5000));
        assertEquals("Ann", player("tour-other").getName());

        join.setTag(TournamentTag.LEAVE.getTag());
        otherSends(Method.CONNECT_TO_TOURNAMENT, join);
        assertTrue(AppRun.idleUntil(() -> player("tour-other") == null, 5000));
    }

    @Test
    public void infoPanelShowsTheTournamentAndATapHidesIt() throws Exception {
        open("tour-info", false);
        TournamentPropertiesModel properties = properties();
        // The info texts are filled after the screen gets the tournament, so the player count is
        // polled before any comparison.
        assertTrue(AppRun.idleUntil(() -> text(R.id.playerCount).length() > 0, 5000));
        assertEquals(Integer.toString(properties.getPlayerCount()), text(R.id.playerCount));
        assertEquals(screen.getString(R.string.game_count, properties.getHandCount()), text(R.id.gameCount));
        assertEquals(properties.getPoints().get(0).toString(), text(R.id.firstPoints));
        assertEquals(screen.getString(R.string.tournament_state_waiting_for_gamer), text(R.id.stateLabel));
        // Two seconds lets the panel settle fully shown, with translationY 0.
        AppRun.idle(2000);
        View panel = screen.findViewById(R.id.infoPanel);
        assertEquals(0f, panel.getTranslationY(), 0.1f);

        // A tap slides the panel up by exactly its own height; with animations scaled to 0 the
        // half-second idle is enough.
        panel.performClick();
        AppRun.idle(500);
        assertEquals(-panel.getHeight(), panel.getTranslationY(), 0.1f);
    }

    @Test
    public void chatShowsSentLinesRefusesBlankOnesAndIsClosedToABlockedUser() throws Exception {
        open("tour-chat", false);
        TextView input = screen.findViewById(R.id.messageInput);
        RecyclerView lines = screen.findViewById(R.id.messageList);
        input.setText("good luck all");
        AppRun.click(screen, "sendButton");
        // Sending adds one line to the message list.
        assertTrue(AppRun.idleUntil(() -> lines.getAdapter().getItemCount() == 1, 5000));
        assertTrue(AppRun.texts(screen).contains("good luck all"));

        // Whitespace-only text is refused with a toast, and the line count stays 1.
        input.setText("   ");
        AppRun.click(screen, "sendButton");
        assertTrue(AppRun.idleUntil(() -> "The message is empty".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, lines.getAdapter().getItemCount());

        // the complaints about him are accepted; the app loads him again
        AcceptComplainRequest block = new AcceptComplainRequest();
        block.setUserId("tour-chat");
        block.getCall().execute();
        GetUserDetailRequest detail = new GetUserDetailRequest();
        detail.setUser(App.getInstance().getAppUser());
        App.getInstance().saveUser(((GetUserDetailResponse) detail.getCall().execute().body()).getUser());
        UserModel user = App.getInstance().getAppUser();
        assertFalse("0".equals(user.getRemainingBlockDay()));
        // A new screen built from the same intent reads the block when it is created; its chat
        // input and send button are disabled, and the hint shows the remaining days.
        ACTournament blocked = Robolectric.buildActivity(ACTournament.class, screen.getIntent()).setup().get();
        assertFalse(blocked.findViewById(R.id.messageInput).isEnabled());
        assertFalse(blocked.findViewById(R.id.sendButton).isEnabled());
        assertEquals(blocked.getString(R.string.chat_disable_bad_words_message, user.getRemainingBlockDay()),
                ((TextView) blocked.findViewById(R.id.messageInput)).getHint().toString());
    }

    @Test
    public void holdingAChatLineReportsItAndShowsTheServersAnswer() throws Exception {
        open("tour-report", false);
        connectOther("tour-rude");
        TournamentMessageModel line = new TournamentMessageModel();
        // The sender must exist on the server, so Rex is created over REST before his line is
        // sent.
        line.setUserWithModify(create("tour-rude", "Rex"));
        line.setMessage("you all play badly");
        line.setTournamentId(properties().getTournamentId());
        otherSends(Method.TOURNAMENT_MESSAGE, line);
        RecyclerView lines = screen.findViewById(R.id.messageList);
        assertTrue(AppRun.idleUntil(() -> lines.getChildCount() == 1, 5000));

        // A long press on the line opens the report dialog; its Send button goes to the server,
        // and the test waits for a dialog showing the reply that names Rex.
        lines.getChildAt(0).performLongClick();
        tap(shownDialog(), screen.getString(R.string.send));
        assertTrue(AppRun.idleUntil(() -> shownDialog() != null
                && AppRun.texts(screen).contains("Your complaint about Rex was received."), 10000));
    }

    @Test
    public void complaintWarningExplainsAndCanStayHidden() throws Exception {
        open("tour-warn", false);
        View warning = screen.findViewById(R.id.complainWarning);
        // A tap on the warning opens a dialog carrying the complaint description.
        warning.performClick();
        assertTrue(AppRun.texts(screen).contains(screen.getString(R.string.complain_description)));

        // "Don't show again" hides the warning at once and stores the preference; a fresh screen
        // reads that preference and starts with the warning hidden.
        tap(shownDialog(), screen.getString(R.string.dont_show_again));
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(Preferences.getBoolean(Preferences.Keys.COMPLAIN_WARNING_TOURNAMENT, false));
        ACTournament again = Robolectric.buildActivity(ACTournament.class, screen.getIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.complainWarning).getVisibility());
    }

    @Test
    public void leavingWhilePlayingAsksFirst() throws Exception {
        open("tour-leave", true);
        // Either label means a round is running; the wait is up to 15 s for the server to start
        // it.
        List<String> playing = java.util.Arrays.asList(screen.getString(R.string.tournament_state_tournament_start),
                screen.getString(R.string.tournament_state_tournament_next_tour));
        assertTrue("the round started", AppRun.idleUntil(() -> playing.contains(text(R.id.stateLabel)), 15000));

        // While playing, back asks for confirmation instead of finishing, and "no" keeps the
        // screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        tap(shownDialog(), screen.getString(R.string.no));
        assertFalse(screen.isFinishing());
        // the close button asks too; after "no" the screen still hears the tournament
        AppRun.click(screen, "closeButton");
        tap(shownDialog(), screen.getString(R.string.no));
        assertFalse(screen.isFinishing());
        // A line sent by another client still appears, which shows that the screen stayed
        // subscribed after declining to leave.
        connectOther("tour-stay");
        TournamentMessageModel line = new TournamentMessageModel();
        line.setUserWithModify(create("tour-stay", "Sue"));
        line.setMessage("still here");
        line.setTournamentId(properties().getTournamentId());
        otherSends(Method.TOURNAMENT_MESSAGE, line);
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(screen).contains("still here"), 5000));

        screen.onBackPressed();
        // Only "yes" finishes the screen.
        tap(shownDialog(), screen.getString(R.string.yes));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTournamentIsPlayedAtItsTableToThePodium() throws Exception {
        open("tour-play", true);
        // When the round seats this user, the screen starts the game table; the wait is up to 15
        // s.
        assertTrue("seated at a table", AppRun.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000));
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(ACGame.class.getName(), table.getComponent().getClassName());
        assertTrue(table.getBooleanExtra("isTournament", false));
        assertEquals(properties().getTournamentId(), table.getStringExtra("tournamentId"));
        // The table's view is read as the first child of gameContainerLL.
        ACGame game = Robolectric.buildActivity(ACGame.class, table).setup().get();
        OnlineHeartsGame view = (OnlineHeartsGame) ((android.view.ViewGroup) game.findViewById(R.id.gameContainerLL)).getChildAt(0);

        // The user object is kept by reference; the wait further down checks for a different
        // object, so the app must save a new model once the tournament ends.
        UserModel before = App.getInstance().getAppUser();
        // Turns are played in 50 ms steps until the results layout shows, capped at 20000 steps.
        for (int step = 0; step < 20000 && screen.findViewById(R.id.resultsLayout).getVisibility() != View.VISIBLE; step++) {
            playTurn(view);
            AppRun.idle(50);
        }
        // the table's end set the players' flags; the finish shows the podium, then the user is fetched
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resultsLayout).getVisibility());
        assertEquals("the new round's animation played and ended", View.GONE, screen.findViewById(R.id.animationOverlay).getVisibility());
        BaseUserModel mine = player("tour-play");
        // Each finishing player carries one of the two flags, and the first podium name is this
        // user exactly when the win flag is set.
        assertTrue(mine.isTournamentWin() || mine.isTournamentGameOver());
        List<String> podium = new ArrayList<>();
        for (int id : new int[]{R.id.firstName, R.id.secondName, R.id.thirdName}) podium.add(text(id));
        assertEquals(3, podium.size());
        assertTrue(podium.get(0).length() > 0 && podium.get(2).length() > 0);
        assertEquals(mine.isTournamentWin(), podium.get(0).equals("Tom tour-play"));
        // Compares by reference, so it passes once saveUser has installed a freshly fetched user.
        assertTrue(AppRun.idleUntil(() -> App.getInstance().getAppUser() != before, 5000));
        // the table's ranking offers Continue alone, which closes the table
        assertTrue(AppRun.idleUntil(() -> view.getDgRanking() != null, 5000));
        android.app.Dialog ranking = view.getDgRanking();
        // At a tournament table the ranking dialog hides Repeat, and Continue finishes the game
        // activity.
        assertEquals(View.GONE, ranking.findViewById(R.id.btnRepeat).getVisibility());
        ranking.findViewById(R.id.btnContinue).performClick();
        AppRun.idle(200);
        assertTrue(game.isFinishing());
    }

    /** Plays this seat as a person would: passes the first three cards offered, taps a card in turn. */
    private static void playTurn(OnlineHeartsGame view) {
        // Cards of type 0 are collected as the hand, those of type -2 as the ones offered for
        // passing; the passing panel counts only while its alpha is above 0.
        List<ClickableCardView> inHand = new ArrayList<>();
        List<ClickableCardView> offered = new ArrayList<>();
        CardPassing panel = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ClickableCardView) {
                int type = ((ClickableCardView) child).getCardType();
                if (type == 0) inHand.add((ClickableCardView) child);
                if (type == -2) offered.add((ClickableCardView) child);
            } else if (child instanceof CardPassing && child.getAlpha() > 0) {
                panel = (CardPassing) child;
            }
        }
        // With the panel up and all 13 cards offered, the first three are picked and the change
        // button confirms the pass.
        if (panel != null && offered.size() == 13) {
            for (ClickableCardView card : offered.subList(0, 3)) card.performClick();
            panel.findViewById(R.id.changeCardBtn).performClick();
        } else if (panel == null && view.getPlayers().size() == 4 && view.getRelativeTurn() == 0
                && view.getLastTimerType() == 0 && view.getDropCardsCount() < 4 && !inHand.isEmpty()
                && inHand.get(0).hasOnClickListeners()) {
            // The seat's hand size before playing is kept, so an accepted card shows as a smaller
            // hand.
            int before = view.getPlayers().get(0).getHand().size();
            // Cards are tried in order; one that is not accepted leaves the hand unchanged and the
            // next is tried, so the first legal card is played and the loop returns.
            for (ClickableCardView card : inHand) {
                card.performClick();
                if (view.getPlayers().get(0).getHand().size() < before) return;
            }
        }
    }
}
