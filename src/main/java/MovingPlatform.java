/*
 * A platform whose sprite uses GameScreen's shared platform frames, loaded on first need. Each
 * move() call, in mode 1, steers a center point up and down and back and forth between bounds.
 * Every mode then adds random jitter around that center. paint() shifts the sprite into screen
 * space only for the draw, so it keeps world coordinates between calls.
 */
import javax.microedition.lcdui.Graphics;

/**
 * platform
 */
public class MovingPlatform{

	int centerX = 0;
	int centerY = 0;
	int posX = 0;
	int posY = 0;
	int variant = 0;
	int mode = 0;
	int type = 0;
	int startY = 0;
	int range = 0;
	int minX = 0;
	int maxX = 0;
	int counter = 0;
	boolean goingUp = false;
	boolean goingDown = false;
	boolean movingRight = true;
	boolean movingLeft = false;
	Sprite sprite;

	final GameScreen canvas;

	public MovingPlatform(GameScreen theCanvas, int x, int y, int type, int variant, int mode, int startX, int startY, int minX, int maxX){
		canvas = theCanvas;

		centerX = 0;
		centerY = 0;
		posX = 0;
		posY = 0;
		this.variant = 0;
		this.mode = 0;
		this.type = 0;
		this.startY = 0;
		range = 0;
		this.minX = 0;
		this.maxX = 0;
		counter = 0;
		goingUp = false;
		goingDown = false;
		movingRight = true;
		movingLeft = false;

		this.posX = x;
		this.posY = y;
		this.variant = variant;
		this.type = type;
		this.mode = mode;
		this.centerX = startX;
		this.centerY = startY;
		this.minX = minX;
		this.maxX = maxX;
		this.startY = startY;
		createSprite();

		// Mode 1 gets range 30 and other modes get 50. The jitter bound is range / 5, so ±6 or
		// ±10.
		if (mode == 1) range = 30;
		else this.range = 50;

	}

	public void createSprite(){
		if (GameScreen.platformFrames == null){
			GameScreen.platformFrames = Resources.loadFrames(2070);
			GameScreen.platformModel = Resources.loadModel(2049);
			Resources.flushCache();
		}

		// Runs for every new platform, even when the shared frames were already loaded.
		GameScreen.platformModel.setImages(GameScreen.platformFrames);
		sprite = new Sprite();
		sprite.setModel(GameScreen.platformModel);
		sprite.setAnimation(0);
		sprite.setX(this.posX);
		sprite.setY(this.posY);
	}

	public void move(){
		sprite.advance(30);

		if (mode == 1){
			// centerY bounces between startY and startY + 50 at 4 per call.
			if (centerY <= startY){
				goingDown = true;
				goingUp = false;
			}
			if (centerY >= startY + 50){
				goingDown = false;
				goingUp = true;
			}

			if (goingDown) centerY += 4;
			if (goingUp) centerY -= 4;

			// Both horizontal checks run in the same call. If centerX is 100 with maxX 100 while
			// moving right, the first check flips the direction and the second moves it to 96 at
			// once.
			if (centerX < maxX && movingRight) centerX += 4;
			else{
				movingRight = false;
				movingLeft = true;
			}
			if (centerX > minX && movingLeft) centerX -= 4;
			else{
				movingRight = true;
				movingLeft = false;
			}

			posX = centerX + GameScreen.randomInRange(-(range / 5), (range / 5), 10);
			posY = centerY + GameScreen.randomInRange(-(range / 5), (range / 5), 10);

			sprite.setX(posX);
			sprite.setY(posY);

		}

		// jitter, kept only while within range of the center
		posX = sprite.getX() + GameScreen.randomInRange(-(range / 5), (range / 5), 10);
		// In mode 1 this adds a second offset on top of the one just set. The result must stay
		// strictly inside ±range of the center. A rejected offset leaves the sprite in place, but
		// posX and posY still hold the rejected value.
		posY = sprite.getY() + GameScreen.randomInRange(-(range / 5), (range / 5), 10);
		if (posX < centerX + range && posX > centerX - range &&
				posY < centerY + range && posY > centerY - range){
			sprite.setX(posX);
			sprite.setY(posY);
		}
	}

	public void paint(Graphics g){
		// The camera offset is subtracted for drawing and added back afterwards, so move() keeps
		// working in world coordinates.
		sprite.setX(sprite.getX() - GameScreen.camera.getOffsetX());
		sprite.setY(sprite.getY() - GameScreen.camera.getOffsetY());
		sprite.paint(g);
		sprite.setX(sprite.getX() + GameScreen.camera.getOffsetX());
		sprite.setY(sprite.getY() + GameScreen.camera.getOffsetY());
	}
}
