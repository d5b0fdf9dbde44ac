/*
The door that leads to the next level
 */

public class DoorEntity extends Entity {
    /**
     * Creates the door in the given game
     */
    public DoorEntity(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * Take the player to the next level once the enemies are dead
     */
    public void collidedWith(Entity other) {
        if (other instanceof PlayerEntity) {
            game.nextLevel();
        }
    }
}
