import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * pak file decoder
 */
public class ResourceFrameSet {

	private static StringBuffer pathBuilder = new StringBuffer(8);
	protected static int currentChunk = -1;

	protected boolean packed;
	protected boolean hasExtraData;
	protected byte[] packedData;
	protected int[] entrySizes;
	protected byte[] entryFlags;

	/**
	 * The index packs a chunk number above the low ten bits; 1030 means chunk 1, entry 6.
	 */
	public Image loadImage(int index, byte[] buffer) {
		this.selectChunk(index);
		index &= 0x3ff;
		byte[] data = this.getEntryData(index);
		int offset = this.entryOffset(index);

		// bindBuffer runs before and after createImage so the same pairing brackets image
		// creation.
		Resources.bindBuffer(data, offset, buffer);
		Image img = Resources.createImage(data, offset, this.entrySizes[index]);
		Resources.bindBuffer(data, offset, buffer);
		return img;
	}

	public byte[] readEntry(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		// Flushing the cache first leaves room for the new entry.
		Resources.flushCache();
		byte[] arr = new byte[this.entrySizes[index]];

		if (this.packed) {
			// Packed chunks hold every entry back to back in packedData; otherwise each entry is
			// its own resource.
			System.arraycopy(this.packedData, this.entryOffset(index), arr, 0, arr.length);
		} else {
			this.readEntryInto(index, arr);
		}

		return arr;
	}

	protected void readEntryInto(int index, byte[] buffer) {
		DataInputStream stream = this.openResource(chunkPath(currentChunk, index));

		try {
			stream.readFully(buffer, 0, buffer.length);
		} catch (Exception e) {
			// Read failures surface as unchecked exceptions; close errors are ignored.
			throw new RuntimeException(e.toString());
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public DataInputStream openEntryStream(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		return Resources.openStream(this.getEntryData(index), this.entryOffset(index), this.entrySizes[index]);
	}

	public int entryOffset(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		int offset = 0;
		if (this.packed) {
			// Offset is the sum of all earlier entry sizes, so sizes 10, 20, 5 give entry 2 an
			// offset of 30. Unpacked chunks always return 0.
			while(--index >= 0) {
				offset += this.entrySizes[index];
			}
		}

		return offset;
	}

	public byte getEntryFlag(int index) {
		this.selectChunk(index);
		return this.entryFlags[index & 0x3ff];
	}

	public int getEntrySize(int index) {
		this.selectChunk(index);
		return this.entrySizes[index & 0x3ff];
	}

	public byte[] getEntryData(int index) {
		this.selectChunk(index);
		return this.packed ? this.packedData : this.readEntry(index);
	}

	/**
	 * The bits above the low ten select the chunk; switching chunks reloads its header.
	 */
	public void selectChunk(int index) {
		int chunk = index >> 10;
		// Chunk 0 never reloads, and the current chunk is kept; negative chunks only reset.
		if (chunk != 0 && chunk != currentChunk) {
			this.reset();
			if (chunk > 0) {
				try {
					Resources.flushCache();
					DataInputStream chunkResource = this.loadChunk(chunk);
					if (chunkResource != null) {
						this.readHeader(chunkResource);
						chunkResource.close();
					}
					Resources.flushCache();
					Resources.flushCache();
				} catch (Exception e) {
				}

				currentChunk = chunk;
			}

		}
	}

	void onReset() {
	}

	public boolean readHeader(DataInputStream in) {
		this.reset();
		currentChunk = 0;

		try {
			// The low bit of the first byte picks 2- or 4-byte big-endian entry sizes.
			int sizeWidth = 1 + (in.read() & 1);
			sizeWidth <<= 1;
			char entryCount = in.readChar();
			byte[] header = new byte[sizeWidth * entryCount];
			in.readFully(header);
			this.entrySizes = new int[entryCount];
			int offset = 0;

			for(int entry = 0; entry < entryCount; ++entry) {
				for(int shift = sizeWidth - 1; shift >= 0; --shift) {
					// Byte shift times 8 places each byte; with width 2, bytes 0x01 0x02 give 258.
					this.entrySizes[entry] |= (255 & header[offset++]) << (shift << 3);
				}
			}

			this.entryFlags = new byte[entryCount];
			in.readFully(this.entryFlags);
			// Only chunks opened through loadChunk carry the length-prefixed packed data block.
			if (this.hasExtraData) {
				this.packedData = new byte[in.readInt()];
				in.readFully(this.packedData);
			}

			return true;
		} catch (Exception e) {
			// Any read failure leaves the set fully reset and reports false.
			this.reset();
			return false;
		}
	}

	public void reset() {
		this.entrySizes = null;
		this.entryFlags = null;
		this.packedData = null;
		currentChunk = -1;
		this.onReset();
		Resources.flushCache();
	}

	public DataInputStream openResource(String name) {
		InputStream is = this.getClass().getResourceAsStream(name);
		return is != null ? new DataInputStream(is) : null;
	}

	public DataInputStream loadChunk(int chunk) {
		this.packed = true;
		this.hasExtraData = true;
		return this.openResource(chunkPath(chunk, -1));
	}

	protected String chunkPath(int chunk, int entry) {
		return this.buildPath(chunk, entry, null);
	}

	/**
	 * Builds "/RP&lt;chunk&gt;[part&lt;entry&gt;].&lt;extension&gt;", the extension defaulting to "rp".
	 */
	protected String buildPath(int chunk, int entry, String extension) {
		// One shared static builder, so paths must not be built from two threads at once.
		pathBuilder.setLength(0);
		pathBuilder.append('/');
		pathBuilder.append("RP");
		GameCanvasBase.appendInt(pathBuilder, chunk);
		if (entry != -1) {
			pathBuilder.append("part");
			GameCanvasBase.appendInt(pathBuilder, entry);
		}

		pathBuilder.append('.');
		if (extension == null) {
			extension = "rp";
		}

		pathBuilder.append(extension);
		return pathBuilder.toString();
	}
}
