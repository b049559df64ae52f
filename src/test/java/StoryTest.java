/*
 * Checks the story screen (state -6) reached from an area, from a boss death and from the last
 * level. It pages through each story with OK, which then returns to the same game or, after the
 * last level's story, to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {

	@Test
	public void areaStoryPagesWithOkOverItsPictureAndPlayGoesOn() {
		GameScreen game = Phone.newGame();
		Phone.hold('6', 3);
		Phone.state(-6);
		// The area at the start of level 0 sets story flag 1.
		assertEquals(1, Phone.start().pendingFlag);
		Phone.frames(2);
		int[] frame = Phone.frame();
		// The story picture is drawn at the right of the screen, where (130, 180) has its colour.
		assertEquals("picture zb2 at the right", 0xc87878, Phone.pixel(frame, 130, 180));
		int pages = 0;
		while (GameCanvas.currentState == -6) {
			Phone.press(Phone.OK);
			Phone.frames(4);
			pages++;
		}
		// Each OK turns one page, so six or more presses mean that all the story lines were shown.
		assertTrue("six lines of story level 1", pages >= 6);
		assertEquals(-5, GameCanvas.currentState);
		assertTrue("the same game goes on", game == GameCanvas.gameScene);
	}

	@Test
	public void anAreaNamingAStoryPastTheLastShowsTheFirst() {
		Phone.newGame();
		// The area is pointed at story 11, which is past the last story, and flag 1 must still
		// come up.
		Phone.level().effects[0].targetIndex = 11;
		Phone.hold('6', 3);
		Phone.state(-6);
		assertEquals(1, Phone.start().pendingFlag);
		Phone.skipStory();
		assertEquals(-5, GameCanvas.currentState);
	}

	@Test
	public void bossDeathStartsTheStoryOfItsType() {
		Phone.newGame();
		Sprite2 boss = Phone.sprite(11);
		// The boss starts at 10 health, so one attack from 24 pixels to its left kills it and
		// starts the story with flag 2.
		Phone.put(boss.posX - 24);
		boss.health = 10;
		Phone.press('5');
		Phone.state(-6);
		assertEquals(2, Phone.start().pendingFlag);
		Phone.skipStory();
		assertEquals(-5, GameCanvas.currentState);
	}

	@Test
	public void theLastLevelsStoryEndsAtTheTitle() {
		Phone.toShop();
		GameScreen.player.money = 10;
		// With only 10 coins nothing can be bought, so '8' wraps to Back and OK goes on to stage
		// 4.
		Phone.press('8');
		Phone.press(Phone.OK);
		Phone.gameState(41);
		Phone.press('0');
		// The area at x 290 in stage 4 starts story 10. After that story the game ends at the
		// title.
		Phone.put(290);
		Phone.state(-6);
		assertEquals(10, Phone.start().pendingFlag);
		Phone.skipStory();
		Phone.state(-4);
		assertTrue(!GameCanvas.gameStarted);
	}
}
