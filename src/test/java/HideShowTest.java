/*
 * Hides a running game behind a Form, then shows the canvas again. The sound player is closed
 * while the game is hidden. Showing the game again opens the pause menu with a new player that is
 * realized but not playing, and choosing Continue starts it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class HideShowTest {

	@Test
	public void hidingARunningGameClosesSoundAndPausesAndShowingRebuildsTheSound() {
		GameCanvas canvas = Phone.start();
		Phone.newGame();
		Phone.frames(3);
		MidiPlayer before = GameCanvas.soundManager;
		assertEquals(Player.STARTED, Phone.playerState(before));

		Display display = Phone.display().getDisplay();
		// Making another Displayable current hides the canvas, just as an incoming call would.
		display.setCurrent(new Form("away"));
		Phone.frames(3);
		assertEquals("sound closed", Player.CLOSED, Phone.playerState(before));
		display.setCurrent(canvas);
		Phone.state(-4);
		assertTrue("pause menu over the game", GameCanvas.gameStarted);
		Phone.frames(3);
		assertNotSame("sound rebuilt", before, GameCanvas.soundManager);
		// The rebuilt player is only realized while the pause menu is up.
		assertEquals(Player.REALIZED, Phone.playerState(GameCanvas.soundManager));

		// Continue, the first pause entry, resumes play and starts the music.
		Phone.choose(1);
		Phone.gameState(41);
		Phone.frames(3);
		assertEquals(Player.STARTED, Phone.playerState(GameCanvas.soundManager));
	}
}
