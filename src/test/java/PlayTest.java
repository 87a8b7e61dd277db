/*
 * Plays the game from a fresh start through StartTest's ticks and key presses, following it
 * through GameScreen and PlayerLogic statics. The helpers chain into one another. menuRow0 reaches
 * the main menu and confirms its first row, and newGame skips the story to the chapter menu.
 * introToPlay runs a chapter intro and the loading steps until play (state 17), and walkRight
 * moves the player while closing hints and leaping over stops. Tests then set fields directly,
 * such as health, lives or the boss table, to reach deaths, pickups and stage ends in few ticks.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Playing by keys from the main menu: a new game, a stage and its rules, pause, death and the stage end. */
public class PlayTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7, LEAP = '3';

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	static GameScreen game() {
		return StartTest.game;
	}

	static PlayerLogic level() {
		return GameScreen.level;
	}

	/**
	 * scrollX plus the sprite's screen x gives the player's position in the stage.
	 */
	static int worldX() {
		return level().scrollX + level().player.getX();
	}

	static void ticks(int n) {
		for (int i = 0; i < n; ++i) {
			StartTest.tick();
		}
	}

	/** Holds a key down for n ticks, then lets it go. */
	static void hold(int key, int n) {
		// Pressed and released around the ticks, so the game sees the key held on each of them;
		// one more tick lets the release take effect.
		game().keyPressed(key);
		ticks(n);
		game().keyReleased(key);
		StartTest.tick();
	}

	/** A fresh game with sound off, at the main menu; confirming its first row opens state. */
	static void menuRow0(int state) {
		StartTest.start();
		StartTest.press(BACK);
		StartTest.tickUntil(4, 5);
		StartTest.press(FIRE);
		StartTest.tickUntil(5, 50);
		StartTest.press(FIRE);
		StartTest.tickUntil(state, 60);
	}

	/** Chapter menu (or intro) to play: the intro, then the loading steps. */
	static void introToPlay() {
		// From the chapter menu (state 6), fire picks the highlighted chapter. If that does not go
		// straight to loading (15), the intro (34) is awaited and confirmed first.
		if (GameScreen.screenState == 6) {
			StartTest.press(FIRE);
		}
		if (GameScreen.screenState != 15) {
			StartTest.tickUntil(34, 5);
			StartTest.press(FIRE);
			StartTest.tickUntil(15, 5);
		}
		// Ticks at most 300 times, until loadStep reaches 74; this takes one step per frame, as
		// the first test checks.
		for (int i = 0; i < 300 && GameScreen.loadStep < 74; ++i) {
			StartTest.tick();
		}
		assertEquals(17, GameScreen.screenState);
	}

	/** New game from the main menu, story skipped, into chapter 1. */
	static void newGame() {
		menuRow0(7);
		StartTest.press(BACK);
		StartTest.tickUntil(6, 5);
		introToPlay();
	}

	/** From play, quits to the main menu and starts a New game over the save, answering yes: the story opens. */
	static void newGameOverSave() {
		// BACK opens the pause menu (14), and up then fire leave for the main menu (5). Down and
		// fire there bring up state 22, where fire answers yes and the story (7) opens.
		StartTest.press(BACK);
		StartTest.tickUntil(14, 5);
		StartTest.press(UP);
		StartTest.press(FIRE);
		StartTest.tickUntil(5, 5);
		StartTest.press(DOWN);
		StartTest.press(FIRE);
		StartTest.tickUntil(22, 60);
		StartTest.press(FIRE);
		StartTest.tickUntil(7, 5);
	}

	/** Walks right for n ticks, leaping when stopped and closing hints, while playing and below score. */
	static void walkRight(int n, int score) {
		game().keyPressed(RIGHT);
		// The loop also ends once play stops, for example at an exit or a death, or once the score
		// reaches score. As in MoveTest.walkTo, only stalled ticks count toward the leap on every
		// third stop.
		for (int i = 0, last = -1, stops = 0; i < n && GameScreen.screenState == 17 && GameScreen.score < score; ++i) {
			StartTest.tick();
			if (GameScreen.screenState == 3) {
				StartTest.press(FIRE);
				game().keyPressed(RIGHT);
			} else if (GameScreen.screenState == 17 && worldX() == last && ++stops % 3 == 0) {
				game().keyReleased(RIGHT);
				StartTest.press(LEAP);
				game().keyPressed(RIGHT);
			}
			// last is kept unchanged outside play, so the x compared after a hint is the one from
			// before it.
			last = GameScreen.screenState == 17 ? worldX() : last;
		}
		game().keyReleased(RIGHT);
	}

	/** The pixels of the HUD bar at the top of the last frame. */
	static int[] hud() {
		// A 240 x 28 block read from the top-left of the last painted frame.
		int[] px = new int[240 * 28];
		StartTest.frame.getRGB(px, 0, 240, 0, 0, 240, 28);
		return px;
	}

	@Test
	void newGameRunsStoryChaptersIntroAndLoadingIntoPlayAndAsksFirstOverASave() {
		menuRow0(7);
		StartTest.press(FIRE);
		assertEquals(3, game().storyPage, "confirm turns the story page");
		StartTest.press(BACK);
		StartTest.tickUntil(6, 5);
		StartTest.press(DOWN);
		assertEquals(0, GameScreen.menuIndex, "chapters 2 to 5 are locked: the cursor stays on chapter 1");
		StartTest.press(FIRE);
		StartTest.tickUntil(34, 5);
		assertTrue(StartTest.colours() > 3, "the chapter intro is painted");
		StartTest.press(FIRE);
		StartTest.tickUntil(15, 5);
		int step = GameScreen.loadStep;
		ticks(3);
		// loadStep rises by exactly one for each of the three ticks.
		assertEquals(step + 3, GameScreen.loadStep, "one loading step per frame");
		introToPlay();
		assertEquals(0, GameScreen.chapterIndex);
		// Ending chapter 1 and confirming plays on into chapter 2, leaving a saved game, so the
		// New game that follows asks first.
		game().endLevel();
		StartTest.press(FIRE);
		introToPlay();
		newGameOverSave();
		assertFalse(GameScreen.hasMoved, "yes drops the saved game");
	}

	@Test
	void playWalksLeapsCrouchesThrowsShowsHintsAndTheHud() {
		newGame();
		int x = worldX(), y = level().player.getY();
		hold(RIGHT, 5);
		assertTrue(worldX() > x + 16, "right walks while held");
		StartTest.tickUntil(3, 5);
		assertTrue(StartTest.colours() > 4, "the hint is painted over the stage");
		StartTest.press(FIRE);
		assertEquals(17, GameScreen.screenState, "confirm closes the hint");
		x = worldX();
		StartTest.press(LEAP);
		ticks(2);
		assertTrue(level().player.getY() < y && worldX() > x, "3 leaps up and right");
		ticks(15);
		assertEquals(y, level().player.getY(), "the floor stops the fall");
		StartTest.press(DOWN);
		assertEquals(12, level().player.getAnimation(), "down crouches");
		int[] before = hud();
		StartTest.press(FIRE);
		ticks(3);
		// One throw takes the ammo count down to 29.
		assertEquals(29, level().ammo, "fire throws one");
		assertEquals(1, PlayerLogic.projectiles.size());
		StartTest.tick();
		assertFalse(java.util.Arrays.equals(before, hud()), "the HUD shows the ammo left");
	}

	@Test
	void wallsAndFloorsStopThePlayerAndTheViewScrollsWithinTheStage() {
		newGame();
		hold(LEFT, 10);
		assertEquals(0, level().scrollX, "the view stops at the left edge");
		assertEquals(20, level().player.getX(), "the player stops 20 from it");
		GameScreen.exitData[0][7] = 10;
		game().keyPressed(RIGHT);
		for (int i = 0; i < 60 && worldX() < 256; ++i) {
			StartTest.tick();
			if (GameScreen.screenState == 3) {
				StartTest.press(FIRE);
				game().keyPressed(RIGHT);
			}
		}
		// Column 16 starts at 16 * 16 = 256 px, and the player stops more than 12 px short of it.
		assertTrue(worldX() < 256 - 12, "the wall at column 16 stops the walk");
		assertEquals(287, level().player.getY(), "on the floor");
		walkRight(200, 99999);
		// The right limit is the stage width minus the 240-pixel view: 48 * 16 - 240 = 528.
		assertEquals(48 * 16 - 240, level().scrollX, "the view stops at the right edge");
		assertTrue(level().player.getX() <= 210);
	}

	@Test
	void enemiesHurtOnContactPickupsPayOutAndTheBossEndsTheStage() {
		newGame();
		// Health starts at 40, so the health pickup's refill to 100 can be seen.
		level().health = 40;
		// walkRight stops as soon as the score reaches 50, just after the first pickup.
		walkRight(60, 50);
		assertEquals(50, GameScreen.score, "an extra life gives 50");
		assertEquals(5, PlayerLogic.lives, "lives stay at 5");
		walkRight(60, 80);
		assertEquals(80, GameScreen.score, "health gives 30");
		assertEquals(100, level().health, "and fills it");
		ticks(30);
		Sprite foe = GameScreen.foes[0];
		// Places the first foe on the player in world coordinates, which forces contact on the
		// next tick.
		foe.setX(worldX());
		foe.setY(level().scrollY + level().player.getY());
		StartTest.tick();
		assertEquals(95, level().health, "contact costs 5");
		assertEquals(2, level().player.getAnimation());
		StartTest.tick();
		assertEquals(95, level().health, "once per cool-down");
		// A one-row boss table with 10 at index 7 is enough for the next tick to end the stage.
		game().guardianCount = 1;
		GameScreen.guardianData = new short[][] {new short[12]};
		GameScreen.guardianData[0][7] = 10;
		StartTest.tick();
		assertEquals(25, GameScreen.screenState, "a beaten boss ends the stage");
	}

	@Test
	void pauseMenuResumesTogglesSoundAndQuitsAndTheHostPausesToo() {
		newGame();
		StartTest.press(BACK);
		StartTest.tickUntil(14, 5);
		StartTest.press(FIRE);
		assertEquals(17, GameScreen.screenState, "resume");
		game().hideNotify();
		assertEquals(14, GameScreen.screenState, "leaving the app pauses");
		game().showNotify();
		StartTest.tick();
		assertEquals(14, GameScreen.screenState, "coming back shows the pause menu");
		StartTest.press(DOWN);
		boolean sound = GameScreen.soundEnabled;
		StartTest.press(FIRE);
		assertEquals(!sound, GameScreen.soundEnabled, "the second row toggles sound");
		StartTest.press(DOWN);
		StartTest.press(FIRE);
		StartTest.tickUntil(5, 5);
	}

	@Test
	void deathClosesTheCurtainRetryCostsALifeAndGameOverLeadsToTheMenu() {
		newGame();
		// Health below 0 is enough, and the next tick starts the curtain.
		level().health = -1;
		StartTest.tick();
		assertEquals(36, GameScreen.screenState, "the curtain closes");
		StartTest.tickUntil(29, 20);
		StartTest.press(FIRE);
		assertEquals(17, GameScreen.screenState, "retry");
		assertEquals(4, PlayerLogic.lives, "one life less");
		assertEquals(100, level().health);
		// Moving the sprite to y 361 is enough for the next tick to end the life.
		level().player.setY(361);
		StartTest.tick();
		assertEquals(36, GameScreen.screenState, "falling off ends the life too");
		StartTest.tickUntil(29, 20);
		StartTest.press(BACK);
		StartTest.tickUntil(5, 5);
		assertEquals(3, PlayerLogic.lives, "quitting costs the life as well");
		newGame();
		// With one life left, the next death leads to state 20 instead of the retry prompt, and
		// fire there returns to the main menu.
		PlayerLogic.lives = 1;
		level().health = -1;
		StartTest.tickUntil(20, 20);
		StartTest.press(FIRE);
		StartTest.tickUntil(5, 5);
		// Chapter 3, with its pit, picked from the chapter menu after a New game over a save.
		newGame();
		// Ending chapters 1 and 2 unlocks chapter 3, so after newGameOverSave the chapter menu's
		// cursor can move down twice to it.
		for (int chapter = 1; chapter < 3; ++chapter) {
			game().endLevel();
			StartTest.press(FIRE);
			introToPlay();
		}
		newGameOverSave();
		StartTest.press(BACK);
		StartTest.tickUntil(6, 5);
		StartTest.press(DOWN);
		StartTest.press(DOWN);
		introToPlay();
		assertEquals(2, GameScreen.chapterIndex);
		// Integer.MAX_VALUE keeps the score from stopping the walk; only the 400 ticks or leaving
		// play end it.
		walkRight(400, Integer.MAX_VALUE);
		StartTest.tickUntil(29, 40);
		StartTest.press(FIRE);
		ticks(20);
		assertEquals(17, GameScreen.screenState, "yes plays on after the fall");
		assertEquals(4, PlayerLogic.lives, "the fall costs one life");
		// 25 * 16 = 400 px, so the player is back within the stage's first 25 columns.
		assertTrue(level().player.getY() < 320 && worldX() < 25 * 16, "back on the stage at its start");
	}

	@Test
	void theExitShowsTheBoardWithTheStageBonusUnlocksAndSavesTheNextChapter() {
		newGame();
		walkRight(300, 99999);
		assertEquals(25, GameScreen.screenState, "the exit ends the stage");
		// 50 + 30 from the two pickups, plus 1000 for chapter 1.
		assertEquals(80 + 1000, GameScreen.score, "two pickups and the chapter 1 bonus");
		assertEquals(1, GameScreen.lastUnlockedChapter);
		GameScreen.lastUnlockedChapter = 0;
		// The field is zeroed, then loadOrSaveProgress is called with 0; getting 1 back shows the
		// value was read from the store.
		game().loadOrSaveProgress((byte) 0);
		assertEquals(1, GameScreen.lastUnlockedChapter, "saved");
		StartTest.press(FIRE);
		introToPlay();
		assertEquals(1, GameScreen.chapterIndex, "chapter 2 follows");
		int[] bonus = {1000, 1000, 2000, 2000, 3000, 3000};
		// For each chapter index, entering state 25 through initScreen from a score of 0 leaves
		// exactly that chapter's bonus, which rises every two chapters.
		for (int stage = 0; stage <= 5; ++stage) {
			GameScreen.chapterIndex = stage;
			GameScreen.score = 0;
			GameScreen.screenState = 25;
			game().initScreen();
			assertEquals(bonus[stage], GameScreen.score, "bonus of stage " + stage);
		}
	}
}
