/*
 * Contract for each screen: enter and exit hooks, next state, painting, and mapped key input.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Screen：游戏界面页面接口。
 */
public interface Screen {
	void onEnter();

	void onExit();

	int getNextState();

	void paint(Graphics graphics);

	void onKey(int keyCode);

	void onKeyReleased(int keyCode);
}
