/*
 * Starts each game screen under Robolectric and checks three things: the Back dialog, that nothing
 * stays queued after destroy, and the sounds of one roll. Time moves only when run or runUntil
 * advances the main looper, so every step is driven by hand.
 */
package game.forest.ludo;

import static game.forest.ludo.Game_Forest_TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class Game_Forest_ExitAndSoundTest {

    /**
     * Back asks first; No keeps the game, Yes clears the activity's flag and finishes, and the
     * board's running turn then stops where it is.
     */
    private void checkBack(Activity activity, Runnable tapDice, BooleanSupplier play, Supplier<String> turn) {
        // This reaches the activity's onKeyDown, which shows the exit dialog instead of closing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit game?", shadowOf(dialog).getMessage().toString());
        // No has a null listener, so it only dismisses the dialog; the flag and the activity stay
        // as they were.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(100);
        assertFalse(dialog.isShowing());
        assertTrue(play.getAsBoolean());
        assertFalse(activity.isFinishing());

        // The turn is read as one string, so any change in roll count, dice value or position
        // shows as a difference.
        String waiting = turn.get();
        tapDice.run();
        run(1000);
        // This proves that a tap after No still starts a turn within one second.
        assertNotEquals(waiting, turn.get());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertFalse(play.getAsBoolean());
        assertTrue(activity.isFinishing());
        // After Yes, a snapshot of the turn must stay the same for ten more seconds, which shows
        // the board stopped at its next step.
        String stopped = turn.get();
        run(10000);
        assertEquals(stopped, turn.get());
    }

    @Test
    public void backAsksAndYesEndsEachGame() {
        // All four games run in one test, each through its own activity, view and flag.
        Activity solo = start(Game_Forest_GameActivity.class);
        Game_Forest_SolitaireView s = board(solo, Game_Forest_SolitaireView.class);
        checkBack(solo, () -> tap(s, s.gridBoxDpWidth, s.gridBoxDpHeight, 5, 13),
                () -> Game_Forest_GameActivity.play, () -> s.diceRollCount + " " + s.diceValue + " " + s.currentBoxPlayer);

        Activity two = start(Game_Forest_TwoPlayerGameActivity.class);
        Game_Forest_TwoPlayerView t = board(two, Game_Forest_TwoPlayerView.class);
        checkBack(two, () -> tap(t, t.gridBoxDpWidth, t.gridBoxDpHeight, 5, 13),
                () -> Game_Forest_TwoPlayerGameActivity.play, () -> t.diceRollCount + " " + t.diceValue + " " + t.currentBoxPlayer);

        Activity comp = start(Game_Forest_VsCompGameActivity.class);
        Game_Forest_VsCompView c = board(comp, Game_Forest_VsCompView.class);
        checkBack(comp, () -> tap(c, c.gridBoxDpWidth, c.gridBoxDpHeight, 5, 13),
                () -> Game_Forest_VsCompGameActivity.play, () -> c.rollCount + " " + c.diceValue + " " + c.currentBoxPlayer);

        Activity four = start(Game_Forest_MultiPlayerGameActivity.class);
        Game_Forest_MultiPlayerView m = board(four, Game_Forest_MultiPlayerView.class);
        checkBack(four, () -> tap(m, m.gridBoxDpWidth, m.gridBoxDpHeight, 5, 13),
                () -> Game_Forest_MultiPlayerGameActivity.play, () -> m.diceRollCount + " " + m.diceValue + " " + m.currentBoxPlayer[0]);
    }

    @Test
    public void aClosedGameLeavesNothingQueued() {
        for (Class<? extends Activity> game : List.of(Game_Forest_GameActivity.class, Game_Forest_TwoPlayerGameActivity.class,
                Game_Forest_VsCompGameActivity.class, Game_Forest_MultiPlayerGameActivity.class)) {
            // Each activity goes through the whole lifecycle down to destroy before the looper is
            // checked.
            Robolectric.buildActivity(game).setup().pause().stop().destroy();
            run(1000);
            // A next scheduled time of zero means no delayed task is left on the main looper.
            assertEquals(game.getSimpleName(), Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void aRollPlaysItsSounds() {
        Game_Forest_SolitaireView view = board(start(Game_Forest_GameActivity.class), Game_Forest_SolitaireView.class);
        // The pool is static and created by the first activity, so plays recorded earlier are
        // cleared before the roll.
        ShadowSoundPool sounds = shadowOf(Game_Forest_StaticVariables.soundUtil.soundPool);
        sounds.clearPlayed();

        tap(view, view.gridBoxDpWidth, view.gridBoxDpHeight, 5, 13);
        runUntil(() -> view.isReadyForClick);

        // One face sound is played for each dice change, maxDiceRolls in all.
        assertEquals((int) view.maxDiceRolls, sounds.getResourcePlaybacks(R.raw.dice_face).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.dice_settle).size());
        // One step sound is played for each box walked, so a roll of 4 gives four.
        assertEquals((int) view.diceValue, sounds.getResourcePlaybacks(R.raw.step).size());
        // A jump sounds only if the landing box from 0 starts a snake or ladder; for example, a
        // roll of 6 lands on 6, a ladder foot.
        assertEquals(JUMPS.containsKey((int) view.diceValue), sounds.wasResourcePlayed(R.raw.jump));

        // Starting at 20 with a roll of 2 lands on 22, a ladder foot, so the jump sound must play.
        walk(view, 20, 2);
        assertTrue(sounds.wasResourcePlayed(R.raw.jump));
    }
}
