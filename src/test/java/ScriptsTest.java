import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScriptsTest {

	@Test
	public void areasAndScriptsRunTheirEvents() {
		Phone.newGame();
		final Sprite2 boss = Phone.sprite(11);
		assertEquals(2, boss.state);
		long start = System.currentTimeMillis();

		// area: unlock flag 1, which runs the area waiting on it: move state 1 for the walker
		Phone.put(85);
		// Bit 0 of unlockedMask is flag 1.
		assertEquals(1, GameScreen.unlockedMask & 1);
		assertEquals(1, Phone.sprite(31).moveState);

		// root script starts script 20, whose 30-frame countdown then starts 21: boss state 5
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return boss.state == 5;
			}
		});
		// A countdown of 30 frames at 100 ms is about 3 s. Checking for more than 2 s leaves room
		// for timing jitter.
		assertTrue("after the countdown", System.currentTimeMillis() - start > 2000);

		// area: toggles the hanging turret's visible (falling) flag
		Sprite2 turret = Phone.sprite(23);
		assertFalse(turret.visible);
		Phone.put(405);
		Phone.hold('6', 2);
		assertTrue(turret.visible);

		// area on the wall: teleports the one who touches it to the area
		Phone.player().posX = 196;
		Phone.player().posY = 160;
		Phone.frames(3);
		assertEquals(200, Phone.player().posX);

		// area: world cleared
		boolean[] cleared = (boolean[]) Phone.field(GameCanvas.gameScene, "worldCleared");
		assertFalse(cleared[0]);
		Phone.put(580);
		Phone.hold('6', 2);
		assertTrue(cleared[0]);
	}

	/** Gives the sprite a death script that toggles the visibility of the sprite with this id. */
	private static void toggleOnDeath(Sprite2 owner, int id) {
		// Overwrites these fields of the sprite's data, replacing whatever death script it had.
		owner.data.kind = -5;
		owner.data.parentIndex = (short) id;
		owner.data.extra = 2;
	}

	@Test
	public void deathScriptsOfItemsAndEnemiesCommandTheSpriteTheyName() {
		Phone.newGame();
		Sprite2 item = Phone.sprite(51);
		Sprite2 walker = Phone.sprite(31);
		Sprite2 turret = Phone.sprite(23);
		Sprite2 shooter = Phone.sprite(32);
		// Ids 52 and 51 are the turret's and the shooter's, as the checks below show.
		toggleOnDeath(item, 52);
		toggleOnDeath(walker, 51);
		boolean shooterVisible = shooter.visible;

		Phone.put(item.posX - 20);
		Phone.press('5');
		Phone.frames(2);
		assertEquals("broken", 7, item.state);
		assertTrue("the turret toggled", turret.visible);

		// With 10 health, a single strike kills.
		walker.health = 10;
		Phone.put(walker.posX - 12);
		Phone.press('5');
		Phone.frames(3);
		assertEquals(0, walker.health);
		assertEquals("the shooter toggled", !shooterVisible, shooter.visible);
	}

	private static int queued() {
		int[][] slots = (int[][]) Phone.field(GameCanvas.gameScene.scripts, "slots");
		int count = 0;
		for (int i = 0; i < slots[1].length; i++) {
			// Row 1 holds the queued roots, and -3 marks a free entry.
			if (slots[1][i] != -3) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void rootScriptsAreQueuedOnceEachWhenAddedAndOnRefresh() {
		Phone.newGame();
		// The pause menu stops play, so the game does not run scripts while the test resets the
		// scheduler.
		Phone.press(Phone.LEFT_SOFT);
		Phone.state(-4);
		ScriptScheduler.reset();
		for (int i = 0; i < 2; i++) {
			// a root that starts no script
			ParseState root = new ParseState();
			root.startIndex = 0;
			root.kind = -11;
			root.count = -1;
			ScriptScheduler.addScript(root);
		}
		assertEquals(2, queued());
		// Refresh must not queue a root that is already queued.
		ScriptScheduler.refresh();
		assertEquals(2, queued());
	}
}
