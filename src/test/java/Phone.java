import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window (one per test JVM) and drives it with
 * key codes, as the phone would.
 */
public final class Phone {

	/**
	 * MIDP codes for the pad and soft keys. Digits are sent as their characters, which equal the
	 * MIDP KEY_NUM codes.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static GameCanvas canvas;

	/**
	 * Boots the emulator only on the first call. Later calls return the same canvas, so all tests
	 * in a JVM share one running game.
	 */
	public static GameCanvas start() {
		if (canvas == null) {
			// The system class loader lets tests read the same static GameCanvas fields the MIDlet
			// uses. The memory RMS keeps saves from outliving the JVM.
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Main" });
			waitFor(new Condition() {
				public boolean met() {
					return display() != null && display().getCurrent() instanceof GameCanvas;
				}
			});
			canvas = (GameCanvas) display().getCurrent();
		}
		return canvas;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Holds the key down for the given number of 100 ms frames, then lets it go. */
	public static void hold(int keyCode, int frames) {
		display().keyPressed(keyCode);
		// The extra 50 ms lets the last frame still see the key down.
		sleep(frames * 100 + 50);
		display().keyReleased(keyCode);
		// Gives the game time to handle the release before the next step.
		sleep(150);
	}

	/** Holds the key for exactly one game frame, for keys that act on every frame they are down. */
	public static void tap(int keyCode) {
		final int frame = GameCanvas.frameCounter;
		display().keyPressed(keyCode);
		waitFor(new Condition() {
			public boolean met() {
				return GameCanvas.frameCounter != frame;
			}
		});
		display().keyReleased(keyCode);
		// Gives the game time to handle the release before the next key.
		sleep(250);
	}

	public static void press(int keyCode) {
		hold(keyCode, 1);
	}

	public static void state(final int state) {
		waitFor(new Condition() {
			public boolean met() {
				return GameCanvas.currentState == state;
			}
		});
	}

	/** Waits until the game screen itself is in the given state (40 loading ... 46). */
	public static void gameState(final int state) {
		waitFor(new Condition() {
			public boolean met() {
				// Only while play (-5) is showing does the game screen's own state count.
				return GameCanvas.currentState == -5 && GameCanvas.gameScene != null && GameCanvas.gameScene.currentState == state;
			}
		});
	}

	/** From the title menu, moves to entry n (1-based) and chooses it. */
	public static void choose(int entry) {
		state(-4);
		// Moves down only. The menu wraps, so entries above the selection are reached too.
		while (GameCanvas.titleScene.selected != entry) {
			press(DOWN);
		}
		press(OK);
	}

	/** New game from the title; the first key in play only opens the game's input latch. */
	public static GameScreen newGame() {
		toTitle();
		choose(1);
		gameState(41);
		press('0');
		return GameCanvas.gameScene;
	}

	/** New game, then the area at the end of LV0 into the shop before stage 4. */
	public static GameScreen toShop() {
		GameScreen game = newGame();
		// x 630 lies in the area that leads to the shop.
		put(630);
		gameState(42);
		return game;
	}

	/** Leaves a running game through the pause menu's Exit dialog. */
	public static void toTitle() {
		start();
		if (GameCanvas.gameStarted) {
			// Play must be showing for the left soft key to open the pause menu.
			state(-5);
			press(LEFT_SOFT);
			choose(6);
			state(-7);
			// From the dialog's starting selection, a single '6' picks Yes.
			press('6');
			press(OK);
			state(-4);
		}
	}

	public static LevelLoader level() {
		return GameCanvas.gameScene.level;
	}

	public static Sprite2 player() {
		// Looks the player up by activeIndex on every call, so after a reload it returns the new
		// sprite.
		return level().sprites[level().activeIndex];
	}

	/** The first sprite of the given type key in the level. */
	public static Sprite2 sprite(int kind) {
		for (int i = 0; i < level().spriteCount; i++) {
			if (level().sprites[i].kind == kind) {
				return level().sprites[i];
			}
		}
		// Throws instead of returning null, so a missing sprite fails the test at once.
		throw new AssertionError("no sprite of type " + kind);
	}

	/** Places the player on the floor at x, as a shortcut to a part of the level. */
	public static void put(int x) {
		player().posX = x;
		// 192 is the floor height in level 0.
		player().posY = 192;
		frames(3);
	}

	/** Waits until the player stands at the given height again. */
	public static void landsAt(final int y) {
		// Two frames first, so a jump has left the floor before waiting for the landing.
		frames(2);
		waitFor(new Condition() {
			public boolean met() {
				return player().posY == y && !GameScreen.player.jumping;
			}
		});
	}

	/** Pages through a story with OK until play goes on. */
	public static void skipStory() {
		state(-6);
		while (GameCanvas.currentState == -6) {
			press(OK);
			frames(4);
		}
	}

	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField finds only fields declared on the owner's own class, not inherited
			// ones.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The state of the MMAPI player inside the game's sound manager. */
	public static int playerState(MidiPlayer sound) {
		return ((javax.microedition.media.Player) field(sound, "player")).getState();
	}

	public static int[] frame() {
		Image image = Image.createImage(176, 220);
		canvas.paint(image.getGraphics());
		int[] rgb = new int[176 * 220];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		return rgb;
	}

	public static int pixel(int[] frame, int x, int y) {
		// Drops alpha, so colours compare as 0xRRGGBB.
		return frame[y * 176 + x] & 0xffffff;
	}

	/** How many pixels of the colour lie in the box from (x0, y0) up to (x1, y1). */
	public static int count(int[] frame, int x0, int y0, int x1, int y1, int colour) {
		int count = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if (pixel(frame, x, y) == colour) {
					count++;
				}
			}
		}
		return count;
	}

	public static void frames(int count) {
		// Counts game frames as 100 ms each.
		sleep(count * 100);
	}

	public interface Condition {
		boolean met();
	}

	public static void waitFor(Condition condition) {
		// Fails after 20 seconds and reports the canvas state it stuck in.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; state " + GameCanvas.currentState);
			}
			// Polls every 20 ms.
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrows unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
