/*
 * Drives the game through StartTest's tick and key helpers to check what persists. A finished
 * stage must write progress that a fresh boot reads back. loadOrSaveProgress and
 * saveScores/loadScores must round-trip their fields. The last chapter must lead through name
 * entry to a kept ranking, and the ride must lead to stage 5, whose boss ends the game. The tests
 * share GameScreen's statics, so each begins with StartTest.start, which clears the record store
 * and boots, while restart boots over the store as it is.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saved games (record 0), the end of the game, and the high scores (record 1) across runs. */
public class SaveTest {

	/**
	 * Soft-key codes: SELECT is sent for the left soft key and BACK for the right.
	 */
	static final int SELECT = -6, BACK = -7;

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	/** From the sound question (sound off) to the main menu. */
	static void toMenu() {
		// BACK answers the sound question with sound off; state 4 then needs FIRE before the menu,
		// state 5, appears within 50 ticks.
		StartTest.press(BACK);
		StartTest.tickUntil(4, 5);
		StartTest.press(PlayTest.FIRE);
		StartTest.tickUntil(5, 50);
	}

	/** Ticks until the stage has loaded and play runs. */
	static void playing() {
		// Stops once state 17 has loadStep of at least 74, or after 400 ticks; the assert below
		// fails if the stage never got to state 17.
		for (int t = 0; t < 400 && !(GameScreen.screenState == 17 && GameScreen.loadStep >= 74); ++t) {
			StartTest.tick();
		}
		assertEquals(17, GameScreen.screenState);
	}

	/** A new run of the MIDlet: what lives in the record store comes back. */
	static void restart() {
		StartTest.boot();
		toMenu();
	}

	@Test
	void aStageEndSavesAndTheNextRunContinuesThere() {
		StartTest.start();
		toMenu();
		// With no saved game the menu starts at item 17; after a save it starts at 16, one item
		// earlier.
		assertEquals(17, GameScreen.firstItemIndex, "no continue without a saved game");
		// Opening the first item, backing out to state 6 and selecting through state 34 starts a
		// stage.
		MenuTest.open(0);
		StartTest.press(BACK);
		StartTest.tickUntil(6, 5);
		StartTest.press(SELECT);
		StartTest.tickUntil(34, 5);
		StartTest.press(SELECT);
		playing();
		// endLevel is called directly rather than reaching the exit, and the saved game must
		// already be in the store when restart boots anew.
		StartTest.game.endLevel();
		StartTest.press(SELECT);
		StartTest.tickUntil(34, 5);

		restart();
		assertEquals(16, GameScreen.firstItemIndex, "continue heads the menu");
		assertEquals(1, GameScreen.lastUnlockedChapter, "the chapter reached is unlocked");
		MenuTest.open(0);
		assertEquals(15, GameScreen.screenState, "continue loads at once");
		playing();
		assertEquals(1, GameScreen.chapterIndex);
	}

	@Test
	void recordsRoundTripFieldByField() {
		StartTest.start();
		GameScreen game = StartTest.game;
		GameScreen.chapterIndex = 3;
		GameScreen.lastUnlockedChapter = 3;
		GameScreen.totalScore = 4200;
		GameScreen.score = 77;
		GameScreen.hasMoved = true;
		GameScreen.levelCol = -10;
		// Argument 1 writes the record and 0 reads it back, as the checks after the zeroing show.
		game.loadOrSaveProgress((byte) 1);
		// Zeroing first proves the loaded values come from the record store, not from leftover
		// statics.
		GameScreen.chapterIndex = GameScreen.lastUnlockedChapter = GameScreen.totalScore = GameScreen.score = 0;
		GameScreen.hasMoved = false;
		game.loadOrSaveProgress((byte) 0);
		assertEquals(3, GameScreen.chapterIndex);
		assertEquals(3, GameScreen.lastUnlockedChapter);
		assertEquals(4200, GameScreen.totalScore);
		assertEquals(77, GameScreen.score);
		assertTrue(GameScreen.hasMoved);

		String[] names = {"ANNA", "BO", "CY", "DEE", "ED"};
		for (int i = 0; i < 5; ++i) {
			game.highScoreNames[i] = names[i];
			game.highScores[i] = 500 - i * 100;
		}
		game.saveScores();
		// A second GameScreen has its own score tables, so matching values here must have come
		// through the store.
		GameScreen other = new GameScreen(null);
		other.loadScores();
		assertArrayEquals(names, other.highScoreNames);
		assertEquals(300, other.highScores[2]);
	}

	@Test
	void theLastChapterEndsTheGameAndARankingNameIsKeptAcrossRuns() {
		StartTest.start();
		toMenu();
		// Setting chapter 4 and state 15 before initScreen loads the last chapter at once,
		// skipping earlier stages.
		GameScreen.chapterIndex = 4;
		GameScreen.screenState = 15;
		StartTest.game.initScreen();
		playing();
		GameScreen.totalScore = 1500;
		StartTest.game.endLevel();
		StartTest.press(SELECT);
		StartTest.tickUntil(32, 5);
		StartTest.press(SELECT);
		StartTest.tickUntil(37, 5);
		StartTest.press(SELECT);
		StartTest.tickUntil(18, 5);
		// Multi-tap entry: two taps on '2' give B, and '3' commits it and starts D with one tap.
		StartTest.press('2');
		StartTest.press('2');
		StartTest.press('3');
		StartTest.tick();
		assertEquals("BD", StartTest.game.playerName, "two taps on 2 give B, another key moves on");
		StartTest.press(BACK);
		StartTest.tick();
		assertEquals("B", StartTest.game.playerName, "the right soft key deletes");
		StartTest.press(SELECT);
		StartTest.tickUntil(9, 5);
		restart();
		StartTest.game.loadScores();
		assertEquals("B", StartTest.game.highScoreNames[0]);
		assertTrue(StartTest.game.highScores[0] > 0);
	}

	@Test
	void theRideLeadsToTheBonusStageWhoseBossEndsTheGame() {
		StartTest.start();
		toMenu();
		GameScreen game = StartTest.game;
		GameScreen.chapterIndex = 1;
		GameScreen.screenState = 15;
		game.initScreen();
		playing();
		PlayerLogic level = GameScreen.level;
		// Puts the camera 100 px left of the ride's first point and the player 40 px above it, so
		// the ticks that follow drop him onto the ride.
		level.scrollX = game.rideData[0][0] - 100;
		GameScreen.camera.setPosition(level.scrollX, level.scrollY);
		level.player.setX(100);
		level.player.setY(game.rideData[0][1] - level.scrollY - 40);
		for (int t = 0; t < 400 && GameScreen.chapterIndex != 5; ++t) {
			StartTest.tick();
		}
		assertEquals(15, GameScreen.screenState, "landing the ride loads the bonus stage");
		playing();
		assertEquals(5, GameScreen.chapterIndex);
		assertTrue(game.guardianCount > 0, "the bonus stage has its boss");
		// Overwriting the first guardian's field 7 lets state 25 follow within five ticks.
		game.guardianData[0][7] = 10;
		StartTest.tickUntil(25, 5);
		StartTest.press(SELECT);
		StartTest.tickUntil(32, 5);
	}
}
