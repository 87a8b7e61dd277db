import javax.microedition.lcdui.Image;

/**
 * Colour change of a frame sheet: kind 2 adds signed red, green and blue deltas, kind 5 blends
 * halfway towards the colour a, b, c.
 */
public class Descriptor {

	int kind;
	int a;
	int b;
	int c;

	public Descriptor(int kind, int a, int b, int c) {
		this.kind = kind;
		this.a = a;
		this.b = b;
		this.c = c;
	}

	Image apply(Image img) {
		int w = img.getWidth();
		int h = img.getHeight();
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; ++i) {
			int p = rgb[i];
			rgb[i] = p & 0xff000000 | this.channel(p >> 16 & 255, this.a) << 16 | this.channel(p >> 8 & 255, this.b) << 8
					| this.channel(p & 255, this.c);
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	private int channel(int v, int arg) {
		v = this.kind == 5 ? (v + arg) / 2 : v + arg;
		return Math.max(0, Math.min(255, v));
	}
}
