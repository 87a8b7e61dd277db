/*
 * Loads a hand-built 15 x 20 stage into GameScreen and checks the solid grid, spawn point, camera
 * size and the exit, foe and item tables it fills. It then starts each shipped stage through
 * EnemyTest.play and checks that each loads, has one exit and has solid ground under its spawn
 * point. setUp reuses EngineTest.setUp, which writes the pak whose MAP entry is built by level().
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GameScreen as one class, driven as the game drives it. */
public class GameScreenTest {

	/** 15 x 20 tiles with a solid floor row, spawn (2, 18), an exit (77), a type-2 object and a pickup (79). */
	static String level() {
		StringBuffer b = new StringBuffer();
		b.append(MicroEmu.bin(2, 16) + MicroEmu.bin(1, 8) + MicroEmu.bin(EngineTest.IMAGE, 16) + MicroEmu.bin(16, 8) + MicroEmu.bin(16, 8));
		b.append(MicroEmu.bin(0, 16) + MicroEmu.bin(0, 16) + "00" + "10" + MicroEmu.bin(15, 16) + MicroEmu.bin(20, 16));
		// Tiles run row by row, so indices 285 to 299 (15 * 19 onward) form the last row, y = 19.
		// That row gets tile 1, whose flag bits are "10".
		for (int i = 0; i < 15 * 20; ++i) {
			b.append(MicroEmu.bin(i >= 15 * 19 ? 1 : 0, 8));
		}
		b.append(MicroEmu.bin(2, 16) + MicroEmu.bin(18, 16) + MicroEmu.bin(3, 8));
		b.append(MicroEmu.bin(77, 8) + MicroEmu.bin(1, 16) + MicroEmu.bin(200, 16) + MicroEmu.bin(288, 16) + "00");
		// Eight 16-bit values, 2 to 9, follow the exit; the test reads the last of them back at
		// exitData[0][9].
		for (int col = 2; col <= 9; ++col) {
			b.append(MicroEmu.bin(col, 16));
		}
		b.append(MicroEmu.bin(2, 8) + MicroEmu.bin(1, 16) + MicroEmu.bin(100, 16) + MicroEmu.bin(250, 16) + "0000");
		// The same eight values follow the type-2 object. Those at indices 3 to 6 come back
		// multiplied by the 16-pixel tile size, so 3 becomes 48.
		for (int col = 2; col <= 9; ++col) {
			b.append(MicroEmu.bin(col, 16));
		}
		// The pickup ends with 7 in six bits, which the test reads back as itemData[0][2].
		b.append(MicroEmu.bin(79, 8) + MicroEmu.bin(1, 16) + MicroEmu.bin(50, 16) + MicroEmu.bin(280, 16) + MicroEmu.bin(7, 6));
		return b.toString();
	}

	@BeforeAll
	static void setUp() throws Exception {
		EngineTest.setUp();
	}

	@Test
	void levelLoaderFillsTablesCountsGridsAndCamera() {
		GameScreen game = new GameScreen(null);
		game.loadMap(EngineTest.MAP);
		assertEquals(15, GameScreen.camera.getColumns());
		assertEquals(20, GameScreen.camera.getRows());
		// solidGrid is indexed [x][y], so [3][19] lies on the floor row and [3][18] lies just
		// above it.
		assertTrue(GameScreen.solidGrid[3][19], "floor tile 1 is solid");
		assertFalse(GameScreen.solidGrid[3][18]);
		assertEquals(2, GameScreen.spawnX);
		assertEquals(18, GameScreen.spawnY);
		assertEquals(1, game.exitCount);
		assertEquals(200, GameScreen.exitData[0][0]);
		assertEquals(9, GameScreen.exitData[0][9]);
		assertEquals(1, game.foeCount);
		assertEquals(3 * 16, GameScreen.foeData[0][3], "columns 3 to 6 are tiles, stored as pixels");
		assertEquals(7, GameScreen.foeData[0][7]);
		assertEquals(1, game.itemCount);
		assertEquals(7, game.itemData[0][2]);
		assertEquals(1, game.itemData[0][3]);
	}

	@Test
	void eachShippedStageLoadsWithAnExitAndRoomToPlay() {
		for (int i = 0; i <= 5; ++i) {
			EnemyTest.play(i);
			GameScreen game = StartTest.game;
			// 74 is the same loadStep count that PlayTest.introToPlay waits for before play
			// begins.
			assertTrue(GameScreen.loadStep >= 74, "stage " + i + " loaded");
			assertTrue(GameScreen.camera.getColumns() >= 15 && GameScreen.camera.getRows() >= 20, "stage " + i);
			assertEquals(1, game.exitCount, "stage " + i + " has one exit");
			assertTrue(GameScreen.solidGrid[GameScreen.spawnX][GameScreen.spawnY + 1], "stage " + i + " spawns above the floor");
		}
	}
}
