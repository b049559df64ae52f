/*
 * Checks that the fifth title entry opens state 2, draws more than 100 cyan pixels in the text
 * area, and that OK returns to the menu state -4.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

	@Test
	public void showsCreditsAndOkReturns() {
		Phone.start();
		Phone.choose(5);
		Phone.state(2);
		Phone.frames(1);
		assertTrue("credits text drawn", Phone.count(Phone.frame(), 20, 30, 156, 190, 0x00ffff) > 100);
		Phone.press(Phone.OK);
		Phone.state(-4);
	}
}
