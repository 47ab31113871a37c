/*
 * Runs a chat dialog with one user: it shows their avatar, name and XP, lists the stored
 * conversation, and lets the app user send messages or delete the conversation. The receiver
 * arrives through the arguments. onLayoutReady reads it, sets up the list, then calls
 * refreshMessages and updateInputState. Sending is enabled only while the receiver is in App's
 * friend list. Otto bus events drive later updates, and notification or friend-list events recheck
 * whether input is allowed.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.CircleTransform;
import app.util.MessagesResponse;
import app.util.ChatMessageEvent;
import app.util.NotificationHolder;
import app.util.MessagesReadEvent;
import app.util.NetworkUtil;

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
import com.squareup.picasso.Picasso;

import java.util.List;

import app.adapter.ConversationDetailAdapter;

import app.ui.base.BaseDialogFragment;
import app.ui.base.BusHelper;

public class FRMessageDetailDialog extends BaseDialogFragment {

    @BindView(R.id.lvMessages)
    ListView lvMessages;

    @BindView(R.id.etMessage)
    EditText etMessage;

    @BindView(R.id.imSend)
    ImageView imSend;

    @BindView(R.id.imProfile)
    ImageView imProfile;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvXP)
    TextView tvXP;

    @BindView(R.id.vEditTextBg)
    View vEditTextBg;

    private UserModel user;
    private ConversationDetailAdapter messageAdapter;
    private String currentUserId;

    /**
     * Enables or disables typing and sending together, with a matching background and hint,
     * according to isFriend.
     */
    private void updateInputState() {
        // 8 dp converted to pixels for the current screen density, used as start and end padding.
        int padding = (int) NetworkUtil.dpToPx(getResources(), 8);

        ViewCompat.setPaddingRelative(etMessage, padding, 0, padding, 0);

        if (isFriend()) {
            etMessage.setClickable(true);
            imSend.setClickable(true);
            etMessage.setFocusable(true);
            etMessage.setFocusableInTouchMode(true);

            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white);

            etMessage.setHint(getString(R.string.message_enter));


        } else {
            etMessage.setClickable(false);
            imSend.setClickable(false);
            etMessage.setFocusable(false);
            etMessage.setFocusableInTouchMode(false);
            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white_soft);
            etMessage.setHint(getString(R.string.message_no_enter));


        }
    }

    /**
     * Matches by user id. A null user, or a null or empty friend list, means not a friend.
     */
    private boolean isFriend() {
        List<BaseUserModel> friends = App.getInstance().getFriends();

        if (user == null || friends == null || friends.size() == 0) {
            return false;
        }

        for (BaseUserModel model : friends) {
            if (TextUtils.equals(model.getUserId(), user.getUserId())) {
                return true;
            }
        }

        return false;
    }

    public static FRMessageDetailDialog newInstance(UserModel user) {

        FRMessageDetailDialog fragment = new FRMessageDetailDialog();
        // The field is set here and also stored in the arguments. onLayoutReady overwrites it from
        // the arguments.
        fragment.user = user;

        Bundle args = new Bundle();
        args.putSerializable("receiver", user);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replaces the adapter with a new one built from MessageUtil's current messages for this user
     * and the app user's id.
     */
    private void refreshMessages() {
        messageAdapter = new ConversationDetailAdapter(getContext(), currentUserId, MessageUtil.getInstance().getMessages(user.getUserId()));
        lvMessages.setAdapter(messageAdapter);
    }

    @Override
    public void onLayoutReady() {

        user = (UserModel) getArguments().getSerializable("receiver");
        currentUserId = App.getInstance().getAppUserId();

        // Always-scroll transcript mode, with items stacked from the bottom, keeps the newest
        // message in view as the list grows.
        lvMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvMessages.setStackFromBottom(true);

        //set profile info

        try {

            // An empty avatar URL falls back to the resource from getAvatarRes. Any exception
            // while loading is printed, and the rest of the setup still runs.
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


        // Opening the conversation marks it read, and the MessagesReadEvent lets other listeners
        // update their unread counts.
        MessageUtil.getInstance().clearUnreadCount(user.getUserId());
        BusHelper.post(new MessagesReadEvent());

        refreshMessages();
        updateInputState();
    }

    @OnClick(R.id.imDelete)
    public void onClickedDelete() {

        // The local conversation is removed before the MessagesResponse event is posted, so listeners
        // see it already gone.
        MessageUtil.getInstance().deleteConversation(user.getUserId());
        BusHelper.post(new MessagesResponse());

        dismiss();
    }


    @OnClick(R.id.imSend)
    public void onClickedSend() {

        // Blank input sends nothing. The field is cleared before the request is queued.
        if (!TextUtils.isEmpty(etMessage.getText().toString())) {
            ConversationModel message = new ConversationModel();
            message.setMessage(etMessage.getText().toString());
            message.setReceiver(user);
            message.setSender(App.getInstance().getAppUser());

            etMessage.setText("");

            SendMessageRequest sendMessageRequest = new SendMessageRequest();
            sendMessageRequest.setConversation(message);
            sendMessageRequest.setAsync(true);
            addRequest(sendMessageRequest);
        }
    }

    @Subscribe
    public void onEventReceived(ChatMessageEvent event) {

        // Redraws the current adapter without rebuilding it, then marks the open conversation read
        // again.
        messageAdapter.notifyDataSetChanged();
        MessageUtil.getInstance().clearUnreadCount(user.getUserId());

        BusHelper.post(new MessagesReadEvent());

    }

    @Subscribe
    public void onResponse(SendMessageResponse response) {
        // The message is stored even if the dialog is no longer added; only the list refresh needs
        // the views.
        MessageUtil.getInstance().addMessage(user.getUserId(), response.getConversation(), false);
        if (isAdded()) {
            refreshMessages();
        }
    }

    @Subscribe
    public void onEventReceived(NotificationHolder holder) {
        // Rechecks friendship 300 ms later on etMessage's handler, and only while the dialog is
        // still attached.
        etMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateInputState();
                }
            }
        }, 300);
    }

    @Subscribe
    public void onResponse(GetFriendsResponse response) {
        // Same delayed recheck as above when a friend-list response is posted.
        etMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateInputState();
                }
            }
        }, 300);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_message_detail_dialog;
    }

}
