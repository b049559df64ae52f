import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {

	private static int[] textArea() {
		int[] frame = Phone.frame();
		return Arrays.copyOfRange(frame, 16 * 176, 190 * 176);
	}

	@Test
	public void pagesTurnBothWaysWithWrapAndOkReturns() {
		Phone.start();
		Phone.choose(3);
		Phone.state(0);
		Phone.frames(1);
		int[] first = textArea();
		Phone.press('6');
		int[] second = textArea();
		assertFalse("second page differs", Arrays.equals(first, second));
		Phone.press('6');
		assertArrayEquals("two pages wrap to the first", first, textArea());
		Phone.press('4');
		assertArrayEquals("back from the first wraps to the last", second, textArea());
		Phone.press(Phone.OK);
		Phone.state(-4);
	}
}
