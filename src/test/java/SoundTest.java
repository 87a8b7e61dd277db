/*
 * Checks SoundPlayer through GameScreen's static sound calls. Turning sound on starts looping
 * title music on channel 0, a new event closes it and takes its place, and stopSound and
 * hideNotify clear the channel. Nothing starts while sound is off, on the pause state 14, or while
 * state 17 is still loading. A sound that cannot open leaves the channel empty, and later events
 * still play.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Event sounds and looping music through SoundPlayer, and silence while sound is off. */
public class SoundTest {

	@BeforeAll
	static void setUp() throws Exception {
		MicroEmu.init();
	}

	static SoundPlayer sounds() {
		return (SoundPlayer) GameScreen.soundPlayer;
	}

	@Test
	void soundOnStartsLoopingMusicAndEventsAndCancelStopsThem() {
		StartTest.start();
		StartTest.press(MenuTest.SELECT);
		StartTest.tickUntil(4, 5);
		Player title = sounds().players[0];
		assertNotNull(title, "the title music plays");
		assertEquals(Player.STARTED, title.getState());
		// playing[0] holds the event on channel 0; a loop count of -1 is MIDP's loop-forever
		// value, while event 1 below plays once.
		assertEquals(8, sounds().playing[0]);
		assertEquals(-1, sounds().loopCounts[8], "the title music loops");
		StartTest.tick();
		assertSame(title, sounds().players[0], "the current event is not restarted");
		GameScreen.playSound(GameScreen.EVENT_PLAYER_HURT);
		assertEquals(1, sounds().playing[0], "a new event replaces the music on the channel");
		assertEquals(1, sounds().loopCounts[1]);
		// Replacing an event closes the previous Player, so the kept reference reports CLOSED.
		assertEquals(Player.CLOSED, title.getState());
		GameScreen.stopSound();
		assertNull(sounds().players[0]);
		GameScreen.screenState = 7;
		StartTest.game.initScreen();
		StartTest.tick();
		assertEquals(11, sounds().playing[0], "the story music");
		assertEquals(-1, sounds().loopCounts[11]);
		StartTest.game.hideNotify();
		assertNull(sounds().players[0], "the host's pause stops the sound");
	}

	@Test
	void nothingPlaysWhileSoundIsOffPausedOrLoading() {
		StartTest.start();
		StartTest.press(MenuTest.BACK);
		StartTest.tickUntil(4, 5);
		StartTest.tick();
		assertNull(sounds().players[0], "sound off: no title music");
		GameScreen.soundEnabled = true;
		GameScreen.screenState = 14;
		GameScreen.playSound(GameScreen.EVENT_ITEM_PICKUP);
		assertNull(sounds().players[0], "nothing on the pause screen");
		GameScreen.screenState = 17;
		// A loadStep of 10 is below the 74 that SaveTest.playing waits for, so the stage still
		// counts as loading.
		GameScreen.loadStep = 10;
		GameScreen.playSound(GameScreen.EVENT_ITEM_PICKUP);
		assertNull(sounds().players[0], "nothing while a stage loads");
	}

	@Test
	void aSoundThatCannotOpenIsSkipped() {
		StartTest.start();
		// Reassigns event 0 to resource id 20 << 10, which cannot open as a sound; playSound must
		// then leave channel 0 empty.
		GameScreen.soundPlayer.setSound(0, 20 << 10, 1, 0);
		GameScreen.soundEnabled = true;
		GameScreen.playSound(0);
		assertNull(sounds().players[0]);
		GameScreen.playSound(GameScreen.EVENT_EXTRA_LIFE);
		assertNotNull(sounds().players[0], "the game and its sounds go on");
	}
}
