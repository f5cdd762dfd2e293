package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_SolitaireTest {

    private Game_Forest_SolitaireView view = board(start(Game_Forest_GameActivity.class), Game_Forest_SolitaireView.class);

    private void tapDice() {
        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
    }

    /** The move that follows a roll of roll from index start, as the settled dice starts it. */
    private void move(int start, int roll) {
        view.currentBoxPlayer = view.currentBoxBkp = start;
        view.diceValue = roll;
        view.moveStep = 0;
        view.isReadyForClick = false;
        view.update1();
        runUntil(() -> view.isReadyForClick);
    }

    @Test
    public void tapRollsThenTheTokenWalksToWhereTheRollPutsIt() {
        tapDice();
        assertFalse(view.isReadyForClick);
        runUntil(() -> view.isReadyForClick);

        assertTrue(view.maxDiceRolls >= 5 && view.maxDiceRolls <= 9);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);
        assertFalse(view.gameComplete);
    }

    @Test
    public void overshootSnakeLadderAndWin() {
        move(96, 5);
        assertEquals(96, (int) view.currentBoxPlayer);

        move(95, 3);
        assertEquals(11, (int) view.currentBoxPlayer);

        move(20, 2);
        assertEquals(76, (int) view.currentBoxPlayer);

        move(96, 3);
        assertEquals(99, (int) view.currentBoxPlayer);
        assertTrue(view.gameComplete);
        assertTrue(drawnText(view).contains("You Win!!"));

        tapDice();
        assertFalse(view.gameComplete);
        runUntil(() -> view.isReadyForClick);
        assertEquals(landing(0, view.diceValue), (int) view.currentBoxPlayer);
    }
}
