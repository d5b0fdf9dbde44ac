/*
The station that restocks the player's fireballs
 */

public class AmmoRefuelEntity extends Entity {
    /**
     * Creates the ammo station in the given game
     */
    public AmmoRefuelEntity(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * Restock the player's fireballs when he touches the station
     */
    public void collidedWith(Entity other) {
        if (other instanceof PlayerEntity) {
            game.refuelAmmo();
        }
    }
}
