/*
 * First delayed step after the local player's card completes a trick: calls moveDroppedCards for
 * the winner, then schedules DropResolveFollowUp 750 ms later.
 */
package hearts.online;

import android.os.Handler;

import app.ui.balloon.CardView;

import scoring.DropResult;

class DropResolveRunnable implements Runnable {
    final OnlineHeartsGame owner;
    /**
     * Winner after rotateRelativeTurn; result.seat keeps the unrotated value that gets sent.
     */
    final int seat;
    final CardView card;
    final int turn;
    final DropResult result;

    DropResolveRunnable(OnlineHeartsGame owner, int seat, CardView card, int turn, DropResult result) {
        this.owner = owner;
        this.seat = seat;
        this.card = card;
        this.turn = turn;
        this.result = result;
    }

    @Override
    public void run() {
        owner.moveDroppedCards(seat);
        new Handler().postDelayed(new DropResolveFollowUp(this), 750);
    }
}
