/*
 * Lists every conversation from MessageUtil and shows an error text when there are none. Tapping a
 * conversation opens a FRMessageDetailDialog for its receiver and logs an analytics event. The
 * adapter is built once in onViewCreated over MessageUtil's conversation list. Bus handlers for
 * read, sent, incoming and fetched messages notify that adapter, ask the hosting ACProfile to
 * update its message count and recheck the empty state, so the host activity must be an ACProfile.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.util.ChatMessageEvent;
import app.util.FragmentTransition;
import app.util.MessagesReadEvent;
import app.util.MessagesResponse;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.ConversationModel;
import com.fenvenor.heartsonline.network.response.SendMessageResponse;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import app.ui.base.BaseFragment;

import app.adapter.ConversationAdapter;

public class FRMessages extends BaseFragment {

    @BindView(R.id.lvList)
    ListView lvList;

    @BindView(R.id.tvError)
    TextView tvError;

    private ConversationAdapter conversationAdapter;

    /**
     * The error text shows when the conversation list is null or has no entries, and hides
     * otherwise.
     */
    private void updateErrorVisibility() {
        if (MessageUtil.getInstance().getConversations() != null
                && MessageUtil.getInstance().getConversations().size() > 0) {
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.VISIBLE);
        }
    }

    public static FRMessages newInstance() {
        return new FRMessages();
    }

    @Subscribe
    public void onEventReceived(MessagesReadEvent event) {
        // Assumes onViewCreated has created the adapter; the activity null check skips the count
        // update and the empty-state check once detached.
        conversationAdapter.notifyDataSetChanged();

        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageCount();
            updateErrorVisibility();
        }

    }

    /**
     * Same refresh as for MessagesReadEvent, run after a message has been sent.
     */
    @Subscribe
    public void onResponse(SendMessageResponse response) {
        conversationAdapter.notifyDataSetChanged();
        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageCount();
            updateErrorVisibility();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An anonymous subclass supplies the click behaviour; the tapped model's receiver is
        // handed to the dialog.
        conversationAdapter = new ConversationAdapter(getContext(), MessageUtil.getInstance().getConversations()) {
            @Override
            public void onConversationClicked(ConversationModel model) {
                FragmentTransition transition = new FragmentTransition.Builder(FRMessageDetailDialog.newInstance(model.getReceiver())).build();
                showFragment(transition);

                // Logs a fixed category, action and label for each conversation opened.
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions").setAction("Messages").setLabel("Message Detail Click").build());
            }
        };

        lvList.setAdapter(conversationAdapter);
        updateErrorVisibility();
    }

    @Subscribe
    public void onEventReceived(ChatMessageEvent event) {

        // Same refresh as the other handlers, run when a chat message arrives.
        conversationAdapter.notifyDataSetChanged();

        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageCount();
            updateErrorVisibility();
        }

    }

    @Subscribe
    public void onResponse(MessagesResponse response) {
        // Same refresh, run when a messages response arrives.
        conversationAdapter.notifyDataSetChanged();

        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageCount();
            updateErrorVisibility();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_messages;
    }
}
