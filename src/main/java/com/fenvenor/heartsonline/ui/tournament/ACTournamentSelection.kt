/*
 * Shows the tournaments a socket sends as a horizontal list, and reacts to bus events for
 * connection changes, game invites and achievements. onResume registers tournamentListener and
 * sends a TOURNAMENTS request. Each reply is gunzipped, parsed and regrouped by state into
 * sortedTournaments, which either creates the adapter or refreshes it. onPause and onDestroy send
 * TOURNAMENTS_LEAVE and remove the listener. Refreshes are throttled by flags that handler resets
 * after delays, row taps open ACTournament behind a 2.5 second canStart guard, and a native ad is
 * loaded on create and after every returned result.
 */
package com.fenvenor.heartsonline.ui.tournament

import app.adapter.TournamentListAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AchievementDialog
import app.ui.base.BaseActivity
import com.fenvenor.heartsonline.application.App
import com.fenvenor.heartsonline.network.Method
import com.fenvenor.heartsonline.network.model.TournamentControllerModel
import com.fenvenor.heartsonline.network.model.TournamentModel
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse
import com.fenvenor.heartsonline.network.response.TournamentResponse
import com.fenvenor.heartsonline.ui.home.ACRoomDetail
import com.fenvenor.heartsonline.ui.profile.FRAchievements
import com.fenvenor.heartsonline.util.NotificationType
import com.fenvenor.heartsonline.util.Preferences
import com.fenvenor.heartsonline.util.TournamentTag
import com.fuzzymobilegames.heartsonline.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonSyntaxException
import com.safedk.android.utils.Logger
import com.squareup.otto.Subscribe
import events.ConnectResponseEvent
import events.ConnectingEvent
import events.ConnectionErrorEvent
import events.DisconnectResponseEvent
import io.socket.emitter.Emitter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import notification.NotificationDispatcher
import app.util.CompressionUtil
import app.util.NetworkUtil
import app.util.NotificationHolder

class ACTournamentSelection : BaseActivity() {

    private var adapter: TournamentListAdapter? = null
    /**
     * Holds the last reply's list, with every daily tournament already taken out by the listener.
     */
    private var tournaments: ArrayList<TournamentControllerModel>? = null
    /**
     * onDestroy sets this to null after removing the queued reset runnables, so they cannot fire
     * after teardown; onResume recreates it when it is null.
     */
    private var handler: Handler? = Handler()
    /**
     * True from a ConnectingEvent until a ConnectResponseEvent or ConnectionErrorEvent; while it
     * is set, onDetails only shows progress and a toast instead of starting another connect.
     */
    private var connecting = false

    /**
     * Request code for ACTournament launches; onActivityResult does not check it and reloads the
     * ad for any result.
     */
    private val requestCode = 9003
    /**
     * Compared with properties.state; a model whose state is none of these four values lands in no
     * group and is left out of the list.
     */
    private val activeState = 0
    private val waitingState = 1
    private val startingState = 2
    private val finishedState = 3

    /**
     * Together these cap refreshes: a full rebind at most once per 10 seconds, and between rebinds
     * per-row updates at most once per 300 ms.
     */
    private var canNotifyItems = true
    private var canNotifyAll = true
    /**
     * Cleared when a tournament screen is launched and set back to true 2500 ms later, so quick
     * repeated taps open only one screen.
     */
    private var canStart = true

    /**
     * The adapter is built on this same instance, so it is cleared and refilled in place and the
     * adapter sees the new contents without being replaced.
     */
    private val sortedTournaments = ArrayList<TournamentControllerModel>()
    private var nativeAd: NativeAd? = null

    /**
     * Socket callbacks arrive off the UI thread, so all handling is posted with runOnUiThread;
     * os[0] holds a gzip-compressed JSON string.
     */
    private val tournamentListener = Emitter.Listener { os ->
        runOnUiThread {
            // Only a size log; a failure here is printed and the reply is still processed.
            try {
                App.logDebug(
                    "SIZE",
                    "onTournamentListener " + CompressionUtil.serializedSize(os[0].toString()) + " byte"
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            App.logWarning(className, "TournamentResponse")
            var response: TournamentResponse? = null
            try {
                // On JsonSyntaxException the response stays null and the shown list is left
                // unchanged.
                response = App.getInstance().gson.fromJson(
                    CompressionUtil.decompressGzipString(os[0].toString(), null),
                    TournamentResponse::class.java
                )
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            // Progress ends for every reply, including one that fails to parse or has no
            // tournaments.
            onRequestsFinished()
            if (response?.tournaments != null) {
                tournaments = response.tournaments
                val active = ArrayList<TournamentControllerModel>()
                val waiting = ArrayList<TournamentControllerModel>()
                val starting = ArrayList<TournamentControllerModel>()
                val finished = ArrayList<TournamentControllerModel>()
                sortedTournaments.clear()
                // The daily tournament is placed ahead of the group matching its state
                var dailyTournament: TournamentControllerModel? = null
                // An iterator allows removal during the loop; if several models are daily, all are
                // removed and the last one is kept.
                val it: MutableListIterator<TournamentControllerModel> = tournaments!!.listIterator()
                while (it.hasNext()) {
                    val model = it.next()
                    if (model.properties?.isDailyTournament == true) {
                        dailyTournament = model
                        it.remove()
                    }
                }
                // Grouped by state, keeping the received order inside each group.
                tournaments.orEmpty().forEach { model ->
                    when (model.properties?.state) {
                        activeState -> active.add(model)
                        waitingState -> waiting.add(model)
                        startingState -> starting.add(model)
                        finishedState -> finished.add(model)
                    }
                }
                // Final order is daily if active, active, daily if finished, finished, daily if
                // waiting, waiting, then starting. For example, daily waiting, A active, B
                // finished and C starting give A, B, daily, C; a daily tournament in the starting
                // state is not shown.
                if (dailyTournament?.properties?.state == activeState) {
                    sortedTournaments.add(dailyTournament)
                }
                sortedTournaments.addAll(active)
                if (dailyTournament?.properties?.state == finishedState) {
                    sortedTournaments.add(dailyTournament)
                }
                sortedTournaments.addAll(finished)
                if (dailyTournament?.properties?.state == waitingState) {
                    sortedTournaments.add(dailyTournament)
                }
                sortedTournaments.addAll(waiting)
                sortedTournaments.addAll(starting)
                // The first reply with data creates the adapter; later replies go through the
                // throttled refresh.
                if (findViewById<RecyclerView>(R.id.recyclerView)!!.adapter == null) {
                    createAdapter()
                } else {
                    notifyAdapter()
                }
            }
        }
    }

    private val resetItemsRunnable = Runnable { resetCanNotifyItems() }

    private val resetAllRunnable = Runnable { resetCanNotifyAll() }

    override fun getLayoutId(): Int {
        return R.layout.ac_tournament_selection
    }

    /**
     * Reloads the native ad after any activity returns, whatever its request code or result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadNativeAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Applies the saved notification choice to the button and the messaging topic before the
        // user can toggle it.
        updateNotificationSubscription()
        findViewById<LinearLayout>(R.id.tname)!!
            .setOnClickListener { view -> toggleNotification(view) }
        loadNativeAd()
    }

    override fun onDestroy() {
        // Queued resets are removed before handler is dropped, so none run after the activity is
        // gone.
        handler?.removeCallbacks(resetAllRunnable)
        handler?.removeCallbacks(resetItemsRunnable)
        handler = null
        // The leave request is sent on the tournament socket before that socket is disconnected
        // below.
        val tm = TournamentModel()
        tm.tag = TournamentTag.TOURNAMENTS_LEAVE.tag
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tm)
        unregisterTournamentListener()
        App.getInstance().disconnectTournamentSocket()
        // Taking the adapter off recycles the rows, which cancels their countdowns.
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = null
        // The adapter lets go of the ad before the ad is destroyed.
        if (nativeAd != null) {
            adapter?.setNativeAd(null)
            nativeAd?.destroy()
            nativeAd = null
        }
        super.onDestroy()
    }

    @Subscribe
    fun onEventReceived(event: NotificationHolder) {
        // Events are handled only when isCurrentActivity holds.
        if (isCurrentActivity) {
            // An invite starts a room-detail request, whose answer arrives in onResponse.
            if (event.notification.type == NotificationType.INVITE_GAME) {
                val roomToken = event.notification.roomToken
                requestRoomDetail(roomToken)
            } else if (event.notification.type == NotificationType.ACHIEVEMENT) {
                val achievement = event.notification.achievement
                if (TextUtils.isEmpty(achievement.title)) {
                    // A missing title is filled from FRAchievements.achievementTitles using the
                    // achievement id as the index.
                    achievement.title = FRAchievements.achievementTitles[achievement.id]
                }
                // The drawable is taken at the achievement id's index, 0 if none, and the typed
                // array is recycled right after.
                val achievementDrawablesActive = resources.obtainTypedArray(R.array.achievement_active)
                achievement.drawableActiveId = achievementDrawablesActive.getResourceId(achievement.id, 0)
                achievementDrawablesActive.recycle()
                AchievementDialog(this, achievement).show()
            } else if (event.notification.type != NotificationType.FRIEND_REMOVED) {
                val dispatcher = NotificationDispatcher(this)
                dispatcher.dispatch(event.notification)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The leave tag travels on the CONNECT_TO_TOURNAMENT method, and removing the listener
        // stops replies from touching the list while paused.
        val tm = TournamentModel()
        tm.tag = TournamentTag.TOURNAMENTS_LEAVE.tag
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tm)
        unregisterTournamentListener()
    }

    @Subscribe
    fun onResponse(response: GetRoomDetailResponse?) {
        // A null response or one without a room is ignored.
        if (isCurrentActivity && response != null && response.room != null) {
            if (App.getInstance().socket != null) {
                // Room and error listeners on the main socket are removed before the room detail
                // screen opens with request code 9001.
                App.getInstance().socket?.off(Method.ERROR_STATE.action)
                App.getInstance().socket?.off(Method.CONNECT_TO_ROOM.action)
                FirebaseCrashlytics.getInstance().log("AcRooms onResponse socket listeners off")
            }
            val bundle = Bundle()
            bundle.putSerializable("room", response.room)
            val intent = Intent(this@ACTournamentSelection, ACRoomDetail::class.java)
            intent.putExtras(bundle)
            startActivityForResultLogged(this@ACTournamentSelection, intent, 9001)
        }
    }

    override fun onResume() {
        super.onResume()
        if (handler == null) {
            handler = Handler()
        }
        // The listener is registered before the request is sent, so the reply cannot be missed.
        App.getInstance().tournamentSocket.on(Method.CONNECT_TO_TOURNAMENT.action, tournamentListener)
        val tm = TournamentModel()
        tm.tag = TournamentTag.TOURNAMENTS.tag
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tm)
        // Progress stays until a reply or a connection event calls onRequestsFinished.
        showProgress()
        if (isCurrentActivity) {
            // A stored invite token is removed before its room is requested, so it is used only
            // once.
            val roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN)
            if (!TextUtils.isEmpty(roomToken)) {
                Preferences.removeKey(Preferences.Keys.INVITED_ROOM_TOKEN)
                requestRoomDetail(roomToken)
            }
        }
    }

    @Subscribe
    fun onEventReceived(event: ConnectResponseEvent) {
        // The flag tells the tournament socket apart from other sockets; once it connects, the
        // list is requested again.
        if (event.tournament) {
            connecting = false
            showProgress()
            val tm = TournamentModel()
            tm.tag = TournamentTag.TOURNAMENTS.tag
            sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tm)
        }
    }

    @Subscribe
    fun onEventReceived(event: DisconnectResponseEvent) {
        if (event.tournament) {
            App.logWarning(className, "DisconnectResponse")
            onRequestsFinished()
        }
    }

    @Subscribe
    fun onEventReceived(event: ConnectingEvent) {
        if (event.tournament) {
            App.logWarning(className, "ConnectingResponse")
            FirebaseCrashlytics.getInstance().log("ConnectingResponse")
            // Marks a connect in progress, so onDetails does not start another one.
            connecting = true
            onRequestsFinished()
        }
    }

    @Subscribe
    fun onEventReceived(event: ConnectionErrorEvent) {
        if (event.tournament) {
            App.logWarning(className, "ConnectionErrorResponse")
            connecting = false
            onRequestsFinished()
        }
    }

    private fun createAdapter() {
        // runBlocking waits only for the Default block, which just posts setupAdapter to the main
        // thread; setupAdapter therefore runs after the current UI callback returns.
        runBlocking {
            withContext(Dispatchers.Default) {
                runOnUiThread { setupAdapter() }
            }
        }
    }

    private fun setupAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        // Prevents a second adapter if two replies queue setup before the first one runs.
        if (recyclerView.adapter == null) {
            Log.e("Tournament->", "Adapter created")
            adapter = object : TournamentListAdapter(this, sortedTournaments) {
                override fun onDetails(tournamentModel: TournamentControllerModel?) {
                    // Even when nothing is launched, the delayed reset is posted. The branches:
                    // connected launches with isConnect true, connecting shows a toast,
                    // NetworkUtil.hasInternet(5000) true starts a connect, otherwise a
                    // check-connection toast.
                    if (!canStart) return
                    // A new Handler is used here, not the handler field, so onDestroy does not
                    // remove this reset.
                    Handler().postDelayed({ canStart = true }, 2500)
                    if (App.getInstance().tournamentSocket.connected()) {
                        canStart = false
                        val intent = Intent(this@ACTournamentSelection, ACTournament::class.java)
                        intent.putExtra("isConnect", true)
                        intent.putExtra("properties", tournamentModel?.properties)
                        startActivityForResultLogged(this@ACTournamentSelection, intent, requestCode)
                    } else if (connecting) {
                        showProgress()
                        showToast(this@ACTournamentSelection, getString(R.string.connecting), 2)
                    } else if (NetworkUtil.hasInternet(5000)) {
                        showProgress()
                        App.getInstance().tournamentSocket.connect()
                    } else {
                        showToast(this@ACTournamentSelection, getString(R.string.checkConnection), Toast.LENGTH_LONG)
                    }
                }

                // Launches without checking the socket state, passing isConnect false.
                override fun onJoin(tournamentModel: TournamentControllerModel?) {
                    if (!canStart) return
                    canStart = false
                    Handler().postDelayed({ canStart = true }, 2500)
                    val intent = Intent(this@ACTournamentSelection, ACTournament::class.java)
                    intent.putExtra("isConnect", false)
                    intent.putExtra("properties", tournamentModel?.properties)
                    startActivityForResultLogged(this@ACTournamentSelection, intent, requestCode)
                }
            }
            recyclerView.adapter = adapter
            val tempAdapter = checkNotNull(adapter)
            // The ad row is refreshed only when the list has items.
            if (tempAdapter.itemCount > 0) {
                tempAdapter.refreshAdItem()
            }
        }
    }

    private fun notifyAdapter() {
        runBlocking {
            withContext(Dispatchers.Default) {
                runOnUiThread { notifyTournamentAdapter() }
            }
        }
    }

    private fun notifyTournamentAdapter() {
        // checkNotNull throws IllegalStateException if adapter is null; this path runs only after
        // the RecyclerView already has an adapter, which only setupAdapter sets.
        val tempAdapter = checkNotNull(adapter)
        if (tempAdapter.itemCount > 0) {
            tempAdapter.refreshAdItem()
        }
        // Example: a reply at 0 s does a full rebind and blocks item updates until 300 ms and full
        // rebinds until 10 s. A reply at 1 s takes the item branch, and a reply at 1.1 s changes
        // nothing.
        if (canNotifyAll) {
            canNotifyItems = false
            canNotifyAll = false
            handler?.postDelayed(resetItemsRunnable, 300)
            handler?.postDelayed(resetAllRunnable, 10 * 1000.toLong())
            Log.e("Tournament->", "isCanNotifyAll adapter notifyDataSetChanged()")
            findViewById<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyDataSetChanged()
        } else if (canNotifyItems) {
            canNotifyItems = false
            // Positions 0 until activeCount are the active entries of sortedTournaments, including
            // an active daily tournament, which sits at the front.
            val activeCount = sortedTournaments.count { it.properties?.state == activeState }
            Log.e("Tournament->", "notifyItemChanged()")
            for (i in 0 until activeCount) {
                findViewById<RecyclerView>(R.id.recyclerView)!!.adapter?.notifyItemChanged(i)
            }
            handler?.postDelayed(resetItemsRunnable, 300)
        }
    }

    private fun unregisterTournamentListener() {
        // Removes only this listener instance, leaving other CONNECT_TO_TOURNAMENT listeners on
        // the socket.
        App.getInstance().tournamentSocket.off(Method.CONNECT_TO_TOURNAMENT.action, tournamentListener)
    }

    private fun resetCanNotifyAll() {
        canNotifyAll = true
    }

    private fun resetCanNotifyItems() {
        canNotifyItems = true
    }

    private fun toggleNotification(view: View) {
        // Flips the stored choice, then applies it to the topic and the button.
        if (Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)) {
            Preferences.putBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)
        } else {
            Preferences.putBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, true)
        }
        updateNotificationSubscription()
    }

    /**
     * Only logs the error code and message; the list is unaffected when the ad fails.
     */
    private class AdLoadFailureListener : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d("ADMOB NATIVE AD", "loadAdError message =" + loadAdError.message)
            Log.d("ADMOB NATIVE AD", "loadAdError code =" + loadAdError.code)
        }
    }

    private fun loadNativeAd() {
        val adLoader = AdLoader.Builder(this, getString(R.string.admob_tournament_native_ad_id))
            .forNativeAd { nativeAd ->
                Log.d("ADMOB NATIVE AD", "onNativeAdLoaded")
                // The ad it replaces is released; the adapter takes the new one just below.
                this@ACTournamentSelection.nativeAd?.destroy()
                this@ACTournamentSelection.nativeAd = nativeAd
                // If the adapter does not exist yet, the ad is only kept in nativeAd.
                val tempAdapter = adapter ?: return@forNativeAd
                tempAdapter.setNativeAd(nativeAd)
                if (tempAdapter.itemCount > 0) {
                    tempAdapter.refreshAdItem()
                    tempAdapter.notifyDataSetChanged()
                }
            }
            .withAdListener(AdLoadFailureListener())
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        // Any exception from loadAd is printed and the screen carries on without an ad.
        try {
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The request is asynchronous; its GetRoomDetailResponse is handled by onResponse.
     */
    private fun requestRoomDetail(roomToken: String) {
        val request = GetRoomDetailRequest()
        request.setRoomToken(roomToken)
        request.setAsync(true)
        enqueueRequest(request)
    }

    private fun updateNotificationSubscription() {
        // With the default false, the topic is unsubscribed and the button shows the green
        // background.
        if (Preferences.getBoolean(Preferences.Keys.TOURNAMENT_NOTIFICATION, false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("tournament")
            findViewById<LinearLayout>(R.id.tname)!!.setBackgroundResource(R.drawable.button_tournament_gray)
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("tournament")
            findViewById<LinearLayout>(R.id.tname)!!.setBackgroundResource(R.drawable.button_tournament_green)
        }
    }

    companion object {
        // Starts the activity for a result; a null intent is ignored
        @JvmStatic
        fun startActivityForResultLogged(activity: ComponentActivity, intent: Intent?, requestCode: Int) {
            // Writes a log line before the launch, including when the intent is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
