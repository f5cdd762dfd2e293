/*
 * Tests the versus-computer board. One tap rolls for the player, then the computer rolls and moves
 * without another tap. State 2 is the player walking, 5 is between the two moves and 6 is the
 * computer walking.
 */
package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_VsCompTest {

    private Game_Forest_VsCompView view = board(start(Game_Forest_VsCompGameActivity.class), Game_Forest_VsCompView.class);

    private void tapDice() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOffCentreOnTheDrawnDiceRolls() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5.6f, 13);
        assertFalse(view.isReadyForClick);
    }

    /** Settles the dice on roll once the mover reaches its walking state. */
    private void settle(int moveState, int roll) {
        // The roll is replaced only once walking has started, so the dice animation is left as it
        // is.
        runUntil(() -> view.gameState == moveState);
        view.diceValue = roll;
    }

    /** One tap: the player's dice settles on playerRoll, then the computer's on compRoll. */
    private void round(int playerRoll, int compRoll) {
        tapDice();
        settle(2, playerRoll);
        settle(6, compRoll);
        runUntil(() -> view.isReadyForClick);
    }

    @Test
    public void playerTapsThenTheComputerMovesByItself() {
        tapDice();
        // State 5 comes after the player's move; the board is still not ready, because the
        // computer has not moved yet.
        runUntil(() -> view.gameState == 5);
        int player = view.currentBoxPlayer;
        assertEquals(landing(0, view.diceValue), player);
        assertEquals(0, (int) view.currentBoxComp);
        assertFalse(view.isReadyForClick);

        runUntil(() -> view.isReadyForClick);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxComp);
        assertEquals(player, (int) view.currentBoxPlayer);
    }

    @Test
    public void overshootSnakeLadderAndWins() {
        view.currentBoxPlayer = 20;
        view.currentBoxComp = 95;
        // In one tap the player goes 20→22→76 and the computer goes 95→98→11.
        round(2, 3);
        assertEquals(76, (int) view.currentBoxPlayer);
        assertEquals(11, (int) view.currentBoxComp);

        view.currentBoxPlayer = 96;
        view.currentBoxComp = 97;
        // 96 + 4 and 97 + 3 both pass 99, so neither token moves.
        round(4, 3);
        assertEquals(96, (int) view.currentBoxPlayer);
        assertEquals(97, (int) view.currentBoxComp);

        view.currentBoxComp = 96;
        // The player goes from 96 to 97, then the computer hits 99 and wins.
        round(1, 3);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("You Lose!!"));

        // The restart tap clears the computer's token, and the player moves first from 0.
        tapDice();
        assertFalse(view.gameComplete);
        assertEquals(0, (int) view.currentBoxComp);
        runUntil(() -> view.gameState == 5);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);
        runUntil(() -> view.isReadyForClick);

        view.currentBoxPlayer = 96;
        view.currentBoxComp = 0;
        tapDice();
        settle(2, 3);
        // The player wins from 96 with a 3.
        runUntil(() -> view.gameComplete);
        assertTrue(drawnText(view).contains("You Win!!"));
        run(5000);
        // After a player win, the computer takes no turn, even five seconds later.
        assertEquals(0, (int) view.currentBoxComp);
    }
}
