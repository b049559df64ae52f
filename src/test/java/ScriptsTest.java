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
		assertEquals(1, GameScreen.unlockedMask & 1);
		assertEquals(1, Phone.sprite(31).moveState);

		// root script starts script 20, whose 30-frame countdown then starts 21: boss state 5
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return boss.state == 5;
			}
		});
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
}
