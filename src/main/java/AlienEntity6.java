public class AlienEntity6 extends Entity {
	
	private double moveSpeed = 5;
	private double moveSpeedX = 20;
	/**
	 * At 1 to 5 damage per hit, 1000 health takes 200 to 1000 hits.
	 */
	private int maxHealth = 1000;
	private int health = maxHealth;
	
	private long lastHit = 0;
	
	private Game game = null;
	
	public AlienEntity6(Game game, String sprite, int x, int y) {
		super(sprite, x, y);
		
		this.game = game;
		
		dx = moveSpeedX;
		dy = moveSpeed;
		
		System.out.println(getX());
	}
		
	public void move(long delta) {
		
		// if reaches end of screen reduce player ship health
		if(y >= 500){
			haltEntity();
			
			// The bar loses at most one point per 1000 ms.
			if((System.currentTimeMillis() - lastHit) < 1000){
				return;
			}
			lastHit = System.currentTimeMillis();
			game.barHealth --;
			
		}
		
		//reverse horizontal direction near the left or right edge
		if(getX() < 20 || getX() > 650) {
			dx *= -1;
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
    	this.health -= (int)((Math.random()*5)+1);
        
    }
    
    // collision handle
	@Override
	public void collidedWith(Entity other) {
		
		// if shot or rocket hit
		if(other instanceof ShotEntity || other instanceof RktEntity) {
        	this.getHit();
        	if(health <= 0) {
        		game.removeEntity(this);
        		game.notifyAlienKilled();
        		// Killing this alien ends the run: after the kill notice, clear the boss flag,
        		// reset the game, then report death.
        		game.spawnBoss = false; // reset boss call
        		
        		game.resetGame(); // reset the game
        		
        		game.notifyDeath();
        	}
        	System.out.println("Hit! Health = " + health); 
        }
	}

}
