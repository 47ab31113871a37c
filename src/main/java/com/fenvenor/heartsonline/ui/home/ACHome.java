/*
 * Runs the app's start and login screen, then hosts the home fragment once a user is signed in. At
 * startup it sets up the ad SDKs, remote config and analytics, then either refreshes the saved
 * user or asks the server whether this device already has a user. Guest, Facebook and Google Play
 * Games sign-in each end in a create or update request, and the response leads to enterHomeScreen.
 * enterHomeScreen reconnects the socket, registers the error and room-join listeners, and swaps
 * the splash views for FRHome. Those two listeners are detached before other screens are started
 * and reattached when a 9002 result comes back. A main-screen interstitial is shown at most once
 * per activity instance, and a rewarded video grants XP.
 */
package com.fenvenor.heartsonline.ui.home;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.network.ApiCallbacks;
import balloon.AchievementBalloon;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.listener.UpdateUserListener;
import app.listener.UserDetailListener;
import app.dialog.AchievementDialog;
import app.dialog.AlertDialog;
import events.ConnectResponseEvent;
import events.ConnectionErrorEvent;
import events.DisconnectResponseEvent;
import app.constants.StatusCodes;
import app.util.AppPreferences;
import app.util.CompressionUtil;
import app.util.FragmentTransition;
import app.util.NetworkUtil;
import app.util.SimpleAnimatorListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.GetDeviceUserRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.IncrementXpRequest;
import com.fenvenor.heartsonline.network.request.UpdateUserRequest;
import com.fenvenor.heartsonline.network.response.AchievementResponse;
import com.fenvenor.heartsonline.network.response.CreateUserResponse;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.network.response.GetDeviceUserResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.JoinRoomResponse;
import com.fenvenor.heartsonline.network.response.UpdateUserResponse;
import com.fenvenor.heartsonline.ui.ACRooms;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.ui.profile.FRAchievements;
import com.fenvenor.heartsonline.ui.tournament.ACTournamentSelection;
import com.fenvenor.heartsonline.util.AnimationType;
import com.fenvenor.heartsonline.util.FriendUtil;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Receives user-detail results from ApiCallbacks.getUserDetail through UserDetailListener. It also
 * acts as the listener for the MAX rewarded ad, so the onAd* overrides near the end of the class
 * belong to the rewarded ad and not the interstitial, which has its own listener.
 */
public class ACHome extends BaseActivity implements UserDetailListener, MaxRewardedAdListener {

    private RelativeLayout rootLayout;
    private LinearLayout buttonLayout;
    private ImageView logoImage;
    private TextView fuzzyText;
    private Button facebookButton;
    private LoginButton nativeFacebookButton;
    private UserModel deviceUser;
    private AlertDialog warningDialog;
    /**
     * Only one permission is requested, so checkFacebookPermissions treats fewer than one granted
     * permission as missing.
     */
    private List<String> facebookReadPermissions = Arrays.asList("public_profile");
    /**
     * Set by the non-tournament connect and disconnect events. joinRoom refuses to send a room
     * request while this is false.
     */
    private boolean isConnected = true;
    /**
     * Gate for connectToRoomListener. It becomes false once a game is launched, so further join
     * responses are dropped until the 2000 ms re-enable fires.
     */
    private boolean joinRoomEnabled = true;
    /**
     * Limits the main-screen interstitial to one per activity instance. It is reset in onCreate
     * and set by enterHomeScreen or showMainScreenAd.
     */
    private boolean interstitialShown = false;
    /**
     * Debounce flag for joinRoom. A second tap within 2000 ms of the first is ignored.
     */
    private boolean joinRoomBusy = false;
    private InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Exponent for the interstitial retry backoff. It rises on each failed load and returns to 0
     * on a successful load.
     */
    private int adLoadRetryCount;
    /**
     * Handles the server's room-join reply for both random and token joins sent by joinRoom. On
     * success it opens ACGame with the room and this player's seat data. Otherwise it hides
     * progress and shows the join error toast.
     */
    private Emitter.Listener connectToRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks do not arrive on the main thread, and this handler starts an
            // activity and shows toasts, so all work is posted to the UI thread.
            ACHome.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.logWarning(className, "JoinRoomResponse");
                    JoinRoomResponse responseModel = null;
                    try {
                        // The payload in args[0] is a gzip-compressed string. Only
                        // JsonSyntaxException is caught, and in that case responseModel stays null
                        // and the error branch below runs.
                        String buffer = CompressionUtil.decompressGzipString(args[0].toString(), null);
                        responseModel = App.getInstance().getGson().fromJson(buffer, JoinRoomResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // While the gate is closed, the response is dropped outright: progress is not
                    // hidden and no toast is shown.
                    if (!joinRoomEnabled) {
                        return;
                    }

                    // This re-enable is posted for every accepted response, before the success
                    // check. A successful launch at t=0 therefore reopens the gate at t=2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            joinRoomEnabled = true;
                        }
                    }, 2000);
                    if (responseModel != null && responseModel.getRoom() != null && responseModel.getStatusCode() == StatusCodes.SUCCESS) {
                        RoomModel roomModel = responseModel.getRoom();
                        BaseUserModel me = null;
                        // Finds this device's seat by matching the app user id against each user
                        // in the room. The first match wins.
                        for (int i = 0; i < responseModel.getRoom().getUsers().size(); i++) {
                            if (App.getInstance().getAppUserId().equals(responseModel.getRoom().getUsers().get(i).getUserId())) {
                                me = responseModel.getRoom().getUsers().get(i);
                                break;
                            }
                        }
                        // The game opens only when this user is actually in the returned room. A
                        // room without them is treated the same as a failed join.
                        if (me != null) {
                            joinRoomEnabled = false;
                            App.logWarning(className, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                            Intent gameIntent = new Intent(ACHome.this, ACGame.class);
                            gameIntent.putExtra("room", roomModel);
                            gameIntent.putExtra("name", me.getName());
                            gameIntent.putExtra("turn", me.getTurn());
                            gameIntent.putExtra("me", me);
                            // Request code 9001 makes onActivityResult show achievement feedback
                            // or the rate dialog after the game, then refresh the user.
                            startActivityForResult(gameIntent, 9001);
                            onRequestsFinished();
                        } else {
                            onRequestsFinished();
                            showToast(ACHome.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        }
                    } else {
                        onRequestsFinished();
                        showToast(ACHome.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };
    /**
     * Throttles error toasts to at most one per 1500 ms window.
     */
    private boolean errorHandlingEnabled = true;
    /**
     * Handles error replies pushed on the socket's error event while this screen's listeners are
     * registered.
     */
    private Emitter.Listener errorStateListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            ACHome.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.logWarning(className, "ErrorResponse");
                    ErrorResponse responseModel = null;
                    try {
                        String buffer = CompressionUtil.decompressGzipString(args[0].toString(), null);

                        responseModel = App.getInstance().getGson().fromJson(buffer, ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is hidden before the throttle check, so it is cleared even when the
                    // toast is suppressed.
                    onRequestsFinished();
                    if (!errorHandlingEnabled) {
                        return;
                    }
                    errorHandlingEnabled = false;
                    if (responseModel != null) {
                        App.logDebug(className, "ErrorResponse " + responseModel.getStatusCode());
                        if (responseModel.getMessage() != null) {
                            showToast(ACHome.this, responseModel.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                    // Reopens the throttle 1500 ms after the first error. Errors that arrive in
                    // the meantime hide progress only.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorHandlingEnabled = true;
                        }
                    }, 1500);
                }
            });
        }
    };
    /**
     * Both MAX ads are created inside the AppLovin init callback, so they are null until the SDK
     * finishes. Every use checks for null.
     */
    protected MaxInterstitialAd maxInterstitialAd;
    protected MaxRewardedAd maxRewardedAd;

    /**
     * Set to 5 in onUserRewarded and read in onAdHidden, which shows the reward toast only when
     * the value is above zero, then clears it.
     */
    private int rewardPoints = 0;
    private CallbackManager callbackManager;
    /**
     * Debounce flag for openTournamentSelection, cleared 2000 ms after each accepted tap.
     */
    private boolean tournamentBusy = false;

    @Override
    public int getLayoutId() {
        return R.layout.ac_home;
    }

    /**
     * Acts only when a Facebook token exists. If fewer permissions were granted than requested,
     * and this has not happened before, it wipes the local user, the cached lists and the socket,
     * then logs out of Facebook. The flag is written in both branches, so the wipe happens at most
     * once per install, and never if the first check finds enough permissions.
     */
    private void checkFacebookPermissions() {
        if (AccessToken.getCurrentAccessToken() != null) {
            Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
            if (grantedPermissions == null || grantedPermissions.size() < facebookReadPermissions.size()) {
                if (!Preferences.getBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, false)) {
                    Preferences.putBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, true);
                    App.getInstance().saveUser(null);
                    App.getInstance().saveRankList(null);
                    App.getInstance().disconnectSocket();
                    Preferences.removeKey(Preferences.Keys.USER);
                    Preferences.removeKey(Preferences.Keys.USER_ID);
                    // Removes every stored key whose name starts with one of these enum names,
                    // clearing the per-user caches and settings.
                    Preferences.removeByPrefixes(new String[]{Preferences.Keys.RANK_LIST.name(), Preferences.Keys.FRIEND.name(), Preferences.Keys.FRIEND_UPDATE.name(),
                            Preferences.Keys.KOZ_KESILMELI.name(), Preferences.Keys.SOUND_EFFECT.name(), Preferences.Keys.VIBRATE.name(), Preferences.Keys.STRIKE_COUNT.name()});
                    NotificationUtil.clearInstance();
                    FriendUtil.clearInstance();
                    MessageUtil.clearInstance();
                    LoginManager.getInstance().logOut();
                }
            } else {
                Preferences.putBoolean(Preferences.Keys.IS_FACEBOOK_PERMISSIONS_SHOWED, true);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialShown = false;
        // A missing or different stored marker, which includes a first run, clears the saved user
        // and Facebook login. The marker is then written, so the reset runs once per install.
        if (!TextUtils.equals(Preferences.getString(Preferences.Keys.VERSION), "1.0.0")) {
            App.getInstance().saveUser(null);
            Preferences.removeKey(Preferences.Keys.USER);
            Preferences.removeKey(Preferences.Keys.USER_ID);
            LoginManager.getInstance().logOut();
            Preferences.putString(Preferences.Keys.VERSION, "1.0.0");
        }

        Log.i("INITIALISE AD", "Admob onSdkInitializing");

        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(this);

        appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                .setEnabled(true);

        appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                .setPrivacyPolicyUri(Uri.parse("https://play.google.com/store/apps/details?id=com.example.heartsgame"));

        Log.i("INITIALISE AD", "Applovin onSdkInitializing");
        // The mediation provider is set on the instance that carries the custom settings before
        // initializeSdk starts.
        AppLovinSdk.getInstance(appLovinSdkSettings, this).setMediationProvider("max");
        // Ad objects are built only after the SDK reports it is initialized. Until then
        // maxInterstitialAd and maxRewardedAd are null, which the show paths allow for.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Log.i("INITIALISE AD", "Applovin onSdkInitialized");
                try {
                    AppLovinPrivacySettings.setIsAgeRestrictedUser( false, ACHome.this );
                    AppLovinSdk.getInstance( ACHome.this ).getSettings().setMuted(true);

                    // AppsFlyer setup has its own try, so a failure there does not stop the MAX
                    // ads below from being created.
                    try {
                        AppsFlyerLib.getInstance().setAndroidIdData(((App) getApplication()).getAppUserId());
                        AppsFlyerLib.getInstance().setCollectIMEI( false );
                        AppsFlyerLib.getInstance().init( getString(R.string.appsflyer_id) , null, ACHome.this );
                        AppsFlyerLib.getInstance().sendPushNotificationData(ACHome.this);
                        AppsFlyerLib.getInstance().start(ACHome.this );
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }

                    // The rewarded ad is initialized before it is loaded because loadRewardedAd
                    // calls maxRewardedAd directly.
                    maxInterstitialAd = new MaxInterstitialAd(getString(R.string.max_main_screen_ad_id), ACHome.this);
                    loadMaxInterstitialAd();
                    initRewardedAd();
                    loadRewardedAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The Facebook interstitial is created and loaded right away, independent of the AppLovin
        // callback.
        initFacebookAd();
        loadFacebookAd();
        sendConnectionStatus();
        // Covers a launch from a notification. onResume handles the NOTIFICATION_ACTION case
        // again, and the extras removed inside prevent a second dialog.
        handleNotificationIntent(getIntent().getExtras());

        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        initRemoteConfig();

        // Created before initFacebookLogin registers with it. onActivityResult forwards every
        // result to it so Facebook login can complete.
        callbackManager = CallbackManager.Factory.create();
        rootLayout = findViewById(R.id.rlRoot);
        fuzzyText = findViewById(R.id.tvFuzzy);
        logoImage = findViewById(R.id.imLogo);
        buttonLayout = findViewById(R.id.llButton);
        nativeFacebookButton = findViewById(R.id.btnNativeFacebook);
        facebookButton = findViewById(R.id.btnFacebook);
        nativeFacebookButton.setReadPermissions(facebookReadPermissions);
        // The styled button only forwards its click to the hidden native LoginButton, which owns
        // the permissions and callback.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeFacebookButton.performClick();
            }
        });
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(ACHome.this);
        // Starts the Google chain: isAuthenticated, then signIn, then getCurrentPlayer, then
        // handlePlayerResult.
        findViewById(R.id.btnGoogle).setOnClickListener((view) -> {
                    checkGoogleAuthentication(gamesSignInClient, view);
                }
        );

        // Runs before the profile load, so a permission wipe takes effect before the saved user is
        // read.
        checkFacebookPermissions();
        // On recreation the splash views are removed at once. No profile load runs and no guest
        // handler is set, so the screen relies on the fragment manager's restored fragments.
        if (savedInstanceState != null) {
            logoImage.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            fuzzyText.setVisibility(View.GONE);
            rootLayout.removeView(logoImage);
            rootLayout.removeView(buttonLayout);
            rootLayout.removeView(fuzzyText);
        } else {
            // Online, the saved or device user is looked up. Offline, the retry dialog loops until
            // a connection exists.
            if (NetworkUtil.isConnected(this)) {
                loadUserProfile();
            } else {
                showConnectionWarning();
            }

            logoImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The logo shrinks to 80% and rises by a third of its height. Integer division
                    // truncates, so a height of 301 gives -301/3 = -100 pixels.
                    logoImage.animate().setInterpolator(new FastOutSlowInInterpolator()).scaleX(0.8f).scaleY(0.8f).setDuration(500).translationY(-logoImage.getHeight() / 3).start();
                }
            }, 500);

            // Three cases: a saved user enters directly, a known device user is updated, and
            // otherwise a new guest is created.
            findViewById(R.id.btnGuest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.getInstance().getAppUser() == null) {
                        if (deviceUser != null) {
                            // user is the same object as deviceUser, so these setters change
                            // deviceUser itself. The avatar URL is cleared and the current FCM
                            // token is attached.
                            UserModel user = deviceUser;
                            user.setName(deviceUser.getName());
                            user.setFirebaseId(App.getInstance().getFcmToken());
                            user.setAvatarUrl("");
                            user.setAvatarIndex(deviceUser.getAvatarIndex());

                            UpdateUserRequest request = new UpdateUserRequest();
                            request.setUser(user);

                            // On success the returned user is saved and the home screen opens. On
                            // failure only a toast is shown, and the buttons stay visible for
                            // another try.
                            ApiCallbacks.updateUser(request, new UpdateUserListener() {
                                @Override
                                public void onUserUpdated(UpdateUserResponse response) {
                                    App.logWarning("ACHOME", "UpdateUserResponse");
                                    App.getInstance().saveUser(response.getUser());
                                    enterHomeScreen();
                                }

                                @Override
                                public void onError() {
                                    showToast(ACHome.this, getString(R.string.checkAndTryConnection), Toast.LENGTH_LONG);
                                }
                            });
                        } else {
                            String uuid = App.getInstance().getAppUserId();
                            String userName;
                            // The guest name uses the last 7 characters of the id. An id of 13
                            // characters gives substring(6, 13), and "abcdef1234567" becomes
                            // "Guest-1234567". Ids of 7 characters or fewer are used whole.
                            if (uuid.length() > 7) {
                                userName = "Guest-" + uuid.substring(uuid.length() - 7, uuid.length());
                            } else {
                                userName = "Guest-" + uuid;
                            }
                            CreateUserRequest request = new CreateUserRequest();
                            UserModel user = new UserModel();
                            user.setName(userName);
                            user.setUserId(uuid);
                            user.setFirebaseId(App.getInstance().getFcmToken());
                            user.setAvatarUrl("");
                            user.setAvatarIndex(0);
                            request.setUser(user);
                            // The reply arrives as a CreateUserResponse through the @Subscribe
                            // onResponse handler, which saves the user and enters the home screen.
                            sendRequest(request);
                        }
                    } else {
                        enterHomeScreen();
                    }
                }
            });
        }
        // Registered on both fresh and recreated starts, so a login result can always reach the
        // callback.
        initFacebookLogin();
    }

    /**
     * One rewarded instance per ad unit id, with this activity as its listener. If creation fails
     * the error is swallowed and maxRewardedAd may stay null.
     */
    private void initRewardedAd() {
        try {
            maxRewardedAd = MaxRewardedAd.getInstance(getString(R.string.max_rewarded_video_ad_id), this);
            maxRewardedAd.setListener(this);
        } catch (Exception e) {

        }
    }

    private void checkGoogleAuthentication(GamesSignInClient gamesSignInClient, View view) {
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> fetchGooglePlayer(gamesSignInClient, isAuthenticatedTask));
    }

    /**
     * getResult rethrows a task failure as ApiException. The player id is stored as both userId
     * and facebookId, with the Facebook flag set, so enterHomeScreen records a Google player under
     * the Facebook login type. The avatar index is set only when there is no image URL.
     */
    private void handlePlayerResult(Task<Player> task) {
        try {
            Player player = task.getResult(ApiException.class);
            String name = player.getDisplayName();
            String id = player.getPlayerId();
            String avatarUrl = player.getHiResImageUrl();

            CreateUserRequest request = new CreateUserRequest();
            UserModel user = new UserModel();
            user.setName(name);
            user.setUserId(id);
            user.setFacebookId(id);
            user.setFirebaseId(App.getInstance().getFcmToken());
            if (avatarUrl == null) {
                user.setAvatarUrl("");
                user.setAvatarIndex(0);
            } else {
                user.setAvatarUrl(avatarUrl);
            }
            user.setFacebookUser(true);
            request.setUser(user);

            sendRequest(request);
        } catch (ApiException exception) {
            // A failed sign-in or player lookup only shows the status code. No request is sent and
            // the buttons stay as they are.
            String msg = "signInResult:failed code=" + exception.getStatusCode();
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A minimum fetch interval of 0 makes every start fetch fresh values. The activity-scoped
     * success listener copies each value into AppPreferences, where the ad and main-screen logic
     * read it.
     */
    private void initRemoteConfig() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build();
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(this, new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    App.logDebug("FIREBASE", "onSuccess");
                    try {
                        long showNativeAd = FirebaseRemoteConfig.getInstance().getLong("showNativeAd");
                        // Each long is narrowed through its string form, so 3 becomes "3" and then
                        // 3. A value outside the int range throws, the catch below swallows it,
                        // and every key after it is skipped.
                        AppPreferences.setShowNativeAd(ACHome.this, Integer.parseInt("" + showNativeAd));

                        long adShowMinutes = FirebaseRemoteConfig.getInstance().getLong("adShowMinutes");
                        AppPreferences.setAdShowMinutes(ACHome.this, Integer.parseInt("" + adShowMinutes));

                        long adShowType = FirebaseRemoteConfig.getInstance().getLong("adShowType");
                        AppPreferences.setAdShowType(ACHome.this, Integer.parseInt("" + adShowType));

                        // Read by showMainScreenAd: 2 means MAX first, 3 means MAX then AdMob, 0
                        // means AdMob first, and anything else means Facebook first.
                        long mainScreenAdShowType = FirebaseRemoteConfig.getInstance().getLong("mainScreenAdShowType");
                        AppPreferences.setMainScreenAdShowType(ACHome.this, Integer.parseInt("" + mainScreenAdShowType));

                        long adShowCountInGame = FirebaseRemoteConfig.getInstance().getLong("adShowCount");
                        AppPreferences.setAdShowCountInGame(ACHome.this, Integer.parseInt("" + adShowCountInGame));

                        long shouldShowAdmobNativeFirst = FirebaseRemoteConfig.getInstance().getLong("showAdmobNativeFirst");
                        AppPreferences.setShowAdmobNativeFirst(ACHome.this, Integer.parseInt("" + shouldShowAdmobNativeFirst));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void initFacebookAd() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_main_screen_ad_id));
    }

    private void fetchGooglePlayer(GamesSignInClient gamesSignInClient, Task<AuthenticationResult> isAuthenticatedTask) {
        // Sign-in is started regardless of the authentication result; the current player is
        // requested once it completes
        PlayersClient playersClient = PlayGames.getPlayersClient(this);
        // Completion listeners run whether each task succeeds or fails. A failure reaches
        // handlePlayerResult through task.getResult.
        gamesSignInClient.signIn().addOnCompleteListener(signInTask -> playersClient.getCurrentPlayer().addOnCompleteListener(task -> handlePlayerResult(task)));
    }

    private void initFacebookLogin() {
        // A successful login triggers a Graph "me" request, and its JSON becomes a
        // CreateUserRequest. The display name is first and last name joined by a space, and the
        // Facebook id serves as both userId and facebookId.
        nativeFacebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginResult != null) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (response != null) {
                                        Log.e("LoginActivity", response.toString());
                                    }
                                    if (object != null) {
                                        try {
                                            String name, surname, id;
                                            name = object.getString("first_name");
                                            surname = object.getString("last_name");
                                            id = object.getString("id");
                                            String avatarUrl = "";
                                            try {
                                                // The picture is optional. When picture.data.url is
                                                // missing, the empty avatarUrl is kept and the user
                                                // is still created.
                                                avatarUrl = object.getJSONObject("picture").getJSONObject("data").get("url").toString();
                                            } catch (Exception e) {

                                            }
                                            CreateUserRequest request = new CreateUserRequest();
                                            UserModel user = new UserModel();
                                            user.setName(name + " " + surname);
                                            user.setUserId(id);
                                            user.setFacebookId(id);
                                            user.setFirebaseId(App.getInstance().getFcmToken());
                                            user.setAvatarUrl(avatarUrl);
                                            request.setUser(user);
                                            sendRequest(request);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // These fields match the keys read in onCompleted. picture.type(large) is what
                    // makes picture.data.url present.
                    parameters.putString("fields", "id, first_name, last_name, picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                // A login error clears the saved user and ids, so the next start treats this
                // device as signed out.
                App.getInstance().saveUser(null);
                Preferences.removeKey(Preferences.Keys.USER);
                Preferences.removeKey(Preferences.Keys.USER_ID);
                Log.e("Facebook", exception.getMessage());
            }
        });
    }

    /**
     * Called at startup and from onAdHidden to prepare the next video. Unlike the other loaders, a
     * failure here is rethrown unchecked instead of being swallowed.
     */
    private void loadRewardedAd() {
        try {
            maxRewardedAd.loadAd();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void openStoreRating() {
        if (getPackageName() != null) {
            String packageName = getPackageName();
            try {
                // Tries the Play Store app first and falls back to the web page when no app
                // handles the market scheme. Code 8999 makes onActivityResult show the 200 XP
                // toast.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), 8999);
            } catch (ActivityNotFoundException anfe) {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 8999);
            }
        }
    }

    /**
     * The nested tries catch both Exception and Error from the ad SDK, so a load failure never
     * ends onCreate.
     */
    private void loadFacebookAd() {
        try {
            try {
                facebookInterstitialAd.loadAd();
                App.logWarning(className, "Facebook Main Screen Ad Load");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the main-screen interstitial and retries failed loads with exponential backoff.
     */
    private void loadMaxInterstitialAd() {
        try {
            if (maxInterstitialAd != null) {
                maxInterstitialAd.loadAd();
                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        Log.d("MAX ADS", "onAdLoaded");
                        adLoadRetryCount = 0;
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        Log.d("MAX ADS", "onAdDisplayed");
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError maxError) {
                        if (maxError != null) {
                            Log.d("MAX ADS", "onAdLoadFailed " + maxError.getCode());
                        }
                        adLoadRetryCount += 1;
                        // The delay is 2 to the power of min(6, retries) seconds. The first
                        // failure waits 2 s, the second 4 s, and the sixth and later failures wait
                        // 64 s each.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adLoadRetryCount)));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry reuses the same ad object, so this listener stays
                                // attached and keeps counting failures.
                                maxInterstitialAd.loadAd();
                            }
                        }, delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one analytics event at startup recording whether the device is online.
     */
    private void sendConnectionStatus() {
        String connectionStatus;
        if (NetworkUtil.isConnected(this)) {
            connectionStatus = "Has Connection";
        } else {
            connectionStatus = "No Connection";
        }
        try {
            App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Connection Status")
                    .setAction("Internet Connection")
                    .setLabel(connectionStatus)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter is incremented even when no network has an ad ready. AdMob is tried whenever its
     * object exists, while Facebook and MAX must report a loaded ad.
     */
    private void showInterstitialAdmobFirst() {
        try {
            try {
                App.getInstance().incrementCounter();
                if (admobInterstitialAd != null) {
                    admobInterstitialAd.show(ACHome.this);
                    App.logWarning(className, "Admob Main Screen Ad Show");
                } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                    App.logWarning(className, "Facebook Main Screen Ad Show");
                } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                    App.logWarning(className, "MAX Main Screen Ad Show");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showInterstitialAdmobFirst, but Facebook is tried first, then AdMob, then MAX.
     */
    private void showInterstitialFacebookFirst() {
        try {
            try {
                App.getInstance().incrementCounter();

                if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                    App.logWarning(className, "Facebook Main Screen Ad Show");
                } else if (admobInterstitialAd != null) {
                    admobInterstitialAd.show(ACHome.this);
                    App.logWarning(className, "Admob Main Screen Ad Show");
                } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                    App.logWarning(className, "MAX Main Screen Ad Show");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves from login to the home fragment. The socket is disconnected and reconnected for the
     * current user, the cached messages, notifications and friends are cleared, and this screen's
     * two socket listeners are registered. After a 4000 ms delay the logo and buttons slide away
     * over 500 ms, and when the button animation ends the splash views are replaced by FRHome.
     */
    private void enterHomeScreen() {
        App.getInstance().disconnectSocket();
        App.getInstance().connectSocket();
        MessageUtil.clearInstance();
        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        // Registered right after the new connection is made, so join and error replies for this
        // session reach this activity.
        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorStateListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
        App.logWarning(className, "Socket Listeners on");
        showProgress();
        logoImage.animate().setInterpolator(new AnticipateInterpolator()).translationY(-1000).setDuration(500).setStartDelay(4000).start();
        buttonLayout.animate().setInterpolator(new AnticipateInterpolator()).translationY(1000).setDuration(500).
                setStartDelay(4000).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Progress is hidden when the slide-out starts, about 4 s after
                        // showProgress above.
                        onRequestsFinished();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FragmentTransition fragmentTransition = new FragmentTransition.Builder(FRHome.newInstance())
                                .setAddToBackStack(false)
                                .setAnimationType(AnimationType.ENTER_WITH_ALPHA)
                                .setTag("HomeFragment")
                                .setContainerId(rootLayout.getId()).build();
                        showFragment(fragmentTransition);
                        logoImage.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        fuzzyText.setVisibility(View.GONE);
                        rootLayout.removeView(logoImage);
                        rootLayout.removeView(buttonLayout);
                        rootLayout.removeView(fuzzyText);
                        // The MAX interstitial appears only when no invited room is pending and
                        // the app has started more than 3 times. Setting interstitialShown keeps
                        // showMainScreenAd from showing another one later.
                        if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN)) && AppPreferences.getAppStartCount(ACHome.this) > 3) {
                            if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                                App.getInstance().incrementCounter();
                                maxInterstitialAd.showAd();
                                App.logWarning(className, "MAX Main Screen Ad Show");
                                interstitialShown = true;
                            }
                        }
                        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
                        if (currentFragment != null && currentFragment.isAdded()) {
                            // The badge reflects whether the video is ready at this moment. If it
                            // loads later, onAdLoaded turns the badge on.
                            if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                                ((FRHome) currentFragment).setRewardedAdBadgeVisible(true);
                            } else {
                                ((FRHome) currentFragment).setRewardedAdBadgeVisible(false);
                            }
                        }
                    }
                }).start();
        if (App.getInstance().getAppUser() != null) {
            // A null or empty facebookId counts as a guest login. Google Play players have
            // facebookId set, so they are recorded under the Facebook label.
            if (App.getInstance().getAppUser().getFacebookId() == null || App.getInstance().getAppUser().getFacebookId().equals("")) {
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Login")
                        .setAction("Login Type")
                        .setLabel("Guest")
                        .build());
                Bundle bundle = new Bundle();
                bundle.putString("login_type", "guest");
                FirebaseAnalytics.getInstance(this).logEvent("guest_login", bundle);
            } else {
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Login")
                        .setAction("Login Type")
                        .setLabel("Facebook")
                        .build());
                Bundle bundle = new Bundle();
                bundle.putString("login_type", "facebook");
                FirebaseAnalytics.getInstance(this).logEvent("facebook_login", bundle);
            }
        }
    }

    /**
     * The dialog is built once and reused. Retry checks the network again and, if still offline,
     * calls this method again, where isShowing prevents a second show.
     */
    private void showConnectionWarning() {
        if (warningDialog == null) {
            warningDialog = new AlertDialog(this, getString(R.string.warning), getString(R.string.checkAndTryConnection),
                    new AlertDialog.NeutralCallback() {
                        @Override
                        public void onClick() {
                            if (NetworkUtil.isConnected(ACHome.this)) {
                                loadUserProfile();
                            } else {
                                showConnectionWarning();
                            }
                        }
                    }, getString(R.string.tryAgain));
        }
        try {
            if (!warningDialog.isShowing()) {
                warningDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when all four notification extras are present. A GENERAL type with subtype "1", a
     * non-empty link and button text opens a dialog that launches the link. The title and text
     * extras are then removed whenever extras exist, so the same intent reaching onResume fails
     * the four-extra check.
     */
    private void handleNotificationIntent(Bundle extras) {
        if (extras != null) {
            if (extras.getString("notificationText") != null && extras.getString("notificationTitle") != null && extras.getString("subType") != null && extras.getString("type") != null) {
                // The type extra must be a numeric string, because it is parsed to an int before
                // NotificationType.parse.
                NotificationType notificationType = NotificationType.parse(Integer.parseInt(extras.getString("type")));
                String notificationSubType = extras.getString("subType");
                if (notificationType == NotificationType.GENERAL) {
                    if (notificationSubType.equals("1")) {
                        String title = extras.getString("notificationTitle");
                        String message = extras.getString("notificationText");
                        String actionLink = extras.getString("actionLink");
                        String actionButton = extras.getString("positiveButtonText");
                        if (actionLink != null && !actionLink.equals("") && actionButton != null) {
                            AlertDialog goToLinkDialog = new AlertDialog(this, title, message, new AlertDialog.PositiveCallback() {
                                @Override
                                public void onClick() {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionLink)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, actionButton, new AlertDialog.NegativeCallback() {
                                @Override
                                public void onClick() {

                                }
                            }, getString(R.string.cancel));
                            try {
                                goToLinkDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            try {
                getIntent().removeExtra("notificationText");
                getIntent().removeExtra("notificationTitle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shown at most once per install, because the flag is set before the dialog opens, and only
     * after more than 8 app starts. Choosing yes opens the store, then 500 ms later asks the
     * server for 200 XP whether or not the user actually rates.
     */
    private void showRewardXpDialog() {
        if (!AppPreferences.isRewardedRatePopupShown(this) && AppPreferences.getAppStartCount(this) > 8) {
            AppPreferences.setRewardedRatePopupShown(this, true);
            Dialog rewardDialog = new AlertDialog(this, getString(R.string.win200Xp), getString(R.string.rate200XpWinMessage),
                    new AlertDialog.PositiveCallback() {
                        @Override
                        public void onClick() {
                            openStoreRating();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    IncrementXpRequest request = new IncrementXpRequest();
                                    request.setAsync(true);
                                    request.setUserId(App.getInstance().getAppUserId());
                                    request.setXp(200);
                                    sendRequest(request);
                                }
                            }, 500);
                        }
                    }, getString(R.string.yes), new AlertDialog.NegativeCallback() {
                @Override
                public void onClick() {

                }
            }, getString(R.string.no));
            try {
                rewardDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A saved user is refreshed through ApiCallbacks, and the result comes back to
     * onUserDetailLoaded or onError. Without one, the device user is looked up and the reply
     * arrives as a GetDeviceUserResponse or an ErrorResponse on the bus.
     */
    private void loadUserProfile() {
        if (App.getInstance().getAppUser() != null) {
            GetUserDetailRequest request = new GetUserDetailRequest();
            request.setThisMe(true);
            request.setUser(App.getInstance().getAppUser());
            ApiCallbacks.getUserDetail(request, this);
        } else {
            GetDeviceUserRequest request = new GetDeviceUserRequest();
            UserModel user = new UserModel();
            user.setUserId(App.getInstance().getAppUserId());
            request.setUser(user);
            sendRequest(request);
        }
    }

    public MaxRewardedAd getMaxRewardedAd() {
        return maxRewardedAd;
    }

    /**
     * The listeners come off so the next screen can handle room and error events. The 9002 result
     * puts them back.
     */
    public void openProfile() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorStateListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
        Intent gameIntent = new Intent(this, ACProfile.class);
        startActivityForResult(gameIntent, 9002);
    }

    @Override
    public void onUserDetailLoaded(GetUserDetailResponse response) {
        App.logWarning("ACHOME", "GetUserDetailResponse");
        App.getInstance().saveUser(response.getUser());
        if (response.getUser() == null || TextUtils.isEmpty(response.getUser().getFacebookId())) {
            if (response.getUser() != null && response.getUser().getName() != null) {
                TextView name = findViewById(R.id.btnGuest);
                name.setText(response.getUser().getName());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }, 600);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHomeScreen();
                }
            }, 500);
        }
    }

    /**
     * Sends a random-room request when the token is empty, or a request for the given room
     * otherwise. The reply is handled by connectToRoomListener. The busy flag is set before the
     * connection checks, so a tap that fails those checks still blocks further taps for 2000 ms.
     */
    public void joinRoom(String roomToken) {
        if (!joinRoomBusy) {
            joinRoomBusy = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinRoomBusy = false;
                }
            }, 2000);

            if (!NetworkUtil.isConnected(this)) {
                showToast(this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                return;
            }

            if (isConnected) {
                UserModel user = App.getInstance().getAppUser();
                if (user != null) {
                    showProgress();
                    App.logWarning(className, "JoinRoomResponse " + user.getName() + " " + user.getUserId() + " " + user.getTurn());
                    if (TextUtils.isEmpty(roomToken)) {
                        RoomStateModel room = new RoomStateModel();
                        room.setUser(user);
                        sendRequest(Method.CONNECT_TO_RANDOM_ROOM, room);
                        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Room Functions")
                                .setAction("Sit Functions")
                                .setLabel("Random Room from ACHome")
                                .build());
                    } else {
                        // Resets the turn on the shared app user object before it is sent with the
                        // room token.
                        user.setTurn(0);
                        RoomStateModel room = new RoomStateModel();
                        room.setUser(user);
                        room.setRoomToken(roomToken);
                        sendRequest(Method.CONNECT_TO_ROOM, room);
                        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Room Functions")
                                .setAction("Sit Functions")
                                .setLabel("Game with friend from ACHome")
                                .build());
                    }
                } else {
                    showToast(this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                }
            } else {
                showToast(this, getString(R.string.noConnection), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onError() {
        App.getInstance().saveUser(null);
        LoginManager.getInstance().logOut();
        Preferences.putString(Preferences.Keys.USER, "");
        buttonLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    /**
     * Runs at most once per activity instance and only after more than 3 app starts. The flag is
     * set before any network is tried, so if none has an ad ready this instance does not try
     * again.
     */
    public void showMainScreenAd() {
        if (interstitialShown) {
            return;
        }
        if (AppPreferences.getAppStartCount(this) > 3) {
            interstitialShown = true;
            if (AppPreferences.getMainScreenAdShowType(this) == 2) {
                showInterstitialMaxFirst();
            } else if (AppPreferences.getMainScreenAdShowType(this) == 3) {
                showInterstitialMaxThenAdmob();
            } else if (AppPreferences.getMainScreenAdShowType(this) == 0) {
                showInterstitialAdmobFirst();
            } else {
                showInterstitialFacebookFirst();
            }
        }
    }

    /**
     * Tries MAX first, then Facebook, then AdMob. The counter is incremented even when nothing is
     * shown.
     */
    public void showInterstitialMaxFirst() {
        try {
            try {
                App.getInstance().incrementCounter();
                if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                    App.logWarning(className, "MAX Main Screen Ad Show");
                } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                    App.logWarning(className, "Facebook Main Screen Ad Show");
                } else if (admobInterstitialAd != null) {
                    admobInterstitialAd.show(ACHome.this);
                    App.logWarning(className, "Admob Main Screen Ad Show");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries MAX first, then AdMob, then Facebook. Only the first available network is shown.
     */
    public void showInterstitialMaxThenAdmob() {
        try {
            try {
                App.getInstance().incrementCounter();
                if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                    App.logWarning(className, "MAX Main Screen Ad Show");
                } else if (admobInterstitialAd != null) {
                    admobInterstitialAd.show(ACHome.this);
                    App.logWarning(className, "Admob Main Screen Ad Show");
                } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
                    facebookInterstitialAd.show();
                    App.logWarning(className, "Facebook Main Screen Ad Show");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the video only when MAX reports it ready. Otherwise a load-error toast explains why
     * nothing happened.
     */
    public void showRewardedAd() {
        try {
            if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                maxRewardedAd.showAd();
            } else {
                showToast(ACHome.this, getString(R.string.video_ad_load_error), 2);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (requestCode == 9001) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Feedback after a game, in order of preference: a balloon for a newly
                    // unlocked achievement, otherwise a dialog for a progress achievement,
                    // otherwise the one-time rate-for-XP dialog.
                    AchievementModel achievement = (AchievementModel) bundle.getSerializable("achievementModel");
                    if (achievement != null) {
                        AchievementBalloon balloon = new AchievementBalloon(this);
                        balloon.show(achievement);
                    } else {
                        AchievementModel progressAchievement = (AchievementModel) bundle.getSerializable("progressAchievementModel");
                        if (progressAchievement != null) {
                            if (TextUtils.isEmpty(progressAchievement.getTitle())) {
                                // Missing text is filled from the FRAchievements arrays indexed by
                                // the achievement id, so the id must be a valid index into those
                                // arrays and into the drawable array.
                                progressAchievement.setTitle(FRAchievements.achievementTitles[progressAchievement.getId()]);
                            }
                            if (TextUtils.isEmpty(progressAchievement.getSubtitle())) {
                                progressAchievement.setSubtitle(FRAchievements.achievementSubtitles[progressAchievement.getId()]);
                            }
                            TypedArray array = getResources().obtainTypedArray(R.array.achievement_active);
                            // getResourceId returns 0 when the entry has no resource. The typed
                            // array is recycled right after the read.
                            int resId = array.getResourceId(progressAchievement.getId(), 0);
                            array.recycle();
                            progressAchievement.setDrawableActiveId(resId);
                            try {
                                AchievementDialog dialog = new AchievementDialog(this, progressAchievement);
                                dialog.show();
                                App.getInstance().setMessageFlag(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showRewardXpDialog();
                        }
                    }
                } else {
                    showRewardXpDialog();
                }

            } else {
                showRewardXpDialog();
            }
            // One second after any game result, the user is refreshed in the background so XP and
            // achievement changes show on the home screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetUserDetailRequest userDetailRequest = new GetUserDetailRequest();
                    userDetailRequest.setAsync(true);
                    userDetailRequest.setUser(App.getInstance().getAppUser());
                    sendRequest(userDetailRequest);
                }
            }, 1000);
        } else if (requestCode == 8999) {
            showToast(ACHome.this, getString(R.string.youWon200Xp), Toast.LENGTH_SHORT);
        } else if (requestCode == 9002) {
            // Reattaches the listeners that openProfile, openRooms, openRoomDetail or
            // openTournamentSelection removed.
            App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorStateListener);
            App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
            App.logWarning(className, "Socket Listeners on");
        }

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The socket outlives this activity, so its listeners are removed and all three ad objects
        // are destroyed before the activity goes away.
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorStateListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (maxRewardedAd != null) {
            maxRewardedAd.destroy();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onError(ErrorResponse errorResponse) {
        if (errorResponse.getServiceMethod() == ServiceMethod.GET_USER_DETAIL || errorResponse.getServiceMethod() == ServiceMethod.GET_DEVICE_USER) {
            buttonLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }, 600);
        }
    }

    @Subscribe
    public void onEventReceived(ConnectResponseEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "ConnectResponse");
            isConnected = true;
        }
    }

    @Subscribe
    public void onEventReceived(ConnectionErrorEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "ConnectionErrorResponse");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            String notificationAction = getIntent().getAction();
            if (notificationAction != null) {
                if (notificationAction.equals("NOTIFICATION_ACTION")) {
                    handleNotificationIntent(getIntent().getExtras());
                }
            }
        }
    }

    @Subscribe
    public void onResponse(CreateUserResponse response) {
        App.logWarning("ACHOME", "CreateUserResponse");
        App.getInstance().saveUser(response.getUser());
        App.getInstance().setForceUpdate(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterHomeScreen();
            }
        }, 200);
    }

    @Subscribe
    public void onEventReceived(DisconnectResponseEvent event) {
        if (!event.isTournament()) {
            App.logWarning(className, "DisconnectResponse");
            onRequestsFinished();
            isConnected = false;
        }
    }

    @Subscribe
    public void onResponse(GetDeviceUserResponse response) {
        App.logWarning("ACHOME", "GetDeviceUserResponse");
        deviceUser = response.getUser();
        buttonLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        rewardPoints = 5;
        Log.d(className, "The user earned the reward.");
        IncrementXpRequest request = new IncrementXpRequest();
        request.setAsync(true);
        request.setUserId(App.getInstance().getAppUserId());
        request.setXp(rewardPoints);
        sendRequest(request);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
        if (currentFragment != null && currentFragment.isAdded()) {
            ((FRHome) currentFragment).setRewardedAdBadgeVisible(true);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(className, "Ad was dismissed.");
        if (rewardPoints > 0) {
            showToast(ACHome.this, "Tebrikler, " + rewardPoints + " puan kazandınız!", Toast.LENGTH_SHORT);
        }
        rewardPoints = 0;
        Log.d("onRewardedVideoAdClosed", "");
        loadRewardedAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    public void openRoomDetail(RoomModel roomModel) {
        // ACRoomDetail receives the room as a Serializable extra. Its 9002 result reattaches the
        // listeners.
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorStateListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", roomModel);
        Intent intent = new Intent(ACHome.this, ACRoomDetail.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 9002);
    }

    public void openRooms() {
        // Detaches the listeners before opening the room list. 500 ms later this activity tries
        // its once-per-instance main-screen ad.
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorStateListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), connectToRoomListener);
        Intent gameIntent = new Intent(this, ACRooms.class);
        startActivityForResult(gameIntent, 9002);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainScreenAd();
            }
        }, 500);

    }

    /**
     * Debounced for 2000 ms. Unlike the other launchers, off is called with only the event name,
     * which removes every listener on those two events and not just this activity's. The 9002
     * result registers this activity's listeners again.
     */
    public void openTournamentSelection() {
        if (!tournamentBusy) {
            tournamentBusy = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tournamentBusy = false;
                }
            }, 2000);

            if (App.getInstance().getSocket() != null) {
                App.getInstance().getSocket().off(Method.ERROR_STATE.getAction());
                App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction());
                FirebaseCrashlytics.getInstance().log("AcHome showTournamentPage socket listeners off");
            }

            Intent gameIntent = new Intent(this, ACTournamentSelection.class);
            startActivityForResult(gameIntent, 9002);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMainScreenAd();
                }
            }, 500);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Display cutouts exist from API 28, the first level above O_MR1. The left cutout inset is
        // stored on the App and the screen metrics are recalculated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                ((App) getApplication()).systemInset = displayCutout.getSafeInsetLeft();
                ((App) getApplication()).updateScreenMetrics();
            }
        }
    }

    @Subscribe
    public void onResponse(AchievementResponse response) {
        App.logWarning("ACHOME", "AchievementResponse");
        if (response != null && response.getAchievement() != null) {
            AchievementModel achievement = response.getAchievement();
            UserModel activeUser = App.getInstance().getAppUser();
            if (activeUser != null) {
                List<AchievementModel> achievementModels = activeUser.getAchievements();
                if (achievementModels != null) {
                    for (int i = 0; i < achievementModels.size(); i++) {
                        AchievementModel model = achievementModels.get(i);
                        // Only the first entry with the same id is replaced. If no entry matches,
                        // the stored list is left as it is.
                        if (achievement.getId() == model.getId()) {
                            achievementModels.set(i, achievement);
                            activeUser.setAchievements(achievementModels);
                            App.getInstance().saveUser(activeUser);
                            break;
                        }
                    }
                }
                if (response.isAchievementUnlockedNow()) {
                    int unreadAchievementCount = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
                    Preferences.putInt(Preferences.Keys.ACHIEVEMENT_COUNT, unreadAchievementCount + 1);
                    BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment");
                    if (currentFragment != null && currentFragment.isAdded()) {
                        ((FRHome) currentFragment).updateProfileNotificationCount();
                    }
                    if (TextUtils.isEmpty(achievement.getTitle())) {
                        // The achievement id must be a valid index for both the title array and
                        // the achievement_active drawable array.
                        achievement.setTitle(FRAchievements.achievementTitles[achievement.getId()]);
                    }
                    TypedArray array = getResources().obtainTypedArray(R.array.achievement_active);
                    int resId = array.getResourceId(achievement.getId(), 0);
                    array.recycle();
                    achievement.setDrawableActiveId(resId);
                    AchievementBalloon balloon = new AchievementBalloon(this);
                    balloon.show(achievement);
                    GetUserDetailRequest userDetailRequest = new GetUserDetailRequest();
                    userDetailRequest.setAsync(true);
                    userDetailRequest.setUser(App.getInstance().getAppUser());
                    sendRequest(userDetailRequest);
                }
            }
        }
    }
}
