/*
 * Plays the game screen end to end under Robolectric, one test per job a player can see. Each test
 * starts from launch or newGame in AppTest and fixes the cards it needs with deal, chain or
 * noMoveDeal. After that it only clicks views or menu items and presses dialog buttons, and checks
 * the HUD texts, dialog texts, drawables and started intents that result.
 */
package com.be.android.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test for each job of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends AppTest {

	@Test
	public void launchShowsIdleBoardStartDialogAndChangeLogOnce() {
		launch();
		// Before any deal all 27 buttons, tableau, open card and pile, show cover 5.
		for (int i = 0; i <= 26; i++) {
			assertSame(game.coverArray[5], game.btn[i].getDrawable());
		}
		assertEquals("200", hud(TIMER));
		assertEquals("26", hud(LEFT));
		assertEquals("0", hud(SCORE));
		assertEquals("1", hud(LEVEL));
		AlertDialog start = dialog();
		assertEquals("No highscore yet", text(start, R.id.txtStartDialogInfo));
		assertNotNull(start.findViewById(R.id.imgBtnHelp));
		assertNotNull(start.findViewById(R.id.imgBtnExit));
		assertEquals("Highscore", start.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Settings", start.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals("New game", start.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

		// The change-log dialog opens one second after the first launch and lies over the start
		// dialog.
		wait(1);
		assertEquals("What is new", shadowOf(dialog()).getTitle());
		// A second launch in the same test keeps the stored preferences, so the change log stays
		// away and the start dialog is still the latest one.
		launch();
		wait(1);
		assertTrue(dialog().findViewById(R.id.txtStartDialogInfo) != null);
	}

	@Test
	public void newGameDealsAndRunsTheClockAndAsksWhileOneRuns() {
		newGame();
		for (int i = 0; i <= 24; i++) {
			// Only positions 0 to 2, 13 and 19 start face up.
			boolean open = i <= 2 || i == 13 || i == 19;
			assertEquals("position " + i, open, faceUp(i));
		}
		assertSame(game.imageArray[game.randomNumber[25]], game.btn[25].getDrawable());
		int clock = Integer.parseInt(hud(TIMER));
		wait(5);
		assertEquals(clock - 5, Integer.parseInt(hud(TIMER)));

		// Menu item 0 during a game first asks to stop it; Yes deals again, so a game is running
		// and the score is back at 0.
		shadowOf(game).clickMenuItem(0);
		assertEquals("Stop the game", title());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.start);
		assertEquals("0", hud(SCORE));
	}

	@Test
	public void playingACardTakesItTurnsUpCardsBeneathAndAWrongOneVibrates() {
		newGame();
		// Open card 4 is a five; position 0 holds a six (5), position 1 a ten (9) and position 3 a
		// seven (19), so 0 and then 3 follow the five and 1 never can.
		deal(4, 0, 5, 1, 9, 3, 19);
		tap(0);
		assertEquals(View.INVISIBLE, game.btn[0].getVisibility());
		assertSame(game.imageArray[5], game.btn[25].getDrawable());
		assertTrue(faceUp(3));
		assertEquals("25", hud(SCORE));

		tap(1);
		assertEquals(View.VISIBLE, game.btn[1].getVisibility());
		// A card that doesn't fit stays on the table and the phone vibrates for 100 ms.
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());

		tap(3);
		assertEquals(View.INVISIBLE, game.btn[3].getVisibility());
		// The second card of the run pays 50, so the score goes from 25 to 75.
		assertEquals("75", hud(SCORE));
	}

	@Test
	public void drawingOpensTheNextCardAndTheEmptyPileWithNoMoveEndsTheGame() {
		newGame();
		noMoveDeal();
		tap(26);
		assertSame(game.imageArray[game.randomNumber[26]], game.btn[25].getDrawable());
		assertEquals("25", hud(LEFT));
		// Tapping the open card also takes the next card from the pile.
		tap(25);
		assertEquals("24", hud(LEFT));
		// These 24 draws use positions 28 to 51, so the open card ends as card 51, which
		// noMoveDeal put last.
		for (int i = 0; i < 24; i++) {
			tap(26);
		}
		assertEquals("0", hud(LEFT));
		assertSame(game.empty, game.btn[26].getDrawable());
		assertSame(game.imageArray[51], game.btn[25].getDrawable());

		// With the pile empty and no fitting card the game ends by itself a second later.
		wait(1);
		assertEquals("Game over Level 1", title());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(tripeakshighscore.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearingTheTableauGivesTheNextLevelWithBonusAndAShorterClock() {
		newGame();
		int fullClock = Integer.parseInt(hud(TIMER));
		chain(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		// Read after the deal and before the 25 taps, which take no looper time.
		int clock = (int) game.timer;
		tap(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
		// One unbroken run through all 25 tableau cards, each one rank higher, scores 6625 with
		// the three peak bonuses included.
		assertEquals("6625", hud(SCORE));

		wait(1);
		assertEquals("Level 1 completed!", title());
		// The dialog comes after wait(1), so the time bonus pays one second less than clock, at 5
		// points a second at the default speed; nothing was drawn, so all 26 pile cards pay 50
		// each.
		int timeBonus = (clock - 1) * 5;
		String info = text(dialog(), R.id.txtCustomDialogInfo);
		assertTrue(info, info.contains("Card bonus (26 x 50): 1300"));
		assertTrue(info, info.contains("Time bonus (" + (clock - 1) + " x 5): " + timeBonus));
		assertEquals("Level 2", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// Level 2 keeps the score with both bonuses added, deals afresh and starts with 10 seconds
		// less on the clock.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", hud(LEVEL));
		assertEquals("" + (6625 + 1300 + timeBonus), hud(SCORE));
		assertTrue(faceUp(0) && faceUp(13));
		assertEquals(fullClock - 10, Integer.parseInt(hud(TIMER)));
	}

	@Test
	public void whenTheClockRunsOutANameIsAskedSavedAndTheHighscoreOpens() {
		newGame();
		noMoveDeal();
		tap(0);
		// 202 seconds run out the 200-second clock while the pile still holds cards, so the game
		// ends on time.
		wait(202);
		assertEquals("Game over Level 1", title());
		EditText name = (EditText) dialog().findViewById(R.id.txtUsername);
		assertEquals("Tri Peaks", name.getText().toString());
		name.setText("Ann");
		// Yes saves the game locally, stores the name as the username setting and opens the
		// highscore screen with name and score as extras.
		press(AlertDialog.BUTTON_POSITIVE);

		Intent highscore = shadowOf(game).getNextStartedActivity();
		assertEquals(tripeakshighscore.class.getName(), highscore.getComponent().getClassName());
		assertEquals("Ann", highscore.getStringExtra("submitUsername"));
		assertEquals(25, highscore.getIntExtra("submitScore", 0));
		assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(game).getString("username", null));
		game.openDB();
		assertEquals("Ann", game.highscoreUsername);
		assertEquals(25, game.highscoreScore);
	}

	@Test
	public void pauseStopsTheClockAndDisablesCardsUntilResumed() {
		newGame();
		String clock = hud(TIMER);
		// View 100 pauses: neither tableau nor pile can be clicked and the clock stands still
		// until it is tapped again.
		tap(100);
		assertFalse(game.btn[0].isEnabled());
		assertFalse(game.btn[26].isEnabled());
		wait(5);
		assertEquals(clock, hud(TIMER));

		tap(100);
		assertTrue(game.btn[0].isEnabled());
		wait(3);
		assertEquals(Integer.parseInt(clock) - 3, Integer.parseInt(hud(TIMER)));
	}

	@Test
	public void helpOpensTheInstructionsWithTheBackgroundAndCloseEndsThem() {
		launch();
		// The help icon, menu item 3 and, once the start dialog is gone, view 101 on the board all
		// start the instructions screen.
		dialog().findViewById(R.id.imgBtnHelp).performClick();
		assertEquals(tripeaksinfo.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		shadowOf(game).clickMenuItem(3);
		assertEquals(tripeaksinfo.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		press(AlertDialog.BUTTON_NEGATIVE);
		tap(101);
		Intent help = shadowOf(game).getNextStartedActivity();

		// Built from the intent the game sent; with no background stored it shows background9, and
		// its menu item 0 finishes it.
		tripeaksinfo info = Robolectric.buildActivity(tripeaksinfo.class, help).setup().get();
		assertEquals(info.getText(R.string.infoDescription), ((TextView) info.findViewById(R.id.txtInfo1)).getText().toString());
		assertEquals(R.drawable.background9, shadowOf(info.findViewById(R.id.infolayout).getBackground()).getCreatedFromResId());
		shadowOf(info).clickMenuItem(0);
		assertTrue(info.isFinishing());
	}

	@Test
	public void settingsAreAllOfferedAndApplyOnReturn() {
		launch();
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent intent = shadowOf(game).getNextStartedActivity();
		tripeakssettings settings = Robolectric.buildActivity(tripeakssettings.class, intent).setup().get();
		for (String key : new String[] { "vibration_on_off", "username", "speed_level", "background", "card_type",
				"card_border", "card_font", "card_cover", "highscore_positions", "submit_dialog" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		((ListPreference) settings.findPreference("speed_level")).setValue("100");
		((ListPreference) settings.findPreference("background")).setValue("12");
		((ListPreference) settings.findPreference("card_type")).setValue("0");
		((ListPreference) settings.findPreference("card_cover")).setValue("3");
		settings.finish();
		// The settings screen returns no result, so the return arrives as canceled; the game
		// rereads the stored settings on it.
		shadowOf(game).receiveResult(intent, Activity.RESULT_CANCELED, null);
		idle();

		// Speed 100 sets a 100-second clock, background 12 is plain black, cover 3 goes on covered
		// cards and card type 0 loads the card7 drawable for card 6.
		assertEquals("100", hud(TIMER));
		assertEquals(Color.BLACK, ((ColorDrawable) game.findViewById(R.id.mainlayout).getBackground()).getColor());
		assertSame(game.coverArray[3], game.btn[0].getDrawable());
		String face = shadowOf(((BitmapDrawable) game.imageArray[6]).getBitmap()).getDescription();
		assertTrue(face, face.contains("drawable/card7 "));
		// A fresh instructions screen reads the same background setting.
		tripeaksinfo info = Robolectric.buildActivity(tripeaksinfo.class).setup().get();
		assertEquals(Color.BLACK, ((ColorDrawable) info.findViewById(R.id.infolayout).getBackground()).getColor());
	}

	@Test
	public void exitAsksFirstAndYesEnds() {
		launch();
		// The back key asks before leaving; No keeps the activity, and menu item 4 asks the same,
		// where Yes finishes it.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Exit the game", title());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());

		shadowOf(game).clickMenuItem(4);
		assertEquals("Exit the game", title());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void aRecreatedGameKeepsBoardScoreClockAndStars() {
		newGame();
		chain(13, 14, 15, 16, 17, 18);
		tap(13, 14, 15, 16, 17, 18);
		tap(26);
		int open = game.cardId;
		String score = hud(SCORE), clock = hud(TIMER);

		// recreate destroys and rebuilds the activity, so everything checked below has to come
		// through its saved state.
		controller.recreate();
		game = controller.get();
		assertEquals(score, hud(SCORE));
		assertEquals("1", hud(LEVEL));
		// The clock may lose a second while the activity is rebuilt.
		assertTrue(Math.abs(Integer.parseInt(clock) - Integer.parseInt(hud(TIMER))) <= 1);
		assertEquals("25", hud(LEFT));
		assertSame(game.imageArray[open], game.btn[25].getDrawable());
		assertEquals(View.INVISIBLE, game.btn[18].getVisibility());
		assertTrue(faceUp(0) && faceUp(19));
		assertSame(game.star500, stars()[0].getBackground());
		assertEquals(View.VISIBLE, stars()[0].getVisibility());
	}
}
