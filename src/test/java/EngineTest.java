/*
 * Builds one pak with six entries (a PNG, a frame sheet, a sprite model, a text table and two
 * bit-packed levels) and checks the engine's loaders, sprites, hitboxes, bit reader and writer,
 * level hooks, record store and key latching against it. setUp must run first, because it starts
 * the emulator and writes the pak file that every Resources call here reads by id. The sprite
 * tests share one model and frame set through sprite(). The level test records each hook call into
 * one string, so a single comparison checks both the call order and the values the hooks read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The engine classes over a pak written in ResourceFrameSet's format. */
public class EngineTest {

	/**
	 * Pak number used in the file name. Ids in this pak are CHUNK shifted left by 10 plus the
	 * entry's index in the array given to writePak, so IMAGE is 14 << 10 = 14336 and MAP is 14341.
	 */
	static final int CHUNK = 14;
	static final int IMAGE = CHUNK << 10, FRAMES = IMAGE + 1, MODEL = IMAGE + 2, TEXTS = IMAGE + 3, LEVEL = IMAGE + 4, MAP = IMAGE + 5;

	/** Level hooks that record what the loader hands them. */
	static class Canvas extends GameCanvasBase {
		/**
		 * Collects one record per hook call, in call order; levelLoaderCallsTheHooksInOrder
		 * compares the whole string at once.
		 */
		StringBuffer calls = new StringBuffer();

		Canvas() {
			super(null);
		}

		public void update() {
		}

		public void paintScreen(Graphics g) {
		}

		public void initTileSet(int tileCount, int tileAttr, int imageId, int tileW, int tileH, int r1, int r2) {
			// Only tileAttr, imageId and the tile size are recorded, so tileCount and the last two
			// arguments do not show in the expected string.
			calls.append("level " + tileAttr + " " + imageId + " " + tileW + "x" + tileH + ";");
		}

		public void readTileFlags(int unused, int tileType) {
			// The hook reads two more bits from the shared reader itself. The level string must
			// therefore put those two bits exactly where the loader calls this hook, once per tile
			// type.
			calls.append("flags " + tileType + " " + readBoolean() + " " + readBoolean() + ";");
		}

		public void createMap(int w, int h) {
			calls.append("map " + w + "x" + h + ";");
		}

		public void setTile(int x, int y, int t) {
			// Tiles are appended with no separator, so the 2 x 1 map of tiles 1 and 0 shows as
			// "10".
			calls.append(t);
		}

		public void readSpawnPoint(int unused) {
			// Reads both 16-bit coordinates itself; the leading semicolon closes the run of tile
			// digits before them.
			calls.append(";spawn " + readBits(16) + "," + readBits(16) + ";");
		}

		public void allocLayer(int type, int count) {
			calls.append("alloc " + type + " " + count + ";");
		}

		public void addLevelObject(int type, int x, int y) {
			// Each object takes three more bits after its position; the test level's trailing
			// "101" gives the 5 in the expected string.
			calls.append("obj " + type + " " + x + "," + y + " " + readBits(3) + ";");
		}
	}

	/** A one-colour PNG. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		// ARGB keeps an alpha channel, so every pixel carries the 0xff alpha byte of rgb.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < w; ++x) {
			for (int y = 0; y < h; ++y) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Animation 0: three steps (groups 0, 1, 0; the second moves x by 2), followed by animation 1
	 * (one step, looping); two groups with one part each.
	 */
	static byte[] model() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeChar writes each 16-bit count as two big-endian bytes ahead of the bytes it counts.
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(0);
		out.writeChar(2);
		out.write(new byte[] {3, 1, 1, 0, 100, 100, 100, 100, 0, 1, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0});
		out.writeChar(2);
		out.write(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, -8, -8, -16, -16, 16, 16, 16, 16, 0, 1});
		out.writeChar(0);
		return bytes.toByteArray();
	}

	@BeforeAll
	static void setUp() throws Exception {
		// The emulator must be up before any Image is created; init returns at once when another
		// test class has already set it up.
		MicroEmu.init();
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frames);
		byte[] sheet = png(6, 4, 0xff00ff00);
		// The frame entry opens with the sheet's byte length as a 16-bit value, followed by the
		// PNG itself, a frame count of 2 and one 12-byte record per frame.
		out.writeShort(sheet.length);
		out.write(sheet);
		out.write(2);
		out.write(new byte[] {0, 0, 0, 0, 0, 4, 0, 4, -1, -8, -1, -8});
		out.write(new byte[] {0, 4, 0, 0, 0, 2, 0, 4, 0, 0, 0, 0});
		ByteArrayOutputStream texts = new ByteArrayOutputStream();
		DataOutputStream t = new DataOutputStream(texts);
		// A 16-bit count comes first, then each string in DataOutputStream's modified UTF-8 with
		// its own length prefix; index 1 holds the "Yes" that the pak test reads.
		t.writeShort(2);
		t.writeUTF("");
		t.writeUTF("Yes");
		// The hooks record 1, 8192 and 16x16 from the second to fifth fields. "10" and "01" are
		// the flag bits of the two tile types, and 2 and 1 size the map, whose tiles are 1 and 0.
		// 3 and 4 form the spawn point, and 77 with 40 and 300 is the object whose trailing "101"
		// addLevelObject reads.
		String level = MicroEmu.bin(9, 16) + MicroEmu.bin(1, 8) + MicroEmu.bin(8192, 16) + MicroEmu.bin(16, 8) + MicroEmu.bin(16, 8) + MicroEmu.bin(0, 16) + MicroEmu.bin(0, 16) + "10" + "01" + MicroEmu.bin(2, 16) + MicroEmu.bin(1, 16)
				+ MicroEmu.bin(1, 8) + MicroEmu.bin(0, 8) + MicroEmu.bin(3, 16) + MicroEmu.bin(4, 16) + MicroEmu.bin(1, 8) + MicroEmu.bin(77, 8) + MicroEmu.bin(1, 16) + MicroEmu.bin(40, 16) + MicroEmu.bin(300, 16) + "101";
		// Entry order must follow the id constants: index 0 is IMAGE and index 5 is MAP, which
		// holds GameScreenTest's larger stage.
		MicroEmu.writePak(CHUNK, new byte[][] {png(5, 3, 0xffff0000), frames.toByteArray(), model(), texts.toByteArray(), MicroEmu.bits(level),
				MicroEmu.bits(GameScreenTest.level())});
	}

	@Test
	void pakEntriesLoadAsImageFramesModelAndTexts() {
		Image img = Resources.getImage(IMAGE);
		assertEquals(5, img.getWidth());
		assertEquals(3, img.getHeight());

		Frame[] frames = Resources.loadFrames(FRAMES);
		assertEquals(2, frames.length);
		assertEquals(4, frames[0].width);
		assertEquals(-8, frames[0].offsetY);
		assertEquals(2, frames[1].width);

		SpriteModel m = Resources.loadModel(MODEL);
		assertEquals(MODEL, m.getId());
		assertEquals(2, m.getAnimationCount());
		assertEquals(2, m.getGroupCount());
		assertEquals(1, m.getPartCount(1));

		Canvas c = new Canvas();
		c.loadTexts(TEXTS);
		assertEquals("Yes", c.getText(1));
	}

	@Test
	void tintedFramesChangeColour() {
		// The sheet pixel is 0xff00ff00, so red becomes 0 + 50 = 0x32 and green becomes 255 - 300
		// = -45 before clamping.
		Frame[] frames = Resources.loadFrames(FRAMES, new Descriptor(2, 50, -300, 0));
		int[] px = new int[1];
		frames[0].image.getRGB(px, 0, 1, 0, 0, 1, 1);
		assertEquals(0xff320000, px[0], "red +50, green -300 clamps to 0");
	}

	/** A sprite over the test model and frames. */
	static Sprite sprite() {
		SpriteModel m = Resources.loadModel(MODEL);
		// The model is loaded without frames, and setImages attaches the sheet's frames before the
		// sprite uses it.
		m.setImages(Resources.loadFrames(FRAMES));
		Sprite s = new Sprite();
		s.setModel(m);
		return s;
	}

	@Test
	void spriteStepsThroughItsAnimation() {
		Sprite s = sprite();
		assertEquals(3, s.getFrameCount());
		// 60 does not finish the first step, so the frame stays 0. The second 60 makes 120 in all,
		// which is enough to enter step 1 and apply its x offset.
		assertTrue(s.advance(60));
		assertEquals(0, s.getFrame());
		assertTrue(s.advance(60));
		assertEquals(1, s.getFrame());
		assertEquals(1, s.getGroup());
		assertEquals(2, s.getX(), "entering a step moves by its offset");
		s.setTransform(2);
		assertEquals(-2, s.getStepX(), "mirrored step offset");
		// Moves into the third step, back on group 0; advance still reports true while the
		// animation has not run past its last step.
		assertTrue(s.advance(100));
		assertFalse(s.advance(100), "passing the last step ends the animation");
		assertEquals(1, s.getAnimation(), "the follower starts");
		assertEquals(0, s.getFrame());
		assertFalse(s.advance(100), "a follower offset of 0 loops");
		assertEquals(1, s.getAnimation());
	}

	@Test
	void spriteHitboxesComeFromTheCurrentGroupsParts() {
		Sprite s = sprite();
		Hitbox[] boxes = Hitbox.loadHitboxes(null, 5);
		assertEquals(1, s.getHitboxSetCount());
		assertEquals(1, s.fillHitboxes(boxes, 0));
		assertEquals(-8, boxes[0].x);
		s.setTransform(2);
		s.fillHitboxes(boxes, 0);
		assertEquals(-8, boxes[0].x, "mirrored about the anchor");
		s.advance(100);
		assertEquals(2, s.getHitboxSetCount(), "group 1 has a part of type 1");
		// After the advance the sprite is on group 1, and filling set 0 yields no boxes.
		assertEquals(0, s.fillHitboxes(boxes, 0));
		Hitbox other = new Hitbox();
		other.x = 7;
		other.width = 4;
		other.height = 4;
		// Box 0 is reset to cover 0 to 8 on both axes. The other box at x 7 with width 4 covers 7
		// to 11 and overlaps it by one pixel. At x 8 the edges only touch, and intersects returns
		// false.
		boxes[0].x = 0;
		boxes[0].y = 0;
		boxes[0].width = 8;
		boxes[0].height = 8;
		assertTrue(boxes[0].intersects(other));
		other.x = 8;
		assertFalse(boxes[0].intersects(other));
	}

	@Test
	void bitReaderReadsMsbFirstAndRoundTripsWithTheWriter() {
		// 0xA5 is 10100101 and 0x0F is 00001111, read most significant bit first. The first three
		// bits, 101, give 5. The next thirteen, 00101 then 00001111, give 0x050F.
		GameCanvasBase.readBuffer = new byte[] {(byte) 0xA5, 0x0F};
		GameCanvasBase.readPos = 0;
		assertEquals(5, GameCanvasBase.readBits(3));
		assertEquals(0x050F, GameCanvasBase.readBits(13));
		GameCanvasBase.writeBuffer = new byte[32];
		GameCanvasBase.writePos = 0;
		GameCanvasBase.writeBoolean(true);
		GameCanvasBase.writeString("Anon");
		GameCanvasBase.writeInt(-10);
		GameCanvasBase.writeShort((short) -2);
		// Values are read back in write order; each reader must consume exactly what its writer
		// produced, or every later value shifts.
		GameCanvasBase.readBuffer = GameCanvasBase.writeBuffer;
		GameCanvasBase.readPos = 0;
		assertTrue(GameCanvasBase.readBoolean());
		assertEquals("Anon", GameCanvasBase.readString());
		assertEquals(-10, GameCanvasBase.readInt());
		assertEquals(-2, GameCanvasBase.readShort());
	}

	@Test
	void levelLoaderCallsTheHooksInOrder() {
		Canvas c = new Canvas();
		c.loadMap(LEVEL);
		assertEquals("level 1 8192 16x16;flags 0 true false;flags 1 false true;map 2x1;10;spawn 3,4;alloc 77 1;obj 77 40,300 5;", c.calls.toString());
	}

	@Test
	void recordsRoundTripAndMissingOnesReadNull() {
		// Deleting the "game" store first makes record 1 start absent, whatever earlier tests
		// saved.
		MicroEmu.clearRecords();
		Canvas c = new Canvas();
		assertNull(c.readRecord(1));
		c.saveRecord(1, new byte[] {1, 2, 3});
		assertArrayEquals(new byte[] {1, 2, 3}, c.readRecord(1));
		assertNull(c.readRecord(0), "record 0 exists but is empty");
	}

	@Test
	void keysLatchUntilTheNextPollAsEngineCodes() {
		Canvas c = new Canvas();
		// -6 and '5' latch as engine codes 27 and 21, but they show up only after pollInput.
		c.keyPressed(-6);
		c.keyPressed('5');
		assertFalse(c.wasPressed((byte) 27), "not before the poll");
		c.pollInput();
		assertTrue(c.wasPressed((byte) 27));
		assertTrue(c.wasPressed((byte) 21));
		// Releasing '5' before the next poll makes code 21 read as released, while -6, not pressed
		// again, no longer reads as pressed.
		c.keyReleased('5');
		c.pollInput();
		assertFalse(c.wasPressed((byte) 27), "one press is one frame");
		assertTrue(c.isReleased((byte) 21));
		c.keyPressed(-7);
		// clearKeys drops the latched -7 press, so the following poll does not report code 29.
		c.clearKeys();
		c.pollInput();
		assertFalse(c.wasPressed((byte) 29));
	}
}
