import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

	@Test
	public void showsCreditsAndOkReturns() {
		Phone.start();
		Phone.choose(5);
		Phone.state(2);
		Phone.frames(1);
		int[] frame = Phone.frame();
		int text = 0;
		for (int y = 30; y < 190; y++) {
			for (int x = 20; x < 156; x++) {
				if (Phone.pixel(frame, x, y) == 0x00ffff) {
					text++;
				}
			}
		}
		assertTrue("credits text drawn", text > 100);
		Phone.press(Phone.OK);
		Phone.state(-4);
	}
}
