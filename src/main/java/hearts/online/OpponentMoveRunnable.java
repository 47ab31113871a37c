/*
 * First delayed step after an opponent's card completes a trick: calls moveDroppedCards for the
 * winner, then schedules OpponentMoveFollowUp 750 ms later.
 */
package hearts.online;

import android.os.Handler;

class OpponentMoveRunnable implements Runnable {
    final OnlineHeartsGame owner;
    final int seat;

    OpponentMoveRunnable(OnlineHeartsGame owner, int seat) {
        this.owner = owner;
        this.seat = seat;
    }

    @Override
    public void run() {
        owner.moveDroppedCards(seat);
        new Handler().postDelayed(new OpponentMoveFollowUp(this), 750);
    }
}
