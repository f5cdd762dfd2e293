/*
 * Runs a four-player snakes-and-ladders board as one custom View. init lays out 100 boxes in a
 * serpentine 10 x 10 grid, marks the snake and ladder boxes with their paths, and builds the
 * paints and dice images. A tap on the dice button starts play(), a state machine that a Handler
 * re-enters after fixed delays: it animates the dice roll, steps the current player's token box by
 * box, applies a snake or ladder and passes the turn. A second Handler invalidates the view every
 * 100 ms, and onDraw repaints everything from the fields that play() and onTouchEvent change.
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
import java.util.Iterator;
import java.util.Random;

public class Game_Forest_MultiPlayerView extends View {
    /**
     * Each constructor stores context before init(), because init reads resources and display
     * metrics through it.
     */
    public Game_Forest_MultiPlayerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
       this.context=context;
        init();
    }

    public Game_Forest_MultiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public Game_Forest_MultiPlayerView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * Reused for every snake in drawSnakes and reset before each one. path carries the body plus
     * the head and tail circles; path2 carries only the curve for the thin centre line.
     */
    Path path;
    Path path2;
    /**
     * Path of the snake or ladder found at the landing box in play() case 3. Its last entry is the
     * box index the token moves to.
     */
    ArrayList<Integer> snakeOrLadderPath;
    /**
     * Box index, 0 to 99 into boxesToVisitArray, of each player's token. Index 0 is the box tagged
     * 1 and index 99 is the box tagged 100.
     */
    Integer currentBoxPlayer[] = { 0, 0, 0, 0 };
    /**
     * Player names for the win banner. Position i matches rockPaintListFill[i] and
     * rockPaintListStroke[i], so one index gives a player's name and colours.
     */
    String rockPaintColors[] = { "YELLOW", "GREEN", "BLUE", "RED" };
    Paint rockPaintListFill[] = new Paint[4];
    Paint rockPaintListStroke[] = new Paint[4];
    Paint boxPaint1, boxPaint2, ladderPaint, ladderOutLinePaint, snakePaint,
            compPositionPaint, playerPositionPaint, textColorPaint,
            textColorPaint2, diceButtonPaint, gridLinesPaint, snakeTonguePaint,
            snakeOutLinePaint, snakelinePaint, snakelinePaint2;
    Paint paintYellow, paintRed, paintGreen, paintBlue, winsPaintFill,
            winsPaintStrok, dashPaint;
    Paint outLinesPaintYellow, outLinesPaintGreen, outLinesPaintBlue,
            outLinesPaintRed;
    /**
     * players sets how many tokens are drawn and is the modulus for passing the turn.
     * currentBoxBkp is the current player's box when the roll began. winner indexes
     * rockPaintColors.
     */
    Integer players = 4, currentPlayer = 0, currentBoxBkp = 0, winner = 0;
    /**
     * Size of one board box in pixels, set in init from the display. Every drawing coordinate and
     * the touch hit test are multiples of these.
     */
    float gridBoxDpHeight = 0, gridBoxDpWidth = 0;
    public ArrayList<Game_Forest_GridBox> boxesToVisitArray;
    private Context context;
    /**
     * Steps already taken in the current move; play() case 2 compares it with diceValue - 1 to
     * find the last step.
     */
    Integer moveStep = 0;
    Integer lastPathIndex = 0;
    /**
     * diceValue stays in 1..6 because it is the diceSides key. maxDiceRolls is the number of dice
     * frames for the current roll, and diceRollCount counts them.
     */
    Integer diceRollCount = 0, maxDiceRolls = 0, diceValue = 1;
    /**
     * Milliseconds between redraws by GameLoopHandler.
     */
    long gameLoopDelay = 100;
    /**
     * Delays in milliseconds between play() steps: per token step, around the dice animation, and
     * per dice frame.
     */
    long mMoveDelay = 400, mDiceDelay = 300, mDiceRollDelay = 200,
            switchToCompDelay = 1200;
    /**
     * Flipped by onDraw on each redraw while waiting for a tap, so the dice button changes colour
     * every gameLoopDelay.
     */
    int blink = 0;
    /**
     * Dice faces keyed 1 to 6 by diceValue. All faces share one bounds rectangle over the dice
     * button.
     */
    HashMap<Integer, Drawable> diceSides = new HashMap<Integer, Drawable>();
    Drawable mRes;

    /**
     * isReadyForClick is true while waiting for a tap and false while play() animates a turn;
     * onDraw and onTouchEvent both branch on it. gameComplete shows the win banner and makes the
     * next touch reset the board.
     */
    Boolean isReadyForClick = true, gameComplete = false;
    Game_Forest_GridBox boxPlayer;
    private DelayHandler delayHandler = new DelayHandler();
    private GameLoopHandler gameLoopHandler = new GameLoopHandler();
    /**
     * Step of the turn state machine in play(): 0 starts a roll, 1 animates the dice, 2 steps the
     * token, 3 applies a snake or ladder and changes turn, 4 changes turn after an overshoot.
     */
    public Integer gameState = 0;

    Bitmap bgd;

    /**
     * Builds all board and drawing state, then starts the redraw loop. It runs from the
     * constructor before the view is measured, so box sizes come from the whole display, not from
     * the view's bounds.
     */
    public void init() {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpWidth = dm.widthPixels;
        // The screen is split into eighteen rows by height and eleven columns by width. The board
        // uses columns 0 to 9 and rows 2 to 11, and the dice panel uses rows 12 to 14. On a 1080 x
        // 1920 screen a box is about 98.2 x 106.7 px.
        gridBoxDpHeight = dm.heightPixels / 18f;
        gridBoxDpWidth = dpWidth / 11f;
        float numberStrokeWidth = this.getResources().getDimension(
                R.dimen.snk_lad_stroke_width);
        int numberSize = this.getResources().getDimensionPixelSize(
                R.dimen.snk_lad_number_size);
        path = new Path();
        path2 = new Path();

        // The ten loops add one row each, from row 11 up to row 2, alternating left-to-right and
        // right-to-left so that consecutive indices are neighbouring boxes. Index 0 is at (0, 11)
        // with tag 1, index 10 at (9, 10) with tag 11, and index 99 at (0, 2) with tag 100. The
        // tag is always index + 1.
        boxesToVisitArray = new ArrayList<>();
        Integer tag = 1;
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 11f, tag));
            tag++;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 10f, tag));
            tag++;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 9f, tag));
            tag++;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 8f, tag));
            tag++;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 7f, tag));
            tag++;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 6f, tag));
            tag++;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 5f, tag));
            tag++;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 4f, tag));
            tag++;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 3f, tag));
            tag++;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray
                    .add(new Game_Forest_GridBox(x, 2f, tag));
            tag++;
        }
        // Snakes
        Game_Forest_GridBox snake1 = boxesToVisitArray.get(98);
        // Indices here are 0-based, so index 98 is the box tagged 99. drawSnakes and play() read
        // each snake path as a list of box indices. play() moves a token to the path's last entry
        // rather than reading the setMoveTo value.
        snake1.setSnake(true);
        snake1.setMoveTo(11);
        snake1.setSnakePath(Game_Forest_Snakes.snake1);

        Game_Forest_GridBox snake2 = boxesToVisitArray.get(41);
        snake2.setSnake(true);
        snake2.setMoveTo(20);
        snake2.setSnakePath(Game_Forest_Snakes.snake2);

        Game_Forest_GridBox snake3 = boxesToVisitArray.get(91);
        snake3.setSnake(true);
        snake3.setMoveTo(52);
        snake3.setSnakePath(Game_Forest_Snakes.snake3);

        Game_Forest_GridBox snake4 = boxesToVisitArray.get(23);
        snake4.setSnake(true);
        snake4.setMoveTo(1);
        snake4.setSnakePath(Game_Forest_Snakes.snake4);

        Game_Forest_GridBox snake5 = boxesToVisitArray.get(70);
        snake5.setSnake(true);
        snake5.setMoveTo(48);
        snake5.setSnakePath(Game_Forest_Snakes.snake5);

        Game_Forest_GridBox snake6 = boxesToVisitArray.get(79);
        snake6.setSnake(true);
        snake6.setMoveTo(44);
        snake6.setSnakePath(Game_Forest_Snakes.snake6);

        Game_Forest_GridBox snake7 = boxesToVisitArray.get(36);
        snake7.setSnake(true);
        snake7.setMoveTo(14);
        snake7.setSnakePath(Game_Forest_Snakes.snake7);

        // Ladders
        Game_Forest_GridBox ladder1 = boxesToVisitArray.get(22);
        // Ladder paths are box-index lists too. drawLadders draws rails from the first entry to
        // the last, and play() lifts the token to the last entry. Index 22 is the box tagged 23.
        ladder1.setLadder(true);
        ladder1.setMoveTo(76);
        ladder1.setLadderPath(Game_Forest_Ladders.ladder1);

        Game_Forest_GridBox ladder2 = boxesToVisitArray.get(66);
        ladder2.setLadder(true);
        ladder2.setMoveTo(94);
        ladder2.setLadderPath(Game_Forest_Ladders.ladder2);

        Game_Forest_GridBox ladder3 = boxesToVisitArray.get(32);
        ladder3.setLadder(true);
        ladder3.setMoveTo(53);
        ladder3.setLadderPath(Game_Forest_Ladders.ladder3);

        Game_Forest_GridBox ladder4 = boxesToVisitArray.get(6);
        ladder4.setLadder(true);
        ladder4.setMoveTo(27);
        ladder4.setLadderPath(Game_Forest_Ladders.ladder4);

        Game_Forest_GridBox ladder5 = boxesToVisitArray.get(51);
        ladder5.setLadder(true);
        ladder5.setMoveTo(87);
        ladder5.setLadderPath(Game_Forest_Ladders.ladder5);
        // Paints are created once here and shared by every onDraw call.
        gridLinesPaint = new Paint();
        gridLinesPaint.setStrokeWidth(1f);
        gridLinesPaint.setStyle(Paint.Style.STROKE);
        gridLinesPaint.setColor(Color.BLACK);
        gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintYellow = new Paint();
        paintYellow.setStrokeWidth(6f);
        paintYellow.setStyle(Paint.Style.FILL);
        paintYellow.setColor(Color.YELLOW);
        paintYellow.setFlags(Paint.ANTI_ALIAS_FLAG);

        paintGreen = new Paint();
        paintGreen.setStrokeWidth(6f);
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setColor(Color.GREEN);
        paintGreen.setFlags(Paint.ANTI_ALIAS_FLAG);

        paintBlue = new Paint();
        paintBlue.setStrokeWidth(6f);
        paintBlue.setStyle(Paint.Style.FILL);
        paintBlue.setColor(Color.BLUE);
        paintBlue.setFlags(Paint.ANTI_ALIAS_FLAG);

        paintRed = new Paint();
        paintRed.setStrokeWidth(6f);
        paintRed.setStyle(Paint.Style.FILL);
        paintRed.setColor(Color.RED);
        paintRed.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Position i in both colour arrays is player i. Fills draw the panel discs and the tokens;
        // strokes outline the target box.
        rockPaintListFill[0] = paintYellow;
        rockPaintListFill[1] = paintGreen;
        rockPaintListFill[2] = paintBlue;
        rockPaintListFill[3] = paintRed;

        outLinesPaintYellow = new Paint();
        outLinesPaintYellow.setStrokeWidth(6f);
        outLinesPaintYellow.setStyle(Paint.Style.STROKE);
        outLinesPaintYellow.setColor(Color.YELLOW);
        outLinesPaintYellow.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaintGreen = new Paint();
        outLinesPaintGreen.setStrokeWidth(6f);
        outLinesPaintGreen.setStyle(Paint.Style.STROKE);
        outLinesPaintGreen.setColor(Color.GREEN);
        outLinesPaintGreen.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaintBlue = new Paint();
        outLinesPaintBlue.setStrokeWidth(6f);
        outLinesPaintBlue.setStyle(Paint.Style.STROKE);
        outLinesPaintBlue.setColor(Color.BLUE);
        outLinesPaintBlue.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaintRed = new Paint();
        outLinesPaintRed.setStrokeWidth(6f);
        outLinesPaintRed.setStyle(Paint.Style.STROKE);
        outLinesPaintRed.setColor(Color.RED);
        outLinesPaintRed.setFlags(Paint.ANTI_ALIAS_FLAG);

        rockPaintListStroke[0] = outLinesPaintYellow;
        rockPaintListStroke[1] = outLinesPaintGreen;
        rockPaintListStroke[2] = outLinesPaintBlue;
        rockPaintListStroke[3] = outLinesPaintRed;

        // drawBgdBoxes alternates these two fills by box index.
        boxPaint1 = new Paint();
        boxPaint1.setStyle(Paint.Style.FILL);
        boxPaint1.setColor(Color.parseColor("#FCE4EC"));
        boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        boxPaint2 = new Paint();
        boxPaint2.setStyle(Paint.Style.FILL);
        boxPaint2.setColor(Color.parseColor("#F48FB1"));
        boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        playerPositionPaint = new Paint();
        playerPositionPaint.setStrokeWidth(4);
        playerPositionPaint.setColor(Color.YELLOW);
        playerPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        playerPositionPaint.setTextSize(24);
        playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        compPositionPaint = new Paint();
        compPositionPaint.setStrokeWidth(4);
        compPositionPaint.setColor(Color.RED);
        compPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        compPositionPaint.setTextSize(24);
        compPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Board numbers and the win text take their stroke width and size from dimension
        // resources, so they scale per device.
        textColorPaint = new Paint();
        textColorPaint.setStrokeWidth(numberStrokeWidth);
        textColorPaint.setColor(Color.parseColor("#424242"));
        textColorPaint.setStyle(Paint.Style.STROKE);
        textColorPaint.setTextSize(numberSize);
        textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textColorPaint2 = new Paint();
        textColorPaint2.setStrokeWidth(3);
        textColorPaint2.setColor(Color.BLACK);
        textColorPaint2.setStyle(Paint.Style.STROKE);
        textColorPaint2.setTextSize(20);
        textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakePaint = new Paint();
        snakePaint.setStrokeWidth(12);
        snakePaint.setColor(Color.parseColor("#8BC34A"));
        snakePaint.setStyle(Paint.Style.STROKE);
        snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeTonguePaint = new Paint();
        snakeTonguePaint.setStrokeWidth(6);
        snakeTonguePaint.setColor(Color.RED);
        snakeTonguePaint.setStyle(Paint.Style.STROKE);
        snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeOutLinePaint = new Paint();
        snakeOutLinePaint.setStrokeWidth(2);
        snakeOutLinePaint.setColor(Color.BLACK);
        snakeOutLinePaint.setStyle(Paint.Style.STROKE);
        snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakelinePaint = new Paint();
        snakelinePaint.setStrokeWidth(2);
        snakelinePaint.setColor(Color.parseColor("#fec611"));
        snakelinePaint.setStyle(Paint.Style.STROKE);
        snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakelinePaint2 = new Paint();
        snakelinePaint2.setStrokeWidth(8);
        snakelinePaint2.setColor(Color.parseColor("#ff582d"));
        snakelinePaint2.setStyle(Paint.Style.STROKE);
        snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderPaint = new Paint();
        ladderPaint.setStrokeWidth(6);
        ladderPaint.setColor(Color.parseColor("#feca00"));
        ladderPaint.setStyle(Paint.Style.FILL);
        ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderOutLinePaint = new Paint();
        ladderOutLinePaint.setStrokeWidth(8);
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
        diceButtonPaint.setStrokeWidth(4);
        diceButtonPaint.setColor(Color.parseColor("#feca00"));
        diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        diceButtonPaint.setTextSize(24);
        diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        dashPaint = new Paint();
        dashPaint.setStrokeWidth(4);
        dashPaint.setColor(Color.parseColor("#b6fcd5"));
        dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dashPaint.setTextSize(24);
        dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // These bounds form a square 1.4 boxes wide, centred on the dice button at (5, 13) in box
        // units. With a 100 x 100 px box they are 430, 1230 to 570, 1370; the int casts truncate
        // any fraction.
        int xButton1 = (int) ((5 * gridBoxDpWidth) - (7 * gridBoxDpWidth / 10));
        int yButton1 = (int) ((13 * gridBoxDpHeight) - (7 * gridBoxDpHeight / 10));
        int xButton2 = (int) ((5 * gridBoxDpWidth) + (7 * gridBoxDpWidth / 10));
        int yButton2 = (int) ((13 * gridBoxDpHeight)
                + (7 * gridBoxDpHeight / 10));

        // Every face gets the same bounds, so whichever face onDraw picks lands in the same place.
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

        // Starts the periodic invalidate chain, which keeps running until onDetachedFromWindow
        // clears it.
        gameLoop();
    }

    /**
     * Paints the whole frame in layers from shared state: dice panel, board, snakes, ladders,
     * tokens, dice button, then the win banner on top. It also flips blink, so each call changes
     * how the next frame looks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Panel strip across rows 12 to 14 below the board, filled first and then outlined.
        canvas.drawRect(0f, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth,
                14 * gridBoxDpHeight, dashPaint);
        canvas.drawRect(0f, 12 * gridBoxDpHeight, 10 * gridBoxDpWidth,
                14 * gridBoxDpHeight, gridLinesPaint);
        // One disc per player at fixed x positions, coloured by index. The black ring drawn next
        // goes over the current player's disc to show whose turn it is.
        canvas.drawCircle((float) (1.5 * gridBoxDpWidth), 13 * gridBoxDpHeight,
                gridBoxDpWidth / 2, rockPaintListFill[0]);
        canvas.drawCircle(3 * gridBoxDpWidth, 13 * gridBoxDpHeight,
                gridBoxDpWidth / 2, rockPaintListFill[1]);
        canvas.drawCircle(7 * gridBoxDpWidth, 13 * gridBoxDpHeight,
                gridBoxDpWidth / 2, rockPaintListFill[2]);
        canvas.drawCircle((float) (8.5 * gridBoxDpWidth), 13 * gridBoxDpHeight,
                gridBoxDpWidth / 2, rockPaintListFill[3]);
        if (currentPlayer == 0) {
            canvas.drawCircle((float) (1.5 * gridBoxDpWidth),
                    13 * gridBoxDpHeight, gridBoxDpWidth / 2, winsPaintStrok);
        } else if (currentPlayer == 1) {
            canvas.drawCircle(3 * gridBoxDpWidth, 13 * gridBoxDpHeight,
                    gridBoxDpWidth / 2, winsPaintStrok);
        } else if (currentPlayer == 2) {
            canvas.drawCircle(7 * gridBoxDpWidth, 13 * gridBoxDpHeight,
                    gridBoxDpWidth / 2, winsPaintStrok);
        } else if (currentPlayer == 3) {
            canvas.drawCircle((float) (8.5 * gridBoxDpWidth),
                    13 * gridBoxDpHeight, gridBoxDpWidth / 2, winsPaintStrok);
        }

        // Draw bgd
        drawBgdBoxes(canvas);
        drawSnakes(canvas);
        drawLadders(canvas);

        // Each token is nudged 5 px in its own direction so that tokens sharing a box stay
        // visible: player 0 left, 1 right, 2 up-left, 3 down-right. With a 100 px box at x = 3 the
        // centre is at 350, so player 0 draws at 345 and player 1 at 355.
        for (int player = 0; player < players; player++) {
            if (player == 0) {
                // This local shadows the boxPlayer field, while players 1 to 3 assign the field.
                // Either way it only holds the box being drawn.
                Game_Forest_GridBox boxPlayer = boxesToVisitArray
                        .get(currentBoxPlayer[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 - 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2,
                        gridBoxDpWidth / 4, rockPaintListFill[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 - 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2,
                        gridBoxDpWidth / 4, gridLinesPaint);
            }
            if (player == 1) {
                boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 + 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2,
                        gridBoxDpWidth / 4, rockPaintListFill[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 + 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2,
                        gridBoxDpWidth / 4, gridLinesPaint);
            }
            if (player == 2) {
                boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 - 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2 - 5,
                        gridBoxDpWidth / 4, rockPaintListFill[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 - 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2 - 5,
                        gridBoxDpWidth / 4, gridLinesPaint);
            }
            if (player == 3) {
                boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 + 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2 + 5,
                        gridBoxDpWidth / 4, rockPaintListFill[player]);
                canvas.drawCircle(boxPlayer.getX() * gridBoxDpWidth
                        + gridBoxDpWidth / 2 + 5, boxPlayer.getY()
                        * gridBoxDpHeight + gridBoxDpHeight / 2 + 5,
                        gridBoxDpWidth / 4, gridLinesPaint);
            }
        }
        float xButton = 5 * gridBoxDpWidth;
        float yButton = 13 * gridBoxDpHeight;
        // While waiting for a tap, the button alternates between the dice fill and yellow on each
        // redraw. During a turn it stays on the dice fill.
        if (isReadyForClick) {
            switch (blink) {
            case 0:
                blink = 1;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
                break;

            case 1:
                blink = 0;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth,
                        playerPositionPaint);
                break;
            }
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
            // diceValue only ever takes 1 or nextInt(6) + 1, so this lookup always finds a face.
            diceSides.get(diceValue).draw(canvas);
        } else {
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);

            diceSides.get(diceValue).draw(canvas);
            // Outlines, in the current player's colour, the box the roll would reach. The bound
            // keeps the lookup inside the 100 boxes, so an overshooting roll shows no target. From
            // index 95 with a 3, index 98 is outlined, and the outline stays there while the token
            // steps, because currentBoxBkp is fixed for the turn.
            if (currentBoxBkp + diceValue <= 99) {
                Game_Forest_GridBox probableBox = boxesToVisitArray
                        .get(currentBoxBkp + diceValue);
                canvas.drawRect((probableBox.getX() * gridBoxDpWidth),
                        probableBox.getY() * gridBoxDpHeight,
                        (probableBox.getX() * gridBoxDpWidth) + gridBoxDpWidth,
                        (probableBox.getY() * gridBoxDpHeight)
                                + gridBoxDpHeight,
                        rockPaintListStroke[currentPlayer]);
            }
        }
        // winner indexes rockPaintColors, so winner 2 shows "Player BLUE wins!!".
        if (gameComplete) {
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight,
                    7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintFill);
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight,
                    7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintStrok);
            canvas.drawText("Player " + rockPaintColors[winner] + " wins!!", 4
                    * gridBoxDpWidth - gridBoxDpWidth / 4,
                    5 * gridBoxDpHeight, textColorPaint);
            canvas.drawText("Click to restart.", 4 * gridBoxDpWidth, 5
                    * gridBoxDpHeight + gridBoxDpHeight / 2, textColorPaint);
        }
    }

    /**
     * Draws every ladder twice, black outline first and yellow over it. Each ladder has two rails
     * and evenly spaced rungs between the first and last boxes of its path.
     */
    private void drawLadders(Canvas canvas) {
        Iterator<Game_Forest_GridBox> it = boxesToVisitArray.iterator();
        while (it.hasNext()) {
            Game_Forest_GridBox b1 = it.next();
            ArrayList<Integer> ladderPath = b1.getLadderPath();
            if (ladderPath != null) {
                for (int l = 0; l < 2; l++) {
                    Paint tempLadderPaint = null;
                    if (l == 0) {
                        tempLadderPaint = ladderOutLinePaint;
                    } else if (l == 1) {
                        tempLadderPaint = ladderPaint;
                    }
                    // b1 is rebound from the iterated box to the path's first box, so the rails
                    // start where the path starts.
                    b1 = boxesToVisitArray.get(ladderPath.get(0));
                    Game_Forest_GridBox b2 = boxesToVisitArray.get(ladderPath
                            .get(ladderPath.size() - 1));
                    // The rails run at 3/4 and at 1/4 of a box width, at mid-height, from the
                    // start box to the end box.
                    float startX = b1.getX() * gridBoxDpWidth + gridBoxDpWidth
                            * 3f / 4;
                    float startY = b1.getY() * gridBoxDpHeight
                            + gridBoxDpHeight / 2;
                    float endX = b2.getX() * gridBoxDpWidth + gridBoxDpWidth
                            * 3f / 4;
                    float endY = b2.getY() * gridBoxDpHeight + gridBoxDpHeight
                            / 2;
                    // drawLine uses the stroke width and ignores the paint's FILL style. The
                    // outline is 8 px and the yellow 6 px, which leaves a 1 px black edge on each
                    // side.
                    canvas.drawLine(startX, startY, endX, endY, tempLadderPaint);

                    startX = b1.getX() * gridBoxDpWidth + gridBoxDpWidth / 4;
                    startY = b1.getY() * gridBoxDpHeight + gridBoxDpHeight / 2;
                    endX = b2.getX() * gridBoxDpWidth + gridBoxDpWidth / 4;
                    endY = b2.getY() * gridBoxDpHeight + gridBoxDpHeight / 2;
                    canvas.drawLine(startX, startY, endX, endY, tempLadderPaint);

                    // xAdj and yAdj are the end-minus-start offsets of the rails, and dividing
                    // them by the path size spaces the rungs. A path of 4 entries gives steps = 4,
                    // with rungs at 1/4, 2/4 and 3/4 of the way as i runs from 1 to 3; the
                    // endpoints get no rung.
                    float yAdj = (b2.getY() * gridBoxDpHeight
                            + gridBoxDpHeight / 2 - (b1.getY()
                            * gridBoxDpHeight + gridBoxDpHeight / 2));
                    float xAdj = (b2.getX() * gridBoxDpWidth + gridBoxDpWidth
                            * 3f / 4 - (b1.getX() * gridBoxDpWidth
                            + gridBoxDpWidth * 3f / 4));
                    Integer steps = ladderPath.size();
                    float yAdjStep = yAdj / steps;
                    float xAdjStep = xAdj / steps;
                    for (int i = 1; i < steps; i++) {
                        // Each rung runs from the left rail to the right rail, both shifted by the
                        // same i-th offset along the ladder.
                        canvas.drawLine(b1.getX() * gridBoxDpWidth
                                + gridBoxDpWidth / 4 + i * xAdjStep, b1.getY()
                                * gridBoxDpHeight + gridBoxDpHeight / 2 + i
                                * yAdjStep, b1.getX() * gridBoxDpWidth
                                + gridBoxDpWidth * 3f / 4 + i * xAdjStep,
                                b1.getY() * gridBoxDpHeight + gridBoxDpHeight
                                        / 2 + i * yAdjStep, tempLadderPaint);
                    }
                }

            }

        }
    }

    /**
     * Builds each snake's curve from its path, three box indices per cubic segment. It then
     * strokes the curve four times, widest to narrowest, as outline, body, stripe and centre line.
     */
    private void drawSnakes(Canvas canvas) {
        Iterator<Game_Forest_GridBox> it = boxesToVisitArray.iterator();
        while (it.hasNext()) {
            Game_Forest_GridBox b1 = it.next();
            ArrayList<Integer> snakePath = b1.getSnakePath();
            if (snakePath != null) {
                // The reset is needed because path and path2 are fields shared by every snake;
                // without it each snake would also redraw all the earlier ones.
                path.reset();
                path2.reset();
                // Only whole triples are used. A path of 6 entries gives i = 0 and 3; with 7 or 8
                // entries, the trailing one or two are never drawn.
                for (int i = 0; i < snakePath.size() - 2; i = i + 3) {
                    Game_Forest_GridBox p1 = boxesToVisitArray.get(snakePath
                            .get(i));
                    Game_Forest_GridBox p2 = boxesToVisitArray.get(snakePath
                            .get(i + 1));
                    Game_Forest_GridBox p3 = boxesToVisitArray.get(snakePath
                            .get(i + 2));
                    float p1X, p1Y, p2X, p2Y, p3X, p3Y;
                    // Each point sits 3/4 of the way across and 3/4 of the way down its box.
                    p1X = p1.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3f / 4);
                    p1Y = p1.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3f / 4);
                    p2X = p2.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3f / 4);
                    p2Y = p2.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3f / 4);
                    p3X = p3.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3f / 4);
                    p3Y = p3.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3f / 4);

                    // At the first triple, a head circle of radius 8 is added. A red tongue is
                    // drawn straight onto the canvas, from a quarter box up-left of the head to
                    // the head, so it lies under the body strokes drawn afterwards.
                    if (i == 0) {
                        path.moveTo(p1X, p1Y);
                        path2.moveTo(p1X, p1Y);
                        path.addCircle(p1X, p1Y, 8, Path.Direction.CW);
                        canvas.drawLine(p1X - gridBoxDpWidth / 4 * 1, p1Y
                                - gridBoxDpHeight / 4 * 1, p1X, p1Y,
                                snakeTonguePaint);
                    }
                    // p1 and p2 are control points and p3 is the end, so the curve passes through
                    // every third point and is only pulled toward the others.
                    path.cubicTo(p1X, p1Y, p2X, p2Y, p3X, p3Y);
                    path2.cubicTo(p1X, p1Y, p2X, p2Y, p3X, p3Y);
                    // This is true only when the path size is a multiple of 3, as with 6 entries
                    // at i = 3. In that case a radius-1 tail circle is added.
                    if (i == snakePath.size() - 3) {
                        path.addCircle(p3X, p3Y, 1, Path.Direction.CW);
                    }

                }
                // The width is set to 15 here on every draw, over the 2 set in init. That makes
                // this black layer wider than the 12 px body, so it shows as the body's border.
                snakeOutLinePaint.setStrokeWidth(15);
                canvas.drawPath(path, snakeOutLinePaint);
                canvas.drawPath(path, snakePaint);
                canvas.drawPath(path, snakelinePaint2);
                // path2 has no circles, so the 2 px centre line follows the curve alone.
                canvas.drawPath(path2, snakelinePaint);
            }
        }
    }

    /**
     * Fills, outlines and numbers every box. Alternating colours by index gives a checkerboard
     * because the rows snake: index 9 at x = 9 is odd, and index 10 directly above it is even.
     */
    private void drawBgdBoxes(Canvas canvas) {
        for (Integer i = 0; i < boxesToVisitArray.size(); i++) {
            Game_Forest_GridBox box = boxesToVisitArray.get(i);
            Paint bgdPaint = null;

            if (i % 2 == 0) {
                bgdPaint = boxPaint1;
            } else {
                bgdPaint = boxPaint2;
            }
            canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY()
                    * gridBoxDpHeight, (box.getX() * gridBoxDpWidth)
                    + gridBoxDpWidth, (box.getY() * gridBoxDpHeight)
                    + gridBoxDpHeight, bgdPaint);
            canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY()
                    * gridBoxDpHeight, box.getX() * gridBoxDpWidth
                    + gridBoxDpWidth, box.getY() * gridBoxDpHeight
                    + gridBoxDpHeight, gridLinesPaint);

            // The number starts a quarter box from the left edge, with its baseline at mid-height.
            canvas.drawText(box.getTag().toString(), box.getX()
                    * gridBoxDpWidth + gridBoxDpWidth / 4,
                    box.getY() * gridBoxDpHeight + gridBoxDpHeight / 2,
                    textColorPaint);
        }
    }

    /**
     * Reacts only while isReadyForClick. Returning true claims the gesture so that its ACTION_UP
     * arrives; returning false during a turn lets touches pass with no effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        float xButton = 5 * gridBoxDpWidth;
        float yButton = 13 * gridBoxDpHeight;

        int action = event.getAction();
        if (isReadyForClick) {
            // After a win, any touch anywhere on the view resets positions and state.
            // currentPlayer is kept, so the winner moves first. If the gesture is also on the
            // button, its ACTION_UP then starts a roll straight away.
            if (gameComplete) {
                gameComplete = false;
                currentBoxBkp = 0;
                isReadyForClick = true;
                winner = 0;
                gameState = 0;
                for (int i = 0; i < players; i++) {
                    currentBoxPlayer[i] = 0;
                }
            }
            // Touch must land within the drawn dice button, a box width from its centre
            if (((x - xButton) * (x - xButton) + (y - yButton) * (y - yButton)) < gridBoxDpWidth * gridBoxDpWidth) {
                switch (action) {
                // The roll fires on ACTION_UP. isReadyForClick goes false first, so further
                // touches are ignored until play() sets it back at the end of the turn.
                case MotionEvent.ACTION_UP:
                    synchronized (isReadyForClick) {
                        isReadyForClick = false;
                    }
                    play();
                    break;

                default:
                    break;
                }
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Queues the next redraw. GameLoopHandler calls this again after each invalidate, forming a
     * loop with one pending message.
     */
    private void gameLoop() {
        gameLoopHandler.sleep(gameLoopDelay);
    }

    /**
     * Clears the pending redraw message so the loop stops once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gameLoopHandler.removeMessages(0);
    }

    /**
     * Runs one step of the turn state machine. Each step that continues the turn schedules the
     * next call through delayHandler, and a turn ends by setting isReadyForClick true without
     * scheduling. While the activity's static play flag is false, a call does nothing and the
     * chain stops.
     */
    private void play() {
        if (Game_Forest_MultiPlayerGameActivity.play) {
            switch (gameState) {
            case 0:
                // Roll dice
                maxDiceRolls =  new Random().nextInt(5) + 5;
                currentBoxBkp = currentBoxPlayer[currentPlayer];
                gameState = 1;
                diceRollCount = 0;
                delayHandler.sleep(mDiceDelay);
                break;

            case 1:
                if (diceRollCount < maxDiceRolls) {
                    diceRollCount++;
                    Random randomValue = new Random();
                    Integer diceValueNew = randomValue.nextInt(6) + 1;
                    // Rerolls until the value differs from the one last shown, so every frame
                    // visibly changes face. The last value drawn is the roll.
                    while (diceValueNew == diceValue) {
                        diceValueNew = randomValue.nextInt(6) + 1;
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
                // check if it is possible to move
                if ((currentBoxBkp + diceValue) > 99) {
                    gameState = 4;
                    delayHandler.sleep(mMoveDelay);
                } else {
                    // Advances one box per call; moveStep counts the steps already taken. With a
                    // roll of 3 the calls see moveStep 0, 1 and 2, so the token moves three boxes
                    // and the third call switches to state 3.
                    currentBoxPlayer[currentPlayer] = currentBoxPlayer[currentPlayer] + 1;
                    if (moveStep < (diceValue - 1)) {
                        moveStep++;
                        Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                        delayHandler.sleep(mMoveDelay);
                    } else {
                        // last box here
                        Game_Forest_StaticVariables.soundUtil.playSound(3, 1);
                        gameState = 3;
                        delayHandler.sleep(mMoveDelay);
                    }
                    // The token can reach index 99 only on the last step, because the overshoot
                    // check capped the move at 99. The state is already 3, so the pending call
                    // lands in case 3 at the box tagged 100 and does nothing. The game stays
                    // stopped until a touch resets it.
                    if (currentBoxPlayer[currentPlayer] >= 99) {
                        gameComplete = true;
                        winner = currentPlayer;
                        isReadyForClick = true;
                    }

                }
                break;

            case 3:
                Game_Forest_GridBox box = boxesToVisitArray
                        .get(currentBoxPlayer[currentPlayer]);
                snakeOrLadderPath = null;
                // Tag 100 is index 99, the winning box. No snake or ladder applies there and the
                // turn is not passed.
                if (box.getTag() != 100) {
                    // A snake is checked before a ladder, so a box marked as both uses its snake
                    // path. The token jumps straight to the path's last entry, and no snake or
                    // ladder is checked again at the destination.
                    if (box.getSnake()) {
                        snakeOrLadderPath = box.getSnakePath();
                    } else if (box.getLadder()) {
                        snakeOrLadderPath = box.getLadderPath();
                    }
                    if (snakeOrLadderPath != null) {
                        lastPathIndex = snakeOrLadderPath.size() - 1;
                        currentBoxPlayer[currentPlayer] = snakeOrLadderPath
                                .get(lastPathIndex);
                        if (lastPathIndex <= snakeOrLadderPath.size() - 1) {
                            lastPathIndex++;
                        }
                        Game_Forest_StaticVariables.soundUtil.playSound(4, 1);
                        gameState = 0;
                        // Passing the turn wraps around: with 4 players, player 3 is followed by
                        // player 0.
                        currentPlayer = (currentPlayer + 1) % players;
                        isReadyForClick = true;
                    } else {
                        gameState = 0;
                        currentPlayer = (currentPlayer + 1) % players;
                        isReadyForClick = true;
                    }
                }
                break;

            case 4:
                // roll overshoots the last box: pass the turn on
                gameState = 0;
                currentPlayer = (currentPlayer + 1) % players;
                isReadyForClick = true;
                break;
            }
        }
    }

    /**
     * Re-enters play() after each delay, and sleep drops any pending step first, so at most one
     * step is queued. It is built with the no-argument Handler constructor during view
     * construction, so its messages run on that thread's looper.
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
     * Redraws the view every gameLoopDelay ms and reschedules itself, from init() until the view
     * is detached.
     */
    class GameLoopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // invalidate only requests a redraw; onDraw runs on the next draw pass, and gameLoop
            // queues the following tick.
            invalidate();
            gameLoop();
        }

        /**
         * Same rule as DelayHandler.sleep: only one message stays pending, so repeated gameLoop
         * calls never stack extra redraws.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
}
