/*
An image to be drawn on screen
 */

import java.awt.Graphics;
import java.awt.Image;

public class Sprite {
    /**
     * The image drawn for this sprite
     */
    private Image image;

    /**
     * Creates a sprite from an image
     */
    public Sprite(Image image) {
        this.image = image;
    }

    /**
     * The width of the image in pixels
     */
    public int getWidth() {
        return image.getWidth(null);
    }

    /**
     * The height of the image in pixels
     */
    public int getHeight() {
        return image.getHeight(null);
    }

    /**
     * Draws the sprite with its top left corner at the given location
     */
    public void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, null);
    }
}
