import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Game extends Canvas {

	/**
	 * font30 is set at the start of every frame; font17 and font25 are switched in for the smaller
	 * in-level hints.
	 */
	Font font30 = new Font("Courier New", Font.BOLD, 30);
	Font font17 = new Font("Courier New", Font.BOLD, 17);
	Font font25 = new Font("Courier New", Font.BOLD, 25);
	
	/** The stragey that allows us to use accelerate page flipping */
	private BufferStrategy strategy; 
	/** True if we are waiting for the player to press space */
	private boolean waitingForKeyPress = true;
	/** True if left cursor key currently pressed*/
	private boolean leftPressed = false;
	/** True if right cursor key currently pressed*/
	private boolean rightPressed = false;
	/** Ture if Up cursor key currently pressed*/
	private boolean upPressed = false;
	/** Ture if Down cursor key currently pressed*/
	private boolean downPressed = false;
	/** True if right "shoot" key currently pressed*/
	private boolean rightFirePressed = false;
	/** True if left "shoot" key currently pressed*/
	private boolean leftFirePressed = false;
	/** True if up "shoot" key currently pressed*/
	private boolean upFirePressed = false;
	/** True if down "shoot" key currently pressed*/
	private boolean downFirePressed = false;
	/** True while the game loop keeps running*/
	private boolean gameRunning = true;
	/** True if the player is dead, then player can only restart*/
	private boolean death = false;
	/** True while the player is shown invisible after taking damage*/
	private boolean playerDisappear = false;
	/** ArrayList that holds all the entities in the game */
	private ArrayList entities = new ArrayList();
	/** ArrayList that holds entities to be removed */
	private ArrayList removeEntities = new ArrayList();
	/** ArrayList that holds the entities that keep track of ammo*/
	private ArrayList statsAmmo = new ArrayList();
	/** ArrayList that holds the entities that keep track of health*/
	private ArrayList statsHeart = new ArrayList();
	/** ArrayList that holds the entities that keep track of the boss' health*/
	private ArrayList statsHeartBoss = new ArrayList();
	/** Held by the game loop for each frame, and by space while it rebuilds the level */
	private ReentrantLock frameLock = new ReentrantLock(true);
	/** The entity that is used for the player */
	private Entity player;
	/** The entity protocol that handles the door */
	private Entity door;
	/** The entity protocol that will be used for enemies */
	private EnemyEntity enemy;
	/** The entity protocol for the boss */
	private BossEntity boss;
	/** The entity protocol that handles player and enemy shooting */
	private ShotEntity shot;
	/** The entity protocol that handles health refueling */
	private HealthRefuelEntity healthRefuel;
	/** The entity protocol that handles ammo refueling */
	private AmmoRefuelEntity ammoRefuel;
	/** The entity protocol that handles the health stats */
	private PlayerStats heart;
	/** The entity protocol that handles the ammo stats */
	private PlayerStats ammo;
	/** The speed at which the player can move */
	private double moveSpeed = 200;
	/** The time this player last fired */
	private long lastFire = 0;
	/** The interval between player shots */
	private long firingInterval = 300;
	/** The interval between enemy shots */
	private long enemyFiringInterval = 1000;
	/** The interval between damages */
	private long damageInterval = 1000;
	/** The interval between disappearances */
	private long disappearInterval = 1000;
	/** The interval between boss skill casts */
	private long skillInterval = 8000;
	/** The interval between necromancer enemy spawns */
	private long spawnInterval = 5000;
	/** The interval between boss shots */
	private long bossFiringInterval = 3000;
	/** The time at which last we suffered a collission */
	private long lastCollision = 0;
	/** The time at which the boss last cast its skill */
	private long lastSkillCast = 0;
	/** The time at which last enemy has fired at us */
	private long lastFiredBack = 0;
	/** The time at which last enemy spawned from a necromancer */
	private long lastSpawned = 0;
	/** The time at which last boss fired at us */
	private long bossLastFiredBack = 0;
	/** The time at which last appearance of us was made */
	private long lastDisappear = 0;
	/** The total enemies alive currently, for spawninig and boss detection */
	private int enemyCount = 0;
	/** The Player ammo that will be held at the start */
	private int maxAmmo = 10;
	/** The Player health that will be held at the start */
	private int maxHealth = 3;
	/** The Player health currently held */
	private int health = maxHealth;
	/** The Player ammo currently held */
	private int ammoCount = maxAmmo;
	/** Initial boss health */
	private int bossMaxHealth = 30;
	/** Boss health currently held */
	private int bossHealth = bossMaxHealth;
	/** Level that boss will be */
	private int finalLevel = 10;
	/** Level that the current game is played */
	private int level = 0;
	/** Used to track the most recent element of the stats arrays */
	private int ammoCounter = -1;
	/** Used to track the most recent element of the stats arrays */
	private int heartCounter = -1;
	/**  Used to track the most recent element of the boss health array */
	private int heartCounterBoss = -1;
	/** Random bounds that are set to keep stations within the screen */
	private int maxX = 0;
	/** Random bounds that are set to keep stations within the screen */
	private int minX = 0;
	/** Random bounds that are set to keep stations within the screen */
	private int maxY = 0;
	/** Random bounds that are set to keep stations within the screen */
	private int minY = 0;
	/** Messages that are shown to thme player that depends on context */
	private String message = "";
	
	/**
	 * Constructor, creates a new frame, sets bounds and size of the window
	 * Adds a key listener to the window that controls the game 
	 */
	public Game() {
		// create a frame to contain our game
		JFrame container = new JFrame("A Journey Through Chaos");
		
		// get hold the content of the frame
		JPanel panel = (JPanel) container.getContentPane();
		
		// set the size of the panel
		panel.setPreferredSize(new Dimension(1600,900));
		// A null layout lets setBounds fix the canvas at 1600 × 900, the size all drawing
		// coordinates assume.
		panel.setLayout(null);
		
		// set the bounaries of the game
		setBounds(0,0,1600,900);
		panel.add(this);
		
		// we don't actually need a Swing repaint mechanism
		setIgnoreRepaint(true);
		
		// position the frame and show it
		container.pack();
		// The window cannot be resized, so the canvas stays at the fixed size the drawing code
		// uses.
		container.setResizable(false);
		container.setVisible(true);
		
		// add a listener to respond to the user closing the window
		container.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					// Exiting the process also ends the game loop, which has no other way out in
					// the shown code.
					System.exit(0);
				}
			});
		
		// add a key input system to defined in our inner class
		addKeyListener(new KeyInputHandler());

		// request that the game has the focus
		requestFocus();
		
		// create the double buffer strategy
		createBufferStrategy(2);
		// createBufferStrategy needs a displayable canvas, so it comes after pack and setVisible.
		strategy = getBufferStrategy();
		
		// Now start game, we intialize entities based on the current level
		initEntities();
		
		// gameLoop runs inside the constructor on the calling thread, so main's new Game() returns
		// only once gameRunning turns false. Key events arrive on the AWT event thread.
		gameLoop(); // Runs the game loop code until gameRunning bool is false
		
	}
	
	/**
	 * The main method, which starts the game loop and creates a new Game
	 */
	public static void main(String[] args) {
		new Game();
	}
	
	/**
	 * Initilaizes the entities based on the current level that we are at
	 * Entities vary from each level, and further complicates each level by adding more difficulty
	 */
	private void initEntities() {
		// create the player, its position differs based on the level
		switch(level) {
			// Level 0 holds only the player while the opening screen waits for space.
			case 0: 
				createPlayer(800, 600); 
				break;
			case 1: 
				createPlayer(800, 600);
				createDoor(784, 120);
				createPlayerStats();
				createHealthStation(400, 520);
				createAmmoStation(1200, 520);
				
				enemy = new EnemyEntity(this,"sprites/enemy.png", 600, 350, false, false, false, false);
				entities.add(enemy);
				enemyCount++;
				enemy = new EnemyEntity(this,"sprites/enemy.png", 1000, 350, false, false, false, false);
				entities.add(enemy);
				enemyCount++;
				break;
			case 2: 
				createPlayer(50, 850);
				createDoor(1550, 75);
				createPlayerStats();
				createHealthStation(400, 520);
				createAmmoStation(1200, 520);
				
				for (int i = 0; i < 10; i++) {
					// floor(random × 951 + 50) gives x from 50 to 1000 inclusive; y likewise spans
					// 150 to 720. Even indices move sideways and odd ones up and down, so ten
					// enemies split five and five.
					enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1000 - 49) + 50)), (int) (Math.floor(Math.random() * (720 - 149) + 150)), false, false, false, false);
					if (i % 2 == 0) {
						enemy.setHorizontalMovement(100); 
						enemy.setVerticalMovement(0);
					} else {
						enemy.setHorizontalMovement(0); 
						enemy.setVerticalMovement(100);
					}
					entities.add(enemy);
					enemyCount++;
				}
				break;
			case 3:  
				createPlayer(50, 850);
				createDoor(1550, 75);
				createPlayerStats();			
				moveHealthStation();
				moveAmmoStation();
				
				for (int i = 0; i < 5; i++) {
					// x spans 50 to 1550 and y spans 50 to 850.
					enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1550 - 49) + 50)), (int) (Math.floor(Math.random() * (850 - 49) + 50)), false, false, false, false);
					if (i % 2 == 0) {
						enemy.setHorizontalMovement(100); 
						enemy.setVerticalMovement(0);
					} else {
						enemy.setHorizontalMovement(0); 
						enemy.setVerticalMovement(100);
					}
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 5; i++) {
					// Path-finding enemies get their velocity from pathFinding every frame, so
					// none is set here. They spawn at x 100 to 1500, y 100 to 800.
					enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (800 - 99) + 100)), true, false, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				break;
			case 4: 
				createPlayer(50, 200);
				createDoor(1450, 750);
				createPlayerStats();
				moveHealthStation();
				moveAmmoStation();
				
				for (int i = 0; i < 10; i++) {
					enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1550 - 49) + 50)), (int) (Math.floor(Math.random() * (750 - 49) + 50)), false, false, false, false);
					if (i % 2 == 0) {
						enemy.setHorizontalMovement(100); 
						enemy.setVerticalMovement(0);
					} else {
						enemy.setHorizontalMovement(0); 
						enemy.setVerticalMovement(100);
					}
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 10; i++) {
					enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1550 - 49) + 50)), (int) (Math.floor(Math.random() * (750 - 49) + 50)), true, false, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				break;
			case 5: 
				createPlayer(50, 200);
				createDoor(1450, 750);
				createPlayerStats();
				createHealthStation(400, 50);
				createAmmoStation(400, 850);
				
				// i = 150, 300, 450, 600 gives four shooting enemies in a column at x 1450.
				for (int i = 150; i < 750; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", 1450, i, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				// i = 0, 150, … 1350 gives ten enemies at x 1300 moving vertically.
				for (int i = 0; i < 1450; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/enemy.png", 1300, i, false, false, false, false);
					enemy.setHorizontalMovement(0); 
					enemy.setVerticalMovement(100);
					entities.add(enemy);
					enemyCount++;
				}				
				break;
			case 6: 
				createPlayer(50, 438);
				createDoor(1550, 418);
				createPlayerStats();
				createHealthStation(400, 50);
				createAmmoStation(400, 850);
				
				for (int i = 150; i < 750; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", 1450, i, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				// i = 900, 1050, 1200, 1350, 1500 gives five shooters per row.
				for (int i = 900; i < 1600; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", i, 10, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 900; i < 1600; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", i, 790, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 1450; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/enemy.png", 850, i, false, false, false, false);
					enemy.setHorizontalMovement(0); 
					enemy.setVerticalMovement(100);
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 10; i++) {
					enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1550 - 99) + 100)), (int) (Math.floor(Math.random() * (750 - 19) + 20)), true, false, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				break;
			case 7: 
				createPlayer(50, 438);
				createDoor(1550, 418);
				createPlayerStats();
				createHealthStation(400, 50);
				createAmmoStation(400, 850);
				
				for (int i = 150; i < 750; i = i + 150) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", 1450, i, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
			
				// i = 150, 400, 650 gives three necromancers.
				for (int i = 150; i < 750; i = i + 250) {
					enemy = new EnemyEntity(this, "sprites/necromancer.png", 1350, i, false, false, true, false);
					entities.add(enemy);
					enemyCount++;
				}
				break;
			case 8:
				// Must be set before createPlayerStats, which fills health and ammo from these
				// maximums. They are never set back, so later levels and any restart keep 5 hearts
				// and 15 ammo.
				maxHealth = 5; 
				maxAmmo = 15;
				
				createPlayer(800, 800);
				createDoor(784, 10);
				createPlayerStats();
				createHealthStation(400, 850);
				createAmmoStation(1200, 850);
				
				for (int i = 0; i < 5; i++) {
					enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (500 - 49) + 50)), false, false, false, false);
					if (i % 2 == 0) {
						enemy.setHorizontalMovement(120); 
						enemy.setVerticalMovement(0);
					} else {
						enemy.setHorizontalMovement(0); 
						enemy.setVerticalMovement(120);
					}
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 3; i++) {
					enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (500 - 49) + 50)), true, false, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				// i = 20, 220, 420, 620 gives four shooters.
				for (int i = 20; i < 700; i = i + 200) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", i, 100, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				// i = 1000 and 1250 gives two necromancers that also shoot.
				for (int i = 1000; i < 1500; i = i + 250) {
					enemy = new EnemyEntity(this, "sprites/necromancer.png", i, 100, false, true, true, false);
					entities.add(enemy);
					enemyCount++;
				}
				
				break;
			case 9: 
				createPlayer(800, 800);
				createDoor(784, 10);
				createPlayerStats();
				createHealthStation(400, 850);
				createAmmoStation(1200, 850);

				for (int i = 0; i < 5; i++) {
					enemy = new EnemyEntity(this, "sprites/eliteEnemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (500 - 49) + 50)), false, false, false, true);
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 6; i++) {
					enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (500 - 49) + 50)), false, false, false, false);
					if (i % 2 == 0) {
						enemy.setHorizontalMovement(120); 
						enemy.setVerticalMovement(0);
					} else {
						enemy.setHorizontalMovement(0); 
						enemy.setVerticalMovement(120);
					}
					entities.add(enemy);
					enemyCount++;
				}
				
				for (int i = 0; i < 3; i++) {
					enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1500 - 99) + 100)), (int) (Math.floor(Math.random() * (500 - 49) + 50)), true, false, false, false);
					entities.add(enemy);
					enemyCount++;
				}

				
				enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", 0, 806, false, true, false, false);
				entities.add(enemy);
				enemyCount++;
				enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", 1511, 806, false, true, false, false);
				entities.add(enemy);
				enemyCount++;
				
				enemy = new EnemyEntity(this, "sprites/necromancer.png", 700, 10, false, true, true, false);
				entities.add(enemy);
				enemyCount++;
				enemy = new EnemyEntity(this, "sprites/necromancer.png", 830, 10, false, true, true, false);
				entities.add(enemy);
				enemyCount++;
				
				// i = 10, 260, … 1510 gives seven shooters along y 100.
				for (int i = 10; i < 1550; i = i + 250) {
					enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", i, 100, false, true, false, false);
					entities.add(enemy);
					enemyCount++;
				}
				break;
			case 10: 
				createPlayer(800, 800); 
				createDoor(784, 60);
				createPlayerStats();
				createHealthStation(400, 850);
				createAmmoStation(1200, 850);
				// The boss counts toward enemyCount; its hearts come from bossHealth, which
				// resetAll sets to bossMaxHealth.
				createBoss();
				break;
			case 11:
				createPlayer(800, 600);	
				// Set after createPlayer, and no ammo icons or stations exist here, so tryToFire
				// returns without firing on this closing level.
				ammoCount = 0;
				break;
			default:
				// Any level outside 0 to 11 ends the process.
				System.out.println("Invalid level, defaults to end game.");
				System.exit(0);
				break;
		}
	}
	
	/**
	 * Creates a new player at the given location
	 * 
	 * @param x the x location of the player
	 * @param y the y location of the player
	 */
	public void createPlayer(int x, int y) {
		player = new PlayerEntity(this,"sprites/player.png", x, y);
		entities.add(player);
	}
	
	/**
	 * Creates a new door at the given location
	 * 
	 * @param x the x location of the door
	 * @param y the y location of the door
	 */
	public void createDoor(int x, int y) {
		door = new DoorEntity(this,"sprites/door.png", x, y);
		entities.add(door);
	}
	
	/**
	 * Creates a Boss entitiy, along with its stats
	 */
	public void createBoss() {
		boss = new BossEntity(this,"sprites/boss.png", 675, 20);
		entities.add(boss);
		enemyCount++;
		
		// One heart per boss health point, drawn from the right edge leftwards. With bossHealth 30
		// the loop runs i = 1575, 1550, … 850, making 30 hearts and leaving heartCounterBoss at
		// 29, the last index. It relies on heartCounterBoss being -1 on entry, as resetAll leaves
		// it.
		for (int i = 1575; i >= 1600-25*(bossHealth); i -=25) {
			heart = new PlayerStats(this,"sprites/heart.png", i, 25);
			statsHeartBoss.add(heart);
			heartCounterBoss++;
		}
	}
	
	/**
	 * Creates a PlayerStats entitiy, that keeps track of health, ammo
	 */
	public void createPlayerStats() {
		createPlayerStatsHealth();
		createPlayerStatsAmmo();
	}
	
	/**
	 * Creates a PlayerStats entitiy, that keeps track of the player healths
	 */
	public void createPlayerStatsHealth() {
		health = maxHealth;
		statsHeart.clear();
		heartCounter = -1;
		// With health 3 the hearts sit at x = 25, 50 and 75, and heartCounter ends at 2, the index
		// of the last icon.
		for (int i = 25; i < health*25 + 25; i +=25) {
			heart = new PlayerStats(this,"sprites/heart.png", i, 25);
			statsHeart.add(heart);
			heartCounter++;
		}
	}
	
	/**
	 * Creates a PlayerStats entitiy based on the player ammo
	 */
	public void createPlayerStatsAmmo() {
		ammoCount = maxAmmo;
		statsAmmo.clear();
		ammoCounter = -1;
		// With ammoCount 10 the icons run from x = 25 to 250 on row y 50, and ammoCounter ends at
		// 9.
		for (int i = 25; i <  ammoCount*25 + 25; i +=25) {
			ammo = new PlayerStats(this,"sprites/upShot.png", i, 50);
			statsAmmo.add(ammo);
			ammoCounter++;
		}
	}
	
	/**
	 * Refuels the player's max health and creates the player stats Based on new health
	 */
	public void refuelHealth() {
		createPlayerStatsHealth();
		// From level 3 on, a used station jumps to a random spot; on levels 1 and 2 it stays put.
		if (level > 2) {
			moveHealthStation();
		}
	}
	
	/**
	 * Refuels the player's max ammo and creates the player stats Based on new ammo
	 */
	public void refuelAmmo() {
		createPlayerStatsAmmo();
		if (level > 2) {
			moveAmmoStation();
		}
	}
	
	/**
	 * Moves healthstations to a random location withih the arena
	 */
	public void moveHealthStation() {
		// The old station is dropped first so only one health station is in entities.
		// determineLocation runs before the random pick because the bounds depend on the level.
		entities.remove(healthRefuel);
		determineLocation();
		// (int)(random × (max - min + 1) + min) gives min to max inclusive, e.g. x from 150 to
		// 1450 on levels 1 to 5.
		createHealthStation((int) (Math.random() * (maxX - minX + 1) + minX), (int) (Math.random() * (maxY - minY + 1) + minY));
	}
	
	/**
	 * Moves ammo stations to a random location withih the arena
	 */
	public void moveAmmoStation() {
		entities.remove(ammoRefuel);
		determineLocation();
		createAmmoStation((int) (Math.random() * (maxX - minX + 1) + minX), (int) (Math.random() * (maxY - minY + 1) + minY));
	}
	
	/**
	 * Sets the bounds of the area in which ammo and health stations can be placed on the current level
	 */
	public void determineLocation() {
		switch(level) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				maxX = 1450;
				minX = 150;
				maxY = 750;
				minY = 150;
				break;
			// Levels 6 and 7 keep stations at x 150 to 700; levels 8 and up fall to the default, x
			// 200 to 1400 and y 500 to 850.
			case 6:
			case 7:
				maxX = 700;
				minX = 150;
				maxY = 750;
				minY = 150;
				break;
			default:
				maxX = 1400;
				minX = 200;
				maxY = 850;
				minY = 500;
				break;
		}
	}
	
	/**
	 * Creates a health refuel station and its entity, at the specified location
	 * @param x the x location of the station
	 * @param y the y location of the station
	 */	
	public void createHealthStation(int x, int y) {
		healthRefuel = new HealthRefuelEntity(this,"sprites/medkit.png", x, y);
		entities.add(healthRefuel);
	}
	
	/**
	 * Creates an ammo refuel station and its entity, at the specified location
	 * @param x the x location of the station
	 * @param y the y location of the station
	 */	
	public void createAmmoStation(int x, int y) {
		ammoRefuel = new AmmoRefuelEntity(this,"sprites/ammo.png", x, y);
		entities.add(ammoRefuel);
	}
	
	/**
	 * The main game loop. This loop is running during all game
	 * playing, it is responsible for the following activities:
	 * <p>
	 * - Working out the speed of the game loop to update moves
	 * - Moving the game entities
	 * - Drawing the screen contents (entities, text)
	 * - Updating game events
	 * - Checking Input
	 * <p>
	 */
	public void gameLoop() {
		long lastLoopTime = System.currentTimeMillis();

		// keep loop running until we discover the game has finished
		while (gameRunning) {
			// The lock is held for the whole frame and released only at its end. The key handler
			// on the AWT event thread can therefore rebuild a level only between frames, never
			// while entities is being iterated. Because the lock is fair, a waiting handler gets
			// it at the next release instead of the loop taking it straight back.
			frameLock.lock();
			// work out how long its been since the last update, this
			// will be used to calculate how far the entities should
			// move this loop
			long delta = System.currentTimeMillis() - lastLoopTime;
			lastLoopTime = System.currentTimeMillis();

			// Get hold of a graphics context for the accelerated 
			// surface and blank it out
			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
			g.setFont(font30);
			g.setColor(Color.white);
			g.fillRect(0, 0, 1600, 900);
			
			URL url = Game.class.getResource("sprites/background.jpg");
			Image image = Toolkit.getDefaultToolkit().getImage(url);
			g.drawImage(image, 0, 0, 1600, 900, null);
			
			// While waiting for space, nothing moves, collides, fires or spawns; only the text
			// screens below are drawn.
			if (!waitingForKeyPress) {
				// cycle round asking each entity to move itself
				for (int i = 0; i < entities.size(); i++) {
					Entity entity = (Entity) entities.get(i);
					entity.move(delta);
					entity.draw(g);
					
					// If the entity is an enemy that moves in a path finding matter we use this code
					if (entity instanceof EnemyEntity) {
						// The velocity is set after this entity has moved, so the new direction
						// takes effect on the next frame.
						if (entity.getIsPathFinding()) {
							pathFinding(entity);
						} else if (entity.getIsElite()) {
							elitePathFinding(entity);
						}
					}
					
				// brute force collisions, compare every entity
				// against every other entity. If any of them
				// collide notify both entities that the collision
				// has occurred
					for (int j = i + 1; j < entities.size(); j++) {
						Entity him = (Entity) entities.get(j);
	
						if (entity.collidesWith(him)) {
							entity.collidedWith(him);
							him.collidedWith(entity);
						}
					}
				}
				
				// Player stats are handles seperate from the main array 
				// So we will be able to remove entities dirrectly to the removeEntity array
				// Without it being removed
				for (int i = 0; i < statsAmmo.size(); i++) { 
					Entity stats = (Entity) statsAmmo.get(i);
					stats.draw(g);
				}	
				
				// Player stats are handles seperate from the main array 
				// So we will be able to remove entities dirrectly to the removeEntity array
				// Without it being removed
				for (int i = 0; i < statsHeart.size(); i++) { 
					Entity stats = (Entity) statsHeart.get(i);
					stats.draw(g);
				}	
				
				// On the final level the boss' health is drawn as well
				if (level == finalLevel) {
					for (int i = 0; i < statsHeartBoss.size(); i++) { 
						Entity stats = (Entity) statsHeartBoss.get(i);
						stats.draw(g);
					}	
				}
				
				// All enemies that are currently shooting will only fire back at a certain time intervals
				// Therefore the time gap will be checked and fired back seperatley
				if (System.currentTimeMillis() - lastFiredBack > enemyFiringInterval) {
					for (int i = 0; i < entities.size(); i++){
						if (((Entity) entities.get(i)).getIsShooting()){
							tryToFireBack((Entity) entities.get(i));	
						}
					}
				}
			
				// All enemies that are currently necromancers will only spawn at a certain time intervals
				// Therefore the time gap will be checked and spawned seperatley
				if (System.currentTimeMillis() - lastSpawned > spawnInterval) {
					// Children are appended to entities during this loop. They are not
					// necromancers, so the loop still ends after reaching them.
					for (int i = 0; i < entities.size(); i++){
						if (((Entity) entities.get(i)).getIsNecromancer()){
							necromancerChildren((Entity) entities.get(i));
						}
					}
				}
				
				// The player becomes visible again once the disappear interval has passed
				if (System.currentTimeMillis() - lastDisappear >= disappearInterval) {
					playerAppear();
				}
				
				// The boss shoots at intervals while it is still alive
				if (level == finalLevel && !(heartCounterBoss < 0) && System.currentTimeMillis() - bossLastFiredBack > bossFiringInterval) {
					bossShoots();
				}
			}
			
			// Want to clear the removeEntity array once we are done in one loop
			entities.removeAll(removeEntities);
			removeEntities.clear();
			
			// Lines of story text that are drawn centered on the screen
			ArrayList headers = new ArrayList<>();
			// bossIsHitButAlive sets enemyCount to 0 when the boss dies, so this screen appears
			// even with minions left on the field. It is drawn whether or not the loop waits for a
			// key.
			if (level == finalLevel && enemyCount == 0 && !death) {
				SpriteStore.get().getSprite("sprites/nunInvis.png").draw(g, 791, 380);				
				headers.add("Hero? Hero! By the gods you did it! You defeated the NecroLord!");
				headers.add("Now the kingdom's citizens can live peacefully and without fear!");
				headers.add("Than-thank you, by the gods thank you.. Oh look at me, all tearing");
				headers.add("up, this was supposed to be a happy moment for everyone, oh..");
				headers.add("I'm so glad you lived, hero, and that door must lead to the NecroLord's");
				headers.add("treasury! Shall we see what goodies are inside? All yours of course.");
				
				for(int i = 0; i < headers.size(); i++) {
					// Centering: x = (1600 - text width) / 2, so a 1000 px line starts at 300.
					// Each further line is 50 px lower, from y 450.
					g.drawString((String) headers.get(i), (1600 - g.getFontMetrics().stringWidth((String) headers.get(i))) / 2, 450 + 50*i);
				}
			} else if (waitingForKeyPress) {
				if (level == 0) {
					// Drawing the initial 
					((Entity) entities.get(0)).draw(g);
					SpriteStore.get().getSprite("sprites/nun.png").draw(g, 791, 60);
					
					headers.add("Welcome hero! my name is María Suz, You can call me sister Mary.");
					headers.add("The evil NecroLord and his army of dark servents has invaded our kingdom");
					headers.add("and already slaughted thousands of innocent people. The ancient prophecies");
					headers.add("foretold that a hero will rise up and slay the NecroLord, bringing peace");
					headers.add("to the land and all its inhabitants. You are that hero, and you must give it");
					headers.add("your all in order to defeat the NecroLord. I will also aid you to the best of my");
					headers.add("abilities on this journey, hero. May the gods bless you.");
					
					
					for(int i = 0; i < headers.size(); i++) {
						g.drawString((String) headers.get(i), (1600 - g.getFontMetrics().stringWidth((String) headers.get(i))) / 2, 150 + 40*i);
					}

					g.setColor(Color.GREEN);
					g.drawString("Press space to accept", 330, 550);
					g.setColor(Color.RED);
					g.drawString("Press Esc to decline", 900, 550);
				} else if (death == true) {
					g.setColor(Color.red);
					g.drawString(message, (1600 - g.getFontMetrics().stringWidth(message)) / 2, 450);
				} else if (level == 1) {
					SpriteStore.get().getSprite("sprites/nun.png").draw(g, 791, 380);
					g.drawString("Good work! I think you're ready to try it out on real enemies now, Let's go!", (1600 - g.getFontMetrics().stringWidth("Good work! I think you're ready to try it out on real enemies now, Let's go!")) / 2, 450);
					g.setColor(Color.BLUE);
					g.drawString("Press space to continue", (1600 - g.getFontMetrics().stringWidth("Press space to continue")) / 2, 500);
				} else if (level == 2) {
					SpriteStore.get().getSprite("sprites/nun.png").draw(g, 791, 380);
					g.drawString("I cannot advance beyond this stage, hero, but I must warn you. The next", (1600 - g.getFontMetrics().stringWidth("I cannot advance beyond this stage, hero, but I must warn you. The next")) / 2, 450);
					g.drawString("stage will be filled with HoundDogs. They are skeletons that showed exceptional", (1600 - g.getFontMetrics().stringWidth("stage will be filled with HoundDogs. They are skeletons that showed exceptional")) / 2, 500);
					g.drawString("potential and are used by the NecroLord to hunt down any loose prey.", (1600 - g.getFontMetrics().stringWidth("potential and were are by the NecroLord to hunt down any loose prey.")) / 2, 550);
					g.drawString("Aditionally, the NecroLord's influence on this land are interfering with the", (1600 - g.getFontMetrics().stringWidth("Aditionally, the NecroLord's influence on this land are interfering with the")) / 2, 600);
					g.drawString("health and ammo stations and they may malfunction. Be very careful.", (1600 - g.getFontMetrics().stringWidth("health and ammo stations and they may malfunction. Be very careful.")) / 2, 650);
					g.setColor(Color.BLUE);
					g.drawString("Press space to continue", (1600 - g.getFontMetrics().stringWidth("Press space to continue")) / 2, 700);
				} else if (level == 4) {
					SpriteStore.get().getSprite("sprites/nunInvis.png").draw(g, 791, 380);
					g.drawString("Hero! H  o! Can yo  he r me? I've finally       through to you! Listen,", (1600 - g.getFontMetrics().stringWidth("Hero! H  o! Can yo  he r me? I've finally       through to you! Listen,")) / 2, 450);
					g.drawString("We don't      much time, the NecroLord      you're com ing, and  e has", (1600 - g.getFontMetrics().stringWidth("We don't      much time, the NecroLord      you're com ing, and  e has")) / 2, 500);
					g.drawString("sent     elite troops to     you! Some of them     duplicate your", (1600 - g.getFontMetrics().stringWidth("sent     elite troops to     you! Some of them     duplicate your")) / 2, 550);
					g.drawString("ability to shoot, and   e dark Necromancers can hi d under the d  kess,", (1600 - g.getFontMetrics().stringWidth("ability to shoot, and   e dark Necromancers can hi d under the d  kess,")) / 2, 600);
					g.drawString("mak  g t em hard to spot. And they can-", (1600 - g.getFontMetrics().stringWidth("mak  g t em hard to spot. And they can-")) / 2, 650);
					g.setColor(Color.BLUE);
					g.drawString("Sister Mary's message disconnected here", (1600 - g.getFontMetrics().stringWidth("Sister Mary's message disconnected here")) / 2, 700);
					g.drawString("Press space to continue", (1600 - g.getFontMetrics().stringWidth("Press space to continue")) / 2, 750);
				} else if (level == 7) {
					SpriteStore.get().getSprite("sprites/nunInvis.png").draw(g, 791, 380);
					g.drawString("Hero, can you hear me? Oh thank the gods you're alive! The communication", (1600 - g.getFontMetrics().stringWidth("Hero, can you hear me? Oh thank the gods you're alive! The communication")) / 2, 450);
					g.drawString("device made by the sages finally worked! The NecroLord's fortress is just", (1600 - g.getFontMetrics().stringWidth("device made by the sages finally worked! The NecroLord's fortress is just")) / 2, 500);
					g.drawString("up ahead, and the enemies there are stronger then ever before. I've put a", (1600 - g.getFontMetrics().stringWidth("up ahead, and the enemies there are stronger then ever before. I've put a")) / 2, 550);
					g.drawString("blessing on you that only lasts for a short while. All of us will be praying", (1600 - g.getFontMetrics().stringWidth("blessing on you that only lasts for a short while. All of us will be praying")) / 2, 600);
					g.drawString("for you so please come back alive! I don't.. I don't know what we'll do without you.", (1600 - g.getFontMetrics().stringWidth("for you so please come back alive! I don't.. I don't know what we'll do without you.")) / 2, 650);
					g.setColor(Color.BLUE);
					g.drawString("Sister Mary's message disconnected here", (1600 - g.getFontMetrics().stringWidth("Sister Mary's message disconnected here")) / 2, 700);
					g.drawString("Press space to continue", (1600 - g.getFontMetrics().stringWidth("Press space to continue")) / 2, 750);
				} else if (level == 9) {
					SpriteStore.get().getSprite("sprites/boss.png").draw(g, 675, 20);
					SpriteStore.get().getSprite("sprites/player.png").draw(g, 800, 800);
					
					g.setColor(Color.RED);

					g.drawString("Muhahahaha... Hero... So you've finally made it...", (1600 - g.getFontMetrics().stringWidth("Muhahahaha... Hero... So you've finally made it...")) / 2, 350);
					g.drawString("But you won't be able to stop me, I've been watching", (1600 - g.getFontMetrics().stringWidth("But you won't be able to stop me, I've been watching")) / 2, 400);
					g.drawString("your every move... Planning, calculating, sending just", (1600 - g.getFontMetrics().stringWidth("your every move... Planning, calculating, sending just")) / 2, 450);
					g.drawString("enough troops to push you past your limits but not enough", (1600 - g.getFontMetrics().stringWidth("enough troops to push you past your limits but not enough")) / 2, 500);
					g.drawString("to kill you. Now you finally are worthy to die by my hand!", (1600 - g.getFontMetrics().stringWidth("to kill you. Now you finally are worthy to die by my hand!")) / 2, 550);
					g.drawString("Come, Hero... And meet your final end, as my entertainment!", (1600 - g.getFontMetrics().stringWidth("Come, Hero.. And meet your final end, as my entertainment!")) / 2, 600);
				} else {
					g.setColor(Color.BLUE);
					g.drawString(message, (1600 - g.getFontMetrics().stringWidth(message)) / 2, 450);
				}
			} else if (level == 1) {
				g.setFont(font17);
				SpriteStore.get().getSprite("sprites/nun.png").draw(g, 791, 60);
				
				g.drawString("Thank you so much for choosing to help us, hero.", (1600 - g.getFontMetrics().stringWidth("Thank you so much for choosing to help us, hero.")) / 2, 30);
				g.drawString("Let's start your training right away!", (1600 - g.getFontMetrics().stringWidth("Let's start your training right away!")) / 2, 50);
				
				g.drawString("We've set up some skeleton dummies for you practice on, they are the foot sodliers of the NecroLord", (1600 - g.getFontMetrics().stringWidth("We've set up some skeleton dummies for you practice on, they are the foot sodliers of the NecroLord")) / 2, 340);
				
				g.setColor(Color.RED);
				g.drawString("These hearts represent your current health", 100, 35);
				g.drawString("These are the number of fireballs", 25, 95);
				g.drawString("you currently have", 25, 125);
				
				g.setColor(Color.BLUE);
				g.drawString("You must go through this door after killing", (1600 - g.getFontMetrics().stringWidth("You must go through this door after killing")) / 2, 200);
				g.drawString("all enemies to advance to the next stage", (1600 - g.getFontMetrics().stringWidth("all enemies to advance to the next stage")) / 2, 220);
				
				g.setColor(Color.ORANGE);
				g.drawString("Come to the health station", 300, 570);
				g.drawString("to restore your health", 300, 600);
				g.drawString("Come to the ammo station", 1100, 570);
				g.drawString("to restock on fireballs", 1100, 600);
				
				g.setColor(Color.YELLOW);
				g.setFont(font25);
				g.drawString("W", 1248, 75);
				g.drawString("A", 1230, 100);
				g.drawString("S", 1260, 100);
				g.drawString("D", 1290, 100);
				
				g.drawString("↑", 1260, 130);
				g.drawString("←", 1230, 155);
				g.drawString("↓", 1260, 155);
				g.drawString("→", 1290, 155);
				
				g.setFont(font17);
				g.drawString("Use the           keys to move your character", 1140, 100);
				g.drawString("Use the           keys to shoot fireballs", 1140, 155);
				
				g.drawString("Pressing 2 direction keys at once", 1140, 200);
				g.drawString("will create a sideways fireball", 1140, 220);
				
			} else if (level == 2) {
				SpriteStore.get().getSprite("sprites/nun.png").draw(g, 1570, 30);
				
				g.setFont(font17);
				g.drawString("Hero, these skeletons has no mind of their own, and", 1050, 30);
				g.drawString("will aimlessly repeat a straight path. Finish them", 1050, 60);
				g.drawString("off quickly and let's move on to the next stage.", 1050, 90);
				
			} else if (level == finalLevel + 1) {
				g.setColor(Color.BLUE);
				g.drawString("Strange, there's nothing here...", (1600 - g.getFontMetrics().stringWidth("Strange, there's nothing here...")) / 2, 300);
				g.drawString("But maybe, the real treasure was the friends we made along the way?", (1600 - g.getFontMetrics().stringWidth("But maybe, the real treasure was the friends we made along the way?")) / 2, 350);
				
				g.setFont(font17);
				g.setColor(Color.YELLOW);
				g.drawString("Designed and programmed by Kestrel, Bramble, and Fennick", 10, 20);
				g.drawString("All art used in this project is courtesy of https://opengameart.org/", 916, 890);
			}
			// finally, we've completed drawing so clear up the graphics
			// and flip the buffer over
			g.dispose();
			strategy.show();

			// resets the player's movement and sees what key is being pressed
			player.setHorizontalMovement(0);
			player.setVerticalMovement(0);
			
			// pressing the WASD keys will make the player move
			if ((leftPressed) && (!rightPressed)) {
				player.setHorizontalMovement(-moveSpeed);
			} else if ((rightPressed) && (!leftPressed)) {
				player.setHorizontalMovement(moveSpeed);
			}
			
			if ((upPressed) && (!downPressed)) {
				player.setVerticalMovement(-moveSpeed);
			} else if ((downPressed) && (!upPressed)) {
				player.setVerticalMovement(moveSpeed);
			}

			
			// if an arrow key is pressed, we fire
			if ((upFirePressed) && (leftFirePressed)) {
				tryToFire("left", "up");
			} else if ((upFirePressed) && (rightFirePressed)){
				tryToFire("right", "up");
			} else if ((downFirePressed) && (leftFirePressed)){
				tryToFire("left", "down");
			} else if ((downFirePressed) && (rightFirePressed)){
				tryToFire("right", "down");
			} else if (leftFirePressed) {
				tryToFire("left");
			} else if (rightFirePressed) {
				tryToFire("right");
			} else if (upFirePressed){
				tryToFire("up");
			} else if (downFirePressed){
				tryToFire("down");
			}
			frameLock.unlock();
		}
	}
	
	/**
	 * Spawns a new child at the necromancer's position
	 * @param necromancer that is passed through to use its coordinate to spawn the new child
	 */
	public void necromancerChildren(Entity necromancer) {
		enemy = new EnemyEntity(this,"sprites/pathFindingEnemy.png", necromancer.getX(), necromancer.getY(), true, false, false, false);
		entities.add(enemy);
		enemyCount++;
		lastSpawned = System.currentTimeMillis();
	}
	
	/**
	 * Fires the boss' spread shot and spawns an elite enemy at the boss' position
	 */
	public void bossShoots() {
		// Five shots leave from an offset of (102, 40) from the boss position: left, right,
		// down-right, down and down-left. The 300/300 diagonals move at about 424 px/s, close to
		// the straight 425. An elite enemy also spawns at the boss position and counts toward
		// enemyCount.
		shot = new ShotEntity(this,"sprites/shot.png", boss.getX()+102, boss.getY()+40, false, -425, 0);
		entities.add(shot);
		shot = new ShotEntity(this,"sprites/shot.png", boss.getX()+102, boss.getY()+40, false, +425, 0);
		entities.add(shot);
		shot = new ShotEntity(this,"sprites/shot.png", boss.getX()+102, boss.getY()+40, false, +300, +300);
		entities.add(shot);
		shot = new ShotEntity(this,"sprites/shot.png", boss.getX()+102, boss.getY()+40, false, 0, +425);
		entities.add(shot);
		shot = new ShotEntity(this,"sprites/shot.png", boss.getX()+102, boss.getY()+40, false, -300, +300);
		entities.add(shot); 
		enemy = new EnemyEntity(this,"sprites/eliteEnemy.png", boss.getX(), boss.getY(), false, true, false, true);
		entities.add(enemy);
		enemyCount++;
		bossLastFiredBack = System.currentTimeMillis();
	}
	
	/**
	 * Based on the correct enemy that is currently shooting, depending on its location and
	 * where the player should be in terms of coordinate, fire towards that direction
	 */
	public void tryToFireBack(Entity shootingEnemy) {
		if (level < 8) {
			// The shot velocity is the offset to the player, so the shot covers the gap in about
			// one second at any range: a player 400 px to the right gets a 400 px/s shot. From
			// level 8 on the offset is scaled by 1.2, giving 480 px/s for the same gap.
			shot = new ShotEntity(this,"sprites/shot.png", shootingEnemy.getX(), shootingEnemy.getY(), false, player.getX() - shootingEnemy.getX(), player.getY() - shootingEnemy.getY());
		} else {
			shot = new ShotEntity(this,"sprites/shot.png", shootingEnemy.getX(), shootingEnemy.getY(), false, (int) ((player.getX() - shootingEnemy.getX())*1.2), (int) ((player.getY() - shootingEnemy.getY())*1.2));
		}
		entities.add(shot);
		lastFiredBack = System.currentTimeMillis();
	}
	
	/**
	 * Elite enemies constantly move straight towards the player
	 * @param eliteEnemy the current entity that needs to move in a path finding fashion
	 */
	public void elitePathFinding(Entity eliteEnemy) {
		// Velocity equals the offset to the player, so the elite slows as it closes in: at 300 px
		// away it moves at 300 px/s, at 10 px away at 10 px/s.
		eliteEnemy.setHorizontalMovement(player.getX() - eliteEnemy.getX());
		eliteEnemy.setVerticalMovement(player.getY() - eliteEnemy.getY());
	}
	
	/**
	 * All enemies that are path finding based, are calculated based on the x and y cordinates (grid)
	 * and sees how it should move towards the player
	 * @param pathFindingEnemy the current entity that needs to move in a path finding fashion
	 */
	public void pathFinding(Entity pathFindingEnemy) {
		// Path-finding enemies move at 100 px/s before level 8 and at 120 px/s from level 8 on.
		int speed = 0;
		if (level < 8) {
			speed = 100;
		} else {
			speed = 120;
		}
		// When the player is within 25 px of the enemy's row or column, the enemy moves straight
		// along that axis. Otherwise it moves on both axes at once, about 1.41 times speed, e.g.
		// 141 px/s at speed 100. If the player sits exactly on the enemy's position, no branch
		// changes the velocity and the enemy keeps its last one.
		if (player.getY() > pathFindingEnemy.getY()-25 && player.getY() < pathFindingEnemy.getY()+25 && player.getX() < pathFindingEnemy.getX()) {    //left
			pathFindingEnemy.setHorizontalMovement(-speed);
			pathFindingEnemy.setVerticalMovement(0);
		} else if (player.getY() > pathFindingEnemy.getY()-25 && player.getY() < pathFindingEnemy.getY()+25 && player.getX() > pathFindingEnemy.getX()) {      //right
			pathFindingEnemy.setHorizontalMovement(speed);
			pathFindingEnemy.setVerticalMovement(0);
		} else if (player.getX() > pathFindingEnemy.getX()-25 && player.getX() < pathFindingEnemy.getX()+25 && player.getY() > pathFindingEnemy.getY()) {     //down
			pathFindingEnemy.setHorizontalMovement(0);
			pathFindingEnemy.setVerticalMovement(speed);
		} else if (player.getX() > pathFindingEnemy.getX()-25 && player.getX() < pathFindingEnemy.getX()+25 && player.getY() < pathFindingEnemy.getY()) {     //up
			pathFindingEnemy.setHorizontalMovement(0);
			pathFindingEnemy.setVerticalMovement(-speed);
		} else {
			if (player.getX() > pathFindingEnemy.getX()) {  //move right
				pathFindingEnemy.setHorizontalMovement(speed);
			} else if (player.getX() < pathFindingEnemy.getX()) { //move left
				pathFindingEnemy.setHorizontalMovement(-speed);
			} 
			if (player.getY() > pathFindingEnemy.getY()) { //move down
				pathFindingEnemy.setVerticalMovement(speed);
			} else if (player.getY() < pathFindingEnemy.getY()) {  //move up
				pathFindingEnemy.setVerticalMovement(-speed);
			}
		}
	}
	
	/**
	 * Remembers to remove an entity that is now dead. The entities are removed at the end of the game loop and are cleared 
	 */
	public void removeEntity(Entity entity) {
		// Entities are not removed at once, since callers run inside loops over entities. The
		// removeAll at the end of the frame applies the queue.
		removeEntities.add(entity);
	}
	
	/**
	 * Notification that the player has been hit; a heart is lost unless
	 * the player was already damaged within the damage interval
	 */
	public void notifyCollision() {
		// After a hit no further heart is lost for damageInterval (1000 ms); playerDisappear swaps
		// the sprite for the same span.
		if (System.currentTimeMillis() - lastCollision < damageInterval) {
			return;
		}
		
		health--;
		// heartCounter indexes the last heart icon, so this drops the rightmost one. It must stay
		// equal to statsHeart.size() - 1.
		statsHeart.remove(heartCounter);
		if (health > 0) {
			heartCounter--;
		} else {
			// resetAll must run before notifyDeath. resetAll sets death back to false, so in the
			// other order the death flag would be lost and space would advance a level instead of
			// restarting it.
			resetAll();
			notifyDeath();
		}
		playerDisappear();
		lastCollision = System.currentTimeMillis();
	}
	
	/**
	 * Clear all enemies and the shots that are flying towards the player
	 */
	public void clearEnemies() {
		// Cycle through the entities array and remove all enemies and enemy shots
		for (int i = 0; i < entities.size(); i++){
			Entity entity = (Entity) entities.get(i);
			
			// Enemies and non-player shots are only queued; they leave entities at the end of the
			// frame, and enemyCount is not changed here.
			if (entity instanceof EnemyEntity) {
				removeEntities.add(entity);
			} else if (entity instanceof ShotEntity) {
				if (!(((ShotEntity) entity).getIsPlayer())){
					removeEntities.add(entity);
				}
			}
		}
	}
	
	/**
	 * Sets the player's sprite to something else
	 * And starts the timer to how long the player will stay incvisible
	 */
	public void playerDisappear() {
		player.setSprite("sprites/playerInvis.png");
		lastDisappear = System.currentTimeMillis();
		playerDisappear = true;
	}
	
	/**
	 * Sets the player's sprite back to normal
	 */
	public void playerAppear() {
		player.setSprite("sprites/player.png");
		playerDisappear = false;
	}
	
	/**
	 * The boss has an interval between when he casts his skill
	 * The skill only spawns enemies while there are fewer than 25
	 */
	public void bossCastSkill() {
		// Check if the skill interval has passed
		if (System.currentTimeMillis() - lastSkillCast < skillInterval) {
			return;
		}

		// If there is less then 25 enemies, we move on with the code
		if (enemyCount < 25) {
			// spawn the path following enemies randomly in the arena and set them to be 3 in number
			for (int i = 0; i < 3; i++) {
				Entity enemy = new EnemyEntity(this, "sprites/pathFindingEnemy.png", (int) (Math.floor(Math.random() * (1550 - 49) + 50)), (int) (Math.floor(Math.random() * (500 - 99) + 100)), true, false, false, false);
				entities.add(enemy);
				enemyCount++;
			}

			// 4 regular moving enemys are then spawned
			for (int i = 0; i < 4; i++) {
				Entity enemy = new EnemyEntity(this, "sprites/enemy.png", (int) (Math.floor(Math.random() * (1550 - 49) + 50)), (int) (Math.floor(Math.random() * (500 - 99) + 100)), false, false, false, false);
				if (i % 2 == 0) {
					enemy.setHorizontalMovement(120); 
					enemy.setVerticalMovement(0);
				} else {
					enemy.setHorizontalMovement(0); 
					enemy.setVerticalMovement(120);
				}
				entities.add(enemy);
				enemyCount++;
			}
			
			// shooting enemies, are spawned in smaller numbers and from the top side of the arena
			for (int i = 0; i < 2; i++) {
				Entity enemy = new EnemyEntity(this, "sprites/shootingEnemy.png", (int) (Math.floor(Math.random() * (1550 - 199) + 200)), (int) (Math.floor(Math.random() * (500 - 99) + 100)), false, true, false, false);
				entities.add(enemy);
				enemyCount++;
			}
			
			// last, 1 necromancer is spawned also from the top side of the arena
			Entity enemy = new EnemyEntity(this, "sprites/necromancer.png", (int) (Math.floor(Math.random() * (1550 - 199) + 200)), (int) (Math.floor(Math.random() * (500 - 99) + 100)), false, false, true, false);
			entities.add(enemy);
			enemyCount++;
		}
		// Stamped even when the cap blocked spawning, so the next attempt waits the full 8000 ms.
		// With lastSkillCast at 0 after a reset, the first call casts at once.
		lastSkillCast = System.currentTimeMillis();
	}

	/**
	 * Removes one heart from the boss; when the boss dies the enemy count is cleared
	 * @return True if boss is alive
	 * @return False if boss is killed
	 */
	public boolean bossIsHitButAlive() {
		// Each hit removes the rightmost boss heart. After the 30th hit heartCounterBoss is -1,
		// which stops the game loop's boss volleys.
		bossHealth--;
		statsHeartBoss.remove(heartCounterBoss);
		heartCounterBoss--;
		
		if (bossHealth > 0) {
			return true;
		} else {
			// Zeroing enemyCount lets nextLevel and the victory screen go ahead with minions still
			// alive.
			enemyCount = 0;
			return false;
		}
	}

	/**
	 * Notification that the player has died
	 */
	public void notifyDeath() {
		// With death set and waitingForKeyPress on, the next space restarts the current level.
		message = "You've died! Press space to restart the level.";
		death=true;
		waitingForKeyPress = true;
	}
	
	/**
	 * Reseting all arrays, counters, bools to inital values
	 */
	public void resetAll() {
		// keyReleased is ignored while waiting for space, so keys let go during a pause would
		// otherwise stay flagged as held. Clearing them here stops the player moving or firing on
		// its own when the level restarts.
		leftPressed = false;
		rightPressed = false;
		upPressed = false;
		downPressed = false;
		rightFirePressed = false;
		leftFirePressed = false;
		upFirePressed = false;
		downFirePressed = false;
		death = false;
		playerDisappear = false;
		entities.clear();
		statsAmmo.clear();
		statsHeart.clear();
		statsHeartBoss.clear();
		removeEntities.clear();
		lastFire = 0;
		lastCollision = 0;
		lastSkillCast = 0;
		lastSpawned = 0;
		lastFiredBack = 0;
		lastDisappear = 0;
		bossLastFiredBack = 0;
		enemyCount = 0;
		// level, maxHealth and maxAmmo are not reset, so a restart keeps the current level and,
		// from level 8 on, the raised maximums.
		health = maxHealth;
		ammoCount = maxAmmo;
		bossHealth = bossMaxHealth;
		ammoCounter = -1;
		heartCounter = -1;
		heartCounterBoss = -1;
	}
	
	/**
	 * After the player kills all enemies in the level, we take them the the "next level"
	 */
	public void nextLevel() {
		// Advancing needs enemyCount at 0 or below. On the final level no message is set, because
		// the victory text is drawn instead.
		if (level < finalLevel && enemyCount <= 0) {
			message = "You press on unfazed. Press space to continue";
			waitingForKeyPress = true;
		} else if (level == finalLevel && enemyCount <= 0) {
			waitingForKeyPress = true;
		}
	}
	
	/**
	 * Notification that an enemy has been killed
	 */
	public void notifyEnemyKilled() {
		enemyCount--;
	}
	
	/**
	 * Tries to fire, based on if there is ammo
	 * Only creates new instance if the interval between shot is borken
	 */
	public void tryToFire(String direction) {
		// check that we have waiting long enough to fire
		if (System.currentTimeMillis() - lastFire < firingInterval) {
			return;
		} else if (ammoCount <= 0) {
			return;
		}
		
		// ammoCount and ammoCounter fall together; ammoCounter indexes the last ammo icon, so the
		// rightmost one is removed.
		ammoCount--;
		try {
			statsAmmo.remove(ammoCounter);
		} catch (Exception e) {
			
		}
		ammoCounter--;
		
		switch(direction) {
			case "up":
				shot = new ShotEntity(this,"sprites/upShot.png", player.getX() + 1, player.getY() - 10, true, 0, -425);
				break;
			case "down":
				shot = new ShotEntity(this,"sprites/downShot.png", player.getX() + 1, player.getY() + 10, true, 0, 425);
				break;
			case "left":
				shot = new ShotEntity(this,"sprites/leftShot.png", player.getX() - 10, player.getY() + 5, true, -425, 0);
				break;
			case "right":
				shot = new ShotEntity(this,"sprites/rightShot.png", player.getX() + 10, player.getY() + 5, true, 425, 0);
				break;
		}
		
		// add the shot to the entity list
		entities.add(shot);
		
		// reset the amount of time since the last fire
		lastFire = System.currentTimeMillis();
	}
	
	/**
	 * When two directions keys are pressed, this creates the sideways facing shots
	 * @param direction1 the first direction of the shot
	 * @param direction2 the second direction of the shot
	 */
	public void tryToFire(String direction1, String direction2) {
		// check that we have waiting long enough to fire, and that there is enough ammo
		if (System.currentTimeMillis() - lastFire < firingInterval) {
			return;
		} else if (ammoCount <= 0) {
			return;
		} 
		
		ammoCount--;
		try {
			statsAmmo.remove(ammoCounter);
		} catch (Exception e) {
			
		}
		ammoCounter--;
		
		if (direction1 == "left" && direction2 == "up") {
			// Diagonal components of 300 give about 424 px/s (300 × √2), matching the 425 of
			// straight shots.
			shot = new ShotEntity(this,"sprites/upLeftShot.png", player.getX() - 10, player.getY() - 10, true, -300, -300);
		} else if (direction1 == "right" && direction2 == "up") {
			shot = new ShotEntity(this,"sprites/upRightShot.png", player.getX() + 10, player.getY() - 10, true, 300, -300);
		} else if (direction1 == "left" && direction2 == "down") {
			shot = new ShotEntity(this,"sprites/downLeftShot.png", player.getX() - 10, player.getY() + 10, true, -300, 300);
		} else if (direction1 == "right" && direction2 == "down") {
			shot = new ShotEntity(this,"sprites/downRightShot.png", player.getX() + 10, player.getY() + 10, true, 300, 300);
		}
		
		// add the shot to the entity list
		entities.add(shot);
		
		// reset the amount of time since the last fire
		lastFire = System.currentTimeMillis();
	}
	
	/**
	 * Ensure that the player is created all over again and back to normal peramters
	 */
	private void startGame() {
		// sets all entities, arrays, and all bools to original bools
		resetAll();
		// initEntities relies on resetAll having emptied the lists and set the counters back to
		// -1.
		initEntities();
	}

	private class KeyInputHandler extends KeyAdapter {
		/**
		 * Notification from AWT that a key has been pressed
		 */
		public void keyPressed(KeyEvent e) {
			// if we're waiting for an "any key" typed then we don't 
			// want to do anything with just a "press"
			if (waitingForKeyPress) {
				// Movement and fire keys do nothing while a screen waits for space; keyTyped
				// handles space then.
				return;
			}

			if (e.getKeyCode() == KeyEvent.VK_A) {
				leftPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_D) {
				rightPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_W) {
				upPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_S) {
				downPressed = true;
			}
			
			// Each event sets at most one fire flag; combinations come from several keys held at
			// once.
			if (e.getKeyCode() == KeyEvent.VK_LEFT) { 
				leftFirePressed = true;
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				rightFirePressed = true;
			} else if (e.getKeyCode() == KeyEvent.VK_UP){
				upFirePressed = true;
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN){
				downFirePressed = true;
			}
		}

		/**
		 * Notification from AWT that a key has been released.
		 */
		public void keyReleased(KeyEvent e) {
			// if we're waiting for an "any key" typed then we don't 
			// want to do anything with just a "released"
			if (waitingForKeyPress) {
				return;
			}

			if (e.getKeyCode() == KeyEvent.VK_A) {
				leftPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_D) {
				rightPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_W) {
				upPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_S) {
				downPressed = false;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_LEFT) { 
				leftFirePressed = false;
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				rightFirePressed = false;
			} else if (e.getKeyCode() == KeyEvent.VK_UP){
				upFirePressed = false;
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN){
				downFirePressed = false;
			}
		}

		/**
		 * Notification from AWT that a key has been typed. Note that
		 * typing a key means to both press and then release it.
		 */
		public void keyTyped(KeyEvent e) {
			// if we're waiting for a key press, space restarts the level
			// after a death or advances to the next level
			if (waitingForKeyPress) {
				if (e.getKeyChar() == ' ') {
					// Rebuilding the level clears and refills the lists the game loop iterates, so
					// it waits for frameLock and runs only between frames.
					frameLock.lock();
					// Cleared before startGame so the rebuilt level starts running as soon as the
					// lock is released.
					waitingForKeyPress = false;
					if (death == true) {
						startGame();
					} else if (level < finalLevel+1 && !death == true){
						// Space advances up to finalLevel + 1 (11), the closing screen. After a
						// death the current level is restarted without changing the level number.
						level++;
						startGame();
					}
					frameLock.unlock();
				}
			}
			
			// Esc closes the game
			if (e.getKeyChar() == 27) {
				System.exit(0);
			}
		}
	}
}
