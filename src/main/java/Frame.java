import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image module: a region of a frame sheet drawn at an offset from the anchor.
 */
public class Frame {

	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	Image image;
	int sourceX;
	int sourceY;

	Frame(Image image, int sx, int sy, int w, int h, int ox, int oy) {
		this.image = image;
		this.sourceX = sx;
		this.sourceY = sy;
		this.width = w;
		this.height = h;
		this.offsetX = ox;
		this.offsetY = oy;
	}

	/** Transform bits as in SpriteModel: 2 mirrors x, 1 mirrors y, 4 swaps the axes (MIDP's Sprite.TRANS_* values). */
	public void draw(Graphics g, int x, int y, int transform) {
		// A frame of zero or negative size draws nothing.
		if (this.width > 0 && this.height > 0) {
			// The offset is turned with the same transform bits, so a mirrored image lands
			// mirrored around the anchor and not just flipped in place.
			g.drawRegion(this.image, this.sourceX, this.sourceY, this.width, this.height, transform,
					x + SpriteModel.flipX(this.offsetX, this.offsetY, this.width, this.height, transform),
					y + SpriteModel.flipY(this.offsetX, this.offsetY, this.width, this.height, transform), Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Frames hold a single image, so every index selects it. */
	public void setIndex(int i) {
	}
}
