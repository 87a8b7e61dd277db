/*
 * Starts MicroEmulator once per JVM with a display that draws nowhere, its J2SE input, display and
 * font parts, and a record-store manager kept in memory, so lcdui images, graphics and RecordStore
 * work under plain JUnit. Its emulator hook returns 1 from every permission check, answers false
 * to platform requests and counts notifyDestroyed calls in destroyed. bin and bits turn values
 * into MSB-first bit strings and packed bytes for levels. writePak puts a pak file at the root of
 * the test class path, where resources are looked up.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Sets up MicroEmulator's device off-screen (Image, Graphics, an in-memory RecordStore, and an
 * emulator that counts notifyDestroyed), and writes test paks.
 */
public class MicroEmu {

	/**
	 * Doubles as the set-up flag: once it is non-null, init does nothing.
	 */
	static NoUiDisplayComponent screen;
	/** How often a MIDlet asked to be destroyed. */
	static int destroyed;

	static synchronized void init() throws Exception {
		if (screen != null) {
			return;
		}
		screen = new NoUiDisplayComponent();
		EmulatorContext ctx = new EmulatorContext() {
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return screen;
			}

			public InputMethod getDeviceInputMethod() {
				return im;
			}

			public DeviceDisplay getDeviceDisplay() {
				return dd;
			}

			public FontManager getDeviceFontManager() {
				return fm;
			}

			public InputStream getResourceAsStream(String name) {
				return MicroEmu.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		final Common emu = new Common(ctx);
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		rms.init(emu);
		DeviceFactory.setDevice(DeviceImpl.create(ctx, MicroEmu.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return rms;
			}

			public Launcher getLauncher() {
				return emu.getLauncher();
			}

			public String getAppProperty(String key) {
				return null;
			}

			public InputStream getResourceAsStream(String name) {
				return MicroEmu.class.getResourceAsStream(name);
			}

			public void notifyDestroyed(MIDletContext context) {
				++destroyed;
			}

			public void destroyMIDletContext(MIDletContext context) {
			}

			public int checkPermission(String permission) {
				// Returns 1 for every permission name, so no permission check is refused.
				return 1;
			}

			public boolean platformRequest(String url) {
				return false;
			}
		});
	}

	/** Empties the in-memory record store. */
	static void clearRecords() {
		try {
			// An exception, such as when no store exists yet, is ignored, leaving the record store
			// as it was.
			javax.microedition.rms.RecordStore.deleteRecordStore("game");
		} catch (Exception e) {
		}
	}

	/** A bit string ("1011…") packed MSB first, as the level loader reads it. */
	static byte[] bits(String bits) {
		// Rounds up to whole bytes, and bits past the string's end stay 0, so "101" gives the
		// single byte 0xA0.
		byte[] b = new byte[(bits.length() + 7) / 8];
		for (int i = 0; i < bits.length(); ++i) {
			if (bits.charAt(i) == '1') {
				// Bit i goes to byte i / 8 under mask 128 >> (i % 8); for i = 9 that is byte 1,
				// mask 0x40.
				b[i >> 3] |= 128 >> (i & 7);
			}
		}
		return b;
	}

	/** v as n bits (n at most 16). */
	static String bin(int v, int n) {
		// Setting bit n keeps the leading zeros through toBinaryString, and the substring drops
		// that extra bit again. bin(5, 4) gives 5 | 16 = 10101, then 0101. Any bits of v at n and
		// above are lost as well.
		String s = Integer.toBinaryString(v | 1 << n);
		return s.substring(s.length() - n);
	}

	/** Writes /RP<chunk>.rp onto the test class path in ResourceFrameSet's layout. */
	static void writePak(int chunk, byte[][] entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Layout: a byte 1, the entry count as two bytes, each entry's length as a 4-byte int, one
		// zero byte per entry, the sum of the lengths as an int, then the entries back to back.
		out.write(1);
		out.writeChar(entries.length);
		int total = 0;
		for (byte[] e : entries) {
			out.writeInt(e.length);
			total += e.length;
		}
		out.write(new byte[entries.length]);
		out.writeInt(total);
		for (byte[] e : entries) {
			out.write(e);
		}
		// The root of the test class path, so the file is found as /RP<chunk>.rp; writing it again
		// replaces the earlier file.
		File dir = new File(MicroEmu.class.getResource("/").toURI());
		try (FileOutputStream f = new FileOutputStream(new File(dir, "RP" + chunk + ".rp"))) {
			f.write(bytes.toByteArray());
		}
	}
}
