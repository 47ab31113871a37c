/*
 * Runs after a deal: sorts and shows the local hand, plays the shuffle sound if enabled, and a
 * second later hands off to TurnStartFollowUp.
 */
package hearts.online;

import android.os.Handler;

import com.fenvenor.heartsonline.util.Preferences;

class TurnStartRunnable implements Runnable {
    final OnlineHeartsGame owner;
    /**
     * Turn at deal time; 0 lets the follow-up start the local passing turn.
     */
    final int relativeTurn;

    TurnStartRunnable(OnlineHeartsGame owner, int relativeTurn) {
        this.owner = owner;
        this.relativeTurn = relativeTurn;
    }

    @Override
    public void run() {
        // Sort player's cards and show hand
        owner.players.get(0).setHand(owner.sortCardsBySuit(owner.players.get(0).getHand()));
        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) owner.game.playShuffleSound();

        owner.players.get(0).showHand(true);

        // Follow-up runnable after 1 second
        new Handler().postDelayed(new TurnStartFollowUp(this), 1000);
    }
}
