/*
 * Opens the pause menu in play and in the shop. From there it visits Help, Sound and About,
 * cancels and answers the Exit dialog both ways, and continues the same game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

	/**
	 * Chooses a pause entry, waits for its screen state, then returns with OK. It checks that the
	 * menu is still the pause menu over the running game, not the title.
	 */
	private static void visitAndReturn(int entry, int state) {
		Phone.choose(entry);
		Phone.state(state);
		Phone.press(Phone.OK);
		Phone.state(-4);
		assertTrue("still the pause menu", GameCanvas.gameStarted);
	}

	@Test
	public void leftSoftKeyInPlayOpensThePauseMenuWithItsEntriesAndTheExitDialog() {
		GameScreen game = Phone.newGame();
		Phone.press(Phone.LEFT_SOFT);
		Phone.state(-4);
		// Menu selection is 1-based, so the first entry is found at index selected - 1.
		assertEquals("Continue", GameText.menuPause[GameCanvas.titleScene.selected - 1]);
		// Entries 3, 4 and 5 open the same screens as on the title: Help (0), Sound (1) and About
		// (2).
		visitAndReturn(3, 0);
		visitAndReturn(4, 1);
		visitAndReturn(5, 2);

		Phone.choose(6);
		Phone.state(-7);
		// The right soft key cancels the Exit dialog (-7) back to the menu.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.state(-4);
		Phone.choose(6);
		Phone.state(-7);
		// '4' selects Yes. The '6' that follows moves the choice to No, so OK keeps the game.
		Phone.press('4');
		assertTrue(Phone.start().exitYesSelected);
		Phone.press('6');
		Phone.press(Phone.OK);
		Phone.state(-4);
		assertTrue("No keeps the game", GameCanvas.gameStarted);

		Phone.choose(1);
		Phone.state(-5);
		assertSame("Continue resumes the same game", game, GameCanvas.gameScene);

		Phone.press(Phone.LEFT_SOFT);
		Phone.choose(6);
		Phone.state(-7);
		// On a fresh dialog, '6' followed by OK ends the game.
		Phone.press('6');
		Phone.press(Phone.OK);
		Phone.state(-4);
		assertFalse("Yes ends the game", GameCanvas.gameStarted);
	}

	@Test
	public void leftSoftKeyInTheShopPausesAndContinueReturnsToTheShop() {
		Phone.toShop();
		Phone.press(Phone.LEFT_SOFT);
		Phone.state(-4);
		// Continue from a pause opened in the shop returns to the shop state 42, not to play.
		Phone.choose(1);
		Phone.gameState(42);
	}
}
