/*
 * Sets the volume on the sound screen (state 1), reached from the title and from the pause menu.
 * Level 0 turns sound off and keeps the music player from starting, while a level above 0 turns
 * sound on. It also checks that music starts again when a paused game continues.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

	/**
	 * Presses '4' to lower or '6' to raise the volume until it equals the level. OK then returns
	 * to the menu.
	 */
	private static void setLevel(GameCanvas canvas, int level) {
		while (canvas.volume > level) {
			Phone.press('4');
		}
		while (canvas.volume < level) {
			Phone.press('6');
		}
		Phone.press(Phone.OK);
		Phone.state(-4);
	}

	@Test
	public void levelZeroKeepsTheGameSilentAndALevelStartsTheMusic() {
		GameCanvas canvas = Phone.start();
		Phone.choose(4);
		Phone.state(1);
		// The volume starts at 5, and eight presses of '6' would reach 13 without the cap at 11.
		assertEquals(5, canvas.volume);
		for (int i = 0; i < 8; i++) {
			Phone.press('6');
		}
		assertEquals("capped at 11", 11, canvas.volume);
		setLevel(canvas, 0);
		assertFalse(canvas.soundOn);

		Phone.newGame();
		Phone.frames(3);
		assertTrue(Phone.playerState(GameCanvas.soundManager) != Player.STARTED);

		// The pause menu also has the sound entry as its fourth item.
		Phone.press(Phone.LEFT_SOFT);
		Phone.choose(4);
		Phone.state(1);
		setLevel(canvas, 3);
		assertTrue(canvas.soundOn);
		Phone.choose(1);
		Phone.gameState(41);
		Phone.frames(3);
		assertEquals(Player.STARTED, Phone.playerState(GameCanvas.soundManager));
		assertEquals(3, canvas.volume);
	}

	@Test
	public void musicStartsAgainWhenThePausedGameGoesOn() {
		Phone.newGame();
		Phone.frames(3);
		assertEquals(Player.STARTED, Phone.playerState(GameCanvas.soundManager));
		Phone.press(Phone.LEFT_SOFT);
		Phone.choose(1);
		Phone.gameState(41);
		Phone.frames(3);
		assertEquals(Player.STARTED, Phone.playerState(GameCanvas.soundManager));
		// Leaves the running game so that the next test starts from the title.
		Phone.toTitle();
	}
}
