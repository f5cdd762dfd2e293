/*
 * Describes one square of the board. The code that builds the board creates each box with its
 * place and number, then marks snake or ladder starts and attaches their paths through the
 * setters. The view reads them back through the getters.
 */
package game.forest.ludo;

import java.util.ArrayList;

/**
 * One box of the board: its column and row in box units, its printed tag (1..100), and the snake
 * or ladder that starts on it. Paths are lists of box indexes, null when the box has none.
 */
public class Game_Forest_GridBox {

    /**
     * Column and row of the box, in box units rather than pixels.
     */
    float x, y;
    Integer tag, moveTo;
    /**
     * Both flags start false, and both paths start null, until the board marks this box.
     */
    boolean snake = false, ladder = false;
    ArrayList<Integer> snakePath, ladderPath;

    public Game_Forest_GridBox(float x, float y, Integer tag) {
        this.x = x;
        this.y = y;
        this.tag = tag;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Integer getTag() {
        return tag;
    }

    public boolean getSnake() {
        return snake;
    }

    public void setSnake(boolean snake) {
        this.snake = snake;
    }

    public boolean getLadder() {
        return ladder;
    }

    public void setLadder(boolean ladder) {
        this.ladder = ladder;
    }

    /**
     * The int is boxed into the Integer field.
     */
    public void setMoveTo(int moveTo) {
        this.moveTo = moveTo;
    }

    public ArrayList<Integer> getSnakePath() {
        return snakePath;
    }

    /**
     * This keeps the caller's list itself, so later changes to that list show through
     * getSnakePath.
     */
    public void setSnakePath(ArrayList<Integer> snakePath) {
        this.snakePath = snakePath;
    }

    public ArrayList<Integer> getLadderPath() {
        return ladderPath;
    }

    public void setLadderPath(ArrayList<Integer> ladderPath) {
        this.ladderPath = ladderPath;
    }
}
