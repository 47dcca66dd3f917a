public class AlienEntity5 extends Entity {
	
	/**
	 * Falls at 23 with 20 health, so it takes 4 to 20 hits of 1 to 5 damage.
	 */
	private double moveSpeed = 23;
	
	private int maxHealth = 20;
	private int health = maxHealth;
	private long lastHit = 0;
	
	private Game game = null;
	
	
	public AlienEntity5(Game game, String sprite, int x, int y) {
		super(sprite, x, y);
		
		this.game = game;
		
		dx = 0;
		dy = moveSpeed;
		
		
	}
		
	public void move(long delta) {
		
		// if reaches end of screen reduce player ship health
		if(y >= 500){
			haltEntity();
			
			// Bar damage happens at most once per 1000 ms while at y 500 or lower. Earlier frames
			// skip super.move.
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
    	this.health -= (int)((Math.random()*5)+1);
        
    }
    
    // collision handle
	@Override
	public void collidedWith(Entity other) {
		
		// if shot or Rocket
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
