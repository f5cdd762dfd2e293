/*
 * Tests the four-colour board: turns pass from colour 0 to 3 and back, and the overshoot, snake,
 * ladder, win and restart rules all hold. Positions are set directly in the view's array, and turn
 * forces each roll once walking begins.
 */
package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_MultiPlayerTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and board.
     */
    private Game_Forest_MultiPlayerView view = board(start(Game_Forest_MultiPlayerGameActivity.class), Game_Forest_MultiPlayerView.class);

    private void tapDice() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOffCentreOnTheDrawnDiceRolls() {
        // Column 5.6 is off the centre of the dice but still inside it, on the screen size given
        // in the qualifiers.
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5.6f, 13);
        assertFalse(view.isReadyForClick);
    }

    /** One tap's turn whose dice settles on roll. */
    private void turn(int roll) {
        tapDice();
        // State 2 is the walking state for every colour, so the dice value is replaced after it
        // settles and before the first step.
        runUntil(() -> view.gameState == 2);
        view.diceValue = roll;
        runUntil(() -> view.isReadyForClick);
    }

    @Test
    public void fourColoursTakeTurnsInOrder() {
        int[] expected = new int[4];
        for (int player = 0; player < 4; player++) {
            assertEquals(player, (int) view.currentPlayer);
            tapDice();
            runUntil(() -> view.isReadyForClick);
            // Every colour starts at 0, so each expected entry is the landing from 0.
            expected[player] = landing(0, view.diceValue);
            assertArrayEquals(expected, Arrays.stream(view.currentBoxPlayer).mapToInt(i -> i).toArray());
        }
        assertEquals(0, (int) view.currentPlayer);
    }

    @Test
    public void overshootSnakeLadderWinAndRestart() {
        view.currentBoxPlayer[0] = 96;
        // 96 + 5 = 101 is past the last index 99, so colour 0 stays where it is.
        turn(5);
        assertEquals(96, (int) view.currentBoxPlayer[0]);

        view.currentBoxPlayer[1] = 95;
        // 95 + 3 = 98, a snake head that drops colour 1 to 11.
        turn(3);
        assertEquals(11, (int) view.currentBoxPlayer[1]);

        view.currentBoxPlayer[2] = 96;
        // 96 + 3 = 99 is the last box, so colour 2 (BLUE) wins.
        turn(3);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("Player BLUE wins!!"));

        // A tap after a win clears every position to 0 and rolls at once.
        tapDice();
        assertFalse(view.gameComplete);
        assertEquals(0, (int) view.currentBoxPlayer[0]);
        assertEquals(0, (int) view.currentBoxPlayer[2]);
        assertFalse(view.isReadyForClick);
        runUntil(() -> view.isReadyForClick);
        // The restart roll moves colour index 2, the one that won, from 0.
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer[2]);

        view.currentBoxPlayer[3] = 20;
        // Colour 3 goes from 20 with a 2 to 22, a ladder foot, and ends on 76.
        turn(2);
        assertEquals(76, (int) view.currentBoxPlayer[3]);
    }
}
