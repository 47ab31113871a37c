/*
 * Robolectric tests of the notifications dialog. They send friend requests through the server, add
 * notifications to NotificationUtil's singleton by hand, and click the buttons inside the dialog's
 * rows. openWithRequestFrom builds the shared starting state: a signed-in recipient, a sender, a
 * server-side friend request and one stored request notification, and then it opens
 * FRNotification. Tests check the stored models' types, the empty-list text, the row count after a
 * push, and the intents that ACHome starts. The sender field is shared, and received attaches
 * whichever user it holds at the time of the call.
 */
package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.FreshApp;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.PushService;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FreshApp.class, qualifiers = "w800dp-h480dp-land")
public class FRNotificationTest {

    @After
    public void stop() {
        // JUnit calls this after every test, including one that fails.
        FreshApp.stop();
    }

    private ACHome home;
    private FRNotification notification;
    /**
     * received reads this field, so a test must assign a new sender before calling received for
     * that user.
     */
    private UserModel sender;

    /** The sender asked the signed-in user for friendship; the push of it was received. */
    private void openWithRequestFrom(String id) throws Exception {
        // The argument keeps the two users' ids distinct within a test, and createUser adds the
        // run suffix on top.
        UserModel me = HomeDialogs.createUser(id + "-a", "Ann Notified", null);
        sender = HomeDialogs.createUser(id + "-b", "Bea Asking", null);
        SendFriendRequest request = new SendFriendRequest();
        request.setUserId(sender.getUserId());
        request.setFriendUserId(me.getUserId());
        // The request runs synchronously on the test thread, so the server holds it before ACHome
        // starts and before accept is tapped.
        request.getCall().execute();
        home = HomeDialogs.home(me);
        // clearInstance runs after home starts and before the notification is added, so the
        // dialog's list starts with this test's request.
        NotificationUtil.clearInstance();
        received(NotificationType.FRIEND_REQUEST, "Bea Asking wants to be your friend.");
        notification = HomeDialogs.open(home, R.id.flNotification, FRNotification.class);
    }

    private void received(NotificationType type, String text) {
        NotificationModel model = new NotificationModel();
        model.setType(type);
        model.setUser(sender);
        model.setNotificationText(text);
        // The model is added straight to the store, not through PushService.
        NotificationUtil.getInstance().addNotification(model);
    }

    private List<NotificationModel> stored() {
        return NotificationUtil.getInstance().getNotifications();
    }

    private void click(int position, int id) {
        ListView list = (ListView) HomeDialogs.view(notification, R.id.lvNotification);
        // Each row is built with getView and the button inside it is clicked, so the test relies
        // on listeners that getView sets.
        HomeDialogs.row(list, position).findViewById(id).performClick();
    }

    @Test
    public void acceptingRequestsMarksEachAccepted() throws Exception {
        openWithRequestFrom("ntf-ok");
        System.out.println("FRNotification: " + HomeDialogs.png(notification, "dialog-notification") + " " + AppRun.texts(home));
        // Reassigning sender makes the next received call carry Cem.
        sender = HomeDialogs.createUser("ntf-ok-c", "Cem Asking", null);
        SendFriendRequest request = new SendFriendRequest();
        request.setUserId(sender.getUserId());
        // getAppUserId is the signed-in recipient that openWithRequestFrom stored.
        request.setFriendUserId(App.getInstance().getAppUserId());
        request.getCall().execute();
        // The dialog is dismissed and reopened so that it shows both requests.
        notification.dismiss();
        received(NotificationType.FRIEND_REQUEST, "Cem Asking wants to be your friend.");
        notification = HomeDialogs.open(home, R.id.flNotification, FRNotification.class);

        // the second is accepted before the first one's answer
        click(0, R.id.btnAccept);
        click(1, R.id.btnAccept);
        // The test waits only on index 1; index 0 is then checked at once, so the first answer
        // must have arrived by the time the second did.
        AppRun.idleUntil(() -> stored().get(1).getType() == NotificationType.FRIEND_ACCEPTED, HomeDialogs.WAIT);

        assertEquals(NotificationType.FRIEND_ACCEPTED, stored().get(0).getType());
        assertEquals(NotificationType.FRIEND_ACCEPTED, stored().get(1).getType());
    }

    @Test
    public void rejectingARequestRemovesIt() throws Exception {
        openWithRequestFrom("ntf-no");

        // btnCancel rejects the request.
        click(0, R.id.btnCancel);
        // A plain 300 ms idle is given, with no server wait, before the store must be empty.
        AppRun.idle(300);

        assertTrue(stored().isEmpty());
        // The no-notification text shows once no rows remain.
        assertEquals(View.VISIBLE, HomeDialogs.view(notification, R.id.tvNoNotification).getVisibility());
    }

    @Test
    public void aPushWhileTheListIsOpenShowsItsRow() throws Exception {
        openWithRequestFrom("ntf-push");
        // The only request is rejected first, so the reopened dialog starts with no rows.
        click(0, R.id.btnCancel);
        notification.dismiss();
        notification = HomeDialogs.open(home, R.id.flNotification, FRNotification.class);
        ListView list = (ListView) HomeDialogs.view(notification, R.id.lvNotification);
        Map<String, String> push = new HashMap<>();
        // The type is sent as the enum's ordinal in string form, like the other data values.
        push.put("type", Integer.toString(NotificationType.FRIEND_REQUEST.ordinal()));
        push.put("toUserId", App.getInstance().getAppUserId());
        push.put("user", App.getInstance().getGson().toJson(sender));
        push.put("notificationText", "Bea Asking wants to be your friend.");
        // setupService creates the service, and the message goes straight to onMessageReceived
        // while the dialog is open.
        Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(push));
        AppRun.idle(300);

        // The same list, never reopened, must now count the pushed row.
        assertEquals(1, list.getCount());
    }

    @Test
    public void profileAndMessageOpenTheSendersProfile() throws Exception {
        openWithRequestFrom("ntf-go");
        notification.dismiss();
        // The message notification is added after the friend request.
        received(NotificationType.MESSAGE, "Bea Asking sent you a message.");
        notification = HomeDialogs.open(home, R.id.flNotification, FRNotification.class);

        // The row at 1 is taken as the friend request and the row at 0 as the message, so the list
        // is expected to show the newest first.
        click(1, R.id.btnGo);
        // Each intent is read right after its click with no idle, so the start has to happen
        // within the click.
        Intent profile = shadowOf(home).getNextStartedActivity();
        click(0, R.id.btnGo);
        Intent message = shadowOf(home).getNextStartedActivity();

        assertEquals(ACProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(sender.getUserId(), ((UserModel) profile.getSerializableExtra("anotherProfile")).getUserId());
        assertEquals(ACProfile.class.getName(), message.getComponent().getClassName());
        assertEquals(sender.getUserId(), ((UserModel) message.getSerializableExtra("anotherProfile")).getUserId());
        assertTrue(message.getBooleanExtra("redirectToMessage", false));
        // The two unread counts are summed, so the check does not depend on which stored index
        // holds which notification.
        assertEquals(0, stored().get(0).getUnreadCount() + stored().get(1).getUnreadCount());
    }
}
