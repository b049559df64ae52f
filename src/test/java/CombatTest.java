/*
 * Plays new games and checks fights with the melee walker, the ranged shooter, the falling turret
 * and the boss, plus the effect and floating-text pools when they are full. Most tests place the
 * player with Phone.put and then wait in hurt() for health to drop. Each test starts from a fresh
 * new game, because Phone.newGame first leaves any running game through the pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CombatTest {

	/**
	 * Waits up to the 20-second limit in Phone.waitFor for health to fall below the full 30. It
	 * then checks the two visible signs of the hit: the hurt timer is running and the health bar
	 * is narrower than its full 66 pixels.
	 */
	private static void hurt() {
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				return GameScreen.player.health < 30;
			}
		});
		assertTrue("hurt flash", GameScreen.player.hurtTimer > 0);
		assertTrue("health bar shrank", GameScreen.player.healthBarWidth < 66);
	}

	@Test
	public void meleeWalkerHurtsTheVisitorThenDiesDroppingCoinsAndGivesLevelUp() {
		Phone.newGame();
		final Sprite2 walker = Phone.sprite(31);
		Phone.put(85);
		// Walking right for two frames from x 85 reaches the area that sets the flag and starts
		// the walker moving.
		Phone.hold('6', 2);
		assertEquals("the flag set it walking its path", 1, walker.moveState);
		Phone.put(265);
		hurt();
		// Makes up to 20 attacks, each from 12 pixels left of where the walker is now, because it
		// moves between swings. The loop stops early once the walker's state is no longer in the
		// range 1 to 7.
		for (int i = 0; i < 20 && walker.state > 0 && walker.state < 8; i++) {
			Phone.put(walker.posX - 12);
			Phone.press('5');
			Phone.frames(3);
		}
		assertTrue("dead", walker.state == 0 || walker.state == 8);
		assertEquals(0, walker.health);
		boolean coin = false;
		// Only a live marker in one of the first 20 slots with value 1000 counts as a dropped
		// coin.
		for (int i = 0; i < 20; i++) {
			coin |= Phone.level().markers[i].life > 0 && Phone.level().markers[i].value == 1000;
		}
		assertTrue("dropped coins", coin);
		// Killing the walker levels the player up from 1 to 2, and the new maximum health is 50.
		assertEquals("Level Up", 2, GameScreen.player.level);
		assertEquals(50, Phone.player().maxHealth);
	}

	@Test
	public void rangedShooterFiresFromItsAttackBoxAndHits() {
		Phone.newGame();
		final Sprite2 shooter = Phone.sprite(32);
		Phone.put(shooter.posX - 36);
		Phone.waitFor(new Phone.Condition() {
			public boolean met() {
				// stay in front of the shooter's attack box
				Phone.player().posX = shooter.posX + (shooter.facing == 1 ? 36 : -36);
				Phone.frames(1);
				for (int i = 0; i < 10; i++) {
					Sprite shot = Phone.level().triggers[i];
					// Only a live shot of type 87 in the first ten trigger slots counts, and only
					// once health is already below 30. Otherwise the shooter may not have fired
					// yet.
					if (shot.life > 0 && shot.spriteType == 87 && GameScreen.player.health < 30) {
						return true;
					}
				}
				return false;
			}
		});
		hurt();
	}

	@Test
	public void turretDroppedByTheAreaHurtsWhenOpen() {
		Phone.newGame();
		Sprite2 turret = Phone.sprite(23);
		Phone.put(405);
		Phone.hold('6', 2);
		assertTrue("falls once the area toggled it", turret.visible);
		// The turret has to land before the player can stand under it, so this waits until the
		// player is standing and not jumping.
		Phone.landsAt(Phone.player().posY);
		Phone.put(turret.posX);
		hurt();
	}

	@Test
	public void effectsAndFloatingTextStillShowWhenAllTwentyAreBusy() {
		GameScreen game = Phone.newGame();
		// Twenty-one requests for twenty slots, so the last text has to take over a busy slot.
		for (int i = 0; i < 21; i++) {
			game.showText("1000", 100, 100, 0xffffff, false);
		}
		for (int i = 0; i < 21; i++) {
			game.showEffect((short) 82, 22, 100, 100);
		}
		// After 21 effects on top of the texts, the last emitter slot holds an effect (mode 2)
		// instead of leftover text.
		assertEquals(2, Phone.level().emitters[19].mode);
	}

	@Test
	public void bossHurtsOnTouch() {
		Phone.newGame();
		// Four pixels left of the boss is close enough to touch it.
		Phone.put(Phone.sprite(11).posX - 4);
		hurt();
	}
}
