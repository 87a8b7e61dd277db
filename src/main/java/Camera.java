/*
 * Keeps a byte grid of tile numbers and a list of stamped drawables, and paints both relative to
 * the view position. setMap must run before setCell or paintTiles, since it allocates the grid and
 * empties the stamps. Stamps are never removed between paints, so each paint redraws every stamp
 * added since the last setMap. paintTiles clears the view, draws only the cells that overlap it,
 * then draws the stamps that fall near it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The view on the tile map. Tile t (1 or more) is cell t - 1 of the tile sheet, read left to
 * right; 0 is empty. Decoration stamped with drawFrame is kept in call order and drawn over the
 * tiles.
 */
public class Camera {

	int viewWidth;
	int viewHeight;
	int viewX;
	int viewY;
	int columns;
	int rows;
	int tileWidth;
	int tileHeight;
	byte[] cells;
	Image tileset;
	int cacheSize;
	boolean wrap;
	Vector stamps = new Vector();

	public static Camera create(int viewW, int viewH) {
		Camera c = new Camera();
		c.viewWidth = viewW;
		c.viewHeight = viewH;
		return c;
	}

	public void setMap(int cols, int rows, Image tileset, int tileW, int tileH) {
		this.columns = cols;
		this.rows = rows;
		this.tileset = tileset;
		this.tileWidth = tileW;
		this.tileHeight = tileH;
		// One byte per cell: setCell narrows the tile with a cast, and paintTiles reads it back
		// with & 255, so tiles 1 to 255 survive.
		this.cells = new byte[cols * rows];
		this.stamps.removeAllElements();
	}

	public void configure(int cacheSize, boolean wrap) {
		this.cacheSize = cacheSize;
		this.wrap = wrap;
	}

	public void setCell(int col, int row, int tile) {
		// Row-major index, with no check beyond the array's own bounds.
		this.cells[row * this.columns + col] = (byte) tile;
	}

	public void drawFrame(Frame f, int worldX, int worldY, int t) {
		// Position and transform are kept beside the drawable and read back as at[0..2] in
		// paintTiles.
		this.stamps.addElement(new Object[] {f, new int[] {worldX, worldY, t}});
	}

	public void drawFrame(BackgroundTile b, int worldX, int worldY, int t) {
		this.stamps.addElement(new Object[] {b, new int[] {worldX, worldY, t}});
	}

	public void paintTiles(Graphics g) {
		g.fillRect(0, 0, this.viewWidth, this.viewHeight);
		// Tiles per sheet row. With a 128-wide sheet and 16-wide tiles, perRow is 8, so tile 10 is
		// cell 9 and is cut from (16, 16).
		int perRow = this.tileset.getWidth() / this.tileWidth;
		int firstCol = Math.max(0, this.viewX / this.tileWidth);
		// The right edge divides the view's end, so a view ending exactly on a tile boundary also
		// takes in the next column. Clamping keeps the index inside the map.
		int lastCol = Math.min(this.columns - 1, (this.viewX + this.viewWidth) / this.tileWidth);
		int firstRow = Math.max(0, this.viewY / this.tileHeight);
		int lastRow = Math.min(this.rows - 1, (this.viewY + this.viewHeight) / this.tileHeight);
		for (int row = firstRow; row <= lastRow; ++row) {
			for (int col = firstCol; col <= lastCol; ++col) {
				// & 255 undoes the byte's sign extension, and the - 1 turns empty cell 0 into -1,
				// which is skipped.
				int tile = (this.cells[row * this.columns + col] & 255) - 1;
				if (tile >= 0) {
					g.drawRegion(this.tileset, tile % perRow * this.tileWidth, tile / perRow * this.tileHeight, this.tileWidth,
							this.tileHeight, 0, col * this.tileWidth - this.viewX, row * this.tileHeight - this.viewY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (int i = 0; i < this.stamps.size(); ++i) {
			Object[] stamp = (Object[]) this.stamps.elementAt(i);
			int[] at = (int[]) stamp[1];
			int x = at[0] - this.viewX;
			int y = at[1] - this.viewY;
			// A stamp is drawn while its anchor lies within one view size outside each edge. With
			// a 240-wide view, x runs from -239 to 479, so large drawables anchored off screen
			// still show.
			if (x > -this.viewWidth && x < 2 * this.viewWidth && y > -this.viewHeight && y < 2 * this.viewHeight) {
				if (stamp[0] instanceof Frame) {
					((Frame) stamp[0]).draw(g, x, y, at[2]);
				} else {
					((BackgroundTile) stamp[0]).draw(g, x, y, at[2]);
				}
			}
		}
	}

	public void setPosition(int x, int y) {
		this.viewX = x;
		this.viewY = y;
	}

	public int getOffsetX() {
		return this.viewX;
	}

	public int getOffsetY() {
		return this.viewY;
	}

	public int getColumns() {
		return this.columns;
	}

	public int getRows() {
		return this.rows;
	}
}
