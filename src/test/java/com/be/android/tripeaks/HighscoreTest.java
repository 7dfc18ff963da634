/*
 * Drives tripeakshighscore under Robolectric, both as the game opens it and from intents built
 * here. Local entries go in through the game's addItemDB before the screen opens. Global
 * submissions and lists go over HTTP to a ScoreServer that startServer runs in this JVM and
 * stopServer shuts after each test. The app sends those requests from a worker, so submit and
 * global wait until its progress dialog closes, and answer then reads whichever kind of dialog
 * holds the result.
 */
package com.be.android.tripeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import scoreserver.ScoreServer;

/** The highscore screen: the local list, and the global list and submission on the score server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest extends AppTest {
	ActivityController<tripeakshighscore> screen;
	tripeakshighscore highscore;
	HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// Frees the port so the next test can start its own server.
			server.stop(0);
		}
	}

	void startServer() throws Exception {
		// Entries live only in the server object's memory, so every test starts with an empty
		// global list.
		server = ScoreServer.start(80);
	}

	/** Opens the highscore screen the way the game starts it. */
	tripeakshighscore open(Intent intent) {
		screen = Robolectric.buildActivity(tripeakshighscore.class, intent).setup();
		highscore = screen.get();
		idle();
		return highscore;
	}

	String row(int position, int column) {
		ListView list = (ListView) highscore.findViewById(R.id.lvwData);
		// Builds the row view anew from the adapter; text1 holds the place as "1.", text2 the name
		// and text5 the score.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(column)).getText().toString();
	}

	int rows() {
		return ((ListView) highscore.findViewById(R.id.lvwData)).getAdapter().getCount();
	}

	/** The highscore screen as the name dialog opens it after a saved game. */
	Intent saved(String name, int score) {
		game.addItemDB(name, 1, score);
		Intent intent = new Intent(game, tripeakshighscore.class);
		intent.putExtra("submitUsername", name);
		// Name, date and score together identify an entry on the server, so sending the same
		// intent twice is refused as a duplicate.
		intent.putExtra("submitDateTime", game.currentTimestamp);
		intent.putExtra("submitScore", score);
		intent.putExtra("submitLevel", 1);
		intent.putExtra("submitSpeedLevel", 200);
		return intent;
	}

	/** Submits from the submit dialog and gives the answer shown. */
	String submit(Intent saved) throws Exception {
		open(saved);
		return submit();
	}

	/** Submits from the submit dialog that is showing and gives the answer shown. */
	String submit() throws Exception {
		assertEquals("Submit your score", title());
		press(AlertDialog.BUTTON_POSITIVE);
		until(() -> !highscore.myProgressDialog.isShowing());
		return answer();
	}

	static String answer() {
		// Results come either in the app's custom dialog layout or as a plain AlertDialog; both
		// are read as "title: text".
		if (dialog().findViewById(R.id.txtCustomDialogTitle) == null) {
			return shadowOf(dialog()).getTitle() + ": " + shadowOf(dialog()).getMessage();
		}
		return title() + ": " + text(dialog(), R.id.txtCustomDialogInfo);
	}

	/** Asks for one of the six global lists. */
	void global(int list) throws Exception {
		highscore.findViewById(R.id.btnGlobalHighscore).performClick();
		idle();
		ShadowAlertDialog lists = shadowOf(dialog());
		assertEquals(6, lists.getItems().length);
		lists.clickOnItem(list);
		until(() -> !highscore.myProgressDialog.isShowing());
	}

	@Test
	public void theLocalListShowsTheBestSavedGamesUpToTheChosenCount() {
		launch();
		// 25 games scoring 10 to 250; by default only the best 20 show, from p25 with 250 down to
		// 60.
		for (int i = 1; i <= 25; i++) {
			game.addItemDB("p" + i, 1, i * 10);
		}
		press(AlertDialog.BUTTON_POSITIVE);
		open(shadowOf(game).getNextStartedActivity());
		assertEquals(20, rows());
		assertEquals("1.", row(0, R.id.text1));
		assertEquals("p25", row(0, R.id.text2));
		assertEquals("250", row(0, R.id.text5));
		assertEquals("60", row(19, R.id.text5));

		// highscore_positions limits the rows and is read each time the screen opens.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("highscore_positions", "10").commit();
		open(new Intent(game, tripeakshighscore.class));
		assertEquals(10, rows());
	}

	@Test
	public void clearingAsksThenEmptiesTheListAndSaysWhenNothingIsLeft() {
		launch();
		game.addItemDB("Ann", 1, 100);
		open(new Intent(game, tripeakshighscore.class));
		assertEquals(1, rows());
		// Menu item 2 clears the list after a confirmation; on an empty list it only says there is
		// nothing to clear.
		shadowOf(highscore).clickMenuItem(2);
		assertEquals("Clear highscore", title());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows());

		shadowOf(highscore).clickMenuItem(2);
		assertEquals("No highscore yet", shadowOf(dialog()).getMessage());
		// The game's database is emptied too, so openDB finds no best score.
		game.openDB();
		assertEquals(0, game.highscoreScore);
	}

	@Test
	public void theGlobalListShowsTheServersWeekBestFirst() throws Exception {
		startServer();
		launch();
		// Both submissions carry the game's one timestamp, but the names differ, so both are
		// stored.
		submit(saved("Ann", 300));
		submit(saved("Bob", 500));
		open(new Intent(game, tripeakshighscore.class));
		global(0);
		assertEquals(2, rows());
		assertEquals("Bob", row(0, R.id.text2));
		assertEquals("2.", row(1, R.id.text1));
		assertEquals("Ann", row(1, R.id.text2));
		assertEquals("300", row(1, R.id.text5));
		assertTrue(highscore.globalHighscoreBoolean);
	}

	@Test
	public void aSavedGameIsSubmittedAndRanked() throws Exception {
		startServer();
		launch();
		// Yes on the name dialog saves under the default name and opens the highscore screen,
		// which submits from there.
		endWith25Points();
		press(AlertDialog.BUTTON_POSITIVE);
		String answer = submit(shadowOf(game).getNextStartedActivity());
		assertEquals("Global highscore: Position: 1 this week\nName: Tri Peaks\nScore: 25\nLevel: 1", answer);
	}

	@Test
	public void aLowerScoreRanksBelowAndTheSameEntryAgainIsRefused() throws Exception {
		startServer();
		launch();
		submit(saved("Ann", 500));
		Intent bob = saved("Bob", 300);
		assertTrue(submit(bob).startsWith("Global highscore: Position: 2 this week"));
		// The same name, date and score a second time are refused as a duplicate.
		assertTrue(submit(bob).startsWith("This entry already exists: Name: Bob"));
	}

	@Test
	public void aRefusedChecksumShowsTheError() {
		launch();
		open(new Intent(game, tripeakshighscore.class));
		// check_user_position holds the server's answer as code and place; code 3 is a refused
		// checksum, so no server is needed here.
		highscore.check_user_position = "3,0";
		highscore.submitScoreCheck();
		idle();
		assertEquals("Error: The score was refused.", answer());
	}

	@Test
	public void aServerThatIsDownOrNoNetworkIsReported() throws Exception {
		launch();
		String down = "Error: The highscore server is not available. Please try again later.";
		// With nothing listening on the port, both the submission and a global list report the
		// server as down, and globalHighscoreBoolean stays false.
		assertEquals(down, submit(saved("Ann", 500)));
		global(3);
		assertEquals(down, answer());
		assertFalse(highscore.globalHighscoreBoolean);

		// The server is back: leaving and coming back shows the submit dialog again.
		startServer();
		screen.pause().resume();
		idle();
		assertTrue(submit().startsWith("Global highscore: Position: 1 this week"));
		global(0);
		assertEquals(1, rows());
		// Clearing the field keeps stopServer from stopping it twice.
		server.stop(0);
		server = null;
		global(3);
		assertEquals(down, answer());

		ConnectivityManager network = (ConnectivityManager) highscore.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the global button only reports the missing connection.
		shadowOf(network).setActiveNetworkInfo(null);
		highscore.findViewById(R.id.btnGlobalHighscore).performClick();
		idle();
		assertEquals("No internet connection.", shadowOf(dialog()).getMessage());
	}
}
