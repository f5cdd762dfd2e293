/*
 * Renders a single-player snakes-and-ladders board as a custom Android View and runs its turns
 * through timed Handler messages. init builds 100 boxes in zig-zag order, attaches snake and
 * ladder paths, prepares paints and six dice faces, and starts a repaint loop that invalidates
 * every 100 ms. A release on the dice circle clears isReadyForClick and starts a chain:
 * showNextDiceFace reschedules itself for a random number of faces, moveOneBox then walks one box
 * per message, and followSnakeOrLadder jumps along a path. Whichever callback ends the turn sets
 * isReadyForClick back to true. onDraw reads the shared fields, apart from toggling blink and
 * resizing one paint's stroke.
 */
package game.forest.ludo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Each Handler below posts to its own queue and is used only with message what 0. The turn logic
 * lives in the view's methods that those handlers call back into.
 */
public class Game_Forest_SolitaireView extends View {

    /**
     * Either 0 or 1. onDraw flips it on each frame, but only while isReadyForClick is true. It
     * picks the snake stripe colour and the dice button fill, so both alternate while the player
     * may roll and hold still during a turn.
     */
    int blink = 0;
    Path path;
    Path path2;
    Paint boxPaint2;
    Paint gridLinesPaint;
    Paint outLinesPaint;
    Paint boxPaint1;
    Paint playerPositionPaint;
    Paint textColorPaint;
    Paint snakePaint;
    Paint snakeTonguePaint;
    Paint snakeOutLinePaint;
    Paint snakelinePaint1;
    Paint snakelinePaint2;
    Paint ladderPaint;
    Paint ladderOutLinePaint;
    Paint winsPaintFill;
    Paint winsPaintStrok;
    Paint diceButtonPaint;
    Paint dashPaint;

    Resources mRes;
    Bitmap bgd;
    Integer currentBoxBkp = 0;
    /**
     * Zero-based index into boxesToVisitArray, in the range 0 to 99, where a box's tag is its
     * index plus one. Reaching index 99 ends the game.
     */
    Integer currentBoxPlayer = 0;
    /**
     * Holds boxes in play order, so list position equals board position. Snake and ladder paths
     * store indices into this list.
     */
    public ArrayList<Game_Forest_GridBox> boxesToVisitArray;
    private Context context;
    private DelayHandler delayHandler = new DelayHandler();

    /**
     * Keyed 1 to 6 to match diceValue. init gives all six drawables the same bounds, so onDraw can
     * draw whichever face is current without positioning it.
     */
    HashMap<Integer, Drawable> diceSides  = new HashMap<Integer, Drawable>();
    /**
     * Always 1 to 6 once set by showNextDiceFace. It is both the face shown and the number of
     * steps moveOneBox takes.
     */
    Integer diceValue = 1;
    Boolean gameComplete = false;
    long gameLoopDelay =  100;   //millisecond delay
    private GameLoopHandler gameLoopHandler = new GameLoopHandler();
    /**
     * Cell size in pixels, taken from the whole display rather than from the view's measured size.
     * Every drawing coordinate and the touch hit test are multiples of these two values.
     */
    float gridBoxDpHeight = 0;
    float gridBoxDpWidth = 0;
    /**
     * Gate for the whole turn: onTouchEvent only accepts a roll while it is true, and onDraw
     * switches between the blinking idle button and the in-turn display with a landing highlight.
     */
    Boolean isReadyForClick = true;
    /**
     * moveStep counts steps already taken this turn, minus one. snakeStep is either 0 or the last
     * index of snakeOrLadderPath. diceRollCount counts faces shown before the final one.
     */
    Integer moveStep = 0, snakeStep = 0, diceRollCount = 0;
    /**
     * Set by moveAgainIfSnakeOrLadder for the box landed on, then read by followSnakeOrLadder on
     * the next message. It is null when the box has neither a snake nor a ladder.
     */
    ArrayList<Integer> snakeOrLadderPath;
    /**
     * Pause between dice faces while rolling.
     */
    long mDiceDelay = 300;
    /**
     * Pause between single steps, and between the start and end of a snake or ladder jump.
     */
    long mMoveDelay = 400;
    private MoveHandler mMoveHandler = new MoveHandler();
    private SnakeOrLadderHandler mSnakeOrLadderHandler = new SnakeOrLadderHandler();
    private DiceHandler mDiceHandler = new DiceHandler();

    /**
     * Random value from 5 to 9 set per roll. The dice shows maxDiceRolls + 1 faces before
     * settling.
     */
    Integer maxDiceRolls = 0;
    /**
     * Pause between the final dice face and the first step, long enough for the player to read the
     * result.
     */
    long startMoveDelay = 1200;

    /**
     * Handler that advances the player one box per step.
     */
    class MoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Game_Forest_SolitaireView.this.moveOneBox();
        }

        /**
         * Dropping any pending message before sending keeps at most one queued, so calling sleep
         * twice restarts the delay instead of firing twice.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Carries the second half of a snake or ladder jump: followSnakeOrLadder places the player on
     * the path's first index, then this handler lands it on the last index mMoveDelay later.
     */
    class SnakeOrLadderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Game_Forest_SolitaireView.this.followSnakeOrLadder();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Drives the rolling animation by calling showNextDiceFace every mDiceDelay until the roll
     * count is used up.
     */
    class DiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Game_Forest_SolitaireView.this.showNextDiceFace();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Redraws, then schedules itself again every gameLoopDelay ms. The view repaints about ten
     * times a second from init until it is detached, and blink flips at that rate.
     */
    class GameLoopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Invalidate only requests a redraw; gameLoop then queues the next tick, so the chain
            // continues until onDetachedFromWindow drops the pending message.
            Game_Forest_SolitaireView.this.invalidate();
            Game_Forest_SolitaireView.this.gameLoop();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    /**
     * Also calls moveOneBox, but only for the first step after the dice settles. It has its own
     * queue, so its removeMessages never cancels a MoveHandler step.
     */
    class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Game_Forest_SolitaireView.this.moveOneBox();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context
     * @param attrs
     * @see #View(android.content.Context, android.util.AttributeSet, int)
     */
    public Game_Forest_SolitaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init reads resources through this.context, so the field must be assigned before init
        // runs. The other two constructors follow the same order.
        this.context = context;
        init();
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows the
     * theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context
     * @param attrs
     * @param defStyle
     * @see #View(android.content.Context, android.util.AttributeSet, int)
     */
    public Game_Forest_SolitaireView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public Game_Forest_SolitaireView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        // Board geometry comes from the display metrics, so it is fixed at construction and does
        // not follow later size changes of the view.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDpWidth = metrics.widthPixels;
        float screenDpHeight = metrics.heightPixels;
        // The width is split into 11 columns and the height into 18 rows. On a 1080 by 1920 pixel
        // display a cell is about 98.2 by 106.7 pixels. The board uses columns 0 to 9 and rows 2
        // to 11.
        this.gridBoxDpWidth = screenDpWidth / 11;
        this.gridBoxDpHeight = screenDpHeight / 18;

        // Text size and stroke width for the box numbers come from dimension resources, so they
        // scale with screen density, unlike the fixed pixel strokes of the other paints.
        float snk_lad_stroke_width = getResources().getDimension(R.dimen.snk_lad_stroke_width);
        int snk_lad_number_size = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);

        path = new Path();
        path2 = new Path();

        //Generate game data points and store in an array.
        this.boxesToVisitArray = new ArrayList<Game_Forest_GridBox>();
        // Tags run from 1 to 100 and are assigned in list order, so a box's tag is always its
        // index plus one.
        Integer counter = 1;
        // Row 1
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 11, counter++));
        }
        // Row 2
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 10, counter++));
        }
        // Row 3
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 9, counter++));
        }
        // Row 4
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 8, counter++));
        }
        // Row 5
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 7, counter++));
        }
        // Row 6
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 6, counter++));
        }
        // Row 7
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 5, counter++));
        }
        // Row 8
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 4, counter++));
        }
        // Row 9
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 3, counter++));
        }
        // Row 10
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 2, counter++));
        }

        //Combine and match all the snakes.
        Game_Forest_GridBox tempBox;
        // get takes a zero-based index, so get(98) is the box tagged 99. Movement follows the path
        // list stored on the box, and onDraw draws that same list.
        tempBox = this.boxesToVisitArray.get(98);
        tempBox.setSnake(true);
        tempBox.setMoveTo(11);
        tempBox.setSnakePath(Game_Forest_Snakes.snake1);
        tempBox = this.boxesToVisitArray.get(41);
        tempBox.setSnake(true);
        tempBox.setMoveTo(20);
        tempBox.setSnakePath(Game_Forest_Snakes.snake2);
        tempBox = this.boxesToVisitArray.get(91);
        tempBox.setSnake(true);
        tempBox.setMoveTo(52);
        tempBox.setSnakePath(Game_Forest_Snakes.snake3);
        tempBox = this.boxesToVisitArray.get(23);
        tempBox.setSnake(true);
        tempBox.setMoveTo(1);
        tempBox.setSnakePath(Game_Forest_Snakes.snake4);
        tempBox = this.boxesToVisitArray.get(70);
        tempBox.setSnake(true);
        tempBox.setMoveTo(48);
        tempBox.setSnakePath(Game_Forest_Snakes.snake5);
        tempBox = this.boxesToVisitArray.get(79);
        tempBox.setSnake(true);
        tempBox.setMoveTo(44);
        tempBox.setSnakePath(Game_Forest_Snakes.snake6);
        tempBox = this.boxesToVisitArray.get(36);
        tempBox.setSnake(true);
        tempBox.setMoveTo(14);
        tempBox.setSnakePath(Game_Forest_Snakes.snake7);

        //Combine and match ladders.
        tempBox = this.boxesToVisitArray.get(22);
        tempBox.setLadder(true);
        tempBox.setMoveTo(76);
        tempBox.setLadderPath(Game_Forest_Ladders.ladder1);
        tempBox = this.boxesToVisitArray.get(66);
        tempBox.setLadder(true);
        tempBox.setMoveTo(94);
        tempBox.setLadderPath(Game_Forest_Ladders.ladder2);
        tempBox = this.boxesToVisitArray.get(32);
        tempBox.setLadder(true);
        tempBox.setMoveTo(53);
        tempBox.setLadderPath(Game_Forest_Ladders.ladder3);
        tempBox = this.boxesToVisitArray.get(6);
        tempBox.setLadder(true);
        tempBox.setMoveTo(27);
        tempBox.setLadderPath(Game_Forest_Ladders.ladder4);
        tempBox = this.boxesToVisitArray.get(51);
        tempBox.setLadder(true);
        tempBox.setMoveTo(87);
        tempBox.setLadderPath(Game_Forest_Ladders.ladder5);

        // Paints
        this.gridLinesPaint = new Paint();
        this.gridLinesPaint.setStrokeWidth(2.0f);
        this.gridLinesPaint.setStyle(Paint.Style.STROKE);
        this.gridLinesPaint.setColor(Color.BLACK);
        this.gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.outLinesPaint = new Paint();
        this.outLinesPaint.setStrokeWidth(6.0f);
        this.outLinesPaint.setStyle(Paint.Style.STROKE);
        this.outLinesPaint.setColor(Color.YELLOW);
        this.outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.boxPaint1 = new Paint();
        this.boxPaint1.setStyle(Paint.Style.FILL);
        this.boxPaint1.setColor(Color.parseColor("#FCE4EC"));
        this.boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.boxPaint2 = new Paint();
        this.boxPaint2.setStyle(Paint.Style.FILL);
        this.boxPaint2.setColor(Color.parseColor("#F48FB1"));
        this.boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.playerPositionPaint = new Paint();
        this.playerPositionPaint.setStrokeWidth(4.0f);
        this.playerPositionPaint.setColor(Color.YELLOW);
        this.playerPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.playerPositionPaint.setTextSize(24);
        this.playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Used for the box numbers and for the win message text.
        this.textColorPaint = new Paint();
        this.textColorPaint.setStrokeWidth(snk_lad_stroke_width);
        this.textColorPaint.setColor(Color.parseColor("#424242"));
        this.textColorPaint.setStyle(Paint.Style.STROKE);
        this.textColorPaint.setTextSize(snk_lad_number_size);
        this.textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.snakePaint = new Paint();
        this.snakePaint.setStrokeWidth(12);
        this.snakePaint.setColor(Color.parseColor("#8BC34A"));
        this.snakePaint.setStyle(Paint.Style.STROKE);
        this.snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.snakeTonguePaint = new Paint();
        this.snakeTonguePaint.setStrokeWidth(6);
        this.snakeTonguePaint.setColor(Color.RED);
        this.snakeTonguePaint.setStyle(Paint.Style.STROKE);
        this.snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // onDraw changes this paint's stroke width to 15 for the snake body outline and back to 2
        // for the centre line, so its width between frames is 2.
        this.snakeOutLinePaint = new Paint();
        this.snakeOutLinePaint.setStrokeWidth(2.0f);
        this.snakeOutLinePaint.setColor(Color.BLACK);
        this.snakeOutLinePaint.setStyle(Paint.Style.STROKE);
        this.snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.snakelinePaint1 = new Paint();
        this.snakelinePaint1.setStrokeWidth(8.0f);
        this.snakelinePaint1.setColor(Color.parseColor("#feca00"));
        this.snakelinePaint1.setStyle(Paint.Style.STROKE);
        this.snakelinePaint1.setTextSize(24);
        this.snakelinePaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.snakelinePaint2 = new Paint();
        this.snakelinePaint2.setStrokeWidth(8.0f);
        this.snakelinePaint2.setColor(Color.parseColor("#ff582d"));
        this.snakelinePaint2.setStyle(Paint.Style.STROKE);
        this.snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.ladderPaint = new Paint();
        this.ladderPaint.setStrokeWidth(6.0f);
        this.ladderPaint.setColor(Color.parseColor("#feca00"));
        this.ladderPaint.setStyle(Paint.Style.FILL);
        this.ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Drawn first with a stroke 2 pixels wider than ladderPaint, so a thin black edge shows
        // around each yellow rail and rung.
        this.ladderOutLinePaint = new Paint();
        this.ladderOutLinePaint.setStrokeWidth(8.0f);
        this.ladderOutLinePaint.setColor(Color.BLACK);
        this.ladderOutLinePaint.setStyle(Paint.Style.FILL);
        this.ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.winsPaintFill = new Paint();
        this.winsPaintFill.setStrokeWidth(6.0f);
        this.winsPaintFill.setColor(Color.YELLOW);
        this.winsPaintFill.setStyle(Paint.Style.FILL);
        this.winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.winsPaintStrok = new Paint();
        this.winsPaintStrok.setStrokeWidth(6.0f);
        this.winsPaintStrok.setColor(Color.BLACK);
        this.winsPaintStrok.setStyle(Paint.Style.STROKE);
        this.winsPaintStrok.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.diceButtonPaint = new Paint();
        this.diceButtonPaint.setStrokeWidth(4.0f);
        this.diceButtonPaint.setColor(Color.parseColor("#feca00"));
        this.diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.diceButtonPaint.setTextSize(24);
        this.diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        this.dashPaint = new Paint();
        this.dashPaint.setStrokeWidth(4.0f);
        this.dashPaint.setColor(Color.parseColor("#b6fcd5"));
        this.dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.dashPaint.setTextSize(24);
        this.dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Bounds of the dice face, centred on the button at column 5, row 13 and extending 0.7 of
        // a cell each way. With a 98.2 pixel cell, x runs from 422 to 559.
        int xButton = (int) ((5 * this.gridBoxDpWidth) - (this.gridBoxDpWidth * 7 / 10));
        int yButton = (int) ((13 * this.gridBoxDpHeight) - (this.gridBoxDpHeight * 7 / 10));
        int xButton2 = (int) ((5 * this.gridBoxDpWidth) + (this.gridBoxDpWidth * 7 / 10));
        int yButton2 = (int) ((13 * this.gridBoxDpHeight) + (this.gridBoxDpHeight * 7 / 10));

        Drawable d1 = context.getResources().getDrawable(R.drawable.dice1);
        Drawable d2 = context.getResources().getDrawable(R.drawable.dice2);
        Drawable d3 = context.getResources().getDrawable(R.drawable.dice3);
        Drawable d4 = context.getResources().getDrawable(R.drawable.dice4);
        Drawable d5 = context.getResources().getDrawable(R.drawable.dice5);
        Drawable d6 = context.getResources().getDrawable(R.drawable.dice6);

        d1.setBounds(xButton, yButton, xButton2, yButton2);
        d2.setBounds(xButton, yButton, xButton2, yButton2);
        d3.setBounds(xButton, yButton, xButton2, yButton2);
        d4.setBounds(xButton, yButton, xButton2, yButton2);
        d5.setBounds(xButton, yButton, xButton2, yButton2);
        d6.setBounds(xButton, yButton, xButton2, yButton2);

        // Keys must cover every value showNextDiceFace can produce (1 to 6), since onDraw calls
        // draw on the result of get without a null check.
        diceSides.put(1, d1);
        diceSides.put(2, d2);
        diceSides.put(3, d3);
        diceSides.put(4, d4);
        diceSides.put(5, d5);
        diceSides.put(6, d6);

        // Queues the first repaint tick, which starts the self-rescheduling loop in
        // GameLoopHandler.
        this.gameLoop();
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Strip behind the dice button, rows 12 to 14 across the ten board columns: fill first,
        // then an outline with the grid paint.
        canvas.drawRect(0, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth, 14 * gridBoxDpHeight, dashPaint);

        canvas.drawRect(0, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth, 14 * gridBoxDpHeight, gridLinesPaint);

        Paint tempPaint;

        //Draw all the grids
        for (Integer p = 0; p < this.boxesToVisitArray.size(); p++) {
            Game_Forest_GridBox box = this.boxesToVisitArray.get(p);

            // Alternating paints by index give the checkerboard look. Because rows reverse
            // direction, neighbouring boxes in a column still differ in parity.
            if (p % 2 == 0) {
                tempPaint = this.boxPaint1;
            } else {
                tempPaint = this.boxPaint2;
            }
            // Each box covers the cell at column getX and row getY. For example, tag 1 at x 0, y
            // 11 spans 0 to 98.2 across and 1173 to 1280 down on a 1080 by 1920 display.
            canvas.drawRect((box.getX() * this.gridBoxDpWidth), (box.getY() * this.gridBoxDpHeight), ((box.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth), ((box.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight), tempPaint);
            canvas.drawRect((box.getX() * this.gridBoxDpWidth), (box.getY() * this.gridBoxDpHeight), ((box.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth), ((box.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight), this.gridLinesPaint);
            // The number is drawn a quarter cell in from the left, at half height, which is its
            // text baseline.
            canvas.drawText(box.getTag().toString(), ((box.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth / 4), ((box.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), this.textColorPaint);
        }
        for (Game_Forest_GridBox box : this.boxesToVisitArray) {
            ArrayList<Integer> snakePath = box.getSnakePath();
            if (snakePath != null) {
                path.reset();
                path2.reset();
                // The path is read in groups of three indices, each group becoming one cubic
                // curve. If the size is not a multiple of three, the one or two leftover entries
                // are not drawn.
                for (int p = 0; p < snakePath.size() - 2; p += 3) {
                    Game_Forest_GridBox b1 = this.boxesToVisitArray.get(snakePath.get(p));
                    Game_Forest_GridBox b2 = this.boxesToVisitArray.get(snakePath.get(p + 1));
                    Game_Forest_GridBox b3 = this.boxesToVisitArray.get(snakePath.get(p + 2));

                    // Curve points sit three quarters into each cell, toward the lower right, off
                    // the box number.
                    float mulFactor = 3.0F / 4.0F;

                    float x1 = ((b1.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * mulFactor);
                    float y1 = ((b1.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight * mulFactor);

                    float x2 = ((b2.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * mulFactor);
                    float y2 = ((b2.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight * mulFactor);

                    float x3 = ((b3.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * mulFactor);
                    float y3 = ((b3.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight * mulFactor);

                    // Only the first group starts the path. It adds a head circle of radius 8 and
                    // a short tongue line from a quarter cell up-left to the head.
                    if (p == 0) {
                        path.moveTo(x1, y1);
                        path2.moveTo(x1, y1);
                        path.addCircle(x1, y1, 8, Path.Direction.CW);
                        //tongue at the snake's head
                        canvas.drawLine(x1 - 1* gridBoxDpWidth/4, y1 - 1 * gridBoxDpHeight/4, x1, y1, snakeTonguePaint);

                    }
                    // Both control points and the end point come from the group, so each curve
                    // starts where the previous one ended. path gets circles added; path2 holds
                    // only the curves.
                    path.cubicTo(x1, y1, x2, y2, x3, y3);
                    path2.cubicTo(x1, y1, x2, y2, x3, y3);

                    // A tiny tail circle is added only when this group ends exactly at the end of
                    // the list, which needs the size to be a multiple of three.
                    if (p == snakePath.size() - 3) {
                        path.addCircle(x3, y3, 1.0F, Path.Direction.CW);
                    }
                }

                // The same path is stroked three times, widest first: a 15 pixel black outline,
                // the 12 pixel green body, then an 8 pixel stripe whose colour follows blink. This
                // leaves a 1.5 pixel black border.
                snakeOutLinePaint.setStrokeWidth(15.0f);
                canvas.drawPath(path, snakeOutLinePaint);
                canvas.drawPath(path, snakePaint);
                if (blink == 0) {
                    canvas.drawPath(path, snakelinePaint1);
                } else {
                    canvas.drawPath(path, snakelinePaint2);
                }

                // Restores the outline paint to 2 pixels and draws path2, the curves without
                // circles, as a thin dark centre line over the stripe.
                snakeOutLinePaint.setStrokeWidth(2.0f);
                canvas.drawPath(path2, snakeOutLinePaint);
            }
        }

        for (Game_Forest_GridBox box : boxesToVisitArray) {
            ArrayList<Integer> ladderPath = box.getLadderPath();
            if (ladderPath != null) {
                Paint tempLadderPaint = null;
                // Pass 0 draws everything in the black outline paint, pass 1 redraws it in yellow
                // on top. This order is what gives rails and rungs their border.
                for (int p = 0; p < 2; p++) {
                    if (p == 0) {
                        tempLadderPaint = ladderOutLinePaint;
                    } else if (p == 1) {
                        tempLadderPaint = ladderPaint;
                    }
                    // Only the first and last entries of the ladder path place it; the entries in
                    // between decide only how many rungs are drawn.
                    Game_Forest_GridBox b1 = this.boxesToVisitArray.get((ladderPath.get(0)));
                    Game_Forest_GridBox b2 = this.boxesToVisitArray.get((ladderPath.get(ladderPath.size() - 1)));

                    // Two rails run between the same pair of boxes, at one quarter and three
                    // quarters across the cell and half way down.
                    canvas.drawLine(((b1.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * 3 / 4), ((b1.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), ((b2.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * 3 / 4), ((b2.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), tempLadderPaint);

                    canvas.drawLine(((b1.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth / 4), ((b1.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), ((b2.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth / 4), ((b2.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), tempLadderPaint);

                    // Both coordinates use the same in-cell offset, so the offsets cancel: the
                    // difference is just the cell distance between the ladder's ends.
                    float differenceY = (((b2.getY() * this.gridBoxDpHeight) + (this.gridBoxDpHeight / 2)) - ((b1.getY() * this.gridBoxDpHeight) + (this.gridBoxDpHeight / 2)));
                    float differenceX = (((b2.getX() * this.gridBoxDpWidth) + (this.gridBoxDpWidth * 3 / 4)) - ((b1.getX() * this.gridBoxDpWidth) + (this.gridBoxDpWidth * 3 / 4)));
                    // A path of n entries divides the ladder into n parts and draws n - 1 rungs.
                    // With 4 entries, rungs sit at 1/4, 2/4 and 3/4 of the way, each joining the
                    // left rail to the right one.
                    Integer divisionCount = ladderPath.size();
                    float stepY = differenceY / divisionCount;
                    float stepX = differenceX / divisionCount;

                    for (int step = 1; step < divisionCount; step++) {
                        canvas.drawLine(((b1.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth / 4) + (step * stepX), ((b1.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2) + (step * stepY), ((b1.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth * 3 / 4) + (step * stepX), ((b1.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2) + (step * stepY), tempLadderPaint);
                    }
                }
            }
        }

        // Player token: a circle of radius one quarter of a cell width at the centre of the
        // current box, filled yellow and then outlined.
        Game_Forest_GridBox boxPlayer = this.boxesToVisitArray.get(this.currentBoxPlayer);
        canvas.drawCircle(((boxPlayer.getX()) * this.gridBoxDpWidth + this.gridBoxDpWidth / 2), ((boxPlayer.getY()) * this.gridBoxDpHeight + this.gridBoxDpHeight / 2), this.gridBoxDpWidth / 4, this.playerPositionPaint);
        canvas.drawCircle(((boxPlayer.getX()) * this.gridBoxDpWidth + this.gridBoxDpWidth / 2), ((boxPlayer.getY()) * this.gridBoxDpHeight + this.gridBoxDpHeight / 2), this.gridBoxDpWidth / 4, this.gridLinesPaint);

        // Dice button centre at column 5, row 13, in the middle of the strip drawn above.
        // onTouchEvent tests against the same centre, with a radius of one cell width.
        float xButton = (5 * this.gridBoxDpWidth);
        float yButton = (13 *
                this.gridBoxDpHeight);

        // While idle, the fill alternates between two yellows on each frame, so the button blinks
        // at the repaint rate.
        if (this.isReadyForClick) {
            if (blink == 0) {
                blink = 1;

                canvas.drawCircle(xButton, yButton, this.gridBoxDpWidth, diceButtonPaint);
            } else {
                blink = 0;
                canvas.drawCircle(xButton, yButton, this.gridBoxDpWidth, this.playerPositionPaint);
            }
            canvas.drawCircle(xButton, yButton, this.gridBoxDpWidth, this.gridLinesPaint);
            // The face for diceValue is drawn over the button in both branches.
            diceSides.get(this.diceValue).draw(canvas);
        } else {
            canvas.drawCircle(xButton, yButton, this.gridBoxDpWidth, diceButtonPaint);
            canvas.drawCircle(xButton, yButton, this.gridBoxDpWidth, this.gridLinesPaint);
            diceSides.get(this.diceValue).draw(canvas);


            // Highlight the box the player is about to land on
            if (this.currentBoxBkp + this.diceValue <= 99) {
                Game_Forest_GridBox probableBox = this.boxesToVisitArray.get(this.currentBoxBkp + this.diceValue);

                canvas.drawRect((probableBox.getX() * this.gridBoxDpWidth), (probableBox.getY() * this.gridBoxDpHeight), ((probableBox.getX() * this.gridBoxDpWidth) + this.gridBoxDpWidth), ((probableBox.getY() * this.gridBoxDpHeight) + this.gridBoxDpHeight), outLinesPaint);
            }
        }

        // Win overlay across columns 3 to 7 and rows 4 to 6, with two text lines. It stays drawn
        // until a touch clears gameComplete.
        if (this.gameComplete) {
            canvas.drawRect((3 * this.gridBoxDpWidth), (4 * this.gridBoxDpHeight), ((7 * this.gridBoxDpWidth)), ((6 * this.gridBoxDpHeight)), winsPaintFill);
            canvas.drawRect((3 * this.gridBoxDpWidth), (4 * this.gridBoxDpHeight), ((7 * this.gridBoxDpWidth)), ((6 * this.gridBoxDpHeight)), winsPaintStrok);
            canvas.drawText("You Win!!", ((4 * this.gridBoxDpWidth) + this.gridBoxDpWidth / 4), ((5 * this.gridBoxDpHeight)), this.textColorPaint);
            canvas.drawText("Click to restart.", ((4 * this.gridBoxDpWidth)), ((5 * this.gridBoxDpHeight) + this.gridBoxDpHeight / 2), this.textColorPaint);
        }
    }

    /**
     * Implement this to handle touch screen motion events.
     *
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        float xButton = (5 * this.gridBoxDpWidth);
        float yButton = (13 * this.gridBoxDpHeight);

        // While a turn is running, every event is declined by returning false, so touches cannot
        // start a second roll mid-turn.
        if (this.isReadyForClick) {
            // Any touch after a win, on or off the button, resets the player to the first box. If
            // the same gesture then ends with a release on the button, it also starts a roll from
            // there.
            if (this.gameComplete) {
                this.gameComplete = false;
                this.currentBoxPlayer = 0;
                this.currentBoxBkp = 0;
                this.isReadyForClick = true;
            }

            // Touch within the drawn dice button, a box width from its centre
            if (((touchX - xButton)
                    *
                    (touchX - xButton) + ((touchY - yButton) * (touchY - yButton))) < this.gridBoxDpWidth * this.gridBoxDpWidth)

            {
                // A roll starts only on ACTION_UP. Earlier events of the gesture fall through to
                // return true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        synchronized (isReadyForClick) {
                        this.isReadyForClick = false;
                        }

                        throwDiceAndMove();

                        break;
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN, even away from the button, is what keeps Android
                // delivering the rest of the gesture, including the ACTION_UP that starts a roll.
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Queues one repaint tick. GameLoopHandler calls back here after each redraw, which makes it a
     * loop.
     */
    private void gameLoop() {
        gameLoopHandler.sleep(gameLoopDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the one pending tick ends the repaint loop, because only handleMessage
        // schedules the next one.
        gameLoopHandler.removeMessages(0);
    }

    /**
     * Resets the face count and picks how many faces to show, then shows the first one
     * immediately; the rest arrive through DiceHandler.
     */
    private void throwDiceAndMove() {
        this.diceRollCount = 0;
        // nextInt(5) gives 0 to 4, so maxDiceRolls is 5 to 9. With 5, showNextDiceFace runs six
        // times: counts 0 to 4 reschedule and the call at count 5 settles the value.
        this.maxDiceRolls = new Random().nextInt(5) + 5;
        showNextDiceFace();
    }


    public void moveOneBox() {
        // Every step checks Game_Forest_GameActivity.play. When it is false the callback does
        // nothing and schedules nothing, so the move chain stops there. followSnakeOrLadder and
        // showNextDiceFace follow the same rule.
        if (Game_Forest_GameActivity.play) {
            // Overshoot test against the turn's start index. From index 97, a roll of 3 would need
            // index 100, so the player stays put and the turn ends at once. The start index and
            // the dice value do not change during the walk, so every step of a turn gets the same
            // answer.
            if (this.currentBoxBkp + diceValue > 99) {
                synchronized (isReadyForClick) {
                this.isReadyForClick = true;
                }
            } else {

                // The player moves one box before the step count is checked, so the first call
                // already advances.
                this.currentBoxPlayer++;

                // With a dice value of 3, the calls find moveStep at 0 and 1 and schedule another
                // step, then find 2 and stop: three boxes in total. The last step hands over to
                // the snake or ladder check instead of scheduling.
                if (this.moveStep < (this.diceValue - 1)) {
                    this.moveStep = this.moveStep + 1;
                    Game_Forest_StaticVariables.soundUtil.playSound(3,1);
                     mMoveHandler.sleep(mMoveDelay);
                } else {
                    Game_Forest_StaticVariables.soundUtil.playSound(3,1);
                    moveAgainIfSnakeOrLadder();
                }

                // Index 99 is the last box. The win is checked after moveAgainIfSnakeOrLadder,
                // which does nothing on that box, so this is where the turn ends on a win.
                if (currentBoxPlayer >= 99) {
                    this.gameComplete = true;
                    this.isReadyForClick = true;
                }
            }
        }
    }

    private void moveAgainIfSnakeOrLadder() {
        if (Game_Forest_GameActivity.play) {
            // Reads the box the walk finished on. The previous turn's path is cleared first, so a
            // plain box leaves it null.
            Game_Forest_GridBox box = this.boxesToVisitArray.get(this.currentBoxPlayer);
            this.snakeOrLadderPath = null;
            // The last box, tag 100, gets no path lookup and does not re-enable input here;
            // moveOneBox sets the win state right after this returns.
            if(box.getTag() != 100) {
                if (box.getSnake()) {
                    this.snakeOrLadderPath = box.getSnakePath();
                } else if (box.getLadder()) {
                    this.snakeOrLadderPath = box.getLadderPath();
                }

                // With a path the turn stays locked until followSnakeOrLadder finishes it. Without
                // one, the turn ends here.
                if (this.snakeOrLadderPath != null) {
                    this.snakeStep = 0;
                    followSnakeOrLadder();
                } else {

                    synchronized (isReadyForClick) {
                    this.isReadyForClick = true;
                    }
                }
            }
        }

    }


    public void followSnakeOrLadder() {
        if (Game_Forest_GameActivity.play) {
            // snakeStep is 0 on the first call and the last index on the second. So the player is
            // placed on the path's first index, then jumps to its last after mMoveDelay; any
            // entries in between are skipped.
            this.currentBoxPlayer = snakeOrLadderPath.get(this.snakeStep);
            if (this.snakeStep < (snakeOrLadderPath.size() - 1)) {
                // Jumps straight to the last index, so the jump always takes exactly two calls,
                // whatever the path length. A path of one entry finishes on the first call.
                snakeStep = snakeOrLadderPath.size() - 1;
                mSnakeOrLadderHandler.sleep(mMoveDelay);
            } else {
                // This branch runs on the landing call and ends the turn after a snake or ladder.
                Game_Forest_StaticVariables.soundUtil.playSound(4,1);
                synchronized (isReadyForClick) {
                this.isReadyForClick = true;
                }
            }
        }
    }


    public void showNextDiceFace() {
        if (Game_Forest_GameActivity.play) {
            Random randomNum = new Random();
            // Rerolls until the face differs from the one shown, so every new face visibly
            // changes. The final value can therefore never equal the previous turn's value.
            Integer diceValueNew = randomNum.nextInt(6) + 1;
            while(diceValueNew == diceValue) {
                diceValueNew = randomNum.nextInt(6) + 1;
            }
            this.diceValue = diceValueNew;
            // currentBoxBkp holds the box the turn starts from. moveOneBox's overshoot test and the
            // landing highlight both measure the roll from it.
            this.currentBoxBkp = this.currentBoxPlayer;
            // Counts up to maxDiceRolls, rescheduling each time. The call that finds the count
            // used up keeps the face it just drew as the result.
            if (this.diceRollCount  < this.maxDiceRolls) {
                this.diceRollCount ++ ;
                Game_Forest_StaticVariables.soundUtil.playSound(1,1);
                mDiceHandler.sleep(mDiceDelay);
            } else {
                Game_Forest_StaticVariables.soundUtil.playSound(2,1);
                this.moveStep = 0;
                // Resets the step counter before the first step. The first moveOneBox call goes
                // through delayHandler, and later steps through mMoveHandler.
                delayHandler.sleep(this.startMoveDelay);
            }
        }
    }

}
