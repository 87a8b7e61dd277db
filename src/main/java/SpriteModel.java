import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpriteModel {

	int id;
	Frame[] frames;
	int[] animInfo;
	int[] groupExtra;
	byte[] durations;
	/**
	 * Packed animation steps: group, dx, dy.
	 */
	int[] steps;
	/**
	 * Start of each group's parts in partBits and partFlags.
	 */
	char[] partStart;
	/**
	 * Group table: offset, tile count, part count.
	 */
	int[] groupTable;
	/**
	 * Group frame refs: frame index, xOffset, yOffset, transform.
	 */
	int[] frameRefs;
	int[] partBits;
	char[] partFlags;
	char[] extraData;
	/**
	 * Lazily built bounds, one per group.
	 */
	private BackgroundTile[] groupTiles;
	/**
	 * Lazily built bounds, one per animation.
	 */
	private BackgroundTile[] animationTiles;
	private static int[] scratchBounds = new int[4];
	private static DataInputStream loadStream;

	SpriteModel() {
	}

	BackgroundTile getAnimationTile(int index) {
		if (this.animationTiles == null) {
			this.animationTiles = new BackgroundTile[this.getAnimationCount()];
		}

		BackgroundTile tile = this.animationTiles[index];
		if (tile == null) {
			this.computeAnimationBounds(index, 0, scratchBounds);
			// Animation tiles use the negated index, which marks them apart from group tiles; index 0
			// stays 0.
			tile = new BackgroundTile(this, -index, scratchBounds);
			this.animationTiles[index] = tile;
		}

		return tile;
	}

	public BackgroundTile getGroupTile(int index) {
		if (this.groupTiles == null) {
			this.groupTiles = new BackgroundTile[this.getGroupCount()];
		}

		BackgroundTile tile = this.groupTiles[index];
		if (tile == null) {
			this.computeGroupBounds(index, 0, scratchBounds);
			tile = new BackgroundTile(this, index, scratchBounds);
			this.groupTiles[index] = tile;
		}

		return tile;
	}

	public void computeAnimationBounds(int animation, int transform, int[] outBounds) {
		int count = this.getStepCount(animation);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		// animInfo keeps the step start above bit 16 and the step count in the low 10 bits.
		int pos = this.animInfo[animation] >>> 16;

		for(int i = 0; i < count; ++i) {
			int raw = this.steps[pos + i];
			// Steps pack an unsigned group in the top 10 bits and signed 10-bit x and y
			// below; arithmetic shifts keep the signs.
			int group = raw >>> 22;
			int x = (raw << 10) >> 22;
			int y = (raw << 20) >> 22;
			BackgroundTile tile = this.getGroupTile(group);
			int drawX = tile.getOriginX(transform);
			int drawY = tile.getOriginY(transform);
			int absX;
			int absY;
			if (transform != 0) {
				absX = drawX + flipX(x, y, 0, 0, transform);
				absY = drawY + flipY(x, y, 0, 0, transform);
			} else {
				absX = drawX + x;
				absY = drawY + y;
			}

			minX = Math.min(minX, absX);
			minY = Math.min(minY, absY);
			maxX = Math.max(maxX, absX + tile.getWidth(transform));
			maxY = Math.max(maxY, absY + tile.getHeight(transform));
		}

		outBounds[0] = minX;
		outBounds[1] = minY;
		// With no steps the min and max sentinels stay unchanged and the size is reported as 0.
		outBounds[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
		outBounds[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
	}

	public void computeGroupBounds(int groupIndex, int transform, int[] outBounds) {
		int info = this.groupTable[groupIndex];
		int pos = info >>> 16;
		// Low 8 bits are the tile ref count, bits 8 to 15 the part count, the top 16 the start.
		int end = pos + (info & 255);
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		while(pos < end) {
			int raw = this.frameRefs[pos++];
			// The ref's own 2-bit transform is XORed with the requested one, so two mirrors
			// cancel.
			int frameTransform = (raw & 3) ^ transform;
			Frame frame = this.frames[raw >>> 22];
			int x = frame.offsetX + ((raw << 10) >> 22);
			int y = frame.offsetY + ((raw << 20) >> 22);
			if ((frameTransform & 2) != 0) {
				// Bit 2 mirrors horizontally about x 0, bit 1 vertically; a 10 wide frame at x 3
				// moves to -13.
				x = -(x + frame.width);
			}

			if ((frameTransform & 1) != 0) {
				y = -(y + frame.height);
			}

			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			maxX = Math.max(maxX, x + frame.width);
			maxY = Math.max(maxY, y + frame.height);
		}

		outBounds[0] = minX;
		outBounds[1] = minY;
		outBounds[2] = minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
		outBounds[3] = minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
	}

	/**
	 * Fills out with the group's parts of the given type (all types when typeFilter is negative) and returns how many were written.
	 */
	public int fillParts(int groupIndex, int transform, Hitbox[] out, int typeFilter) {
		int pos = this.partStart[groupIndex];
		int end = pos + (this.groupTable[groupIndex] >> 8 & 255);
		int count = 0;

		// Stops when the output array is full, so parts beyond out.length are dropped.
		while(pos < end && count < out.length) {
			int raw = this.partBits[pos];
			// partBits packs signed 11-bit x, signed 10-bit y and 10-bit width; partFlags keeps
			// height above bit 6.
			int x = raw >> 21;
			int y = (raw << 11) >> 21;
			int w = raw & 1023;
			char meta = this.partFlags[pos++];
			int h = meta >> 6;
			int type = meta & 31;
			boolean destructible = (meta & 32) != 0;
			if (typeFilter < 0 || type == typeFilter) {
				Hitbox part = out[count];
				if (transform != 0) {
					// Transform bit 4 swaps axes, so width and height swap with it.
					if ((transform & 4) != 0) {
						part.x = flipX(x, y, w, h, transform);
						part.y = flipY(x, y, w, h, transform);
						int tmp = w;
						w = h;
						h = tmp;
					} else {
						part.x = (transform & 2) == 0 ? x : -(x + w);
						part.y = (transform & 1) == 0 ? y : -(y + h);
					}
				} else {
					part.x = x;
					part.y = y;
				}

				part.width = w;
				part.height = h;
				part.partType = type;
				part.type = destructible ? 4 : 3;
				++count;
			}
		}

		return count;
	}

	public int getPartCount(int groupIndex) {
		return this.groupTable[groupIndex] >> 8 & 255;
	}

	public int getAnimationCount() {
		return this.animInfo.length;
	}

	public int getGroupCount() {
		return this.groupTable.length;
	}

	public int getStepCount(int animation) {
		return this.animInfo[animation] & 1023;
	}

	public void paintGroup(Graphics g, int groupIndex, int anchorX, int anchorY, int transform) {
		int info = this.groupTable[groupIndex];
		int pos = info >>> 16;
		int end = pos + (info & 255);

		while(pos < end) {
			int raw = this.frameRefs[pos++];
			int offsetX = (raw << 10) >> 22;
			int offsetY = (raw << 20) >> 22;
			Frame frame = this.frames[raw >>> 22];
			// Offsets are added to the shared Frame for the draw and then taken off again, so the
			// Frame must not be drawn elsewhere meanwhile.
			frame.offsetX += offsetX;
			frame.offsetY += offsetY;
			frame.draw(g, anchorX, anchorY, (raw & 3) ^ transform);
			frame.offsetX -= offsetX;
			frame.offsetY -= offsetY;
		}

	}

	public int getId() {
		return this.id;
	}

	public Frame getFrameAt(int i) {
		return this.frames[i];
	}

	public void setImages(Frame[] frames) {
		this.frames = frames;
	}

	static SpriteModel load(int id) {
		SpriteModel model = new SpriteModel();

		try {
			loadStream = Resources.openStream(id);
			model.id = id;
			// The first byte is skipped.
			loadStream.read();
			int groupCount = loadStream.readChar();
			model.animInfo = new int[groupCount];
			model.groupExtra = new int[groupCount];
			int partTotal = readOffsets(model.animInfo);

			int i;
			for(i = 0; i < groupCount; ++i) {
				// Six signed bits per animation are stored at bit 10, above the 10-bit step count.
				model.animInfo[i] |= (63 & readSignedCompact()) << 10;
			}

			model.durations = new byte[partTotal];
			model.steps = new int[partTotal];

			for(i = 0; i < partTotal; ++i) {
				int raw = readCompactInt();
				model.durations[i] = (byte)raw;
				model.steps[i] = raw >> 8;
			}

			readHighBits(model.steps);
			groupCount = loadStream.readChar();
			model.partStart = new char[groupCount];
			model.groupTable = new int[groupCount];
			int refTotal = readOffsets(model.groupTable);
			model.frameRefs = new int[refTotal];
			int mask = 0;
			int cur = 0;

			// two-bit transforms, four to a byte
			for(i = 0; i < refTotal; ++i) {
				if (mask == 0) {
					cur = readCompactInt();
					mask = 8;
				}

				mask -= 2;
				// Each compact value carries four 2-bit transforms, read from the high pair down.
				model.frameRefs[i] = 3 & (cur >> mask);
			}

			readHighBits(model.frameRefs);

			for(i = partTotal = 0; i < groupCount; ++i) {
				int count = readCompactInt();
				model.groupTable[i] |= count << 8;
				model.partStart[i] = (char)partTotal;
				partTotal += count;
			}

			model.partBits = new int[partTotal];
			model.partFlags = new char[partTotal];

			for(i = 0; i < partTotal; ++i) {
				// Fields are stored column by column: all x values, then all y, then widths, then
				// heights, then flags.
				model.partBits[i] = readSignedCompact() << 21;
			}

			for(i = 0; i < partTotal; ++i) {
				model.partBits[i] |= (readSignedCompact() << 21) >>> 11;
			}

			for(i = 0; i < partTotal; ++i) {
				model.partBits[i] |= readCompactInt();
			}

			for(i = 0; i < partTotal; ++i) {
				model.partFlags[i] = (char)(readCompactInt() << 6);
			}

			for(i = 0; i < partTotal; ++i) {
				model.partFlags[i] |= readCompactInt();
			}

			groupCount = loadStream.readChar();
			model.extraData = new char[groupCount];

			for(i = 0; i < groupCount; ++i) {
				model.extraData[i] = (char)readCompactInt();
			}
		} catch (Exception e) {
		}

		// The static stream is cleared, so load is not reentrant.
		loadStream = null;
		return model;
	}

	/**
	 * One byte, or a char after the marker 255.
	 */
	private static int readCompactInt() throws IOException {
		int raw = loadStream.read();
		return raw == 255 ? loadStream.readChar() : raw;
	}

	/**
	 * One signed byte, or a short after the marker -128.
	 */
	private static int readSignedCompact() throws IOException {
		byte raw = loadStream.readByte();
		return raw == -128 ? loadStream.readShort() : raw;
	}

	/**
	 * Stores running offset and length per entry and returns the total length.
	 */
	private static int readOffsets(int[] out) throws IOException {
		int total = 0;
		int idx = 0;

		while(idx < out.length) {
			int len = readCompactInt();
			out[idx++] = total << 16 | len;
			total += len;
		}

		return total;
	}

	private static void readHighBits(int[] values) throws IOException {
		int len = values.length;

		for(int i = 0; i < len; ++i) {
			// Three passes fill the top 10 bits, then signed 10 bits at 12 to 21, then signed 10
			// bits at 2 to 11.
			values[i] |= readCompactInt() << 22;
		}

		for(int i = 0; i < len; ++i) {
			values[i] |= (readSignedCompact() << 22) >>> 10;
		}

		for(int i = 0; i < len; ++i) {
			values[i] |= (readSignedCompact() << 22) >>> 20;
		}

	}

	public static int flipX(int x, int y, int w, int h, int transform) {
		// With bit 4 set the axes swap, so x comes from the y input and y from the x input.
		return (transform & 4) != 0 ? ((transform & 1) == 0 ? y : -(y + h)) : ((transform & 2) == 0 ? x : -(x + w));
	}

	public static int flipY(int x, int y, int w, int h, int transform) {
		return (transform & 4) != 0 ? ((transform & 2) == 0 ? x : -(x + w)) : ((transform & 1) == 0 ? y : -(y + h));
	}
}
