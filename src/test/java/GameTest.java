/*
 * Drives the whole game end to end. Each test starts Game.main afresh, waits for its frame and
 * title screen, then steers it with synthetic key and mouse events sent through the Swing event
 * thread. It checks the outcome through the game's private fields, read and written by reflection,
 * through its entity list, and through pixels captured from the screen. Waits poll a condition
 * instead of sleeping a fixed time, since the game loop runs on its own thread. After each test
 * the loop is stopped, the frame disposed and the song's clip closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.Clip;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the real game as main starts it, on a background thread under Xvfb, with key and mouse
 * events dispatched to its canvas. State that no public call shows is read by reflection.
 */
public class GameTest {
	private Thread thread;
	private JFrame frame;
	private Game game;
	/**
	 * The clip found playing at start, kept so stopGame can close it even after Game.clip has
	 * moved on to a shot sound.
	 */
	private Clip song;

	@BeforeEach
	public void startGame() throws Exception {
		// Cleared so that the wait below sees this game's clip and not one left by an earlier
		// test.
		Game.clip = null;
		// each game starts as the program does, with the song set to loop
		Field loopSound = Game.class.getDeclaredField("loopSound");
		loopSound.setAccessible(true);
		loopSound.set(null, true);
		thread = new Thread(() -> Game.main(new String[0]));
		// A daemon thread cannot keep the JVM alive if a game loop fails to stop.
		thread.setDaemon(true);
		thread.start();
		await(() -> (frame = showingFrame()) != null);
		// The canvas is the frame's only content component, which showingFrame already required.
		game = (Game) frame.getContentPane().getComponent(0);
		// screen is a byte field, so the comparison needs a boxed Byte: equals with the int 2
		// would never be true.
		await(() -> get(game, "screen").equals((byte) 2));
		await(() -> (song = Game.clip) != null);
	}

	@AfterEach
	public void stopGame() throws Exception {
		set(game, "gameRunning", false);
		// Clearing gameRunning lets main's loop end; the join waits up to five seconds for that
		// before the frame is disposed on the event thread.
		thread.join(5000);
		SwingUtilities.invokeAndWait(frame::dispose);
		song.close();
	}

	@Test
	public void startShowsTheTitleAndPlaysTheSong() throws Exception {
		assertEquals("Hell's Janitor: Zombiepocalypse", frame.getTitle());
		assertEquals(new Dimension(800, 600), game.getSize());
		assertEquals("crosshair", game.getCursor().getName());
		// song.wav lasts two seconds, shoot.wav a tenth of one
		await(() -> Game.clip != null && Game.clip.getMicrosecondLength() == 2000000 && Game.clip.getFramePosition() > 0);
		// and loops
		await(() -> Game.clip.getLongFramePosition() > Game.clip.getFrameLength());
		// the credits and version, in white
		await(() -> shows(Color.white, 500, 555, 300, 40));
	}

	@Test
	public void aTypedKeyStartsANightWithTheStartingCash() throws Exception {
		startNight();
		Entity janitor = all(ShipEntity.class).get(0);
		assertEquals(370, janitor.getX());
		assertEquals(570, janitor.getY());
		double cash = (Double) get(game, "money");
		assertTrue(cash >= 251 && cash <= 300, "starting cash " + cash);
		// the full green barrier bar, and the white lines of the HUD
		await(() -> shows(Color.green, 648, 8, 98, 14) && shows(Color.white, 650, 25, 140, 80));
		assertEquals("Pistol", get(game, "weap"));
	}

	@Test
	public void aAndDMoveTheJanitorInsideTheWindow() throws Exception {
		startNight();
		Entity janitor = all(ShipEntity.class).get(0);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_D);
		await(() -> janitor.getX() > 370);
		// With D still held, pressing A must cancel the movement rather than reverse it.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A);
		await(() -> janitor.dx == 0);
		int x = janitor.getX();
		Thread.sleep(300);
		assertEquals(x, janitor.getX());
		// Releasing D leaves A alone, which walks him to the left edge; the sleep checks that he
		// stays there.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_D);
		await(() -> janitor.getX() == 0);
		Thread.sleep(300);
		assertEquals(0, janitor.getX());
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_D);
		await(() -> janitor.getX() == 770);
		Thread.sleep(300);
		assertEquals(770, janitor.getX());
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_D);
		await(() -> janitor.dx == 0);
	}

	@Test
	public void theMouseFiresEachWeaponAtItsIntervalWhileHeld() throws Exception {
		startNight();
		set(game, "haltFlow", true);
		// held down, the pistol fires every 405 ms; released, it stops
		List<Long> fired = new ArrayList<>();
		// The first entry is the time of the last shot before the press, so after a one-second
		// hold the list holds it plus three shots, at about 0, 405 and 810 ms.
		fired.add((Long) get(game, "lastFire"));
		mouse(MouseEvent.MOUSE_PRESSED, 670, 270);
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			long last = (Long) get(game, "lastFire");
			if (fired.get(fired.size() - 1) != last)
				fired.add(last);
		}
		mouse(MouseEvent.MOUSE_RELEASED, 670, 270);
		assertEquals(4, fired.size(), fired.toString());
		// Gaps are checked from the second shot on, since the first gap runs from the stale
		// starting value.
		for (int i = 2; i < fired.size(); i++)
			assertTrue(fired.get(i) - fired.get(i - 1) >= 405 && fired.get(i) - fired.get(i - 1) < 500, fired.toString());
		long last = (Long) get(game, "lastFire");
		Thread.sleep(600);
		assertEquals(last, (Long) get(game, "lastFire"));

		// aimed 45 degrees up to the right
		double vx = 500 * Math.cos(Math.PI / 4);
		double vy = 500 * Math.sin(Math.PI / 4);
		// Every volley fires at the same point: weapon 0 must fly exactly along the aim, and the
		// others within the spreads checked below.
		for (ShotEntity shot : volley(0, 1)) {
			assertEquals(-vy, shot.dy);
			assertEquals(vx, shot.dx);
		}
		assertEquals(2, volley(1, 2).size());
		for (ShotEntity shot : volley(2, 1)) {
			assertTrue(shot.dy >= -vy && shot.dy <= -vy + 4 && shot.dx >= vx && shot.dx <= vx + 4);
		}
		for (ShotEntity shot : volley(3, 6)) {
			assertTrue(shot.dy >= -vy - 49 && shot.dy <= -vy + 49 && shot.dx >= vx - 90 && shot.dx <= vx + 90);
		}
		// a shot's sound gives its line back when it ends
		await(() -> !Game.clip.isOpen());
	}

	@Test
	public void eachLevelSendsItsOwnZombies() throws Exception {
		startNight();
		// the first night is level 2
		assertEquals(2, get(game, "level"));
		await(() -> !all(AlienEntity2.class).isEmpty());
		AlienEntity2 walker = all(AlienEntity2.class).get(0);
		int y = walker.getY();
		await(() -> walker.getY() > y);
		set(game, "level", 3);
		await(() -> !all(AlienEntity3.class).isEmpty());
		set(game, "level", 4);
		// two at a time, side by side in height
		await(() -> all(AlienEntity4.class).size() == 2);
		assertEquals(all(AlienEntity4.class).get(0).y, all(AlienEntity4.class).get(1).y);
		set(game, "level", 5);
		await(() -> !all(AlienEntity5.class).isEmpty());
		set(game, "level", 6);
		await(() -> !all(AlienEntity6.class).isEmpty());
		// the red banner, drawn on every other pass
		await(() -> shows(Color.red, 280, 86, 170, 16));
		// Five seconds later there is still exactly one of the level 6 kind, so it is sent only
		// once.
		Thread.sleep(5000);
		assertEquals(1, all(AlienEntity6.class).size());
	}

	@Test
	public void aShotTakesOneToFiveHealthAndAKillCountsOnceAndPays() throws Exception {
		startNight();
		// fired at once, before any zombie is in the window, the shot leaves the top: a miss
		click(385, 0);
		// The cast unboxes the Float for a numeric test, while assertEquals below compares boxed
		// Floats, so its expected value must be the float literal 0f.
		await(() -> (Float) get(game, "shotCount") == 1);
		assertEquals(0f, get(game, "killCount"));

		await(() -> all(AlienEntity2.class).stream().anyMatch(z -> z.getY() > 50));
		// Only a zombie below y 50 is chosen, one already well down the window.
		AlienEntity2 zombie = all(AlienEntity2.class).stream().filter(z -> z.getY() > 50).findFirst().get();
		double cash = (Double) get(game, "money");
		List<Integer> losses = new ArrayList<>();
		int health = (Integer) get(zombie, "health");
		long end = System.currentTimeMillis() + 30000;
		while (all(AlienEntity2.class).contains(zombie)) {
			assertTrue(System.currentTimeMillis() < end, "the zombie still stands");
			// The lead of 30/500 times the distance is how far a target moving 30 px a second
			// drifts while a 500 px a second shot covers that distance: at 400 px, that is 24 px
			// lower.
			aimAt(zombie, 30.0 / 500);
			// Health is polled for 420 ms, just past the 405 ms pistol interval, and each change
			// is recorded as one loss.
			long fire = System.currentTimeMillis() + 420;
			while (System.currentTimeMillis() < fire) {
				int now = (Integer) get(zombie, "health");
				if (now != health)
					losses.add(health - now);
				health = now;
			}
		}
		for (int loss : losses)
			assertTrue(loss >= 1 && loss <= 5, losses.toString());
		assertEquals(1f, get(game, "killCount"));
		double earned = (Double) get(game, "money") - cash;
		assertTrue(earned >= 1 && earned < 11, "earned " + earned);
	}

	@Test
	public void theAccuracyGradeFollowsKillsAgainstShots() {
		assertEquals("", game.calculateAccuracyLetter());
		String grades = "";
		// Each pass sets kills against ten shots, so the grades are taken at 90, 80, 70, 60 and 40
		// percent.
		for (int kills : new int[] {9, 8, 7, 6, 4}) {
			set(game, "killCount", (float) kills);
			set(game, "shotCount", 10f);
			grades += game.calculateAccuracyLetter();
		}
		assertEquals("ABCDE", grades);
	}

	@Test
	public void aZombieAtTheBarrierStopsAndTakesAPointASecond() throws Exception {
		startNight();
		await(() -> !all(AlienEntity2.class).isEmpty());
		set(game, "haltFlow", true);
		AlienEntity2 zombie = all(AlienEntity2.class).get(0);
		await(() -> (Integer) get(game, "barHealth") < 50);
		int y = zombie.getY();
		assertTrue(y >= 500 && y <= 501, "stopped at " + y);
		// Two and a half seconds after the first point was taken, the 49 has lost two more, one a
		// second, leaving 47.
		Thread.sleep(2500);
		assertEquals(47, get(game, "barHealth"));
		assertEquals(y, zombie.getY());
		// the bar turns yellow, then red
		set(game, "barHealth", 20);
		await(() -> shows(Color.yellow, 648, 8, 40, 14));
		set(game, "barHealth", 10);
		await(() -> shows(Color.red, 648, 8, 20, 14));
	}

	@Test
	public void theBarrierAtZeroEndsTheRunAndResetsIt() throws Exception {
		startNight();
		set(game, "level", 6);
		await(() -> game.spawnBoss);
		set(game, "money", 500.0);
		set(game, "magnum", true);
		set(game, "m16", true);
		set(game, "gauge", true);
		set(game, "wpn", (byte) 2);
		set(game, "killCount", 3f);
		set(game, "shotCount", 4f);
		set(game, "barHealth", 1);
		// With barHealth at 1 the run must end on its own and return to screen 2, with everything
		// checked below reset.
		await(() -> get(game, "screen").equals((byte) 2));
		assertEquals(0.0, get(game, "money"));
		assertFalse((Boolean) get(game, "magnum") || (Boolean) get(game, "m16") || (Boolean) get(game, "gauge"));
		assertEquals((byte) 0, get(game, "wpn"));
		assertEquals(0f, get(game, "killCount"));
		assertEquals(0f, get(game, "shotCount"));
		assertEquals(false, game.spawnBoss);
	}

	@Test
	public void theNightEndsInTheShopAndTwoTypedKeysStartTheNext() throws Exception {
		startNight();
		double cash = (Double) get(game, "money");
		endNight();
		// the cash in white, the items in red
		await(() -> shows(Color.white, 650, 5, 140, 20) && shows(Color.red, 445, 375, 200, 100));
		// the clock stands through a long stay in the shop, and starts again with the night
		set(game, "lastPlay", 0L);
		// The sleep gives the game loop time to act on the spent clock, if it would do so while in
		// the shop.
		Thread.sleep(100);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2);
		// The typed '2' that follows the press must neither buy again nor leave the shop: the cash
		// is down by one price of 70 and the screen is still 3.
		type('2');
		assertEquals(cash - 70, get(game, "money"));
		assertEquals(true, get(game, "magnum"));
		assertEquals((byte) 3, get(game, "screen"));
		type(' ');
		await(() -> get(game, "screen").equals((byte) 1));
		await(() -> "Magnum".equals(get(game, "weap")));
		assertEquals(3, get(game, "level"));
	}

	@Test
	public void theShopChargesItsListedPricesOnlyWhenTheCashCovers() throws Exception {
		startNight();
		endNight();
		// Each buy sets the cash and presses a key, so every line is a price test: $69 leaves the
		// magnum unbought and sets noCash, while $70 buys it exactly.
		assertEquals(69.0, buy(KeyEvent.VK_2, 69), 0);
		assertEquals(true, get(game, "noCash"));
		await(() -> shows(Color.blue, 445, 235, 150, 20));
		assertEquals(0.0, buy(KeyEvent.VK_2, 70), 0);
		assertEquals(false, get(game, "noCash"));
		// sold out: not charged again
		assertEquals(100.0, buy(KeyEvent.VK_2, 100), 0);
		assertEquals(399.0, buy(KeyEvent.VK_3, 399), 0);
		assertEquals(true, get(game, "noCash"));
		assertEquals(0.0, buy(KeyEvent.VK_3, 400), 0);
		assertEquals(299.0, buy(KeyEvent.VK_4, 299), 0);
		assertEquals(true, get(game, "noCash"));
		assertEquals(0.0, buy(KeyEvent.VK_4, 300), 0);
		assertEquals(true, (Boolean) get(game, "magnum") && (Boolean) get(game, "m16") && (Boolean) get(game, "gauge"));
		// the repair adds 20, stops at 50, and needs $150
		set(game, "barHealth", 20);
		assertEquals(149.0, buy(KeyEvent.VK_6, 149), 0);
		assertEquals(true, get(game, "noCash"));
		assertEquals(20, get(game, "barHealth"));
		// With $300 the repair costs 150 and lifts 20 to 40; a second repair from 40 stops at 50
		// yet still costs the full 150.
		assertEquals(150.0, buy(KeyEvent.VK_6, 300), 0);
		assertEquals(false, get(game, "noCash"));
		assertEquals(40, get(game, "barHealth"));
		assertEquals(0.0, buy(KeyEvent.VK_6, 150), 0);
		assertEquals(50, get(game, "barHealth"));
	}

	@Test
	public void keysOneToFourSwitchToOwnedWeapons() throws Exception {
		startNight();
		set(game, "magnum", true);
		set(game, "gauge", true);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_4);
		await(() -> "Shotgun".equals(get(game, "weap")));
		// the machine gun is not owned
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_3);
		// Key 4 chose the shotgun as weapon 3; pressing 3 without owning the machine gun leaves
		// wpn unchanged.
		assertEquals((byte) 3, get(game, "wpn"));
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_2);
		await(() -> "Magnum".equals(get(game, "weap")));
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_1);
		await(() -> "Pistol".equals(get(game, "weap")));
	}

	@Test
	public void killingTheBossEndsTheRun() throws Exception {
		startNight();
		set(game, "level", 6);
		await(() -> !all(AlienEntity6.class).isEmpty());
		AlienEntity6 boss = all(AlienEntity6.class).get(0);
		set(boss, "health", 1);
		// Each round aims straight at the boss and waits 420 ms, past a pistol interval, until the
		// run ends on screen 2.
		while (!get(game, "screen").equals((byte) 2)) {
			aimAt(boss, 0);
			Thread.sleep(420);
		}
		assertEquals(1, get(game, "level"));
		assertEquals(false, game.spawnBoss);
	}

	private void startNight() throws Exception {
		type(' ');
		await(() -> get(game, "screen").equals((byte) 1));
	}

	// runs the night's clock out
	private void endNight() throws Exception {
		set(game, "lastPlay", 0L);
		await(() -> get(game, "screen").equals((byte) 3));
	}

	/**
	 * noCash is cleared first so each call shows only its own purchase's outcome; the cash
	 * returned is read after the key has been handled.
	 */
	private double buy(int key, double cash) throws Exception {
		set(game, "noCash", false);
		set(game, "money", cash);
		key(KeyEvent.KEY_PRESSED, key);
		return (Double) get(game, "money");
	}

	// fires one volley of a weapon, with no other shot about, and returns its shots
	private List<ShotEntity> volley(int weapon, int shots) throws Exception {
		// Waiting for an empty field keeps shots from an earlier volley out of the count.
		await(() -> all(ShotEntity.class).isEmpty());
		set(game, "wpn", (byte) weapon);
		click(670, 270);
		await(() -> all(ShotEntity.class).size() == shots);
		// A clip length of 100000 microseconds shows the shot sound has replaced the song, so the
		// volley's sound has started.
		await(() -> Game.clip.getMicrosecondLength() == 100000);
		Thread.sleep(20);
		assertEquals(shots, all(ShotEntity.class).size());
		return all(ShotEntity.class);
	}

	// a click that sends a shot at the middle of the target, leading it by lead times the distance
	private void aimAt(Entity target, double lead) throws Exception {
		Entity janitor = all(ShipEntity.class).get(0);
		// The aim is the sprite's centre moved 15 px left, and integer division halves the width
		// and height.
		double x = target.x + target.sprite.getWidth(null) / 2 - 15;
		double y = target.y + target.sprite.getHeight(null) / 2;
		y += lead * Math.hypot(x - janitor.x, y - janitor.y);
		click((int) x, (int) y);
	}

	// a press held until the weapon fires
	private void click(int x, int y) throws Exception {
		// Holding until lastFire changes means each click returns only after a shot has been
		// fired, whatever the weapon's interval.
		long last = (Long) get(game, "lastFire");
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		await(() -> (Long) get(game, "lastFire") != last);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	private void type(char c) throws Exception {
		// A KEY_TYPED event must carry VK_UNDEFINED as its key code and a real character, or AWT's
		// constructor throws; pressed and released events carry the code alone.
		dispatch(new KeyEvent(game, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}

	private void key(int id, int code) throws Exception {
		dispatch(new KeyEvent(game, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private void mouse(int id, int x, int y) throws Exception {
		dispatch(new MouseEvent(game, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void dispatch(AWTEvent event) throws Exception {
		// invokeAndWait runs the handler on the event thread and returns only after it, so a field
		// read on the next line already sees the result.
		SwingUtilities.invokeAndWait(() -> game.dispatchEvent(event));
	}

	private <T> List<T> all(Class<T> kind) {
		List<T> found = new ArrayList<>();
		// The scan runs over a toArray copy rather than the live list that the game thread keeps
		// changing.
		for (Object entity : ((ArrayList<?>) get(game, "entities")).toArray())
			if (kind.isInstance(entity))
				found.add(kind.cast(entity));
		return found;
	}

	// whether any pixel of the canvas's rectangle is that colour on the screen
	private boolean shows(Color color, int x, int y, int width, int height) {
		// The coordinates are relative to the canvas, so the capture is taken at the canvas's
		// place on screen, and a single exact RGB match is enough.
		Point at = game.getLocationOnScreen();
		BufferedImage image;
		try {
			image = new Robot().createScreenCapture(new Rectangle(at.x + x, at.y + y, width, height));
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++)
				if (image.getRGB(i, j) == color.getRGB())
					return true;
		return false;
	}

	private static JFrame showingFrame() {
		for (Frame frame : Frame.getFrames())
			// the game's frame, once its constructor has added the canvas
			if (frame.isShowing() && ((JFrame) frame).getRootPane() != null && ((JFrame) frame).getContentPane().getComponentCount() == 1)
				return (JFrame) frame;
		return null;
	}

	private static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		// getDeclaredField looks only at the object's own class, so a field must be declared
		// there, not inherited, to be found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	// long enough for a zombie's walk down the window
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(2);
		}
	}
}
