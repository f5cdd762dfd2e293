/*
 * Tests the one-player board, both through real dice taps and through walk, which starts a move
 * from a chosen box with a chosen roll and skips the dice.
 */
package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_SolitaireTest {

    private Game_Forest_SolitaireView view = board(start(Game_Forest_GameActivity.class), Game_Forest_SolitaireView.class);

    private void tapDice() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOffCentreOnTheDrawnDiceRolls() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5.6f, 13);
        assertFalse(view.isReadyForClick);
    }

    @Test
    public void tapRollsThenTheTokenWalksToWhereTheRollPutsIt() {
        tapDice();
        assertFalse(view.isReadyForClick);
        runUntil(() -> view.isReadyForClick);

        // One tap shows between 5 and 9 dice changes before the dice settles.
        assertTrue(view.maxDiceRolls >= 5 && view.maxDiceRolls <= 9);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);
        assertFalse(view.gameComplete);
    }

    @Test
    public void overshootSnakeLadderAndWin() {
        walk(view, 96, 5);
        assertEquals(96, (int) view.currentBoxPlayer);

        walk(view, 95, 3);
        // Landing on 98 is a snake, which sends the token to 11.
        assertEquals(11, (int) view.currentBoxPlayer);

        walk(view, 20, 2);
        assertEquals(76, (int) view.currentBoxPlayer);

        walk(view, 96, 3);
        // 96 + 3 = 99 is the last box, which wins and shows the win text.
        assertEquals(99, (int) view.currentBoxPlayer);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("You Win!!"));

        // A tap after a win clears the game, and the new roll moves the token from 0.
        tapDice();
        assertFalse(view.gameComplete);
        runUntil(() -> view.isReadyForClick);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);
    }
}
