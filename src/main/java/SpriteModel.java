import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpriteModel {

	int id;
	Frame[] sprites;
	int[] groupInfo;
	int[] groupExtra;
	byte[] flags;
	/**
	 * Packed frame entries: groupId, xOffset, yOffset.
	 */
	int[] entries;
	/**
	 * Start of each group's parts in entryBits and entryFlags.
	 */
	char[] entryStart;
	/**
	 * Group table: offset, tile count, part count.
	 */
	int[] groupIndex;
	/**
	 * Animation frame refs: spriteIndex, xOffset, yOffset, transform.
	 */
	int[] tileRefs;
	int[] entryBits;
	char[] entryFlags;
	char[] extraData;
	/**
	 * Lazily built bounds, one per group.
	 */
	private BackgroundTile[] frameCache;
	/**
	 * Lazily built bounds, one per frame.
	 */
	private BackgroundTile[] mirroredCache;
	private static int[] scratchBounds = new int[4];
	private static DataInputStream loadStream;

	SpriteModel() {
	}

	BackgroundTile getMirroredFrame(int index) {
		if (this.mirroredCache == null) {
			this.mirroredCache = new BackgroundTile[this.getFrameCount()];
		}

		BackgroundTile tile = this.mirroredCache[index];
		if (tile == null) {
			this.computeFrameBounds(index, 0, scratchBounds);
			// Frame tiles use the negated index, which marks them apart from group tiles; index 0
			// stays 0.
			tile = new BackgroundTile(this, -index, scratchBounds);
			this.mirroredCache[index] = tile;
		}

		return tile;
	}

	public BackgroundTile getFrame(int index) {
		if (this.frameCache == null) {
			this.frameCache = new BackgroundTile[this.getGroupCount()];
		}

		BackgroundTile tile = this.frameCache[index];
		if (tile == null) {
			this.computeGroupBounds(index, 0, scratchBounds);
			tile = new BackgroundTile(this, index, scratchBounds);
			this.frameCache[index] = tile;
		}

		return tile;
	}

	public void computeFrameBounds(int frameIndex, int transform, int[] outBounds) {
		int count = this.getEntryCount(frameIndex);
		int minX = 2147483647;
		int minY = 2147483647;
		int maxX = -2147483648;
		int maxY = -2147483648;
		// groupInfo keeps the entry start above bit 16 and the entry count in the low 10 bits.
		int pos = this.groupInfo[frameIndex] >>> 16;

		for(int i = 0; i < count; ++i) {
			int raw = this.entries[pos + i];
			// Entries pack an unsigned part id in the top 10 bits and signed 10-bit x and y
			// below; arithmetic shifts keep the signs.
			int partId = raw >>> 22;
			int x = (raw << 10) >> 22;
			int y = (raw << 20) >> 22;
			BackgroundTile tile = this.getFrame(partId);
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
		// With no entries the min and max sentinels stay unchanged and the size is reported as 0.
		outBounds[2] = minX == 2147483647 && maxX == -2147483648 ? 0 : maxX - minX;
		outBounds[3] = minY == 2147483647 && maxY == -2147483648 ? 0 : maxY - minY;
	}

	public void computeGroupBounds(int groupIndex, int transform, int[] outBounds) {
		int info = this.groupIndex[groupIndex];
		int pos = info >>> 16;
		// Low 8 bits are the tile ref count, bits 8 to 15 the part count, the top 16 the start.
		int end = pos + (info & 255);
		int minX = 2147483647;
		int minY = 2147483647;
		int maxX = -2147483648;
		int maxY = -2147483648;

		while(pos < end) {
			int raw = this.tileRefs[pos++];
			// The ref's own 2-bit transform is XORed with the requested one, so two mirrors
			// cancel.
			int frameTransform = (raw & 3) ^ transform;
			Frame frame = this.sprites[raw >>> 22];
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
		outBounds[2] = minX == 2147483647 && maxX == -2147483648 ? 0 : maxX - minX;
		outBounds[3] = minY == 2147483647 && maxY == -2147483648 ? 0 : maxY - minY;
	}

	/**
	 * Fills out with the group's parts of the given type (all types when typeFilter is negative) and returns how many were written.
	 */
	public int fillParts(int groupIndex, int transform, Hitbox[] out, int typeFilter) {
		int pos = this.entryStart[groupIndex];
		int end = pos + (this.groupIndex[groupIndex] >> 8 & 255);
		int count = 0;

		// Stops when the output array is full, so parts beyond out.length are dropped.
		while(pos < end && count < out.length) {
			int raw = this.entryBits[pos];
			// entryBits packs signed 11-bit x, signed 10-bit y and 10-bit width; entryFlags keeps
			// height above bit 6.
			int x = raw >> 21;
			int y = (raw << 11) >> 21;
			int w = raw & 1023;
			char meta = this.entryFlags[pos++];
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
				part.group = type;
				part.type = destructible ? 4 : 3;
				++count;
			}
		}

		return count;
	}

	public int getPartCount(int groupIndex) {
		return this.groupIndex[groupIndex] >> 8 & 255;
	}

	public int getFrameCount() {
		return this.groupInfo.length;
	}

	public int getGroupCount() {
		return this.groupIndex.length;
	}

	public int getEntryCount(int frameIndex) {
		return this.groupInfo[frameIndex] & 1023;
	}

	public void paintFrame(Graphics g, int groupIndex, int anchorX, int anchorY, int transform) {
		int info = this.groupIndex[groupIndex];
		int pos = info >>> 16;
		int end = pos + (info & 255);

		while(pos < end) {
			int raw = this.tileRefs[pos++];
			int offsetX = (raw << 10) >> 22;
			int offsetY = (raw << 20) >> 22;
			Frame frame = this.sprites[raw >>> 22];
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
		return this.sprites[i];
	}

	public void setImages(Frame[] frames) {
		this.sprites = frames;
	}

	static SpriteModel load(int id) {
		SpriteModel model = new SpriteModel();

		try {
			loadStream = Resources.openStream(id);
			model.id = id;
			// The first byte is skipped.
			loadStream.read();
			int groupCount = loadStream.readChar();
			model.groupInfo = new int[groupCount];
			model.groupExtra = new int[groupCount];
			int partTotal = readOffsets(model.groupInfo);

			int i;
			for(i = 0; i < groupCount; ++i) {
				// Six signed bits per group are stored at bit 10, above the 10-bit entry count.
				model.groupInfo[i] |= (63 & readSignedCompact()) << 10;
			}

			model.flags = new byte[partTotal];
			model.entries = new int[partTotal];

			for(i = 0; i < partTotal; ++i) {
				int raw = readCompactInt();
				model.flags[i] = (byte)raw;
				model.entries[i] = raw >> 8;
			}

			readHighBits(model.entries);
			groupCount = loadStream.readChar();
			model.entryStart = new char[groupCount];
			model.groupIndex = new int[groupCount];
			int refTotal = readOffsets(model.groupIndex);
			model.tileRefs = new int[refTotal];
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
				model.tileRefs[i] = 3 & (cur >> mask);
			}

			readHighBits(model.tileRefs);

			for(i = partTotal = 0; i < groupCount; ++i) {
				int count = readCompactInt();
				model.groupIndex[i] |= count << 8;
				model.entryStart[i] = (char)partTotal;
				partTotal += count;
			}

			model.entryBits = new int[partTotal];
			model.entryFlags = new char[partTotal];

			for(i = 0; i < partTotal; ++i) {
				// Fields are stored column by column: all x values, then all y, then widths, then
				// heights, then flags.
				model.entryBits[i] = readSignedCompact() << 21;
			}

			for(i = 0; i < partTotal; ++i) {
				model.entryBits[i] |= (readSignedCompact() << 21) >>> 11;
			}

			for(i = 0; i < partTotal; ++i) {
				model.entryBits[i] |= readCompactInt();
			}

			for(i = 0; i < partTotal; ++i) {
				model.entryFlags[i] = (char)(readCompactInt() << 6);
			}

			for(i = 0; i < partTotal; ++i) {
				model.entryFlags[i] |= (char)readCompactInt();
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

	public static int flipX(int left, int right, int bottom, int top, int transform) {
		// With bit 4 set the axes swap, so x comes from the y input and y from the x input.
		return (transform & 4) != 0 ? ((transform & 1) == 0 ? right : -(right + top)) : ((transform & 2) == 0 ? left : -(left + bottom));
	}

	public static int flipY(int left, int right, int bottom, int top, int transform) {
		return (transform & 4) != 0 ? ((transform & 2) == 0 ? left : -(left + bottom)) : ((transform & 1) == 0 ? right : -(right + top));
	}
}
