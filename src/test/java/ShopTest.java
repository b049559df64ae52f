/*
 * Goes through every shop message: a purchase, a weapon already owned, health already full, not
 * enough coins and the upper limit. It also checks that the selection wraps both ways. It then
 * leaves through Back to stage 4 and fires the bought gun there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {

	/**
	 * Set by the test from the game's private shop field before buy() uses it.
	 */
	private static PlayerState shop;

	/**
	 * Buys the selected item with OK and returns the shop message it shows.
	 */
	private static String buy() {
		Phone.press(Phone.OK);
		assertTrue(shop.showingMessage);
		return GameText.shopMessages[shop.message];
	}

	@Test
	public void everyMessageThenBackLoadsStageFourWhereTheBoughtGunShoots() {
		GameScreen game = Phone.toShop();
		shop = (PlayerState) Phone.field(game, "shop");
		LevelTracker player = GameScreen.player;
		player.money = 6000;
		player.health = 20;
		assertEquals("Tommy Gun", GameText.shopItems[shop.selected]);
		assertEquals("Success", buy());
		// The Tommy Gun costs 1500, so 6000 - 1500 = 4500.
		assertEquals(4500, player.money);
		assertEquals(0, player.slots[0]);
		assertEquals("Already Have", buy());
		// '2' moves up the list and wraps: two presses from the Tommy Gun reach the Bazooka, and
		// one more reaches the Medical Kit.
		Phone.press('2');
		Phone.press('2');
		assertEquals("Bazooka", GameText.shopItems[shop.selected]);
		Phone.press('2');
		assertEquals("Medical Kit", GameText.shopItems[shop.selected]);
		assertEquals("Success", buy());
		assertEquals(player.maxHealth, player.health);
		assertEquals("HP Limit", buy());
		Phone.press('2');
		assertEquals("Success", buy());
		assertEquals("a life", 3, player.lives);
		// From 4500, the Medical Kit and the extra life together cost 3200, which leaves 1300.
		assertEquals(1300, player.money);
		assertEquals("Not Enough Coins", buy());
		player.money = 3500;
		// With 3500 coins the price is covered, so the refusal must come from the limit on lives.
		assertEquals("Upper Limit", buy());
		Phone.press('2');
		Phone.press('2');
		assertEquals("wraps to the first", 0, shop.selected);
		// '8' moves the other way, so from the first entry it wraps round to Back.
		Phone.press('8');
		assertEquals("wraps to Back", "Back", GameText.shopItems[shop.selected]);
		Phone.press(Phone.OK);
		Phone.gameState(41);
		assertEquals(4, game.stageId);
		// Entering stage 4 restores health from 20 to the full 30.
		assertEquals(30, Phone.player().health);

		Phone.press('0');
		// '#' acts on every frame it is held, so it is tapped for a single frame to switch to the
		// gun (link 66) without cycling past it.
		Phone.tap('#');
		assertEquals(66, Phone.player().linkId);
		Phone.press('5');
		boolean shot = false;
		for (int i = 0; i < 10; i++) {
			// A shot of type 86 in any of the first ten trigger slots shows that the gun fired.
			shot |= Phone.level().triggers[i].spriteType == 86;
		}
		assertTrue("the gun shoots", shot);
	}
}
