/*
 * Draws a snakes-and-ladders board for one player against the computer and runs the game as a
 * timed state machine. init builds a 100-box serpentine board, marks snake and ladder start boxes
 * with the index paths that onDraw renders and play follows, sets up paints and dice images, and
 * starts a redraw loop that invalidates the view every gameLoopDelay ms. A tap on the dice or on
 * the "you" marker starts play at state 0. Each state does one step and schedules the next call
 * through DelayHandler: first the player's roll, move and snake or ladder jump, then the
 * computer's. The touch handler, play and onDraw share isReadyForClick, gameState, the two
 * position indexes, diceValue and currentBoxBkp.
 */
package game.forest.ludo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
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
 * Every constructor stores the context and calls init, so the board, paints and redraw loop exist
 * as soon as the view is built, whichever inflation path is used.
 */
public class Game_Forest_VsCompView extends View {
	public Game_Forest_VsCompView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public Game_Forest_VsCompView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public Game_Forest_VsCompView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	Paint gridLinesPaint, boxPaint1, boxPaint2, playerPositionPaint, textColorPaint, snakePaint, snakelinePaint,snakeTonguePaint,
			  diceButtonPaint, dashPaint,snakelinePaint2,ladderPaint,ladderOutLinePaint,outLinesPaint,outLinesPaintComp,
			  winsPaintFill,winsPaintStrok,textColorPaint2,compPositionPaint,snakeOutLinePaint;
	
	/**
	 * Flips between 0 and 1 on each onDraw while waiting for a tap, alternating the dice button's
	 * fill colour; with the 100 ms redraw loop this gives a steady blink.
	 */
	int				 blink 			= 0;
	
	/**
	 * Position of the side now moving, saved when its turn starts; play compares currentBoxBkp +
	 * diceValue with 99 to decide whether the move fits, and onDraw outlines the box at that sum.
	 */
	Integer 		 currentBoxBkp  = 0;
	/**
	 * Positions are indexes into boxesToVisitArray, 0 to 99, one less than the number drawn in the
	 * box; 99 is the winning box.
	 */
	Integer 		 currentBoxComp = 0;
	Integer 		 currentBoxPlayer = 0;
		
	/**
	 * Drives play; a Handler created in a field initializer binds to the Looper of the thread that
	 * builds the view, so every scheduled step runs on that thread.
	 */
	private DelayHandler delayHandler = new DelayHandler();
	HashMap<Integer,Drawable>	diceSides = new HashMap<Integer,Drawable>();
	/**
	 * Current face, 1 to 6 and a key of diceSides; it keeps its last value across turns and games,
	 * and the roll loop never repeats it on two consecutive changes.
	 */
	Integer 		 diceValue = 1;
	
	Boolean			 gameComplete = false;
	
	//redraw loop delay in ms
	long			 gameLoopDelay = 100;
	private GameLoopHandler gameLoopHandler = new GameLoopHandler();
	/**
	 * Step of the turn state machine in play: 0 to 3 are the player's setup, dice roll,
	 * step-by-step move and snake or ladder check, and 4 to 7 are the same for the computer.
	 * onDraw uses gameState >= 5 to colour the target outline red.
	 */
	public Integer 	gameState = 0;	
	/**
	 * Size in pixels of one cell: the screen is split into 11 columns and 18 rows, the board takes
	 * columns 0 to 9 and rows 2 to 11, and the dice strip takes rows 12 and 13.
	 */
	float 			gridBoxDpHeight = 0,gridBoxDpWidth = 0;
	/**
	 * True during the computer's turn; selects which side marker gets the black turn ring.
	 */
	boolean			isComp = false;
		
	/**
	 * True only while waiting for the player: it gates onTouchEvent and switches onDraw between
	 * the blinking button and the target highlight. It is set false on the tapping ACTION_UP and
	 * back to true at the end of the computer's turn or when a game ends.
	 */
	Boolean 		isReadyForClick = true;
	/**
	 * Counts the steps of the current move that still leave more to go; states 2 and 6 compare it
	 * with diceValue-1.
	 */
	Integer 		stepCount = 0;
	Integer 		pathIndex = 0;

	/**
	 * Counts dice face changes this turn; the roll ends once it reaches maxDiceRolls, which is
	 * drawn from 5 to 9.
	 */
	Integer			rollCount = 0;

	/**
	 * Delays in ms between state machine steps: mDiceDelay before and after a roll, mDiceRollDelay
	 * between face changes, mMoveDelay per box stepped, switchToCompDelay before the computer
	 * starts.
	 */
	long			mDiceDelay = 300;
	long			mDiceRollDelay = 200;
	long			mMoveDelay = 400;			
	Integer			maxDiceRolls = 0;
	long			switchToCompDelay = 1200;
	
	/**
	 * Meaningful only while gameComplete is true: true if the player reached box 99 first.
	 */
	Boolean			winner = false;
	
	
	/**
	 * Last snake or ladder path looked up by play; its last element is the box the mover lands on.
	 */
	ArrayList<Integer> snakeOrLadderPath;
	/**
	 * Reused for every snake in onDraw: path gets the head and tail circles, path2 only the curve,
	 * for the thin centre line.
	 */
	Path path,path2;
	Bitmap bgd;
	
	/**
	 * The 100 board boxes in play order; index i holds tag i+1 and its cell coordinates.
	 */
	public ArrayList<Game_Forest_GridBox>	boxesToVisitArray;

	private Context context;

	Drawable mRes;


	/**
	 *	initialise paints, coordinates, game map and dice drawables
	 */
	public void init(){
		// The cell size comes from the whole display, not the view's measured size, so the layout
		// assumes the view fills the screen.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float viewWidth = metrics.widthPixels;
		gridBoxDpHeight = metrics.heightPixels / 18f;
		gridBoxDpWidth	= viewWidth / 11f;
		
		float 	SNK_LAD_NUM_STROKE_WIDTH = getResources().getDimension(R.dimen.snk_lad_stroke_width);
		int 		SNK_LAD_NUM_SIZE = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);
		
		path  = new Path();
		path2  = new Path();
		
		boxesToVisitArray = new ArrayList<Game_Forest_GridBox>();
		
		
		
		// Builds the board as a serpentine: tags 1 to 10 run left to right on row 11, tags 11 to
		// 20 run right to left on row 10, and so on up to tag 100 at column 0 of row 2. Each loop
		// leaves x one past the edge, so x-=1 or x+=1 brings it back to column 9 or 0 for the next
		// row while y moves up one.
		Integer pos = 1;
		int x = 0,y=11;
		for(; x<10; x++){	//11th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x-=1, y-=1; x>=0; x--){//10th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x+=1, y-=1; x<10; x++){	//9th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x-=1, y-=1; x>=0; x--){//8th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x+=1, y-=1; x<10; x++){	//7th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x-=1, y-=1; x>=0; x--){//6th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x+=1, y-=1; x<10; x++){	//5th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x-=1, y-=1; x>=0; x--){//4th row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x+=1, y-=1; x<10; x++){	//3rd row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
		for(x-=1, y-=1; x>=0; x--){//2nd row
			Game_Forest_GridBox box = new Game_Forest_GridBox(x,y,pos);
			boxesToVisitArray.add(box);
			pos++;
		}
				
		//add snakes
		Game_Forest_GridBox box = boxesToVisitArray.get(98); 
		// Indexes are 0-based, so get(98) is the box tagged 99. play and onDraw work from the path
		// lists, and play takes the last element of a path as the landing box.
		box.setSnake(true);
		box.setMoveTo(11);
		box.setSnakePath(Game_Forest_Snakes.snake1);
		
		box = boxesToVisitArray.get(41); 
		box.setSnake(true);
		box.setMoveTo(20);
		box.setSnakePath(Game_Forest_Snakes.snake2);
		
		box = boxesToVisitArray.get(91); 
		box.setSnake(true);
		box.setMoveTo(52);
		box.setSnakePath(Game_Forest_Snakes.snake3);
		
		box = boxesToVisitArray.get(23); 
		box.setSnake(true);
		box.setMoveTo(1);
		box.setSnakePath(Game_Forest_Snakes.snake4);
		
		box = boxesToVisitArray.get(70); 
		box.setSnake(true);
		box.setMoveTo(48);
		box.setSnakePath(Game_Forest_Snakes.snake5);
		
		box = boxesToVisitArray.get(79); 
		box.setSnake(true);
		box.setMoveTo(44);
		box.setSnakePath(Game_Forest_Snakes.snake6);
		
		box = boxesToVisitArray.get(36); 
		box.setSnake(true);
		box.setMoveTo(14);
		box.setSnakePath(Game_Forest_Snakes.snake7);
		
		//add ladders
		box = boxesToVisitArray.get(22);
		// Ladder starts and snake starts are different boxes; play checks getSnake before
		// getLadder.
		box.setLadder(true);
		box.setMoveTo(76);
		box.setLadderPath(Game_Forest_Ladders.ladder1);
		
		box = boxesToVisitArray.get(66);
		box.setLadder(true);
		box.setMoveTo(94);
		box.setLadderPath(Game_Forest_Ladders.ladder2);
		
		box = boxesToVisitArray.get(32);
		box.setLadder(true);
		box.setMoveTo(53);
		box.setLadderPath(Game_Forest_Ladders.ladder3);
		
		box = boxesToVisitArray.get(6);
		box.setLadder(true);
		box.setMoveTo(27);
		box.setLadderPath(Game_Forest_Ladders.ladder4);
		
		box = boxesToVisitArray.get(51);
		box.setLadder(true);
		box.setMoveTo(87);
		box.setLadderPath(Game_Forest_Ladders.ladder5);
		
		//initialise paints
		gridLinesPaint = new Paint();
		gridLinesPaint.setStrokeWidth(1);
		gridLinesPaint.setStyle(Style.STROKE);
		gridLinesPaint.setColor(Color.BLACK);
		gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		outLinesPaint = new Paint();
		outLinesPaint.setStrokeWidth(6);
		outLinesPaint.setStyle(Style.STROKE);
		outLinesPaint.setColor(Color.YELLOW);
		outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		outLinesPaintComp = new Paint();
		outLinesPaintComp.setStrokeWidth(6);
		outLinesPaintComp.setStyle(Style.STROKE);
		outLinesPaintComp.setColor(Color.RED);
		outLinesPaintComp.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		boxPaint1 = new Paint();
		boxPaint1.setStyle(Style.FILL);
		boxPaint1.setColor(Color.parseColor("#FCE4EC"));
		boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		boxPaint2 = new Paint();
		boxPaint2.setStyle(Style.FILL);
		boxPaint2.setColor(Color.parseColor("#F48FB1"));
		boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		playerPositionPaint = new Paint();
		playerPositionPaint.setStrokeWidth(4);
		playerPositionPaint.setColor(Color.YELLOW);
		playerPositionPaint.setStyle(Style.FILL_AND_STROKE);
		playerPositionPaint.setTextSize(24f);
		playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		compPositionPaint = new Paint();
		compPositionPaint.setStrokeWidth(4);
		compPositionPaint.setColor(Color.RED);
		compPositionPaint.setStyle(Style.FILL_AND_STROKE);
		compPositionPaint.setTextSize(24f);
		compPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		textColorPaint = new Paint();
		textColorPaint.setStrokeWidth(SNK_LAD_NUM_STROKE_WIDTH);
		textColorPaint.setColor(Color.parseColor("#424242"));
		textColorPaint.setStyle(Style.STROKE);
		textColorPaint.setTextSize(SNK_LAD_NUM_SIZE);
		textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		textColorPaint2 = new Paint();
		textColorPaint2.setStrokeWidth(3);
		textColorPaint2.setColor(Color.BLACK);
		textColorPaint2.setStyle(Style.STROKE);
		textColorPaint2.setTextSize(20f);
		textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		snakePaint = new Paint();
		snakePaint.setStrokeWidth(12);
		snakePaint.setColor(Color.parseColor("#8BC34A"));
		snakePaint.setStyle(Style.STROKE);
		snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakeTonguePaint = new Paint();
		snakeTonguePaint.setStrokeWidth(6);
		snakeTonguePaint.setColor(Color.RED);
		snakeTonguePaint.setStyle(Style.STROKE);
		snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// onDraw overwrites this width to 15 before each snake, so it shows as a dark border
		// around the 12-wide green body.
		snakeOutLinePaint = new Paint();
		snakeOutLinePaint.setStrokeWidth(2);
		snakeOutLinePaint.setColor(Color.BLACK);
		snakeOutLinePaint.setStyle(Style.STROKE);
		snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		snakelinePaint = new Paint();
		snakelinePaint.setStrokeWidth(2);
		snakelinePaint.setColor(Color.parseColor("#fec611"));
		snakelinePaint.setStyle(Style.STROKE);
		snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		snakelinePaint2 = new Paint();
		snakelinePaint2.setStrokeWidth(8);
		snakelinePaint2.setColor(Color.parseColor("#ff582d"));
		snakelinePaint2.setStyle(Style.STROKE);
		snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		ladderPaint = new Paint();
		ladderPaint.setStrokeWidth(6);
		ladderPaint.setColor(Color.parseColor("#feca00"));
		ladderPaint.setStyle(Style.FILL);
		ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// It is drawn first and is 2 px wider than ladderPaint, so the ladder rails and rungs get
		// a thin black border.
		ladderOutLinePaint = new Paint();
		ladderOutLinePaint.setStrokeWidth(8);
		ladderOutLinePaint.setColor(Color.BLACK);
		ladderOutLinePaint.setStyle(Style.FILL);
		ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		winsPaintFill = new Paint();
		winsPaintFill.setStrokeWidth(6);
		winsPaintFill.setColor(Color.YELLOW);
		winsPaintFill.setStyle(Style.FILL);
		winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		winsPaintStrok = new Paint();
		winsPaintStrok.setStrokeWidth(6);
		winsPaintStrok.setColor(Color.BLACK);
		winsPaintStrok.setStyle(Style.STROKE);
		winsPaintStrok.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		diceButtonPaint = new Paint();
		diceButtonPaint.setStrokeWidth(4);
		diceButtonPaint.setColor(Color.parseColor("#feca00"));
		diceButtonPaint.setStyle(Style.FILL_AND_STROKE);
		diceButtonPaint.setTextSize(24f);
		diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		dashPaint = new Paint();
		dashPaint.setStrokeWidth(4);
		dashPaint.setColor(Color.parseColor("#b6fcd5"));
		dashPaint.setStyle(Style.FILL_AND_STROKE);
		dashPaint.setTextSize(24f);
		dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	
		// Dice image bounds reach 0.7 of a cell on each side of the button centre at column 5, row
		// 13. Example: on a 1080 x 1920 screen a cell is about 98.2 x 106.7, so the bounds are
		// about 422 to 559 across and 1312 to 1461 down.
		int xButton1 = (int) ((gridBoxDpWidth*5) - (gridBoxDpWidth * 7) / 10);
		int yButton1 = (int) ((gridBoxDpHeight*13) - (gridBoxDpHeight * 7) / 10);
		int xButton2 = (int) ((gridBoxDpWidth*5) + (gridBoxDpWidth * 7) / 10);
		int yButton2	= (int) ((gridBoxDpHeight*13) + (gridBoxDpHeight * 7) / 10);
		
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
		
		// Keyed by face value so that onDraw can draw diceSides.get(diceValue) directly.
		diceSides.put(1, d1);
		diceSides.put(2, d2);
		diceSides.put(3, d3);
		diceSides.put(4, d4);
		diceSides.put(5, d5);
		diceSides.put(6, d6);
		
		// Starts the self-reposting redraw loop, which runs until onDetachedFromWindow removes its
		// message.
		gameLoop();
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//all calculations are relative to gridBoxDpHeight & gridBoxDpWidth which are derived from the screen size
		//draw boxes
		
		
		canvas.drawRect(0, gridBoxDpHeight*12, gridBoxDpWidth*10, gridBoxDpHeight*14, dashPaint);
		// Dice strip across rows 12 and 13, filled and then outlined.
		canvas.drawRect(0, gridBoxDpHeight*12, gridBoxDpWidth*10, gridBoxDpHeight*14, gridLinesPaint);
		
		canvas.drawCircle(gridBoxDpWidth * 2, gridBoxDpHeight*13, gridBoxDpWidth/2, playerPositionPaint);
		canvas.drawCircle(gridBoxDpWidth * 8, gridBoxDpHeight*13, gridBoxDpWidth/2, compPositionPaint);
		
		// A black ring on a side marker shows whose turn it is.
		if(isComp)
		{
			canvas.drawCircle(gridBoxDpWidth * 8, gridBoxDpHeight*13, gridBoxDpWidth/2, winsPaintStrok);
		}
		else
		{
			canvas.drawCircle(gridBoxDpWidth * 2, gridBoxDpHeight*13, gridBoxDpWidth/2, winsPaintStrok);
		}
		
		canvas.drawText("you", gridBoxDpWidth* 3, gridBoxDpHeight*13, textColorPaint2);
		canvas.drawText("com", gridBoxDpWidth* 6 + (gridBoxDpWidth*1/4), gridBoxDpHeight*13, textColorPaint2);
		// Fill alternates by list index, so neighbours along the play path differ in colour; each
		// box then gets a black border and its tag.
		for(Integer x=0; x<boxesToVisitArray.size(); x++){
			Game_Forest_GridBox box = boxesToVisitArray.get(x);
			Paint tempBoxPaint = (x%2==0?boxPaint1: boxPaint2);
			canvas.drawRect(gridBoxDpWidth*box.getX(), gridBoxDpHeight*box.getY(),
					gridBoxDpWidth*box.getX() + gridBoxDpWidth,gridBoxDpHeight*box.getY() + gridBoxDpHeight,
					(tempBoxPaint));
			
			canvas.drawRect(gridBoxDpWidth*box.getX(), gridBoxDpHeight*box.getY(),
					gridBoxDpWidth*box.getX() + gridBoxDpWidth,gridBoxDpHeight*box.getY() + gridBoxDpHeight,
					gridLinesPaint);
			canvas.drawText(box.getTag().toString(), gridBoxDpWidth*box.getX() + gridBoxDpWidth/4, (gridBoxDpHeight*box.getY() + gridBoxDpHeight/2), textColorPaint);
			
		}
		for(Game_Forest_GridBox box: boxesToVisitArray){
			ArrayList<Integer> tempSnakePath = box.getSnakePath();
			if(tempSnakePath != null){
				//draw snakes
				path.reset();
				path2.reset();
				 
				// Snake paths are read as triples of box indexes, each point taken at three
				// quarters of its cell. Each triple adds one cubic curve with its first and second
				// boxes as control points and its third as the end point. Elements left over after
				// the last full triple are not drawn. Example: a 6-element path gives j = 0 and j
				// = 3, two curves.
				for(int j = 0; j<tempSnakePath.size()-2; j=j+3){
					
					Game_Forest_GridBox snakeBox = boxesToVisitArray.get(tempSnakePath.get(j));
					Game_Forest_GridBox snakeBox2 = boxesToVisitArray.get(tempSnakePath.get(j+1));
					Game_Forest_GridBox snakeBox3 = boxesToVisitArray.get(tempSnakePath.get(j+2));
					
					float startX = (gridBoxDpWidth* snakeBox.getX()) + ( gridBoxDpWidth*3/4);
					float startY = (gridBoxDpHeight * snakeBox.getY()) + (gridBoxDpHeight*3/4);
					
					float midX = (gridBoxDpWidth * snakeBox2.getX()) + (gridBoxDpWidth*3/4);
					float midY = (gridBoxDpHeight * snakeBox2.getY()) + (gridBoxDpHeight*3/4);
					
					float endX = (gridBoxDpWidth * snakeBox3.getX()) + (gridBoxDpWidth*3/4);
					float endY = (gridBoxDpHeight * snakeBox3.getY()) + (gridBoxDpHeight*3/4);
					
					// The first triple starts both paths, puts the head circle on path and draws
					// the tongue up and to the left from it.
					if(j==0) {
						path.moveTo(startX, startY);
						path2.moveTo(startX, startY);
						path.addCircle(startX, startY, 8, Direction.CW);
						canvas.drawLine(startX - ( gridBoxDpWidth*1/4), startY - (gridBoxDpHeight*1/4), startX, startY, snakeTonguePaint);
					}
					// For later triples the curve starts from the previous triple's end point, and
					// this triple's first box serves as the first control point.
					path.cubicTo(startX, startY, midX, midY, endX, endY);
					path2.cubicTo(startX, startY, midX, midY, endX, endY);
					
					// Tail tip; reached only when the path length is a multiple of three.
					if(j == tempSnakePath.size()-3){
						path.addCircle(endX, endY, 1, Direction.CW);
					}
				}
				// Four layers over the same curve, widest first: black 15, green 12 and orange 8,
				// then path2 in thin yellow without the head and tail circles.
				snakeOutLinePaint.setStrokeWidth(15);
				canvas.drawPath(path, snakeOutLinePaint);
				canvas.drawPath(path, snakePaint);
				canvas.drawPath(path, snakelinePaint2);
				canvas.drawPath(path2, snakelinePaint);
				
			}
		}
		
		//draw ladders
		for(Game_Forest_GridBox box: boxesToVisitArray){

			ArrayList<Integer> tempLadderPath = box.getLadderPath();
			
			if(tempLadderPath != null){
				
				// Two passes, black outline then yellow, so the 6-wide yellow lines sit inside the
				// 8-wide black ones.
				for(int p=0; p<2; p++)
				{
					Paint tempLadderPaint = null;
					
					if(p==0)
					{
						tempLadderPaint = ladderOutLinePaint;
					}
					else if(p == 1)
					{
						tempLadderPaint = ladderPaint;
					}
					
					// Only the first and last boxes of a ladder path place the rails; the path
					// length sets the number of rungs.
					Game_Forest_GridBox ladderBoxStart = boxesToVisitArray.get(tempLadderPath.get(0));
					Game_Forest_GridBox ladderBoxEnd = boxesToVisitArray.get(tempLadderPath.get(tempLadderPath.size()-1));
					
					// Rails run at a quarter and at three quarters across the cell, through the
					// vertical centre of each end box.
					canvas.drawLine(ladderBoxStart.getX() * gridBoxDpWidth + (gridBoxDpWidth*3/4), 
							        (ladderBoxStart.getY() * gridBoxDpHeight) + gridBoxDpHeight/2,
							        ladderBoxEnd.getX() * gridBoxDpWidth + (gridBoxDpWidth*3/4), 
							        ladderBoxEnd.getY() * gridBoxDpHeight + gridBoxDpHeight/2,
							        tempLadderPaint);
					
					canvas.drawLine(ladderBoxStart.getX() * gridBoxDpWidth + (gridBoxDpWidth/4), 
							        (ladderBoxStart.getY() * gridBoxDpHeight) + gridBoxDpHeight/2,
							        ladderBoxEnd.getX() * gridBoxDpWidth + (gridBoxDpWidth/4), 
							        ladderBoxEnd.getY() * gridBoxDpHeight + gridBoxDpHeight/2,
							        tempLadderPaint);
					
					float dy =  ((ladderBoxEnd.getY() * gridBoxDpHeight + gridBoxDpHeight / 2)
							-  ((ladderBoxStart.getY() * gridBoxDpHeight) + gridBoxDpHeight / 2));
					float dx = (ladderBoxEnd.getX() * gridBoxDpWidth + (gridBoxDpWidth*3/4))
							- (ladderBoxStart.getX() * gridBoxDpWidth + (gridBoxDpWidth*3/4));
					
					// The span is split into size parts and rungs are drawn at parts 1 to size-1.
					// Example: a 4-box path gives three rungs, at one, two and three quarters of
					// the way along.
					Integer steps = tempLadderPath.size();
					float stepy = dy / steps;
					float stepx = dx / steps;
					
					for(int j=1; j< steps; j++){
							canvas.drawLine(ladderBoxStart.getX() * gridBoxDpWidth + (gridBoxDpWidth/4) + j*stepx, 
							        (ladderBoxStart.getY() * gridBoxDpHeight) + gridBoxDpHeight/2 + j*stepy,
							        ladderBoxStart.getX() * gridBoxDpWidth + (gridBoxDpWidth*3/4) + j*stepx, 
							        ladderBoxStart.getY() * gridBoxDpHeight + gridBoxDpHeight/2 + j*stepy,
							        tempLadderPaint);
					}
				}
			}
		}
		
		//draw player location
		Game_Forest_GridBox locationBox = boxesToVisitArray.get(currentBoxPlayer);
		// The two tokens sit 5 px on either side of the cell centre so both stay visible on a
		// shared box.
		canvas.drawCircle(locationBox.getX() * gridBoxDpWidth + gridBoxDpWidth / 2 +5 , locationBox.getY() * gridBoxDpHeight + gridBoxDpHeight/2, gridBoxDpWidth / 4, playerPositionPaint);
		canvas.drawCircle(locationBox.getX() * gridBoxDpWidth + gridBoxDpWidth / 2 +5 , locationBox.getY() * gridBoxDpHeight + gridBoxDpHeight/2, gridBoxDpWidth / 4, gridLinesPaint);

		//draw bot location
		locationBox = boxesToVisitArray.get(currentBoxComp);
		canvas.drawCircle(locationBox.getX() * gridBoxDpWidth + gridBoxDpWidth / 2 - 5 , locationBox.getY() * gridBoxDpHeight + gridBoxDpHeight/2, gridBoxDpWidth / 4, compPositionPaint);
		canvas.drawCircle(locationBox.getX() * gridBoxDpWidth + gridBoxDpWidth / 2 - 5 , locationBox.getY() * gridBoxDpHeight + gridBoxDpHeight/2, gridBoxDpWidth / 4, gridLinesPaint);
			
		//draw dice box
		float xButton= gridBoxDpWidth * 5 ,yButton = gridBoxDpHeight * 13;
		// While waiting for a tap the button blinks, because blink flips on every redraw.
		if(isReadyForClick){
			
			if(blink == 0)
			{
				blink = 1;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			}
			else
			{
				blink = 0;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, playerPositionPaint);
			}
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			diceSides.get(diceValue).draw(canvas);
		}
		else{
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			diceSides.get(diceValue).draw(canvas);
			//highlight next move box
			if(currentBoxBkp + diceValue <= 99){
				Paint paintProbableBox = null;
				
				// States 5 to 7 are the computer's roll and move.
				if(gameState>=5)
				{
					paintProbableBox = outLinesPaintComp;
				}
				else
				{
					paintProbableBox = outLinesPaint;
				}
				Game_Forest_GridBox probableBox = boxesToVisitArray.get(currentBoxBkp + diceValue);
				canvas.drawRect(probableBox.getX() * gridBoxDpWidth, probableBox.getY() * gridBoxDpHeight, 
						probableBox.getX() * gridBoxDpWidth + gridBoxDpWidth,probableBox.getY() * gridBoxDpHeight + gridBoxDpHeight, 
						(paintProbableBox));
			}
		}
		
		// Winner banner over rows 4 and 5, columns 3 to 6.
		if(gameComplete){
			//display the winner
			canvas.drawRect(gridBoxDpWidth*3, gridBoxDpHeight*4, gridBoxDpWidth*7, gridBoxDpHeight*6, winsPaintFill);
			canvas.drawRect(gridBoxDpWidth*3, gridBoxDpHeight*4, gridBoxDpWidth*7, gridBoxDpHeight*6, winsPaintStrok);
			
			if(winner){
				canvas.drawText("You Win!!", 4 * gridBoxDpWidth + gridBoxDpWidth / 4, 5 * gridBoxDpHeight, textColorPaint);
			}
			else{
				canvas.drawText("You Lose!!", 4 * gridBoxDpWidth + gridBoxDpWidth / 4, 5 * gridBoxDpHeight, textColorPaint);	
			}
			canvas.drawText("Click to restart.", 4 * gridBoxDpWidth, 5 * gridBoxDpHeight + gridBoxDpHeight / 2, textColorPaint);
		}	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean flag = false;
		
		float x = event.getX();
		float y = event.getY();
		
		float xButton= gridBoxDpWidth * 5 ,yButton = gridBoxDpHeight * 13;
		
		float xYouButton = gridBoxDpWidth * 2 ,yYouButton = gridBoxDpHeight * 13;
		
		// Touches are ignored while a turn runs; returning false leaves the gesture unconsumed.
		if(isReadyForClick){
			// Any touch after a finished game resets both positions on the gesture's first event;
			// diceValue is kept. If that touch lands on the dice or the you marker, its ACTION_UP
			// also starts a new turn.
			if(gameComplete){
				gameComplete = false;
				currentBoxPlayer  = currentBoxComp = currentBoxBkp = 0;
				isReadyForClick = true;
				winner 	= false;
			}
			// The dice button takes touches within a box width of its centre, as it is drawn; the
			// "you" marker takes touches within half a box width.
			if(((x - xButton)* (x - xButton) + (y - yButton)* (y - yButton)) < gridBoxDpWidth * gridBoxDpWidth ||
					   (((x - xYouButton)* (x - xYouButton) + (y - yYouButton)* (y - yYouButton)) < (gridBoxDpWidth/2)*(gridBoxDpWidth/2)))
					  {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							
							break;
						// The turn starts on release; clearing isReadyForClick first blocks
						// further taps until the computer's turn ends.
						case MotionEvent.ACTION_UP:
							
							synchronized(isReadyForClick){
								isReadyForClick = false;
							}
							
							gameState = 0;
							play();
							break;
						}	
					}
				// Returning true for ACTION_DOWN is what makes the view receive the ACTION_UP of
				// the same gesture.
				flag = true;
			}
		return flag;
	}

	/**
	 * Schedules the next redraw; GameLoopHandler reposts after each one.
	 */
	private void gameLoop(){
		gameLoopHandler.sleep(gameLoopDelay);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the redraw loop by removing its pending message.
		gameLoopHandler.removeMessages(0);
	}
	
	/**
	 * Runs one step of the turn state machine per call, and states keep scheduling the next call
	 * through delayHandler until a turn or game ends. Nothing runs or is scheduled while
	 * Game_Forest_VsCompGameActivity.play is false, so the sequence halts at that step.
	 */
	private void play(){
		
		if(Game_Forest_VsCompGameActivity.play)
		{
		
		switch(gameState){
		case 0 ://player's turn: prepare the dice roll
			Random rand = new Random();
			maxDiceRolls   = rand.nextInt(5) + 5;//roll the dice between 5 and 9 times
			
			currentBoxBkp = currentBoxPlayer;//prepare to highlight probable box
			gameState = 1;//dice roll phase
			rollCount = 0;
			isComp = false;
			delayHandler.sleep(mDiceDelay);
			break;
		case 1://dice roll phase
			// Each call changes the face once, always to a different value, then waits
			// mDiceRollDelay; the face showing when rollCount reaches maxDiceRolls is the roll.
			// Example: maxDiceRolls 7 gives seven changes about 200 ms apart, then the move starts
			// after mDiceDelay.
			if(rollCount < maxDiceRolls){
				rollCount++;
				rand = new Random();
				Integer nextVal = rand.nextInt(6) + 1;//get next dice value
				while(nextVal == diceValue){//ensure that next value of the dice is different from current one
					nextVal =  rand.nextInt(6) + 1;
				}
				diceValue = nextVal;//new dice value
				
				//sound fx
				Game_Forest_StaticVariables.soundUtil.playSound(1,1);
				
				delayHandler.sleep(mDiceRollDelay);
			}
			else{

				//sound fx
				Game_Forest_StaticVariables.soundUtil.playSound(2,1);
				stepCount = 0;
				gameState = 2;//coin move phase
				delayHandler.sleep(mDiceDelay);
			}
			break;
		case 2://coin move phase
			// A roll that would pass box 99 forfeits the move and hands the turn to the computer.
			// Example: from index 97 a roll of 3 gives 100 > 99, so the player stays.
			if(currentBoxBkp + diceValue > 99){//skip the move if it would overstep the final box
				gameState = 4;//next new state
				delayHandler.sleep(mMoveDelay);
			}
			else
			{
				// One box per call. With diceValue 3 the first two calls see stepCount 0 and 1 and
				// reschedule; the third sees 2, which is not below 2, and goes on to state 3 after
				// three boxes in all.
				currentBoxPlayer++;
				
				if(stepCount < diceValue-1)
				{
					stepCount++;
					
					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(3,1);
					
					delayHandler.sleep(mMoveDelay);
				}
				else{
					
					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(3,1);
					
					gameState = 3;//snake or ladder choose phase

					delayHandler.sleep(mMoveDelay);
				}
				
				//final box reached, player has won
				if(currentBoxPlayer >= 99){
					gameComplete = true;
					winner = true;
					
					isReadyForClick = true;
				}
			}
			break;
		case 3://snakes and ladders
			// The mover lands on the last box of the snake or ladder path in one jump.
			Game_Forest_GridBox moveToBox = boxesToVisitArray.get(currentBoxPlayer);
			//check if player won the game
			snakeOrLadderPath = null;
			if(moveToBox.getTag() != 100){
				
				if(moveToBox.getSnake()){
					snakeOrLadderPath = moveToBox.getSnakePath();
				}
				else if(moveToBox.getLadder()){
					snakeOrLadderPath = moveToBox.getLadderPath();
				}
				if(snakeOrLadderPath != null){
					
					pathIndex = snakeOrLadderPath.size()-1;
					currentBoxPlayer = snakeOrLadderPath.get(pathIndex);
					
					if(pathIndex <= snakeOrLadderPath.size()-1)
					{
						pathIndex++;
						delayHandler.sleep(mMoveDelay);
					}
					
					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(4,1);
					
					// Either way the computer's turn follows after mDiceDelay: each sleep replaces
					// the pending message, so the last one scheduled in a call wins.
					gameState = 4;//next new state
					delayHandler.sleep(mDiceDelay);
				}
				else {
					
					gameState = 4;//next new state
					delayHandler.sleep(mDiceDelay);
				}
			}
			break;
		case 4:
			// Computer setup mirrors state 0 but waits switchToCompDelay before the first face
			// change.
			maxDiceRolls   = new Random().nextInt(5) + 5;//roll the dice between 5 and 9 times
			
			 currentBoxBkp = currentBoxComp;//prepare to highlight
			 gameState = 5;//dice roll phase
			 rollCount = 0;
			 isComp = true;
			 delayHandler.sleep(switchToCompDelay);
			break;
		case 5://dice roll phase
			if(rollCount < maxDiceRolls){
				rollCount++;
				rand = new Random();
				Integer nextVal = rand.nextInt(6) + 1;//get next dice value
				while(nextVal == diceValue){//ensure that next value of the dice is different from current one
					nextVal =  rand.nextInt(6) + 1;
				}
				diceValue = nextVal;//new dice value
				
				//sound fx
				Game_Forest_StaticVariables.soundUtil.playSound(1,1);
				
				delayHandler.sleep(mDiceRollDelay);
			}
			else{

				//sound fx
				Game_Forest_StaticVariables.soundUtil.playSound(2,1);
				
				stepCount = 0;
				gameState = 6;//coin move phase
				delayHandler.sleep(mDiceDelay);
			}
			break;
		case 6://coin move phase
			// Unlike the player's overstep, nothing is scheduled: the turn ends here and the turn
			// ring goes back to the player's marker.
			if(currentBoxBkp + diceValue > 99){//end the turn if the move would overstep the final box
				synchronized(isReadyForClick){
					isReadyForClick = true;
				}
				isComp = false;
			}
			else
			{
				currentBoxComp++;
				
				if(stepCount < diceValue-1)
				{
					stepCount++;

					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(3,1);
					
					delayHandler.sleep(mMoveDelay);
				}
				else{

					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(3,1);
					
					gameState = 7;//snake or ladder choose phase

					delayHandler.sleep(mMoveDelay);
				}
				
				//final box reached, bot has won
				if(currentBoxComp >= 99){
					gameComplete = true;
					winner = false;
					
					isReadyForClick = true;
				}
			}
			break;
		case 7:
			// After a jump the state stays 7, and play runs again after mMoveDelay to check the
			// landing box; the player's tap is re-enabled only on a call that finds no snake or
			// ladder there. A box tagged 100 ends the call with nothing scheduled.
			Game_Forest_GridBox moveToBox1 = boxesToVisitArray.get(currentBoxComp);
			//check if bot won the game
			snakeOrLadderPath = null;
			if(moveToBox1.getTag() != 100){
				
				if(moveToBox1.getSnake()){
					snakeOrLadderPath = moveToBox1.getSnakePath();
				}
				else if(moveToBox1.getLadder()){
					snakeOrLadderPath = moveToBox1.getLadderPath();
				}
				if(snakeOrLadderPath != null){
					
					pathIndex = snakeOrLadderPath.size()-1;
					currentBoxComp = snakeOrLadderPath.get(pathIndex);
					
					if(pathIndex <= snakeOrLadderPath.size()-1)
					{
						pathIndex++;
						delayHandler.sleep(mMoveDelay);
					}
					else{
						synchronized(isReadyForClick){
							isReadyForClick = true;
						}
						invalidate();
					}
					//sound fx
					Game_Forest_StaticVariables.soundUtil.playSound(4,1);
					
				}
				else {
					synchronized(isReadyForClick){
						isReadyForClick = true;
					}
				}
				// The turn ring goes back to the player and the view redraws at once.
				isComp = false;
				invalidate();
			}
			break;
		}
		
		}
	}
	
	//Handler for delayed game steps
	class DelayHandler extends Handler {
		@Override
		  public void handleMessage(Message message) {
			// Each delayed message runs the next state machine step.
			Game_Forest_VsCompView.this.play();
		  }
		
		/**
		 * Removing message 0 first keeps at most one step pending, so a newer schedule always
		 * replaces an older one.
		 */
		public void sleep(long delayMills) {
			 removeMessages(0);
			 sendMessageDelayed(obtainMessage(0), delayMills);
			}
	}
	
	//Handler for the redraw loop
		class GameLoopHandler extends Handler {
			@Override
			  public void handleMessage(Message message) {
				// Redraws then reposts itself, so the view is redrawn every gameLoopDelay ms until
				// it is detached.
				Game_Forest_VsCompView.this.invalidate();
				Game_Forest_VsCompView.this.gameLoop();
			  }
			
			/**
			 * Same single-pending-message scheme as DelayHandler; this is the message
			 * onDetachedFromWindow removes.
			 */
			public void sleep(long delayMills) {
				 removeMessages(0);
				 sendMessageDelayed(obtainMessage(0), delayMills);
				}
		}
}
