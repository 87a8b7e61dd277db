import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads images, frame sets, sprite models and raw streams from the paks through one shared
 * ResourceFrameSet.
 */
public class Resources {

	private static ResourceFrameSet pak;

	public static void initResources() {
		// Created once; later calls share it.
		if (pak == null) {
			pak = new ResourceFrameSet();
		}
	}

	public static DataInputStream openStream(int id) {
		initResources();
		return pak.openEntryStream(id);
	}

	public static DataInputStream openStream(byte[] data, int off, int len) {
		return new DataInputStream(new ByteArrayInputStream(data, off, len));
	}

	public static Image createImage(byte[] data, int off, int len) {
		return Image.createImage(data, off, len);
	}

	public static void bindBuffer(byte[] data, int off, byte[] buffer) {
	}

	public static Image getImage(int id) {
		initResources();
		return pak.loadImage(id, null);
	}

	public static Frame[] loadFrames(int id) {
		return loadFrames(id, null);
	}

	/** A frame set is one PNG sheet, then per frame its region and draw offset; tint changes the sheet. */
	public static Frame[] loadFrames(int id, Descriptor tint) {
		try {
			DataInputStream in = openStream(id);
			// The PNG length is an unsigned 16-bit value, so at most 65535 bytes.
			byte[] png = new byte[in.readUnsignedShort()];
			in.readFully(png);
			Image sheet = Image.createImage(png, 0, png.length);
			if (tint != null) {
				// The tinted sheet is a new image shared by all frames of this set.
				sheet = tint.apply(sheet);
			}
			// Count is one unsigned byte. At end of stream read gives -1 and the array creation
			// fails, rethrown below.
			Frame[] frames = new Frame[in.read()];
			for (int i = 0; i < frames.length; ++i) {
				// Source x, y, width and height unsigned, then signed draw offsets.
				frames[i] = new Frame(sheet, in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(),
						in.readUnsignedShort(), in.readShort(), in.readShort());
			}
			return frames;
		} catch (Exception e) {
			// Rethrown unchecked with only the exception text.
			throw new RuntimeException(e.toString());
		}
	}

	public static SpriteModel loadModel(int id) {
		return SpriteModel.load(id);
	}

	/** Memory housekeeping after a load. */
	public static void flushCache() {
		// Only a hint to the virtual machine.
		System.gc();
	}
}
