public class AlienEntity4 extends Entity {
	
	/**
	 * Falls at 75, faster than the others, but has only 6 health.
	 */
	private double moveSpeed = 75;
	
	private int maxHealth = 6;
	private int health = maxHealth;
	private long lastHit = 0;
	
	private Game game = null;
	
	
	public AlienEntity4(Game game, String sprite, int x, int y) {
		super(sprite, x, y);
		
		this.game = game;
		
		dx = 0;
		dy = moveSpeed;
		
		
	}
		
	public void move(long delta) {
		
		// if reaches end of screen reduce player ship health
		if(y >= 500){
			haltEntity();
			
			// Within 1000 ms of the last bar hit, return before super.move.
			if((System.currentTimeMillis() - lastHit) < 1000){
				return;
			}
			lastHit = System.currentTimeMillis();
			game.barHealth --;
			
		}
		
		//proceed with normal move
		super.move(delta);
	}
	
	//Game Logic
	public void doLogic() {
		
	}
	
	//hit entity
	// Randomize damage
    public void getHit() {
    	// 1 to 5 damage, so 6 health lasts 2 to 6 hits.
    	this.health -= (int)((Math.random()*5)+1);
        
    }
    
    // collision handle
	@Override
	public void collidedWith(Entity other) {
		
		// if shot or rocket
		if(other instanceof ShotEntity || other instanceof RktEntity) {
        	this.getHit();
        	if(health <= 0) {
        		game.removeEntity(this);
        		game.notifyAlienKilled();
        	}
        	System.out.println("Hit! Health = " + health); 
        }
	}

}
