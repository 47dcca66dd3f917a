/**
 * A shot takes its vertical speed before its horizontal one, both in pixels a second, and moves by
 * the Entity rule. Each move checks only the vertical position, so a shot leaving by a side stays
 * in the game until it passes -10 or 810. Hitting one of the five zombie kinds asks the game to
 * remove it, and touching anything else, such as the janitor, leaves it flying.
 */
public class ShotEntity extends Entity
{
	private Game game; 
//	The parent game in which the shot exists
	
	/**
	 * Constructor for our shot entity
	 * 
	 * game = the game the shot has been created in
	 * sprite = the sprite which represents this shot
	 * x,y = initial location of shot
	 */
	public ShotEntity(Game game, String sprite, int x, int y, double dy, double dx)
	{
		super(sprite,x,y);
		
		this.game = game;
		// Vertical speed is taken before horizontal.
		this.dy =dy;
		this.dx =dx;
	}
	
	/**
	 * Request that the shot moves itself based on a certain amount of time passing
	 * or delta = The amount of time that has passed in milliseconds.
	 */
	public void move(long delta)
	{
		super.move(delta);
		//if the shot has gone off the screen, it missed: count it and remove it from the game
		if ((y < -10) || (y > 810))
		{
			game.shootGun();
			game.removeEntity(this);
		}
	}
	
	/**
	 * Notification that this shot has collided with another entity.
	 * or other = The other entity
	 */
	public void collidedWith(Entity other)
	{
		//if there is a collision with a zombie, the shot is spent: Game passes over it until it is removed
		if ((other instanceof AlienEntity2) || (other instanceof AlienEntity3) || (other instanceof AlienEntity4) || (other instanceof AlienEntity5) || (other instanceof AlienEntity6))
		{
			game.removeEntity(this);
		}
	}
}
