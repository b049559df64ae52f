/*
 * Volume settings screen. Left and right change game.volume, and ten bars show it. Select turns
 * sound on and sends a nonzero volume to the sound manager; a volume of zero turns sound off and
 * clears hideState. Either way, select then sets next state -4.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * SoundScreen：音量设置界面。
 */
public final class SoundScreen implements Screen {

	GameCanvas game;

	private int barWidth;

	private int barMaxHeight;

	private int barX;

	public SoundScreen(GameCanvas game) {
		this.game = game;
		barWidth = 4;
		barMaxHeight = 9;
		// Shift binds after subtraction: the ten bars span 8 * 10 - 2 = 78 px, so barX = (176 -
		// 78) >> 1 = 49, which centres them.
		barX = 176 - ((barWidth + 4) * 10 - 2) >> 1;
	}

	public void onExit() {
	}

	public void onEnter() {
	}

	public int getNextState() {
		return -1;
	}

	public void paint(Graphics graphics) {
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 220);
		DrawUtil.drawTiledFrame(graphics, 0, 6, 176, 208, game.backgroundImage);
		graphics.setClip(0, 0, 176, 220);
		graphics.setFont(Font.getFont(64, 0, 8));
		graphics.setColor(65535);
		graphics.drawString(GameText.textSound, 88, 55, 33);
		for (int i = 0; i < 10; i++) {
			if (i < game.volume) {
				// Bar i is (i + 2) * 9 px tall with its bottom at y 165; bar 0 is 18 px, starting
				// at y 147. Only bars below the volume are filled.
				graphics.fillRect(barX + i * (barWidth + 4), 165 - (i + 2) * barMaxHeight, barWidth, (i + 2) * barMaxHeight);
			}
			// Each bar gets its bottom and right edge lines whether filled or not, so empty slots
			// still show their outline.
			graphics.drawLine(barX + i * (barWidth + 4) + 1, 166, barX + i * (barWidth + 4) + barWidth + 1, 166);
			graphics.drawLine(barX + i * (barWidth + 4) + barWidth + 1, 165 - (i + 2) * barMaxHeight + 2, barX + i * (barWidth + 4) + barWidth + 1, 166);
		}
		DrawUtil.drawSoftKeys(graphics, 1, 1, game.buttonImages);
	}

	// keyCode 为 KeyMapper.mapKey 映射后的按键值
	public void onKey(int keyCode) {
		switch (keyCode) {
		case 4:
			if (game.volume > 0) {
				game.volume--;
			}
			break;

		case 6:
			if (game.volume < 11) {
				game.volume++;
			}
			break;

		// A volume of zero on select turns sound off rather than setting the manager's volume.
		case 10:
			if (game.volume > 0) {
				game.soundOn = true;
				GameCanvas.soundManager.setVolume(game.volume);
			} else {
				game.soundOn = false;
				game.hideState = 0;
			}
			GameCanvas.nextState = -4;
			break;
		}
	}

	public void onKeyReleased(int keyCode) {
	}
}
