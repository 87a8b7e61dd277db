/*
 * Plays stages by key presses through StartTest and GameScreen's static level. It checks how the
 * player hangs from a grab point, vaults onto the ledge and climbs back down, slides from one line
 * onto a lower one, and is blocked by a line above a mover. until and walkTo tick the game and
 * close hint screens (state 3) with fire, and walkTo also leaps past whatever stops the walk.
 * Positions are compared in world coordinates: the scroll offset plus the sprite's position.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Moving about a stage by keys: grab points, slope lines and movers. */
public class MoveTest {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEAP = '3', LEAP_LEFT = '1';

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	static PlayerLogic level() {
		return GameScreen.level;
	}

	static int y() {
		return level().scrollY + level().player.getY();
	}

	/** Ticks until the player shows the animation (at most n ticks), closing hints. */
	static void until(int animation, int n) {
		for (int t = 0; t < n && level().player.getAnimation() != animation; ++t) {
			StartTest.tick();
			// A hint holds play in state 3, and without the fire press the awaited animation would
			// never come.
			if (GameScreen.screenState == 3) {
				StartTest.press(PlayTest.FIRE);
			}
		}
		assertEquals(animation, level().player.getAnimation());
	}

	/** Walks right to world x, leaping over what stops the walk. */
	static void walkTo(int x) {
		StartTest.game.keyPressed(RIGHT);
		for (int t = 0, last = -1, stops = 0; t < 300 && PlayTest.worldX() < x; ++t) {
			StartTest.tick();
			if (GameScreen.screenState == 3) {
				StartTest.press(PlayTest.FIRE);
				StartTest.game.keyPressed(RIGHT);
			} else if (PlayTest.worldX() == last && ++stops % 3 == 0) {
				StartTest.game.keyReleased(RIGHT);
				StartTest.press(LEAP);
				PlayTest.ticks(10);
				StartTest.game.keyPressed(RIGHT);
			}
			last = PlayTest.worldX();
		}
		StartTest.game.keyReleased(RIGHT);
		StartTest.tick();
	}

	@Test
	void aGrabPointBelowALedgeHangsAtItsOffsetVaultsUpAndIsReachedByCrouching() {
		EnemyTest.play(0);
		walkTo(520);
		until(9, 20);
		assertEquals(536 + 3, PlayTest.worldX(), "a grab point in state 1 holds the player 3 right of it");
		until(13, 3);
		until(16, 12);
		// 239 is the world y of the ledge top the player lands on.
		assertEquals(239, y(), "ground under the feet: he vaults onto the ledge");
		until(1, 8);
		StartTest.press(DOWN);
		assertEquals(17, level().player.getAnimation(), "down reaches the grab point 32 below");
		assertEquals(1, GameScreen.grabPointIndex);
		until(9, 6);
		// 271 is 239 + 32: the ledge height plus the 32 down to the grab point he now hangs from.
		assertEquals(271, y());
	}

	@Test
	void aSlideStepsDownOntoALowerLine() {
		EnemyTest.play(1);
		walkTo(200);
		StartTest.press(LEAP);
		PlayTest.ticks(10);
		StartTest.press(LEAP_LEFT);
		until(1, 12);
		StartTest.game.keyPressed(LEFT);
		for (int t = 0; t < 20 && PlayTest.worldX() > 144; ++t) {
			StartTest.tick();
		}
		StartTest.game.keyReleased(LEFT);
		until(1, 6);
		StartTest.press(UP);
		until(20, 10);
		boolean stepped = false;
		// Watches at most 12 ticks of the slide. stepped turns true if, on any tick while still
		// sliding, y grows by exactly 7.
		for (int t = 0; t < 12 && level().sliding; ++t) {
			int before = y();
			StartTest.tick();
			stepped |= level().sliding && y() == before + 7;
		}
		assertTrue(stepped, "off the end of one line the slide goes on 4 lower");
	}

	@Test
	void aLineOverAMoverStopsALeapFromIt() {
		EnemyTest.play(1);
		walkTo(200);
		StartTest.press(LEAP);
		PlayTest.ticks(10);
		walkTo(570);
		StartTest.press(UP);
		until(7, 8);
		// The leap is pressed only once the first mover shows frame 1, waiting at most 20 ticks
		// for it.
		for (int t = 0; t < 20 && GameScreen.movers[0].getFrame() != 1; ++t) {
			StartTest.tick();
		}
		StartTest.press(LEAP);
		StartTest.tick();
		int x = PlayTest.worldX(), y = y();
		StartTest.tick();
		assertEquals(3, level().player.getAnimation());
		assertEquals(x, PlayTest.worldX(), "the line blocks the leap sideways");
		assertEquals(y, y(), "and up");
		until(5, 8);
	}
}
