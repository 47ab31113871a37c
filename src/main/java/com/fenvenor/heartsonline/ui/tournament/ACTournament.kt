/*
 * Runs the tournament lobby screen. In onCreate it registers five Socket.IO listeners; each one
 * hops to the UI thread, decompresses its payload, parses it with Gson and folds the result into
 * shared state (properties, connectedUsers, messages). It then redraws the info panel, the grouped
 * player list and the chat. Outgoing traffic goes through sendTournamentRequest with a tag naming
 * the action, and the CONNECT and USERS requests sent at startup are what first fill the lists. A
 * join-room reply launches the game screen for the local player, and a FINISH update swaps the
 * layout to the podium results and detaches the listeners. Leaving goes through onBackPressed,
 * which may ask for confirmation, and finish, which always tells the server the screen closed.
 */
package com.fenvenor.heartsonline.ui.tournament

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AvatarLoader
import helper.AnimatorEndAdapter
import app.util.CompressionUtil
import app.util.NetworkUtil
import app.util.NotificationHolder
import app.util.ProgressAnimation
import com.airbnb.lottie.LottieAnimationView
import com.fenvenor.heartsonline.application.App
import com.fenvenor.heartsonline.network.Method
import com.fenvenor.heartsonline.network.model.BaseUserModel
import com.fenvenor.heartsonline.network.model.RawUserModel
import com.fenvenor.heartsonline.network.model.TournamentMessageModel
import com.fenvenor.heartsonline.network.model.TournamentModel
import com.fenvenor.heartsonline.network.model.TournamentPropertiesModel
import com.fenvenor.heartsonline.network.model.UserModel
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest
import com.fenvenor.heartsonline.network.request.SendComplainRequest
import com.fenvenor.heartsonline.network.response.ErrorResponse
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse
import com.fenvenor.heartsonline.network.response.JoinRoomResponse
import com.fenvenor.heartsonline.network.response.SendComplainResponse
import com.fenvenor.heartsonline.network.response.TournamentMessageResponse
import com.fenvenor.heartsonline.network.response.TournamentResponse
import com.fenvenor.heartsonline.ui.game.ACGame
import com.fenvenor.heartsonline.util.NotificationType
import com.fenvenor.heartsonline.util.Preferences
import com.fenvenor.heartsonline.util.TournamentTag
import com.fenvenor.heartsonline.util.view.Button
import com.fenvenor.heartsonline.util.view.EditText
import com.fenvenor.heartsonline.util.view.GradientTextView
import com.fenvenor.heartsonline.util.view.TextView
import com.fuzzymobilegames.heartsonline.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonSyntaxException
import com.safedk.android.utils.Logger
import com.squareup.otto.Subscribe
import io.socket.emitter.Emitter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.math.ln
import app.adapter.TournamentMessageAdapter
import adapter.TournamentUserAdapter
import app.ui.base.BaseActivity
import app.dialog.AlertDialog
import app.network.ApiCallbacks
import app.listener.ResponseCallback
import events.ConnectResponseEvent
import events.DisconnectResponseEvent
import app.constants.StatusCodes
import matcher.TagMatcher
import notification.NotificationPopup

class ACTournament : BaseActivity() {
    /**
     * Codes compared against properties.state from the server: waiting for players, in progress,
     * and finished.
     */
    private val stateWaiting = 0
    private val stateStarted = 1
    private val stateFinished = 2
    private var properties: TournamentPropertiesModel? = null
    /**
     * Server's current roster for this tournament. USERS and new-round events replace the whole
     * list, while CONNECT, LEAVE and UPDATED events edit it in place; counts, progress, the
     * grouped list and the state label are all derived from it.
     */
    private var connectedUsers = ArrayList<BaseUserModel>()
    /**
     * Rows handed to the user list adapter, rebuilt from scratch by updateUserList; while the
     * tournament is running it also holds synthetic UserModel header rows that carry only a title
     * and a colour.
     */
    private val displayUsers = ArrayList<BaseUserModel>()
    /**
     * Chat history backing chatAdapter; the adapter is given this same list, so messages appended
     * here appear after notifyDataSetChanged.
     */
    private val messages = ArrayList<TournamentMessageModel>()
    private var chatAdapter: TournamentMessageAdapter? = null
    /**
     * Filled one entry per line from the badwords.txt asset by loadBadWords.
     */
    private val badWords = ArrayList<String>()
    private var isConnecting = true
    private val gameRequestCode = 9002
    /**
     * Cache for getViewById, keyed by resource id; entries stay for the life of the activity.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutId(): Int = R.layout.ac_tournament

    /**
     * True when the local app user's id appears in the roster, which decides in onBackPressed
     * whether leaving needs a LEAVE message or a confirmation.
     */
    private fun isUserJoined(): Boolean {
        return connectedUsers.any { it.userId == App.getInstance().appUserId }
    }

    /**
     * Returns false both when the local user has not lost and when they are absent from the
     * roster.
     */
    private fun isCurrentUserGameOver(): Boolean {
        val currentUser = connectedUsers.find { it.userId == App.getInstance().appUserId }
        return currentUser?.isTournamentGameOver() == true
    }

    /**
     * Reads the asset line by line. On any failure the stack trace is printed and badWords keeps
     * whatever lines were read before the error. The use block closes the reader on both paths.
     */
    private fun loadBadWords() {
        try {
            if (assets != null) {
                val stream = assets.open("badwords.txt")
                BufferedReader(InputStreamReader(stream)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        badWords.add(line)
                        line = reader.readLine()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Regroups the roster into winners, still playing and eliminated, sets the round description,
     * and installs a fresh adapter. For example, while running with 2 winners, 5 playing and 3
     * eliminated, displayUsers gets 13 rows: a header plus 2, a header plus 5, and a header plus
     * 3.
     */
    private fun updateUserList() {
        displayUsers.clear()
        val winners = ArrayList<BaseUserModel>()
        val continueUsers = ArrayList<BaseUserModel>()
        val losers = ArrayList<BaseUserModel>()
        for (baseUserModel in connectedUsers) {
            // Game-over is tested before win, so a player flagged as both lands among the losers.
            if (baseUserModel.isTournamentGameOver()) losers.add(baseUserModel) else if (baseUserModel.isTournamentWin()) winners.add(
                baseUserModel
            ) else continueUsers.add(baseUserModel)
        }

        if (properties != null) {
            try {
                // Description is based on remaining players (roster size minus losers). With 4
                // left it shows the final text and with 8 the half_final text. Otherwise it shows
                // the round number ln(size / remaining * winnerCount) / ln(winnerCount), with
                // integer division inside. With 32 players, 16 remaining and winnerCount 2: 32/16
                // = 2, times 2 = 4, and ln 4 / ln 2 = 2. If nobody remains or winnerCount is null,
                // the thrown exception is caught and the default text is shown.
                if (properties!!.state == stateWaiting) {
                    (getViewById(R.id.tournamentDescription) as TextView).setText(R.string.tournament_state_waiting_for_gamer)
                } else if (connectedUsers.size - losers.size == 4) {
                    (getViewById(R.id.tournamentDescription) as TextView).setText(R.string.tournament_desc_final)
                } else if (connectedUsers.size - losers.size == 8) {
                    (getViewById(R.id.tournamentDescription) as TextView).setText(R.string.tournament_desc_half_final)
                } else {
                    (getViewById(R.id.tournamentDescription) as TextView).text = getString(
                        R.string.tournament_desc_tour_info,
                        (ln(
                            (connectedUsers.size / (connectedUsers.size - losers.size) * properties!!.winnerCount!!.toDouble())
                        ) / ln(properties!!.winnerCount!!.toDouble())).toInt()
                    )
                }
            } catch (e: Exception) {
                (getViewById(R.id.tournamentDescription) as TextView).setText(R.string.tournament_desc_tour_info_default)
            }

        }

        // Header rows are added only while the state is started; in the waiting or finished states
        // the groups are listed without titles.
        if (properties != null && properties!!.state == stateStarted) {
            if (winners.size > 0) {
                val title = UserModel()
                title.title =
                    getString(R.string.tournament_winner) + " (" + winners.size + ")"
                title.color = "#10d223"
                winners.add(0, title)
            }
        }

        displayUsers.addAll(winners)
        if (continueUsers.size > 0) {
            if (properties != null && properties!!.state == stateStarted) {
                val title = UserModel()
                title.title =
                    getString(R.string.tournament_continuing) + " (" + continueUsers.size + ")"
                title.color = "#2cd1ff"
                continueUsers.add(0, title)
            }
            displayUsers.addAll(continueUsers)
        }
        if (losers.size > 0) {
            if (properties != null && properties!!.state == stateStarted) {
                val title = UserModel()
                title.title = getString(R.string.tournament_lost) + " (" + losers.size + ")"
                title.color = "#d44553"
                losers.add(0, title)
            }
            displayUsers.addAll(losers)
        }
        // A new adapter is created on every call rather than notifying the old one, so the list is
        // always bound to the freshly built displayUsers.
        val adapter = TournamentUserAdapter(this, displayUsers)
        (getViewById(R.id.userList) as RecyclerView).adapter = adapter
    }

    // Called after the tournament data is refreshed; does nothing.
    private fun onDataRefreshed() {
    }

    /**
     * Builds a chat message from the app user and the input text and emits it. Nothing is added to
     * messages here: chat entries are appended only when the TOURNAMENT_MESSAGE event comes back
     * in handleMessageResponse. An empty input does nothing.
     */
    private fun sendMessage(v: View) {
        if (!TextUtils.isEmpty((getViewById(R.id.messageInput) as EditText).text)) {
            val tournamentMessageModel = TournamentMessageModel()
            tournamentMessageModel.setUserWithModify(App.getInstance().appUser)
            tournamentMessageModel.message =
                (getViewById(R.id.messageInput) as EditText).text!!.toString()
            tournamentMessageModel.tournamentId = properties?.tournamentId
            // Emitted before the input is cleared, without waiting for the server's reply.
            sendTournamentRequest(Method.TOURNAMENT_MESSAGE, tournamentMessageModel)
            (getViewById(R.id.messageInput) as EditText).setText("")
        }
    }

    /**
     * Runs the same back logic as the back key, so a joined user still in play gets the quit
     * confirmation rather than an immediate exit.
     */
    private fun closeScreen(v: View) {
        onBackPressed()
        // A "no" in the quit dialog keeps the screen open, and its listeners with it.
        if (isFinishing) disableSockets()
    }

    /**
     * Called from messageList.post in onCreate, so the asset file is read on the UI thread after
     * onCreate has returned.
     */
    private fun loadBadWordsDeferred(activity: ACTournament) {
        activity.loadBadWords()
    }

    /**
     * Both dialog actions hide and stop the complain-warning animation. Only the action passed
     * with the dont_show_again label also stores COMPLAIN_WARNING_TOURNAMENT, which onCreate
     * checks to keep the animation hidden on later visits.
     */
    private fun showComplainWarning(v: View) {
        val dialog = AlertDialog(this, getString(R.string.complain_title), getString(R.string.complain_description), fun() {
            (getViewById(R.id.complainWarning) as LottieAnimationView).visibility = View.GONE
            (getViewById(R.id.complainWarning) as LottieAnimationView).cancelAnimation()
            Preferences.putBoolean(Preferences.Keys.COMPLAIN_WARNING_TOURNAMENT, true)
        },
            getString(R.string.dont_show_again), fun() {

                (getViewById(R.id.complainWarning) as LottieAnimationView).visibility = View.GONE
                (getViewById(R.id.complainWarning) as LottieAnimationView).cancelAnimation()
        }, getString(R.string.close))
        dialog.show()
    }


    /**
     * Slides the info panel up by its own current height over 200 ms; onCreate slides the panel
     * into view at startup and binds this method to a tap on it.
     */
    private fun hideInfoPanel(v: View) {
        (getViewById(R.id.infoPanel) as RelativeLayout).animate().translationY((-(getViewById(R.id.infoPanel) as RelativeLayout).height).toFloat())
            .setDuration(200).start()
    }

    /**
     * Socket.IO listeners are invoked off the main thread, so each handler is reposted with
     * runOnUiThread before it touches views.
     */
    private fun onErrorEvent(os: Array<out Any?>) {
        runOnUiThread { handleErrorResponse(os) }
    }

    /**
     * The payload arrives as a compressed JSON string in os[0]; any decompression or parse failure
     * leaves errorResponse null.
     */
    private fun handleErrorResponse(os: Array<out Any?>) {
        App.logWarning(className, "ErrorResponse")
        var errorResponse: ErrorResponse? = null
        try {
            errorResponse = App.getInstance().gson.fromJson(
                CompressionUtil.decompressGzipString(os[0].toString(), null),
                ErrorResponse::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The progress indicator is closed before the result is inspected, so even an unreadable
        // error stops it.
        onRequestsFinished()
        if (errorResponse != null) {
            App.logDebug(className, "ErrorResponse " + errorResponse.statusCode)
            // Only responses with the ERROR status are shown to the user; other codes are only
            // logged.
            if (errorResponse.statusCode == StatusCodes.ERROR) {
                BaseActivity.showToast(this, errorResponse.statusMessage, Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Gate against launching the game twice: it is cleared when a join succeeds and set again by
     * enableJoin one second after a response passes the gate.
     */
    private var joinEnabled = true


    /**
     * Listener instances are kept in fields so that disableSockets and onPause can pass the very
     * same objects to socket.off.
     */
    private val onErrorListener = Emitter.Listener { os -> onErrorEvent(os) }

    private val onJoinRoomListener = Emitter.Listener { os -> onJoinRoomEvent(os) }

    private fun onJoinRoomEvent(os: Array<out Any?>) {
        runOnUiThread { handleJoinRoomResponse(os) }
    }

    /**
     * Handles the server's room-join reply. It finds the local user among the room's users and
     * starts ACGame with the room, that user, the tournament flag and the tournament id. Replies
     * arriving while joinEnabled is false are parsed and then dropped.
     */
    private fun handleJoinRoomResponse(os: Array<out Any?>) {
        App.logWarning(
            className, "JoinRoomResponse"
        )
        var joinRoomResponse: JoinRoomResponse? = null

        try {
            joinRoomResponse = App.getInstance().gson.fromJson(
                CompressionUtil.decompressGzipString(os[0].toString(), null),
                JoinRoomResponse::class.java
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        if (!joinEnabled) return

        // Scheduled for every reply that passes the gate. After a successful join at time 0,
        // joinEnabled stays false until about 1 s, and duplicate join replies in that window are
        // ignored.
        Handler().postDelayed({ enableJoin() }, 1000)
        if (joinRoomResponse != null && joinRoomResponse.room != null && joinRoomResponse.statusCode == StatusCodes.SUCCESS) {
            val room = joinRoomResponse.room
            val users = joinRoomResponse.room!!.users
            var userModel: BaseUserModel? = null
            // The room lists every seated player; the local one is matched by appUserId, and
            // without a match the join is reported as an error.
            for (model in users) {
                if (App.getInstance().appUserId == model.userId) {
                    userModel = model
                    break
                }
            }
            if (userModel != null) {
                joinEnabled = false
                App.logWarning(className, "JoinRoomResponse " + userModel.name + " " + userModel.userId + " " + userModel.turn)
                FirebaseCrashlytics.getInstance()
                    .log("ACTournament Join " + userModel.name + " " + userModel.userId + " " + userModel.turn + " " + room!!.roomToken)
                val intent = Intent(this, ACGame::class.java)
                intent.putExtra("room", room)
                intent.putExtra("name", userModel.name)
                intent.putExtra("turn", userModel.turn)
                intent.putExtra("me", userModel)
                intent.putExtra("isTournament", true)
                intent.putExtra("come", 5)
                intent.putExtra("tournamentId", properties?.tournamentId)
                // Started through safeStartActivityForResult, which skips a null intent, with
                // gameRequestCode as the request code.
                safeStartActivityForResult(this, intent, gameRequestCode)
                onRequestsFinished()
            } else {
                onRequestsFinished()
                BaseActivity.showToast(this, getString(R.string.roomJoinError), Toast.LENGTH_LONG)
            }
        }
        else {
            onRequestsFinished()
            BaseActivity.showToast(this, getString(R.string.roomJoinError), Toast.LENGTH_LONG)
        }
    }

    private fun enableJoin() {
        joinEnabled = true
    }

    private val onNewTourListener = Emitter.Listener { os -> onNewTourEvent(os) }

    private val onMessageListener = Emitter.Listener { os -> onMessageEvent(os) }

    private val onTournamentListener = Emitter.Listener { os -> onTournamentEvent(os) }

    private fun onTournamentEvent(os: Array<out Any?>) {
        runOnUiThread { handleTournamentUpdate(os) }
    }

    /**
     * Main state sync for CONNECT_TO_TOURNAMENT events. An event whose properties carry a
     * different tournament id is ignored. Otherwise its properties are taken over and the tag
     * decides how connectedUsers changes, after which the info panel and user list are redrawn.
     */
    private fun handleTournamentUpdate(os: Array<out Any?>) {

        try {
            // Logs only the byte size of the raw payload; an IOException here is printed and does
            // not stop processing.
            App.logDebug("SIZE", "onTournamentListener2 " + CompressionUtil.serializedSize(
                os[0].toString()
            ).toString() + " byte")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        App.logWarning(className, "onTournamentListener")
        var tournamentResponse: TournamentResponse? = null

        try {
            tournamentResponse = App.getInstance().gson.fromJson(
                CompressionUtil.decompressGzipString(os[0].toString(), null),
                TournamentResponse::class.java
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        // The progress indicator is closed for every parsed event, including ones then ignored
        // because they belong to another tournament.
        onRequestsFinished()
        if (tournamentResponse != null) {
            if (tournamentResponse.properties != null) {
                // Events without properties skip this check and are applied whatever their
                // tournament. When this screen has no properties, any event carrying a tournament
                // id is dropped.
                if (!TextUtils.equals(
                        tournamentResponse.properties!!.tournamentId,
                        properties?.tournamentId
                    )
                ) return
                properties = tournamentResponse.properties
            }
            // USERS replaces the roster wholesale, and only when the event carries one.
            if (TagMatcher.matches(TournamentTag.USERS, tournamentResponse.tag as String)) {
                if (tournamentResponse.connectedUsers != null) connectedUsers =
                    tournamentResponse.connectedUsers!!
            } else if (TagMatcher.matches(TournamentTag.CONNECT, tournamentResponse.tag)) {
                // CONNECT appends the joining user unless a roster entry already has the same
                // userId, so repeated connect events do not duplicate rows.
                val currentUser = tournamentResponse.user
                if (currentUser != null) {
                    var found = false
                    for (baseUserModel in connectedUsers) {
                        if (TextUtils.equals(baseUserModel.userId, currentUser.userId)) {
                            found = true
                            break
                        }
                    }
                    if (!found) (connectedUsers as ArrayList<RawUserModel>).add(currentUser)
                }
            } else if (TagMatcher.matches(TournamentTag.LEAVE, tournamentResponse.tag)) {
                // LEAVE removes every roster entry whose userId equals the leaving user's, using
                // the iterator so removal during the walk is allowed.
                val currentUser = tournamentResponse.user
                if (currentUser != null) {
                    val iterator = connectedUsers.listIterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().userId == currentUser.userId) iterator.remove()
                    }
                }
            } else if (TagMatcher.matches(TournamentTag.UPDATED, tournamentResponse.tag)) {
                // UPDATED swaps in the new object for each roster entry with a matching userId;
                // users in the update who are not already in the roster are not added.
                if (tournamentResponse.users != null) {
                    val tournamentUsers: List<BaseUserModel> = tournamentResponse.users!!
                    for (user in tournamentUsers) {
                        val iterator = connectedUsers.listIterator()
                        while (iterator.hasNext()) {
                            val cUser = iterator.next()
                            val newUser = if (TextUtils.equals(user.userId, cUser.userId)) {
                                user
                            } else cUser
                            if (newUser !== cUser) iterator.set(newUser)
                        }
                    }
                }
            } else if (TagMatcher.matches(TournamentTag.FINISH, tournamentResponse.tag)) {
                // FINISH is the terminal event. Listeners are detached, the user profile refresh
                // is scheduled, and the lobby views are hidden in favour of the results layout and
                // the finish view.
                disableSockets()
                scheduleUserDetailFetch()
                (getViewById(R.id.detailsLayout) as RelativeLayout).visibility = View.GONE
                (getViewById(R.id.statusLayout) as RelativeLayout).visibility = View.GONE
                (getViewById(R.id.progressLayout) as RelativeLayout).visibility = View.GONE
                (getViewById(R.id.resultsLayout) as RelativeLayout).visibility = View.VISIBLE
                (getViewById(R.id.userList) as RecyclerView).visibility = View.GONE
                (getViewById(R.id.chatFrame) as FrameLayout).visibility = View.GONE
                // Podium point values come from properties.points at indexes 0, 1 and 2.
                getViewById(R.id.finishView)!!.visibility = View.VISIBLE
                (getViewById(R.id.firstResultPoints) as GradientTextView).text =
                    properties?.points?.get(0).toString()
                (getViewById(R.id.secondResultPoints) as GradientTextView).text =
                    properties?.points?.get(1).toString()
                (getViewById(R.id.thirdResultPoints) as GradientTextView).text =
                    properties?.points?.get(2).toString()
                val finishUsers: List<BaseUserModel>? = tournamentResponse.users
                // The podium is filled only when at least three finishers are sent, taken in list
                // order as first, second and third.
                if (finishUsers != null && finishUsers.size > 2) showTopThree(finishUsers)
            }
            // The redraw runs for every accepted event, FINISH included.
            updateTournamentInfo()
            updateUserList()
            onDataRefreshed()
        }
    }

    private fun onMessageEvent(os: Array<out Any?>) {

        runOnUiThread { handleMessageResponse(os) }
    }

    /**
     * Handles chat events. A status code of 1 shows the server message as a toast. Otherwise a
     * message with text is appended, the adapter refreshed and the list scrolled to the newest
     * row. Parse failures are printed and the event is dropped.
     */
    private fun handleMessageResponse(os: Array<out Any?>) {
        App.logWarning(className, "onTournamentMessageListener")
        var tournamentMessageResponse: TournamentMessageResponse? = null

        try {
            tournamentMessageResponse = App.getInstance().gson.fromJson(
                CompressionUtil.decompressGzipString(os[0].toString(), null),
                TournamentMessageResponse::class.java
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        if (tournamentMessageResponse != null) {
            if (tournamentMessageResponse.statusCode == 1) { // error
                BaseActivity.showToast(this, tournamentMessageResponse.message, Toast.LENGTH_LONG)
            } else {
                if (tournamentMessageResponse.message != null) {
                    val message = TournamentMessageModel()
                    message.user = tournamentMessageResponse.user
                    message.message = tournamentMessageResponse.message
                    messages.add(message)
                    chatAdapter?.notifyDataSetChanged()
                    if (chatAdapter != null) (getViewById(R.id.messageList) as RecyclerView).smoothScrollToPosition(
                        chatAdapter!!.itemCount - 1
                    )
                }
            }
        }
    }

    private fun onNewTourEvent(os: Array<out Any?>) {

        runOnUiThread { handleNewTour(os, this) }
    }

    /**
     * Handles the new-round event. It takes over properties and roster the same way as
     * handleTournamentUpdate. If the local user is still in the running, it then plays the
     * new-round animation over an overlay. When anyone is already eliminated the animation waits
     * 3000 ms, otherwise it starts at once. The overlay and animation view are hidden again when
     * the animation ends.
     */
    private fun handleNewTour(os: Array<out Any?>, activity: ACTournament) {

        try {
            App.logDebug("SIZE", "onTournamentNewTourListener " + CompressionUtil.serializedSize(
                os[0].toString()
            ).toString() + " byte")
        } catch (e: IOException) {
            e.printStackTrace()
        }

        App.logWarning(activity.className, "onTournamentNewTourListener")
        var tournamentResponse: TournamentResponse? = null

        try {
            tournamentResponse = App.getInstance().gson.fromJson(
                CompressionUtil.decompressGzipString(os[0].toString(), null),
                TournamentResponse::class.java
            )
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        if (tournamentResponse != null) {
            if (tournamentResponse.properties != null) {
                if (!TextUtils.equals(
                        tournamentResponse.properties!!.tournamentId,
                        activity.properties?.tournamentId
                    )
                ) return
                activity.properties = tournamentResponse.properties
            }
            // A new round sends the whole roster, which replaces connectedUsers and regroups the
            // list right away.
            if (tournamentResponse.connectedUsers != null) {
                activity.connectedUsers = tournamentResponse.connectedUsers!!
                activity.updateUserList()
            }
        }

        // The local user is looked up in the roster whether or not the event parsed, so a failed
        // parse works on the previous roster.
        var currentUser: BaseUserModel? = null
        for (baseUserModel in activity.connectedUsers!!) {
            if (TextUtils.equals(baseUserModel.userId, App.getInstance().appUserId)) {
                currentUser = baseUserModel
                break
            }
        }
        // Users absent from the roster skip the animation and get their label from
        // updateStateLabel. Users present get the tournament-start label, including eliminated
        // ones, whose animation is skipped.
        if (currentUser != null) {
            if (!currentUser.isTournamentGameOver()) {
                val gameOverUsers = ArrayList<BaseUserModel>()
                for (baseUserModel in activity.connectedUsers!!) {
                    if (baseUserModel.isTournamentGameOver()) {
                        gameOverUsers.add(baseUserModel)
                    }
                }
                activity.getViewById(R.id.animationOverlay)!!.visibility = View.VISIBLE
                (activity.getViewById(R.id.newTourAnimation) as LottieAnimationView).visibility = View.VISIBLE
                (activity.getViewById(R.id.newTourAnimation) as LottieAnimationView).addAnimatorListener(object : AnimatorEndAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        activity.getViewById(R.id.animationOverlay)!!.visibility = View.GONE
                        (activity.getViewById(R.id.newTourAnimation) as LottieAnimationView).visibility = View.GONE
                    }
                })
                App.logWarning(activity.className, "onTournamentNewTourListener playAnimation")
                if (gameOverUsers.size == 0) (activity.getViewById(R.id.newTourAnimation) as LottieAnimationView).playAnimation() else Handler().postDelayed(
                    { activity.playTourAnimation(activity) }, 3000
                )
            }
            (activity.getViewById(R.id.stateLabel) as TextView).text =
                activity.getString(R.string.tournament_state_tournament_start)
            (activity.getViewById(R.id.stateLabel) as TextView).animate().scaleX(1.2f).scaleY(1.2f)
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(500)
                .setStartDelay(400)
            (activity.getViewById(R.id.stateLabel) as TextView).animate().scaleX(1f).scaleY(1f)
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(500)
                .setStartDelay(900)
        } else {
            activity.updateStateLabel()
        }
        activity.onDataRefreshed()
    }

    /**
     * Called from handleNewTour's delayed branch to start the new-round animation later.
     */
    private fun playTourAnimation(activity: ACTournament) {
        (activity.getViewById(R.id.newTourAnimation) as LottieAnimationView).playAnimation()
    }

    /**
     * Sets the label text by state. Waiting shows the waiting text. Started shows lost (in the red
     * toast colour), next round, or not joined, depending on the local user's roster entry. A
     * finished or unknown state leaves the text as it was, but the scale animation still runs.
     */
    private fun updateStateLabel() {
        if (properties != null && properties!!.state == stateWaiting) {
            (getViewById(R.id.stateLabel) as TextView).text =
                getString(R.string.tournament_state_waiting_for_gamer)
        } else if (properties != null && properties!!.state == stateStarted) {
            var currentUser: BaseUserModel? = null
            for (baseUserModel in connectedUsers!!) {
                if (TextUtils.equals(baseUserModel.userId, App.getInstance().appUserId)) {
                    currentUser = baseUserModel
                    break
                }
            }
            if (currentUser != null) {
                if (currentUser.isTournamentGameOver()) {
                    (getViewById(R.id.stateLabel) as TextView).text =
                        getString(R.string.tournament_state_tournament_lost)
                    (getViewById(R.id.stateLabel) as TextView).setTextColor(
                        ContextCompat.getColor(
                            this, R.color.toastRedColor
                        )
                    )
                } else
                    (getViewById(R.id.stateLabel) as TextView).text =
                        getString(R.string.tournament_state_tournament_next_tour)
            } else {
                (getViewById(R.id.stateLabel) as TextView).text =
                    getString(R.string.tournament_state_not_join)
            }
        }
        (getViewById(R.id.stateLabel) as TextView).animate().scaleX(1.2f).scaleY(1.2f)
            .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(500).setStartDelay(400)
        (getViewById(R.id.stateLabel) as TextView).animate().scaleX(1f).scaleY(1f)
            .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(500).setStartDelay(900)
    }

    /**
     * Fills the info panel from properties and the roster, animates the player progress bar, and
     * ends by refreshing the state label; it returns early when properties is null.
     */
    private fun updateTournamentInfo() {
        if (properties == null) return
        (getViewById(R.id.playerCount) as TextView).text = properties!!.playerCount!!.toString()
        (getViewById(R.id.connectedCount) as TextView).text = connectedUsers!!.size.toString()
        (getViewById(R.id.gameCount) as TextView).text = getString(
            R.string.game_count,
            properties!!.handCount
        )

        // passingIndex picks the passing mode name from the card_passing_type array; an index past
        // the end shows only the single mode text.
        val passings = resources.getStringArray(R.array.card_passing_type)
        if (properties!!.passingIndex < passings.size) (getViewById(R.id.gameMode) as TextView).text = getString(
            R.string.game_mode_single
        ) + "/" + passings[properties!!.passingIndex]
        else {
            (getViewById(R.id.gameMode) as TextView).text = getString(R.string.game_mode_single)
        }

        // A winnerCount of 1 selects the singular text; any other value, including null, selects
        // the other one.
        if (properties != null && properties!!.winnerCount == 1) {
            (getViewById(R.id.winnerCount) as TextView).text =
                getString(R.string.tournament_winner_count_1)
        } else {
            (getViewById(R.id.winnerCount) as TextView).text =
                getString(R.string.tournament_winner_count_2)
        }
        (getViewById(R.id.firstPoints) as GradientTextView).text =
            properties?.points?.get(0).toString()
        (getViewById(R.id.firstPoints) as GradientTextView).visibility = View.VISIBLE
        (getViewById(R.id.secondPoints) as GradientTextView).text =
            properties?.points?.get(1).toString()
        (getViewById(R.id.secondPoints) as GradientTextView).visibility = View.VISIBLE
        (getViewById(R.id.thirdPoints) as GradientTextView).text =
            properties?.points?.get(2).toString()
        (getViewById(R.id.thirdPoints) as GradientTextView).visibility = View.VISIBLE
        // Progress animates from the bar's current value to connected*100/playerCount with integer
        // division: 6 of 16 players gives 600/16 = 37, animated over 1000 ms.
        val anim = ProgressAnimation(
            getViewById(R.id.playerProgress) as ProgressBar,
            (getViewById(R.id.playerProgress) as ProgressBar).progress.toFloat(),
            (connectedUsers!!.size * 100 / properties!!.playerCount!!).toFloat()
        )
        anim.duration = 1000
        (getViewById(R.id.playerProgress) as ProgressBar).startAnimation(anim)
        updateStateLabel()
    }

    /**
     * Fills the three podium slots from the first three finishers; the level badge and number are
     * set only when a level is present. Any exception is swallowed, so a failure stops the filling
     * at that slot and leaves the later ones as they were.
     */
    private fun showTopThree(finishUsers: List<BaseUserModel>) {
        try {
            val firstModel = finishUsers[0]
            if (firstModel.level != null) {
                (getViewById(R.id.firstLevelBadge) as ImageView).setImageResource(
                    firstModel.level!!.levelBadgeResourceId
                )
                (getViewById(R.id.firstLevel) as TextView).text =
                    firstModel.level!!.level.toString()
            }
            AvatarLoader.loadAvatar(this, firstModel, getViewById(R.id.firstAvatar) as ImageView)
            (getViewById(R.id.firstName) as TextView).text = firstModel.name
            (getViewById(R.id.firstXp) as TextView).text =
                firstModel.xp.toString()

            val secondModel = finishUsers[1]
            if (secondModel.level != null) {
                (getViewById(R.id.secondLevelBadge) as ImageView).setImageResource(
                    secondModel.level!!.levelBadgeResourceId
                )
                (getViewById(R.id.secondLevel) as TextView).text =
                    secondModel.level!!.level.toString()
            }
            AvatarLoader.loadAvatar(this, secondModel, getViewById(R.id.secondAvatar) as ImageView)
            (getViewById(R.id.secondName) as TextView).text = secondModel.name
            (getViewById(R.id.secondXp) as TextView).text =
                secondModel.xp.toString()

            val thirdModel = finishUsers[2]
            if (thirdModel.level != null) {
                (getViewById(R.id.thirdLevelBadge) as ImageView).setImageResource(
                    thirdModel.level!!.levelBadgeResourceId
                )
                (getViewById(R.id.thirdLevel) as TextView).text =
                    thirdModel.level!!.level.toString()
            }
            AvatarLoader.loadAvatar(this, thirdModel, getViewById(R.id.thirdAvatar) as ImageView)
            (getViewById(R.id.thirdName) as TextView).text = thirdModel.name
            (getViewById(R.id.thirdXp) as TextView).text =
                thirdModel.xp.toString()
        } catch (e: Exception) {

        }
    }

    /**
     * Waits one second after the tournament finishes before requesting the user's details.
     */
    private fun scheduleUserDetailFetch() {
        Handler().postDelayed({ fetchUserDetail(this) }, 1000)
    }

    /**
     * Queues an asynchronous detail request for the app user; onResponse below saves the user when
     * a GetUserDetailResponse is posted to this activity.
     */
    private fun fetchUserDetail(activity: ACTournament) {
        val getUserDetailRequest = GetUserDetailRequest()
        getUserDetailRequest.setAsync(true)
        getUserDetailRequest.setUser(App.getInstance().appUser)
        activity.enqueueRequest(getUserDetailRequest)
    }

    /**
     * Tells the server the app user quits this tournament, using the LEAVE tag that
     * handleTournamentUpdate also uses to drop a user from the roster.
     */
    private fun sendLeaveMessage() {
        val tournamentModel = TournamentModel()
        tournamentModel.setUserWithModify(App.getInstance().appUser)
        tournamentModel.tag = TournamentTag.LEAVE.tag
        tournamentModel.tournamentId = properties?.tournamentId
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tournamentModel)
    }

    /**
     * notify server user leaved tournament screen.
     */
    override fun finish() {
        // Sent on every finish path, with no user attached, before the activity is torn down;
        // leaving via back may already have sent a LEAVE message first.
        val tournamentModel = TournamentModel()
        tournamentModel.tag = TournamentTag.USER_LEAVED_TOURNAMENTS.tag
        tournamentModel.tournamentId = properties?.tournamentId
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tournamentModel)
        super.finish()
    }

    /**
     * Exit rules. A finished tournament, a user not in the roster, a joined user while waiting
     * (after sending LEAVE) and an eliminated user all close at once. A joined user still in play
     * gets a yes/no dialog, and only yes sends LEAVE and closes.
     */
    override fun onBackPressed() {
        if (properties != null && properties!!.state == stateFinished) {
            super.onBackPressed()
        } else if (isUserJoined()) {
            if (properties != null && properties!!.state == stateWaiting) {
                sendLeaveMessage()
                super.onBackPressed()
            } else if (isCurrentUserGameOver()) {
                super.onBackPressed()
            } else {
                val dialog = AlertDialog(this, getString(R.string.warning),
                    getString(R.string.tournamentQuitMessage), fun() {
                    sendLeaveMessage()
                    super.onBackPressed()
                }, getString(R.string.yes), fun() {

                }, getString(R.string.no))
                // Errors from showing the dialog are ignored, which leaves the screen open.
                try {
                    dialog.show()
                } catch (ignore: Exception) {
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Setup order matters. Properties are read before any request, since every request and event
     * filter uses their tournament id. Listeners are registered before the CONNECT and USERS
     * requests go out, so the replies are not missed. showProgress runs before those requests so
     * the handlers' onRequestsFinished can close it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The info panel then starts 100 dp above its place and slides down after a 1 s delay
        // further on.
        properties =
            intent.getSerializableExtra("properties") as TournamentPropertiesModel
        (getViewById(R.id.infoPanel) as RelativeLayout).translationY =
            -NetworkUtil.dpToPx(resources, 100f).toFloat()
        // Each on here is matched by an off in disableSockets.
        App.getInstance().socket.on(Method.ERROR_STATE.action, onErrorListener)
        App.getInstance().socket.on(Method.CONNECT_TO_ROOM.action, onJoinRoomListener)
        App.getInstance().socket.on(Method.CONNECT_TO_TOURNAMENT.action, onTournamentListener)
        App.getInstance().socket.on(Method.TOURNAMENT_MESSAGE.action, onMessageListener)
        App.getInstance().socket.on(Method.TOURNAMENT_NEW_TOUR.action, onNewTourListener)
        FirebaseCrashlytics.getInstance().log("ACTournament onCreate tournamentSocket listeners on")
        (getViewById(R.id.userList) as RecyclerView).setLayoutManager(
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )
        (getViewById(R.id.messageList) as RecyclerView).setLayoutManager(
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        )
        // Chat adapter whose long-press hook offers to report the message's author.
        chatAdapter = object : TournamentMessageAdapter(this@ACTournament, messages) {
            override fun onMessageHeld(message: TournamentMessageModel) {
                val dialog = AlertDialog(this@ACTournament, getString(R.string.complain_title),
                    getString(R.string.complain_description_send, message.user!!.name), fun() {
                    sendComplain(message, this@ACTournament)
                }, getString(R.string.send), fun() {

                }, getString(R.string.close))
                dialog.show()
            }

            // Reports the author, the reporting app user and the text. Progress is shown while the
            // call runs and closed on both success and error; on success the server's status
            // message is shown in a dialog.
            private fun sendComplain(message: TournamentMessageModel, activity: ACTournament) {
                val sendComplainRequest = SendComplainRequest()
                sendComplainRequest.setUser(message.user)
                sendComplainRequest.setComplainer(App.getInstance().appUser)
                sendComplainRequest.setMessage(message.message)
                activity.showProgress()
                ApiCallbacks.sendComplain(sendComplainRequest,
                    object : ResponseCallback<SendComplainResponse> {
                        override fun onSuccess(response: SendComplainResponse) {
                            AlertDialog(activity, activity.getString(R.string.complain_title), response.statusMessage, fun() {}, activity.getString(
                                    R.string.ok
                            )
                            ).show()
                            activity.onRequestsFinished()
                        }

                        override fun onError() {
                            activity.onRequestsFinished()
                        }
                    })
            }
        }
        (getViewById(R.id.messageList) as RecyclerView).adapter = chatAdapter
        showProgress()
        // The isConnect extra asks to join, so a CONNECT request carrying the app user goes out
        // first; a USERS request for the roster is always sent after it.
        val isConnected = intent.getBooleanExtra("isConnect", false)
        if (isConnected) {
            isConnecting = true
            val tournamentModel = TournamentModel()
            tournamentModel.setUserWithModify(App.getInstance().appUser)
            tournamentModel.tag = TournamentTag.CONNECT.tag
            tournamentModel.tournamentId = properties?.tournamentId
            sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tournamentModel)
        } else isConnecting = false
        val tournamentModel = TournamentModel()
        tournamentModel.tag = TournamentTag.USERS.tag
        tournamentModel.tournamentId = properties?.tournamentId
        sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tournamentModel)
        (getViewById(R.id.sendButton) as Button).setOnClickListener { v ->
            sendMessage(v)
        }
        (getViewById(R.id.closeButton) as Button).setOnClickListener { v ->
            closeScreen(v)
        }
        (getViewById(R.id.messageList) as RecyclerView).post {
            // Deferred so the asset read happens after setup finishes.
            loadBadWordsDeferred(
                this@ACTournament
            )
        }
        val user = App.getInstance().appUser
        // Chat is disabled while the user is message-blocked with a remaining block day count
        // other than "0"; the hint shows that count.
        if (user != null && user.isMessageBlocked && !TextUtils.equals(
                user.remainingBlockDay, "0"
            )
        ) {
            (getViewById(R.id.messageInput) as EditText).hint = getString(
                R.string.chat_disable_bad_words_message, App.getInstance().appUser.remainingBlockDay
            )
            (getViewById(R.id.messageInput) as EditText).isEnabled = false
            (getViewById(R.id.sendButton) as Button).setEnabled(false)
            (getViewById(R.id.sendButton) as Button).setBackgroundResource(R.drawable.button_tournament_gray)
        }
        // Keeps the complain-warning animation hidden once the user has chosen not to see it
        // again.
        if (Preferences.getBoolean(
                Preferences.Keys.COMPLAIN_WARNING_TOURNAMENT, false
            )
        ) {
            (getViewById(R.id.complainWarning) as LottieAnimationView).visibility = View.GONE
            (getViewById(R.id.complainWarning) as LottieAnimationView).cancelAnimation()
        }
        (getViewById(R.id.complainWarning) as LottieAnimationView).setOnClickListener { v ->
            showComplainWarning(v)
        }
        (getViewById(R.id.infoPanel) as RelativeLayout).animate().translationY(0f).setStartDelay(1000)
            .setDuration(400).start()
        (getViewById(R.id.infoPanel) as RelativeLayout).setOnClickListener { v ->
            hideInfoPanel(v)
        }
    }

    /**
     * Detaches all five listeners added in onCreate; after this the screen no longer reacts to
     * tournament, room, chat, new-round or error events.
     */
    private fun disableSockets() {
        App.getInstance().socket.off(Method.ERROR_STATE.action, onErrorListener)
        App.getInstance().socket.off(Method.CONNECT_TO_ROOM.action, onJoinRoomListener)
        App.getInstance().socket.off(Method.CONNECT_TO_TOURNAMENT.action, onTournamentListener)
        App.getInstance().socket.off(Method.TOURNAMENT_MESSAGE.action, onMessageListener)
        App.getInstance().socket.off(Method.TOURNAMENT_NEW_TOUR.action, onNewTourListener)
        FirebaseCrashlytics.getInstance().log("ACTournament disableSockets tournamentSocket listeners off")
    }

    /**
     * Listeners are removed before the activity is destroyed so socket events stop reaching it.
     */
    override fun onDestroy() {
        disableSockets()

        super.onDestroy()
    }

    @Subscribe
    fun onEventReceived(event: ConnectResponseEvent) {
        // On a tournament reconnect the roster is requested again with progress shown, so state
        // missed while disconnected is reloaded.
        if (event.isTournament) {
            BaseActivity.showToast(this, getString(R.string.connectedResume), Toast.LENGTH_SHORT)
            showProgress()
            val tournamentModel = TournamentModel()
            tournamentModel.tag = TournamentTag.USERS.tag
            tournamentModel.tournamentId = properties?.tournamentId
            sendTournamentRequest(Method.CONNECT_TO_TOURNAMENT, tournamentModel)
        }
    }

    /**
     * Chat listening stops while paused; the other four listeners stay registered.
     */
    override fun onPause() {
        super.onPause()

        App.getInstance().socket.off(Method.TOURNAMENT_MESSAGE.action, onMessageListener)
    }

    /**
     * Saves the refreshed user when the reply carries one; a null reply or user is ignored.
     */
    @Subscribe
    fun onResponse(response: GetUserDetailResponse?) {
        if (response != null && response.user != null) App.getInstance().saveUser(response.user)
    }

    override fun onResume() {
        super.onResume()
        // Re-adds the chat listener only when no listener at all is registered for that event,
        // which avoids a second registration on the first resume after onCreate.
        if (!App.getInstance().socket.hasListeners(Method.TOURNAMENT_MESSAGE.action)) App.getInstance()
            .socket.on(Method.TOURNAMENT_MESSAGE.action, onMessageListener)
        // The label is refreshed on each resume, for instance after returning from a game.
        updateStateLabel()
        onDataRefreshed()
    }

    @Subscribe
    fun onEventReceived(event: DisconnectResponseEvent) {
        // Only tournament disconnects are announced; the reload happens in the
        // ConnectResponseEvent handler.
        if (event.isTournament) BaseActivity.showToast(this, getString(R.string.connectedWillResume), Toast.LENGTH_LONG)
    }

    @Subscribe
    fun onEventReceived(event: NotificationHolder) {
        // Notification popups are shown only on small screens and never for FRIEND_REMOVED.
        if (isSmallScreen && event.notification.type !==
            NotificationType.FRIEND_REMOVED
        ) NotificationPopup(this).show(event.notification)
    }

    // Looks a view up once and keeps it for later calls.
    fun getViewById(id: Int): View? {
        // Only views that are found get cached; an id with no view is searched again on each call
        // and returns null.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {

        /**
         * Logs a fixed line through Logger before starting the activity; a null intent returns
         * without starting anything.
         */
        @JvmStatic
        fun safeStartActivityForResult(componentActivity: ComponentActivity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            componentActivity.startActivityForResult(intent, requestCode)
        }
    }
}
