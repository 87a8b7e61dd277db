import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the game thread, latches keys as engine byte codes, keeps the text
 * table, the record store and the bit buffers, and loads levels through the level hooks.
 */
public abstract class GameCanvasBase extends Canvas implements Runnable {

	/**
	 * The bit buffers are static and shared: one read and one write in progress at a time.
	 */
	public static byte[] readBuffer;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;

	protected MIDlet midlet;
	GameListener sounds;
	private Thread thread;
	private volatile boolean running;
	private volatile boolean suspended;
	private int framePeriod = 50;
	private int frameTime;
	private String[] texts = new String[0];
	/** Keys latched by the event thread since the last poll, and the snapshot of this frame. */
	private boolean[] pressLatch = new boolean[32];
	private boolean[] releaseLatch = new boolean[32];
	private boolean[] pressed = new boolean[32];
	private boolean[] released = new boolean[32];
	/** Keys down now: set on press, cleared on release or clearKeys. */
	private boolean[] down = new boolean[32];

	public GameCanvasBase(MIDlet m) {
		this.midlet = m;
		this.setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		this.paintScreen(g);
	}

	/** Starts the game thread on first show (not without a MIDlet: tests tick by hand), else resumes. */
	public void showNotify() {
		if (this.suspended) {
			this.suspended = false;
			// A resume is handled before the first-start check, so the first show never sends
			// state 5.
			this.handleState(5);
		}
		if (this.thread == null && this.midlet != null) {
			// The game starts here, before the display paints the first frame.
			this.handleState(0);
			// Set before start, or run would end at once.
			this.running = true;
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void hideNotify() {
		if (!this.suspended) {
			this.suspended = true;
			// Keys are cleared on hide, so a key released while hidden does not stay down.
			this.handleState(1);
			this.clearKeys();
		}
	}

	public void shutdown(int code) {
		this.running = false;
		if (this.sounds != null) {
			// Only channel 0 is stopped.
			this.sounds.stop(0);
		}
		this.handleState(code);
	}

	/** 0 starts, 1 pauses, 5 resumes; 3 ends the MIDlet. */
	public void handleState(int state) {
		if (state == 3) {
			this.running = false;
			// Clearing running makes the game thread leave its loop after the current tick.
			this.midlet.notifyDestroyed();
		}
	}

	public void run() {
		while (this.running) {
			long start = System.currentTimeMillis();
			if (!this.suspended) {
				try {
					this.update();
					this.repaint();
					// Waits for the paint, so a tick's update never overlaps its paint.
					this.serviceRepaints();
				} catch (Exception e) {
					// A failing tick is printed and the loop goes on with the next one.
					e.printStackTrace();
				}
			}
			this.frameTime = (int) (System.currentTimeMillis() - start);
			try {
				// Sleeps the rest of the period, at least 1 ms: period 50 and a 30 ms tick sleep
				// 20; a 70 ms tick sleeps 1.
				Thread.sleep(Math.max(1, this.framePeriod - this.frameTime));
			} catch (InterruptedException e) {
			}
		}
	}

	public void setFrameRate(int r) {
		// r is the tick period in milliseconds.
		this.framePeriod = r;
	}

	/** Requests a repaint; the game thread repaints every tick, so requests coalesce. */
	public void drawFrame() {
		this.repaint();
	}

	protected void keyPressed(int keyCode) {
		int code = this.keyByte(keyCode);
		// pressLatch is the one lock for the key arrays shared with the game thread.
		synchronized (this.pressLatch) {
			this.pressLatch[code] = true;
			// down is set at once, so isPressed sees a held key before the next poll.
			this.down[code] = true;
		}
	}

	protected void keyReleased(int keyCode) {
		int code = this.keyByte(keyCode);
		synchronized (this.pressLatch) {
			this.releaseLatch[code] = true;
			this.down[code] = false;
		}
	}

	/** Digits are 16 to 25, '*' 26, '#' 28, the soft keys 27 and 29, the rest game actions 1 to 12; 0 is none. */
	int keyByte(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Relies on KEY_NUM0 to KEY_NUM9 being consecutive codes.
			return 16 + keyCode - KEY_NUM0;
		}
		switch (keyCode) {
		case KEY_STAR:
			return 26;
		case KEY_POUND:
			return 28;
		// Both codes of each soft key map to the same byte.
		case -6:
		case -21:
			return 27;
		case -7:
		case -22:
			return 29;
		}
		try {
			// An invalid key code gives 0. Game action values must stay under 32 to index the
			// arrays.
			return this.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public void pollInput() {
		synchronized (this.pressLatch) {
			for (int i = 0; i < 32; ++i) {
				// A press and release between two polls both show in this frame.
				this.pressed[i] = this.pressLatch[i];
				this.released[i] = this.releaseLatch[i];
				this.pressLatch[i] = false;
				this.releaseLatch[i] = false;
			}
		}
	}

	/** Per-frame event hook; the engine has no work for it. */
	public void processEvent(byte code) {
	}

	/** True when the key was pressed since the previous poll. */
	public boolean wasPressed(byte code) {
		// code must be 0 to 31.
		return this.pressed[code];
	}

	/** True while the key is held down, or when it was pressed since the previous poll. */
	public boolean isPressed(byte code) {
		return this.pressed[code] || this.down[code];
	}

	public boolean isReleased(byte code) {
		return this.released[code];
	}

	public void clearKeys() {
		synchronized (this.pressLatch) {
			for (int i = 0; i < 32; ++i) {
				this.pressed[i] = this.released[i] = this.pressLatch[i] = this.releaseLatch[i] = this.down[i] = false;
			}
		}
	}

	/** Loads the text table: a count, then the strings. */
	public void loadTexts(int resId) {
		try {
			DataInputStream in = Resources.openStream(resId);
			// On a read error the strings read so far stay, and the rest of the array is null.
			this.texts = new String[in.readUnsignedShort()];
			for (int i = 0; i < this.texts.length; ++i) {
				this.texts[i] = in.readUTF();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getText(int id) {
		// An id past the table gives an empty string.
		return id < this.texts.length ? this.texts[id] : "";
	}

	/**
	 * Loads level resId, a bit stream: tile count 16, highest tile type 8, tile sheet image id 16,
	 * tile width 8 and height 8, two reserved 16; two flag bits per tile type (readTileFlags); columns
	 * 16 and rows 16; 8 bits per cell, row by row; the spawn cell (readSpawnPoint reads it); then a type
	 * count 8 and per type its number 8 and object count 16, each object x 16, y 16 (pixels) and
	 * the fields addLevelObject reads.
	 */
	public void loadMap(int resId) {
		try {
			DataInputStream in = Resources.openStream(resId);
			readBuffer = new byte[in.available()];
			in.readFully(readBuffer);
		} catch (Exception e) {
			// A level that cannot be read fails loudly, unlike the text table.
			throw new RuntimeException(e.toString());
		}
		readPos = 0;
		int tileCount = readBits(16);
		int tileAttr = readBits(8);
		// Arguments are evaluated left to right, so the reads follow the stream order.
		this.initTileSet(tileCount, tileAttr, readBits(16), readBits(8), readBits(8), readBits(16), readBits(16));
		// Types 0 to tileAttr inclusive: tileAttr + 1 entries.
		for (int t = 0; t <= tileAttr; ++t) {
			this.readTileFlags(0, t);
		}
		int cols = readBits(16);
		int rows = readBits(16);
		this.createMap(cols, rows);
		for (int y = 0; y < rows; ++y) {
			for (int x = 0; x < cols; ++x) {
				this.setTile(x, y, readBits(8));
			}
		}
		this.readSpawnPoint(0);
		for (int types = readBits(8); types > 0; --types) {
			int type = readBits(8);
			int count = readBits(16);
			this.allocLayer(type, count);
			for (int i = 0; i < count; ++i) {
				int x = readBits(16);
				// x is read in its own statement, so it comes before y in the stream.
				this.addLevelObject(type, x, readBits(16));
			}
		}
	}

	/** Reads n bits, most significant first, from readBuffer at bit readPos. */
	public static int readBits(int n) {
		int v = 0;
		for (; n > 0; --n, ++readPos) {
			// Bit readPos is bit 7 - (readPos & 7) of byte readPos >> 3; readPos 10 reads byte 1
			// shifted by 5.
			v = v << 1 | readBuffer[readPos >> 3] >> 7 - (readPos & 7) & 1;
		}
		return v;
	}

	public static boolean readBoolean() {
		return readBits(1) != 0;
	}

	public static short readShort() {
		// The cast sign-extends the 16 bits.
		return (short) readBits(16);
	}

	public static int readInt() {
		// High half first.
		return readBits(16) << 16 | readBits(16);
	}

	public static String readString() {
		char[] chars = new char[readBits(8)];
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char) readBits(16);
		}
		return new String(chars);
	}

	static void writeBits(int v, int n) {
		for (; n > 0; --n, ++writePos) {
			// Writes most significant bit first, matching readBits; 0 bits are cleared so old
			// buffer contents are overwritten.
			int mask = 128 >> (writePos & 7);
			if ((v >> n - 1 & 1) != 0) {
				writeBuffer[writePos >> 3] |= mask;
			} else {
				writeBuffer[writePos >> 3] &= ~mask;
			}
		}
	}

	public static void writeBoolean(boolean b) {
		writeBits(b ? 1 : 0, 1);
	}

	public static void writeShort(short v) {
		writeBits(v, 16);
	}

	public static void writeInt(int v) {
		writeBits(v >>> 16, 16);
		writeBits(v, 16);
	}

	public static void writeString(String s) {
		// Only the low 8 bits of the length are written, so strings must be under 256 characters
		// to read back.
		writeBits(s.length(), 8);
		for (int i = 0; i < s.length(); ++i) {
			writeBits(s.charAt(i), 16);
		}
	}

	/** Record id is stored as record id + 1 of the store; a missing or empty record reads as null. */
	public byte[] readRecord(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore("game", true);
			try {
				// Store record ids start at 1. An id at or past the record count gives null.
				return id < store.getNumRecords() ? store.getRecord(id + 1) : null;
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void saveRecord(int id, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore("game", true);
			// Pads with empty records until record id + 1 exists.
			while (store.getNumRecords() <= id) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(id + 1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void appendInt(StringBuffer sb, int v) {
		sb.append(v);
	}

	/** Hooks of the game: one tick, one frame, and the level loader's callbacks. */
	public abstract void update();
	public abstract void paintScreen(Graphics g);
	public abstract void initTileSet(int tileCount, int tileAttr, int imageId, int tileW, int tileH, int reserved1, int reserved2);
	public abstract void readTileFlags(int unused, int tileType);
	public abstract void createMap(int width, int height);
	public abstract void setTile(int tx, int ty, int tile);
	public abstract void readSpawnPoint(int unused);
	public abstract void allocLayer(int type, int count);
	public abstract void addLevelObject(int type, int x, int y);
}
