/*
The one store of sprites: each image is loaded once and shared after that
 */

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class SpriteStore {
    /**
     * The single instance of this class
     */
    private static SpriteStore single = new SpriteStore();

    /**
     * The sprites loaded so far, by their path
     */
    private HashMap<String, Sprite> sprites = new HashMap<>();

    /**
     * Gives the single instance of this class
     */
    public static SpriteStore get() {
        return single;
    }

    /**
     * Gives the sprite at the given classpath path, loading it the first time
     */
    public Sprite getSprite(String ref) {
        Sprite sprite = sprites.get(ref);
        if (sprite == null) {
            try {
                sprite = new Sprite(ImageIO.read(getClass().getClassLoader().getResource(ref)));
            } catch (IOException e) {
                throw new RuntimeException("Can't load sprite " + ref, e);
            }
            sprites.put(ref, sprite);
        }
        return sprite;
    }
}
