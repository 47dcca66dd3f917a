import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.io.File;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The canvas is drawn by an active loop on the constructor's thread through a two-buffer strategy.
 * The screen field selects what each pass draws.
 */
public class Game extends Canvas {
	private BufferStrategy strategy; 		// take advantage of accelerated graphics
	private boolean leftPressed = false; 	//checking to see if a key was pressed at all
	private boolean rightPressed = false;
	private boolean firePressed = false;
	private boolean waitingForKeyPress = true;	// checking to see if waiting for key pressed
	private boolean gameRunning = true; // checking to see if game is running
	/**
	 * Entities are removed only after the collision pass, through removeEntities, so the index
	 * loops over this list never see it shrink.
	 */
	private ArrayList entities = new ArrayList(); // keeps ALL the entities currently in the game.
	private ArrayList removeEntities = new ArrayList(); // keeps a list of all the entities to remove for that loop
	private Entity ship; // our reference to the ship object in the game
	private double moveSpeed = 100; // movement speed of the ship
	private long lastFire = 0; // time of the last shot
	private long lastSpawn = 0; // time of the last spawn
	private long lastPlay = 0; // time the current level started
	private int alienCount; // zombie count
	private String message = ""; // output string
	private boolean logicRequiredThisLoop = false; // logic required?
	private boolean haltFlow = false; // stops zombie spawning
	private int mouseX;
	private int mouseY;
	private double angle;
	private double bulletSpeed;
	private double xBulletSpeed;
	private double yBulletSpeed;
	/**
	 * (int)(Math.random() * 50 + 1) gives 1 to 50, so the starting cash is 251 to 300.
	 */
	private double money = 250 + (int) (Math.random() * 50 + 1);
	static Image pic; // Background image
	static Image image; // Mouse cursor image variable
	static Image title; // Title image variable
	static Image store; // Shop image variable
	private long firingInterval;
	private long firingIntervalPistol = 405;
	private long firingIntervalMagnum = 425;
	private long firingIntervalM16 = 100;
	private long firingInterval12Gauge = 1000;
	private long firingIntervalRocket = 1000;
	private long firingIntervalPlasma = 50;
	private boolean pistol = true;
	private boolean magnum = false;
	private boolean m16 = false;
	private boolean gauge = false;
	private boolean plasma = false;
	private boolean noCash = false;
	private boolean wonGame = false;
	public boolean spawnBoss = false;

	/**
	 * Round lengths in milliseconds, indexed by loops, not level. Keeping loops below
	 * levelTime.length avoids an ArrayIndexOutOfBoundsException.
	 */
	private int[] levelTime = {30000, 30000, 60000, 80000, 100000, 9990000, 20000, 20000, 20000, 20000};
	public int barHealth = 50;
	private float killCount;
	private float shotCount;
	private Font f = new Font("Lucida Sans", Font.BOLD, 14);
	/**
	 * 1 shows play, 2 the title and 3 the shop. Any other value falls back to 2 on the next pass.
	 */
	private byte screen = 1;
	/**
	 * 0 pistol, 1 magnum, 2 machine gun, 3 shotgun, 4 rocket interval, 5 plasma.
	 */
	private byte wpn = 0;
	private String weap = null;
	private int checkTime;
	private static boolean loopSound = true;
	private static String soundFile = "";
	private int loops = 0;
	private int level = 1;
	static Clip clip;
	static int musicFixer = 1;
	
	// constructor
	public Game() 
	{
		// create a frame to contain our game
		JFrame container = new JFrame("Hell's Janitor: Zombiepocalypse");
		// get hold the content of the frame and set up the resolution of the game
		JPanel panel = (JPanel) container.getContentPane();
		panel.setPreferredSize(new Dimension(800,600));
		// With no layout manager, the setBounds call below is what sizes and places the canvas.
		panel.setLayout(null);
		
		Toolkit tools = Toolkit.getDefaultToolkit(); // Grab the images and put them into variables/containers
		pic = tools.getImage(Game.class.getResource("sprites/bg.gif"));
		title = tools.getImage(Game.class.getResource("sprites/title.gif"));
		store = tools.getImage(Game.class.getResource("sprites/shop.jpg"));
		image = tools.getImage(Game.class.getResource("sprites/crosshair.gif")); // crosshair image
		Point p = new Point (0,0); // cursor hotspot
		setCursor(tools.createCustomCursor(image,p,"crosshair")); // use the crosshair as the cursor
		
		// Setup what happens in the JFrame
		setBounds(0,0,800,600);
		panel.add(this);
		
		// Repaint events are ignored because gameLoop draws every frame itself.
		setIgnoreRepaint(true);
		container.pack();
		container.setResizable(false);
		// The frame must be visible before createBufferStrategy below, since the canvas has to be
		// displayable by then.
		container.setVisible(true);
		
		// capture the window closing action and allow the program to properly die
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				System.exit(0); // exit the program
			}
		});
		
		// setup key input handler and make the handler the focus
		addKeyListener(new KeyInputHandler());
		requestFocus();
		
		//add mouse listener
		addMouseListener(new Game.MouseInputHandler());
		
		// buffer the program and change screens
		createBufferStrategy(2);
		// gameLoop below does not return while gameRunning is true, so new Game() in main runs the
		// whole game.
		strategy = getBufferStrategy();
		
		// Entities are kept in the initEntities function
		initEntities();
	
		// begin the game 
		gameLoop();
	}
	
	//sound functions
	static Thread soundThread;

	/**
	 * Plays soundFile on a new thread, looping it if loopSound is set at the call.
	 */
	public static synchronized void startSound() 
	{
		// the file and the loop flag are taken now, before the caller changes them
		final String file = soundFile;
		final boolean loop = loopSound;
		soundThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					// clip is replaced on every call, so stopSound reaches only the most recent
					// clip. Each clip closes itself when it stops, which frees its line.
					clip = AudioSystem.getClip();
					clip.addLineListener(new LineListener()
					{
						public void update(LineEvent event)
						{
							if (event.getType() == LineEvent.Type.STOP)
								event.getLine().close();
						}
					});
					AudioInputStream inputStream = 
							AudioSystem.getAudioInputStream(new File(file));
					clip.open(inputStream);
					inputStream.close();
					
					if (loop)
						clip.loop(Clip.LOOP_CONTINUOUSLY);
					clip.start();
				}
				catch (Exception ex)
				{
					System.err.println(ex.getMessage());
				}
			}
		});
		soundThread.start();
	}

	public static synchronized void stopSound() 
	{
		 //stop the clip in self
		soundThread.stop();
		clip.stop();
	}

	public static void playThisSound (String soundNeeded)
	{
		soundFile = soundNeeded;
		startSound();
		
	}
	
	private void showTitle() 
	{  // draw the title screen
		// This draws into the back buffer only. The caller has to call strategy.show() to make it
		// visible.
		Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
		g.drawImage(title, 0, 0, this);
		g.setFont(f);
		g.setColor(Color.white);
		g.drawString("Version 1.0", 500, 590); // draw the string that is the version number
		g.drawString("Created by Alex M, Jordan P, and Casey R", 500, 570); // draw the credits
		if (wonGame) 
		{ // drawing the string saying you won
			g.drawString("CONGRATULATIONS! You have defeated the zombie hordes!", 200, 450);
			g.drawString("Press space to play again with all your old weapons!", 205, 470);
		}
		g.dispose();
	}
	
	private void showStore() 
	{ // drawing the shop here
		Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
		g.drawImage(store, 0, 0, this);
		g.setFont(f);
			g.setColor(Color.white);
			g.drawString("Cash = $" + (int) money, 650, 20); // how much money you have
			g.setColor(Color.red);
			
			
			g.drawString("Buy stuff:", 445, 370);

			if (!magnum) // if you don't have a magnum
				g.drawString("(2) Magnum: $70", 445, 390); // price
			else
				g.drawString("(2) SOLD OUT", 445, 390); // don't let 'em buy it
			
			if (!m16)
				g.drawString("(3) Machine Gun: $400", 445, 410);
			else
				g.drawString("(3) SOLD OUT", 445, 410);
			
			 if(!gauge) {
				g.drawString("(4) Shotgun: $300", 445, 430);
			} else {
				g.drawString("(4) SOLD OUT", 445, 430);
			}
			
			if (barHealth < 50)
				g.drawString("(6)Repair Barrier: $150 [Health: " + (int) ((barHealth / 50.0) * 100) + "%]", 445, 468);
			else
				g.drawString("Your barrier is in good health", 445, 468);
			g.drawString("Congratulations, you've survived the", 445, 90);
			g.drawString("night. You can now perform two actions", 445, 110);
			g.drawString("before the zombies come again. Press", 445, 130);
			g.drawString("the number key corresponding with the", 445, 150);
			g.drawString("item you wish to purchase in order to ", 445, 170);
			g.drawString("obtain it.", 445, 190);

			if (noCash) // you don't have enough?
			{
				g.setColor(Color.blue);
				g.drawString("NOT ENOUGH CASH", 445, 250);
			}
			g.dispose();

		
	}
	
	// all initialization of entity objects are done here
	// initial position of the ship shows up here
	private void initEntities() 
	{
		// No zombies spawn until startGame clears this.
		haltFlow = true;
		ship = new ShipEntity(this, "sprites/player.gif", 370, 570);
		entities.add(ship);
	}
	
	// spawn one zombie of the current level's kind
	private void spawnZombie() 
	{

		if (level == 2)
		{
			// x is 1 to 770, and y -100 starts the zombie above the visible area.
			AlienEntity2 zombie = new AlienEntity2(this, "sprites/zombie.gif", (int) (Math.random() * 770) + 1, -100);
			entities.add(zombie);
		} 
		else if (level == 3) 
		{
			AlienEntity3 zombie = new AlienEntity3(this, "sprites/z2.gif", (int) (Math.random() * 770) + 1, -100);
			entities.add(zombie);
		} 
		else if (level == 4) 
		{
			AlienEntity4 zombie = new AlienEntity4(this, "sprites/z3.gif", (int) (Math.random() * 770) + 1, -100);
			entities.add(zombie);
		} 
		else if (level == 5) 
		{
			AlienEntity5 zombie = new AlienEntity5(this, "sprites/z4.gif", (int) (Math.random() * 770) + 1, -100);
			entities.add(zombie);
		} 
		else if (level == 6) 
		{
			// The level 6 zombie always enters at x 350.
			AlienEntity6 zombie = new AlienEntity6(this, "sprites/gage.gif", 350, -100);
			entities.add(zombie);
		}
		else 
		{
			// Level 1 and levels above 6 use the level 2 zombie.
			AlienEntity2 zombie = new AlienEntity2(this, "sprites/zombie.gif", (int) (Math.random() * 770) + 1, -100);
			entities.add(zombie);
		}
	}
	
	/**
	 * request that the game logic be updated
	 */
	public void updateLogic() 
	{
		logicRequiredThisLoop = true;
	}
	
	// no explosions are spawned
	public void spawnExpl() 
	{
	}
	
	public void resetValues()
	{
		level = 1;
		// loops 1 sends the next waiting period to the title screen and makes the next round last
		// levelTime[1].
		loops = 1;
		gauge = false;
		m16 = false;
		magnum = false;
		plasma = false;
		wpn = 0;
		// Cash is not kept after a death.
		money = 0;
		killCount = 0;
		shotCount = 0;
		// The boss comes again on the next boss night.
		spawnBoss = false;
	}
	
	/**
	 * remove an entity from the game. The entity removed will no longer move or be drawn.
	 * entity = the entity that should be removed
	 */
	public void removeEntity(Entity entity) {
		removeEntities.add(entity);
	}
	
	// game over text
	public void notifyDeath() {
		haltFlow = true;
		loops = 1;
		shotCount = 0;
		killCount = 0;
		message = "GAME OVER! ALL YOUR BASE ARE A SPLODE!";
		resetValues();
		waitingForKeyPress = true;
	}
	
	// back to the first level
	public void resetGame() 
	{
		level = 1;
	}
	
	
	// Display winning text
	public void notifyWin() {
		haltFlow = true;
		// A loops value above 1 makes the next waiting period show the shop.
		loops += 1;
		message = "YOU HAVE WIN!";
		checkTime = (int) System.currentTimeMillis();
		waitingForKeyPress = true;
	}
	
	// kill zombie function
	public void killZombie()
	{
		killCount++;
	}
	
	// counts a shot
	public void shootGun()
	{
		shotCount++;
	}
	
	/*kaching function... you earn money whenever you kill zombies
	 * between 1 and 11 per kill
	*/
	public void addCash()
	{
		// Adds 1 up to just under 11, fractional. Displays truncate it with (int).
		money += Math.random() * 10 + 1;
	}
	
	// accuracy is how many zombies you hit per shot made, as a percentage
	public double calculateAccuracy()
	{
		if (killCount > 0 && shotCount > 0)
		{
			// Example: 9 kills over 12 shots gives 75.0.
			return (killCount / shotCount) * 100;
		}
		else
		{
			return 0;
		}
	}
	public String calculateAccuracyLetter()
	{
		// grade the accuracy percentage
		if (killCount > 0 && shotCount > 0)
		{
			// The thresholds are strict, so exactly 85% grades B and 75% grades B.
			if ((killCount / shotCount) * 100 > 85)
			{
				return "A";
			}
			else if ((killCount / shotCount) * 100 > 71)
			{
				return "B";
			}
			else if ((killCount / shotCount) * 100 > 66)
			{
				return "C";
			}
			else if ((killCount / shotCount) * 100 > 49)
			{
				return "D";
			}
			else
			{
				return"E";
			}
		}
		else
		{
			return "";
		}
	}
	
	// function for when you kill an alien
	public void notifyAlienKilled() 
	{
		alienCount--;
		// Each kill also adds a shot to shotCount.
		shootGun();
		killCount++;
		addCash();
	}
	
	// fire the current weapon if its firing interval has passed
	public void tryToFire() 
	{
		
		// Intervals are in milliseconds. A wpn outside 0 to 5 keeps the previous interval.
		switch (wpn) {
			case 0:
				firingInterval = firingIntervalPistol;
				break;
			case 1:
				firingInterval = firingIntervalMagnum;
				break;
			case 2:
				firingInterval = firingIntervalM16;
				break;
			case 3:
				firingInterval = firingInterval12Gauge;
				break;
				
			case 4:
				firingInterval = firingIntervalRocket;
				break;
			case 5:
				firingInterval = firingIntervalPlasma;
				break;
		}
		
		// check that we have waiting long enough to fire
		if (System.currentTimeMillis() - lastFire < firingInterval) 
		{
			return;
		}
		
		// if we waited long enough, create the shot entity, and record the time.
		lastFire = System.currentTimeMillis();
		
		// A negative dy sends the shot up. The machine gun adds 0 to 4 to each speed component.
		if (wpn == 2)
		{
			// bullets are created here
			ShotEntity shot = new ShotEntity(this, "sprites/shot.gif", ship.getX() + 15, ship.getY(), -yBulletSpeed + (int) (Math.random() * 5), xBulletSpeed + (int) (Math.random() * 5));
			entities.add(shot);
			playThisSound("sounds/shoot.wav");
		} 
		else if (wpn == 3) 
		{
			//Shotgun stuff
			for (int i = 0; i < 6; i++)
			{
				// shotgun shots are created here
				ShotEntity shot = new ShotEntity(this, "sprites/shot.gif", ship.getX() + 15, ship.getY(), -yBulletSpeed + (int) (Math.random() * 50) - (int) (Math.random() * 50), xBulletSpeed + (int) (Math.random() * 90 - Math.random() * 90));
				// Each of the six pellets gets a vertical offset of -49 to 49 and a horizontal
				// offset of -89 to 89.
				entities.add(shot);	
			}
			playThisSound("sounds/shoot.wav");
		} 
		else if (wpn == 1) 
		{ // magnum
			// Two shots with the same start and velocity.
			for (int i = 0; i < 2; i++) 
			{
				ShotEntity shot = new ShotEntity(this, "sprites/shot.gif", ship.getX() + 15, ship.getY(), -yBulletSpeed, xBulletSpeed);
				entities.add(shot);
			}
			playThisSound("sounds/shoot.wav");
		} 
		else if (wpn == 0) 
		{ // pistol
			ShotEntity shot = new ShotEntity(this, "sprites/shot.gif", ship.getX() + 15, ship.getY(), -yBulletSpeed, xBulletSpeed);
			entities.add(shot);
			playThisSound("sounds/shoot.wav");
		}
		
	}
	 
	// program's MAIN loop. The game basically runs off of here
	public void gameLoop()
	{
		playThisSound("sounds/song.wav");
		loopSound = false; // Music for the game
		
		long lastLoopTime = System.currentTimeMillis();
		
		// program loop as long as game is running
		while (gameRunning) 
		{
			// calculate tick count based on time difference between loops
			long delta = System.currentTimeMillis() - lastLoopTime + 5;
			// delta adds 5 ms to the measured gap, so after a 3 ms frame the entities move as if 8
			// ms had passed.
			lastLoopTime = System.currentTimeMillis();
		    
			// lastPlay starts at 0, so this fires on the first pass. That raises level to 2 and
			// loops to 1 and leads to the title screen. The clock stands while the title or shop is
			// shown, and startGame restarts it.
			if (screen == 1 && System.currentTimeMillis() - lastPlay > levelTime[loops]) 
			{
				lastPlay = System.currentTimeMillis();
				level++;
				System.out.println(level);
				notifyWin();
			}
			
			if (screen == 1) 
			{
				// Cleared only on the play screen, so the shop's cash warning stays up for the
				// whole visit.
				noCash = false;
				Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
				g.drawImage(pic, 0, 0, this);
				
				// print barHealth
				if (barHealth>25)
				{
					g.setColor(Color.green);
				} 
				else if (barHealth>12)
				{
					g.setColor(Color.yellow);
				} 
				else if (barHealth>0)
				{
					g.setColor(Color.red);
				}
				
				g.setFont(f);
				// 1.95 px per health point. A full 50 draws a 97 px bar.
				g.fillRect(648, 8, (int) (barHealth*1.95), 14);
				g.setColor(Color.black);
				g.drawRect(648, 8, (int) (barHealth*1.95), 14);
				g.drawString("Health: " + (int) ((barHealth / 50.0) * 100) + "%", 650, 20);
				g.setColor(Color.white);
				g.drawString("Kills = " + (int) killCount, 650, 40);
				g.drawString("Accuracy = " + calculateAccuracyLetter(), 650, 60);
				
				g.drawString("Cash = $" + (int) money, 650, 80);
				switch(wpn) 
				{
					case 0: weap = "Pistol"; break;
					case 1: weap = "Magnum"; break;
					case 2: weap = "Machine Gun"; break;
					case 3: weap = "Shotgun"; break;
				}
				g.drawString("Weapon: " + weap, 650, 100);

				// The banner blinks because it is drawn only on even-millisecond passes.
				if (System.currentTimeMillis() % 2 == 0 && level == 6) 
				{
					g.setColor(Color.red);
					g.drawString("ZOMBIE HORSE GAGE", 280, 100);
				}
			
				// cycle round asking each entity to move itself
				if (!waitingForKeyPress) 
				{
					// While waiting, entities are still drawn but do not move.
					for (int i = 0; i < entities.size(); i++) 
					{
						Entity entity = (Entity) entities.get(i);
						entity.move(delta);
					}
				}
				
				// cycle round drawing all the entities we have in the game
				for (int i = 0; i < entities.size(); i++) 
				{
					Entity entity = (Entity) entities.get(i);
					entity.draw(g);
				}
				
				// spawn zombies
				if (!haltFlow && System.currentTimeMillis() - lastSpawn > (int) (Math.random() * 3000) + 1500) 
				{
					// The 1500 to 4499 ms threshold above is re-rolled on every pass, so the
					// actual wait tends toward its short end.
					lastSpawn = System.currentTimeMillis(); 
					if (level == 4) {
						for (int i = 0; i < 2; i++) 
						{
							spawnZombie();
						}
					} 
					else if (level == 5)
					{
						for (int i = 0; i < 1; i++) 
						{
							spawnZombie();
							
						}
					} 
					else if (level == 6) 
					{
						// spawnBoss keeps level 6 to a single spawn.
						if (!spawnBoss) 
						{
							spawnZombie();
							spawnBoss = true;
						}
					} 
					else 
					{
						// 1 to loops zombies. The bound is re-rolled on every check of the
						// condition.
						for (int i = 0; i < (int) (Math.random() * loops) + 1; i++) 
						{
							spawnZombie();
						}
					}
				}
				
				// brute force collisions, compare every entity against every other entity. If any of them collide notify both entities collided
				for (int i = 0; i < entities.size(); i++) 
				{
					// Every ordered pair is checked, so an entity already marked for removal (a spent
					// shot, a dead zombie) is passed over: a shot hits and a zombie dies only once.
					for (int p = 0; p < entities.size(); p++) 
					{
						Entity me = (Entity) entities.get(i);
						Entity other = (Entity) entities.get(p);
						if (!removeEntities.contains(me) && !removeEntities.contains(other) && me.collidesWith(other)) 
						{
							me.collidedWith(other);
							other.collidedWith(me);
						}
					}
				}
				// This is checked before pending removals, so it sees this pass's damage.
				if (barHealth <= 0)
					notifyDeath();
				
				// remove any entity that has been marked for clear up
				entities.removeAll(removeEntities);
				removeEntities.clear();
				
				// if a game event has indicated that game logic should be resolved, cycle round every entity requesting that
				if (logicRequiredThisLoop) 
				{
					for (int i = 0; i < entities.size(); i++) 
					{
						Entity entity = (Entity) entities.get(i);
						entity.doLogic();
					}
					logicRequiredThisLoop = false;
				}
				
				// if we're waiting for a key press, switch to the title or the shop screen
				if (waitingForKeyPress) 
				{
					haltFlow = true;
					// With loops 0, play continues on screen 1.
					if (loops == 1)
					{
						screen = 2; 
					}
					else if (loops > 1)
					{
						screen = 3;
					}
				}
			
				// finally, we've completed drawing so clear up the graphics and flip the buffer over
					g.dispose();
					// The ship's input is applied after the flip, so it takes effect on the next
					// pass's move.
					strategy.show();
			
				// resolve the movement of the ship. First assume the ship isn't moving. If either cursor key is pressed then update the movement appropriately
					ship.setHorizontalMovement(0);
			
					// Holding both keys, or neither, leaves the ship at speed 0.
					if ((leftPressed) && (!rightPressed)) 
					{
						ship.setHorizontalMovement(-moveSpeed);
					} 
					else if ((rightPressed) && (!leftPressed)) 
					{
						ship.setHorizontalMovement(moveSpeed);
					}
				
					if (firePressed) 
					{
						tryToFire();
					}
			} 
			else if (screen == 2) 
			{
				showTitle();
				Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
				g.dispose();
				strategy.show();
				// The barrier is refilled to 50 on every title pass.
				barHealth = 50;
			} 
			else if (screen == 3) 
			{
				showStore();
				Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
				g.dispose();
				strategy.show();
			} 
			else 
			{
				screen = 2;
			}	
			
			// short pause between frames
			try 
			{ 
				// The 1 ms pause keeps the loop from spinning without a break, and interrupts are
				// ignored.
				Thread.sleep(1);
			} catch (Exception e) {}
		}
	}
	
	//start a new game. Resets all the entities, and will reset any game statistics that were being tracked
	private void startGame() {
		// Clears leftover zombies and shots. Key flags are reset so a key held across screens does
		// not move the ship.
		entities.clear();
		initEntities();
		haltFlow = false;
		lastPlay = System.currentTimeMillis();
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
	}
	
	// inner class for keyboard stuff
	private class KeyInputHandler extends KeyAdapter 
	{
		/**
		 * It starts at 1, so the first typed key starts the game. After that it is 0, so each
		 * later waiting period needs two typed keys, and shop keys count toward them.
		 */
		private int pressCount = 1; // counts typed keys while waiting to start
		// if it has been pressed, notify the game loop
		public void keyPressed(KeyEvent e)
		{
			// if waiting for keypress to start game
			if (waitingForKeyPress && e.getKeyCode() != KeyEvent.VK_1 && e.getKeyCode() != KeyEvent.VK_2) 
			{
				// While waiting, only 1 to 6, A and D get past this check.
				if (e.getKeyCode() != KeyEvent.VK_3 && e.getKeyCode() != KeyEvent.VK_4 && e.getKeyCode() != KeyEvent.VK_5 &&
				e.getKeyCode() != KeyEvent.VK_6)
				{
					if (e.getKeyCode() != KeyEvent.VK_A && e.getKeyCode() != KeyEvent.VK_D) 
					{
						return;
					}
				}
			}
			
			// respond to move left, right or fire
			if (e.getKeyCode() == KeyEvent.VK_A) 
			{
				leftPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_D) 
			{
				rightPressed = true;
			}
		
			// if shop is open				
			if (screen == 3) 
			{
				// if you try to buy something with not enough money, it shows text and won't let you
				if (e.getKeyCode() == KeyEvent.VK_1) 
				{
						wpn = 0;
				}
				if (e.getKeyCode() == KeyEvent.VK_2) 
				{
					if (!magnum && money >= 70) 
					{ // buy magnum
						money -= 70;
						magnum = true;
						wpn = 1;
						
					} 	
					else if (!magnum && money < 70)
					{
						noCash = true;
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_3) 
				{ // buy m16
					if (!m16 && money >= 400)
					{
						money -= 400;
						m16 = true;
						wpn = 2;
					} 
					else if (!m16 && money < 400)
					{
						noCash = true;
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_4)
				{ //Buy gauge
					if (!gauge && money >= 300) 
					{
						money -= 300;
						gauge = true;
						wpn = 3;
					} 
					else if(!gauge && money < 300) 
					{
						noCash = true;
					}
				}
				
				if (e.getKeyCode() == KeyEvent.VK_6) 
				{ // Repair barrier
					// Adds 20 and then caps at 50, so 45 becomes 50.
					if(barHealth < 50 && money >= 150)
					{
						barHealth += 20;
						money -= 150;
					}
					else if (barHealth < 50 && money < 150)
					{
						noCash = true;
					}
					
					if (barHealth > 50)
					{
						barHealth = 50;
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_0) 
				{ // plasma, not listed in the shop
					if (!plasma && money >= 2500) 
					{
						money -= 1;
						plasma = true;
					} 
					wpn = 5;
					
				}
				
			}
			if (screen == 1) 
			{ // switching between owned weapons
				if (e.getKeyCode() == KeyEvent.VK_1)
				{
					wpn = 0;
				}
				if (e.getKeyCode() == KeyEvent.VK_2 && magnum)
				{
					wpn = 1;
				}
				if (e.getKeyCode() == KeyEvent.VK_3 && m16) 
				{
					wpn = 2;
				}
				if (e.getKeyCode() == KeyEvent.VK_4 && gauge) 
				{
					wpn = 3;
				}
				
				if (e.getKeyCode() == KeyEvent.VK_0 && plasma)
				{
					wpn = 5;
				}
			}
		}
		
		// stop key pressing
		public void keyReleased(KeyEvent e) 
		{
			// if waiting for keypress to start game do nothing
			if (waitingForKeyPress) 
			{
				// Releases while waiting are ignored. startGame clears the flags instead.
				return;
			}
			if (e.getKeyCode() == KeyEvent.VK_A) 
			{
				leftPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_D) 
			{
				rightPressed = false;
			}
		}
		
		// a typed key starts the game while waiting; the escape key exits the application
		public void keyTyped(KeyEvent e)
		{	
			if (waitingForKeyPress) 
			{
				// The first typed key switches to play, and pressCount 0 arms the two-key rule.
				if (pressCount == 1) 
				{
					// start game when key press
					waitingForKeyPress = false;
					startGame();
					pressCount = 0;
					screen = 1;
				} 
				else 
				{
					pressCount++;
				}
			}
			if (e.getKeyChar() == 27) 
			{ // esckey
				System.exit(0);
			}
		}
	}
	private class MouseInputHandler extends MouseAdapter
	{
		// aim the shots at the clicked point and start firing
		public void mousePressed(MouseEvent e)
		{
			mouseX = e.getX();
			mouseY = e.getY();
			double xAxis = mouseX-ship.getX();	//head
			double yAxis = mouseY-ship.getY();	//altitude
			if (xAxis==0) {	//no incline, straight up
				angle = Math.PI / 2;
			}
			else
			{ //trig
				// Using absolute offsets makes both speed components non-negative. Since dy is
				// passed negated, shots always go upward, and the x sign is set below.
				angle = Math.atan2(Math.abs(yAxis), Math.abs(xAxis));
			}
			bulletSpeed = 500;
			// Example: a click 100 px right and 100 px above gives an angle of π/4 and both
			// components about 353.6.
			xBulletSpeed = Math.abs(bulletSpeed * Math.cos(angle));
			yBulletSpeed = Math.abs(bulletSpeed * Math.sin(angle));
			
			// A click left of the ship reverses the horizontal direction.
			if (mouseX < ship.getX())
			{
				xBulletSpeed*=-1;
			}
			firePressed = true;
		}
		public void mouseClicked(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mouseReleased (MouseEvent e)
		{
			firePressed = false;
		}
		
	}
	
	/**
	 * @param args not used
	 */
	public static void main(String[] args) 
	{
		new Game();
	}
}
