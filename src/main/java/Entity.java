/*
 * Keeps a sprite at a fractional position with a speed in pixels a second. move advances it by the
 * elapsed milliseconds, draw paints it at the truncated position, and collidesWith tests the two
 * sprites' bounding boxes, leaving collidedWith for each subclass to answer.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * The base of everything that moves in the game: a picture at a position, with a speed in
 * pixels a second.
 */
public abstract class Entity {
	
	/**
	 * Position and speed are doubles so that small steps add up over many frames; getX and getY
	 * truncate, so an x of 2.9 reads as 2.
	 */
	protected double x;
	protected double y;
	protected double dx;
	protected double dy;
	// the picture, loaded from the classpath like Game's own
	protected Image sprite;
	
	public Entity(String ref, int x, int y) {
		// ImageIcon waits until the picture is loaded, so its size is known for collisions.
		this.sprite = new ImageIcon(Entity.class.getResource(ref)).getImage();
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Move by the speed over delta milliseconds.
	 */
	public void move(long delta) {
		// delta times dx is worked in double before the division, so 16 ms at 300 px a second adds
		// 4.8, not 4.
		x += (delta * dx) / 1000;
		y += (delta * dy) / 1000;
	}
	
	public void setHorizontalMovement(double dx) {
		this.dx = dx;
	}
	
	// stop moving
	public void haltEntity() {
		dx = 0;
		dy = 0;
	}
	
	public int getX() {
		return (int) x;
	}
	
	public int getY() {
		return (int) y;
	}
	
	public void draw(Graphics g) {
		g.drawImage(sprite, (int) x, (int) y, null);
	}
	
	//Game Logic
	public void doLogic() {
	}
	
	// whether the two pictures overlap
	public boolean collidesWith(Entity other) {
		// Each box is the sprite's size at the truncated position; boxes that only share an edge
		// do not intersect.
		Rectangle me = new Rectangle((int) x, (int) y, sprite.getWidth(null), sprite.getHeight(null));
		Rectangle him = new Rectangle((int) other.x, (int) other.y, other.sprite.getWidth(null), other.sprite.getHeight(null));
		return me.intersects(him);
	}
	
	/**
	 * Notification that this entity has collided with another.
	 * other = the entity it collided with
	 */
	public abstract void collidedWith(Entity other);
}
