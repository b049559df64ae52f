/*
 * Checks both ways out of level 0 into the stage 4 shop. One is the door, which opens only after
 * the world-cleared area, followed by key '2'. The other is the area at x 630. Leaving the shop
 * loads stage 4 and autosaves it in the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StageExitTest {

	@Test
	public void doorOpensOnceTheWorldIsClearedAndKeyTwoLeavesThroughTheShopToAnAutosavedStage() throws Exception {
		GameScreen game = Phone.newGame();
		Sprite2 door = Phone.sprite(91);
		Phone.put(door.posX);
		assertEquals("closed before the world is cleared", 1, door.state);
		// Passing x 590 goes over the area that marks the world cleared, and after that the door
		// opens.
		Phone.put(590);
		Phone.put(door.posX);
		assertEquals("opened", 2, door.state);
		Phone.press('2');
		Phone.gameState(42);
		assertEquals(4, game.stageId);

		GameScreen.player.money = 10;
		// Five presses of '2' from the first item wrap round to Back. With only 10 coins, OK just
		// leaves the shop.
		for (int i = 0; i < 5; i++) {
			Phone.press('2');
		}
		Phone.press(Phone.OK);
		Phone.gameState(41);
		assertTrue(Phone.level().dirty);
		assertEquals(4, GameScreen.currentWorld);
		RecordStore store = RecordStore.openRecordStore("Game0031", false);
		byte[] saved = store.getRecord(1);
		store.closeRecordStore();
		// The first byte of record 1 in store Game0031 holds the saved stage.
		assertEquals("autosaved stage", 4, saved[0]);
	}

	@Test
	public void areaIsTheSecondWayToTheNextStage() {
		GameScreen game = Phone.newGame();
		Phone.put(630);
		Phone.gameState(42);
		assertEquals(4, game.stageId);
	}
}
