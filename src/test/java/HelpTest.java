/*
 * Checks the help pages and the TextBox that lays them out. The help screen (state 0) turns pages
 * with '6' and '4', wraps at both ends and returns on OK. The TextBox tests draw a page into an
 * offscreen 176x220 image and count white pixels. This shows that short, exact-fit, overlong and
 * many-line texts each render, and that nothing spills below the box.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpTest {

	/**
	 * Copies rows 16 to 189 of the 176-pixel-wide frame, from index 16 * 176 = 2816 up to 190 *
	 * 176 = 33440. The screen edges above and below these rows are left out of the page
	 * comparisons.
	 */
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
		// Help has two pages here, so two presses of '6' wrap back to the first page.
		assertArrayEquals("two pages wrap to the first", first, textArea());
		Phone.press('4');
		assertArrayEquals("back from the first wraps to the last", second, textArea());
		Phone.press(Phone.OK);
		Phone.state(-4);
	}

	/** How many pixels the page draws in white on black in rows y0 up to y1 of a 176x220 image. */
	private static int drawn(TextBox box, int y0, int y1) {
		Image image = Image.createImage(176, 220);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 220);
		// Draws at the origin in white on the black fill, so any white pixel counted afterwards
		// comes from the text.
		box.drawPage(g, 0, 0, 0xffffff, 0);
		int[] rgb = new int[176 * 220];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		return Phone.count(rgb, 0, y0, 176, y1, 0xffffff);
	}

	@Test
	public void textBoxLaysOutEveryLineInsideTheBox() {
		Phone.start();
		TextBox box = new TextBox();
		// A 40x40 box cannot hold the long word on one line, so breaking it has to produce more
		// than one page.
		box.setSize(40, 40);
		box.setText("Supercalifragilistic");
		assertTrue("a word wider than a line is broken", box.getPageCount() > 1);

		box.setSize(100, 40);
		box.setText("I");
		assertTrue("a last line of one letter", drawn(box, 0, 220) > 0);

		// These MIDP constants give the proportional face (64), plain style (0) and medium size
		// (0).
		Font font = Font.getFont(64, 0, 0);
		int width = 0;
		// The width is the sum of the single-letter widths of "Hello". The box gets 4 extra
		// pixels, so the word fills its line exactly.
		for (int i = 0; i < 5; i++) {
			width += font.stringWidth("Hello".substring(i, i + 1));
		}
		box.setSize(width + 4, 40);
		box.setText("Hello");
		assertEquals(1, box.getPageCount());
		assertTrue("a text that ends where its line is full", drawn(box, 0, 220) > 0);

		box.setSize(136, 160);
		// Size 8 is MIDP's small font.
		box.setFont(Font.getFont(64, 0, 8));
		StringBuffer lines = new StringBuffer("Line");
		for (int i = 0; i < 19; i++) {
			// Twenty short words are built up in a box 160 pixels high. The check below then
			// counts white pixels only in rows 160 to 219, which must stay empty.
			lines.append("/nLine");
		}
		box.setText(lines.toString());
		assertTrue(drawn(box, 0, 160) > 0);
		assertEquals("nothing below the box", 0, drawn(box, 160, 220));
	}
}
