import javax.microedition.lcdui.Graphics;

/**
 * A positioned, animated instance of a SpriteModel. An animation is one of the model's frames;
 * its steps each show a group for a duration and move the sprite by the step's offset. An
 * animation's signed six-bit extra value is the offset of the animation that follows it: 0
 * loops.
 */
public class Sprite {

	public int posX;
	public int posY;
	/** Transform: 0 faces right, 2 is mirrored. */
	public int orientation;
	SpriteModel model;
	int animation;
	int step;
	int timer;
	int flag;

	public void setModel(SpriteModel m) {
		this.model = m;
		this.animation = 0;
		this.step = 0;
		this.timer = 0;
	}

	public SpriteModel getModel() {
		return this.model;
	}

	/** Restarts at step 0, unless the animation is already the current one. */
	public void setAnimation(int a) {
		// Asking for the current animation keeps its step and timer.
		if (a != this.animation) {
			this.animation = a;
			this.step = 0;
			this.timer = 0;
		}
	}

	public int getAnimation() {
		return this.animation;
	}

	public void setFrame(int k) {
		this.step = k;
		this.timer = 0;
	}

	public int getFrame() {
		return this.step;
	}

	public int getFrameCount() {
		// A model without animations has no steps, so the step getters return 0.
		return this.model.getAnimationCount() == 0 ? 0 : this.model.getStepCount(this.animation);
	}

	private int stepIndex() {
		// The high 16 bits of animInfo are the animation's first step index.
		return (this.model.animInfo[this.animation] >>> 16) + this.step;
	}

	/** Runs the animation for dt; false when it has just ended and its follower started. */
	public boolean advance(int dt) {
		int count = this.getFrameCount();
		boolean running = true;
		this.timer += dt;
		while (count > 0) {
			// Duration is the low byte; 0 counts as 1 so the loop always ends.
			int duration = Math.max(1, this.model.durations[this.stepIndex()] & 255);
			if (this.timer < duration) {
				break;
			}
			// Leftover time carries: timer 7 with 3-tick steps passes two steps and keeps 1.
			this.timer -= duration;
			if (++this.step >= count) {
				this.step = 0;
				// Bits 15 to 10 of animInfo, sign-extended: 0 replays, -1 goes to the animation
				// before.
				this.animation += (this.model.animInfo[this.animation] << 16) >> 26;
				count = this.getFrameCount();
				// Stays false for the rest of the call once any end is passed.
				running = false;
			}
			// Each step entered, the follower's step 0 included, moves the sprite by its offset.
			this.posX += this.getStepX();
			this.posY += this.getStepY();
		}
		return running;
	}

	public int getStepX() {
		if (this.getFrameCount() == 0) {
			return 0;
		}
		// Bits 21 to 12 as a signed 10-bit x, negated when mirrored.
		int x = (this.model.steps[this.stepIndex()] << 10) >> 22;
		return (this.orientation & 2) != 0 ? -x : x;
	}

	public int getStepY() {
		// Bits 11 to 2 as a signed 10-bit y; y is never mirrored.
		return this.getFrameCount() == 0 ? 0 : (this.model.steps[this.stepIndex()] << 20) >> 22;
	}

	public void setTransform(int t) {
		this.orientation = t;
	}

	public int getFacing() {
		return this.orientation;
	}

	public int getX() {
		return this.posX;
	}

	public int getY() {
		return this.posY;
	}

	public void setX(int x) {
		this.posX = x;
	}

	public void setY(int y) {
		this.posY = y;
	}

	/** The group shown by the current step (group 0 for a model without animations). */
	public int getGroup() {
		return this.getFrameCount() == 0 ? 0 : this.model.steps[this.stepIndex()] >>> 22;
	}

	public void paint(Graphics g) {
		this.model.paintGroup(g, this.getGroup(), this.posX, this.posY, this.orientation);
	}

	public BackgroundTile getTile() {
		return this.model.getGroupTile(this.getGroup());
	}

	public Frame currentFrame() {
		// The group's first frame reference; its top 10 bits index the frames.
		return this.model.frames[this.model.frameRefs[this.model.groupTable[this.getGroup()] >>> 16] >>> 22];
	}

	public int getFrameWidth(int t) {
		return this.getTile().getWidth(t);
	}

	/** Hitbox sets are the part types of the current group: the highest type plus one. */
	public int getHitboxSetCount() {
		int group = this.getGroup();
		int start = this.model.partStart[group];
		int sets = 0;
		for (int i = this.model.getPartCount(group) - 1; i >= 0; --i) {
			// The low 5 bits of a part's flags are its type.
			sets = Math.max(sets, (this.model.partFlags[start + i] & 31) + 1);
		}
		return sets;
	}

	public int fillHitboxes(Hitbox[] out, int set) {
		return this.model.fillParts(this.getGroup(), this.orientation, out, set);
	}

	public void resetTimer() {
		this.timer = 0;
	}

	public void setFlag(int f) {
		this.flag = f;
	}
}
