/*
 * JUnit tests that start a fresh game, load a stage, then drive it tick by tick with simulated
 * keys and check enemy behaviour through the game's static state. They cover the player's shots
 * wearing down a turret, enemy shots in flight, the ammo pack, the fighter arena and exit, type-55
 * hand-off, a swarm, and rolling shells. The helpers share one game and one player, so each test
 * starts with play to reset them.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Enemies in play: the shots they take and fire, and the stage rules that rest on them. */
public class EnemyTest {

	/**
	 * Raw key codes handed to the canvas's keyPressed and keyReleased.
	 */
	static final int RIGHT = -4, FIRE = -5;

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	static PlayerLogic level() {
		return GameScreen.level;
	}

	/** A fresh game playing the stage, loaded as the loading screen does. */
	static void play(int stage) {
		StartTest.start();
		GameScreen.chapterIndex = stage;
		// Setting state 15 before initScreen starts the stage load. The loop ticks until loadStep
		// reaches 74, capped at 300 ticks so a stalled load fails the assert instead of hanging.
		GameScreen.screenState = 15;
		StartTest.game.initScreen();
		for (int t = 0; t < 300 && GameScreen.loadStep < 74; ++t) {
			StartTest.tick();
		}
		assertEquals(17, GameScreen.screenState);
	}

	/** Enemy shots alive after n ticks with the player held at world x: shots that fly past their first frame. */
	static int flying(int n, int x) {
		Set<Object> shots = new HashSet<Object>();
		for (int t = 0; t < n; ++t) {
			// The player's x is screen-relative, so subtracting scrollX keeps him at world x.
			// Health is refilled each tick so he survives the run.
			level().player.setX(x - level().scrollX);
			level().health = 100;
			StartTest.tick();
			// The set gathers distinct shot objects seen at the end of any tick. A shot made and
			// removed within one tick is never counted.
			shots.addAll(GameScreen.enemyShots);
		}
		return shots.size();
	}

	/** Holds right until done or n ticks, closing hints on the way. */
	static void holdRight(int n, java.util.function.BooleanSupplier done) {
		StartTest.game.keyPressed(RIGHT);
		for (int t = 0; t < n && !done.getAsBoolean(); ++t) {
			StartTest.tick();
			if (GameScreen.screenState == 3) {
				StartTest.press(FIRE);
				// RIGHT is pressed again so it is held once more after the hint closes.
				StartTest.game.keyPressed(RIGHT);
			}
		}
		StartTest.game.keyReleased(RIGHT);
	}

	/** Puts the player on the tile (col, row) as the spawn does. */
	static void place(int col, int row) {
		GameScreen.spawnX = col;
		GameScreen.spawnY = row;
		StartTest.game.updateCamera();
		PlayTest.ticks(10);
	}

	/** The colour of a pixel of the last painted frame. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		StartTest.frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	/** Whether the sprite shows the animation within 10 ticks. */
	static boolean settles(Sprite enemy, int animation) {
		for (int t = 0; t < 10 && enemy.getAnimation() != animation; ++t) {
			StartTest.tick();
		}
		return enemy.getAnimation() == animation;
	}

	@Test
	void shotsTakeHealthFromAnEnemyOnTheSameFloorAndDefeatItForScore() {
		play(1);
		short[] turret = GameScreen.turretData[0];
		// The turret is moved 60 px ahead of the player on his own floor, so a shot fired right
		// reaches it within 4 ticks.
		turret[0] = (short) (PlayTest.worldX() + 60);
		turret[1] = (short) (level().scrollY + level().player.getY());
		GameScreen.turrets[0].setX(turret[0]);
		GameScreen.turrets[0].setY(turret[1]);
		int score = GameScreen.score;
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		// Slot 9 drops from 30 to 20 after one shot of 10, so a third shot empties it. Slot 7 then
		// reads 10 and the score gains 20.
		assertEquals(20, turret[9], "a shot takes 10");
		assertEquals(0, PlayerLogic.projectiles.size(), "and is spent");
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		assertEquals(10, turret[7], "the third defeats it");
		assertEquals(score + 20, GameScreen.score);
	}

	@Test
	void hopperAndWalkerShotsFlyAndTheirAttacksEnd() {
		play(2);
		// Slot 7 set to 10, the value a beaten turret shows, takes the walker out, so any shot
		// counted here is the hopper's. The second run does the same to the hopper.
		GameScreen.walkerData[0][7] = 10;
		assertTrue(flying(300, 360) > 0, "the hopper fires down at a player below it");
		assertTrue(settles(GameScreen.hoppers[0], 1), "and goes back to waiting");
		play(2);
		GameScreen.hopperData[0][7] = 10;
		assertTrue(flying(300, 360) > 0, "the walker fires at the player");
		assertTrue(settles(GameScreen.walkers[0], 0), "and its attack ends");
	}

	@Test
	void theGuardiansShotHitsAStandingPlayerAndTheAmmoPackRefillsFromItsOtherPlace() {
		play(5);
		StartTest.tick();
		// The bar is checked by the red of one pixel of the last painted frame.
		assertEquals(0xFFFF0000, pixel(200, 59), "the guardian's health shows in its bar");
		holdRight(30, () -> level().ammo > 0);
		assertEquals(7, level().ammo, "the pack gives 7");
		short[] pack = GameScreen.ammoPackData[0];
		assertEquals(pack[4], GameScreen.ammoPacks[0].getX(), "and moves to its other place");
		// The shot is placed 20 px ahead of the player at player y - 48 + 15, the height used for
		// the guardian's shots.
		Projectile shot = new Projectile(PlayTest.worldX() + 20, level().scrollY + level().player.getY() - 48 + 15, 0, 1, 8);
		GameScreen.enemyShots.addElement(shot);
		int health = level().health;
		StartTest.tick();
		assertFalse(GameScreen.enemyShots.contains(shot), "a level shot from the guardian's height hits");
		assertTrue(level().health < health);
	}

	@Test
	void chapterFoursFighterWakesAtItsDoorTopsUpAmmoFiresAndBeatenOpensTheExit() {
		play(3);
		assertEquals(10, GameScreen.exitData[0][7], "the exit waits for the fighter");
		place(100, 17);
		// The player walks in bursts of 5, at most 40 times, until the view has scrolled to 1800.
		for (int i = 0; i < 40 && level().scrollX < 1800; ++i) {
			PlayTest.walkRight(5, 99999);
		}
		assertTrue(level().scrollX >= 1800, "the arena is reached");
		level().ammo = 1;
		StartTest.tick();
		assertEquals(30, level().ammo, "ammo is topped up in the arena");
		assertTrue(flying(300, PlayTest.worldX()) > 0, "the message point woke the fighter, and its shots fly");
		assertEquals(0xFFFF0000, pixel(200, 61), "its health shows in its bar");
		int score = GameScreen.score;
		// FIRE is pressed every 3 ticks until the fighter's slot 7 reads 10, with a cap of 40
		// tries.
		for (int t = 0; t < 40 && GameScreen.fighterConfig[0][7] != 10; ++t) {
			StartTest.press(FIRE);
			PlayTest.ticks(3);
		}
		assertEquals(score + 200, GameScreen.score, "shots beat it");
		assertEquals(0, GameScreen.exitData[0][7], "and the exit opens");
		PlayTest.walkRight(100, 99999);
		assertEquals(25, GameScreen.screenState);
	}

	@Test
	void chapterFivesFirstType55SpriteHandsItsWalkToTheSecond() {
		play(4);
		Sprite type55 = GameScreen.type55Sprites[0];
		boolean handed = false;
		for (int t = 0; t < 300 && !handed; ++t) {
			int anim = type55.getAnimation();
			level().health = 100;
			StartTest.tick();
			// A hand-off is animation 1 turning to 0 within one tick while x is still at or left
			// of the bound in slot 4.
			handed = anim == 1 && type55.getAnimation() == 0 && type55.posX <= GameScreen.type55Data[0][4];
		}
		assertTrue(handed, "meeting the second, it turns back before its bound");
	}

	@Test
	void aParkedSwarmWakesWhenTouchedHurtsAndParksAgain() {
		play(4);
		MovingPlatform swarm = (MovingPlatform) GameScreen.actors.elementAt(2);
		// Type 1 is parked and 0 awake. Parking again is checked by the type and by posX matching
		// centerX.
		assertEquals(1, swarm.type, "parked");
		holdRight(40, () -> swarm.type != 1);
		assertEquals(0, swarm.type, "touching wakes it");
		int health = level().health;
		holdRight(30, () -> false);
		assertTrue(level().health < health, "awake, it hurts");
		for (int t = 0; t < 120 && swarm.type == 0; ++t) {
			StartTest.tick();
		}
		assertEquals(1, swarm.type, "and parks again at its centre");
		assertEquals(swarm.centerX, swarm.posX);
	}

	@Test
	void shellsRollAfterAPlayerWhoPassedThemAndOffTheEndOfTheStage() {
		play(3);
		GameScreen game = StartTest.game;
		holdRight(60, () -> game.shellData[1][2] != 1);
		// Shell state 1 waits, 2 rolls. The shell that catches the player shows animation 2 and
		// takes 2 health. The shell passed from above rolls until its state leaves 2, then shows
		// animation 3 beyond the map's width of columns × 16 px.
		assertEquals(2, game.shellData[1][2], "the shell behind starts once the player is past it");
		int health = level().health;
		holdRight(40, () -> game.shellData[1][2] != 2);
		assertEquals(2, game.shells[1].getAnimation(), "and catches him at the wall");
		assertEquals(health - 2, level().health);
		place(37, 14);
		holdRight(20, () -> game.shellData[0][2] != 0);
		for (int t = 0; t < 400 && game.shellData[0][2] == 2; ++t) {
			StartTest.tick();
		}
		assertEquals(3, game.shells[0].getAnimation(), "one passed from above rolls off the end");
		assertTrue(game.shells[0].getX() >= GameScreen.camera.getColumns() * 16);
	}
}
