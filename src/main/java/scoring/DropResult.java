package scoring;

/**
 * The outcome of one finished trick. seat is the absolute turn of the player who takes the trick,
 * points are what the trick adds to that player's score for the hand, and bonus counts only the
 * hearts and the queen of spades in it, so a hand's bonus total of 26 means the moon was shot.
 */
public class DropResult {
    public int seat;
    public int points;
    public int bonus;

    public DropResult(int seat, int points, int bonus) {
        this.seat = seat;
        this.points = points;
        this.bonus = bonus;
    }
}
