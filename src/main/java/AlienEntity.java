/**
 * Alien that falls straight down at speed 30 and ignores collisions. Once y reaches 500 it calls
 * haltEntity and lowers game.barHealth by one, at most once per 1000 ms.
 */
public class AlienEntity extends Entity {
	
	private double moveSpeed = 30;
	
	private long lastHit = 0;
	
	private Game game = null;
	
	public AlienEntity(Game game, String sprite, int x, int y) {
		super(sprite, x, y);
		
		this.game = game;
		
		dx = 0;
		dy = moveSpeed;
		
	}
		
	public void move(long delta) {
		
		if(y >= 500){
			haltEntity();
			
			if((System.currentTimeMillis() - lastHit) < 1000){
				return;
			}
			lastHit = System.currentTimeMillis();
			game.barHealth --;
		}
		
		//proceed with normal move
		super.move(delta);
	}
	 
	public void doLogic() {
	}
	
	@Override
	public void collidedWith(Entity other) {
		// collisions have no effect on this alien
	}

}
