/*
 * Draws a two-player snakes-and-ladders board as a custom view and runs each turn as a timed state
 * machine. The constructors call init(). It lays out 100 boxes in a list, marks the snake and
 * ladder starts, builds the paints and dice faces, and starts a redraw loop that invalidates the
 * view every 100 ms. A tap on the dice calls play(). Each play() step either schedules the next
 * one through DelayHandler or waits for another tap, so rolling, single-box moves and jumps
 * animate one message at a time. onDraw paints the board, tokens, dice and win banner from the
 * fields that play() and onTouchEvent change: gameState, diceValue, both positions,
 * isReadyForClick and gameComplete.
 */
package game.forest.ludo;

import android.content.Context;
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
 * Positions are in box units. Columns 0 to 9 and rows 2 to 11 form the board, rows 12 to 14 hold
 * the player bar and dice button, and gridBoxDpWidth and gridBoxDpHeight scale these units to
 * pixels.
 */
public class Game_Forest_TwoPlayerView extends View {

    Paint gridLinesPaint, outLinesPaint, boxPaint1, playerPositionPaint, boxPaint2, player2PositionPaint, textColorPaint, textColorPaint2,
            snakePaint, snakelinePaint, snakelinePaint2, ladderPaint, snakeOutLinePaint, snakeTonguePaint, winsPaintFill, winsPaintStrok,ladderOutLinePaint,diceButtonPaint;
    Paint outLinesPaintPlayer2;
    Paint dashPaint ;

    /**
     * Both paths get the same curves for one snake at a time. path also gets the head and tail
     * circles, and path2 leaves them out so the thin centre line stays a single stroke.
     */
    Path path, path2;

    /**
     * Index i holds the box whose tag is i + 1. The player positions and the entries of snake and
     * ladder paths are indices into this list, so 0 is the first box and 99 the last.
     */
    public ArrayList<Game_Forest_GridBox> boxesToVisitArray;

    Drawable mRes;
    /**
     * Flipped on every onDraw while a tap is awaited, so the dice button alternates between two
     * fills at the redraw rate.
     */
    int blink = 0;
    /**
     * currentBoxBkp is the moving player's index at the start of the turn. currentBoxBkp +
     * diceValue is the target box: it decides whether the move is taken and which box gets
     * outlined while the dice rolls.
     */
    Integer currentBoxBkp = 0, currentBoxPlayer2 = 0, currentBoxPlayer = 0;
    private DelayHandler delayHandler = new DelayHandler();
    /**
     * Keys 1 to 6 map to faces that share one set of bounds. onDraw looks up diceValue, so
     * diceValue must stay within 1 to 6.
     */
    HashMap<Integer, Drawable> diceSides = new HashMap<>();
    Integer diceValue = 1;
    Boolean gameComplete = false;
    /**
     * The redraw period in milliseconds, and so also the rate at which blink flips.
     */
    long gameLoopDelay = 100L;
    private GameLoopHandler gameLoopHandler = new GameLoopHandler();
    /**
     * 0..3 cover the P1 turn (start, roll, step, snake/ladder) and 4 hands over to P2. 5..7
     * mirror 1..3 for P2. onDraw reads any value of 5 or more as P2's turn.
     */
    public Integer gameState = 0;

    /**
     * Each box is one eleventh of the display width and one eighteenth of its height, in pixels.
     * On a 1080 x 1920 display that is about 98.2 x 106.7.
     */
    float gridBoxDpHeight = 0, gridBoxDpWidth = 0;

    private Context context;

    /**
     * Only picks which player marker gets the black turn ring in onDraw.
     */
    boolean isPlayer2 = false;

    /**
     * True while a tap may start or continue a turn, false while play() steps are running.
     * onTouchEvent ignores input while it is false, and onDraw flashes the button when it is true
     * and outlines the target box when it is false.
     */
    Boolean isReadyForClick = true;
    /**
     * Counts the boxes already advanced in states 2 and 6. The move ends on the tick where it
     * equals diceValue - 1.
     */
    Integer moveStep = 0;
    Integer snakeStep = 0;

    /**
     * The roll phase shows diceRollCount faces before settling. maxDiceRolls is drawn anew from 5
     * to 9 at each turn start.
     */
    Integer diceRollCount = 0;

    /**
     * Step delays in milliseconds: mDiceDelay between phases, mDiceRollDelay between dice faces,
     * and mMoveDelay between single-box moves.
     */
    long mDiceDelay = 300L;
    long mDiceRollDelay = 200L;
    long mMoveDelay = 400L;
    Integer maxDiceRolls = 0;
    long switchToPlayer2Delay = 1200L;
    /**
     * The path of the box just landed on. Its last element is the index the token jumps to.
     */
    ArrayList<Integer> snakeOrLadderPath;
    Bitmap bgd;
    /**
     * Read only when gameComplete is set: true means player 1 won and false means player 2 won.
     */
    Boolean winner = false;

    public Game_Forest_TwoPlayerView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Game_Forest_TwoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Game_Forest_TwoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Sizes come from the whole display rather than from the view's measured size, so the board is
     * scaled before layout and is not rescaled if the view gets a different size.
     */
    public void init() {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels;
        float dpHeight = metrics.heightPixels;
        gridBoxDpHeight = dpHeight / 18;
        gridBoxDpWidth = dpWidth / 11;
        float numberStrokeWidth = this.getResources().getDimension(R.dimen.snk_lad_stroke_width);
        int numberSize = this.getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);

        path = new Path();
        path2 = new Path();
        boxesToVisitArray = new ArrayList<Game_Forest_GridBox>();
        // Tags start at 1 while list indices start at 0, so every box's tag is its index plus one.
        Integer tag = 1;
        int x;
        //Prepare the grid structure, rows alternate direction from bottom to top

        for (x = 0; x < 10; x++) {
            // For index i the row is i / 10, at y = 11 - row. x is i % 10 on even rows and 9 - i %
            // 10 on odd rows. For example, index 98 lands at x = 1, y = 2 with tag 99.
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 11,  tag));
            tag++;
        }
        for (x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 10,  tag));
            tag++;
        }
        for (x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 9, tag));
            tag++;
        }
        for (x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 8,  tag));
            tag++;
        }
        for (x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 7,  tag));
            tag++;
        }
        for (x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 6,  tag));
            tag++;
        }
        for (x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 5,  tag));
            tag++;
        }
        for (x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 4,  tag));
            tag++;
        }
        for (x = 0; x < 10; x++) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 3,  tag));
            tag++;
        }
        for (x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new Game_Forest_GridBox(x, 2,  tag));
            tag++;
        }

        // The get() arguments are zero-based indices, so this snake starts on the box tagged 99.
        // play() takes the landing box from the last index of the attached path.
        Game_Forest_GridBox b = boxesToVisitArray.get(98);
        b.setSnake(true);
        b.setMoveTo(11);
        b.setSnakePath(Game_Forest_Snakes.snake1);


        b = boxesToVisitArray.get(41);
        b.setSnake(true);
        b.setMoveTo(20);
        b.setSnakePath(Game_Forest_Snakes.snake2);


        b = boxesToVisitArray.get(91);
        b.setSnake(true);
        b.setMoveTo(52);
        b.setSnakePath(Game_Forest_Snakes.snake3);


        b = boxesToVisitArray.get(23);
        b.setSnake(true);
        b.setMoveTo(1);
        b.setSnakePath(Game_Forest_Snakes.snake4);


        b = boxesToVisitArray.get(70);
        b.setSnake(true);
        b.setMoveTo(48);
        b.setSnakePath(Game_Forest_Snakes.snake5);


        b = boxesToVisitArray.get(79);
        b.setSnake(true);
        b.setMoveTo(44);
        b.setSnakePath(Game_Forest_Snakes.snake6);


        b = boxesToVisitArray.get(36);
        b.setSnake(true);
        b.setMoveTo(14);
        b.setSnakePath(Game_Forest_Snakes.snake7);


        // Ladder starts are marked the same way. If a box had both flags, play() would follow the
        // snake path, because it checks getSnake() first.
        b = boxesToVisitArray.get(22);
        b.setLadder(true);
        b.setMoveTo(76);
        b.setLadderPath(Game_Forest_Ladders.ladder1);


        b = boxesToVisitArray.get(66);
        b.setLadder(true);
        b.setMoveTo(94);
        b.setLadderPath(Game_Forest_Ladders.ladder2);


        b = boxesToVisitArray.get(32);
        b.setLadder(true);
        b.setMoveTo(53);
        b.setLadderPath(Game_Forest_Ladders.ladder3);


        b = boxesToVisitArray.get(6);
        b.setLadder(true);
        b.setMoveTo(27);
        b.setLadderPath(Game_Forest_Ladders.ladder4);


        b = boxesToVisitArray.get(51);
        b.setLadder(true);
        b.setMoveTo(87);
        b.setLadderPath(Game_Forest_Ladders.ladder5);

        //Now init paints for the grid
        gridLinesPaint = new Paint();
        gridLinesPaint.setStrokeWidth(1f);
        gridLinesPaint.setStyle(Paint.Style.STROKE);
        gridLinesPaint.setColor(Color.BLACK);
        gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaint = new Paint();
        outLinesPaint.setStrokeWidth(6f);
        outLinesPaint.setStyle(Paint.Style.STROKE);
        outLinesPaint.setColor(Color.YELLOW);
        outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaintPlayer2 = new Paint();
        outLinesPaintPlayer2.setStrokeWidth(6f);
        outLinesPaintPlayer2.setStyle(Paint.Style.STROKE);
        outLinesPaintPlayer2.setColor(Color.RED);
        outLinesPaintPlayer2.setFlags(Paint.ANTI_ALIAS_FLAG);


        boxPaint1 = new Paint();
        boxPaint1.setStyle(Paint.Style.FILL);
        boxPaint1.setColor(Color.parseColor("#FCE4EC"));
        boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        boxPaint2 = new Paint();
        boxPaint2.setStyle(Paint.Style.FILL);
        boxPaint2.setColor(Color.parseColor("#F48FB1"));
        boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        playerPositionPaint = new Paint();
        playerPositionPaint.setStrokeWidth(4f);
        playerPositionPaint.setColor(Color.YELLOW);
        playerPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        playerPositionPaint.setTextSize(24.0f);
        playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        player2PositionPaint = new Paint();
        player2PositionPaint.setStrokeWidth(4f);
        player2PositionPaint.setColor(Color.RED);
        player2PositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        player2PositionPaint.setTextSize(24.0f);
        player2PositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textColorPaint = new Paint();
        textColorPaint.setStrokeWidth(numberStrokeWidth);
        textColorPaint.setColor(Color.parseColor("#424242"));
        textColorPaint.setStyle(Paint.Style.STROKE);
        textColorPaint.setTextSize(numberSize);
        textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textColorPaint2 = new Paint();
        textColorPaint2.setStrokeWidth(3f);
        textColorPaint2.setColor(Color.BLACK);
        textColorPaint2.setStyle(Paint.Style.STROKE);
        textColorPaint2.setTextSize(20f);
        textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakePaint = new Paint();
        snakePaint.setStrokeWidth(12f);
        snakePaint.setColor(Color.parseColor("#8BC34A"));
        snakePaint.setStyle(Paint.Style.STROKE);
        snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeTonguePaint = new Paint();
        snakeTonguePaint.setStrokeWidth(6f);
        snakeTonguePaint.setColor(Color.RED);
        snakeTonguePaint.setStyle(Paint.Style.STROKE);
        snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeOutLinePaint = new Paint();
        snakeOutLinePaint.setStrokeWidth(2f);
        snakeOutLinePaint.setColor(Color.BLACK);
        snakeOutLinePaint.setStyle(Paint.Style.STROKE);
        snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        snakelinePaint = new Paint();
        snakelinePaint.setStrokeWidth(2f);
        snakelinePaint.setColor(Color.parseColor("#fec611"));
        snakelinePaint.setStyle(Paint.Style.STROKE);
        snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakelinePaint2 = new Paint();
        snakelinePaint2.setStrokeWidth(8f);
        snakelinePaint2.setColor(Color.parseColor("#ff582d"));
        snakelinePaint2.setStyle(Paint.Style.STROKE);
        snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderPaint = new Paint();
        ladderPaint.setStrokeWidth(6f);
        ladderPaint.setColor(Color.parseColor("#feca00"));
        ladderPaint.setStyle(Paint.Style.FILL);
        ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // drawLine uses the stroke width whatever the style, so this 8 px black line, drawn under
        // the 6 px ladderPaint, leaves a thin border around each rail and rung.
        ladderOutLinePaint = new Paint();
        ladderOutLinePaint.setStrokeWidth(8f);
        ladderOutLinePaint.setColor(Color.BLACK);
        ladderOutLinePaint.setStyle(Paint.Style.FILL);
        ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        winsPaintFill = new Paint();
        winsPaintFill.setStrokeWidth(6f);
        winsPaintFill.setColor(Color.YELLOW);
        winsPaintFill.setStyle(Paint.Style.FILL);
        winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        winsPaintStrok = new Paint();
        winsPaintStrok.setStrokeWidth(6f);
        winsPaintStrok.setColor(Color.BLACK);
        winsPaintStrok.setStyle(Paint.Style.STROKE);
        winsPaintStrok.setFlags(Paint.ANTI_ALIAS_FLAG);

        diceButtonPaint = new Paint();
        diceButtonPaint.setStrokeWidth(4f);
        diceButtonPaint.setColor(Color.parseColor("#feca00"));
        diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        diceButtonPaint.setTextSize(24.0f);
        diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Fills the bar behind the player markers and dice.
        dashPaint = new Paint();
        dashPaint.setStrokeWidth(4f);
        dashPaint.setColor(Color.parseColor("#b6fcd5"));
        dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dashPaint.setTextSize(24.0f);
        dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        // The dice face spans 0.7 box in each direction from the button centre at column 5, row
        // 13. With 98.2 x 106.7 boxes that gives bounds of about 422..559 by 1312..1461 pixels.
        int xButton1 = (int) (5 * gridBoxDpWidth - (7 * gridBoxDpWidth / 10));
        int yButton1 = (int) (13 * gridBoxDpHeight - (7 * gridBoxDpHeight / 10));
        int xButton2 = (int) (5 * gridBoxDpWidth + (7 * gridBoxDpWidth / 10));
        int yButton2 = (int) (13 * gridBoxDpHeight + (7 * gridBoxDpHeight / 10));
        Drawable d1 = context.getResources().getDrawable(R.drawable.dice1);
        Drawable d2 = context.getResources().getDrawable(R.drawable.dice2);
        Drawable d3 = context.getResources().getDrawable(R.drawable.dice3);
        Drawable d4 = context.getResources().getDrawable(R.drawable.dice4);
        Drawable d5 = context.getResources().getDrawable(R.drawable.dice5);
        Drawable d6 = context.getResources().getDrawable(R.drawable.dice6);
        d1.setBounds(xButton1, yButton1, xButton2, yButton2);
        d2.setBounds(xButton1, yButton1, xButton2, yButton2);
        d3.setBounds(xButton1, yButton1, xButton2, yButton2);
        d4.setBounds(xButton1, yButton1, xButton2, yButton2);
        d5.setBounds(xButton1, yButton1, xButton2, yButton2);
        d6.setBounds(xButton1, yButton1, xButton2, yButton2);
        diceSides.put(1, d1);
        diceSides.put(2, d2);
        diceSides.put(3, d3);
        diceSides.put(4, d4);
        diceSides.put(5, d5);
        diceSides.put(6, d6);

        // Starts the periodic redraw from construction, before any tap.
        gameLoop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paint order matters: later draws cover earlier ones, so the bar comes first and tokens
        // and dice come after the board, snakes and ladders.
        canvas.drawRect(0, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth, 14 * gridBoxDpHeight, dashPaint);
        canvas.drawRect(0, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth, 14 * gridBoxDpHeight, gridLinesPaint);
        // Fixed markers in the bar: player 1 at column 2 and player 2 at column 8, in the same
        // colours as their tokens.
        canvas.drawCircle(((2 * gridBoxDpWidth)), ((13 * gridBoxDpHeight)), gridBoxDpWidth / 2, playerPositionPaint);
        canvas.drawCircle(((8 * gridBoxDpWidth)), ((13 * gridBoxDpHeight)), gridBoxDpWidth / 2, player2PositionPaint);
        // A black ring marks whose turn it is: P2's marker while isPlayer2, otherwise P1's.
        if (isPlayer2) {
            canvas.drawCircle(((8 * gridBoxDpWidth)), ((13 * gridBoxDpHeight)), gridBoxDpWidth / 2, winsPaintStrok);
        } else {
            canvas.drawCircle(((2 * gridBoxDpWidth)), ((13 * gridBoxDpHeight)), gridBoxDpWidth / 2, winsPaintStrok);
        }
        canvas.drawText("P1", 3 * gridBoxDpWidth, 13 * gridBoxDpHeight, textColorPaint2);
        canvas.drawText("P2", (6 * gridBoxDpWidth) + (gridBoxDpWidth * 1 / 4)
                , 13 * gridBoxDpHeight, textColorPaint2);

        // Colour follows index parity, and the rows alternate direction, so vertical neighbours
        // also differ. Index 0 and index 19 are both at x = 0, one above the other, and get
        // opposite paints, which gives a checkerboard.
        for (Integer boxIndex = 0; boxIndex < boxesToVisitArray.size(); boxIndex++) {

            Game_Forest_GridBox box = boxesToVisitArray.get(boxIndex);
            Paint paintTemp = boxIndex % 2 == 0 ? boxPaint1 : boxPaint2;
            canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY() * gridBoxDpHeight, (gridBoxDpWidth) + (box.getX() * gridBoxDpWidth), (gridBoxDpHeight) + (box.getY() * gridBoxDpHeight), paintTemp);
            canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY() * gridBoxDpHeight, (gridBoxDpWidth) + (box.getX() * gridBoxDpWidth), (gridBoxDpHeight) + (box.getY() * gridBoxDpHeight), gridLinesPaint);
            // Tag numbers are drawn a quarter box in from the left, with the baseline at
            // mid-height.
            canvas.drawText(box.getTag().toString(), (gridBoxDpWidth / 4) + (box.getX() * gridBoxDpWidth), (gridBoxDpHeight / 2) + (box.getY() * gridBoxDpHeight), textColorPaint);
        }
        //Draw the snakes

        Game_Forest_GridBox box1, box2, box3;
        float x1, y1, x2, y2, x3, y3;

        for (Game_Forest_GridBox b : boxesToVisitArray) {

            ArrayList<Integer> tempSnakes = b.getSnakePath();
            if (tempSnakes != null) {
                path.reset();
                path2.reset();

                // Path entries are read three at a time. Each triple adds one cubic curve with
                // box1 and box2 as control points and box3 as its end, all taken at three quarters
                // of the box. A six-entry path gives two curves, and entries beyond the last full
                // triple are not read.
                for (int i = 0; i < tempSnakes.size() - 2; i += 3) {
                    box1 = boxesToVisitArray.get(tempSnakes.get(i));
                    box2 = boxesToVisitArray.get(tempSnakes.get(i + 1));
                    box3 = boxesToVisitArray.get(tempSnakes.get(i + 2));

                    x1 = (box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4);
                    y1 = (box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight * 3 / 4);
                    x2 = (box2.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4);
                    y2 = (box2.getY() * gridBoxDpHeight) + (gridBoxDpHeight * 3 / 4);
                    x3 = (box3.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4);
                    y3 = (box3.getY() * gridBoxDpHeight) + (gridBoxDpHeight * 3 / 4);

                    // The head circle and a red tongue from a quarter box up-left are placed at
                    // the first entry only.
                    if (i == 0) {
                        path.moveTo(x1, y1);
                        path2.moveTo(x1, y1);
                        path.addCircle(x1, y1, 8, Path.Direction.CW);
                        canvas.drawLine(x1 - (gridBoxDpWidth * 1) / 4, y1 - (gridBoxDpHeight * 1) / 4, x1, y1, snakeTonguePaint);

                    }

                    path.cubicTo(x1, y1, x2, y2, x3, y3);
                    path2.cubicTo(x1, y1, x2, y2, x3, y3);

                    // The small tail dot is added only when the triple ends exactly at the last
                    // entry, which means the path length is a multiple of three.
                    if (i == tempSnakes.size() - 3) {
                        path.addCircle(x3, y3, 1, Path.Direction.CW);
                    }
                }

                // Four strokes stack from widest to narrowest: black outline, green body, orange
                // band, then the thin yellow line along path2.
                snakeOutLinePaint.setStrokeWidth(15f);
                canvas.drawPath(path, snakeOutLinePaint);
                canvas.drawPath(path, snakePaint);
                canvas.drawPath(path, snakelinePaint2);
                canvas.drawPath(path2, snakelinePaint);

            }
        }

        //Now ladders
        for (Game_Forest_GridBox b : boxesToVisitArray) {

            ArrayList<Integer> tempLadder = b.getLadderPath();
            if (tempLadder != null) {
                Paint tempLadderPaint;
                // Pass 0 draws the ladder in the wide black paint and pass 1 redraws it in yellow
                // on top, which leaves the outline.
                for (int t = 0; t < 2; t++) {
                    tempLadderPaint = null;
                    if (t == 0) {
                        tempLadderPaint = ladderOutLinePaint;
                    } else if (t == 1) {
                        tempLadderPaint = ladderPaint;
                    }
                    // Only the first and last entries of a ladder path are used. The rails run at
                    // a quarter and three quarters of the box width, at mid-height.
                    box1 = boxesToVisitArray.get(tempLadder.get(0));
                    box2 = boxesToVisitArray.get(tempLadder.get(tempLadder.size() - 1));
                    canvas.drawLine((box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4), (box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), (box2.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4), (box2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), tempLadderPaint);
                    canvas.drawLine((box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4), (box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), (box2.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4), (box2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), tempLadderPaint);

                    // Both rails are parallel, so the offset measured on the right rail also
                    // serves the left one and every rung.
                    float dy = ((box2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)) - ((box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2));
                    float dx = ((box2.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4)) - ((box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4));
                    // Rungs sit at i / steps of the span for i = 1..steps-1. A path of 5 boxes
                    // gives 4 rungs at 1/5, 2/5, 3/5 and 4/5.
                    Integer steps = tempLadder.size();
                    float yStep = dy / steps;
                    float xStep = dx / steps;
                    for (int i = 1; i < steps; i++) {
                        canvas.drawLine((box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4) + (xStep * i), (box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2) + (yStep * i), (box1.getX() * gridBoxDpWidth) + (gridBoxDpWidth * 3 / 4) + (xStep * i), (box1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2) + (yStep * i), tempLadderPaint);
                    }
                }
            }
        }

        //Draw the player
        Game_Forest_GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer);
        // Tokens are shifted 5 px right (P1) and 5 px left (P2), so both stay visible when
        // they share a box.
        canvas.drawCircle(((boxPlayer.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)) + 5, ((boxPlayer.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), gridBoxDpWidth / 4, playerPositionPaint);
        // The same circle again in the 1 px black grid paint gives player 1's token an outline.
        canvas.drawCircle(((boxPlayer.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)) + 5, ((boxPlayer.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), gridBoxDpWidth / 4, gridLinesPaint);

        //Draw P2
        Game_Forest_GridBox boxPlayer2 = boxesToVisitArray.get(currentBoxPlayer2);
        // Player 2's token is drawn after player 1's, so it sits on top where the two overlap.
        canvas.drawCircle(((boxPlayer2.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)) - 5, ((boxPlayer2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), gridBoxDpWidth / 4, player2PositionPaint);
        canvas.drawCircle(((boxPlayer2.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)) - 5, ((boxPlayer2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), gridBoxDpWidth / 4, gridLinesPaint);

        //Draw Dice
        //The dice button is centred at column 5, row 13

        float xButton = 5 * gridBoxDpWidth;
        float yButton = 13 * gridBoxDpHeight;
        // While a tap is awaited the button flashes. While play() runs it stays in the yellow
        // button paint.
        if (isReadyForClick) {
            if (blink == 0) {
                blink = 1;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
            } else {
                blink = 0;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth, playerPositionPaint);
            }
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
            // Shows the face for the current diceValue, which changes on every roll tick, so the
            // face animates during the roll phase.
            diceSides.get(diceValue).draw(canvas);
        } else {
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
            diceSides.get(diceValue).draw(canvas);
            // The target is outlined only when it stays on the board. At index 97 with a 3 the sum
            // is 100, so nothing is outlined and that move will be skipped.
            if (currentBoxBkp + diceValue <= 99) {

                // A yellow outline marks P1's target and a red one marks P2's, chosen by gameState
                // rather than isPlayer2.
                Paint paintProbableBox = gameState >= 5 ? outLinesPaintPlayer2 : outLinesPaint;
                // The outline follows diceValue on each redraw, so it moves with every new face
                // during rolling.
                Game_Forest_GridBox probableBox = boxesToVisitArray.get(currentBoxBkp + diceValue);
                canvas.drawRect(probableBox.getX() * gridBoxDpWidth, probableBox.getY() * gridBoxDpHeight, (gridBoxDpWidth) + (probableBox.getX() * gridBoxDpWidth), (gridBoxDpHeight) + (probableBox.getY() * gridBoxDpHeight), paintProbableBox);
            }
        }

        // The banner covers columns 3 to 7 and rows 4 to 6, drawn over the board and tokens.
        if (gameComplete) {
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight, 7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintFill);
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight, 7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintStrok);
            if (winner) {
                canvas.drawText("Player 1 wins!!", (4 * gridBoxDpWidth) - (gridBoxDpWidth / 4), 5 * gridBoxDpHeight, textColorPaint);
            } else {
                canvas.drawText("Player 2 wins!!", (4 * gridBoxDpWidth) - (gridBoxDpWidth / 4), 5 * gridBoxDpHeight, textColorPaint);

            }
            canvas.drawText("Click to restart.", 4 * gridBoxDpWidth, (5 * gridBoxDpHeight) + gridBoxDpHeight / 2, textColorPaint);
        }

    }

    /**
     * Returns true only while isReadyForClick is set. A gesture whose ACTION_DOWN is rejected
     * while a turn runs gets none of its later events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = false;
        float touchX = event.getX();
        float touchY = event.getY();
        float xButton = 5 * gridBoxDpWidth;
        float yButton = 13 * gridBoxDpHeight;

        if (isReadyForClick) {
            // The reset runs on any event while a tap is awaited, including ACTION_DOWN. So one
            // tap on the dice both resets the board and, on lift, starts player 1's turn, and a
            // tap elsewhere only resets it.
            if (gameComplete) {
                gameComplete = false;
                currentBoxPlayer = 0;
                currentBoxPlayer2 = 0;
                currentBoxBkp = 0;
                isReadyForClick = true;
                winner = false;
                gameState = 0;
            }
            ret = true;
            //diceButton
            float dist = ((touchX - xButton) * (touchX - xButton) + (touchY - yButton) * (touchY - yButton));
            switch (event.getAction()) {

                case MotionEvent.ACTION_UP:
                    // The tap must lift within the drawn dice button, a box width from its centre,
                    // since dist is a squared distance.
                    if (dist < gridBoxDpWidth * gridBoxDpWidth) {
                        synchronized (isReadyForClick) {
                            isReadyForClick = false;
                        }
                        // Enters state 0 for player 1, or state 5 when state 4 has already
                        // prepared player 2's roll.
                        play();
                    }
                    break;
            }


        }
        return ret;


    }

    /**
     * Each tick redraws and reschedules itself, from init() until the view is detached.
     */
    private void gameLoop() {
        // Each call leaves at most one pending redraw, because sleep removes any earlier message
        // first.
        gameLoopHandler.sleep(gameLoopDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending redraw ends the loop, since only handleMessage schedules the next
        // one.
        gameLoopHandler.removeMessages(0);
    }

    /**
     * Runs one step of the turn for the current gameState and either schedules the next step
     * through delayHandler or sets isReadyForClick and returns. When the activity's static play
     * flag is not set, the call does nothing and schedules nothing, so the chain stops.
     */
    private void play(){

        if(Game_Forest_TwoPlayerGameActivity.play){
            switch(gameState){
                case 0: //Init
                    // Between 5 and 9 face changes are shown before the value counts, since
                    // nextInt(5) gives 0 to 4.
                    maxDiceRolls = new Random().nextInt(5) + 5;
                    // Saves the turn's start index, so the bounds check and the target outline do
                    // not move while the token walks.
                    currentBoxBkp = currentBoxPlayer;
                    gameState = 1;
                    diceRollCount = 0;
                    isPlayer2 = false;
                    delayHandler.sleep(mDiceDelay);
                    break;
                case 1: //Roll
                    if(diceRollCount < maxDiceRolls){
                        diceRollCount++;
                        Random r = new Random();
                        Integer diceValueNew = r.nextInt(6) + 1;
                        // A new face is drawn until it differs from the last, so every roll tick
                        // shows a visible change. Both sides are boxed Integers compared by
                        // reference; equal values match because autoboxing reuses cached objects
                        // for small numbers such as 1 to 6.
                        while (diceValueNew == diceValue) {
                            diceValueNew = r.nextInt(6) + 1;
                        }
                        diceValue = diceValueNew;
                        Game_Forest_StaticVariables.soundUtil.playSound(1, 1);
                        delayHandler.sleep(mDiceRollDelay);
                    } else {
                        Game_Forest_StaticVariables.soundUtil.playSound(2, 1);
                        moveStep = 0;
                        gameState = 2;
                        delayHandler.sleep(mDiceDelay);
                    }
                    break;
                case 2:
                    // The full move is checked against the last index before any step is taken. If
                    // it would pass index 99 the player stays put and the turn goes to state 4.
                    if (currentBoxBkp + diceValue <= 99) {
                        // One box per tick. With a 3 the ticks see moveStep 0, 1 and 2, so the
                        // token advances three boxes and the third tick switches to state 3.
                        currentBoxPlayer++;
                        if (moveStep < diceValue - 1) {
                            moveStep++;
                            Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                            delayHandler.sleep(mMoveDelay);
                        } else {
                            Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                            gameState = 3;
                            delayHandler.sleep(mMoveDelay);
                        }
                        // Index 99 can be reached only on the last step, because the move is taken
                        // only when the start index plus diceValue is at most 99. The already
                        // scheduled state-3 tick then finds tag 100 and schedules nothing, so the
                        // game halts there.
                        if (currentBoxPlayer >= 99) {
                            gameComplete = true;
                            winner = true;
                            isReadyForClick = true;
                        }
                    } else {
                        gameState = 4;
                        delayHandler.sleep(mMoveDelay);
                    }
                    break;
                case 3:
                    Game_Forest_GridBox thisBox = boxesToVisitArray.get(currentBoxPlayer);
                    snakeOrLadderPath = null;
                    // On the tag-100 box nothing is scheduled and the state stays at 3. The touch
                    // reset that follows a finished game restarts from state 0.
                    if (thisBox.getTag() != 100) {
                        if (thisBox.getSnake()) {
                            snakeOrLadderPath = thisBox.getSnakePath();
                        } else if (thisBox.getLadder()) {
                            snakeOrLadderPath = thisBox.getLadderPath();
                        }
                        if(snakeOrLadderPath != null){
                            // The token jumps straight to the path's last index; the intermediate
                            // entries are used only for drawing.
                            snakeStep = snakeOrLadderPath.size() - 1;
                            currentBoxPlayer = snakeOrLadderPath.get(snakeStep);
                            // snakeStep was just set to size - 1, so this branch is taken and
                            // schedules a tick at 400 ms. The 300 ms sleep below then replaces it,
                            // because sleep removes the pending message first.
                            if (snakeStep <= snakeOrLadderPath.size() - 1) {
                                snakeStep++;
                                delayHandler.sleep(mMoveDelay);
                            }
                            Game_Forest_StaticVariables.soundUtil.playSound(4, 1);
                            // Player 1 goes to the hand-over after one jump, without checking the
                            // landing box for another path.
                            gameState = 4;
                            delayHandler.sleep(mDiceDelay);
                        } else {
                            gameState = 4;
                            delayHandler.sleep(mDiceDelay);
                        }
                    }
                    break;
                // Hands the turn over without scheduling anything. P2's roll begins only when the
                // dice is tapped.
                case 4: //Switch to P2
                    // Player 2's roll count and start index are prepared here, so their tap enters
                    // state 5 and starts rolling at once.
                    maxDiceRolls = new Random().nextInt(5) + 5;
                    currentBoxBkp = currentBoxPlayer2;
                    gameState = 5;
                    diceRollCount = 0;
                    isPlayer2 = true;

                    // onTouchEvent accepts taps only while this is true, so this is what lets
                    // player 2 start their turn.
                    synchronized (isReadyForClick) {
                        isReadyForClick = true;
                    }
                    break;
                // Same as state 1 for player 2, except it continues to state 6.
                case 5: //Roll P2
                    if(diceRollCount < maxDiceRolls){
                        diceRollCount++;
                        Random r = new Random();
                        Integer diceValueNew = r.nextInt(6) + 1;
                        while (diceValueNew == diceValue) {
                            diceValueNew = r.nextInt(6) + 1;
                        }
                        diceValue = diceValueNew;
                        Game_Forest_StaticVariables.soundUtil.playSound(1, 1);
                        delayHandler.sleep(mDiceRollDelay);
                    } else {
                        Game_Forest_StaticVariables.soundUtil.playSound(2, 1);
                        moveStep = 0;
                        gameState = 6;
                        delayHandler.sleep(mDiceDelay);
                    }
                    break;
                case 6:
                    // Same bounds rule as state 2, applied to player 2's start index.
                    if (currentBoxBkp + diceValue <= 99) {
                        currentBoxPlayer2++;
                        if (moveStep < diceValue - 1) {
                            moveStep++;
                            Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                            delayHandler.sleep(mMoveDelay);
                        } else {
                            Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                            gameState = 7;
                            delayHandler.sleep(mMoveDelay);
                        }
                        // winner stays false, so the banner names player 2.
                        if (currentBoxPlayer2 >= 99) {
                            gameComplete = true;
                            winner = false;
                            isReadyForClick = true;
                        }
                    } else {
                        // An overshoot ends player 2's turn at once, with nothing scheduled. State
                        // 0 then waits for player 1's tap.
                        synchronized (isReadyForClick) {
                            isReadyForClick = true;
                        }
                        isPlayer2 = false;
                        gameState = 0;
                    }
                    break;
                case 7:
                    // The tag-100 check matches state 3. On that box nothing is scheduled after
                    // the win.
                    Game_Forest_GridBox thisBox1 = boxesToVisitArray.get(currentBoxPlayer2);
                    snakeOrLadderPath = null;
                    if (thisBox1.getTag() != 100) {
                        if (thisBox1.getSnake()) {
                            snakeOrLadderPath = thisBox1.getSnakePath();
                        } else if (thisBox1.getLadder()) {
                            snakeOrLadderPath = thisBox1.getLadderPath();
                        }
                        // After the jump the state stays 7 and the landing box is checked again
                        // 400 ms later. If that box starts another path the token jumps again;
                        // otherwise the else branch ends the turn.
                        if (snakeOrLadderPath != null) {
                            snakeStep = snakeOrLadderPath.size() - 1;
                            currentBoxPlayer2 = snakeOrLadderPath.get(snakeStep);
                            if (snakeStep <= snakeOrLadderPath.size() - 1) {
                                snakeStep++;
                                delayHandler.sleep(mMoveDelay);
                            } else {
                                synchronized (isReadyForClick) {
                                    isReadyForClick = true;
                                }
                                isPlayer2 = false;
                                gameState = 0;
                            }
                            Game_Forest_StaticVariables.soundUtil.playSound(4, 1);
                        } else {
                            // No path on this box: the turn ends with no step scheduled, and the
                            // next tap starts player 1's turn from state 0.
                            synchronized (isReadyForClick) {
                                isReadyForClick = true;
                            }
                            isPlayer2 = false;
                            gameState = 0;
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Holds at most one pending play() step, because sleep drops any earlier one before sending.
     * The no-argument Handler binds to the creating thread's looper, so play() runs on the same
     * thread as touch handling and drawing.
     */
    class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            play();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Redraws the view and reschedules itself through gameLoop, which keeps the dice flash and the
     * animations visible without other invalidate calls.
     */
    class GameLoopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            gameLoop();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
}
