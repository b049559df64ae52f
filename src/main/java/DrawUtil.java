/*
 * Static helpers for a game drawn on a fixed 176x220 MIDP screen: random numbers, box overlap
 * tests, a shift-based distance estimate, and drawing of outlined text, sub-image blits, soft-key
 * icons, 16-pixel tiled frames and a pulsing arrow. drawTiledFrame draws each cell through
 * drawImageClipped, which leaves the Graphics clip set for whatever is drawn next.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

	/**
	 * Bound 0 returns 0 to avoid dividing by zero; otherwise the absolute remainder lies in 0 to
	 * |bound|-1, so a negative bound works too.
	 */
	public static int randomBelow(int bound) {

		if (bound == 0) {
			return 0;
		}

		// return random integer
		return Math.abs(GameCanvas.random.nextInt() % bound);
	}

	/**
	 * Boxes are {x, y, w, h}; twice the centre distance on each axis is compared with the summed
	 * sizes, which avoids a division. The test is strict: {0,0,10,10} and {10,0,10,10} give 20 <
	 * 20, false, so boxes that only touch do not overlap. Returns 1 or 0.
	 */
	public static byte overlaps(int[] boxA, int[] boxB) {

		if (boxA == null || boxB == null) {
			return 0;
		}
		// calculate
		if ((Math.abs(((boxA[0] - boxB[0]) << 1) + boxA[2] - boxB[2]) < boxA[2]
				+ boxB[2])
				&& (Math.abs(((boxA[1] - boxB[1]) << 1) + boxA[3] - boxB[3]) < boxA[3]
						+ boxB[3])) {
			return 1;
		}
		return 0;
	}

	/**
	 * Tests the horizontal axis only; the shift is added to boxA's x and width entries in place
	 * and stays there after the call returns.
	 */
	public static byte overlapsShifted(int[] boxA, int[] boxB,
			byte horizontal) {

		if (boxA == null || boxB == null) {
			return 0;
		}
		// calculate
		boxA[0] += horizontal;
		boxA[2] += horizontal;
		if (Math
				.abs(((boxA[0] - boxB[0]) << 1) + boxA[2] - boxB[2]) < boxA[2]
				+ boxB[2]) {
			return 1;
		}
		return 0;
	}

	/**
	 * Estimates sqrt(dx²+dy²) as sum - min·11/16 using shifts only; max actually holds the sum.
	 * For (16,16): 32 - 8 - 4 + 1 = 21 against a true 22.6; with one delta 0 the result is exact.
	 */
	public static int approxLength(int deltaX, int deltaY) {

		int length;
		int absX, absY;
		int min, max;

		// get absolutes
		absX = Math.abs(deltaX);
		absY = Math.abs(deltaY);
		// get min and sum
		min = Math.min(absX, absY);
		max = absX + absY;

		// calculate vector length
		length = max - (min >> 1 /* * 0.5f */) - (min >> 2 /* * 0.25f */) 
				+ (min >> 4 /* * 0.0625f */);

		return length;
	}

	/**
	 * The eight frameCol copies at the one-pixel neighbours are drawn first so the foreCol copy
	 * covers their middle and leaves only an outline.
	 */
	public static void drawOutlinedText(Graphics g, String text, int x,
			int y, int frameCol, int foreCol, int anchor) {

		g.setClip(x - 60, y - 60, 300, 120);

		// draw outline first
		g.setColor(frameCol);
		g.drawString(text, x - 1, y - 1, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x + 1, y + 1, anchor);

		// now draw the text in foreground
		g.setColor(foreCol);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Clips to the destination rectangle and draws the whole image shifted back by the source
	 * offset, so only the chosen region shows; anchor 0 counts as TOP|LEFT.
	 */
	public static void drawImageClipped(Graphics g, int dstX, int dstY,
			Image source, int srcX, int srcY, int srcWidth, int srcHeight) {

		// set the clipping on the graphics
		g.setClip(dstX, dstY, srcWidth, srcHeight);

		// draw the image so that we see only a part of it
		if (source != null) {
			g.drawImage(source, dstX - srcX, dstY - srcY, 0);
		}
	}

	/**
	 * orientation 0 puts images[1] on the left and images[0] on the right; side 0 draws both, 1
	 * the left only, 2 the right only, each 3 pixels in from a bottom corner.
	 */
	public static void drawSoftKeys(Graphics g, int orientation, int side,
			Image[] images) {

		int left, right;

		// side
		if (orientation == 0) {
			left = 1;
			right = 0;
		} else {
			left = 0;
			right = 1;
		}
		// draw
		if (side == 0) {
			g.drawImage(images[left], 3,
					220 - images[left].getHeight() - 3, Graphics.TOP
							| Graphics.LEFT);
			g.drawImage(images[right], 176
					- images[right].getWidth() - 3, 220
					- images[right].getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
		} else if (side == 2) {
			g.drawImage(images[right], 176
					- images[right].getWidth() - 3, 220
					- images[right].getHeight() - 3, Graphics.TOP
					| Graphics.LEFT);
		} else if (side == 1) {
			g.drawImage(images[left], 3,
					220 - images[left].getHeight() - 3, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	/**
	 * src is read as a 48x48 sheet of 16-pixel cells; sizes are cut to whole cells, so width 40
	 * gives 2 columns and under 16 draws nothing.
	 */
	public static void drawTiledFrame(Graphics g, int x, int y, int width,
			int height, Image src) {

		int cols = width >> 4;
		int rows = height >> 4;

		// draw line by line
		for (int col = 0; col < cols; col++) {
			for (int row = 0; row < rows; row++) {
				// top left corner
				if (col == 0 && row == 0) {
					drawImageClipped(g, x + (col << 4), y + (row << 4), src, 0, 0, 16, 16);
				}
				// bottom right corner
				else if (col == cols - 1 && row == rows - 1) {
					drawImageClipped(g, x + (col << 4), y + (row << 4), src, 32, 32, 16, 16);
				}
				// left column
				else if (col == 0) {
					// bottom left corner
					if (row == rows - 1) {
						drawImageClipped(g, x + (col << 4), y + (row << 4), src, 0, 32, 16, 16);
					}
					// rest of the column
					else {
						drawImageClipped(g, x + (col << 4), y + (row << 4), src, 0, 16, 16, 16);
					}
				}
				// top row
				else if (row == 0) {
					// top right corner
					if (col == cols - 1) {
						drawImageClipped(g, x + (col << 4), y + (row << 4), src, 32, 0, 16, 16);
					}
					// rest of the row
					else {
						drawImageClipped(g, x + (col << 4), y + (row << 4), src, 16, 0, 16, 16);
					}
				}
				// right edge
				else if (col == cols - 1) {
					drawImageClipped(g, x + (col << 4), y + (row << 4), src, 
							32, 16, 16, 16);
				}
				// bottom edge
				else if (row == rows - 1) {
					drawImageClipped(g, x + (col << 4), y + (row << 4), src, 
							16, 32, 16, 16);
				}
				// inner area
				else {
					drawImageClipped(g, x + (col << 4), y + (row << 4), src, 
							16, 16, 16, 16);
				}
			}
		}
	}

	/**
	 * border is the line colour. a = |4 - (frameCounter & 7)| runs 4,3,2,1,0,1,2,3 and rows a to
	 * 8-a get a line: one at a=4, nine at a=0, so the arrow pulses over 8 frames. Only directions
	 * 0 and 1 draw.
	 */
	public static void drawArrow(Graphics g, int col, int row,
			int direction, int border) {

		// set clipping
		g.setClip(0, 0, 176, 220);

		// arrow color
		g.setColor(border);

		// which way?
		switch (direction) {

		// pointing left
		case 0:
			for (int x = Math.abs(4 - (GameCanvas.frameCounter & 7)); x < 9
					- Math
							.abs(4 - (GameCanvas.frameCounter & 7)); x++) {
				g.drawLine(col, row + 4, col + 10, row + x);
			}
			break;

		// pointing right
		case 1:
			for (int x = Math.abs(4 - (GameCanvas.frameCounter & 7)); x < 9
					- Math
							.abs(4 - (GameCanvas.frameCounter & 7)); x++) {
				g.drawLine(col, row + x, col + 10, row + 4);
			}
			break;
		}
	}
}
