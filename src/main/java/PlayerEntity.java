/*
The player's sprite class
 */

public class PlayerEntity extends Entity {
    /**
     * Creates the player in the given game
     */
    public PlayerEntity(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * Stop the player from moving past the edges of the screen
     */
    public void move(long delta) {
        // Any blocked direction skips the whole move, so moving diagonally into an edge also stops
        // motion along the other axis.
        if ((dx < 0) && (x < 7)) {
            return;
        }
        if ((dx > 0) && (x > 1579)) {
            return;
        }
        if ((dy > 0) && (y > 869)) {
            return;
        }
        if ((dy < 0) && (y < 7)) {
            return;
        }
        super.move(delta);
    }

    /**
     * Notify the game when the player touches an enemy or the boss
     */
    public void collidedWith(Entity other) {

        if (other instanceof EnemyEntity || other instanceof BossEntity) {
            game.notifyCollision();
        }
    }
}
