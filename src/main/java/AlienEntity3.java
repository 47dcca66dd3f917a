/**
 * Alien with 20 health that falls and zigzags sideways; each shot or rocket hit removes 1 to 5
 * health, and at zero it removes itself and reports the kill. At y 500 it halts and drains
 * game.barHealth once per second.
 */
public class AlienEntity3 extends Entity {
	
	private double moveSpeed = 30;
	private double moveSpeedX = 20;
	private int maxHealth = 20;
	private int health = maxHealth;

	
	private long lastHit = 0;
	
	private Game game = null;
	
	
	public AlienEntity3(Game game, String sprite, int x, int y) {
		super(sprite, x, y);
		
		this.game = game;
		
		dx = moveSpeedX;
		dy = moveSpeed;
		
		System.out.println(getX());
		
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
		
		// Flips direction at x 0 or below, at 750 or above, or when x exactly equals a fresh
		// random target near each hundred: 100 minus a draw of 0 to 99 plus 1, so a draw of 37
		// gives 64.
		if(getX() <= 0 || getX() == 100-(int)(Math.random()*100)+1 || getX() == 200-(int)(Math.random()*100)+1||getX() == 300-(int)(Math.random()*100)+1||getX() == 400-(int)(Math.random()*100)+1||getX() == 500-(int)(Math.random()*100)+1||getX() == 600-(int)(Math.random()*100)+1||getX() == 700-(int)(Math.random()*100)+1||getX() == 800-(int)(Math.random()*100)+1 ||getX() >= 750) {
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
