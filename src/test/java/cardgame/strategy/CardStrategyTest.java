/*
 * Checks the card the timer picks for a seat that leads in the jack variant, holding the run from
 * jack to ace of diamonds after the first trick.
 */
package cardgame.strategy;

import static cardgame.strategy.DropResolverTest.cards;
import static org.junit.Assert.assertEquals;

import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.PlayerState;

import java.util.ArrayList;

import org.junit.Test;

/** The card the timer plays for a seat. */
public class CardStrategyTest {
    /**
     * Card type codes, the same as DropResolverTest's.
     */
    static final int C = 0, D = 1, S = 2;

    @Test
    public void inTheJackVariantTheLeadIsTheJackWhenTheSeatHoldsEveryHigherCardOfItsType() {
        // Diamonds 11 to 14 plus the queen of spades and the nine of clubs; the four used clubs
        // mean the first trick is over.
        ArrayList<IskambilModel> hand = cards(D, 11, D, 12, D, 13, D, 14, S, 12, C, 9);
        ArrayList<IskambilModel> used = cards(C, 2, C, 3, C, 4, C, 5);
        ArrayList<PlayerState> players = new ArrayList<>();
        for (int i = 0; i < 4; i++) players.add(new PlayerState(null, null, i));

        // The empty pile makes this a lead and true selects the jack variant; index 0, the jack of
        // diamonds, is the expected pick.
        assertEquals(0, CardStrategy.pickBestPlay(0, new ArrayList<>(), hand, used, players, true));
    }
}
