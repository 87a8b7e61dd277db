/*
 * A shot whose look depends on kind (12, 8, 4 or any other) and whose path depends on direction.
 * Each kind's frames and model load once into static fields. paint() draws the shot, then animates
 * and moves it, and sets spent when it leaves the camera view. update() does nothing, so motion
 * happens only while the shot is painted.
 */
import javax.microedition.lcdui.Graphics;

/**
 * projectile
 */
public class Projectile{

	int posX = 0;
	int posY = 0;
	int spent = 0;
	int direction = 0;
	int kind = 0;
	Sprite sprite;

	public static Frame[] defaultFrames;
	public static SpriteModel defaultModel;

	public static Frame[] frames4;
	public static SpriteModel model4;

	public static Frame[] frames8;
	public static SpriteModel model8;

	public static Frame[] frames12;
	public static SpriteModel model12;

	public Projectile(int x, int y, int spent, int direction, int kind){
		this.posX = x;
		this.posY = y;
		this.spent = spent;
		this.direction = direction;
		this.kind = kind;
		setupSpriteByKind();
	}

	public void update(){
	}

	public void setupSpriteByKind(){

		if (this.kind == 12){
			if (frames12 == null){
				frames12 = Resources.loadFrames(7169);
				model12 = Resources.loadModel(7168);
			}
			model12.setImages(frames12);
			sprite = new Sprite();
			sprite.setModel(model12);
			sprite.setAnimation(0);

			sprite.setTransform(0);
			sprite.setX(posX);
			sprite.setY(posY);

		}else if (this.kind == 8){
			if (frames8 == null){
				frames8 = Resources.loadFrames(2097);
				model8 = Resources.loadModel(2062);
			}
			model8.setImages(frames8);
			sprite = new Sprite();
			sprite.setModel(model8);

			// For kind 8, directions 44 and 45 use animation 1, and directions 0 and 45 are
			// mirrored with transform 2. Direction 45 therefore gets both.
			if (direction == 44 || direction == 45)
				sprite.setAnimation(1);
			else
				sprite.setAnimation(0);

			if (direction == 0 || direction == 45)
				sprite.setTransform(2);
			else sprite.setTransform(0);

			sprite.setX(posX);
			sprite.setY(posY);

		}else if (this.kind == 4){
			if (frames4 == null){
				frames4 = Resources.loadFrames(2079);
				model4 = Resources.loadModel(2053);
			}
			model4.setImages(frames4);
			sprite = new Sprite();
			sprite.setModel(model4);
			sprite.setAnimation(0);

			// Kind 4 and the default kind mirror only for direction 1. Kind 12 never mirrors.
			if (direction == 1)
				sprite.setTransform(2);
			else sprite.setTransform(0);

			sprite.setX(posX);
			sprite.setY(posY);

		}else{
			if (defaultFrames == null){
				defaultFrames = Resources.loadFrames(2100);
				defaultModel = Resources.loadModel(2065);
				Resources.flushCache();
			}
			defaultModel.setImages(defaultFrames);
			sprite = new Sprite();
			sprite.setModel(defaultModel);
			sprite.setAnimation(0);

			if (direction == 1) sprite.setTransform(2);
			else sprite.setTransform(0);

			sprite.setX(posX);
			sprite.setY(posY);
		}


	}

	public void paint(Graphics g){
		// The sprite is drawn at screen position, then set back to world position before it moves.
		sprite.setX(sprite.getX() - GameScreen.camera.getOffsetX());
		sprite.setY(sprite.getY() - GameScreen.camera.getOffsetY());
		sprite.paint(g);
		sprite.setX(sprite.getX() + GameScreen.camera.getOffsetX());
		sprite.setY(sprite.getY() + GameScreen.camera.getOffsetY());

		// The move happens after the draw, so each frame shows where the shot was before this
		// call.
		sprite.advance(30);
		int shotSpeed = 20;

		// With speed 20, directions 0 and 1 move 20 sideways. Directions 2 to 8 fall 10 per call
		// with x drift of -3, -10, -6, 0, +3, +10 and +6. Directions 45 and 44 rise 5 with x +6
		// and -6. Other values do not move.
		switch (this.direction){
			case 0:
				posX += shotSpeed;
				break;
			case 1:
				posX -= shotSpeed;
				break;
			case 2:
				posX -= 3;
				posY += shotSpeed / 2;
				break;
			case 3:
				posX -= shotSpeed / 2;
				posY += shotSpeed / 2;
				break;
			case 4:
				posX -= 6;
				posY += shotSpeed / 2;
				break;
			case 5:
				posX -= 0;
				posY += shotSpeed / 2;
				break;
			case 6:
				posX += 3;
				posY += shotSpeed / 2;
				break;
			case 7:
				posX += shotSpeed / 2;
				posY += shotSpeed / 2;
				break;
			case 8:
				posX += 6;
				posY += shotSpeed / 2;
				break;
			case 45:
				posX += 6;
				posY -= shotSpeed / 4;
				break;
			case 44:
				posX -= 6;
				posY -= shotSpeed / 4;
				break;
		}

		sprite.setX(posX);
		sprite.setY(posY);

		// Limits are on screen position. With camera x offset 100, posX 300 gives 200 and the shot
		// stays live, while posX 341 gives 241 and it becomes spent.
		if (posX - GameScreen.camera.getOffsetX() > 240 || posX - GameScreen.camera.getOffsetX() < -20) this.spent = 1;
		if (posY - GameScreen.camera.getOffsetY() > 320 || posY - GameScreen.camera.getOffsetY() < -20) this.spent = 1;

	}
}
