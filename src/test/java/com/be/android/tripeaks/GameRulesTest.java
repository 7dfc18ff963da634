/*
 * Pins down the scoring and move rules under Robolectric with hand-made deals from AppTest. The
 * tests cover which ranks may follow the open card, how run and peak bonuses add up, when covered
 * cards turn up, and when the game ends after the last draw. They also check how level bonuses
 * scale with the speed setting, when the local top 100 asks for a name, and which pending dialogs
 * and open cards survive recreation.
 */
package com.be.android.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends AppTest {

	@Test
	public void ranksDifferByOneAndAceAndKingWrap() {
		newGame();
		Vibrator vibrator = (Vibrator) game.getSystemService(Activity.VIBRATOR_SERVICE);
		// open rank, picked rank, taken: ace 0, king 12
		int[][] cases = { { 0, 1, 1 }, { 0, 12, 1 }, { 0, 11, 0 }, { 12, 11, 1 }, { 12, 0, 1 }, { 12, 10, 0 },
				{ 5, 4, 1 }, { 5, 6, 1 }, { 5, 7, 0 }, { 5, 5, 0 } };
		// Each case redeals in the same activity: newGame resets the board, cancel clears the last
		// vibration, and the picked card is 13 plus the rank, the same rank in the next suit, so
		// it never equals the open card.
		for (int[] c : cases) {
			game.newGame();
			vibrator.cancel();
			deal(c[0], 0, 13 + c[1]);
			tap(0);
			String name = c[0] + " takes " + c[1];
			assertEquals(name, c[2] == 1, game.btn[0].getVisibility() == View.INVISIBLE);
			assertEquals(name, c[2] == 0, shadowOf(vibrator).isVibrating());
		}

		// With vibration_on_off false a wrong pick stays silent; 5 and 7 are two ranks apart.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("vibration_on_off", false).commit();
		newGame();
		vibrator.cancel();
		deal(5, 0, 7);
		tap(0);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void runBonusRestartsAfterADraw() {
		newGame();
		// Open five (4); position 0 a six (5), position 1 a seven (19), the first pile card an
		// eight (20) and position 2 a nine (8).
		deal(4, 0, 5, 1, 19, 26, 20, 2, 8);
		tap(0, 1);
		assertEquals("75", hud(SCORE));
		tap(26, 2);
		// After the draw the nine pays 25 again, not 75: drawing starts a new run.
		assertEquals("100", hud(SCORE));
	}

	@Test
	public void peaksPay500Then750Then1000InTheOrderTaken() {
		newGame();
		// Taken as listed the cards rise one rank each, so 18, 12 and 24 finish the left, centre
		// and right peaks in that order.
		chain(13, 14, 15, 16, 17, 18, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 19, 20, 21, 22, 23, 24);
		View left = stars()[0], centre = stars()[1], right = stars()[2];
		tap(13, 14, 15, 16, 17);
		// A peak's star stays hidden until the peak's top card is taken.
		assertEquals(View.INVISIBLE, left.getVisibility());
		// The whole gain from a peak's top card is the peak bonus: 500 for the first peak cleared,
		// 750 for the second, 1000 for the third.
		assertEquals(500, taking(18));
		assertSame(game.star500, left.getBackground());
		tap(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		assertEquals(750, taking(12));
		assertSame(game.star750, centre.getBackground());
		tap(19, 20, 21, 22, 23);
		assertEquals(1000, taking(24));
		assertSame(game.star1000, right.getBackground());
		assertEquals(View.VISIBLE, left.getVisibility());
	}

	int taking(int position) {
		int before = game.score;
		tap(position);
		return game.score - before;
	}

	@Test
	public void cardsTurnUpOnlyWhenAllCardsOnThemAreGone() {
		newGame();
		// Ranks rise in the order 0, 1, 13, 14, 16, 17, 15, 18, so every tap below is a legal move
		// and only what covers a card decides whether it turns up.
		chain(0, 1, 13, 14, 16, 17, 15, 18);
		tap(0);
		assertTrue(faceUp(3));
		assertFalse(faceUp(4));
		// Position 4 needs both 0 and 1 gone, and 14 to 17 need 13 gone.
		tap(1);
		assertTrue(faceUp(4));
		assertFalse(faceUp(5));
		assertFalse(faceUp(14));
		tap(13);
		assertTrue(faceUp(14) && faceUp(15) && faceUp(16) && faceUp(17));
		tap(14, 16, 17);
		assertFalse(faceUp(18));
		// 18 turns up only when 15, the last card of 14 to 17, is gone.
		tap(15);
		assertTrue(faceUp(18));
		assertFalse(faceUp(20));
	}

	@Test
	public void afterTheLastDrawTheGameGoesOnWhileAMoveIsOpen() {
		newGame();
		// The last pile card is 19, a seven, and position 0 holds a six (5), so after all 26 draws
		// a move is still open and the game must go on.
		deal(4, 0, 5, 1, 18, 2, 31, 3, 0, 13, 44, 19, 7, 51, 19);
		for (int i = 0; i < 26; i++) {
			tap(26);
		}
		wait(2);
		controller.pause().resume();
		assertSame(game.imageArray[19], game.btn[25].getDrawable());
		assertTrue(game.start);
		assertTrue(game.btn[0].isEnabled());

		// Taking the six leaves no move and no pile, so start turns false at once and the dialog a
		// second later asks for a name, giving the reason first.
		tap(0);
		assertFalse(game.start);
		wait(1);
		assertEquals("Game over Level 1", title());
		assertTrue(dialog().findViewById(R.id.txtUsername) != null);
		assertTrue(text(dialog(), R.id.txtInputDialogInfo).startsWith("No more moves."));
	}

	@Test
	public void nextLevelAtSpeed100PaysTenPerSecondAndLosesFiveSeconds() {
		// Stored before launch so the first deal already uses speed 100.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("speed_level", "100").commit();
		newGame();
		int fullClock = Integer.parseInt(hud(TIMER));
		assertTrue(fullClock <= 101);
		chain(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		tap(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		// Two draws leave 24 pile cards for the card bonus.
		tap(26, 26);
		// timer counts seconds; one more second passes before the dialog shows.
		int seconds = (int) game.timer - 1;
		wait(1);
		String info = text(dialog(), R.id.txtCustomDialogInfo);
		assertTrue(info, info.contains("Card bonus (24 x 50): 1200"));
		// At speed 100 each remaining second pays 10 instead of 5, and the next level loses 5
		// seconds instead of 10.
		assertTrue(info, info.contains("Time bonus (" + seconds + " x 10): " + seconds * 10));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(fullClock - 5, Integer.parseInt(hud(TIMER)));
	}

	@Test
	public void aScoreWithinTheLocalTop100IsAskedForANameElseTheGameIsOver() {
		launch();
		for (int i = 0; i < 99; i++) {
			game.addItemDB("p" + i, 1, 25);
		}
		endWith25Points();
		// A 25 still takes the 100th place, so the name is asked; No returns to the start dialog,
		// whose best line is the first stored of the tied entries.
		assertTrue(dialog().findViewById(R.id.txtUsername) != null);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(dialog().findViewById(R.id.txtStartDialogInfo) != null);
		assertEquals("1. p0 - 25 Score - Level 1", text(dialog(), R.id.txtStartDialogInfo));

		// With 100 entries of 25 a new 25 no longer ranks, so the game ends without the name
		// field.
		game.addItemDB("p99", 1, 25);
		endWith25Points();
		assertEquals("Game over Level 1", title());
		assertTrue(dialog().findViewById(R.id.txtUsername) == null);
	}

	@Test
	public void pendingNextLevelAndNameDialogsComeBackAfterRecreation() {
		newGame();
		chain(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		tap(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		// The level-completed dialog must come back after recreation as a new dialog with the same
		// bonus text.
		wait(1);
		AlertDialog pending = dialog();
		String bonus = text(pending, R.id.txtCustomDialogInfo);
		controller.recreate();
		game = controller.get();
		idle();
		assertNotSame(pending, dialog());
		assertEquals("Level 1 completed!", title());
		assertEquals(bonus, text(dialog(), R.id.txtCustomDialogInfo));
		assertEquals("6625", hud(SCORE));

		press(AlertDialog.BUTTON_POSITIVE);
		noMoveDeal();
		tap(0);
		// Level 2 has 190 seconds, so 200 seconds run the clock out and bring the name dialog,
		// which recreation must also show again.
		wait(200);
		pending = dialog();
		assertTrue(pending.findViewById(R.id.txtUsername) != null);
		controller.recreate();
		game = controller.get();
		idle();
		assertNotSame(pending, dialog());
		assertTrue(dialog().findViewById(R.id.txtUsername) != null);
		assertEquals("Game over Level 2", title());
	}

	@Test
	public void aWrongPickKeepsTheOpenCardThroughPauseAndRecreation() {
		newGame();
		// Open card 32 is a seven and position 0 holds a ten (9), so the pick is refused and the
		// open card must stay 32.
		deal(32, 0, 9);
		tap(0);
		controller.pause().resume();
		assertSame(game.imageArray[32], game.btn[25].getDrawable());
		controller.recreate();
		game = controller.get();
		assertSame(game.imageArray[32], game.btn[25].getDrawable());
	}
}
