/*
 * Ends a trick the local player completed: reports the card with the winning seat, then hands play
 * to the winner.
 */
package hearts.online;

class DropResolveFollowUp implements Runnable {
    final DropResolveRunnable runnable;

    DropResolveFollowUp(DropResolveRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Does nothing once resetRound has cleared the seats.
        if (runnable.owner.players.size() < 4) return;

        runnable.owner.game.sendPlayedCard(runnable.card.getIskambilModel(), runnable.turn, runnable.result.seat);

        runnable.owner.relativeTurn = runnable.seat;
        runnable.owner.advanceTurn();
    }
}
