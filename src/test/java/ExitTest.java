/*
 * Chooses Exit on the title menu and checks that the thanks screen (state -9) keeps the canvas
 * running for about two seconds. After that the MIDlet is destroyed and the emulator shows a
 * different MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void thanksForAboutTwoSecondsThenDestroysTheMidlet() {
		GameCanvas canvas = Phone.start();
		Object midlet = MIDletBridge.getCurrentMIDlet();
		Phone.choose(6);
		Phone.state(-9);
		long shown = System.currentTimeMillis();
		// Ten frames are about one second, which is still within the thanks time.
		Phone.frames(10);
		assertTrue("still thanking", canvas.running);
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				// The emulator puts a MIDlet of another class in place of the destroyed Main, and
				// that marks the end.
				return MIDletBridge.getCurrentMIDlet() != null && !(MIDletBridge.getCurrentMIDlet() instanceof Main);
			}
		});
		long took = System.currentTimeMillis() - shown;
		// Accepts 1.5 to 3.5 seconds so that timing jitter in the emulator does not fail the test.
		assertFalse("about two seconds, took " + took, took < 1500 || took > 3500);
		assertFalse(canvas.running);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
