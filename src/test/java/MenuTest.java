/*
 * Drives the main menu only through key presses and ticks of StartTest's game, following it
 * through GameScreen's static screenState and menuIndex. Each test starts at the main menu, state
 * 5. open() picks a row and waits out the confirm animation, which keeps the state at 5 for a
 * while after SELECT. Rows 1 to 6 lead to states 8, 10, 9, 12, 11 and 13, and BACK from each
 * returns to 5.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main menu, options, text pages, high scores and exit, driven by keys. */
public class MenuTest {

	static final int UP = -1, DOWN = -2, SELECT = -6, BACK = -7;

	@BeforeEach
	void toMainMenu() throws Exception {
		MicroEmu.init();
		StartTest.start();
		StartTest.press(BACK);
		StartTest.tickUntil(4, 5);
		StartTest.press(PlayTest.FIRE);
		StartTest.tickUntil(5, 50);
	}

	/** Moves the cursor down to row and confirms it; the screen opens after the confirm animation. */
	static void open(int row) {
		// row must be one of the seven rows 0 to 6, because down wraps from the last row to the
		// first; any other value never matches and the loop does not end.
		while (GameScreen.menuIndex != row) {
			StartTest.press(DOWN);
		}
		StartTest.press(SELECT);
		// Ticks at most 100 times, stopping as soon as the state moves off 5.
		for (int i = 0; i < 100 && GameScreen.screenState == 5; ++i) {
			StartTest.tick();
		}
	}

	@Test
	void cursorWrapsAndEachItemOpensItsScreen() {
		StartTest.press(UP);
		assertEquals(6, GameScreen.menuIndex, "up from the first row wraps to the last");
		StartTest.press(DOWN);
		assertEquals(0, GameScreen.menuIndex, "down from the last row wraps to the first");
		// screens[row - 1] is the state that row opens.
		int[] screens = {8, 10, 9, 12, 11, 13};
		for (int row = 1; row <= screens.length; ++row) {
			open(row);
			assertEquals(screens[row - 1], GameScreen.screenState);
			StartTest.press(BACK);
			StartTest.tickUntil(5, 5);
		}
		while (GameScreen.menuIndex != 0) {
			StartTest.press(DOWN);
		}
		StartTest.press(SELECT);
		StartTest.tick();
		assertEquals(5, GameScreen.screenState, "the confirm animation plays first");
		// Row 0 ends in state 7 once its animation is over.
		StartTest.tickUntil(7, 100);
	}

	/** From the options list, the second row asks before resetting the scores. */
	static void askReset() {
		StartTest.press(DOWN);
		StartTest.press(SELECT);
		StartTest.tickUntil(21, 5);
	}

	@Test
	void optionsToggleSoundAndResetTheScoresAfterAsking() {
		// A score is saved before the options screen opens, so each answer to the reset prompt can
		// be judged by reloading the table.
		StartTest.game.highScores[0] = 500;
		StartTest.game.saveScores();
		open(2);
		StartTest.tickUntil(10, 5);
		assertFalse(GameScreen.soundEnabled, "sound was turned off at the start");
		StartTest.press(SELECT);
		assertTrue(GameScreen.soundEnabled, "the first row turns sound on");
		askReset();
		// BACK answers no to the reset prompt.
		StartTest.press(BACK);
		StartTest.tickUntil(5, 5);
		StartTest.game.loadScores();
		assertEquals(500, StartTest.game.highScores[0], "no keeps the table");
		open(2);
		askReset();
		// SELECT answers yes, and the menu then lands on state 9, the screen row 3 opens.
		StartTest.press(SELECT);
		StartTest.tickUntil(9, 5);
		StartTest.game.loadScores();
		assertEquals(0, StartTest.game.highScores[0], "yes empties the table");
	}

	@Test
	void textPagesScrollWhereTheyOverflowAndGoBack() {
		open(1);
		StartTest.tickUntil(8, 5);
		// Each key press moves the first visible line by one.
		StartTest.press(DOWN);
		StartTest.press(DOWN);
		assertEquals(2, GameScreen.firstVisibleLine, "the help text scrolls down");
		StartTest.press(UP);
		assertEquals(1, GameScreen.firstVisibleLine);
		StartTest.press(BACK);
		StartTest.tickUntil(5, 5);
		open(4);
		StartTest.tickUntil(12, 5);
		assertTrue(StartTest.colours() > 3, "the about page is painted");
		// a text that ends on its forced break draws without a further line
		GameScreen.drawWrappedText(Image.createImage(240, 320).getGraphics(), "Goal:^", 200, 5, 10, 10, 20);
	}

	@Test
	void exitAsksAndYesEndsTheMidlet() {
		// A real MIDlet lets yes reach MicroEmu's notifyDestroyed counter. handleState(0), state 5
		// and initScreen then put this new game straight onto the main menu, which open() needs.
		GameScreen game = new GameScreen(new JungleBookMIDlet());
		StartTest.game = game;
		game.handleState(0);
		GameScreen.screenState = 5;
		game.initScreen();
		open(6);
		StartTest.tickUntil(13, 5);
		StartTest.press(BACK);
		StartTest.tickUntil(5, 5);
		int destroyed = MicroEmu.destroyed;
		open(6);
		StartTest.press(SELECT);
		assertEquals(destroyed + 1, MicroEmu.destroyed);
	}
}
