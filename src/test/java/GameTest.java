/*
Plays the real game as a player does: keys go to its key listeners on the event thread,
and each test reads what the game holds and what its window shows
 */

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the real Game on its own thread and checks it only from outside, as a player would see
 * it. Keys are fed straight to the game's key listeners on the event thread. The hero is
 * teleported by writing his position fields, and the game's private fields are read or overwritten
 * by reflection. Screen captures count the pixels of the intro, message and credits texts. Each
 * test starts the game through start or startAt, waits for effects by polling, and stop ends the
 * loop and closes the window both after each test and between the levels of one test.
 */
public class GameTest {
    /**
     * The thread running Game's constructor; stop joins it after clearing gameRunning.
     */
    private Thread loop;
    /**
     * The Game component found in the window; null when no game runs, which makes stop a no-op.
     */
    private Game game;

    @Test
    public void spaceStartsTheTrainingLevelFromTheIntro() throws Exception {
        start();
        assertEquals(0, num("level"));
        assertTrue(flag("waitingForKeyPress"));
        waitFor("the intro", () -> shown(Color.GREEN, 330, 520, 350, 40) > 0);
        // Level 0 is the intro, so entering 1 sets the level to 0 and presses space.
        enter(1);
        assertEquals(1, count(PlayerEntity.class));
        assertEquals(1, count(DoorEntity.class));
        assertEquals(2, count(EnemyEntity.class));
        assertEquals(1, count(HealthRefuelEntity.class));
        assertEquals(1, count(AmmoRefuelEntity.class));
        assertEquals(3, size("statsHeart"));
        assertEquals(10, size("statsAmmo"));
    }

    @Test
    public void wasdMovesTheHeroUpToTheEdges() throws Exception {
        startAt(1);
        // Each row is the key, the x and y signs of the step it should cause, and the edge
        // position where further movement must stop: A stops at x 5, D at x 1585, W at y 5, S at y
        // 875.
        int[][] moves = {{KeyEvent.VK_A, -1, 0, 5, 600}, {KeyEvent.VK_D, 1, 0, 1585, 600},
                {KeyEvent.VK_W, 0, -1, 800, 5}, {KeyEvent.VK_S, 0, 1, 800, 875}};
        for (int[] m : moves) {
            waitFor("the hero still", () -> hero().dx == 0 && hero().dy == 0);
            put(800, 600);
            press(m[0]);
            // Distance moved along the key's direction, found by weighting each offset with its
            // sign; for D, moving to x 820 gives 20 * 1 + 0 * 0 = 20.
            waitFor("a step", () -> (hero().getX() - 800) * m[1] + (hero().getY() - 600) * m[2] >= 20);
            release(m[0]);
            // The coordinate across the move must not change: for W and S (x sign 0) x must still
            // be 800, otherwise y must still be 600.
            assertEquals(0, m[1] == 0 ? hero().getX() - 800 : hero().getY() - 600);
            put(m[3], m[4]);
            press(m[0]);
            stays("at the edge", () -> hero().getX() == m[3] && hero().getY() == m[4], 200);
            release(m[0]);
        }
    }

    @Test
    public void arrowKeysFireFireballsWhileSomeAreLeft() throws Exception {
        startAt(1);
        put(800, 600);
        // The key is held until lastFire turns positive, that is, until the first fireball is
        // fired.
        tap(KeyEvent.VK_UP, () -> num("lastFire") > 0);
        assertShot(0, -1);
        assertEquals(9, num("ammoCount"));
        assertEquals(9, size("statsAmmo"));
        long first = num("lastFire");
        tap(KeyEvent.VK_LEFT, () -> num("lastFire") > first);
        assertShot(-1, 0);
        // Fireballs are at least 300 ms apart, even with a different arrow key.
        assertTrue(num("lastFire") - first >= 300);
        long second = num("lastFire");
        // Holding UP while tapping RIGHT must give a diagonal fireball, up and to the right.
        press(KeyEvent.VK_UP);
        tap(KeyEvent.VK_RIGHT, () -> num("lastFire") > second);
        release(KeyEvent.VK_UP);
        assertShot(1, -1);
        set("ammoCount", 0);
        Object last = get("shot");
        press(KeyEvent.VK_DOWN);
        // With ammoCount at 0, holding DOWN for 400 ms must leave the last fireball in place and
        // the count at 0.
        stays("no fireball", () -> get("shot") == last && num("ammoCount") == 0, 400);
    }

    @Test
    public void aFireballKillsAnEnemy() throws Exception {
        startAt(1);
        // Just below the first training dummy, so an upward fireball hits it.
        put(605, 600);
        tap(KeyEvent.VK_UP, () -> num("lastFire") > 0);
        Entity fireball = (Entity) get("shot");
        waitFor("the dummy dead", () -> num("enemyCount") == 1 && count(EnemyEntity.class) == 1);
        waitFor("the fireball gone", () -> !entities().contains(fireball));
        // The fireball vanished at the dummy, well before reaching the top of the screen.
        assertTrue(fireball.getY() > 300);
    }

    @Test
    public void enemiesTakeAHeartASecondUntilTheHeroDies() throws Exception {
        startAt(1);
        // On top of an enemy, so hits repeat while he stays there.
        put(605, 355);
        // A hit costs a heart, drops a heart icon and swaps the hero to the invisible sprite;
        // sprites compare by identity because SpriteStore hands out one Sprite per path.
        waitFor("a heart lost", () -> num("lastCollision") > 0 && num("health") == 2 && size("statsHeart") == 2
                && sprite() == SpriteStore.get().getSprite("sprites/playerInvis.png"));
        long hit = num("lastCollision");
        waitFor("a second heart lost", () -> num("lastCollision") > hit && num("health") == 1);
        // Hits are at least 1000 ms apart while the hero stays on the enemy.
        assertTrue(num("lastCollision") - hit >= 1000);
        put(800, 600);
        waitFor("the hero visible", () -> sprite() == SpriteStore.get().getSprite("sprites/player.png"));
        // Moved clear, the hero gets his normal sprite back only about a second after the last
        // hit.
        assertTrue(System.currentTimeMillis() - num("lastCollision") >= 900);
        put(605, 355);
        waitFor("death", () -> flag("waitingForKeyPress"));
        assertEquals("You've died! Press space to restart the level.", get("message"));
        // Space after death replays level 1 with full hearts and both enemies back.
        type(' ');
        waitFor("the level again", () -> !flag("waitingForKeyPress"));
        assertEquals(1, num("level"));
        assertEquals(3, num("health"));
        assertEquals(2, count(EnemyEntity.class));
    }

    @Test
    public void stationsRefuelAndFromLevelThreeMove() throws Exception {
        startAt(1);
        Object ammoStation = get("ammoRefuel");
        put(800, 600);
        tap(KeyEvent.VK_UP, () -> num("ammoCount") == 9);
        // On the ammo station of level 1, which must restock to 10 without being replaced.
        put(1205, 525);
        waitFor("fireballs restocked", () -> num("ammoCount") == 10 && size("statsAmmo") == 10);
        assertSame(ammoStation, get("ammoRefuel"));
        put(605, 355);
        waitFor("hurt", () -> num("health") == 2);
        // On the health station of level 1.
        put(405, 525);
        waitFor("hearts restored", () -> num("health") == 3 && size("statsHeart") == 3);
        stop();
        startAt(3);
        for (String name : new String[] {"healthRefuel", "ammoRefuel"}) {
            Entity station = (Entity) get(name);
            // From level 3 a touched station is replaced by a new one somewhere inside x 150..1450
            // and y 150..750, and the old one leaves the entity list.
            put(station.getX(), station.getY());
            waitFor("the station moved", () -> get(name) != station);
            Entity moved = (Entity) get(name);
            assertFalse(entities().contains(station));
            assertTrue(moved.getX() >= 150 && moved.getX() <= 1450 && moved.getY() >= 150 && moved.getY() <= 750);
        }
    }

    @Test
    public void theDoorOpensOnceTheEnemiesAreDead() throws Exception {
        startAt(1);
        put(790, 125);
        // The door does nothing for 300 ms while enemies live.
        stays("the door shut", () -> !flag("waitingForKeyPress"), 300);
        put(605, 600);
        // Each dummy is shot from below; the key is held until enemyCount drops.
        tap(KeyEvent.VK_UP, () -> num("enemyCount") == 1);
        put(1005, 600);
        tap(KeyEvent.VK_UP, () -> num("enemyCount") == 0);
        put(790, 125);
        waitFor("the door", () -> flag("waitingForKeyPress"));
        assertEquals("You press on unfazed. Press space to continue", get("message"));
        enter(2);
        // Level 2 starts with 10 enemies.
        assertEquals(10, num("enemyCount"));
    }

    @Test
    public void eachKindOfEnemyDoesItsJob() throws Exception {
        startAt(2);
        // A skeleton is any enemy moving right; placed near the right edge it must reverse.
        Entity skeleton = those(e -> e instanceof EnemyEntity && e.dx > 0).get(0);
        skeleton.x = 1555;
        waitFor("the skeleton turned back", () -> skeleton.dx < 0);
        // A detached enemy built only to test move: 10 ms at 100 px/s is 1 px, so from x 1552 a
        // plain step would give 1553, yet x must drop.
        Entity hound = new EnemyEntity(game, "sprites/pathFindingEnemy.png", 1552, 855, true, false, false, false);
        hound.setHorizontalMovement(100);
        hound.setVerticalMovement(-100);
        hound.move(10);
        assertTrue("a HoundDog in the bottom right corner turns back from the right edge", hound.getX() < 1552);
        stop();
        startAt(5);
        waitFor("a shooter's shot", () -> !those(GameTest::isEnemyShot).isEmpty());
        waitFor("the hero shot", () -> num("health") == 2);
        stop();
        startAt(7);
        set("damageInterval", 1000000L);
        // Level 7's necromancers raise three HoundDogs, then three more at least 5000 ms later,
        // and all of them end up moving left.
        waitFor("HoundDogs raised", () -> those(Entity::getIsPathFinding).size() == 3);
        long raised = num("lastSpawned");
        waitFor("HoundDogs raised again", () -> those(Entity::getIsPathFinding).size() == 6);
        assertTrue(num("lastSpawned") - raised >= 5000);
        waitFor("HoundDogs on the hunt", () -> those(Entity::getIsPathFinding).stream().allMatch(e -> e.dx < 0));
    }

    @Test
    public void theNecroLordFightsUntilHisLastHeart() throws Exception {
        startAt(10);
        set("damageInterval", 1000000L);
        assertEquals(30, size("statsHeartBoss"));
        // Level 10's boss fires a spread of five enemy shots, each with |dx| + |dy| of at least
        // 425.
        waitFor("the spread", () -> those(e -> isEnemyShot(e) && Math.abs(e.dx) + Math.abs(e.dy) >= 425).size() == 5);
        put(900, 400);
        tap(KeyEvent.VK_UP, () -> num("ammoCount") == 9);
        // One fireball from below takes one heart off the NecroLord and one icon from his row.
        waitFor("a heart off the NecroLord", () -> num("bossHealth") == 29 && size("statsHeartBoss") == 29);
        put(790, 70);
        stays("the door shut while he lives", () -> !flag("waitingForKeyPress"), 300);
        // An elite must close in on the hero, and a second appears at least 3000 ms after
        // bossLastFiredBack was read.
        Entity elite = those(Entity::getIsElite).get(0);
        int away = awayFromHero(elite);
        long fired = num("bossLastFiredBack");
        waitFor("a second elite", () -> those(Entity::getIsElite).size() == 2);
        assertTrue(num("bossLastFiredBack") - fired >= 3000);
        assertTrue(awayFromHero(elite) < away);
        stop();
        // A fresh game is needed so that bossMaxHealth can be cut to 1 before level 10 is built,
        // making one fireball fatal.
        start();
        set("bossMaxHealth", 1);
        enter(10);
        set("damageInterval", 1000000L);
        put(900, 400);
        tap(KeyEvent.VK_UP, () -> num("ammoCount") == 9);
        // The boss' death must clear every enemy, the boss and every enemy shot.
        waitFor("the NecroLord dead", () -> entities().stream().noneMatch(e -> e instanceof EnemyEntity || e instanceof BossEntity || isEnemyShot(e)));
        waitFor("sister Mary's thanks", () -> shown(Color.WHITE, 200, 420, 1000, 40) > 100);
        put(790, 70);
        waitFor("the door", () -> flag("waitingForKeyPress"));
        enter(11);
        // Level 11 shows the credits in yellow and ignores the arrow keys.
        waitFor("the credits", () -> shown(Color.YELLOW, 10, 5, 500, 20) > 50);
        press(KeyEvent.VK_UP);
        stays("no fireballs", () -> count(ShotEntity.class) == 0, 400);
    }

    @Test
    public void escQuitsTheGame() throws Exception {
        // Escape is tested in a separate JVM, since only there can the test watch the game exit
        // with code 0; the class path is this build's classes folder.
        String classes = new File(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "Game").inheritIO().start();
        try {
            Robot robot = new Robot();
            Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            waitFor("its window", () -> pixels(robot.createScreenCapture(screen), Color.GREEN) > 0);
            // Up to 20 tries of clicking the window to focus it and pressing Escape, 500 ms apart.
            for (int i = 0; i < 20 && process.isAlive(); i++) {
                robot.mouseMove(640, 300);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.keyPress(KeyEvent.VK_ESCAPE);
                robot.keyRelease(KeyEvent.VK_ESCAPE);
                process.waitFor(500, TimeUnit.MILLISECONDS);
            }
            assertFalse("the game still runs", process.isAlive());
            assertEquals(0, process.exitValue());
        } finally {
            // Kills the game even if an assertion above failed.
            process.destroyForcibly();
        }
    }

    /** Ends the game's loop and closes its window */
    @After
    public void stop() throws Exception {
        if (game != null) {
            set("gameRunning", false);
            loop.join(5000);
            // The window is closed on the event thread.
            EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(game).dispose());
            game = null;
        }
    }

    /** Starts the game as main does and waits for its intro */
    private void start() throws Exception {
        // The game runs on its own thread, since start must return and go on polling while the
        // loop runs.
        loop = new Thread(Game::new);
        loop.start();
        waitFor("the window", () -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && "A Journey Through Chaos".equals(frame.getTitle())) {
                    // The game component is the first child of the titled frame's content pane.
                    game = (Game) ((JFrame) frame).getContentPane().getComponent(0);
                }
            }
            // A non-empty entity list means the intro has been built.
            return game != null && !entities().isEmpty();
        });
    }

    /** Starts the game and presses space on the intro to play the given level */
    private void startAt(int level) throws Exception {
        start();
        enter(level);
    }

    /** Presses space while the game waits, to play the given level */
    private void enter(int level) throws Exception {
        set("level", level - 1);
        // Space makes the waiting game go on one level further, to the chosen one.
        type(' ');
        waitFor("level " + level, () -> num("level") == level && !flag("waitingForKeyPress"));
    }

    private void key(int id, int code, char c) throws Exception {
        // invokeAndWait runs the listeners on the event thread and returns only after they ran;
        // calling them directly needs no keyboard focus.
        EventQueue.invokeAndWait(() -> {
            KeyEvent event = new KeyEvent(game, id, System.currentTimeMillis(), 0, code, c);
            for (KeyListener listener : game.getKeyListeners()) {
                if (id == KeyEvent.KEY_PRESSED) {
                    listener.keyPressed(event);
                } else if (id == KeyEvent.KEY_RELEASED) {
                    listener.keyReleased(event);
                } else {
                    listener.keyTyped(event);
                }
            }
        });
    }

    private void press(int code) throws Exception {
        key(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void release(int code) throws Exception {
        key(KeyEvent.KEY_RELEASED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void type(char c) throws Exception {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
    }

    /** Holds a key down until the condition holds */
    private void tap(int code, BooleanSupplier until) throws Exception {
        press(code);
        waitFor("a key's effect", until);
        release(code);
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, then fails the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("waited in vain for " + what);
    }

    private void stays(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Fails as soon as one poll in the period finds the condition false.
            assertTrue(what, condition.getAsBoolean());
        }
    }

    private Object get(String name) {
        try {
            // The field must be declared by Game itself; a missing name fails the test as an
            // AssertionError.
            Field field = Game.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void set(String name, Object value) throws ReflectiveOperationException {
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(game, value);
    }

    private long num(String name) {
        return ((Number) get(name)).longValue();
    }

    private boolean flag(String name) {
        return (Boolean) get(name);
    }

    private int size(String name) {
        return ((List<?>) get(name)).size();
    }

    private List<Entity> entities() {
        List<Entity> all = new ArrayList<>();
        // toArray copies the list the game thread keeps changing; null slots in the copy are
        // dropped.
        for (Object entity : ((List<?>) get("entities")).toArray()) {
            if (entity != null) {
                all.add((Entity) entity);
            }
        }
        return all;
    }

    private long count(Class<?> kind) {
        return entities().stream().filter(kind::isInstance).count();
    }

    private List<Entity> those(Predicate<Entity> which) {
        List<Entity> those = entities();
        // Drops every entity the predicate rejects, keeping the matches.
        those.removeIf(which.negate());
        return those;
    }

    private static boolean isEnemyShot(Entity e) {
        // Enemy shots are the shots not fired by the player.
        return e instanceof ShotEntity && !((ShotEntity) e).getIsPlayer();
    }

    private int awayFromHero(Entity e) {
        // Manhattan distance in pixels, compared before and after to see an elite close in.
        return Math.abs(e.getX() - hero().getX()) + Math.abs(e.getY() - hero().getY());
    }

    private Entity hero() {
        return (Entity) get("player");
    }

    private void put(int x, int y) {
        // Writes the double fields directly; the hero then moves on from there.
        hero().x = x;
        hero().y = y;
    }

    private Object sprite() {
        try {
            // The sprite field is private to Entity, so it is read by reflection and compared by
            // identity with the sprite SpriteStore returns.
            Field field = Entity.class.getDeclaredField("sprite");
            field.setAccessible(true);
            return field.get(hero());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks the direction of the last fireball */
    private void assertShot(int x, int y) {
        ShotEntity shot = (ShotEntity) get("shot");
        assertTrue(shot.getIsPlayer());
        // Only the sign of each speed is checked: 1, -1 or 0.
        assertEquals(x, (int) Math.signum(shot.dx));
        assertEquals(y, (int) Math.signum(shot.dy));
    }

    /** Counts the pixels of a colour in a part of the game's window as the screen shows it */
    private int shown(Color color, int x, int y, int width, int height) {
        try {
            // The region is given relative to the game component and shifted by its position on
            // the screen.
            Point origin = game.getLocationOnScreen();
            return pixels(new Robot().createScreenCapture(new Rectangle(origin.x + x, origin.y + y, width, height)), color);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int pixels(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // A pixel counts only on an exact match with the colour's RGB value.
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }
}
