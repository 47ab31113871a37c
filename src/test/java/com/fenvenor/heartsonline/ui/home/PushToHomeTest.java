/*
 * Signs in as a guest on ACHome, hands push data straight to PushService.onMessageReceived, and
 * checks what the home screen shows or starts. signedInGuest starts ACHome and taps the guest
 * button, then waits until FRHome is resumed. push builds the message data from key-value pairs.
 * roomOpenedFrom polls for the next started activity and reads its room extra. The invite test
 * creates a room on the server first, so the pushed roomToken names a real room, and FreshApp.stop
 * runs after every test.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.PushService;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Pushes reaching the home menu of a signed-in guest: its badge, the invite's room, and the FCM
 * token that the sign-in sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class PushToHomeTest {

    @After
    public void stop() {
        FreshApp.stop();
    }

    private static ACHome signedInGuest() throws Exception {
        return playAsGuest(AppRun.start(ACHome.class));
    }

    private static ACHome playAsGuest(ACHome home) {
        // The guest button may not be laid out right away, so the test idles until it exists and
        // is shown; the assertion fails if idleUntil returns false within its 10000 limit.
        assertTrue(AppRun.idleUntil(() -> home.findViewById(R.id.btnGuest) != null && home.findViewById(R.id.btnGuest).isShown(), 10000));
        home.findViewById(R.id.btnGuest).performClick();
        // Sign-in counts as done only once menu finds FRHome resumed; the further 1500 idle gives
        // the menu time before the caller pushes.
        assertTrue(AppRun.idleUntil(() -> menu(home) != null, 15000));
        AppRun.idle(1500);
        return home;
    }

    private static FRHome menu(ACHome home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // A fragment that is found but not yet resumed counts as absent, so callers keep waiting
        // instead of acting on a half-started menu.
        return fragment != null && fragment.isResumed() ? (FRHome) fragment : null;
    }

    private static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Reads the arguments as key, value pairs: push("type","1") gives {type=1}. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new PushService instance is set up for each push.
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(data));
    }

    private static RoomModel roomOpenedFrom(Activity activity) {
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so polling stops at the first
        // started activity, and that intent is the one checked below.
        assertTrue(AppRun.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(ACRoomDetail.class.getName(), started[0].getComponent().getClassName());
        return (RoomModel) started[0].getSerializableExtra("room");
    }

    @Test
    public void guestSignInSendsTheFcmTokenAsFirebaseId() throws Exception {
        signedInGuest();

        // The sign-in is expected to have stored the Firebase messaging token as the user's
        // firebaseId.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), App.getInstance().getAppUser().getFirebaseId());
    }

    @Test
    public void friendRequestShowsOnTheBadgeAndAsAToast() throws Exception {
        ACHome home = signedInGuest();
        // Type "1" addressed to the signed-in user is the friend request this test expects to show
        // a badge reading 1 and to toast the notificationText.
        push("type", "1", "toUserId", App.getInstance().getAppUserId(), "user", "{\"userId\":\"ann\",\"name\":\"Ann\"}",
                "notificationText", "Ann wants to be friends");
        AppRun.idle(500);

        TextView badge = home.findViewById(R.id.tvNotificationCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("Ann wants to be friends", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteOpensItsRoomOnTheOpenHomeAndFromItsNotificationInTime() throws Exception {
        ACHome home = signedInGuest();
        CreateRoomRequest create = new CreateRoomRequest();
        create.ownerUser = new UserModel();
        create.ownerUser.setUserId("olga");
        create.properties = new RoomPropertiesModel();
        create.maxUserCount = 4;
        // nanoTime makes the room token differ on every run, so a room left on the server by an
        // earlier run is not matched.
        create.roomToken = "invite" + System.nanoTime();
        // The room must exist on the server before the push, because the home screen opens the
        // room the token names; the response is not read.
        create.getCall().execute();

        push("type", "7", "toUserId", App.getInstance().getAppUserId(), "user", "{\"userId\":\"olga\",\"name\":\"Olga\"}",
                "notificationText", "Olga invites you", "roomToken", create.roomToken);
        // First case: the invite addresses the signed-in user while home is open, and the room
        // detail opens at once.
        assertEquals(create.roomToken, roomOpenedFrom(home).getRoomToken());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same push is also posted as a notification with id 1 carrying the invite text.
        assertEquals("Olga invites you", String.valueOf(shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // an invite to the user who used this device before opens the room from its notification
        push("type", "7", "toUserId", "earlier-user", "user", "{\"userId\":\"olga\",\"name\":\"Olga\"}",
                "notificationText", "Olga invites you", "roomToken", create.roomToken);

        // Notification id 1 is read again after the second push, so its contentIntent is the one
        // the second invite posted.
        Notification notification = shadowOf(manager).getNotification(1);
        // Builds a new ACHome from the intent the notification would launch and signs in as a
        // guest again, as a user tapping it would.
        ACHome tapped = playAsGuest(Robolectric.buildActivity(ACHome.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get());
        assertEquals(create.roomToken, roomOpenedFrom(tapped).getRoomToken());
        // The stored invite token is expected to be cleared once the room opens, so a later start
        // does not open it again.
        assertEquals("", Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN));
    }
}
