/*
The station that restores the player's hearts
 */

public class HealthRefuelEntity extends Entity {
    /**
     * Creates the health station in the given game
     */
    public HealthRefuelEntity(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * Restore the player's hearts when he touches the station
     */
    public void collidedWith(Entity other) {
        if (other instanceof PlayerEntity) {
            game.refuelHealth();
        }
    }
}
