/*
 * Runs the game's home screen. When the view is created it reads an invite flag from the launching
 * intent, fills the profile header from the stored app user, refreshes the notification badges and
 * sends async init, friends and winners requests, which the methods marked @Subscribe handle by
 * response type. Click handlers either push another fragment through showFragment or call into the
 * ACHome activity, and most of them first require a stored user, logging out when none is present.
 * State is shared with the App singleton (user, friends, connection) and with Preferences, while a
 * few local flags keep the rate, tutorial and winners prompts from piling up on one launch. Room
 * creation and invites finish through server responses: a created room is joined by its token, and
 * an invited room's details are opened.
 */
package com.fenvenor.heartsonline.ui.home;

import app.spotlight.Spotlight;
import shape.Circle;
import tutorial.TutorialOverlay;
import app.dialog.AchievementDialog;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.dialog.AlertDialog;
import app.dialog.RoomCreateDialog;
import app.dialog.WinnersDialog;
import app.network.ApiCallbacks;
import app.listener.OnlineUserCountListener;
import notification.NotificationDispatcher;
import app.util.AppPreferences;
import app.util.CircleTransform;
import app.util.FragmentTransition;
import app.util.FriendUpdateEvent;
import app.util.NetworkUtil;
import util.NotificationBadgeEvent;
import app.util.NotificationHolder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.GameMode;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.GetFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetOnlineUserCountRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.request.GetWinnersRequest;
import com.fenvenor.heartsonline.network.request.InitRequest;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.network.response.GetRoomResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.GetWinnersResponse;
import com.fenvenor.heartsonline.network.response.InitResponse;
import com.fenvenor.heartsonline.network.response.UpdateUserResponse;
import com.fenvenor.heartsonline.ui.profile.FRAchievements;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.FriendUtil;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.PushService;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

/**
 * Home fragment hosted by ACHome; several handlers cast the base activity to ACHome to open rooms,
 * profile, tournaments or ads.
 */
public class FRHome extends BaseFragment {

    // Views
    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.imProfile)
    ImageView imProfile;

    @BindView(R.id.imProfileBadge)
    ImageView imProfileBadge;

    @BindView(R.id.tvProfileLevel)
    TextView tvProfileLevel;

    @BindView(R.id.tvProfileNotificationCount)
    TextView tvProfileNotificationCount;

    @BindView(R.id.tvNotificationCount)
    TextView tvNotificationCount;

    @BindView(R.id.tvXP)
    TextView tvXP;

    @BindView(R.id.tvOnlineUserCount)
    TextView tvOnlineUserCount;

    @BindView(R.id.cpPercent)
    CircleProgressbar cpPercent;

    @BindView(R.id.lottieAnim)
    LottieAnimationView lottieAnim;

    @BindView(R.id.tvRewardedAdBadgeCount)
    TextView tvRewardedAdBadgeCount;

    /**
     * Set by showRateDialog; onViewCreated reads it right afterwards to skip the winners request,
     * so the rate and winners dialogs don't both open on one launch.
     */
    private boolean rateDialogShown = false;
    /**
     * Keeps this fragment instance from opening more than one winners dialog, even if several
     * winners responses arrive.
     */
    private boolean winnersDialogShown = false;
    /**
     * True only when the launching intent carried the invite-notification extra; it decides
     * whether a failed room-detail request shows a toast.
     */
    private boolean fromInviteGameNotification = false;
    private boolean canRefresh = true;

    @BindView(R.id.flGameRooms)
    FrameLayout flGameRooms;

    @BindView(R.id.flLeaderboards)
    FrameLayout flLeaderboards;

    @BindView(R.id.flHint)
    FrameLayout flHint;

    @BindView(R.id.flAddFriend)
    FrameLayout flAddFriend;

    @BindView(R.id.flNotification)
    FrameLayout flNotification;

    @BindView(R.id.flSettings)
    FrameLayout flSettings;

    private CallbackManager facebookCallbackManager;
    /**
     * Kept so createRoom can dismiss the dialog once the user has confirmed the room settings.
     */
    private RoomCreateDialog createRoomDialog;

    public static FRHome newInstance() {
        return new FRHome();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getBoolean returns false when the key is absent, so normal launches leave the
        // invite flag false.
        if (getBaseActivity().getIntent() != null) {
            Bundle b = getBaseActivity().getIntent().getExtras();
            if (b != null) {
                fromInviteGameNotification = b.getBoolean("fromInviteGameNotification");
            }
        }

        // Stroke widths are 5 dp turned into pixels and truncated by the int cast, e.g. density
        // 3.0 gives 15 px and density 1.5 gives 7 px (7.5 truncated).
        cpPercent.setBackgroundProgressWidth((int) (5 * App.displayMetrics.density));
        cpPercent.setForegroundProgressWidth((int) (5 * App.displayMetrics.density));
        cpPercent.setColors(0xFFD6FD87, 0xFFBDFF2D);

        flGameRooms.setVisibility(View.VISIBLE);

        if (App.getInstance().getAppUser() != null) {
            updateProfile();
        }

        // Draws the bell badge from the notifications already held by NotificationUtil, before any
        // new notification event arrives.
        updateNotificationBadge();

        // Must run before the winners check below, because it sets rateDialogShown, which that
        // check reads.
        showRateDialog();
        if (App.getInstance().needsFriendsUpdate()) {
            loadFriends();
        }

        // While the tutorial has not been completed, the winners request is moved to the
        // tutorial's final Next tap (see showTutorial). Otherwise it is sent only when no rate
        // dialog opened and App reports the winners as stale.
        if (!Preferences.getBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, false)) {
            showTutorial(view);
        } else if (!rateDialogShown && App.getInstance().needsWinnersUpdate()) {
            BaseRequest request = new GetWinnersRequest();
            request.setAsync(true);
            sendRequest(request);
        }

        // Sent on every view creation; the reply decides in onResponse(InitResponse) whether a
        // major or minor update prompt is shown.
        InitRequest request = new InitRequest();
        request.setVersion(42);
        request.setAsync(true);
        sendRequest(request);

        // getActivity can be null when the fragment is detached; the badge is then left as it was.
        // Otherwise the badge shows only if the activity already holds a loaded rewarded ad.
        ACHome acHome = (ACHome) getActivity();
        if (acHome != null) {
            MaxRewardedAd rewardedAd = acHome.getMaxRewardedAd();
            if (rewardedAd != null && rewardedAd.isReady()) {
                setRewardedAdBadgeVisible(true);
            } else {
                setRewardedAdBadgeVisible(false);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout, so nearby views don't
     * shift when it toggles.
     */
    public void setRewardedAdBadgeVisible(boolean visible) {
        if (visible) {
            tvRewardedAdBadgeCount.setVisibility(View.VISIBLE);
        } else {
            tvRewardedAdBadgeCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Badge value is the stored achievement count plus unread messages, e.g. 2 achievements and 3
     * unread messages show "5", and a total of 0 hides it. When MessageUtil has no instance, the
     * badge's visibility and text are left untouched, whatever the achievement count.
     */
    public void updateProfileNotificationCount() {
        int count = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
        if (MessageUtil.getInstance() != null) {
            count += MessageUtil.getInstance().getUnreadCount();
            if (count == 0) {
                tvProfileNotificationCount.setVisibility(View.GONE);
            } else {
                tvProfileNotificationCount.setVisibility(View.VISIBLE);
                tvProfileNotificationCount.setText("" + count);
            }
        }
    }

    /**
     * Needs a stored user; without one, logout clears the session and restarts ACHome instead of
     * opening the screen.
     */
    @OnClick
    public void onClickedAddFriend() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }

        showFragment(new FragmentTransition.Builder(FRAddFriend.newInstance()).build());
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Suggest Friends Click").build());
    }

    @OnClick
    public void onClickedSettings() {
        showFragment(new FragmentTransition.Builder(FRSettings.newInstance()).build());
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Setting Click").build());
    }

    /**
     * Like the other play actions, it checks for a user before asking ACHome to show the room
     * list.
     */
    @OnClick
    public void onClickedSelectGame() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }
        ((ACHome) getBaseActivity()).openRooms();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Select Game Click").build());
    }

    /**
     * With no cached friends (list null or empty), offers to open the add-friend screen instead of
     * room creation. With friends, it opens RoomCreateDialog seeded with the user's level, and the
     * dialog's callback leads to createRoom.
     */
    @OnClick
    public void onClickedGameWithFriend() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }

        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Play with Friends Click").build());

        boolean showSuggestInviteFriend = App.getInstance().getFriends() == null || App.getInstance().getFriends().size() == 0;
        if (showSuggestInviteFriend) {
            Dialog dialog = new AlertDialog(getBaseActivity(), getString(R.string.inviteFriends), getString(R.string.suggestInviteFriends), new AlertDialog.PositiveCallback() {
                @Override
                public void onClick() {
                    showFragment(new FragmentTransition.Builder(FRAddFriend.newInstance()).build());
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Suggest Friends Click").build());
                }
            }, getString(R.string.yes), new AlertDialog.NegativeCallback() {
                @Override
                public void onClick() {

                }
            }, getString(R.string.no));

            // Errors thrown while showing the dialog are printed and swallowed, so the click
            // cannot crash the screen; the same pattern wraps every dialog show in this class.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (App.getInstance().getAppUser() != null) {
                createRoomDialog = new RoomCreateDialog(getContext(), App.getInstance().getAppUser().getLevel(), new RoomCreateDialog.RoomCreateCallback() {
                    @Override
                    public void onCreate(int handCount, int minLevel, int handTime, int cardPassing, boolean isWithJackVariant) {
                        // Checks general network reachability before createRoom runs. createRoom
                        // then separately requires App.isConnected before sending anything.
                        if (!NetworkUtil.isNetworkAvailable(getBaseActivity())) {
                            BaseActivity.showToast(getContext(), getString(R.string.checkConnection), Toast.LENGTH_LONG);
                            return;
                        }

                        createRoom(handCount, minLevel, handTime, cardPassing, isWithJackVariant);
                    }
                }, GameMode.ALL, true);
                try {
                    createRoomDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dismisses the settings dialog, then, only while App reports a connection, builds a locked
     * room with 4 seats from the chosen hand count, hand time, card passing, minimum level and
     * jack variant. The request is sent with setAsync(false), and the GetRoomResponse handler
     * below joins the created room by its token or shows roomCreateError. With no connection, a
     * toast is shown and nothing is sent.
     */
    private void createRoom(int handCount, int minLevel, int handTime, int cardPassing, boolean isWithJackVariant) {
        if (createRoomDialog != null) {
            createRoomDialog.dismiss();
        }

        if (App.getInstance().isConnected()) {
            CreateRoomRequest request = new CreateRoomRequest();
            RoomPropertiesModel properties = new RoomPropertiesModel();
            properties.setGameMode(0);
            properties.setHandCount(handCount);
            properties.setHandTime(handTime);
            properties.setJackVariant(isWithJackVariant);
            properties.setCardPassing(cardPassing);
            properties.setRoomVersion(1);
            properties.setMinLevel(minLevel);
            properties.setLock(true);
            // The request fields are filled directly; the room's owner is the user stored in App
            // at the moment of creation.
            request.properties = properties;
            request.maxUserCount = 4;
            request.ownerUser = App.getInstance().getAppUser();
            // The client makes the room token from the current time in milliseconds, written as a
            // decimal string.
            request.roomToken = "" + System.currentTimeMillis();
            request.setAsync(false);
            sendRequest(request);
            App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Room Functions").setAction("Sit Functions").setLabel("Create Room").build());
        } else {
            BaseActivity.showToast(getContext(), getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
    }

    @OnClick
    public void onClickedTournament() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }

        ((ACHome) getBaseActivity()).openTournamentSelection();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Tournaments Click").build());
    }

    /**
     * Text and button labels are inline strings, not resources. "Watch Ad" runs watchRewardedAd
     * and "Close" does nothing.
     */
    @OnClick
    public void onClickedRewardedVideoAd() {
        Dialog dialog = new AlertDialog(getActivity(), "Collect Extra points", "Watch rewarded video ad and get 5 points.", () -> watchRewardedAd(), "Watch Ad", () -> {}, "Close");
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge is hidden before the ad is requested. It stays hidden until something calls
     * setRewardedAdBadgeVisible(true) again, such as onViewCreated finding a ready ad. The ad is
     * only shown when the host is an ACHome.
     */
    private void watchRewardedAd() {
        setRewardedAdBadgeVisible(false);
        if (getBaseActivity() instanceof ACHome) {
            ((ACHome) getBaseActivity()).showRewardedAd();
        }
    }

    @OnClick
    public void onClickedNotification() {
        showFragment(new FragmentTransition.Builder(FRNotification.newInstance()).build());
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Notifications Click").build());
    }

    /**
     * Besides the tracker hit, this logs a "click_profile" event with a "click" parameter to
     * Firebase Analytics.
     */
    @OnClick
    public void onClickedProfile() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }
        ((ACHome) getBaseActivity()).openProfile();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Profile Click").build());

        Bundle bundle = new Bundle();
        bundle.putString("click", "profile");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_profile", bundle);
    }

    /**
     * Passes no room token to joinRoom, unlike the GetRoomResponse handler, which passes the token
     * of a room just created.
     */
    @OnClick
    public void onClickedPlayNow() {
        if (App.getInstance().getAppUser() == null) {
            logout();
            return;
        }
        ((ACHome) getBaseActivity()).joinRoom(null);
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Play Now Click").build());
    }

    @OnClick
    public void onClickedLeaderBoard() {
        showFragment(new FragmentTransition.Builder(FRLeaderBoard.newInstance()).build());
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Leaderboards Click").build());
    }

    @OnClick
    public void onClickedHint() {
        showFragment(new FragmentTransition.Builder(FRHelp.newInstance()).build());
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Home Functions").setAction("Pages").setLabel("Info Click").build());
    }

    /**
     * Level views (progress ring, badge image, level number) are updated only when the user has a
     * level, and otherwise keep their previous content. The avatar loads from the URL when it is
     * non-empty, or else from the user's avatar resource, through Picasso with a circle transform
     * and an empty-profile placeholder. Errors in loading the image are swallowed, so the name and
     * XP below are still set. With no user, nothing changes.
     */
    private void updateProfile() {
        UserModel user = App.getInstance().getAppUser();
        if (user != null) {
            if (user.getLevel() != null) {
                cpPercent.setProgress(user.getLevel().getLevelPercent());
                imProfileBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                tvProfileLevel.setText(Integer.toString(user.getLevel().getLevel()));
            }

            try {
                if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                    Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
                } else {
                    Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvName.setText(user.getName());
            tvXP.setText(Integer.toString(user.getXP()));
        }
    }

    /**
     * Tears down the session in a fixed order. It clears the in-memory user and rank list and
     * disconnects the socket, then removes the stored user keys and the listed preference groups
     * (passed by their enum names), then clears the notification, friend and message singletons
     * and logs out of the Facebook session. Finally it finishes the current activity and starts
     * ACHome again with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void logout() {
        FirebaseCrashlytics.getInstance().log("FRHOme logout user null!!!");

        FirebaseCrashlytics.getInstance().log("FRHome logOut clearSocket");
        App.getInstance().saveUser(null);
        App.getInstance().saveRankList(null);
        App.getInstance().disconnectSocket();

        Preferences.removeKey(Preferences.Keys.USER);
        Preferences.removeKey(Preferences.Keys.USER_ID);
        Preferences.removeByPrefixes(Preferences.Keys.RANK_LIST.name(), Preferences.Keys.FRIEND.name(), Preferences.Keys.FRIEND_UPDATE.name(), Preferences.Keys.KOZ_KESILMELI.name(), Preferences.Keys.SOUND_EFFECT.name(), Preferences.Keys.VIBRATE.name(), Preferences.Keys.STRIKE_COUNT.name());

        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        MessageUtil.clearInstance();

        LoginManager.getInstance().logOut();

        getBaseActivity().finish();

        Intent intent = new Intent(getContext(), ACHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityFromFragment(this, intent);
    }

    /**
     * Runs on every return to this screen: it cancels posted push notifications, redraws the
     * profile, badge count and online-user count, and handles a pending invite.
     */
    @Override
    public void onResume() {
        super.onResume();
        PushService.cancelNotification(getBaseActivity());
        updateProfile();
        updateProfileNotificationCount();
        loadOnlineUserCount();

        // A stored invited-room token is handled only while this activity is in front. The token
        // is removed before its details are requested, so a later resume doesn't load the same
        // invite again.
        if (getBaseActivity().isCurrentActivity()) {
            String tokenRoom = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);
            if (!TextUtils.isEmpty(tokenRoom)) {
                Preferences.removeKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                loadRoomDetail(tokenRoom);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Facebook callback manager only when one has been set.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds up only positive unread counts across all notifications, e.g. counts 2, 0 and 3 show
     * "5" and play the Lottie animation. An empty list, or a total of 0, hides the count and
     * cancels the animation.
     */
    private void updateNotificationBadge() {
        if (NotificationUtil.getInstance().getNotifications().size() == 0) {
            tvNotificationCount.setVisibility(View.GONE);
            lottieAnim.cancelAnimation();
        } else {
            int count = 0;
            for (NotificationModel notification : NotificationUtil.getInstance().getNotifications()) {
                if (notification.getUnreadCount() > 0) {
                    count += notification.getUnreadCount();
                }
            }

            if (count == 0) {
                tvNotificationCount.setVisibility(View.GONE);
                lottieAnim.cancelAnimation();
            } else {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(Integer.toString(count));
                lottieAnim.playAnimation();
            }
        }
    }

    /**
     * Reports through a direct listener instead of the event bus. On error the previous count text
     * stays.
     */
    private void loadOnlineUserCount() {
        GetOnlineUserCountRequest request = new GetOnlineUserCountRequest();
        ApiCallbacks.getOnlineUserCount(request, new OnlineUserCountListener() {
            @Override
            public void onSuccess(GetOnlineUserCountResponse response) {
                tvOnlineUserCount.setText(Integer.toString(response.getOnlineUserCount()));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The reply is handled by onResponse(GetFriendsResponse), which stores the list that
     * onClickedGameWithFriend checks.
     */
    private void loadFriends() {
        GetFriendsRequest request = new GetFriendsRequest();
        request.setUserId(App.getInstance().getAppUserId());
        request.setAsync(true);
        sendRequest(request);
    }

    /**
     * The reply opens the room in onResponse(GetRoomDetailResponse), and a failure reaches
     * onErrorMessage with GET_ROOM_DETAIL.
     */
    private void loadRoomDetail(String roomToken) {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(roomToken);
        request.setAsync(true);
        sendRequest(request);
    }

    /**
     * Shown at most once: only when the stored flag is unset and the app start count is above 4,
     * i.e. from the fifth start on. The flag is saved before show(), so a failed show is not
     * retried. "Yes" opens the store page and "No" only closes.
     */
    private void showRateDialog() {
        if (!AppPreferences.isRatePopupShown(getBaseActivity()) && AppPreferences.getAppStartCount(getBaseActivity()) > 4) {
            rateDialogShown = true;
            AppPreferences.setRatePopupShown(getBaseActivity(), true);

            Dialog dialog = new AlertDialog(getContext(), getString(R.string.rateIt), getString(R.string.rateMessage), new AlertDialog.PositiveCallback() {
                @Override
                public void onClick() {
                    openStorePage();
                }
            }, getString(R.string.yes), new AlertDialog.NegativeCallback() {
                @Override
                public void onClick() {

                }
            }, getString(R.string.no));
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The badge is always refreshed, and the rest runs only while this activity is in front. An
     * invite loads the room's details. An achievement gets a title from
     * FRAchievements.achievementTitles by id when its own title is empty, and an active drawable
     * from the achievement_active array at the same id (getResourceId falls back to 0), then opens
     * AchievementDialog. Every other type except FRIEND_REMOVED goes to NotificationDispatcher.
     */
    @Subscribe
    public void onEventReceived(NotificationHolder holder) {
        updateNotificationBadge();

        if (getBaseActivity().isCurrentActivity()) {
            if (holder.getNotification().getType() == NotificationType.INVITE_GAME) {
                loadRoomDetail(holder.getNotification().getRoomToken());
            } else if (holder.getNotification().getType() == NotificationType.ACHIEVEMENT) {
                AchievementModel achievement = holder.getNotification().getAchievement();
                if (TextUtils.isEmpty(achievement.getTitle())) {
                    achievement.setTitle(FRAchievements.achievementTitles[achievement.getId()]);
                }
                achievement.setDrawableActiveId(getResources().obtainTypedArray(R.array.achievement_active).getResourceId(achievement.getId(), 0));

                new AchievementDialog(getBaseActivity(), achievement).show();
            } else if (holder.getNotification().getType() != NotificationType.FRIEND_REMOVED) {
                new NotificationDispatcher(getBaseActivity()).dispatch(holder.getNotification());
            }
        }
    }

    @Subscribe
    public void onEventReceived(NotificationBadgeEvent event) {
        updateNotificationBadge();
    }

    /**
     * Any friend-change event triggers a fresh friends request; the reply replaces the list held
     * by App.
     */
    @Subscribe
    public void onEventReceived(FriendUpdateEvent event) {
        loadFriends();
    }

    /**
     * Only room-detail errors while launched from an invite notification produce a toast. All
     * other errors are ignored by this fragment.
     */
    @Subscribe
    public void onErrorMessage(ErrorResponse errorResponse) {
        if (errorResponse.getServiceMethod() == ServiceMethod.GET_ROOM_DETAIL && fromInviteGameNotification) {
            BaseActivity.showToast(getBaseActivity(), getString(R.string.remove_invite_room_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * Saves the returned user first, then redraws the profile 300 ms later on the fragment's view.
     * With no view attached, the user is still saved but no redraw is scheduled.
     */
    @Subscribe
    public void onResponse(GetUserDetailResponse getUserDetailResponse) {
        if (getUserDetailResponse != null && getUserDetailResponse.getUser() != null) {
            App.getInstance().saveUser(getUserDetailResponse.getUser());
            if (getView() != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProfile();
                    }
                }, 300);
            }
        }
    }

    /**
     * Unlike the user-detail handler, this does not save the returned user. It only redraws from
     * the user App already holds, after 300 ms, and only when a view exists.
     */
    @Subscribe
    public void onResponse(UpdateUserResponse updateUserResponse) {
        if (updateUserResponse != null && updateUserResponse.getUser() != null) {
            if (getView() != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProfile();
                    }
                }, 300);
            }
        }
    }

    /**
     * Opens the room screen only while this activity is in front and the response actually
     * contains a room.
     */
    @Subscribe
    public void onResponse(GetRoomDetailResponse getRoomDetailResponse) {
        if (getBaseActivity().isCurrentActivity() && getRoomDetailResponse != null && getRoomDetailResponse.getRoom() != null) {
            ((ACHome) getBaseActivity()).openRoomDetail(getRoomDetailResponse.getRoom());
        }
    }

    /**
     * Ignored entirely when this activity is not in front. Otherwise it joins the room when the
     * returned room has a non-empty token, and shows roomCreateError when the room or token is
     * missing.
     */
    @Subscribe
    public void onResponse(GetRoomResponse getRoomResponse) {
        if (getBaseActivity().isCurrentActivity()) {
            App.logWarning(className, "GetRoomResponse");
            if (getRoomResponse != null && getRoomResponse.getRoom() != null && !TextUtils.isEmpty(getRoomResponse.getRoom().getRoomToken())) {
                ((ACHome) getBaseActivity()).joinRoom(getRoomResponse.getRoom().getRoomToken());
            } else {
                BaseActivity.showToast(getContext(), getString(R.string.roomCreateError), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A null list is skipped, so a failed or empty response keeps the friends list App already
     * holds.
     */
    @Subscribe
    public void onResponse(GetFriendsResponse getFriendsResponse) {
        if (getFriendsResponse != null && getFriendsResponse.getFriends() != null) {
            App.getInstance().saveFriends(getFriendsResponse.getFriends());
        }
    }

    /**
     * Needs the fragment attached, no winners dialog yet from this instance, and more than 2 users
     * (at least 3). The current time is stored as JSON under WINNERS_LAST_UPDATE before the dialog
     * opens, and winnersDialogShown is set before show(), so a failed show is not retried.
     */
    @Subscribe
    public void onResponse(GetWinnersResponse getWinnersResponse) {
        if (getBaseActivity() != null && isAdded()) {
            if (!winnersDialogShown && getWinnersResponse.getUsers() != null && getWinnersResponse.getUsers().size() > 2) {
                Preferences.putString(Preferences.Keys.WINNERS_LAST_UPDATE, App.getInstance().getGson().toJson(Calendar.getInstance().getTime()));
                try {
                    winnersDialogShown = true;
                    WinnersDialog dialog = new WinnersDialog(getActivity(), getWinnersResponse.getUsers(), getWinnersResponse.getPoints());
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A major update shows a single-button dialog that opens the store and finishes the activity,
     * with no way to dismiss it and continue. A minor update offers yes/no, where only "Yes" opens
     * the store. When neither flag is set, nothing is shown.
     */
    @Subscribe
    public void onResponse(InitResponse initResponse) {
        if (initResponse != null) {
            if (initResponse.isMajorUpdate()) {
                Dialog dialog = new AlertDialog(getContext(), getString(R.string.warning), initResponse.getMessage(), new AlertDialog.NeutralCallback() {
                    @Override
                    public void onClick() {
                        openStorePage();
                        if (getBaseActivity() != null) {
                            getBaseActivity().finish();
                        }
                    }
                }, getString(R.string.yes));

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (initResponse.isMinorUpdate()) {
                Dialog dialog = new AlertDialog(getContext(), getString(R.string.warning), initResponse.getMessage(), new AlertDialog.PositiveCallback() {
                    @Override
                    public void onClick() {
                        openStorePage();
                    }
                }, getString(R.string.yes), new AlertDialog.NegativeCallback() {
                    @Override
                    public void onClick() {

                    }
                }, getString(R.string.no));

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits for a global layout pass so the target views have measured widths, because each
     * spotlight's circle radius comes from getWidth(). The listener removes itself the first time
     * it runs while the fragment is attached, so the overlay is built only once. It then chains
     * three spotlights over the profile image, the add-friend button and the notification button.
     */
    private void showTutorial(View windowView) {
        windowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isAdded()) {
                    windowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int overlayBackgroundColor = R.color.tutorial_overlay_background;

                    View layoutOne = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) layoutOne.findViewById(R.id.tvTitle)).setText(R.string.tutorial_second_title);
                    ((TextView) layoutOne.findViewById(R.id.tvContent)).setText(R.string.tutorial_second_content);

                    // The profile circle uses half the width, computed with int division, times
                    // 1.55. E.g. a 100 px view gives 50 × 1.55 = 77.5, and 101 px also gives 50
                    // before scaling.
                    Spotlight spotlight1 = new Spotlight.Builder(getBaseActivity()).setPointFromView(imProfile).setShape(new Circle(imProfile.getWidth() / 2 * 1.55f)).setView(layoutOne).build();

                    View layoutTwo = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) layoutTwo.findViewById(R.id.tvTitle)).setText(R.string.tutorial_fourth_title);
                    ((TextView) layoutTwo.findViewById(R.id.tvContent)).setText(R.string.tutorial_fourth_content);

                    Spotlight spotlight2 = new Spotlight.Builder(getBaseActivity()).setPointFromView(flAddFriend).setShape(new Circle(flAddFriend.getWidth() / 2)).setView(layoutTwo).build();

                    View layoutThree = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) layoutThree.findViewById(R.id.tvTitle)).setText(R.string.tutorial_fifth_title);
                    ((TextView) layoutThree.findViewById(R.id.tvContent)).setText(R.string.tutorial_fifth_content);

                    Spotlight spotlight3 = new Spotlight.Builder(getBaseActivity()).setPointFromView(flNotification).setShape(new Circle(flNotification.getWidth() / 2)).setView(layoutThree).build();

                    // Not cancelable, so the user can only move through the steps with the Next
                    // buttons wired below.
                    final TutorialOverlay overlay = TutorialOverlay
                            .with(getBaseActivity())
                            .setOverlayColor(overlayBackgroundColor)
                            .setCancelable(false)
                            .setInterpolator(new DecelerateInterpolator(2f))
                            .setSpotlights(new Spotlight[]{spotlight1, spotlight2, spotlight3});
                    overlay.start();

                    // Every Next tap calls overlay.dismiss(). Only the button tagged "last" marks
                    // the tutorial as seen and, 1.5 s later, requests the winners if the fragment
                    // is still attached and App reports them stale. If the user leaves before the
                    // last step, the flag stays false and the tutorial returns on the next view
                    // creation.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isAdded() && getBaseActivity() != null) {
                                overlay.dismiss();
                                if (view.getTag() != null && view.getTag().equals("last")) {
                                    Preferences.putBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && getBaseActivity() != null && App.getInstance().needsWinnersUpdate()) {
                                                BaseRequest request = new GetWinnersRequest();
                                                request.setAsync(true);
                                                sendRequest(request);
                                            }
                                        }
                                    }, 1500);
                                }
                            }
                        }
                    };

                    layoutOne.findViewById(R.id.btnNext).setOnClickListener(clickListener);
                    layoutTwo.findViewById(R.id.btnNext).setOnClickListener(clickListener);
                    layoutThree.findViewById(R.id.btnNext).setOnClickListener(clickListener);
                    // Only the third layout's button is tagged "last"; the shared listener reads
                    // this tag to recognise the final step.
                    layoutThree.findViewById(R.id.btnNext).setTag("last");
                }
            }
        });
    }

    /**
     * Uses the app's own package name. It tries the store app's scheme first and, only on
     * ActivityNotFoundException, falls back to the Play Store web page. Failures of the fallback
     * are printed and swallowed. With no context, nothing happens.
     */
    private void openStorePage() {
        if (getContext() != null && getContext().getPackageName() != null) {
            final String appPackageName = getContext().getPackageName();
            try {
                startActivityFromFragment(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startActivityFromFragment(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivityFromFragment(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
