import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start of the game over the shipped paks: logo, splash, sound question, title, main menu. */
public class StartTest {

	static GameScreen game;
	static Image frame = null;

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	/** One tick as the game thread runs it: update, then paint. */
	static void tick() {
		game.update();
		// A fresh image each tick, so colours() sees only the latest frame.
		frame = Image.createImage(240, 320);
		game.paint(frame.getGraphics());
	}

	/** Ticks until the screen state is reached (at most n ticks). */
	static void tickUntil(int state, int n) {
		for (int i = 0; i < n && GameScreen.screenState != state; ++i) {
			tick();
		}
		assertEquals(state, GameScreen.screenState);
	}

	static void press(int keyCode) {
		// The tick falls between press and release, so update sees the key held.
		game.keyPressed(keyCode);
		tick();
		game.keyReleased(keyCode);
	}

	/** Distinct colours in the painted frame: a blank screen has one. */
	static int colours() {
		int[] px = new int[240 * 320];
		frame.getRGB(px, 0, 240, 0, 0, 240, 320);
		java.util.HashSet<Integer> set = new java.util.HashSet<Integer>();
		for (int p : px) {
			set.add(p);
		}
		return set.size();
	}

	/** A fresh game with an empty record store, ticked to the sound question. */
	static void start() {
		// Only start() empties the store; boot() keeps it so restarts see saved data.
		MicroEmu.clearRecords();
		boot();
	}

	/**
	 * A new run over the record store as it is, ticked to the sound question: the statics a run
	 * changes start anew.
	 */
	static void boot() {
		// These statics outlive GameScreen instances and earlier tests, so each run resets them by
		// hand.
		GameScreen.hasMoved = false;
		GameScreen.chapterIndex = GameScreen.lastUnlockedChapter = GameScreen.totalScore = GameScreen.exitCode = 0;
		game = new GameScreen(null);
		GameScreen.screenState = 0;
		game.handleState(0);
		// State 2 is the sound question; the logo and splash take up to 200 ticks.
		tickUntil(2, 200);
	}

	@Test
	void startReachesTheMainMenu() {
		start();
		assertTrue(colours() > 2, "the sound question is painted");
		press(MenuTest.SELECT);
		assertTrue(GameScreen.soundEnabled, "the left soft key turns sound on");
		tickUntil(4, 5);
		press(PlayTest.FIRE);
		tickUntil(5, 50);
		for (int i = 0; i < 20; ++i) {
			tick();
		}
		assertTrue(colours() > 3, "the main menu is painted");
	}
}
