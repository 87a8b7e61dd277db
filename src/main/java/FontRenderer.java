import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font: glyph frame k is character 32 + k; each glyph advances by its width.
 */
public class FontRenderer {

	Frame[] glyphs;

	public void setFontData(Frame[] glyphs) {
		this.glyphs = glyphs;
	}

	private Frame glyph(char c) {
		int i = c - 32;
		// Characters outside the table draw as '?', so the table must reach index 31.
		return i >= 0 && i < this.glyphs.length ? this.glyphs[i] : this.glyphs['?' - 32];
	}

	public int stringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); ++i) {
			w += this.glyph(s.charAt(i)).width;
		}
		return w;
	}

	/** Anchors: LEFT (the default), HCENTER or RIGHT, with TOP. */
	public void draw(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			// HCENTER wins over RIGHT; a 41-pixel string shifts left by 20.
			x -= this.stringWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= this.stringWidth(s);
		}
		for (int i = 0; i < s.length(); ++i) {
			Frame f = this.glyph(s.charAt(i));
			f.draw(g, x, y, 0);
			x += f.width;
		}
	}
}
