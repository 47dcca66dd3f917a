/**
 * Explosion that drifts with the dy and dx given to its constructor, in that order, moving only
 * through Entity.move; collisions have no effect.
 */
public class ExplEntity extends Entity {
	
	private boolean used = false;
	private Game game;
	
	
	public ExplEntity(Game game, String sprite, int x, int y,double dy, double dx) {
		super(sprite, x, y);
		this.game = game;
		this.dy = dy;
		this.dx = dx;
		
		System.out.println("Explosion!");
	}
	
	//Move
	public void move(long delta) {
		super.move(delta);
	}
	
	//Collision
	public void collidedWith(Entity other) {
		//prevents further collision
		if(used) {
			return;
		}
	}
}
