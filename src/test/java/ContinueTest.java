import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void savedStageMoneyLivesSlotsAndHealthComeBackFromTitleAndPauseMenu() {
		Phone.toShop();
		GameScreen.player.maxTime = 2000;
		GameScreen.player.targetScore = 20;
		Phone.press(Phone.OK);
		Phone.press('8');
		Phone.press(Phone.OK);
		Phone.gameState(41);
		assertEquals(500, GameScreen.player.maxTime);

		Phone.toTitle();
		Phone.choose(2);
		Phone.gameState(41);
		assertEquals(4, GameCanvas.gameScene.stageId);
		assertEquals(500, GameScreen.player.maxTime);
		assertEquals(2, GameScreen.player.multiplier);
		assertEquals(0, GameScreen.player.slots[0]);
		assertEquals(20, Phone.player().lastFrame);
		assertEquals(20 * 66 / 30, GameScreen.player.percent);

		GameScreen before = GameCanvas.gameScene;
		GameScreen.player.maxTime = 7;
		Phone.press('0');
		Phone.press(Phone.LEFT_SOFT);
		Phone.choose(2);
		Phone.gameState(41);
		assertNotSame(before, GameCanvas.gameScene);
		assertEquals(500, GameScreen.player.maxTime);
	}
}
