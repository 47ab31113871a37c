/*
 * Shows one conversation with the receiver passed in through the fragment arguments, and lets the
 * app user send that receiver new messages. onViewCreated reads the receiver and the app user's
 * id, marks the conversation read, fills the list from MessageUtil and decides whether typing is
 * allowed. A send builds a ConversationModel and issues a SendMessageRequest. The message reaches
 * the list only when the SendMessageResponse handler stores the returned conversation in
 * MessageUtil and rebuilds the adapter. Incoming chat events rebuild the list, and friend-list
 * responses and notifications re-check the input state. Bus handlers that read receiver assume
 * onViewCreated has already run.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ChatMessageEvent;
import app.util.MessagesReadEvent;
import app.util.NetworkUtil;
import app.util.NotificationHolder;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.ConversationModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.SendMessageRequest;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.SendMessageResponse;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.otto.Subscribe;

import java.util.List;

import app.adapter.ConversationDetailAdapter;

import app.ui.base.BaseFragment;
import app.ui.base.BusHelper;

public class FRMessageDetailPage extends BaseFragment {
    @BindView(R.id.lvMessages)
    ListView lvMessages;

    @BindView(R.id.etMessage)
    EditText etMessage;

    @BindView(R.id.imSend)
    ImageView imSend;

    @BindView(R.id.vEditTextBg)
    View vEditTextBg;

    /**
     * Set from the arguments in onViewCreated; its user id keys the message lookup, the
     * unread-count clearing and the friend check.
     */
    private UserModel receiver;
    /**
     * The app user's id, passed to every adapter built in refreshMessages along with the message
     * list.
     */
    private String senderId;

    /**
     * Replaced with a new instance on every refresh rather than updated in place.
     */
    private ConversationDetailAdapter adapter;

    // Messaging is only enabled when the receiver is in the friend list
    private void updateInputState() {
        // 8 dp converted to pixels; the start and end padding is reapplied on every call, in both
        // states.
        int padding = (int) NetworkUtil.dpToPx(getResources(), 8f);
        ViewCompat.setPaddingRelative(etMessage, padding, 0, padding, 0);
        if (isReceiverInFriends()) {
            etMessage.setClickable(true);
            imSend.setClickable(true);
            etMessage.setFocusable(true);
            etMessage.setFocusableInTouchMode(true);
            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white);
            etMessage.setHint(getString(R.string.message_enter));
        } else {
            // Neither clickable nor focusable, so the field cannot take text and the send button
            // ignores taps; a softer background and a different hint mark the disabled state.
            etMessage.setClickable(false);
            imSend.setClickable(false);
            etMessage.setFocusable(false);
            etMessage.setFocusableInTouchMode(false);
            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white_soft);
            etMessage.setHint(getString(R.string.message_no_enter));
        }
    }

    private boolean isReceiverInFriends() {
        List<BaseUserModel> friends = App.getInstance().getFriends();
        // Returns false when the receiver is null or the friend list is null or empty; otherwise
        // it scans linearly by user id, and TextUtils.equals treats two null ids as equal.
        if (receiver != null && friends != null && friends.size() != 0) {
            for (BaseUserModel friend : friends) {
                if (TextUtils.equals(friend.getUserId(), receiver.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static FRMessageDetailPage newInstance(UserModel user) {
        FRMessageDetailPage fragment = new FRMessageDetailPage();

        Bundle bundle = new Bundle();
        // Stored under the key "receiver", which onViewCreated reads back; the two keys must
        // match.
        bundle.putSerializable("receiver", user);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void refreshMessages() {
        // Takes the current message list for this receiver from MessageUtil each time and swaps in
        // a fresh adapter.
        adapter = new ConversationDetailAdapter(getContext(), senderId, MessageUtil.getInstance().getMessages(receiver.getUserId()));
        lvMessages.setAdapter(adapter);
    }

    @OnClick(R.id.imSend)
    public void onClickedSend() {
        // Empty text is ignored, but whitespace-only text is not empty and is sent; the field is
        // cleared before the request goes out.
        if (!TextUtils.isEmpty(etMessage.getText().toString())) {

            ConversationModel model = new ConversationModel();
            model.setMessage(etMessage.getText().toString());
            model.setReceiver(receiver);
            model.setSender(App.getInstance().getAppUser());
            etMessage.setText("");
            SendMessageRequest request = new SendMessageRequest();
            request.setConversation(model);
            request.setAsync(true);
            sendRequest(request);
        }
    }

    @Subscribe
    public void onEventReceived(ChatMessageEvent event) {
        // The list is rebuilt only while attached, because getContext returns null once the
        // fragment is detached.
        if (isAdded()) {
            refreshMessages();
        }

        // Unread count is cleared even when detached. The MessagesReadEvent post lets other
        // subscribers, such as the conversation list, refresh their counts.
        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());
        BusHelper.post(new MessagesReadEvent());

    }

    @Subscribe
    public void onResponse(SendMessageResponse response) {
        // The returned conversation is stored before the refresh so the rebuilt adapter includes
        // the sent message.
        MessageUtil.getInstance().addMessage(receiver.getUserId(), response.getConversation(), false);

        if (isAdded()) {
            refreshMessages();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the arguments came from newInstance with a UserModel under "receiver".
        receiver = (UserModel) getArguments().getSerializable("receiver");
        senderId = App.getInstance().getAppUserId();

        // Always-scroll transcript mode together with stacking from the bottom keeps the newest
        // messages in view at the bottom.
        lvMessages.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvMessages.setStackFromBottom(true);

        // Opening the conversation clears its unread count before the list is first filled.
        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());
        refreshMessages();
        updateInputState();
    }

    @Subscribe
    public void onResponse(GetFriendsResponse response) {
        // Waits 300 ms on the message field's handler, then checks isAdded inside the runnable
        // because the fragment may have detached by the time it runs.
        etMessage.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            updateInputState();
                        }
                    }
                },
                300
        );
    }

    @Subscribe
    public void onEventReceived(NotificationHolder holder) {
        // Same delayed input-state check as for the friend list response, triggered by a
        // notification.
        etMessage.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            updateInputState();
                        }
                    }
                },
                300
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_message_detail_page;
    }
}
