package com.fenvenor.heartsonline.ui.game;

import android.content.Intent;
import android.view.View;

import app.ui.balloon.CardPassing;
import app.ui.balloon.ClickableCardView;

import com.fenvenor.heartsonline.ServerRooms;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.ui.home.ACHome;
import com.fenvenor.heartsonline.ui.home.Home;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;
import java.util.Collections;

import hearts.online.OnlineHeartsGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A player at the table: a new device's guest sits down from the home menu, and the ACGame that
 * the menu's onConnectedRoom starts is opened with its intent; then finds and taps the table's
 * cards.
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

    /** Sits down with the home menu's "Play now" (a random room). */
    static Table playNow() throws Exception {
        ACHome home = Home.asGuest();
        Home.menu(home).getView().findViewById(R.id.imPlayNowGame).performClick();
        return opened(home);
    }

    /** Makes a locked room of his own with "Play with friends" (he has a friend) and sits down in it. */
    static Table withFriends() throws Exception {
        ACHome home = Home.asGuest();
        App.getInstance().saveFriends(new ArrayList<BaseUserModel>(Collections.singletonList(ServerRooms.user("table-fay", "Fay"))));
        Home.menu(home).getView().findViewById(R.id.btnGameWithFriend).performClick();
        Home.dialog().findViewById(R.id.btnCreateRoom).performClick();
        return opened(home);
    }

    /** The table that the home menu started when the server seated the user. */
    private static Table opened(ACHome home) {
        Intent game = Home.started(home, 20000);
        if (!ACGame.class.getName().equals(game.getComponent().getClassName())) {
            throw new AssertionError("no table but " + game);
        }
        return new Table(Robolectric.buildActivity(ACGame.class, game).setup());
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
        passingPanel().findViewById(R.id.changeCardBtn).performClick();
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
