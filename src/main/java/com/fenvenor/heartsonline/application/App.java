/*
 * Holds process-wide state for the game: the signed-in user, cached friends, suggestions and rank
 * list, screen metrics, and two socket.io connections, one to the main server and one to the
 * tournament server. onCreate sets the static instance, starts the SDKs and restores the user from
 * Preferences, and other code reaches everything through getInstance. Cached data is loaded lazily
 * from Preferences as Gson JSON and written back by the save methods, which also stamp the times
 * that the needs…Update checks read. Sockets are built on first get or by an explicit connect
 * call, configured from stored preference values, and every connection event is posted through
 * BusHelper with a boolean that is false for the main socket and true for the tournament socket.
 */
package com.fenvenor.heartsonline.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import app.util.AppPreferences;
import app.util.DateUtils;
import util.LogHandler;
import app.util.NetworkUtil;

import app.ui.base.BusHelper;

import com.facebook.ads.AudienceNetworkAds;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RankResponseModel;
import com.fenvenor.heartsonline.network.model.RawUserModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.util.Preferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.internal.DexBridge;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import events.ConnectResponseEvent;
import events.ConnectingEvent;
import events.ConnectionErrorEvent;
import events.DisconnectResponseEvent;
import events.ReconnectErrorEvent;
import events.ReconnectFailedEvent;
import events.ReconnectEvent;
import events.ReconnectingEvent;
import events.TransportEvent;

public class App extends Application {

    /**
     * The host is read from the server.host system property with a built-in fallback; the main
     * socket uses port 80 and the tournament socket uses the same host on port 8080.
     */
    private static final String SOCKET_URL = "http://" + System.getProperty("server.host", "203.0.113.10") + ":80";
    private static final String TOURNAMENT_SOCKET_URL = "http://" + System.getProperty("server.host", "203.0.113.10") + ":8080";

    public String tag = getClass().getSimpleName();
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static App instance;
    private UserModel user;
    private List<BaseUserModel> friends;
    private List<BaseUserModel> suggestedFriends;
    private RankResponseModel rankList;
    /**
     * Filled in onCreate from the default display; isSmallScreen reads it without a null check, so
     * it must not be called before onCreate.
     */
    public static DisplayMetrics displayMetrics;
    private boolean friendsFlag = false;
    private boolean pendingFlag = false;
    private boolean forceUpdate = false;
    /**
     * Updated by the main socket's connect, disconnect and connect-error listeners; isConnected
     * reports it.
     */
    private boolean connected;
    private boolean tournamentConnected;
    private Class targetClass;
    /**
     * Longer display side minus systemInset, computed by updateScreenMetrics; zero means not
     * computed yet, which makes getScreenSize recompute.
     */
    private int screenSize;
    private int shortSide;
    /**
     * Subtracted from the long side in updateScreenMetrics, so it has to be assigned before that
     * runs for screenSize to include it; it is zero until some caller sets it.
     */
    public int systemInset;
    /**
     * Set by updateScreenMetrics when twice the short side is less than screenSize.
     */
    public static boolean tabletLayout;
    private int counter = 0;
    private boolean messageFlag = false;
    /**
     * Limits reconnectErrorListener to one manual connect() per connection; connectListener clears
     * it.
     */
    private boolean reconnectAttempted = false;
    /**
     * Same one-shot guard for the tournament socket; it is cleared by the main socket's
     * disconnectListener.
     */
    private boolean tournamentReconnectAttempted = false;
    /**
     * True from connectSocket until the first successful connect or the first timeout error, so
     * connectErrorListener reports only the initial attempt's timeout.
     */
    private boolean firstTimeConnect = false;

    private Socket socket;
    private Socket tournamentSocket;

    Activity currentActivity;
    /**
     * Written by FcmTokenFetcher when the token request succeeds; null until then, or for good if
     * the request fails.
     */
    String fcmToken;

    private Gson gson;
    /**
     * Shared by both sockets: each connect method replaces it with fresh options before
     * updateSocketQuery writes the query into it.
     */
    private IO.Options socketOptions;

    /**
     * Reads the installed package's version code for the socket query; any lookup failure is
     * printed and 0 is returned.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static Tracker analyticsTracker;

    public static Tracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public static Tracker getTracker() {
        return analyticsTracker;
    }

    /**
     * Creates the static tracker from the analytics XML resource; getAnalyticsTracker and
     * getTracker both return it, and both return null until onCreate has run this.
     */
    private void initAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analyticsTracker = analytics.newTracker(com.fuzzymobilegames.heartsonline.R.xml.analitics);
        analytics.getLogger().setLogLevel(0);
    }

    /**
     * Is the screen of the app a small screen
     *
     * @return true if the display is narrower than 900 pixels
     */
    public static boolean isSmallScreen() {
        return displayMetrics.widthPixels < 900;
    }

    @Override
    public void onCreate() {
        com.safedk.android.utils.Logger.d("SafeDK|SafeDK: App> Lcom/fenvenor/heartsonline/application/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        instance = this;
        // Resets the in-memory counter and message flag on every process start; neither is
        // persisted.
        counter = 0;
        messageFlag = false;

        clientTimeout = Preferences.getLong(Preferences.Keys.CLIENT_TIMEOUT, 0L);

        // Inicjalizacja Google Play Games Services
        PlayGamesSdk.initialize(this);
        
        // Pobranie FCM token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new FcmTokenFetcher(this));

        // Pobierz model użytkownika
        String userJson = Preferences.getString(Preferences.Keys.USER);
        // If no user is stored, Gson returns null instead of throwing, so user can still be null
        // after this; only malformed JSON falls back to an empty UserModel.
        try {
            user = getGson().fromJson(userJson, UserModel.class);
            FirebaseCrashlytics.getInstance().log("App onCreate user Dolu");
        } catch (JsonSyntaxException exception) {
            user = new UserModel();
            FirebaseCrashlytics.getInstance().log("App onCreate user null!!");
        }
        // Reszta inicjalizacji
        updateScreenMetrics();
        // displayMetrics comes from getMetrics while updateScreenMetrics uses getRealSize, so
        // isSmallScreen and tabletLayout are based on two different measurements that can differ.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // If the window service is unavailable, displayMetrics stays all zeros and isSmallScreen
        // returns true, since 0 is less than 900.
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Initialised here, before any socket can be created through getSocket or connectSocket,
        // so every listener's BusHelper.post comes after it.
        BusHelper.init();
        // Increments the persisted launch count once per process creation.
        AppPreferences.setAppStartCount(this, AppPreferences.getAppStartCount(this) + 1);
        initAnalytics();
        // Keeps currentActivity updated from this point on; activities created before registration
        // are not seen.
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
        
        // Inicjalizacja Facebook Audience Network SDK
        try {
            // An exception from ad setup is printed and swallowed so that it does not abort
            // onCreate.
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get the instance of the app
     *
     * @return the instance of the app
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * Builds the OkHttp client used by both sockets; the stored HTTP_CLIENT_TIMEOUT (20 seconds if
     * unset) sets both the ping interval and the connect timeout, while reads and writes always
     * allow one minute.
     */
    private OkHttpClient createHttpClient() {
        long time = Preferences.getLong(Preferences.Keys.HTTP_CLIENT_TIMEOUT, 20L);

        return new OkHttpClient.Builder()
                .pingInterval(time, TimeUnit.SECONDS)
                .connectTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Copied from the IS_CONN_AGAIN preference on each connectSocket; when it is 1 the
     * reconnect-error listeners make one extra connect attempt.
     */
    private long connectAgainFlag;
    /**
     * Copied from IS_SEND_PONG on each connectSocket; when it is 1 the main socket answers ping1
     * with pong1.
     */
    private long sendPongFlag;

    /**
     * Translates stored numbers into socket.io options; for force-new and upgrade a stored 0, the
     * default, means true and any other value means false, and TIMEOUT defaults to 20000.
     */
    private IO.Options createSocketOptions() {
        IO.Options options = new IO.Options();

        long socketConnectionType = Preferences.getLong(Preferences.Keys.SOCKET_CONNECTION_TYPE, 0L);
        long isSocketNoForced = Preferences.getLong(Preferences.Keys.SOCKET_FORCE_NEW, 0L);
        long upgrade = Preferences.getLong(Preferences.Keys.UPGRADE, 0L);
        long timeout = Preferences.getLong(Preferences.Keys.TIMEOUT, 20000L);

        options.forceNew = isSocketNoForced == 0 ? true : false;
        options.timeout = timeout;
        options.upgrade = upgrade == 0 ? true : false;

        // şimdilik defaut değer websocket değerini kabul eder.
        if (socketConnectionType == 0) {
            // Type 0 and any unknown value select websocket only; 1 selects polling only, and 2
            // lists polling first and websocket second.
            options.transports = new String[]{"websocket"};
        } else if (socketConnectionType == 1) {
            options.transports = new String[]{"polling"};
        } else if (socketConnectionType == 2) {
            options.transports = new String[]{"polling", "websocket"};
        } else {
            options.transports = new String[]{"websocket"};
        }

        return options;
    }

    /**
     * Loads the stored rank JSON only while the cache is null; with nothing stored it returns null
     * and tries the read again on the next call.
     */
    public RankResponseModel getRankList() {
        if (rankList == null) {
            Type type = new TypeToken<RankResponseModel>() {
            }.getType();
            rankList = getGson().fromJson(Preferences.getString(Preferences.Keys.RANK_LIST), type);
        }
        return rankList;
    }


    /**
     * Creates the main socket and starts connecting on first use; connecting finishes later, so
     * callers wait for ConnectResponseEvent or check isConnected. If connectSocket returns early
     * for lack of a user id, this returns null.
     */
    public Socket getSocket() {
        if (socket == null) {
            connectSocket();
        }
        return socket;
    }

    /**
     * Same lazy load as getRankList, from the SUGGESTION_FRIEND preference; an empty list set by
     * saveSuggestedFriends is not null, so it is returned as is without reloading.
     */
    public List<BaseUserModel> getSuggestedFriends() {
        if (suggestedFriends == null) {
            Type type = new TypeToken<List<BaseUserModel>>() {
            }.getType();
            suggestedFriends = getGson().fromJson(Preferences.getString(Preferences.Keys.SUGGESTION_FRIEND), type);
        }
        return suggestedFriends;
    }

    /**
     * Lazily creates the tournament socket, returning null in the same way when no user id is
     * available.
     */
    public Socket getTournamentSocket() {
        if (tournamentSocket == null) {
            connectTournamentSocket();
        }
        return tournamentSocket;
    }

    /**
     * Rereads the stored user when the in-memory copy is null, which happens if onCreate found
     * nothing stored or saveUser was given null; it can still return null.
     */
    public UserModel getAppUser() {
        if (user == null) {
            FirebaseCrashlytics.getInstance().log("App getUser user null!!");
            user = getGson().fromJson(Preferences.getString(Preferences.Keys.USER), UserModel.class);
            if (user != null)
                FirebaseCrashlytics.getInstance().log("App getUser user dolu");
            else
                FirebaseCrashlytics.getInstance().log("App getUser2 user null!!");
        }
        return user;
    }

    /**
     * Prefers the in-memory user's id, even when that id is null; otherwise the stored USER_ID,
     * and as a last resort the device's ANDROID_ID, or the current time in milliseconds if reading
     * it throws. The generated value is saved so later calls return the same id until saveUser
     * overwrites it.
     */
    public String getAppUserId() {
        if (user != null) {
            return user.getUserId();
        }

        String userId = Preferences.getString(Preferences.Keys.USER_ID);

        if(!TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            try {
                userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // Hmm. Try some other way
                userId = System.currentTimeMillis() + "";
            }
            // If Settings returns null, null is returned here, and both connect methods then
            // return without creating a socket.
            Preferences.putString(Preferences.Keys.USER_ID, userId);
            return userId;
        }

    }

    /**
     * Zero is treated as not computed yet, so every call retries updateScreenMetrics until it
     * produces a value.
     */
    public int getScreenSize() {
        if (screenSize == 0) {
            updateScreenMetrics();
        }
        return screenSize;
    }

    /**
     * Only incremented here and reset in onCreate, so it counts within one process lifetime.
     */
    public void incrementCounter() {
        ++counter;
    }

    /**
     * Reads the two feature flags first, so the listeners registered below act on this
     * connection's values.
     */
    public void connectSocket() {
        connectAgainFlag = Preferences.getLong(Preferences.Keys.IS_CONN_AGAIN, 0L);
        sendPongFlag = Preferences.getLong(Preferences.Keys.IS_SEND_PONG, 0L);

        try {
            // Register the log handler before raising the socket log levels
            LogHandler.register(new LogHandler());

            // Raises the loggers of the socket.io client socket, the engine.io socket and the
            // manager to FINEST so they emit their most detailed messages.
            Logger mainLogger = Logger.getLogger(Socket.class.getName());
            mainLogger.setLevel(Level.FINEST);
            mainLogger = Logger.getLogger(io.socket.engineio.client.Socket.class.getName());
            mainLogger.setLevel(Level.FINEST);
            mainLogger = Logger.getLogger(Manager.class.getName());
            mainLogger.setLevel(Level.FINEST);


            String userId = getAppUserId();
            // Without a user id the query cannot be built, so no socket is created and the socket
            // field keeps its previous value.
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            // firstTimeConnect olduğunu anlamak için connect ta true veriliyor.
            firstTimeConnect = true;

            OkHttpClient okHttpClient = createHttpClient();

            // These are static defaults in the socket.io client, so connectTournamentSocket
            // replaces them for any socket created afterwards.
            IO.setDefaultOkHttpCallFactory(okHttpClient);
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);

            socketOptions = createSocketOptions();
            // Must follow createSocketOptions, because it writes the userId and versionCode query
            // into the fresh options object.
            updateSocketQuery();
            socket = IO.socket(SOCKET_URL, socketOptions);
            socket.on(Socket.EVENT_CONNECT, connectListener);
            socket.on(Socket.EVENT_DISCONNECT, disconnectListener);
            socket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
            socket.io().on(Manager.EVENT_TRANSPORT, transportListener);
            socket.io().on(Manager.EVENT_RECONNECT, reconnectListener);
            // Two listeners share the reconnect-attempt event: this one posts ConnectingEvent
            // without data, and the next posts ReconnectingEvent with the event's argument as
            // text.
            socket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, reconnectingListener);
            socket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, reconnectingDataListener);
            socket.io().on(Manager.EVENT_RECONNECT_ERROR, reconnectErrorListener);
            socket.io().on(Manager.EVENT_RECONNECT_FAILED, reconnectFailedListener);
            // The ping1 handler is attached only when IS_SEND_PONG was 1 at this call.
            if (sendPongFlag == 1) {
                socket.on("ping1", ping1Listener);
            }

            // Starts connecting asynchronously; the outcome arrives through connectListener or
            // connectErrorListener.
            socket.connect();
            Log.e(tag, "will Connect to socket");
            FirebaseCrashlytics.getInstance().log("Will Connect to socket");

        } catch (URISyntaxException e) {
            Log.e(tag, "will Connect to socket " + e.getMessage());
            // Only IO.socket declares this exception; it is rethrown unchecked, so a malformed URL
            // fails the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same setup as connectSocket for the tournament server, without reloading flags, raising log
     * levels, arming firstTimeConnect, adding a transport listener or the ping1 handler. Its
     * reconnect-error retry therefore reads connectAgainFlag as last loaded by connectSocket,
     * which is 0 if that never ran.
     */
    public void connectTournamentSocket() {
        try {
            String userId = getAppUserId();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            OkHttpClient okHttpClient = createHttpClient();

            IO.setDefaultOkHttpCallFactory(okHttpClient);
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);

            // Replaces the shared options field, which the main socket's setup also wrote.
            socketOptions = createSocketOptions();
            updateSocketQuery();


            tournamentSocket = IO.socket(TOURNAMENT_SOCKET_URL, socketOptions);
            tournamentSocket.on(Socket.EVENT_CONNECT, tournamentConnectListener);
            tournamentSocket.on(Socket.EVENT_DISCONNECT, tournamentDisconnectListener);
            tournamentSocket.on(Socket.EVENT_CONNECT_ERROR, tournamentConnectErrorListener);
            tournamentSocket.io().on(Manager.EVENT_RECONNECT, tournamentReconnectListener);
            tournamentSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, tournamentReconnectingListener);
            tournamentSocket.io().on(Manager.EVENT_RECONNECT_ATTEMPT, tournamentReconnectingDataListener);
            tournamentSocket.io().on(Manager.EVENT_RECONNECT_ERROR, tournamentReconnectErrorListener);
            tournamentSocket.io().on(Manager.EVENT_RECONNECT_FAILED, tournamentReconnectFailedListener);

            tournamentSocket.connect();
            Log.e(tag, "will Tournament Connect to socket");
            FirebaseCrashlytics.getInstance().log("Will Tournament Connect to socket");
        } catch (URISyntaxException e) {
            Log.e(tag, "will  Tournament Connect to socket " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public boolean isFriendsFlag() {
        return friendsFlag;
    }

    /**
     * Returns true when no friend list is stored, the FRIEND_UPDATE flag is set, no update time is
     * stored, or DateUtils.hoursSince reports more than 23 hours since saveFriends last stamped
     * it.
     */
    public boolean needsFriendsUpdate() {
        if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.FRIEND))) {
            return true;
        }

        if (Preferences.getBoolean(Preferences.Keys.FRIEND_UPDATE, false)) {
            return true;
        }

        long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_FRIEND_UPDATE, -1L);
        if (lastUpdate == -1L) {
            return true;
        }
        return DateUtils.hoursSince(lastUpdate) > 23;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isMessageFlag() {
        return messageFlag;
    }

    /**
     * Same checks without a force flag and with a threshold of more than 0 hours, so the rank list
     * goes stale much sooner than friends.
     */
    public boolean needsRankUpdate() {
        if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.RANK_LIST))) {
            return true;
        }

        long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_RANK_UPDATE, -1L);
        if (lastUpdate == -1L) {
            return true;
        }
        return DateUtils.hoursSince(lastUpdate) > 0;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * check if suggested friends should be updated
     *
     * @return true if they need to be updated
     */
    public boolean needsSuggestionUpdate() {

        if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.SUGGESTION_FRIEND))) {
            return true;
        }

        long lastUpdate = Preferences.getLong(Preferences.Keys.LAST_SUGGESTION_FRIEND_UPDATE, -1L);
        if (lastUpdate == -1L) {
            return true;
        }
        // Same threshold as the friends list: more than 23 hours since saveSuggestedFriends
        // stamped the time.
        return DateUtils.hoursSince(lastUpdate) > 23;
    }

    /**
     * The stored value has to be a JSON string in the dd-MM-yyyy HH:mm format set in getGson;
     * malformed text throws JsonSyntaxException out of this method, and no stored value means
     * true.
     */
    public boolean needsWinnersUpdate() {
        Date lastUpdate = getGson().fromJson(Preferences.getString(Preferences.Keys.WINNERS_LAST_UPDATE), Date.class);
        if (lastUpdate == null)
            return true;
        // True once DateUtils counts more than zero days between the stored date and now.
        return DateUtils.daysBetweenDates(lastUpdate, Calendar.getInstance().getTime()) > 0;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setFriendsFlag(boolean friendsFlag) {
        this.friendsFlag = friendsFlag;
    }

    /**
     * Update screen metrics.
     * Updates the screen size and the short side
     * Updates the wide screen layout flag
     */
    public void updateScreenMetrics() {
        try {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            int realSize = size.x;
            int otherSide = size.y;
            // Whichever side is longer becomes screenSize, minus systemInset, so the result does
            // not depend on orientation; for example 1080x2400 with no inset gives screenSize 2400
            // and shortSide 1080.
            if (realSize > otherSide) {
                screenSize = realSize - systemInset;
                shortSide = otherSide;
            } else {
                screenSize = otherSide - systemInset;
                shortSide = realSize;
            }

            // With that example 2 * 1080 = 2160 is less than 2400, so tabletLayout becomes true;
            // 1200x1920 gives 2400, which is not less than 1920, so it becomes false.
            if (getShortSide() * 2 < getScreenSize()) {
                tabletLayout = true;
            } else {
                tabletLayout = false;
            }

        } catch (Exception e) {
            // Any failure is printed and leaves the previous values, so the getters keep retrying
            // while their fields are zero.
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Drops null entries and entries without a user id before caching and persisting, so a null
     * argument stores an empty JSON list; that text is not empty, so needsFriendsUpdate then waits
     * for the flag or the age check. It also clears the force flag and stamps the time.
     */
    public void saveFriends(List<BaseUserModel> friendsList) {
        List<BaseUserModel> filteredFriends = new ArrayList<>();
        if (friendsList != null) {
            for (int i = 0; i < friendsList.size(); i++) {
                BaseUserModel m = friendsList.get(i);
                if (m != null && m.getUserId() != null) {
                    filteredFriends.add(m);
                }
            }
        }
        friends = filteredFriends;
        Preferences.putString(Preferences.Keys.FRIEND, getGson().toJson(friends));
        Preferences.putBoolean(Preferences.Keys.FRIEND_UPDATE, Boolean.FALSE);/* the last time friends updated so mark  as completed*/
        Preferences.putLong(Preferences.Keys.LAST_FRIEND_UPDATE, System.currentTimeMillis());
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;

    }

    public void setMessageFlag(boolean messageFlag) {
        this.messageFlag = messageFlag;
    }

    /**
     * A null list clears only the in-memory cache; the stored JSON and timestamp stay, so the next
     * getRankList returns the previously saved list.
     */
    public void saveRankList(RankResponseModel list) {
        rankList = list;
        if (list != null) {
            Preferences.putString(Preferences.Keys.RANK_LIST, getGson().toJson(list));
            Preferences.putLong(Preferences.Keys.LAST_RANK_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * Null or empty input replaces the in-memory list without persisting; after null,
     * getSuggestedFriends reloads the stored list, while an empty list is kept and returned.
     */
    public void saveSuggestedFriends(List<BaseUserModel> list) {
        suggestedFriends = list;
        if (list != null && list.size() > 0) {
            Preferences.putString(Preferences.Keys.SUGGESTION_FRIEND, getGson().toJson(list));
            Preferences.putLong(Preferences.Keys.LAST_SUGGESTION_FRIEND_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * Marks the model with setNewApp(true) before serialising it and stores its id separately for
     * getAppUserId; null clears only memory, so getAppUser reloads the old stored user.
     */
    public void saveUser(UserModel userModel) {
        this.user = userModel;
        if (userModel != null) {
            userModel.setNewApp(true);
            Preferences.putString(Preferences.Keys.USER, getGson().toJson(userModel));
            Preferences.putString(Preferences.Keys.USER_ID, userModel.getUserId());
        }
    }

    /**
     * off() removes this socket's own listeners before disconnecting, so disconnectListener does
     * not run and no DisconnectResponseEvent is posted; the manager listeners added through io()
     * are not removed by it. Clearing the field makes the next getSocket build a new socket.
     */
    public void disconnectSocket() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            Log.e(tag, "will Disconnect to socket");
        }
        socket = null;
    }

    /**
     * Unlike disconnectSocket, listeners stay attached here, so the tournament disconnect listener
     * can still receive the close; the null field makes getTournamentSocket build a new socket.
     */
    public void disconnectTournamentSocket() {
        if (tournamentSocket != null) {
            tournamentSocket.close();
        }
        tournamentSocket = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes screenSize, shortSide and tabletLayout; since each uses the longer or shorter
        // side, a plain rotation leaves them unchanged.
        updateScreenMetrics();
    }

    public int getCounter() {
        return counter;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    /**
     * Returns a new filtered list on every call, so edits to it do not reach the cache; the filter
     * matches saveFriends, dropping null entries and entries without a user id.
     */
    public List<BaseUserModel> getFriends() {
        if (friends == null) {

            Type type = new TypeToken<List<BaseUserModel>>() {
            }.getType();
            friends = getGson().fromJson(Preferences.getString(Preferences.Keys.FRIEND), type);
        }
        List<BaseUserModel> filteredFriends = new ArrayList<>();
        if (friends != null) {
            for (int i = 0; i < friends.size(); i++) {
                BaseUserModel b = friends.get(i);
                if (b != null && b.getUserId() != null) {
                    filteredFriends.add(b);
                }
            }
        }
        return filteredFriends;
    }

    /**
     * Created once and shared; the date format applies to every Date serialised through it,
     * including the winners' update time.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("dd-MM-yyyy HH:mm")
                    .create();
        }
        return gson;
    }

    public int getShortSide() {
        if (shortSide == 0) {
            updateScreenMetrics();
        }
        return shortSide;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public static void logMessage(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }


    private long clientTimeout = 0L;
    private long lastTimestamp = 0L;
    /**
     * Clears firstTimeConnect and reconnectAttempted, so the timeout report is switched off and
     * the one-shot reconnect retry is armed again for the next drop. The false passed to every
     * event marks the main socket; true marks the tournament one.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            connected = true;
            firstTimeConnect = false;
            reconnectAttempted = false;
            if (args != null && args.length > 0) {
                Log.e(tag, "OnConnect " + args[0].toString());
                FirebaseCrashlytics.getInstance().log("OnConnect " + args[0].toString());
            } else {
                Log.e(tag, "OnConnect");
                FirebaseCrashlytics.getInstance().log("OnConnect");
            }
            BusHelper.post(new ConnectResponseEvent(false));
        }
    };
    /**
     * io server disconnect is the reason socket.io gives when the server ends the session, a case
     * the client does not reconnect from on its own, so connect() is called here; other reasons
     * are left to automatic reconnection. The event carries the reason, or null when none was
     * given.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            connected = false;
            tournamentReconnectAttempted = false;
            if (args != null && args.length > 0) {
                args[0].toString();
                try {
                    message = args[0].toString();
                    logDebug(tag, "OnDisconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("OnDisconnect " + args[0].toString());
                    if (message.equals("io server disconnect")) {
                        logDebug("OnDisconnect", "io server disconnect new connect socket");
                        FirebaseCrashlytics.getInstance().log("OnDisconnect io server disconnect new connect socket");
                        socket.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                logDebug(tag, "OnDisconnect");
            }
            BusHelper.post(new DisconnectResponseEvent(false, message));

        }
    };
    /**
     * Tournament counterpart of connectListener; it touches no retry flags.
     */
    private Emitter.Listener tournamentConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            tournamentConnected = true;
            if (args != null && args.length > 0) {
                Log.e(tag, "onTournamentConnect " + args[0].toString());
                FirebaseCrashlytics.getInstance().log("onTournamentConnect");
            } else {
                Log.e(tag, "onTournamentConnect");
                FirebaseCrashlytics.getInstance().log("onTournamentConnect");
            }
            BusHelper.post(new ConnectResponseEvent(true));
        }
    };
    /**
     * Mirrors disconnectListener for the tournament socket, reconnecting only after a server-side
     * disconnect.
     */
    private Emitter.Listener tournamentDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            tournamentConnected = false;
            if (args != null && args.length > 0) {
                args[0].toString();
                try {
                    message = args[0].toString();
                    logDebug(tag, "onTournamentDisconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentDisconnect " + args[0].toString());
                    if (message.equals("io server disconnect")) {
                        logDebug("onTournamentDisconnect", "io server disconnect new connect socket");
                        FirebaseCrashlytics.getInstance().log("onTournamentDisconnect io server disconnect new connect socket");
                        tournamentSocket.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onTournamentDisconnect");
            }
            BusHelper.post(new DisconnectResponseEvent(true, message));
        }
    };
    /**
     * Each new transport gets its own error listener that prints the exception and its cause; the
     * bus event carries no data.
     */
    private Emitter.Listener transportListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Transport transport = (Transport) args[0];
            transport.on(Transport.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Exception e = (Exception) args[0];
                    Log.e(tag, "onTransport Transport error " + e);
                    FirebaseCrashlytics.getInstance().log("onTransport Transport error " + e);
                    e.printStackTrace();
                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    }
                }
            });
            BusHelper.post(new TransportEvent(false, null));

        }
    };

    /**
     * Marks the main socket disconnected and, only for the first attempt after connectSocket,
     * checks whether the error text is exactly the client's timeout message.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            connected = false;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "OnConnectionError " + args[0].toString());

                    // On a match, firstTimeConnect is cleared so later timeouts are not reported,
                    // a non-fatal exception with the hasInternet result is recorded, and, if the
                    // device has internet, an analytics event marks the failure as happening on a
                    // working network.
                    if (firstTimeConnect) {
                        if (message.equals("io.socket.client.SocketIOException: timeout")) {
                            firstTimeConnect = false;
                            // This check runs synchronously inside the listener, so the
                            // ConnectionErrorEvent below is posted only after it returns.
                            boolean hasInternet = NetworkUtil.hasInternet(5000);

                            FirebaseCrashlytics.getInstance().log("OnConnectionError isFirstTimeConnect error");
                            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("\u0130lk socket connect timeout error! hasInternet=" + hasInternet));
                            Log.e(tag, "OnConnectionError isFirstTimeConnect");

                            if (hasInternet) {
                                //send event to firebase analytics that means first conn error occured in user network
                                Bundle connectParams = new Bundle();
                                connectParams.putString("connect_error", "connect_error_user");
                                FirebaseAnalytics.getInstance(App.this.getApplicationContext()).logEvent("isFirstTimeConnectError", connectParams);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "OnConnectionError");
            }
            BusHelper.post(new ConnectionErrorEvent(false, message));
        }
    };
    /**
     * Only records the tournament error text and posts it; there is no first-connect handling
     * here.
     */
    private Emitter.Listener tournamentConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            tournamentConnected = false;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "OnConnectionError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "OnConnectionError");
            }
            BusHelper.post(new ConnectionErrorEvent(true, message));
        }
    };

    /**
     * Posts ReconnectEvent with the first argument as text, or null when there is none.
     */
    private Emitter.Listener reconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onReconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnect " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onReconnect");
            }
            BusHelper.post(new ReconnectEvent(false, message));

        }
    };
    private Emitter.Listener tournamentReconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onTournamentReconnect " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnect " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onTournamentReconnect");
            }
            BusHelper.post(new ReconnectEvent(true, message));

        }
    };
    /**
     * Posts ConnectingEvent with no message; reconnectingDataListener handles the same event and
     * passes its argument on.
     */
    private Emitter.Listener reconnectingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(tag, "onReconnecting");
            BusHelper.post(new ConnectingEvent(false));

        }
    };

    private Emitter.Listener reconnectingDataListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onReconnecting " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnecting " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onReconnecting");
            }
            BusHelper.post(new ReconnectingEvent(false, message));

        }
    };
    private Emitter.Listener tournamentReconnectingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(tag, "onTournamentConnecting");
            BusHelper.post(new ConnectingEvent(true));

        }
    };
    private Emitter.Listener tournamentReconnectingDataListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onTournamentReconnecting " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnecting " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onTournamentReconnecting");
            }
            BusHelper.post(new ReconnectingEvent(true, message));

        }
    };
    /**
     * Posted when the manager stops reconnecting; nothing here starts a new attempt.
     */
    private Emitter.Listener reconnectFailedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onReconnectFailed " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onReconnectFailed");
            }
            BusHelper.post(new ReconnectFailedEvent(false, message));

        }
    };
    private Emitter.Listener tournamentReconnectFailedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    Log.e(tag, "onTournamentReconnectFailed " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onTournamentReconnectFailed");
            }
            BusHelper.post(new ReconnectFailedEvent(true, message));

        }
    };
    /**
     * Makes at most one manual connect() per connection cycle, and only when IS_CONN_AGAIN was 1,
     * the error text is exactly the client's connection-error message and the internet check
     * passes; reconnectAttempted stays set until connectListener clears it.
     */
    private Emitter.Listener reconnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    if (reconnectAttempted == false) {
                        if (connectAgainFlag == 1) {
                            if (message.equals("io.socket.client.SocketIOException: Connection error")) {
                                // The blocking internet check comes last, and setting the flag
                                // before connect() keeps a second error from retrying again.
                                if (NetworkUtil.hasInternet(5000)) {
                                    reconnectAttempted = true;
                                    socket.connect();
                                }
                            }
                        }
                    }

                    Log.e(tag, "onReconnectError " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onReconnectError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onReconnectError");
            }
            BusHelper.post(new ReconnectErrorEvent(false, message));

        }
    };
    /**
     * Same one-shot retry for the tournament socket, using the connectAgainFlag last loaded by
     * connectSocket.
     */
    private Emitter.Listener tournamentReconnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String message = null;
            if (args != null && args.length > 0) {
                try {
                    message = args[0].toString();
                    if (tournamentReconnectAttempted == false) {
                        if (connectAgainFlag == 1) {
                            if (message.equals("io.socket.client.SocketIOException: Connection error")) {
                                if (NetworkUtil.hasInternet(5000)) {
                                    tournamentReconnectAttempted = true;
                                    tournamentSocket.connect();
                                }
                            }
                        }
                    }
                    Log.e(tag, "onTournamentReconnectError " + args[0].toString());
                    FirebaseCrashlytics.getInstance().log("onTournamentReconnectError " + args[0].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(tag, "onTournamentReconnectError");
            }
            BusHelper.post(new ReconnectErrorEvent(true, message));
        }
    };
    /**
     * Registered only when IS_SEND_PONG was 1; replies on the main socket with a pong1 event that
     * carries no data.
     */
    private Emitter.Listener ping1Listener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(tag, "onPing1");
            socket.emit("pong1");
        }
    };
    private Emitter.Listener pingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e(tag, "onPing");
            FirebaseCrashlytics.getInstance().log("Socket onPing");
        }
    };

    /**
     * With userId abc and version code 42 the query becomes userId=abc&versionCode=42; an empty id
     * leaves the options untouched.
     */
    private void updateSocketQuery() {
        String userId = getAppUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        socketOptions.query = "userId=" + userId + "&versionCode=" + getVersionCode();
    }



}
