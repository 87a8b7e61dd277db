import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Enemies in play: the shots they take. */
public class EnemyTest {

	static final int FIRE = -5;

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
		GameScreen.screenState = 15;
		StartTest.game.initStage();
		for (int t = 0; t < 300 && GameScreen.loadStep < 74; ++t) {
			StartTest.tick();
		}
		assertEquals(17, GameScreen.screenState);
	}

	@Test
	void shotsTakeHealthFromAnEnemyOnTheSameFloorAndDefeatItForScore() {
		play(1);
		short[] turret = GameScreen.enemyGroup2Data[0];
		turret[0] = (short) (PlayTest.worldX() + 60);
		turret[1] = (short) (level().scrollY + level().player.getY());
		GameScreen.enemyGroup2[0].setX(turret[0]);
		GameScreen.enemyGroup2[0].setY(turret[1]);
		int score = GameScreen.score;
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		assertEquals(20, turret[9], "a shot takes 10");
		assertEquals(0, PlayerLogic.projectiles.size(), "and is spent");
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		StartTest.press(FIRE);
		PlayTest.ticks(4);
		assertEquals(10, turret[7], "the third defeats it");
		assertEquals(score + 20, GameScreen.score);
	}
}
