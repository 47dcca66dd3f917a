/**
 * The janitor at the bottom of the window. Game moves him only through setHorizontalMovement.
 */
public class ShipEntity extends Entity {
	
	public ShipEntity(Game game, String ref, int x, int y) {
		super(ref, x, y);
	}
	
	public void move(long delta) {
		// He moves first and is clamped after, so a step past either edge ends exactly at 0 or at
		// 800 minus the sprite width, which is 770 for a 30 px sprite.
		super.move(delta);
		// keep him inside the 800 px window
		x = Math.max(0, Math.min(x, 800 - sprite.getWidth(null)));
	}
	
	// nothing happens when something touches him
	public void collidedWith(Entity other) {
	}
}
