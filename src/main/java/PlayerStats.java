/*
A heart or fireball icon in the player's or the boss' stats row
 */

public class PlayerStats extends Entity {
    /**
     * Creates a stats icon at the given location
     */
    public PlayerStats(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * Stats icons are only drawn, so nothing happens
     */
    public void collidedWith(Entity other) {
    }
}
