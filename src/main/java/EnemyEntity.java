/**
 * Enemy sprite that stores its behaviour flags and, each move, reverses its velocity when heading
 * past a screen margin before moving normally.
 */
public class EnemyEntity extends Entity {

    public EnemyEntity(Game game, String sprite, int newX, int newY, boolean isPathFinding, boolean isShooting, boolean isNecromancer, boolean isElite) {
        super(sprite, newX, newY);
        this.game = game;
        this.isPathFinding = isPathFinding;
        this.isShooting = isShooting;
        this.isNecromancer = isNecromancer;
        this.isElite = isElite;
    }

    public void move(long delta) {
        // bounce back when reaching an edge of the screen
        if ((dx < 0) && (x < 10)) {
            bounce();
        } else if ((dx > 0) && (x > 1550)) {
            bounce();
        } else if ((dy < 0) && (y < 10)) {
            bounce();
        } else if ((dy > 0) && (y > 850)) {
            bounce();
        }

        // Runs after any reversal, so a bounced enemy already steps back inward this frame.
        super.move(delta);
    }

    public void bounce() {
        // Both components flip, so hitting a side edge also reverses vertical travel.
        dx = -dx;
        dy = -dy;

    }

    public void collidedWith(Entity other) {

    }
}
