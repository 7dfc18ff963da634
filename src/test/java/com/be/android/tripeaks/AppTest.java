/*
 * Gives the test classes one way to drive the game activity under Robolectric. launch builds
 * tripeaks from the package's launcher intent and keeps the controller and activity in fields that
 * every other helper reads, so launch or newGame must run first. Time only moves when idle, wait
 * or until run the main looper, and each click helper idles afterwards, so posted work such as
 * dialogs is done before the next assertion. The deal helpers rewrite the game's card order, open
 * card and visible faces in place, so a test can set up an exact position after New game.
 */
package com.be.android.tripeaks;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: starting the app as the launcher does, the clock, dialogs and deals. */
abstract class AppTest {
	/** Indexes of the HUD texts among the TextViews of the bottom layout, in the order createHUD adds them. */
	static final int TIMER = 0, LEFT = 1, SCORE = 3, LEVEL = 5;

	ActivityController<tripeaks> controller;
	tripeaks game;

	tripeaks launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup takes the activity through create, start and resume; the idle below runs what was
		// posted meanwhile, so the start dialog is already showing when launch returns.
		controller = Robolectric.buildActivity(tripeaks.class, launch).setup();
		game = controller.get();
		idle();
		return game;
	}

	/** Launches the app and deals through the start dialog's New game. */
	tripeaks newGame() {
		launch();
		press(AlertDialog.BUTTON_NEGATIVE);
		return game;
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Moves the looper clock forward and runs every task due by then, so the game's clock loses
	 * one second per second waited.
	 */
	static void wait(int seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Lets a worker thread of the app finish and hand its result to the main looper. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Waits in real time because the worker runs outside the looper: at most 300 rounds of 20
		// ms, about 6 seconds, then returns without an error, so a stuck worker only shows in the
		// caller's later assertions.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		idle();
	}

	static AlertDialog dialog() {
		// The dialog shown last; the cast fails if that one is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String title() {
		return text(dialog(), R.id.txtCustomDialogTitle);
	}

	/**
	 * Counts only the TextViews of the bottom layout, so the indexes above skip its other
	 * children.
	 */
	String hud(int index) {
		ViewGroup bottom = (ViewGroup) game.findViewById(R.id.absoluteLayoutBottom);
		List<TextView> texts = new ArrayList<TextView>();
		for (int i = 0; i < bottom.getChildCount(); i++) {
			if (bottom.getChildAt(i) instanceof TextView) {
				texts.add((TextView) bottom.getChildAt(i));
			}
		}
		return texts.get(index).getText().toString();
	}

	void tap(int... ids) {
		for (int id : ids) {
			game.findViewById(id).performClick();
			idle();
		}
	}

	boolean faceUp(int position) {
		// True only while the button shows the very face drawable of the card dealt there; a cover
		// gives false.
		return game.btn[position].getDrawable() == game.imageArray[game.randomNumber[position]];
	}

	/**
	 * Replaces the running deal: the open card, then pairs of position and card (0-51); the other
	 * positions take the remaining cards in order.
	 */
	void deal(int open, int... pairs) {
		int[] order = new int[52];
		List<Integer> rest = new ArrayList<Integer>();
		for (int card = 0; card < 52; card++) {
			rest.add(card);
			order[card] = -1;
		}
		// Index 25 is the open card, 26 to 51 the draw pile in drawing order, 0 to 24 the tableau.
		order[25] = open;
		// The cast makes remove take the card value, not an index; a card named twice is removed
		// once and then dealt twice.
		rest.remove((Integer) open);
		for (int i = 0; i < pairs.length; i += 2) {
			order[pairs[i]] = pairs[i + 1];
			rest.remove((Integer) pairs[i + 1]);
		}
		// Fills the rest in ascending card order: for deal(4, 0, 5, 1, 9, 3, 19) position 2 gets
		// card 0 and position 4 gets card 1.
		for (int i = 0; i < 52; i++) {
			if (order[i] < 0) {
				order[i] = rest.remove(0);
			}
		}
		System.arraycopy(order, 0, game.randomNumber, 0, 52);
		// cardId holds the open card, as the recreation tests read it back, so it has to match
		// order[25].
		game.cardId = open;
		for (int i = 0; i < 26; i++) {
			// Only the open card and positions whose btnEnable is 1 are repainted; the others keep
			// their cover until the game turns them up.
			if (i == 25 || game.btnEnable[i] == 1) {
				game.btn[i].setImageDrawable(game.imageArray[order[i]]);
			}
		}
	}

	/** A deal whose positions, taken in the given order, rise one rank each from the open ace. */
	void chain(int... positions) {
		int[] pairs = new int[positions.length * 2];
		boolean[] used = new boolean[52];
		used[0] = true;
		for (int k = 0; k < positions.length; k++) {
			// card % 13 is the rank, ace 0 to king 12, so the ranks rise from the open ace and
			// wrap from king to ace; a card already used moves on 13 to the next suit. chain(13,
			// 14, 15) deals cards 1, 2 and 3; over 25 positions the thirteenth gets 13, since card
			// 0 is open.
			int card = (k + 1) % 13;
			while (used[card]) {
				card += 13;
			}
			used[card] = true;
			pairs[2 * k] = positions[k];
			pairs[2 * k + 1] = card;
		}
		deal(0, pairs);
	}

	/** Sixes and an eight face up, a king last in the pile: no move is left after the last draw. */
	void noMoveDeal() {
		deal(4, 0, 5, 1, 18, 2, 31, 3, 6, 13, 44, 19, 7, 51, 51);
	}

	/** From the start dialog: a new game that takes one card for 25 points and ends after the last draw. */
	void endWith25Points() {
		press(AlertDialog.BUTTON_NEGATIVE);
		noMoveDeal();
		tap(0);
		for (int i = 0; i < 26; i++) {
			tap(26);
		}
		// The game shows its end dialog only after a delay, which one second of looper time
		// covers.
		wait(1);
	}

	/** The star buttons of the left, centre and right peak: the top layout's buttons without an id. */
	View[] stars() {
		ViewGroup top = (ViewGroup) game.findViewById(R.id.absoluteLayoutTop);
		List<View> stars = new ArrayList<View>();
		for (int i = 0; i < top.getChildCount(); i++) {
			if (top.getChildAt(i).getId() == View.NO_ID) {
				stars.add(top.getChildAt(i));
			}
		}
		return stars.toArray(new View[0]);
	}
}
