import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextBox：按宽度自动换行并分页绘制的文本框。
 */
public class TextBox {

	private String text;

	private int textLength;

	private int width;

	private int height;

	private Font font;

	private int linesPerPage;

	private int maxLineWidth;

	private int pageCount;

	private int[] pageStarts;

	private int[] lineBounds;

	private int lineWidth;

	private int wordLength;

	private int pos;

	private int lineChars;

	private int charTotal;

	private int lineIdx;

	private int pageIdx;

	public TextBox() {
		font = Font.getFont(64, 0, 0);
		setSize(176, 220);
	}

	public void clear() {
		text = null;
		pageStarts = null;
		lineBounds = null;
	}

	private void relayout() {
		// Below 24x22 the previous layout values are left in place and the text is not re-wrapped.
		if (width < 24 || height < 22) {
			System.out.println("TextBox create failed: size too small.");
			return;
		}
		maxLineWidth = width - 4;
		linesPerPage = (height - 2) / (font.getHeight() + 2);
		if (text != null) {
			setText(text);
		}
	}

	private void breakLine(int step) {
		lineChars++;
		pos -= wordLength;
		wordLength = 0;
		lineWidth = 0;
		// lineBounds holds pairs (start, end) for each line; step 1 moves the end back past the
		// two-character "/n" escape.
		lineBounds[++lineIdx] = pos - (step << 1);
		lineBounds[++lineIdx] = pos + 1;
		// When a page fills, its running line total is written to pageStarts, so page p covers
		// lines pageStarts[p] up to pageStarts[p+1].
		if (lineChars == linesPerPage) {
			pageCount++;
			charTotal += lineChars;
			pageStarts[++pageIdx] = charTotal;
			lineChars = 0;
		}
	}

	// 文本中 "/n" 表示换行，"/p" 表示分页
	public void setText(String textToSet) {
		text = textToSet;
		textLength = text.length();
		if (textLength == 0) {
			pageCount = 0;
			return;
		}
		pageStarts = new int[textLength + 1];
		// Allocation is sized by text length, so there is always room for one break per character.
		lineBounds = new int[textLength << 1];
		pos = 0;
		wordLength = 0;
		lineWidth = 0;
		lineChars = 0;
		charTotal = 0;
		pageIdx = 0;
		lineIdx = 0;
		pageStarts[pageIdx] = 0;
		lineBounds[lineIdx] = 0;
		pageCount = 0;
		while (pos < textLength) {
			String c = text.substring(pos, pos + 1);
			if (c.compareTo("A") >= 0 && c.compareTo("z") <= 0) {
				lineWidth += font.stringWidth(c);
				wordLength++;
				if (lineWidth == maxLineWidth) {
					// A word that fits exactly is wrapped as a whole when a letter follows it and
					// it does not start the line; otherwise the break falls just after it.
					if (pos - wordLength >= lineBounds[lineIdx] && pos < textLength - 1 && text.substring(pos + 1, pos + 2).compareTo("A") >= 0 && text.substring(pos + 1, pos + 2).compareTo("z") <= 0) {
						pos -= wordLength;
					}
					wordLength = 0;
					breakLine(0);
				} else if (lineWidth > maxLineWidth) {
					// An overflowing word is rewound to its start and moved whole to the next
					// line; a word that starts the line is broken before this letter.
					pos -= pos - wordLength >= lineBounds[lineIdx] ? wordLength : 1;
					wordLength = 0;
					breakLine(0);
				}
				pos++;
			} else if (lineWidth == 0 && c.equals(" ")) {
				wordLength = 0;
				pos++;
				lineBounds[lineIdx] = pos;
			} else if (c.equals("/")) {
				pos++;
				wordLength = 0;
				if (pos < textLength) {
					String escapeToken = text.substring(pos, pos + 1);
					if (escapeToken.equals("n")) {
						// A trailing escape ends the scan without adding an empty line.
						if (pos == textLength - 1) {
							pos--;
							break;
						}
						breakLine(1);
					} else if (escapeToken.equals("p")) {
						if (pos == textLength - 1) {
							pos--;
							break;
						}
						lineChars++;
						pos -= wordLength;
						wordLength = 0;
						lineWidth = 0;
						lineBounds[++lineIdx] = pos - 2;
						lineBounds[++lineIdx] = pos + 1;
						pageCount++;
						charTotal += lineChars;
						pageStarts[++pageIdx] = charTotal;
						lineChars = 0;
					} else {
						// An unknown escape: the "/" is measured as a plain character, and the scan
						// then continues from the character after it.
						lineWidth += font.stringWidth("/");
						pos--;
						if (lineWidth >= maxLineWidth) {
							if (lineWidth > maxLineWidth) {
								pos--;
							}
							breakLine(0);
						}
					}
					pos++;
				}
			} else {
				wordLength = 0;
				lineWidth += font.stringWidth(c);
				if (lineWidth >= maxLineWidth) {
					if (lineWidth > maxLineWidth) {
						pos--;
					}
					breakLine(0);
				}
				pos++;
			}
		}
		// Closes the last line when text remains after the final break, then the last, partly
		// filled page.
		if (lineBounds[lineIdx] < pos) {
			lineChars++;
			lineBounds[++lineIdx] = pos - 1;
		}
		if (lineChars > 0) {
			pageCount++;
			charTotal += lineChars;
			pageStarts[++pageIdx] = charTotal;
		}
	}

	public void setFont(Font f) {
		font = f;
		relayout();
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
		relayout();
	}

	public int getPageCount() {
		return Math.max(1, pageCount);
	}

	public void drawPage(Graphics g, int x, int y, int color, int pageNum) {
		if (text == null) {
			return;
		}
		if (textLength == 0) {
			return;
		}
		if (pageNum >= pageCount) {
			System.out.println(new StringBuffer().append("TextBox page over flow:").append(pageNum + 1).append("/").append(pageCount).toString());
			return;
		}
		g.setColor(color);
		g.setFont(font);
		// Lines are centred across the width, and the block is centred vertically with 2 pixels
		// between lines.
		for (int i = 0; i < pageStarts[pageNum + 1] - pageStarts[pageNum]; i++) {
			g.drawString(text.substring(lineBounds[i + pageStarts[pageNum] << 1], lineBounds[(i + pageStarts[pageNum] << 1) + 1] + 1), x + (width >> 1), y + (height - (pageStarts[pageNum + 1] - pageStarts[pageNum]) * (font.getHeight() + 2) >> 1) + i * (font.getHeight() + 2), 17);
		}
		g.setClip(0, 0, 176, 220);
	}
}
