/*
 * Saves at the shop, reloads the save once from the title menu and once from the pause menu, and
 * checks that stage, money, lives, weapon slot and health all come back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void savedStageMoneyLivesSlotsAndHealthComeBackFromTitleAndPauseMenu() {
		Phone.toShop();
		GameScreen.player.money = 2000;
		GameScreen.player.health = 20;
		// OK buys the first item, the Tommy Gun at 1500 coins, so 2000 - 1500 = 500 is left. '8'
		// wraps to Back, and OK then leaves for stage 4.
		Phone.press(Phone.OK);
		Phone.press('8');
		Phone.press(Phone.OK);
		Phone.gameState(41);
		assertEquals(500, GameScreen.player.money);

		Phone.toTitle();
		Phone.choose(2);
		Phone.gameState(41);
		assertEquals(4, GameCanvas.gameScene.stageId);
		assertEquals(500, GameScreen.player.money);
		assertEquals(2, GameScreen.player.lives);
		assertEquals(0, GameScreen.player.slots[0]);
		assertEquals(20, Phone.player().health);
		// The bar scales health to 66 pixels: 20 * 66 / 30 = 44.
		assertEquals(20 * 66 / 30, GameScreen.player.healthBarWidth);

		GameScreen before = GameCanvas.gameScene;
		// This change is not saved, so reloading must bring back 500.
		GameScreen.player.money = 7;
		// The first key in play only opens the input latch, so LEFT_SOFT can then open the pause
		// menu.
		Phone.press('0');
		Phone.press(Phone.LEFT_SOFT);
		Phone.choose(2);
		Phone.gameState(41);
		assertNotSame(before, GameCanvas.gameScene);
		assertEquals(500, GameScreen.player.money);
	}
}
