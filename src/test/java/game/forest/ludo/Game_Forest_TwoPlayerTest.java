/*
 * Tests the two-player board: turns alternate between player 1 and player 2, and the overshoot,
 * snake, ladder, win and restart rules hold for both. Player 1 walks in state 2 and player 2 in
 * state 6, so turn waits for the right one before forcing the roll.
 */
package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_TwoPlayerTest {

    private Game_Forest_TwoPlayerView view = board(start(Game_Forest_TwoPlayerGameActivity.class), Game_Forest_TwoPlayerView.class);

    private void tapDice() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOffCentreOnTheDrawnDiceRolls() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5.6f, 13);
        assertFalse(view.isReadyForClick);
    }

    /** One tap's turn whose dice settles on roll; moveState is the mover's walking state. */
    private void turn(int moveState, int roll) {
        tapDice();
        runUntil(() -> view.gameState == moveState);
        view.diceValue = roll;
        runUntil(() -> view.isReadyForClick);
    }

    @Test
    public void playersTakeTurnsOnTheDice() {
        tapDice();
        runUntil(() -> view.isReadyForClick);
        int p1 = view.currentBoxPlayer;
        assertEquals(landing(0, view.diceValue), p1);
        assertEquals(0, (int) view.currentBoxPlayer2);
        // isPlayer2 turns true once player 1 has moved, so the next tap rolls for player 2.
        assertTrue(view.isPlayer2);

        tapDice();
        runUntil(() -> view.isReadyForClick);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer2);
        assertEquals(p1, (int) view.currentBoxPlayer);
        assertFalse(view.isPlayer2);
    }

    @Test
    public void overshootSnakeLadderAndWins() {
        view.currentBoxPlayer = 20;
        // Player 1 goes from 20 with a 2 to 22, a ladder foot, and ends on 76.
        turn(2, 2);
        assertEquals(76, (int) view.currentBoxPlayer);

        view.currentBoxPlayer2 = 95;
        // Player 2 goes from 95 with a 3 to 98, a snake head, and ends on 11.
        turn(6, 3);
        assertEquals(11, (int) view.currentBoxPlayer2);

        view.currentBoxPlayer = 96;
        turn(2, 5);
        assertEquals(96, (int) view.currentBoxPlayer);
        // An overshoot still hands the dice to player 2.
        assertTrue(view.isPlayer2);

        view.currentBoxPlayer2 = 96;
        // 96 + 3 = 99, so player 2 wins.
        turn(6, 3);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("Player 2 wins!!"));

        // The tap after a win clears both tokens, and player 1 rolls first from 0.
        tapDice();
        assertEquals(0, (int) view.currentBoxPlayer2);
        runUntil(() -> view.isReadyForClick);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);

        // Player 2 rolls 1 so the dice returns to player 1, who then wins from 96 with a 3.
        turn(6, 1);
        view.currentBoxPlayer = 96;
        turn(2, 3);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("Player 1 wins!!"));
    }
}
