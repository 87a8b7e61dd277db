import javax.microedition.lcdui.Image;

/**
 * Colour change of a frame sheet: kind 2 adds signed red, green and blue deltas, kind 5 blends
 * halfway towards the colour red, green, blue.
 */
public class Descriptor {

	int kind;
	int red;
	int green;
	int blue;

	public Descriptor(int kind, int red, int green, int blue) {
		this.kind = kind;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	Image apply(Image img) {
		int w = img.getWidth();
		int h = img.getHeight();
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; ++i) {
			int p = rgb[i];
			// Alpha is kept; each colour channel changes on its own.
			rgb[i] = p & 0xff000000 | this.channel(p >> 16 & 255, this.red) << 16 | this.channel(p >> 8 & 255, this.green) << 8
					| this.channel(p & 255, this.blue);
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	private int channel(int v, int amount) {
		// Kind 5 takes the midpoint (100 towards 200 gives 150); others add. The result is
		// clamped, so 200 + 100 gives 255.
		v = this.kind == 5 ? (v + amount) / 2 : v + amount;
		return Math.max(0, Math.min(255, v));
	}
}
