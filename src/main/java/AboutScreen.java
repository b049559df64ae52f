/*
 * Shows a fixed information text over a tiled frame, split into pages by a TextBox. onEnter goes
 * back to the first page and lays out the text. paint draws the current page, and draws arrows
 * only when there is more than one page. onKey flips pages with wraparound, or sets the next state
 * on select.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * AboutScreen：关于/版权信息界面，可按左右翻页。
 */
public final class AboutScreen implements Screen {

	GameCanvas game;

	private int pageIndex;

	private TextBox textBox;

	public AboutScreen(GameCanvas game) {
		this.game = game;
		textBox = new TextBox();
	}

	public void onExit() {
	}

	public void onEnter() {
		pageIndex = 0;
		textBox.setSize(136, 160);
		textBox.setText("Copyright/nNORTHWIND STUDIO/n/n Information and Support/nNORTHWIND STUDIO/nwww.northwind.example/ninfo@northwind.example/n(c) 2006 NORTHWIND STUDIO");
		// Setting the font after the text makes the box lay the same text out again with this
		// font's widths and line height.
		textBox.setFont(Font.getFont(64, 0, 8));
	}

	public int getNextState() {
		return -1;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, 176, 220);
		g.setColor(0);
		g.fillRect(0, 0, 176, 220);
		DrawUtil.drawTiledFrame(g, 0, 6, 176, 208, game.backgroundImage);
		g.setClip(0, 0, 176, 220);
		textBox.drawPage(g, 20, 30, 0xffff, pageIndex);
		DrawUtil.drawSoftKeys(g, 1, 1, game.buttonImages);
		if (textBox.getPageCount() > 1) {
			DrawUtil.drawArrow(g, 76, 198, 0, 0xff0000);
			DrawUtil.drawArrow(g, 92, 198, 1, 0xff0000);
		}
	}

	// keyCode 为 KeyMapper.mapKey 映射后的按键值
	public void onKey(int keyCode) {
		switch (keyCode) {
		case 10:
			GameCanvas.nextState = -4;
			break;

		case 4:
			// Adding the page count minus one, instead of subtracting one, keeps the result
			// non-negative: with 3 pages, page 0 becomes (0 + 2) % 3 = 2.
			pageIndex = (pageIndex + (textBox.getPageCount() - 1)) % textBox.getPageCount();
			break;

		case 6:
			pageIndex = (pageIndex + 1) % textBox.getPageCount();
			break;
		}
	}

	public void onKeyReleased(int keyCode) {
	}
}
