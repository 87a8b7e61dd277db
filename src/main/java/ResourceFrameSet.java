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
	protected int[] frameSizes;
	protected byte[] frameFlags;

	/**
	 * The index packs a chunk number above the low ten bits; 1030 means chunk 1, frame 6.
	 */
	public Image loadImage(int index, byte[] buffer) {
		this.selectChunk(index);
		index &= 0x3ff;
		byte[] data = this.getFrameData(index);
		int offset = this.frameOffset(index);

		// bindBuffer runs before and after createImage so the same pairing brackets image
		// creation.
		Resources.bindBuffer(data, offset, buffer);
		Image img = Resources.createImage(data, offset, this.frameSizes[index]);
		Resources.bindBuffer(data, offset, buffer);
		return img;
	}

	public byte[] readFrame(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		// Flushing the cache first leaves room for the new frame array.
		Resources.flushCache();
		byte[] arr = new byte[this.frameSizes[index]];

		if (this.packed) {
			// Packed chunks hold every frame back to back in packedData; otherwise each frame is
			// its own resource.
			System.arraycopy(this.packedData, this.frameOffset(index), arr, 0, arr.length);
		} else {
			this.readFrameInto(index, arr);
		}

		return arr;
	}

	protected void readFrameInto(int index, byte[] buffer) {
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

	public DataInputStream openFrameStream(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		return Resources.openStream(this.getFrameData(index), this.frameOffset(index), this.frameSizes[index]);
	}

	public int frameOffset(int index) {
		this.selectChunk(index);
		index &= 0x3ff;
		int offset = 0;
		if (this.packed) {
			// Offset is the sum of all earlier frame sizes, so sizes 10, 20, 5 give frame 2 an
			// offset of 30. Unpacked chunks always return 0.
			while(--index >= 0) {
				offset += this.frameSizes[index];
			}
		}

		return offset;
	}

	public byte getFrameFlag(int index) {
		this.selectChunk(index);
		return this.frameFlags[index & 0x3ff];
	}

	public int getFrameSize(int index) {
		this.selectChunk(index);
		return this.frameSizes[index & 0x3ff];
	}

	public byte[] getFrameData(int index) {
		this.selectChunk(index);
		return this.packed ? this.packedData : this.readFrame(index);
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

					chunkResource = null;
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
		boolean headerLoaded = false;

		try {
			int idx = 0;
			// The low bit of the first byte picks 2- or 4-byte big-endian frame sizes.
			int sizeWidth = 1 + (in.read() & 1);
			sizeWidth <<= 1;
			char frameCount = in.readChar();
			byte[] header = new byte[sizeWidth * frameCount];
			in.readFully(header);
			this.frameSizes = new int[frameCount];
			int total = 0;
			int offset = 0;

			for(int frame = 0; frame < frameCount; ++frame) {
				for(int shift = sizeWidth - 1; shift >= 0; --shift) {
					// Byte shift times 8 places each byte; with width 2, bytes 0x01 0x02 give 258.
					this.frameSizes[frame] |= (255 & header[offset++]) << (shift << 3);
				}

				total += this.frameSizes[frame];
			}

			this.frameFlags = new byte[frameCount];
			in.readFully(this.frameFlags);
			// Only chunks opened through loadChunk carry the length-prefixed packed data block.
			if (this.hasExtraData) {
				this.packedData = new byte[in.readInt()];
				in.readFully(this.packedData);
			}

			headerLoaded = true;
			return true;
		} catch (Exception e) {
			// Any read failure leaves the set fully reset and reports false.
			this.reset();
			return false;
		}
	}

	public void reset() {
		this.frameSizes = null;
		this.frameFlags = null;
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
