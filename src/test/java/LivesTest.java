/*
 * Checks both ways a life is lost: losing all health and falling into the pit. With lives left,
 * the game goes through state 43 and back to 41. With no lives left, state 44 shows Game Over and
 * then the title menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LivesTest {

	/**
	 * A floor x at which the player falls into the pit.
	 */
	private static final int PIT = 376;

	@Test
	public void healthRunningOutCostsALifeAndRespawnsInPlace() {
		Phone.newGame();
		// Five health is little enough that touching the boss uses it up.
		Phone.player().health = 5;
		Phone.put(Phone.sprite(11).posX - 4);
		Phone.gameState(43);
		Phone.gameState(41);
		assertEquals(1, GameScreen.player.lives);
		assertEquals("full health", 30, Phone.player().health);
		assertEquals(66, GameScreen.player.healthBarWidth);
		// The player respawns near the boss, past x 400, and not at the level start at x 40.
		assertTrue("respawned where it fell", Phone.player().posX > 400);
	}

	@Test
	public void pitFallReloadsTheLevelAndTheTrackerKeepsTheSpriteInPlay() {
		Phone.newGame();
		Sprite2 before = Phone.player();
		Phone.put(PIT);
		Phone.gameState(43);
		Phone.gameState(41);
		assertEquals(1, GameScreen.player.lives);
		assertEquals("back at the start", 40, Phone.player().posX);
		// The level reload creates a new player sprite, and the tracker has to point at the new
		// one. Otherwise later calls such as showLevelUp would change the old sprite.
		assertNotSame(before, Phone.player());
		assertSame(Phone.player(), GameScreen.player.sprite);
		GameCanvas.gameScene.showLevelUp();
		// The level-up reaches the new sprite and raises its maximum health to 50.
		assertEquals(50, Phone.player().maxHealth);
	}

	@Test
	public void noLivesLeftIsGameOverThenTheTitle() {
		Phone.newGame();
		GameScreen.player.lives = 0;
		Phone.put(PIT);
		Phone.gameState(44);
		// Counts more than 20 white pixels in the box where Game Over is written.
		assertTrue("Game Over drawn", Phone.count(Phone.frame(), 40, 92, 130, 108, 0xffffff) > 20);
		Phone.state(-4);
		assertFalse(GameCanvas.gameStarted);
	}
}
