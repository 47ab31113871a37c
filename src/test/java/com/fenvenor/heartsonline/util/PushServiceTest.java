/*
 * Feeds RemoteMessage data maps straight into PushService.onMessageReceived and checks three
 * outputs: what MessageUtil, NotificationUtil, FriendUtil and Preferences keep, what the Otto bus
 * delivers to a registered Screen, and the system notification posted with id 1. The "type" value
 * selects the NotificationType, and an unparseable value is handled as general. setUp saves the
 * user "me" before each test, and a push whose toUserId names another user is kept under that
 * user's keys. tearDown unregisters the subscriber and drops the util singletons so no state
 * crosses into the next test.
 */
package com.fenvenor.heartsonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;

import app.ui.base.BusHelper;
import app.util.ChatMessageEvent;
import app.util.FriendUpdateEvent;
import app.util.NotificationHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Pushes of each NotificationType handed to PushService: what is stored, what an open screen is
 * posted on the bus, and the system notification shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class PushServiceTest {
    /**
     * One user's JSON, used as a push's user field and as both sender and receiver of a
     * conversation.
     */
    private static final String ANN = "{\"userId\":\"ann\",\"name\":\"Ann\"}";

    /** Stands for an open screen: keeps what the bus posts to it. */
    public static class Screen {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(ChatMessageEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(FriendUpdateEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(NotificationHolder holder) {
            events.add(holder.getNotification());
        }
    }

    private final Screen screen = new Screen();
    private PushService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        UserModel me = new UserModel();
        me.setUserId("me");
        App.getInstance().saveUser(me);
        BusHelper.register(screen);
        // the service that the manifest names for Firebase's messaging events
        Context context = App.getInstance();
        // Resolving Firebase's messaging action through the package manager checks that the
        // manifest routes it to PushService before the service is created.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(PushService.class.getName(), name);
        service = Robolectric.setupService(PushService.class);
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        BusHelper.unregister(screen);
        // Dropping the singletons makes the next getInstance load afresh, so cached lists do not
        // reach the next test.
        MessageUtil.clearInstance();
        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
    }

    /**
     * Arguments alternate key and value, so "type", "0" becomes type=0; an odd count throws on the
     * missing value.
     */
    private void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    private Notification shown() {
        // Every shown push uses notification id 1, so a later push replaces the earlier one and
        // only the latest can be read.
        return shadowOf(manager).getNotification(1);
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing extra into "null", so such an assertion fails with a
        // readable value.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void messageIsStoredPostedAndShownOpeningHome() {
        push("type", "0", "toUserId", "me", "user", ANN, "conversation",
                "{\"message\":\"hi\",\"receiver\":" + ANN + ",\"sender\":" + ANN + "}");

        // The caches are dropped first, so the message, the unread count of 1 and the listed item
        // must come from what the service stored, not from memory.
        MessageUtil.clearInstance();
        NotificationUtil.clearInstance();
        assertEquals("hi", MessageUtil.getInstance().getMessages("ann").get(0).getMessage());
        assertEquals(1, MessageUtil.getInstance().getUnreadCount());
        NotificationModel listed = NotificationUtil.getInstance().getNotifications().get(0);
        assertEquals(NotificationType.MESSAGE, listed.getType());
        assertEquals("hi", listed.getMessage());
        // The bus gets the chat event first and then the notification model.
        assertTrue(screen.events.get(0) instanceof ChatMessageEvent);
        assertEquals(NotificationType.MESSAGE, ((NotificationModel) screen.events.get(1)).getType());

        Notification notification = shown();
        // Opening the notification starts ACHome with the push's title and text as extras.
        assertEquals("1", notification.getChannelId());
        assertEquals("Ann", title(notification));
        assertEquals("hi", text(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ACHome.class.getName(), open.getComponent().getClassName());
        assertEquals("Ann", open.getStringExtra("pushTitle"));
        assertEquals("hi", open.getStringExtra("pushContent"));

        push("type", "0", "toUserId", "me", "user", ANN, "conversation",
                "{\"message\":\"still there?\",\"receiver\":" + ANN + ",\"sender\":" + ANN + "}");
        // With id 1 reused, a second message replaces the shown notification's intent, whose
        // pushContent now carries the new text.
        open = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals("still there?", open.getStringExtra("pushContent"));
    }

    @Test
    public void friendRequestAndInfoAreListedAndShownWithTheirText() {
        push("type", "1", "toUserId", "me", "user", ANN, "notificationText", "Ann wants to be friends");
        push("type", "3", "toUserId", "me", "notificationText", "Server update tonight");

        Notification notification = shown();
        // Without a notificationTitle the shown title is "Hearts!"; only the later INFO push
        // remains shown, one notification in all.
        assertEquals("Hearts!", title(notification));
        assertEquals("Server update tonight", text(notification));
        assertEquals(1, shadowOf(manager).size());
        List<NotificationModel> listed = NotificationUtil.getInstance().getNotifications();
        // The list is newest first: INFO at index 0, the earlier friend request at 1, and one bus
        // event per push.
        assertEquals(NotificationType.INFO, listed.get(0).getType());
        assertEquals(NotificationType.FRIEND_REQUEST, listed.get(1).getType());
        assertEquals(2, screen.events.size());
    }

    @Test
    public void friendAcceptedAndRemovedFlagTheFriendListAndOnlyAcceptedIsShown() {
        UserModel ann = App.getInstance().getGson().fromJson(ANN, UserModel.class);
        // Ann is made a friend first so the removal push has something to drop.
        FriendUtil.getInstance().addFriend(ann);
        push("type", "4", "toUserId", "me", "user", ANN);

        // Type 4 sets the friend-update flag, removes Ann and posts a FriendUpdateEvent plus a
        // FRIEND_REMOVED model, yet nothing is listed or shown.
        assertTrue(Preferences.getBoolean(Preferences.Keys.FRIEND_UPDATE, false));
        assertFalse(FriendUtil.getInstance().isAddedFriend(ann));
        assertTrue(screen.events.get(0) instanceof FriendUpdateEvent);
        assertEquals(NotificationType.FRIEND_REMOVED, ((NotificationModel) screen.events.get(1)).getType());
        assertTrue(NotificationUtil.getInstance().getNotifications().isEmpty());
        assertEquals(0, shadowOf(manager).size());

        // Type 2 posts a third event, FriendUpdateEvent, lists FRIEND_ACCEPTED and shows the
        // push's text.
        push("type", "2", "toUserId", "me", "user", ANN, "notificationText", "Ann accepted");
        assertTrue(screen.events.get(2) instanceof FriendUpdateEvent);
        assertEquals(NotificationType.FRIEND_ACCEPTED, NotificationUtil.getInstance().getNotifications().get(0).getType());
        assertEquals("Ann accepted", text(shown()));
    }

    @Test
    public void achievementOnlyReachesTheOpenScreen() {
        // The achievement JSON is parsed into the posted model; it is neither listed nor shown.
        push("type", "5", "toUserId", "me", "achievement", "{\"id\":3,\"title\":\"Moon\"}");

        NotificationModel posted = (NotificationModel) screen.events.get(0);
        assertEquals(3, posted.getAchievement().getId());
        assertEquals("Moon", posted.getAchievement().getTitle());
        assertTrue(NotificationUtil.getInstance().getNotifications().isEmpty());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void generalShowsItsTitleAndTextAndAnUnreadableTypeCountsAsGeneral() {
        // Type 6 shows the push's own title and text.
        push("type", "6", "notificationTitle", "Tournament", "notificationText", "Starts at 8");
        assertEquals("Tournament", title(shown()));
        assertEquals("Starts at 8", text(shown()));

        // "x" is not a number and falls to the general case: default title, a content intent with
        // no component, no bus event and no list entry for either push.
        push("type", "x", "notificationText", "No type");
        Notification notification = shown();
        assertEquals("Hearts!", title(notification));
        assertEquals("No type", text(notification));
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        assertTrue(screen.events.isEmpty());
        assertTrue(NotificationUtil.getInstance().getNotifications().isEmpty());
    }

    @Test
    public void pushForAnotherUserIsKeptUnderThatUsersKeys() {
        // Both pushes name bob, who is not signed in; the message is kept under bob's keys.
        push("type", "0", "toUserId", "bob", "user", ANN, "conversation",
                "{\"message\":\"hi bob\",\"receiver\":" + ANN + ",\"sender\":" + ANN + "}");
        push("type", "4", "toUserId", "bob", "user", ANN);

        // Switching the stored id to bob and clearing the saved user makes the reads below use
        // bob's keys, where one MESSAGE entry and the friend flag are found; neither push posted
        // to the bus or showed anything.
        Preferences.putString(Preferences.Keys.USER_ID, "bob");
        App.getInstance().saveUser(null);
        assertEquals("hi bob", MessageUtil.getInstance().getMessages("ann").get(0).getMessage());
        List<NotificationModel> listed = NotificationUtil.getInstance().getNotifications();
        assertEquals(1, listed.size());
        assertEquals(NotificationType.MESSAGE, listed.get(0).getType());
        assertTrue(Preferences.getBoolean(Preferences.Keys.FRIEND_UPDATE, false));
        assertTrue(screen.events.isEmpty());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void inviteKeepsTheRoomTokenForFiveMinutes() {
        // Although addressed to bob, an invite is posted with its room token, kept in
        // INVITED_ROOM_TOKEN and shown.
        push("type", "7", "toUserId", "bob", "user", ANN, "notificationText", "Ann invites you", "roomToken", "room-7");

        assertEquals("room-7", ((NotificationModel) screen.events.get(0)).getRoomToken());
        assertEquals("room-7", Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN));
        Notification notification = shown();
        assertEquals("Hearts!", title(notification));
        assertEquals("Ann invites you", text(notification));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm expiry = alarms.getScheduledAlarms().get(0);
        // Five minutes is 300000 ms; the lower bound of 299000 leaves room for time spent since
        // the alarm was set.
        long inMs = expiry.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inMs > 299000 && inMs <= 300000);
        // Firing the alarm and running the main looper clears the token to "" and removes the
        // invite's notification.
        alarms.fireAlarm(expiry);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newTokenGoesToTheUninstallTracking() {
        // The new token is passed to the AppsFlyer library, whose first log line is expected to
        // contain it.
        service.onNewToken("token-2");

        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg.contains("token-2"));
    }
}
