/*
 * Breaks the item sprite with an attack and checks that it drops a 3000 coin. It then checks that
 * walking over the coin adds its value to the money, uses up the coin and floats the amount as
 * text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupsTest {

	@Test
	public void brokenItemDropsCoinsThatWalkingOverAddsToTheMoney() {
		Phone.newGame();
		Sprite2 item = Phone.sprite(51);
		Phone.put(item.posX - 20);
		Phone.press('5');
		Phone.frames(2);
		assertEquals("broken", 7, item.state);
		Actor coin = null;
		// Keeps the last live marker among the first 20 slots as the coin.
		for (int i = 0; i < 20; i++) {
			if (Phone.level().markers[i].life > 0) {
				coin = Phone.level().markers[i];
			}
		}
		assertEquals(3000, coin.value);
		assertEquals(100, GameScreen.player.money);
		Phone.hold('6', 2);
		// 100 + 3000 = 3100 once the player walks over the coin.
		assertEquals(3100, GameScreen.player.money);
		assertEquals(0, coin.life);
		boolean text = false;
		for (int i = 0; i < 20; i++) {
			// A floating text is an emitter in mode 1 whose private text field holds the amount.
			text |= Phone.level().emitters[i].mode == 1 && "3000".equals(Phone.field(Phone.level().emitters[i], "text"));
		}
		assertTrue("floating amount", text);
	}
}
