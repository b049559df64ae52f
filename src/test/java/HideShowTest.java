import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class HideShowTest {

	private static int playerState(MidiPlayer sound) throws Exception {
		Field field = MidiPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return ((Player) field.get(sound)).getState();
	}

	@Test
	public void hidingARunningGameClosesSoundAndPausesAndShowingRebuildsTheSound() throws Exception {
		GameCanvas canvas = Phone.start();
		Phone.newGame();
		Phone.frames(3);
		MidiPlayer before = GameCanvas.soundManager;
		assertEquals(Player.STARTED, playerState(before));

		Display display = Phone.display().getDisplay();
		display.setCurrent(new Form("away"));
		Phone.frames(3);
		assertEquals("sound closed", Player.CLOSED, playerState(before));
		display.setCurrent(canvas);
		Phone.state(-4);
		assertTrue("pause menu over the game", GameCanvas.gameStarted);
		Phone.frames(3);
		assertNotSame("sound rebuilt", before, GameCanvas.soundManager);
		assertEquals(Player.REALIZED, playerState(GameCanvas.soundManager));

		Phone.choose(1);
		Phone.gameState(41);
		Phone.frames(3);
		assertEquals(Player.STARTED, playerState(GameCanvas.soundManager));
	}
}
