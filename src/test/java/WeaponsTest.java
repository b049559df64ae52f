/*
 * JUnit tests that drive a new game through the Phone helper: they fill the player's owned slots,
 * tap '#' to cycle the linked weapon, place the player near sprite 31, press '5' to attack, then
 * step frames or wait until shots and the walker's health reach the expected values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeaponsTest {

	/**
	 * Counts live shots as the first ten level triggers with positive life.
	 */
	private static int shots() {
		int count = 0;
		for (int i = 0; i < 10; i++) {
			if (Phone.level().triggers[i].life > 0) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void hashCyclesOwnedItemsGunShotsHitAndTheSteelTubeIsMelee() {
		Phone.newGame();
		GameScreen.player.slots[0] = 0;
		GameScreen.player.slots[1] = 1;
		Sprite2 player = Phone.player();
		Phone.tap('#');
		assertEquals("Tommy Gun", 66, player.linkId);
		Phone.tap('#');
		assertEquals("Steel Tube", 67, player.linkId);
		Phone.tap('#');
		// A third tap lands on an empty slot, so the link id becomes -1; the next tap wraps back
		// to slot 0.
		assertEquals("empty slot: bare hands", -1, player.linkId);
		Phone.tap('#');
		assertEquals(66, player.linkId);

		final Sprite2 walker = Phone.sprite(31);
		Phone.put(walker.posX - 100);
		Phone.press('5');
		assertEquals(1, shots());
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return walker.health == 10 && shots() == 0;
			}
		});

		Phone.tap('#');
		// Only 16 units from the walker, against the 100-unit gap used for the gun shot.
		Phone.put(walker.posX - 16);
		Phone.frames(3);
		Phone.press('5');
		assertEquals("no shot from the tube", 0, shots());
		Phone.frames(2);
		assertTrue("hit by the tube", walker.health == 0);
	}

	@Test
	public void linkingAWeaponDuringABareHandedAttackKeepsTheGameRunning() {
		Phone.newGame();
		GameScreen.player.slots[0] = 0;
		Sprite2 walker = Phone.sprite(31);
		final Sprite2 player = Phone.player();
		Phone.put(walker.posX - 16);
		// The key is pressed without a release so the bare-handed attack runs until the player
		// reaches state 4.
		Phone.display().keyPressed('5');
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return player.state == 4;
			}
		});
		Phone.display().keyReleased('5');
		Phone.tap('#');
		Phone.frames(5);
		assertEquals(66, player.linkId);
		// Passes only if frames keep advancing after the weapon is linked mid-attack.
		final int frame = GameCanvas.frameCounter;
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return GameCanvas.frameCounter != frame;
			}
		});
	}
}
