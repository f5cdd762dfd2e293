/*
 * Pairs a player id with a marker number in one mutable holder; both are boxed Integer, so either
 * may be null, and the setters let one instance be reassigned.
 */
package game.forest.ludo;

public class Game_Forest_TakenBox {

    Integer playerId,markerNumber;

    public Game_Forest_TakenBox(Integer playerId, Integer markerNumber) {
        this.playerId = playerId;
        this.markerNumber = markerNumber;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public Integer getMarkerNumber() {
        return markerNumber;
    }

    public void setMarkerNumber(Integer markerNumber) {
        this.markerNumber = markerNumber;
    }
}
