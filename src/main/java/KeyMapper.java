/**
 * Turns raw key codes (negative soft and direction keys, digit, star and hash codes) into the
 * values screens handle; -5 gives 10 except in state -5, and unknown codes pass unchanged.
 */
public final class KeyMapper {

	public static final int SCREEN_WIDTH = 176;

	public static final int SCREEN_HEIGHT = 220;

	public static int mapKey(int keyCode) {
		switch (keyCode) {
		case -1:
		case 50:
			return 2;

		case -3:
		case 52:
			return 4;

		case -4:
		case 54:
			return 6;

		case -2:
		case 56:
			return 8;

		case 42:
			return 12;

		case 35:
			return 11;

		case -7:
			return 3;

		case -5:
			return GameCanvas.currentState != -5 ? 10 : 5;

		case -6:
			return 10;

		case 49:
			return 7;

		case 51:
			return 9;

		case 53:
			return 5;
		}
		return keyCode;
	}
}
