/*
 * Shows a user profile: level ring, badge, avatar, name, XP and rank, above a vertical pager of
 * four pages (statistics, achievements, messages, friends) with a tappable indicator for each.
 * onCreate decides between the signed-in user's own profile and another user passed in the
 * "anotherProfile" extra, and stores that other user in profileUser. For another user, a single
 * button cycles through delete, pending, accept and add states; taps send friend requests whose
 * results return through the FriendsListener methods. Those results, bus events and notifications
 * all end in a delayed updateFriendButton call, which reads the friends list, FriendUtil and
 * NotificationUtil to pick the button's state. Game invites, whether from a notification or from a
 * token saved in Preferences, are turned into a room-detail request that opens ACRoomDetail.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.CircleTransform;
import app.util.NetworkUtil;
import app.util.NoOpPageChangeListener;
import app.util.NotificationHolder;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.AcceptFriendRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.network.request.UpdateUserRequest;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.network.response.UpdateUserResponse;
import com.fenvenor.heartsonline.ui.home.ACRoomDetail;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.FriendUtil;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.view.VerticalViewPager;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.adapter.ProfilePagerAdapter;

import app.ui.base.BaseActivity;
import app.ui.base.BusHelper;

import app.dialog.UserNameDialog;

import app.network.ApiCallbacks;

import notification.NotificationDispatcher;

import app.listener.FriendsListener;

public class ACProfile extends BaseActivity implements FriendsListener {

    @BindView(R.id.imProfile) ImageView imProfile;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvXP) TextView tvXP;
    @BindView(R.id.imProfileBadge) ImageView imProfileBadge;
    @BindView(R.id.tvProfileLevel) TextView tvProfileLevel;
    @BindView(R.id.tvRanking) TextView tvRanking;
    @BindView(R.id.imStatistics) ImageView imStatistics;
    @BindView(R.id.imAchievements) ImageView imAchievements;
    @BindView(R.id.imMessages) ImageView imMessages;
    @BindView(R.id.imMessageIcon) ImageView imMessageIcon;
    @BindView(R.id.imFriends) ImageView imFriends;
    @BindView(R.id.cpPercent) CircleProgressbar cpPercent;
    @BindView(R.id.tvAddRemoveFriend) TextView tvAddRemoveFriend;
    @BindView(R.id.tvMessageCount) TextView tvMessageCount;
    @BindView(R.id.tvUnlockAchievementCount) TextView tvUnlockAchievementCount;
    @BindView(R.id.tvEditProfile) TextView tvEditProfile;
    @BindView(R.id.vpPager) VerticalViewPager vpPager;

    /**
     * Null when the screen shows the signed-in user's own profile; hasFriendRequest and the
     * friend-request branches of onClickedFriend dereference it without a check, so they may only
     * run while another user is shown.
     */
    private UserModel profileUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Every bound view is used straight after this call, so the views must already be bound
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);

        /** Set Lines **/
        cpPercent.setBackgroundProgressWidth((int) (8 * App.displayMetrics.density));
        cpPercent.setForegroundProgressWidth((int) (8 * App.displayMetrics.density));
        cpPercent.setColors(0xFFDBFA9C, 0xFFBDFF2D);

        /** Profile User Model Check **/
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("anotherProfile"))
            profileUser = (UserModel) getIntent().getExtras().getSerializable("anotherProfile");

        // The signed-in user, which may be null; the checks below treat a null user as the
        // own-profile case.
        UserModel user = App.getInstance().getAppUser();

        /** Check For Another Profile **/
        if (profileUser == null || user == null || TextUtils.equals(profileUser.getUserId(), user.getUserId())) {
            imMessageIcon.setImageResource(R.drawable.ic_messages);

            tvAddRemoveFriend.setVisibility(View.GONE);
            updateMessageCount();
            updateAchievementCount();

            // Editing is offered only to a signed-in user with an empty Facebook id.
            if (user != null && TextUtils.isEmpty(user.getFacebookId())) {
                tvEditProfile.setVisibility(View.VISIBLE);
                tvEditProfile.setEnabled(true);
                tvEditProfile.setClickable(true);
            }
        } else {
            // From here on, user refers to the viewed profile, so showUserInfo below shows the
            // other person's data.
            user = profileUser;
            imMessageIcon.setImageResource(R.drawable.ic_send_other_message);

            // The friend button is shown only in this branch, where profileUser is known to be
            // non-null.
            tvAddRemoveFriend.setVisibility(View.VISIBLE);
            updateFriendButton();

            tvMessageCount.setVisibility(View.GONE);
            tvUnlockAchievementCount.setVisibility(View.GONE);
        }

        if (user != null)
            showUserInfo(user);

        // The adapter receives profileUser, which is still null for the own profile when no extra
        // was passed.
        vpPager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), profileUser));
        vpPager.setOnPageChangeListener(new NoOpPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 match the indices used in onViewClicked. Each case puts the
                // selected circle on one indicator and clears the other three; any other position
                // leaves the indicators unchanged.
                switch (position) {
                    case 0:
                        imStatistics.setImageResource(R.drawable.bg_circle_selected);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(0);
                        break;
                    case 1:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(R.drawable.bg_circle_selected);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(0);
                        break;
                    case 2:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(R.drawable.bg_circle_selected);
                        imFriends.setImageResource(0);
                        break;
                    case 3:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(R.drawable.bg_circle_selected);
                        break;
                }
            }
        });

        boolean redirectToAchievements = getIntent().getBooleanExtra("redirectToAchievements", false);
        boolean redirectToMessage = getIntent().getBooleanExtra("redirectToMessage", false);

        // The message page wins when both redirect flags are set; with neither flag the pager
        // starts on statistics.
        if (redirectToMessage)
            vpPager.setCurrentItem(2);
        else if (redirectToAchievements)
            vpPager.setCurrentItem(1);
        else
            vpPager.setCurrentItem(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_profile;
    }

    /**
     * Each indicator frame moves the pager to its page, and the page listener then updates the
     * highlight. Every tap also sends an analytics event.
     */
    @OnClick({R.id.flStatistics, R.id.flAchievements, R.id.flMessages, R.id.flFriends})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.flStatistics:
                vpPager.setCurrentItem(0);
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Pages")
                        .setLabel("Statistics Click")
                        .build());
                break;
            case R.id.flAchievements:
                vpPager.setCurrentItem(1);
                // Opening achievements resets the stored unread-achievement count to 0 and
                // refreshes the badge, which then hides itself.
                Preferences.putInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
                updateAchievementCount();
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Pages")
                        .setLabel("Achievements Click")
                        .build());

                Bundle bundle = new Bundle();
                bundle.putString("click", "achievements");

                FirebaseAnalytics.getInstance(this).logEvent("click_achievements", bundle);
                break;
            case R.id.flMessages:
                vpPager.setCurrentItem(2);
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Pages")
                        .setLabel("Messages Click")
                        .build());
                break;
            case R.id.flFriends:
                vpPager.setCurrentItem(3);
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Pages")
                        .setLabel("Friends Click")
                        .build());
                break;
        }
    }

    @OnClick(R.id.tvEditProfile)
    public void onClickedEdit() {
        // The dialog starts from the signed-in user and, on submit, changes that same App user
        // object in place before sending it.
        UserNameDialog userNameDialog = new UserNameDialog(this, App.getInstance().getAppUser()) {
            @Override
            public void submitName(String username, int avatarIndex) {
                UserModel user = App.getInstance().getAppUser();
                user.setName(username);
                user.setFirebaseId(App.getInstance().getFcmToken());
                // The avatar URL is cleared so that showUserInfo falls back to the chosen
                // avatarIndex resource instead of an earlier remote image.
                user.setAvatarUrl("");
                user.setAvatarIndex(avatarIndex);

                UpdateUserRequest request = new UpdateUserRequest();
                request.setUser(user);

                // The server reply arrives later through onResponse(UpdateUserResponse), which
                // redraws the header.
                ACProfile.this.sendRequest(request);

                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Profile Edit")
                        .setLabel("Profile Edit")
                        .build());

                Bundle bundle = new Bundle();
                bundle.putString("profile", "edit");

                FirebaseAnalytics.getInstance(ACProfile.this).logEvent("edit_profile", bundle);
            }
        };

        // An exception thrown by show() is printed and dropped, so the screen carries on without
        // the dialog.
        try {
            userNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvAddRemoveFriend)
    public void onClickedFriend() {
        // The button is disabled before any request; updateFriendButton is the only place here
        // that enables it again, at once when there is no connection.
        tvAddRemoveFriend.setEnabled(false);
        tvAddRemoveFriend.setClickable(false);

        if (!NetworkUtil.hasConnection(this)) {
            showToast(this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            updateFriendButton();
        } else {
            // Branch order matters: an existing friend is removed (cancel = true), a pending
            // incoming request from this user is accepted, and in every other case a new request
            // is sent (cancel = false).
            if (isFriend()) {
                SendFriendRequest request = new SendFriendRequest();
                request.setUserId(App.getInstance().getAppUserId());
                request.setFriendUserId(profileUser.getUserId());
                request.setCancel(true);

                // The reply comes back through onFriendsLoaded or onError on this activity.
                ApiCallbacks.sendFriend(request, this);
                showProgress();

                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Friends Functions")
                        .setAction("Friend Requests")
                        .setLabel("Remove Friend")
                        .build());

                Bundle bundle = new Bundle();
                bundle.putString("friend", "remove");

                FirebaseAnalytics.getInstance(this).logEvent("remove_friend", bundle);
            } else if (hasFriendRequest()) {
                AcceptFriendRequest request = new AcceptFriendRequest();
                request.setUserId(App.getInstance().getAppUserId());
                request.setFriendUserId(profileUser.getUserId());

                ApiCallbacks.acceptFriend(request, this);
                showProgress();

                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Friends Functions")
                        .setAction("Friend Requests")
                        .setLabel("Accept Friend Request")
                        .build());

                Bundle bundle = new Bundle();
                bundle.putString("friend", "accept");

                FirebaseAnalytics.getInstance(this).logEvent("accept_friend", bundle);
            } else {
                SendFriendRequest request = new SendFriendRequest();
                request.setUserId(App.getInstance().getAppUserId());
                request.setFriendUserId(profileUser.getUserId());
                request.setCancel(false);

                ApiCallbacks.sendFriend(request, this);
                showProgress();

                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Friends Functions")
                        .setAction("Friend Requests")
                        .setLabel("Send Friend Request")
                        .build());

                Bundle bundle = new Bundle();
                bundle.putString("friend", "add");

                FirebaseAnalytics.getInstance(this).logEvent("add_friend", bundle);
            }
        }
    }

    /**
     * Called with the server reply to any of the friend requests sent from onClickedFriend.
     */
    @Override
    public void onFriendsLoaded(GetFriendsResponse response) {
        onRequestsFinished();

        // A 404 with a non-empty message only shows that message: no local state changes and
        // nothing is posted to the bus.
        if (response.getStatusCode() == 404 && !TextUtils.isEmpty(response.getStatusMessage()))
            showToast(this, response.getStatusMessage(), Toast.LENGTH_LONG);
        else {
            // After an accept, every FRIEND_REQUEST notification from the profile user becomes
            // FRIEND_ACCEPTED and the list is saved, so hasFriendRequest returns false for this
            // user afterwards.
            if (response.isAccept()) {
                List<NotificationModel> notificationItems = NotificationUtil.getInstance().getNotifications();
                if (notificationItems != null && notificationItems.size() > 0)
                    for (NotificationModel model : notificationItems)
                        if (model.getType() == NotificationType.FRIEND_REQUEST && TextUtils.equals(model.getUser().getUserId(), profileUser.getUserId()))
                            model.setType(NotificationType.FRIEND_ACCEPTED);

                NotificationUtil.getInstance().saveNotifications();
            } else if (response.isAdd()) {
                showToast(this, getString(R.string.add_friend_description), Toast.LENGTH_SHORT);
                // Recording the user in FriendUtil is what makes updateFriendButton show the gray
                // pending state.
                FriendUtil.getInstance().addFriend(profileUser);
            }

            // Posting the response reaches the GetFriendsResponse subscriber below, which
            // refreshes the button.
            BusHelper.post(response);
        }
    }

    @Subscribe
    public void onResponse(final GetFriendsResponse response) {
        // The refresh is delayed by 300 ms on the button's handler and so runs on the UI thread.
        tvAddRemoveFriend.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFriendButton();
            }
        }, 300);
    }

    /**
     * Returns true when any stored notification is a FRIEND_REQUEST whose sender has profileUser's
     * id; a null or empty list gives false.
     */
    private boolean hasFriendRequest() {
        List<NotificationModel> notificationItems = NotificationUtil.getInstance().getNotifications();

        if (notificationItems == null || notificationItems.size() == 0)
            return false;
        else {
            for (NotificationModel model : notificationItems) {
                if (model.getType() == NotificationType.FRIEND_REQUEST && TextUtils.equals(model.getUser().getUserId(), profileUser.getUserId()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Compares the profile user's id with the ids in the App friends list; a null profileUser, a
     * null list or an empty list gives false.
     */
    private boolean isFriend() {
        List<BaseUserModel> models = App.getInstance().getFriends();

        if (profileUser != null && models != null && models.size() != 0) {
            for (BaseUserModel model : models) {
                if (TextUtils.equals(model.getUserId(), profileUser.getUserId()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Padding is 16 dp left and right and 8 dp top and bottom, converted to pixels and set again
     * in every state.
     */
    private void updateFriendButton() {
        int dpPadding = (int) NetworkUtil.dpToPx(getResources(), 16);
        int dpPaddingVertical = (int) NetworkUtil.dpToPx(getResources(), 8);

        // Re-enabled first, undoing the lock set in onClickedFriend; the pending state below then
        // turns clickability off again.
        tvAddRemoveFriend.setClickable(true);
        tvAddRemoveFriend.setEnabled(true);

        // States are checked in priority order: friend (red, delete), already requested (gray, not
        // clickable), incoming request (orange, accept), otherwise green add.
        if (isFriend()) {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_red_bold);
            tvAddRemoveFriend.setPadding(dpPadding, dpPaddingVertical, dpPadding, dpPaddingVertical);
            tvAddRemoveFriend.setText(getString(R.string.delete_friend));

            // Once the user is a friend, they are removed from FriendUtil, the record that
            // addFriend filled when the request was sent.
            FriendUtil.getInstance().removeFriend(profileUser);
        } else if (FriendUtil.getInstance().isAddedFriend(profileUser)) {
            tvAddRemoveFriend.setClickable(false);
            tvAddRemoveFriend.setBackgroundResource(R.drawable.bg_rectangle_gray_bold);
            tvAddRemoveFriend.setPadding(dpPadding, dpPaddingVertical, dpPadding, dpPaddingVertical);
            tvAddRemoveFriend.setText(getString(R.string.added_friend));
        } else if (profileUser != null && hasFriendRequest()) {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_orange_bold);
            tvAddRemoveFriend.setPadding(dpPadding, dpPaddingVertical, dpPadding, dpPaddingVertical);
            tvAddRemoveFriend.setText(getString(R.string.accept_friend));
        } else {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_green_bold);
            tvAddRemoveFriend.setPadding(dpPadding, dpPaddingVertical, dpPadding, dpPaddingVertical);
            tvAddRemoveFriend.setText(getString(R.string.add_friend));
        }
    }

    /**
     * A missing level leaves the ring, badge and level text unchanged; name, XP and rank are
     * always written, XP and rank as plain integers.
     */
    private void showUserInfo(UserModel user) {
        if (user.getLevel() != null) {
            cpPercent.setProgress(user.getLevel().getLevelPercent());
            imProfileBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
            tvProfileLevel.setText(Integer.toString(user.getLevel().getLevel()));
        }

        try {
            // A non-empty avatar URL is loaded remotely; otherwise the bundled avatar resource is
            // used. Either load is cut to a circle, and errors are printed only.
            if (!TextUtils.isEmpty(user.getAvatarUrl()))
                Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            else
                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvName.setText(user.getName());
        tvXP.setText(Integer.toString(user.getXP()));
        tvRanking.setText(Integer.toString(user.getOrder()));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An invite token saved in Preferences is used only when this activity is the current one.
        if (isCurrentActivity()) {
            String roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);

            if (!TextUtils.isEmpty(roomToken)) {
                // The key is removed before the request, so each saved token is handled only once.
                Preferences.removeKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                requestRoomDetail(roomToken);
            }
        }
    }

    @Subscribe
    public void onEventReceived(NotificationHolder holder) {
        if (isCurrentActivity()) {
            // Invite notifications open the room. Any other notification first refreshes the
            // friend button when another profile is shown, because it may have changed friend
            // state.
            if (holder.getNotification().getType() == NotificationType.INVITE_GAME)
                requestRoomDetail(holder.getNotification().getRoomToken());
            else {
                if (profileUser != null) {
                    tvAddRemoveFriend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendButton();
                        }
                    }, 300);
                }

                // FRIEND_REMOVED is never dispatched, and MESSAGE is not dispatched while the
                // messages page (index 2) is open; everything else goes to NotificationDispatcher.
                if (holder.getNotification().getType() != NotificationType.FRIEND_REMOVED && !(holder.getNotification().getType() == NotificationType.MESSAGE && vpPager.getCurrentItem() == 2))
                    new NotificationDispatcher(this).dispatch(holder.getNotification());
            }
        }
    }

    @Override
    public void onError() {
        onRequestsFinished();
    }

    /**
     * The badge is hidden at zero and otherwise shows the unread count from MessageUtil.
     */
    public void updateMessageCount() {
        if (MessageUtil.getInstance().getUnreadCount() == 0)
            tvMessageCount.setVisibility(View.GONE);
        else {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(MessageUtil.getInstance().getUnreadCount() + "");
        }
    }

    /**
     * Reads the count stored under ACHIEVEMENT_COUNT with a default of 0; at 0 the badge is
     * hidden.
     */
    public void updateAchievementCount() {
        int unreadAchievementCount = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);

        if (unreadAchievementCount == 0)
            tvUnlockAchievementCount.setVisibility(View.GONE);
        else {
            tvUnlockAchievementCount.setVisibility(View.VISIBLE);
            tvUnlockAchievementCount.setText(unreadAchievementCount + "");
        }
    }

    @Subscribe
    public void onResponse(final UpdateUserResponse response) {
        // The header is redrawn from the returned user 300 ms later; a null response or user
        // changes nothing.
        if (response != null && response.getUser() != null) {
            tvEditProfile.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUserInfo(response.getUser());
                }
            }, 300);
        }
    }

    @Subscribe
    public void onResponse(GetRoomDetailResponse response) {
        // The room-detail screen opens only while this activity is current, with the room passed
        // under the "room" extra.
        if (isCurrentActivity() && response != null && response.getRoom() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("room", response.getRoom());

            Intent intent = new Intent(this, ACRoomDetail.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void requestRoomDetail(String roomToken) {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(roomToken);
        // The request is marked async and sent through sendRequest; its reply is handled by
        // onResponse(GetRoomDetailResponse).
        request.setAsync(true);

        sendRequest(request);
    }
}
