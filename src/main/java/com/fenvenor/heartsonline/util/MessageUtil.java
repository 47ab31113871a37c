/*
 * Keeps chat conversations and the recent messages of each, keyed by conversation id, as JSON in
 * preferences. The cached singleton from getInstance persists under the MESSAGES key. The static
 * addMessage instead loads, updates and rewrites a separate copy under MESSAGES name plus a user
 * id, without touching the cache. Every append keeps only the latest 50 messages and updates the
 * matching conversation's last message and, for incoming ones, its unread count. clearUnreadCount,
 * deleteConversation and the instance addMessage persist their changes. addConversations, the
 * unread reset in getConversationId and the entry created by getMessages change memory only until
 * one of those calls writes.
 */
package com.fenvenor.heartsonline.util;

import android.text.TextUtils;

import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.ConversationModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util object for messages manipulation and save
 */
public class MessageUtil implements Serializable {
    private static MessageUtil instance = null;

    /**
     * One summary entry per conversation, judged by ConversationModel.equals; the list holds the
     * values returned by NetworkUtil.copy, not the caller's objects.
     */
    private List<ConversationModel> conversations;
    //Save 50 latest chat messages per conversation
    private Map<String, List<ConversationModel>> messages;

    public MessageUtil() {
        if (conversations == null) conversations = new ArrayList<>();
        if (messages == null) messages = new HashMap<>();
    }

    /**
     * Locks on the class, while the instance methods lock on the object, so the two paths do not
     * exclude each other.
     */
    public static synchronized void addMessage(String conversationId, ConversationModel conversation, boolean isNewMessage, String userId) {
        MessageUtil instance;
        if (TextUtils.isEmpty(Preferences.getDecodedString(Preferences.Keys.MESSAGES.name() + userId))) {
            instance = new MessageUtil();
        } else {
            instance = App.getInstance().getGson().fromJson(Preferences.getDecodedString(Preferences.Keys.MESSAGES.name() + userId), MessageUtil.class);
        }

        //Set conversation
        if (instance.conversations == null) {
            instance.conversations = new ArrayList<>();
        }

        if (!instance.conversations.contains(conversation)) {
            instance.conversations.add((ConversationModel) NetworkUtil.copy(conversation));
        }

        if (instance.messages == null) {
            instance.messages = new HashMap<>();
        }

        // When the id is already present, the stored list replaces this new one, so appends change
        // the map entry in place. Otherwise the new list is put first, so the append below lands
        // in the map.
        List<ConversationModel> messages = new ArrayList<>();
        if (instance.messages.containsKey(conversationId)) {
            messages = instance.messages.get(conversationId);
        } else {
            instance.messages.put(conversationId, messages);
        }

        messages.add(conversation);
        // With 50 stored, adding one makes 51 and the oldest, at index 0, is dropped, leaving 50.
        if (messages.size() > 50) {
            messages.remove(0);
        }

        //Increase count if message received
        for (ConversationModel convo : instance.conversations) {
            if (TextUtils.equals(convo.getConversationId(), conversation.getConversationId())) {
                if (isNewMessage) convo.setUnreadCount(convo.getUnreadCount() + 1);
                convo.setMessage(conversation.getMessage());
            }
        }

        Preferences.putStringByName(Preferences.Keys.MESSAGES.name() + userId, App.getInstance().getGson().toJson(instance));
    }

    public static void clearInstance() {
        instance = null;
    }

    public static MessageUtil getInstance() {
        if (instance == null) {
            try {
                // An empty stored value or any parse failure gives empty collections.
                if (TextUtils.isEmpty(Preferences.getString(Preferences.Keys.MESSAGES))) {
                    instance = new MessageUtil();
                } else {
                    instance = App.getInstance().getGson().fromJson(Preferences.getString(Preferences.Keys.MESSAGES), MessageUtil.class);
                }
            } catch (Exception e) {
                instance = new MessageUtil();
            }
        }
        return instance;
    }

    /**
     * Only updates memory; nothing is persisted here.
     */
    public synchronized void addConversations(ConversationModel conversation) {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }

        if (!conversations.contains(conversation)) {
            conversations.add((ConversationModel) NetworkUtil.copy(conversation));
        }
    }

    public synchronized void clearUnreadCount(String conversationId) {
        // Zeroes every summary with the id and then writes the cached singleton.
        for (ConversationModel conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationId(), conversationId)) {
                conversation.setUnreadCount(0);
            }
        }

        Preferences.putString(Preferences.Keys.MESSAGES, App.getInstance().getGson().toJson(instance));
    }

    public synchronized void deleteConversation(String conversationId) {
        for (ConversationModel conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationId(), conversationId)) {
                // The break right after the removal stops the for-each before it advances over the
                // changed list, which would otherwise throw ConcurrentModificationException. The
                // messages for the id go with the summary.
                conversations.remove(conversation);
                if (messages.containsKey(conversationId)) {
                    messages.remove(conversationId);
                }

                break;
            }
        }

        // Written even when no conversation matched.
        Preferences.putString(Preferences.Keys.MESSAGES, App.getInstance().getGson().toJson(instance));
    }

    public String getConversationId(String userId) {
        // Returns an empty string when no conversation's sender has this user id.
        String conversationId = "";

        if (conversations != null && conversations.size() > 0) {
            for (ConversationModel model : conversations) {
                if (TextUtils.equals(model.getSender().getUserId(), userId)) {
                    conversationId = model.getConversationId();
                    // Resets the unread count of the first match as a side effect, without
                    // persisting it.
                    model.setUnreadCount(0);
                    break;
                }
            }
        }

        return conversationId;
    }

    public List<ConversationModel> getConversations() {
        return conversations;
    }

    public List<ConversationModel> getMessages(String conversationId) {
        // An unknown id gets an empty list stored under it. The returned list is the live map
        // entry, so a caller's edits change the stored messages.
        if (!messages.containsKey(conversationId)) {
            messages.put(conversationId, new ArrayList<ConversationModel>());
        }

        return messages.get(conversationId);
    }

    public int getUnreadCount() {
        if (conversations != null && conversations.size() > 0) {
            int total = 0;
            for (ConversationModel model : conversations) {
                // Only positive counts are summed; counts of 2, 0 and 3 give 5, and no
                // conversations give 0.
                if (model.getUnreadCount() > 0) total += model.getUnreadCount();
            }

            if (total > 0) return total;
        }

        return 0;
    }

    public synchronized void addMessage(String conversationId, ConversationModel conversation, boolean isNewMessage) {
        // Runs first so the summary exists for the unread-count loop below.
        addConversations(conversation);

        if (messages == null) {
            messages = new HashMap<>();
        }

        // This local list shadows the field, so the map is reached through this.messages.
        List<ConversationModel> messages = new ArrayList<>();
        if (this.messages.containsKey(conversationId)) {
            messages = this.messages.get(conversationId);
        } else {
            this.messages.put(conversationId, messages);
        }

        messages.add(conversation);
        if (messages.size() > 50) {
            messages.remove(0);
        }

        //Increase count if message received
        for (ConversationModel convo : conversations) {
            if (TextUtils.equals(convo.getConversationId(), conversation.getConversationId())) {
                if (isNewMessage) convo.setUnreadCount(convo.getUnreadCount() + 1);
                convo.setMessage(conversation.getMessage());
            }
        }

        Preferences.putString(Preferences.Keys.MESSAGES, App.getInstance().getGson().toJson(instance));
    }
}
