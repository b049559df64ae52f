/*
 * Checks the start-up sequence: the logo screen (state -2) with its colours, the loading bar, then
 * the title menu with its background, its left soft key image and New Game selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void showsLogoThenLoadsThenTitleMenuWithSoftKey() {
		final GameCanvas canvas = Phone.start();
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				// Waits until the logo is loaded as well, so that the captured frame shows the
				// logo and not a blank screen.
				return GameCanvas.currentState == -2 && canvas.logoImage != null;
			}
		});
		int[] logo = Phone.frame();
		// Checks a red pixel at the screen centre (88, 110) and a white pixel near the corner.
		assertEquals(0xc82828, Phone.pixel(logo, 88, 110));
		assertEquals(0xffffff, Phone.pixel(logo, 2, 2));

		Phone.state(-4);
		// By the time the menu appears, the loading bar must have advanced past zero.
		assertTrue("loading bar advanced", canvas.loadDrawn > 0);
		Phone.frames(2);
		int[] title = Phone.frame();
		assertEquals(0x1e3c78, Phone.pixel(title, 88, 60));
		// left soft key image in the bottom-left corner
		assertEquals(0x00a000, Phone.pixel(title, 5, 208));
		assertEquals("New Game", GameText.menuMain[GameCanvas.titleScene.selected - 1]);
	}
}
