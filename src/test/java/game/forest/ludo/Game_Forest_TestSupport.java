/*
 * Gathers the shared helpers: the jump table with the expected landing rule, starting an activity
 * and finding its board view, synthetic taps on the dice, driving the main looper's clock, and
 * reading the text the board draws.
 */
package game.forest.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the board tests: start an activity, tap its dice, run time forward. */
class Game_Forest_TestSupport {

    /** Snake heads to tails and ladder feet to tops, as box indexes. */
    static final Map<Integer, Integer> JUMPS = Map.ofEntries(
            Map.entry(98, 11), Map.entry(41, 20), Map.entry(91, 52), Map.entry(23, 1),
            Map.entry(70, 48), Map.entry(79, 44), Map.entry(36, 14),
            Map.entry(22, 76), Map.entry(66, 94), Map.entry(32, 53), Map.entry(6, 27),
            Map.entry(51, 87));

    /** Where a token that starts on index start and rolls roll ends its move. */
    static int landing(int start, int roll) {
        // Overshoot rule: a roll past index 99 leaves the token where it is. For example,
        // landing(96, 5) gives 96, and landing(95, 3) gives 98, then 11.
        if (start + roll > 99) {
            return start;
        }
        return JUMPS.getOrDefault(start + roll, start + roll);
    }

    static <A extends Activity> A start(Class<A> activityClass) {
        // setup runs create, start and resume, so the view is laid out and play is true.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** The board view: the layout's root, or the first child of a layout with an ad banner. */
    static <V extends View> V board(Activity activity, Class<V> viewClass) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // If the root is not the board itself, it is taken as a group whose first child is the
        // board.
        return viewClass.isInstance(root) ? viewClass.cast(root) : viewClass.cast(((ViewGroup) root).getChildAt(0));
    }

    /** A press and release at (column, row) in box units, as a finger would give them. */
    static void tap(View view, float boxWidth, float boxHeight, float column, float row) {
        long now = SystemClock.uptimeMillis();
        // Box units are scaled by the view's box size. For example, column 5 with a 60-pixel box
        // gives x = 300.
        float x = column * boxWidth, y = row * boxHeight;
        // Down and up share one timestamp and metaState 0, so the view sees an instant tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The solitaire move that follows a roll of roll from index start, as the settled dice starts it. */
    static void walk(Game_Forest_SolitaireView view, int start, int roll) {
        // The backup position is set too, so the move starts from start and not from an older box.
        view.currentBoxPlayer = view.currentBoxBkp = start;
        view.diceValue = roll;
        view.moveStep = 0;
        view.isReadyForClick = false;
        // moveStep 0 and a cleared ready flag match the state just after the dice settles, so
        // moveOneBox walks diceValue boxes.
        view.moveOneBox();
        runUntil(() -> view.isReadyForClick);
    }

    static void run(long millis) {
        // idleFor runs every task posted on the main looper that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs time forward in 50 ms steps until done holds; fails after 20 s. */
    static void runUntil(BooleanSupplier done) {
        // 400 steps of 50 ms give the 20 s limit.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            run(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the game did not get there in 20 s");
        }
    }

    /** Every text the view draws now, as the canvas records it. */
    static String drawnText(View view) {
        // The canvas is drawn once, and the shadow keeps every drawText call in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        return text.toString();
    }
}
