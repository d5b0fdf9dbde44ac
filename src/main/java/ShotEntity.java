/*
A shot fired by the player or by an enemy
 */

public class ShotEntity extends Entity {
    /**
     *Remember if the shot was already used to prevent being used twice
     */
    private boolean used = false;


    /**
     * Whether this shot was fired by the player
     */
    private boolean isPlayer = false;

    /**
     * Creates a new shot
     */
    public ShotEntity(Game game, String sprite, int newX, int newY, boolean isPlayer, int slopeX, int slopeY) {
        super(sprite, newX, newY);
        this.game = game;
        this.isPlayer = isPlayer;
        // The slope values become the velocity, so they set both direction and speed.
        this.dx = slopeX;
        this.dy = slopeY;
    }

    public void move(long delta) {

        // Moving first means a shot is removed in the same call in which it crosses a bound.
        super.move(delta);

        // if the shot leaves the screen, get rid of it
        if (y < 0)
            game.removeEntity(this);
        if (y > 900)
            game.removeEntity(this);
        if (x < 0)
            game.removeEntity(this);
        if (x > 1600)
            game.removeEntity(this);

    }

    public boolean getIsPlayer() {
        return this.isPlayer;
    }

    public void setIsPlayer(boolean isPlayer) {
        this.isPlayer = isPlayer;
    }

    /**
     * Player shots kill enemies and hit the boss; enemy shots notify the game that the player was hit
     */
    public void collidedWith(Entity other) {

        if (used) {
            return;
        }

        if ((other instanceof EnemyEntity) && isPlayer) {
            game.removeEntity(this);
            game.removeEntity(other);

            game.notifyEnemyKilled();
            // Only an enemy kill marks the shot used; other hits leave it able to collide again.
            used = true;

        } else if ((other instanceof PlayerEntity) && !isPlayer) {
            game.notifyCollision();

        } else if ((other instanceof BossEntity) && isPlayer) {

            // A surviving boss casts a skill; otherwise the boss is removed and all enemies are
            // cleared with it.
            if(game.bossIsHitButAlive()) {
                game.removeEntity(this);
                game.bossCastSkill();

            }else{
                game.removeEntity(this);
                game.clearEnemies();
                game.removeEntity(other);

            }
        }

    }
}
