/*
 * Game message payload for a room. The type field selects the kind, using the constants below,
 * such as cards being built, a hand played, cards passed, trump, info, chat, bug report or emoji.
 * The other fields carry cards, bids and turn data for that kind. Instances are turned into Gson
 * JSON through the app's shared Gson and read back from UTF-8 bytes.
 */
package com.fenvenor.heartsonline.network.model;

import com.fenvenor.heartsonline.application.App;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class MessageDataModel implements Serializable {
    public static final int BUG_REPORT_TYPE = 15;
    public static final int BUILD_CARDS_TYPE = 0;
    public static final int CARD_PASSING_TYPE = 8;
    public static final int EMOJI_TYPE = 16;
    public static final int HAND_PLAYED_TYPE = 1;
    public static final int INFO_TYPE = 13;
    public static final int MESSAGE_TYPE = 14;
    public static final int TRUMP_CARD_TYPE = 9;
    public int bid;
    public ArrayList<IskambilModel> cards;
    public int cardsSentToTurn;
    public ArrayList<IskambilModel> droppedCards;
    public boolean isBlindNil;
    public IskambilModel playedCard;
    public ArrayList<IskambilModel> sentCards;
    public int type;
    public int trumpCardType;
    public int turn;
    public String userName;
    public int whoBid;
    public String info;
    public String messageToken;
    /**
     * This is initialised at declaration, so both constructors leave it as an empty list.
     */
    public ArrayList<IskambilModel> invisibleCards = new ArrayList<>();


    /**
     * The lists start empty rather than null, and whoBid starts at -1, not at the int default of
     * 0.
     */
    public MessageDataModel() {
        this.cards = new ArrayList<>();
        this.whoBid = -1;
        this.droppedCards = new ArrayList<>();
        this.sentCards = new ArrayList<>();
    }

    /**
     * The JSON is encoded as UTF-8 bytes, the same charset unpersist decodes with.
     */
    public static byte[] persist(MessageDataModel messageDataModel) {
        return App.getInstance().getGson().toJson(messageDataModel).getBytes(Charset.forName("UTF-8"));
    }

    public static String persistString(MessageDataModel messageDataModel) {
        return App.getInstance().getGson().toJson(messageDataModel);
    }

    public static MessageDataModel unpersist(byte[] bytes) {
        // Null input gives a fresh default instance, with empty lists and whoBid -1, rather than
        // null.
        if (bytes == null) {
            return new MessageDataModel();
        }
        try {
            return App.getInstance().getGson().fromJson(new String(bytes, "UTF-8"), MessageDataModel.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies only type, cards, playedCard, turn, bid, trumpCardType and userName. droppedCards and
     * sentCards stay empty, whoBid stays -1, and the other fields keep their defaults.
     */
    public MessageDataModel(MessageDataModel messageDataModel) {
        this.cards = new ArrayList<>();
        this.whoBid = -1;
        this.droppedCards = new ArrayList<>();
        this.sentCards = new ArrayList<>();
        this.type = messageDataModel.type;
        // This replaces the list created above with the source's list object. Both models then
        // share one list, so adding a card to one shows in the other.
        this.cards = messageDataModel.cards;
        this.playedCard = messageDataModel.playedCard;
        this.turn = messageDataModel.turn;
        this.bid = messageDataModel.bid;
        this.trumpCardType = messageDataModel.trumpCardType;
        this.userName = messageDataModel.userName;
    }
}
