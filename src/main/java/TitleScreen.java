/*
 * Runs the title menu and the in-game pause menu, choosing between them by GameCanvas.gameStarted.
 * selected is a 1-based index into GameText.menuMain or menuPause. The title menu shows the title
 * image, or outlined text when none is loaded, with only the selected entry between arrows. The
 * pause menu lists every entry and highlights the selected one. update may restart sound and sets
 * the arrow spacing. onKey moves the selection with wraparound and, on select, picks the next
 * state from the entry number.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * TitleScreen：标题菜单与游戏中暂停菜单界面。
 */
public final class TitleScreen {

	GameCanvas game;

	private Image image;

	private int textWidth;

	public byte selected;

	public TitleScreen(GameCanvas game) {
		this.game = game;
		// Starts on the first entry; every array access subtracts 1.
		selected = 1;
	}

	public void clearImage() {
		image = null;
	}

	public void loadTitle() {
		System.out.println("menuinit");
		// The title image is loaded only before a game starts; in pause mode the field is left as
		// it is.
		if (!GameCanvas.gameStarted) {
			image = GameCanvas.resourceLoader.loadImage(GameData.keyTitle);
		}
	}

	public int update() {
		// Sound restarts only when it is on, hideState is 1 and the next state is -4; hideState
		// then becomes 2.
		if (game.soundOn && game.hideState == 1) {
			if (GameCanvas.nextState == -4) {
				GameCanvas.soundManager.rewind();
				GameCanvas.soundManager.play(true);
				game.hideState = 2;
			}
		}
		if (!GameCanvas.gameStarted) {
			// Text width is estimated at 16 px per character: 5 characters give 80, so paint puts
			// the left arrow at (176 - 80) >> 1 = 48 and the right at 128 - 15 = 113.
			textWidth = GameText.menuMain[selected - 1].length() << 4;
		} else {
			textWidth = GameText.menuPause[selected - 1].length() << 4;
		}
		return -1;
	}

	public void paint(Graphics g) {
		if (!GameCanvas.gameStarted) {
			g.setColor(0);
			g.fillRect(0, 0, 176, 220);

			g.setColor(0xffffff);

			if (image == null) {
				DrawUtil.drawOutlinedText(g, GameText.textTitle, 88, 110, 65535, 0, 33);
			} else {
				// The shift binds after subtraction, so the image is centred on the 176 by 220
				// screen.
				g.drawImage(image, 176 - image.getWidth() >> 1, 220 - image.getHeight() >> 1, 20);
			}
			DrawUtil.drawOutlinedText(g, GameText.menuMain[selected - 1], 88, 192, 0xffffff, 0, 33);
			DrawUtil.drawArrow(g, 176 - textWidth >> 1, 180, 0, 65535);
			DrawUtil.drawArrow(g, (176 + textWidth >> 1) - 15, 180, 1, 65535);
			DrawUtil.drawSoftKeys(g, 1, 1, game.buttonImages);
		} else {
			g.setFont(Font.getFont(64, 0, 0));
			for (int i = 0; i < GameText.menuPause.length; i++) {
				if (i == selected - 1) {
					// (i << 4) + (i << 2) is 20 * i, so rows sit at y 62, 82, 102 and so on; the
					// selected row swaps the two colours.
					DrawUtil.drawOutlinedText(g, GameText.menuPause[i], 88, 82 + ((i << 4) + (i << 2)) - 20, 0x000000, 0xffffff, 33);
				} else {
					DrawUtil.drawOutlinedText(g, GameText.menuPause[i], 88, 82 + ((i << 4) + (i << 2)) - 20, 0xffffff, 0, 33);
				}
			}
			// The arrows sit 12 px above the selected row's y: 82 + 20 * (selected - 1) - 32.
			DrawUtil.drawArrow(g, 176 - textWidth >> 1, 82 + ((selected - 1 << 4) + (selected - 1 << 2)) - 32, 0, 65535);
			DrawUtil.drawArrow(g, (176 + textWidth >> 1) - 15, 82 + ((selected - 1 << 4) + (selected - 1 << 2)) - 32, 1, 65535);
			DrawUtil.drawSoftKeys(g, 1, 0, game.buttonImages);
		}
	}

	// keyCode 为 KeyMapper.mapKey 映射后的按键值
	public void onKey(int keyCode) {
		switch (keyCode) {

		case 2:
		case 4:
			if (selected > 1) {
				selected--;
			} else if (!GameCanvas.gameStarted) {
				// From the first entry, moving up wraps to the last entry of whichever list is
				// shown.
				selected = (byte) GameText.menuMain.length;
			} else {
				selected = (byte) GameText.menuPause.length;
			}
			break;

		case 3:
			if (GameCanvas.gameStarted) {
				GameCanvas.nextState = -5;
			}
			break;

		case 6:
		case 8:
			// The upper bound depends on which menu is showing; past it the selection wraps to 1.
			if (selected < (!GameCanvas.gameStarted ? GameText.menuMain.length : GameText.menuPause.length)) {
				selected++;
			} else {
				selected = 1;
			}
			break;

		case 10:
			switch (selected) {

			case 1:
				GameCanvas.nextState = -5;
				break;

			case 2:
				GameCanvas.nextState = -5;
				// Entry 2 leads to the same state as entry 1 but also sets allowRestart.
				GameCanvas.allowRestart = true;
				break;

			case 3:
				GameCanvas.nextState = 0;
				break;

			case 4:
				GameCanvas.nextState = 1;
				break;

			case 5:
				GameCanvas.nextState = 2;
				break;

			case 6:
				if (GameCanvas.gameStarted) {
					// In pause mode the current state is saved in returnState before moving to
					// state -7.
					game.returnState = GameCanvas.currentState;
					GameCanvas.nextState = -7;
				} else {
					GameCanvas.nextState = -9;
				}
				break;
			}

			break;
		}
	}

	public void onKeyReleased(int keyCode) {
	}
}
