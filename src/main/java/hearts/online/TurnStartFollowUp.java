package hearts.online;

import com.fenvenor.heartsonline.ui.game.BaseGameView;

class TurnStartFollowUp implements Runnable {
    final TurnStartRunnable runnable;

    TurnStartFollowUp(TurnStartRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Passing hands start the passing turn; hands with no pass, or NO_PASSING mode, go straight
     * to validation and play.
     */
    @Override
    public void run() {
        // Hands with card passing
        if (runnable.owner.cardPassing != BaseGameView.NO_PASSING && runnable.owner.handCount % 4 != 0) {
            // The message queue is released before the passing turn starts, so incoming passes can
            // be handled.
            runnable.owner.game.onMessageProcessed();
            if (runnable.relativeTurn == 0) {
                runnable.owner.startTurn();
            } else {
                runnable.owner.game.showCenterLoading(runnable.owner.playerNames.get(runnable.owner.getRelativeTurn()) + " is choosing the cards...");
            }
        }
        // Hands without passing: validate cards and start play
        else {
            runnable.owner.validateCards();
            runnable.owner.game.onMessageProcessed();
        }

        runnable.owner.game.setActiveProfile(runnable.owner.getRelativeTurn());
    }
}
