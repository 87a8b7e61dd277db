/*
 * Creates a projectile-like sprite beside a given point and moves it across the screen until it
 * leaves a fixed horizontal band. Chapter picks one of two frame and model sets, and each set is
 * loaded once into static fields that every instance shares. posX and posY only place the sprite
 * at creation. After that, move() works on the sprite's own coordinates, and paint() draws them
 * with no camera shift.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A shot thrown by the player.
 */
public class FlyingEnemy{
	int posX = 0;
	int posY = 0;
	int spent = 0;
	int direction = 0;
	int chapter = 0;
	Sprite sprite;

	/**
	 * Each pair stays null until the first instance that needs it loads it. Later instances reuse
	 * the same frames and model.
	 */
	public static Frame[] lowFrames;
	public static SpriteModel lowModel;

	public static Frame[] highFrames;
	public static SpriteModel highModel;

	/**
	 * Chapter 5 (the bonus stage) and above picks the high sprite set, lower values the low set.
	 */
	public FlyingEnemy(int x, int y, int spent, int dir, int chapter){
		this.posX = x;
		this.posY = y;
		this.spent = spent;
		this.direction = dir;
		this.chapter = chapter;
		this.setupSprite();
	}

	public void setupSprite(){

		if (this.chapter >= 5){
			if (highFrames == null){
				highFrames = Resources.loadFrames(13316);
				highModel = Resources.loadModel(13313);
				highModel.setImages(highFrames);
				Resources.flushCache();
			}
			sprite = new Sprite();
			sprite.setModel(highModel);
			sprite.setAnimation(1);
			sprite.setTransform(0);
		}else{
			if (lowFrames == null){
				lowFrames = Resources.loadFrames(2108);
				lowModel = Resources.loadModel(2068);
				lowModel.setImages(lowFrames);
				Resources.flushCache();
			}
			sprite = new Sprite();
			sprite.setModel(lowModel);
			sprite.setAnimation(0);
			sprite.setTransform(0);
		}

		// Direction 0 starts 26 to the right and 36 above the given point, so (100, 200) becomes
		// (126, 164). Every other direction starts 26 to the left at the same height.
		if (this.direction == 0){
			sprite.setX(this.posX+(24+2));
			sprite.setY(this.posY-(24+12));
		}else{
			sprite.setX(this.posX-(24+2));
			sprite.setY(this.posY-(24+12));
		}

	}

	public void paint(Graphics g){
		sprite.paint(g);
	}

	/**
	 * Each call advances the animation by 20 and moves 25 per step. Directions 0 and 1 move
	 * sideways, and 2 and 3 move diagonally upward. Any other direction value only animates.
	 */
	public void move(){
		sprite.advance(20);
		int shotSpeed = 25;

		switch (this.direction){
			case 0:
				sprite.setX(sprite.getX() + shotSpeed);
				break;
			case 1:
				sprite.setX(sprite.getX() - shotSpeed);
				break;
			case 2:
				sprite.setX(sprite.getX() + shotSpeed);
				sprite.setY(sprite.getY() - shotSpeed);
				break;
			case 3:
				sprite.setX(sprite.getX() - shotSpeed);
				sprite.setY(sprite.getY() - shotSpeed);
				break;
		}

		// Once set, spent is never cleared here; it turns on past x 240 or before x -20.
		if (sprite.getX() > 240 || sprite.getX() < -20)
			this.spent = 1;

	}
}
