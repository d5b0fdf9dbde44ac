/*
The NecroLord, the boss of the final level
 */

public class BossEntity extends Entity {
    /**
     * Creates the boss in the given game; he stays where he is put
     */
    public BossEntity(Game game, String sprite, int newX, int newY) {
        super(sprite, newX, newY);
        this.game = game;
    }

    /**
     * The shots and the player handle the boss' hits, so nothing happens here
     */
    public void collidedWith(Entity other) {
    }
}
