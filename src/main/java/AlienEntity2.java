/**
 * Falling alien with 10 health that shots and rockets wear down by random amounts. Like the basic
 * alien, reaching y 500 halts it and drains game.barHealth once per second; at zero health it
 * removes itself and reports the kill.
 */
public class AlienEntity2 extends Entity {
	
	private double moveSpeed = 30;
	private int maxHealth = 10;
	private int health = maxHealth;

	
	private long lastHit = 0;
	
	private Game game = null;
	
	
	public AlienEntity2(Game game, String sprite, int x, int y) {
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
	 
	//Game Logic
	public void doLogic() {
		
	}
	
	//hit entity
	// Randomize damage
    public void getHit() {
    	this.health -= (int)((Math.random()*5)+1);
        
    }
    
    public void getHitRkt() {
    	// Rocket damage ranges from 1 to 20 because Math.random stays below 1, so a roll of 10 or
    	// more kills a full-health alien at once.
    	this.health -= (int)((Math.random()*20)+1);
        
    }
	
	// collision handle
	@Override
	public void collidedWith(Entity other) {
		
		// if shot or rocket
		if(other instanceof ShotEntity || other instanceof RktEntity) {
        	if(other instanceof RktEntity) {
        		this.getHitRkt();
        	} else {
        		this.getHit();
        	}
        	if(health <= 0) {
        		game.removeEntity(this);
        		game.notifyAlienKilled();
        	}
        	System.out.println("Hit! Health = " + health); 
        }
	}

}
