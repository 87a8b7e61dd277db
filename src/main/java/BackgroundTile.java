/*
 * Holds the bounds of one drawable of a SpriteModel and draws it. A non-negative index paints that
 * group directly. A negative index paints the group of the first step of animation -index, shifted
 * by that step's offset. Origin and size are reported under a transform, and bit 4 swaps width and
 * height.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Bounds of one drawable of a SpriteModel: a group (index 0 or more) or the first step of
 * animation -index.
 */
public class BackgroundTile {

	SpriteModel model;
	int index;
	int x;
	int y;
	int width;
	int height;

	public BackgroundTile(SpriteModel m, int index, int[] bounds) {
		this.model = m;
		this.index = index;
		this.x = bounds[0];
		this.y = bounds[1];
		this.width = bounds[2];
		this.height = bounds[3];
	}

	public int getOriginX(int t) {
		return SpriteModel.flipX(this.x, this.y, this.width, this.height, t);
	}

	public int getOriginY(int t) {
		return SpriteModel.flipY(this.x, this.y, this.width, this.height, t);
	}

	public int getWidth(int t) {
		return (t & 4) != 0 ? this.height : this.width;
	}

	public int getHeight(int t) {
		return (t & 4) != 0 ? this.width : this.height;
	}

	public int getIndex() {
		return this.index;
	}

	public void draw(Graphics g, int x, int y, int t) {
		if (this.index >= 0) {
			this.model.paintGroup(g, this.index, x, y, t);
		} else {
			// The high 16 bits of animInfo give the animation's first step. In a step word, bits
			// 22 and up hold the group, bits 12 to 21 a signed x offset and bits 2 to 11 a signed
			// y offset.
			int raw = this.model.steps[this.model.animInfo[-this.index] >>> 16];
			this.model.paintGroup(g, raw >>> 22, x + ((raw << 10) >> 22), y + ((raw << 20) >> 22), t);
		}
	}
}
