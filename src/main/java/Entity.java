/*
The base class of every thing on screen: a sprite with a position and a speed
 */

import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class Entity {
    /**
     * The game this entity belongs to
     */
    protected Game game;

    /**
     * The current x location of this entity
     */
    protected double x;

    /**
     * The current y location of this entity
     */
    protected double y;

    /**
     * The horizontal speed of this entity in pixels per second
     */
    protected double dx;

    /**
     * The vertical speed of this entity in pixels per second
     */
    protected double dy;

    /**
     * Whether this enemy heads for the player
     */
    protected boolean isPathFinding = false;

    /**
     * Whether this enemy fires at the player
     */
    protected boolean isShooting = false;

    /**
     * Whether this enemy raises HoundDogs
     */
    protected boolean isNecromancer = false;

    /**
     * Whether this enemy moves straight towards the player
     */
    protected boolean isElite = false;

    /**
     * The sprite that represents this entity
     */
    private Sprite sprite;

    /**
     * Creates an entity with the sprite at the given location
     */
    public Entity(String ref, int x, int y) {
        this.sprite = SpriteStore.get().getSprite(ref);
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this entity by its speed for the given number of milliseconds
     */
    public void move(long delta) {
        x += (delta * dx) / 1000;
        y += (delta * dy) / 1000;
    }

    /**
     * Draws this entity where it stands
     */
    public void draw(Graphics g) {
        sprite.draw(g, (int) x, (int) y);
    }

    /**
     * Sets the horizontal speed in pixels per second
     */
    public void setHorizontalMovement(double dx) {
        this.dx = dx;
    }

    /**
     * Sets the vertical speed in pixels per second
     */
    public void setVerticalMovement(double dy) {
        this.dy = dy;
    }

    /**
     * The x location of this entity in whole pixels
     */
    public int getX() {
        return (int) x;
    }

    /**
     * The y location of this entity in whole pixels
     */
    public int getY() {
        return (int) y;
    }

    /**
     * Changes the sprite that represents this entity
     */
    public void setSprite(String ref) {
        this.sprite = SpriteStore.get().getSprite(ref);
    }

    /**
     * Whether this enemy heads for the player
     */
    public boolean getIsPathFinding() {
        return this.isPathFinding;
    }

    /**
     * Whether this enemy fires at the player
     */
    public boolean getIsShooting() {
        return this.isShooting;
    }

    /**
     * Whether this enemy raises HoundDogs
     */
    public boolean getIsNecromancer() {
        return this.isNecromancer;
    }

    /**
     * Whether this enemy moves straight towards the player
     */
    public boolean getIsElite() {
        return this.isElite;
    }

    /**
     * Whether the sprites of this entity and the other overlap
     */
    public boolean collidesWith(Entity other) {
        Rectangle me = new Rectangle((int) x, (int) y, sprite.getWidth(), sprite.getHeight());
        Rectangle him = new Rectangle((int) other.x, (int) other.y, other.sprite.getWidth(), other.sprite.getHeight());
        return me.intersects(him);
    }

    /**
     * Notification that this entity touched another
     */
    public abstract void collidedWith(Entity other);
}
