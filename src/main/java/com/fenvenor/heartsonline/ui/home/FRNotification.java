/*
 * Shows the notification dialog: a list over the notifications held by NotificationUtil, with an
 * empty-state text when there are none. The adapter's callbacks accept or cancel friend requests
 * through addRequest, or open ACProfile for the sender and mark the entry as read. Bus events for
 * received or updated notifications refresh the list and the empty state. A GetFriendsResponse
 * with accept set marks the oldest pending accepted entry as FRIEND_ACCEPTED.
 * selectedNotifications pairs each accept click with its later response in click order.
 */
package com.fenvenor.heartsonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.adapter.NotificationAdapter;
import app.ui.base.BaseDialogFragment;
import app.ui.base.BusHelper;
import util.NotificationReceivedEvent;
import util.NotificationUpdatedEvent;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.request.AcceptFriendRequest;
import com.fenvenor.heartsonline.network.request.CancelFriendRequest;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

/**
 * Notification dialog
 */
public class FRNotification extends BaseDialogFragment {

    @BindView(R.id.lvNotification)
    ListView lvNotification;

    @BindView(R.id.imClose)
    ImageView imClose;

    @BindView(R.id.tvNoNotification)
    TextView tvNoNotification;

    private NotificationAdapter adapter;
    /**
     * FIFO queue of entries whose accept was clicked but not yet answered. onAcceptClicked adds to
     * the tail and onResponse polls the head, so answers are matched by order, not by user.
     */
    private final LinkedList<NotificationModel> selectedNotifications = new LinkedList<>();

    /**
     * Takes the count from NotificationUtil rather than from the adapter, so removals made there
     * are reflected. The text is shown for zero entries and hidden otherwise.
     */
    private void updateEmptyState() {
        if (NotificationUtil.getInstance().getNotifications().size() == 0) {
            tvNoNotification.setVisibility(View.VISIBLE);
        } else {
            tvNoNotification.setVisibility(View.GONE);
        }
    }

    public static FRNotification newInstance() {
        return new FRNotification();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fr_home_notification;
    }


    /**
     * The adapter is made only once per fragment instance, so a later call keeps the first adapter
     * and its list. This method only ever shows the empty text, and never hides it.
     */
    @Override
    public void onLayoutReady() {
        List<NotificationModel> notifications = NotificationUtil.getInstance().getNotifications();

        if (notifications.size() == 0) {
            tvNoNotification.setVisibility(View.VISIBLE);
        }

        // The adapter is made even for an empty list, so notifications that arrive later are
        // listed.
        if (adapter == null) {
            adapter = new NotificationAdapter(getBaseActivity(), notifications) {
                @Override
                public void onAcceptClicked(NotificationModel notificationModel) {

                    // Queued so that the GetFriendsResponse handler can mark this entry as
                    // accepted, one entry for each answer.
                    selectedNotifications.add(notificationModel);

                    AcceptFriendRequest request = new AcceptFriendRequest();
                    request.setUserId(App.getInstance().getAppUserId());
                    request.setFriendUserId(notificationModel.getUser().getUserId());
                    addRequest(request);
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Notifications Functions")
                            .setAction("Friend Requests")
                            .setLabel("Accept Friend Request")
                            .build());
                    Bundle friend = new Bundle();
                    friend.putString("friend", "accept");
                    FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("accept_friend", friend);
                }

                @Override
                public void onCancelClicked(final NotificationModel notificationModel, int position) {
                    // Sends the cancel in the background and removes the row at once, without
                    // waiting for an answer. position is passed straight to
                    // NotificationUtil.removeItem.
                    CancelFriendRequest request = new CancelFriendRequest();
                    request.setUserId(App.getInstance().getAppUserId());
                    request.setFriendUserId(notificationModel.getUser().getUserId());
                    request.setAsync(true);
                    addRequest(request);
                    NotificationUtil.getInstance().removeItem(position);
                    notifyDataSetChanged();
                    updateEmptyState();
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Notifications Functions")
                            .setAction("Friend Requests")
                            .setLabel("Remove Friend")
                            .build());
                    Bundle friend = new Bundle();
                    friend.putString("friend", "remove");
                    FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("remove_friend", friend);
                }

                @Override
                public void onProfileClicked(NotificationModel notificationModel) {
                    // The cleared unread count is saved and then broadcast, so
                    // NotificationUpdatedEvent subscribers, including this fragment, refresh
                    // before the profile opens.
                    notificationModel.setUnreadCount(0);
                    NotificationUtil.getInstance().saveNotifications();
                    BusHelper.post(new NotificationUpdatedEvent());

                    Intent intent = new Intent(FRNotification.this.getContext(), ACProfile.class);
                    intent.putExtra("anotherProfile", notificationModel.getUser());
                    startActivityFromFragment(FRNotification.this, intent);
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Notifications Functions")
                            .setAction("Profile Click")
                            .setLabel("Profile Click")
                            .build());
                }

                @Override
                public void onMessageClicked(NotificationModel notificationModel) {
                    notificationModel.setUnreadCount(0);
                    NotificationUtil.getInstance().saveNotifications();
                    BusHelper.post(new NotificationUpdatedEvent());

                    Intent intent = new Intent(FRNotification.this.getContext(), ACProfile.class);
                    intent.putExtra("anotherProfile", notificationModel.getUser());
                    // Same as a profile click, plus redirectToMessage set to true for ACProfile.
                    intent.putExtra("redirectToMessage", true);
                    startActivityFromFragment(FRNotification.this, intent);
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Notifications Functions")
                            .setAction("Send Message Click")
                            .setLabel("Send Message Click")
                            .build());
                }
            };

            lvNotification.setAdapter(adapter);
        }

        // The listener is set on every onLayoutReady, even when the adapter already exists.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Logs the call and starts the activity from the fragment; a null intent is ignored.
     */
    private static void startActivityFromFragment(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }


    @Subscribe
    public void onEventReceived(NotificationReceivedEvent event) {
        // The adapter is read into a local before use. The empty state is updated only while
        // attached, since tvNoNotification belongs to this fragment's view.
        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isAdded())
            updateEmptyState();
    }

    @Subscribe
    public void onEventReceived(NotificationUpdatedEvent event) {
        // Same refresh for changes to existing entries, including those this fragment posts on
        // profile and message clicks.
        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isAdded())
            updateEmptyState();
    }


    /**
     * Acts only while attached and only on accept answers. The head of selectedNotifications is
     * marked FRIEND_ACCEPTED and saved. If the queue is empty, the list is refreshed after 300 ms
     * instead.
     */
    @Subscribe
    public void onResponse(GetFriendsResponse response) {
        if (isAdded()) {
            if (response.isAccept()) {
                NotificationModel selectedNotification = selectedNotifications.poll();
                if (selectedNotification != null) {
                    selectedNotification.setType(NotificationType.FRIEND_ACCEPTED);
                    NotificationUtil.getInstance().saveNotifications();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    lvNotification.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    }, 300);
                }
            }
        }
    }

}
