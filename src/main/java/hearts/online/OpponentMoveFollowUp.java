/*
 * Ends a trick an opponent completed: gives the winning seat the turn, advances play, then marks
 * the incoming message as processed.
 */
package hearts.online;

class OpponentMoveFollowUp implements Runnable {
    final OpponentMoveRunnable runnable;

    OpponentMoveFollowUp(OpponentMoveRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.owner.players.size() < 4) return;

        runnable.owner.relativeTurn = runnable.seat;
        runnable.owner.advanceTurn();

        runnable.owner.game.onMessageProcessed();
    }
}
