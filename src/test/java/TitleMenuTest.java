/*
 * Checks that the title menu selection wraps from 1 to 6 and back, and that '8' and '2' move like
 * DOWN and UP. Both OK and the left soft key open the selected entry, which for entry 3 is Help
 * (state 0).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest {

	@Test
	public void movesWithWrapAndChoosesWithOkOrLeftSoftKey() {
		Phone.start();
		Phone.state(-4);
		assertEquals(1, GameCanvas.titleScene.selected);
		Phone.press(Phone.UP);
		// UP from the first of the six entries wraps to the last.
		assertEquals(6, GameCanvas.titleScene.selected);
		Phone.press(Phone.DOWN);
		assertEquals(1, GameCanvas.titleScene.selected);
		Phone.press('8');
		Phone.press('8');
		assertEquals(3, GameCanvas.titleScene.selected);
		Phone.press('2');
		// '2' moves up from 3 to 2, and DOWN brings the selection back to 3.
		Phone.press(Phone.DOWN);
		assertEquals(3, GameCanvas.titleScene.selected);

		Phone.press(Phone.OK);
		Phone.state(0);
		Phone.press(Phone.OK);
		Phone.state(-4);
		Phone.press(Phone.LEFT_SOFT);
		Phone.state(0);
	}
}
