package com.fenvenor.heartsonline.ui.game;

import android.content.Intent;
import android.view.View;

import app.ui.balloon.CardPassing;
import app.ui.balloon.ClickableCardView;
import app.util.CompressionUtil;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.response.JoinRoomResponse;

import java.util.concurrent.atomic.AtomicReference;

import hearts.online.OnlineHeartsGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A player at the table: joins a room of the stand-in server as "Play now" does and opens ACGame
 * with the extras the lobby gives it; then finds and taps the table's cards.
 */
final class Table {
    final ACGame game;
    final OnlineHeartsGame view;
    final ActivityController<ACGame> controller;

    private Table(ActivityController<ACGame> controller) {
        this.controller = controller;
        this.game = controller.get();
        this.view = (OnlineHeartsGame) game.gameContainerLL.getChildAt(0);
    }

    /** The table the controller shows now. */
    static Table of(ActivityController<ACGame> controller) {
        return new Table(controller);
    }

    /** Registers the user with the server, as signing in does. */
    static UserModel signUp(String userId, String name) throws Exception {
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setName(name);
        CreateUserRequest signUp = new CreateUserRequest();
        signUp.setUser(user);
        signUp.getCall().execute();
        return user;
    }

    /** Sits down as "Play now" does (a random room). */
    static Table join(String userId, String name) throws Exception {
        return join(userId, name, null, 0);
    }

    /**
     * Signs the user up and sits down, in the room of the token at the seat (as the
     * lobby's seat buttons do), or with no token in a random room.
     */
    static Table join(String userId, String name, String token, int seat) throws Exception {
        UserModel user = signUp(userId, name);
        App.getInstance().saveUser(user);
        Method method = token == null ? Method.CONNECT_TO_RANDOM_ROOM : Method.CONNECT_TO_ROOM;
        AtomicReference<String> reply = new AtomicReference<>();
        App.getInstance().getSocket().on(method.getAction(),
                args -> reply.set(CompressionUtil.decompressGzipString(args[0].toString(), null)));
        RoomStateModel join = new RoomStateModel();
        user.setTurn(seat);
        join.setUser(user);
        join.setRoomToken(token);
        App.getInstance().getSocket().emit(method.getMethodName(), CompressionUtil.toGzipBase64(join));
        if (!AppRun.idleUntil(() -> reply.get() != null, 20000)) {
            throw new AssertionError("no seat from the server");
        }
        App.getInstance().getSocket().off(method.getAction());
        JoinRoomResponse response = App.getInstance().getGson().fromJson(reply.get(), JoinRoomResponse.class);
        BaseUserModel me = null;
        for (BaseUserModel u : response.getRoom().getUsers()) {
            if (userId.equals(u.getUserId())) me = u;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACGame.class);
        intent.putExtra("room", response.getRoom());
        intent.putExtra("name", me.getName());
        intent.putExtra("turn", me.getTurn());
        intent.putExtra("me", me);
        return new Table(Robolectric.buildActivity(ACGame.class, intent).setup());
    }

    /** The local hand's card views of the given card type (0 in hand, -2 may pass, -1 picked). */
    java.util.List<ClickableCardView> cards(int cardType) {
        java.util.List<ClickableCardView> cards = new java.util.ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ClickableCardView && ((ClickableCardView) child).getCardType() == cardType) {
                cards.add((ClickableCardView) child);
            }
        }
        return cards;
    }

    CardPassing passingPanel() {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof CardPassing && view.getChildAt(i).getAlpha() > 0) {
                return (CardPassing) view.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks three cards and confirms the pass; returns the cards passed. */
    java.util.List<IskambilModel> pass() {
        java.util.List<IskambilModel> passed = new java.util.ArrayList<>();
        for (ClickableCardView card : cards(-2).subList(0, 3)) {
            card.performClick();
            passed.add(card.getIskambilModel());
        }
        passingPanel().findViewById(com.fuzzymobilegames.heartsonline.R.id.changeCardBtn).performClick();
        return passed;
    }

    /** Taps the hand's cards left to right until one is played; returns it, or null. */
    IskambilModel play() {
        int before = view.getPlayers().get(0).getHand().size();
        for (ClickableCardView card : cards(0)) {
            card.performClick();
            if (view.getPlayers().get(0).getHand().size() < before) {
                return card.getIskambilModel();
            }
        }
        return null;
    }

    boolean myTurnToPlay() {
        return view.getPlayers().size() == 4 && view.getRelativeTurn() == 0 && view.getLastTimerType() == 0
                && passingPanel() == null && view.getDropCardsCount() < 4 && !cards(0).isEmpty()
                && cards(0).get(0).hasOnClickListeners();
    }
}
