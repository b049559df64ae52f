/*
 * Starts a new game and checks the loading screen, the level state, walking, jumping, diagonal
 * jumps, crouching, the wall stop and camera scrolling. It also checks that the floor row stays
 * drawn while the camera settles, and that the standing animation of two sprites matches their
 * facing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void loadsLevelZeroAndThePlayerWalksJumpsCrouchesAndIsStopped() {
		Phone.toTitle();
		Phone.choose(1);
		// State 40 is loading, and its text is checked in cyan before play (state 41) begins.
		Phone.gameState(40);
		Phone.frames(2);
		assertTrue("Loading... drawn", Phone.count(Phone.frame(), 40, 95, 136, 110, 0x00ffff) > 20);
		Phone.gameState(41);
		assertTrue(Phone.level().dirty);
		assertEquals(40, Phone.level().sortKey);
		// The first key only opens the input latch, so the money panel and the moves that follow
		// use later keys.
		Phone.press('0');
		// The pixel at (100, 8) is part of the money counter panel.
		assertEquals("money counter panel", 0xdcb400, Phone.pixel(Phone.frame(), 100, 8));

		Sprite2 player = Phone.player();
		assertEquals(40, player.posX);
		assertEquals("standing on the floor", 192, player.posY);
		Phone.hold('4', 2);
		assertTrue("walked left", player.posX < 40);
		Phone.hold('2', 1);
		assertTrue("jumped", player.posY < 192);
		Phone.landsAt(192);

		// the wall at tiles x 12 (192..208) is two tiles high
		Phone.put(150);
		Phone.hold('6', 8);
		// Eight frames of walking right from x 150 end at 184, short of the wall tiles that start
		// at x 192.
		assertEquals("stopped by the wall", 184, player.posX);
		int x = player.posX;
		Phone.hold('1', 1);
		Phone.landsAt(192);
		// '1' jumps up and to the left, and '3' does the same to the right. Each must cover more
		// than 40 pixels before landing on the floor again.
		assertTrue("jumped left", player.posX < x - 40);
		x = player.posX;
		Phone.hold('3', 1);
		Phone.landsAt(192);
		assertTrue("jumped right", player.posX > x + 40);

		Phone.hold('8', 2);
		assertTrue("crouched", GameScreen.player.crouching);
		// The crouch animation set is 15 plus facing >> 1. Facing 1 gives 15 and facing 2 gives
		// 16.
		assertEquals(15 + (player.facing >> 1), player.animSet);
		Phone.hold('2', 1);
		// Placing the player at x 340 makes the camera follow it, so viewX passes 100.
		Phone.put(400 - 60);
		Phone.frames(5);
		assertTrue("camera scrolled", ((Integer) Phone.field(GameCanvas.gameScene, "viewX")).intValue() > 100);
	}

	@Test
	public void theBottomTileRowIsDrawnWhileTheCameraSettlesBetweenRows() throws InterruptedException {
		Phone.newGame();
		Phone.hold('2', 1);
		Phone.landsAt(192);
		// the camera steps back from 20 to 4 in fours, through views that cut a tile row
		for (int i = 0; i < 8; i++) {
			// Each round waits for a new game frame to begin.
			final int frame = GameCanvas.frameCounter;
			Phone.waitFor(new Phone.Condition() {
				public boolean met() {
					return GameCanvas.frameCounter != frame;
				}
			});
			// drawn early in the frame
			Thread.sleep(40);
			int view = ((Integer) Phone.field(GameCanvas.gameScene, "viewY")).intValue();
			// A black pixel at (10, 219), the bottom row, would mean that the floor tile row was
			// left undrawn.
			assertTrue("floor at the bottom with the view at " + view, Phone.pixel(Phone.frame(), 10, 219) != 0);
		}
	}

	@Test
	public void standingSpritesShowTheStandActionOfTheirFacing() {
		Phone.newGame();
		assertEquals("facing right: stand_r", 1, Phone.sprite(31).animSet);
		assertEquals("facing left: stand_l", 2, Phone.sprite(11).animSet);
	}
}
