/*
 * Runs a timed solitaire game of three overlapping peaks in one activity: the board, the open card
 * and the stock are image buttons on absolute layouts, and every face and cover image is composed
 * at runtime at a size derived from the screen. onCreate reads preferences, sizes everything in
 * setupLayout and builds bitmaps, buttons and HUD in that order; startDialog or the menu then deal
 * through newGame, and taps flow through onClick into checkSelect, which scores the play and lets
 * checkVisible turn up freed cards. The arrays randomNumber, btnEnable and btnVisible together
 * with cardId hold the whole board; they are saved across recreation and onResume redraws from
 * them. A game ends when the MyCount clock reaches its last second or checkLastCard finds no move,
 * leading to a name prompt and a row in the SQLite highscore table or to a plain game-over dialog;
 * clearing all 25 board cards leads to the next level with a shorter clock.
 */
package com.be.android.tripeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class tripeaks extends Activity implements View.OnClickListener {
	/**
	 * Decode options shared by every decodeBitmap call. inSampleSize is rewritten on each call,
	 * and inScaled is switched off in setupLayout before any decoding, so resources decode at
	 * their stored pixel size and the scale math in decodeBitmap works on real dimensions.
	 */
	private BitmapFactory.Options bitmapConfig = new BitmapFactory.Options();
	private Matrix matrix;
	private Canvas canvas;
	private Bitmap cardG;
	private Bitmap dummyBase;
	/**
	 * Base bitmaps decoded at card size in createCardBitmaps. kreuz, pik, herz and karo each back
	 * one block of 13 faces in imageArray, coverCard backs every cover, and borderRed or
	 * borderWhite is laid over each finished card according to cardBorder.
	 */
	private Bitmap herz, pik, karo, kreuz, coverCard, maskCard, borderRed,
			borderWhite;

	/**
	 * View ids for the two HUD buttons; they sit above the card ids 0 to 26, so onClick can tell
	 * every button apart by id alone.
	 */
	private final int IMG_PAUSE = 100;
	private final int IMG_HELP = 101;
	/**
	 * Card buttons by position: 0 to 24 are the board, 25 is the open card next to the timer and
	 * 26 is the face-down stock. Only indices 0 to 26 are filled, by generateCardElement.
	 */
	ImageButton[] btn = new ImageButton[52];
	/**
	 * A shuffled permutation of 0 to 51 built in newGame. Entries 0 to 24 are the cards at the
	 * board positions, entry 25 is the first open card, and entries 26 to 51 are drawn in order as
	 * cardNumber advances.
	 */
	int[] randomNumber = new int[52];
	/**
	 * Per-position flags, 1 or 0, for board indices 0 to 24: btnVisible becomes 0 once the card
	 * has been played, and btnEnable is 1 once the card is face up and may be played.
	 */
	int[] btnVisible = new int[28];
	int[] btnEnable = new int[28];
	int[] imageArr = new int[52];
	/**
	 * Face images indexed by card number. The rank is the index mod 13 in the order A, 2 to 10, J,
	 * Q, K, and each block of 13 uses one base bitmap; for example, 40 is the two drawn on karo.
	 */
	BitmapDrawable[] imageArray = new BitmapDrawable[52];
	/**
	 * Cover images. setupGraphics fills indices 1 to 10, and getCoverElement picks one by
	 * cardCover.
	 */
	BitmapDrawable[] coverArray = new BitmapDrawable[11];
	BitmapDrawable empty, pauseButton, helpButton, continueButton, star500,
			star750, star1000;
	/**
	 * cardNumber is the randomNumber index of the last card taken from the stock (25 to 51), and
	 * leftCards counts what remains in the stock. cardId is the full 0 to 51 number of the open
	 * card, invisibleCards counts board cards played this level, and tower counts the peak tops
	 * (positions 12, 18, 24) cleared this level. cardsTurned and pointsCardsTurned drive the
	 * streak score in checkSelect.
	 */
	int cardNumber, leftCards, cardId, invisibleCards, tower, level, towerLeft,
			towerRight, cardsTurned = 1, pointsCardsTurned = 25, score,
			highscoreScore, highscoreLevel, bonus, timebonus, cardbonus,
			counterLength, counterLengthStart, selectId, timerStart,
			highscore, speedLevel, speedLevelTimeloss, bonusScoreSeconds,
			towerStar1 = 0, towerStar2 = 0, towerStar3 = 0, cardType;
	int cardCover;
	int cardFont;
	int cardBorder;
	/**
	 * tower1 to tower3 record which peak tops are cleared so onResume can redraw the stars.
	 * lastCard stays true only when checkLastCard found no move, and the name dialog then adds the
	 * no-more-moves line.
	 */
	boolean lastCard, tower1, tower2, tower3;
	boolean vibration = true;
	boolean pause = false;
	boolean start = false;
	/**
	 * nextLevelDialogBoolean and showInputDialogUsernameBoolean are saved with the instance. The
	 * WithoutSave and Intern flags are not saved, so after recreation they read false, and
	 * onResume can tell a dialog was open but has not been shown by this instance.
	 */
	boolean nextLevelDialogBoolean = false;
	boolean nextLevelDialogBooleanWithoutSave = false;
	boolean showInputDialogUsernameBoolean = false;
	boolean showInputDialogUsernameInternBoolean = false;
	/**
	 * True while the start dialog is up, so onResume does not open a second one. Every action that
	 * leaves the dialog for another screen or a game clears it.
	 */
	boolean showStartDialogBoolean = false;
	boolean settingsBoolean = false;
	/**
	 * Seconds left, written on each tick. Pausing, the help screen and onPause cancel the
	 * CountDownTimer, and later code builds a new one from timer * 1000, since a CountDownTimer
	 * has no way to resume.
	 */
	long timer;
	MyCount counter;
	int background;
	String username;
	String currentTimestamp;
	String highscoreTimestamp;
	String highscoreUsername;
	private Vibrator vibrator;

	private TextView txtScore, txtTimer, txtLevel, txtleftCards, txtLevelLable,
			txtlScoreLable, txtInputDialogTitle;

	SharedPreferences prefs;
	View mainlayout;

	/**
	 * Vertical scale of the latest decodeBitmap call, read by loadFusionedGraphic for the mask
	 * offset.
	 */
	private float cardScaleFactor;

	float dpiScalingFactor = 1f;			// 160 dpi as reference for scaling

	private int cardHeight = 0;
	private int cardWidth = 0;
	private int starWidth = 0;
	private int starHeight = 0;

	private int buttonHeight = 0;
	private int buttonWidth = 0;
	/**
	 * Factor applied to all base sizes, from calculateScalingFactor; 1.0 corresponds to a
	 * 320-pixel-high screen.
	 */
	private float scalingFactor = 0;
	/**
	 * Gap between the cards of a side stack. It is set from the unscaled horizontal gap, 2 * 6 =
	 * 12 pixels, and is never scaled.
	 */
	private int spaceBetweenStackCards;
	private int spaceBetweenCardsXAxis = 0;
	private int spaceBetweenCardsYAxis = 0;
	private int screenOffsetTop = 0;
	private int screenOffsetBottom = 0;

	private int screenLeftBorder;
	private int screenRightBorder;

	private int dialogMarginXAxis = 15;

	/**
	 * Top-left corners of the two side stacks. generateMainStack writes them and generateCardStack
	 * reads them, so createCards must lay out the main stack first.
	 */
	private int leftStackPosX;
	private int leftStackPosY;
	private int rightStackPosX;
	private int rightStackPosY;

	private ImageButton ImgBtnPause, ImgBtnHelp, ImgBtnTower1, ImgBtnTower2,
			ImgBtnTower3;

	private int dpi = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int normalBorderWidth = 20;

	private AbsoluteLayout absoluteLayoutTop, absoluteLayoutBottom;

	/**
	 * Countdown that drives the level clock. The game ends on the tick where timer reaches 1, not
	 * in onFinish, which does nothing.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				// The display is one second behind millisUntilFinished, which pairs with
				// counterLengthStart being 2000 ms above timerStart. For example, a 202000 ms
				// count whose first tick arrives at 201998 shows 200 and stores 201 in timer.
				txtTimer.setText("" + (millisUntilFinished / 1000 - 1));
				timer = millisUntilFinished / 1000;

				// The value is read back from the text, so the switch to red happens only on the
				// tick that shows exactly 10; onResume applies red to any value under 11. With
				// background 4 the color stays unchanged here.
				if (Integer.parseInt(txtTimer.getText().toString()) == 10) {
					if (background != 4) {
						txtTimer.setTextColor(0xFFBB0000);
					}
				}

				// timer 1 means the display shows 0. All 27 card buttons are disabled and pause is
				// hidden, so nothing can change the score or the clock before the end dialog.
				if (timer == 1) {
					for (int i = 0; i <= 26; i++) {
						btn[i].setEnabled(false);

					}

					ImgBtnPause.setVisibility(View.INVISIBLE);

					// Time is up: show the end of game dialog after a short delay
					Handler handler = new Handler();
					// After one second, a game with a positive score and fewer than 100 stored
					// scores at least as high asks for a name; otherwise the plain game-over
					// dialog opens. lastCard is cleared so the name dialog does not claim that no
					// moves were left.
					handler.postDelayed(new Runnable() {
						public void run() {

							if (score > 0	&& highscorePosition(score) < 100) {							
								lastCard = false;
								showInputDialogUsername();
							} else {
								endGameDialog();
							}

						}
					}, 1000);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the screen in a fixed order. The view lookups come first because GetPreferences sets
	 * the background on mainlayout, and preferences are read before setupLayout because card type,
	 * font, border and cover feed the bitmaps it generates. The game itself starts later from
	 * startDialog, which onResume opens.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.mainnew);

		absoluteLayoutTop = (AbsoluteLayout) findViewById(R.id.absoluteLayoutTop);
		absoluteLayoutBottom = (AbsoluteLayout) findViewById(R.id.absoluteLayoutBottom);
		mainlayout = findViewById(R.id.mainlayout);

		GetPreferences();

		setupLayout();

		// Viberation Feedback
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Card buttons
		for (int i = 0; i <= 26; i++) {
			// Card buttons stay disabled until newGame deals; until then they only show the cover
			// set by generateCardElement.
			btn[i].setBackgroundDrawable(null);

			btn[i].setOnClickListener(this);
			btn[i].setEnabled(false);
		}

		// Pause, continue, reset
		ImgBtnPause.setOnClickListener(this);

		// Help
		ImgBtnHelp.setOnClickListener(this);

		score = 0;
		level = 1;
		txtLevel.setText("" + level);
		txtScore.setText("" + score);

		ImgBtnPause.setVisibility(View.INVISIBLE);

		// Create or get database
		createDBAndDBTabled();

		// Reload getPreferences
		GetPreferences();

		// Puts covers on all positions and sets timer, stock count, level and score to their
		// starting values.
		changeCover();
		
		checkChangeLog();

	}

	/**
	 * Regenerates every card, cover, border and HUD image at the current card and button sizes; it
	 * runs during layout and again after settings return. cardType 0 takes a separate mask per
	 * rank, while any other type uses one plain mask and writes the rank as text in
	 * loadFusionedGraphic.
	 */
	private void setupGraphics() {

		createCardBitmaps();

		int cards[];
		if (cardType == 0) {
			cards = new int[] {
					R.drawable.card1, R.drawable.card2, R.drawable.card3,
					R.drawable.card4, R.drawable.card5, R.drawable.card6,
					R.drawable.card7, R.drawable.card8, R.drawable.card9,
					R.drawable.card10, R.drawable.card11, R.drawable.card12,
					R.drawable.card13 };
		} else {
			cards = new int[] {
					R.drawable.plain, R.drawable.plain, R.drawable.plain,
					R.drawable.plain, R.drawable.plain, R.drawable.plain,
					R.drawable.plain, R.drawable.plain, R.drawable.plain,
					R.drawable.plain, R.drawable.plain, R.drawable.plain,
					R.drawable.plain };
		}

		// Generate Bitmaps
		generateCardMask(cards[0], true, cardWidth, cardHeight);
		// Each generateCardMask call replaces the shared maskCard, so it must stay directly
		// before the four faces of its rank. That is also why building the king block before the
		// queen block makes no difference.
		imageArray[0] = loadFusionedGraphic(kreuz, maskCard, "A");
		imageArray[13] = loadFusionedGraphic(pik, maskCard, "A");
		imageArray[26] = loadFusionedGraphic(herz, maskCard, "A");
		imageArray[39] = loadFusionedGraphic(karo, maskCard, "A");

		generateCardMask(cards[1], true, cardWidth, cardHeight);
		imageArray[1] = loadFusionedGraphic(kreuz, maskCard, "2");
		imageArray[14] = loadFusionedGraphic(pik, maskCard, "2");
		imageArray[27] = loadFusionedGraphic(herz, maskCard, "2");
		imageArray[40] = loadFusionedGraphic(karo, maskCard, "2");

		generateCardMask(cards[2], true, cardWidth, cardHeight);
		imageArray[2] = loadFusionedGraphic(kreuz, maskCard, "3");
		imageArray[15] = loadFusionedGraphic(pik, maskCard, "3");
		imageArray[28] = loadFusionedGraphic(herz, maskCard, "3");
		imageArray[41] = loadFusionedGraphic(karo, maskCard, "3");

		generateCardMask(cards[3], true, cardWidth, cardHeight);
		imageArray[3] = loadFusionedGraphic(kreuz, maskCard, "4");
		imageArray[16] = loadFusionedGraphic(pik, maskCard, "4");
		imageArray[29] = loadFusionedGraphic(herz, maskCard, "4");
		imageArray[42] = loadFusionedGraphic(karo, maskCard, "4");

		generateCardMask(cards[4], true, cardWidth, cardHeight);
		imageArray[4] = loadFusionedGraphic(kreuz, maskCard, "5");
		imageArray[17] = loadFusionedGraphic(pik, maskCard, "5");
		imageArray[30] = loadFusionedGraphic(herz, maskCard, "5");
		imageArray[43] = loadFusionedGraphic(karo, maskCard, "5");

		generateCardMask(cards[5], true, cardWidth, cardHeight);
		imageArray[5] = loadFusionedGraphic(kreuz, maskCard, "6");
		imageArray[18] = loadFusionedGraphic(pik, maskCard, "6");
		imageArray[31] = loadFusionedGraphic(herz, maskCard, "6");
		imageArray[44] = loadFusionedGraphic(karo, maskCard, "6");

		generateCardMask(cards[6], true, cardWidth, cardHeight);
		imageArray[6] = loadFusionedGraphic(kreuz, maskCard, "7");
		imageArray[19] = loadFusionedGraphic(pik, maskCard, "7");
		imageArray[32] = loadFusionedGraphic(herz, maskCard, "7");
		imageArray[45] = loadFusionedGraphic(karo, maskCard, "7");

		generateCardMask(cards[7], true, cardWidth, cardHeight);
		imageArray[7] = loadFusionedGraphic(kreuz, maskCard, "8");
		imageArray[20] = loadFusionedGraphic(pik, maskCard, "8");
		imageArray[33] = loadFusionedGraphic(herz, maskCard, "8");
		imageArray[46] = loadFusionedGraphic(karo, maskCard, "8");

		generateCardMask(cards[8], true, cardWidth, cardHeight);
		imageArray[8] = loadFusionedGraphic(kreuz, maskCard, "9");
		imageArray[21] = loadFusionedGraphic(pik, maskCard, "9");
		imageArray[34] = loadFusionedGraphic(herz, maskCard, "9");
		imageArray[47] = loadFusionedGraphic(karo, maskCard, "9");

		generateCardMask(cards[9], true, cardWidth, cardHeight);
		imageArray[9] = loadFusionedGraphic(kreuz, maskCard, "10");
		imageArray[22] = loadFusionedGraphic(pik, maskCard, "10");
		imageArray[35] = loadFusionedGraphic(herz, maskCard, "10");
		imageArray[48] = loadFusionedGraphic(karo, maskCard, "10");

		generateCardMask(cards[10], true, cardWidth, cardHeight);
		imageArray[10] = loadFusionedGraphic(kreuz, maskCard, "J");
		imageArray[23] = loadFusionedGraphic(pik, maskCard, "J");
		imageArray[36] = loadFusionedGraphic(herz, maskCard, "J");
		imageArray[49] = loadFusionedGraphic(karo, maskCard, "J");

		generateCardMask(cards[12], true, cardWidth, cardHeight);
		imageArray[12] = loadFusionedGraphic(kreuz, maskCard, "K");
		imageArray[25] = loadFusionedGraphic(pik, maskCard, "K");
		imageArray[38] = loadFusionedGraphic(herz, maskCard, "K");
		imageArray[51] = loadFusionedGraphic(karo, maskCard, "K");

		generateCardMask(cards[11], true, cardWidth, cardHeight);
		imageArray[11] = loadFusionedGraphic(kreuz, maskCard, "Q");
		imageArray[24] = loadFusionedGraphic(pik, maskCard, "Q");
		imageArray[37] = loadFusionedGraphic(herz, maskCard, "Q");
		imageArray[50] = loadFusionedGraphic(karo, maskCard, "Q");

		// Cover art is decoded slightly smaller than the card (width / 1.063, height / 1.046) and
		// centered on coverCard so its edge shows around it. A 45 x 68 card gives a 42 x 65 target
		// before decodeBitmap's 95 percent.
		coverArray[1] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover1, cardWidth, cardHeight));
		coverArray[2] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover2, cardWidth, cardHeight));
		coverArray[3] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover3, cardWidth, cardHeight));
		coverArray[4] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover4, cardWidth, cardHeight));
		coverArray[5] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover5, cardWidth, cardHeight));
		coverArray[6] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover6, cardWidth, cardHeight));
		coverArray[7] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover7, cardWidth, cardHeight));
		coverArray[8] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover8, cardWidth, cardHeight));
		coverArray[9] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover9, cardWidth, cardHeight));
		coverArray[10] = loadFusionedCoverGraphic(coverCard,
				generateCardCover(R.drawable.cover10, cardWidth, cardHeight));

		// empty replaces the stock image once the stock is used up, and it uses the border that
		// matches the chosen cards.
		if (cardBorder == 0) {
			empty = loadGraphic(R.drawable.borderwhite, false, cardWidth,
					cardHeight);
		} else {
			empty = loadGraphic(R.drawable.borderred, false, cardWidth,
					cardHeight);
		}

		pauseButton = loadGraphic(R.drawable.pause, false, buttonWidth,
				buttonHeight);
		continueButton = loadGraphic(R.drawable.resume, false, buttonWidth,
				buttonHeight);

		helpButton = loadGraphic(R.drawable.help, false, buttonWidth,
				buttonHeight);

		star500 = loadGraphic(R.drawable.star500, false, starWidth, starHeight);
		star750 = loadGraphic(R.drawable.star750, false, starWidth, starHeight);
		star1000 = loadGraphic(R.drawable.star1000, false, starWidth,
				starHeight);

	}

	/**
	 * Builds one face from a bitmap cut from the base image. The rank mask is drawn 8 *
	 * cardScaleFactor pixels below the top (normalBorderWidth 20 minus 12), the chosen border goes
	 * over it, and cardType 1 adds the rank text. Because the offset reads cardScaleFactor, the
	 * call must follow the generateCardMask that produced bitmapMask. dummyBase and canvas are
	 * shared fields overwritten on each call.
	 */
	private BitmapDrawable loadFusionedGraphic(Bitmap baseGraphic,
			Bitmap bitmapMask, String value) {
		dummyBase = Bitmap.createBitmap(baseGraphic, 0, 0,
				baseGraphic.getWidth(), baseGraphic.getHeight());
		canvas = new Canvas(dummyBase);

		canvas.drawBitmap(bitmapMask, 0,
				(normalBorderWidth - 12) * cardScaleFactor,
				new Paint());

		if (cardBorder == 0) {
			canvas.drawBitmap(borderWhite, 0, 0, new Paint());
		} else {
			canvas.drawBitmap(borderRed, 0, 0, new Paint());
		}

		if (cardType == 1) {
			Paint font = new Paint();
			Typeface tf;

			// cardFont 1 to 4 pick a bundled typeface, and any other value falls back to lato. The
			// asset is loaded again for every face built.
			if (cardFont == 1) {
				tf = Typeface.createFromAsset(getAssets(),
						"fonts/luckiestguy.ttf");
			} else if (cardFont == 2) {
				tf = Typeface.createFromAsset(getAssets(),
						"fonts/baldercom.ttf");
			} else if (cardFont == 3) {
				tf = Typeface.createFromAsset(getAssets(), "fonts/candal.ttf");
			} else if (cardFont == 4) {
				tf = Typeface.createFromAsset(getAssets(), "fonts/daysone.ttf");
			} else {
				tf = Typeface.createFromAsset(getAssets(), "fonts/lato.ttf");
			}

			font.setTypeface(tf);
			// Text size and baseline scale together: at scalingFactor 1.5 the text is 33 pixels
			// high with its baseline 34.5 pixels from the top.
			font.setTextSize(22f * scalingFactor);
			font.setTextScaleX(1.1f);

			font.setTextAlign(Paint.Align.LEFT);
			font.setAntiAlias(true);

			float size = font.measureText(value);
			// Centers the rank horizontally. width / 2 is an integer division, so a 67-pixel card
			// with a 20-pixel label starts the text at 33 - 10 = 23.
			canvas.drawText(value, dummyBase.getWidth() / 2 - size / 2,
					23f * scalingFactor, font);
		}

		return new BitmapDrawable(dummyBase);
	}

	/**
	 * Centers the cover art on the base card using integer halves of the size difference, then
	 * lays the border over it. For a 45 x 68 base and a 40 x 62 mask, the art lands at (2, 3).
	 */
	private BitmapDrawable loadFusionedCoverGraphic(Bitmap baseGraphic,
			Bitmap bitmapMask) {
		dummyBase = Bitmap.createBitmap(baseGraphic, 0, 0,
				baseGraphic.getWidth(), baseGraphic.getHeight());
		canvas = new Canvas(dummyBase);

		canvas.drawBitmap(
				bitmapMask,
				(baseGraphic.getWidth() - bitmapMask.getWidth()) / 2,
				(baseGraphic.getHeight() - bitmapMask.getHeight()) / 2,
				new Paint());

		if (cardBorder == 0) {
			canvas.drawBitmap(borderWhite, 0, 0, new Paint());
		} else {
			canvas.drawBitmap(borderRed, 0, 0, new Paint());
		}

		return new BitmapDrawable(dummyBase);
	}

	/**
	 * Decodes the four base bitmaps, the cover base and both borders at full card size. cardType 0
	 * chooses one set of base images, and any other value chooses the classic set.
	 */
	private void createCardBitmaps() {

		// Generate Cover Bitmaps
		if (cardType == 0) {

			karo = decodeBitmap(R.drawable.cardkaro, false, cardWidth,
					cardHeight);
			herz = decodeBitmap(R.drawable.cardherz, false, cardWidth,
					cardHeight);
			pik = decodeBitmap(R.drawable.cardpik, false, cardWidth, cardHeight);
			kreuz = decodeBitmap(R.drawable.cardkreuz, false, cardWidth,
					cardHeight);
		} else {

			karo = decodeBitmap(R.drawable.cardkaroclassic, false, cardWidth,
					cardHeight);
			herz = decodeBitmap(R.drawable.cardherzclassic, false, cardWidth,
					cardHeight);
			pik = decodeBitmap(R.drawable.cardpikclassic, false, cardWidth,
					cardHeight);
			kreuz = decodeBitmap(R.drawable.cardkreuzclassic, false, cardWidth,
					cardHeight);
		}

		coverCard = decodeBitmap(R.drawable.cardcover, false, cardWidth,
				cardHeight);
		borderRed = decodeBitmap(R.drawable.borderred, false, cardWidth,
				cardHeight);
		borderWhite = decodeBitmap(R.drawable.borderwhite, false, cardWidth,
				cardHeight);

	}

	private Bitmap generateCardCover(int gId, int targetWidth, int targetHeight) {
		return decodeBitmap(gId, false, (int) (targetWidth / 1.063),
				(int) (targetHeight / 1.046));
	}

	/**
	 * Replaces the shared maskCard with the resource scaled to full card width and 1 / 2.4 of the
	 * card height; 68 / 2.4 gives 28 pixels. The sampling argument is not passed on, so decoding
	 * never subsamples here.
	 */
	private void generateCardMask(int gId, boolean sampling, int targetWidth,
			int targetHeight) {
		maskCard = null;
		maskCard = decodeBitmap(gId, false, targetWidth,
				(int) (targetHeight / 2.4));
	}

	/**
	 * Wraps a scaled decode in a drawable; the HUD buttons, the stars and the empty-stock image
	 * are built this way.
	 */
	private BitmapDrawable loadGraphic(int gId, boolean sampling,
			int targetWidth, int targetHeight) {
		Bitmap resizedCard = decodeBitmap(gId, sampling, targetWidth,
				targetHeight);
		BitmapDrawable bmd = new BitmapDrawable(resizedCard);
		return bmd;
	}

	/**
	 * Decodes a resource and scales each axis separately to 95 percent of the requested size, so
	 * the aspect ratio is not kept. A 100 x 150 source with a 45 x 68 target gives factors 0.4275
	 * and about 0.4307, roughly 43 x 65 pixels. inSampleSize 2 halves the decode, and
	 * BitmapFactory treats 0 like 1.
	 */
	private Bitmap decodeBitmap(int gId, boolean sampling, int targetWidth,
			int targetHeight) {
		if (sampling) {
			bitmapConfig.inSampleSize = 2;
		} else {
			bitmapConfig.inSampleSize = 0;
		}

		cardG = BitmapFactory.decodeResource(getResources(), gId, bitmapConfig);
		int width = cardG.getWidth();
		int height = cardG.getHeight();
		int newWidth = targetWidth;
		int newHeight = targetHeight;

		float scaleWidth = (float) ((newWidth / (float) width) * 0.95);
		float scaleHeight = (float) ((newHeight / (float) height) * 0.95);

		// Side effect: cardScaleFactor always reflects the latest decode. loadFusionedGraphic
		// reads it right after generateCardMask, so the mask offset follows the mask's own scale.
		cardScaleFactor = (float) ((newHeight / (float) height) * 0.95);

		// Create matrix for manipulation
		matrix = new Matrix();

		// resize bitmap
		matrix.postScale(scaleWidth, scaleHeight);

		// The filter flag smooths the scaled result; cardG keeps the unscaled decode until the
		// next call.
		return Bitmap.createBitmap(cardG, 0, 0, width, height, matrix, true);

	}

	/**
	 * Reads the display, scales the base sizes by scalingFactor and only then builds everything
	 * through createLayout, because every position and bitmap depends on these values.
	 */
	private void setupLayout() {

		bitmapConfig.inScaled = false;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only the horizontal density is read; it feeds dpiScalingFactor, which sizes the start
		// dialog buttons.
		dpi = (int) metrics.xdpi;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// set default values for elements
		cardWidth = 45;
		// These base pixel sizes fit a 320-pixel-high screen, the height calculateScalingFactor
		// divides by.
		cardHeight = 68;
		buttonHeight = 47;
		buttonWidth = 47;
		starWidth = 72;
		starHeight = 68;
		spaceBetweenCardsXAxis = 2;
		spaceBetweenCardsYAxis = 5;

		spaceBetweenStackCards =  spaceBetweenCardsXAxis * 6;
		screenOffsetTop = 7;
		screenOffsetBottom = 6;

		// lower resolutions hack
		scalingFactor = calculateScalingFactor(screenWidth, screenHeight, dpi);

		// resize elements by scalingFactor
		cardWidth = (int) (cardWidth * scalingFactor);
		// Sizes are truncated to whole pixels: at factor 1.5 a 45 x 68 card becomes 67 x 102.
		cardHeight = (int) (cardHeight * scalingFactor);
		buttonWidth = (int) (buttonWidth * scalingFactor);
		buttonHeight = (int) (buttonHeight * scalingFactor);
		starWidth = (int) (starWidth * scalingFactor);
		starHeight = (int) (starHeight * scalingFactor);

		screenOffsetTop = (int) (screenOffsetTop * scalingFactor);

		screenOffsetBottom = (int) (screenOffsetBottom * scalingFactor);

		spaceBetweenCardsXAxis = (int) (spaceBetweenCardsXAxis * scalingFactor);
		// The vertical step between board rows becomes 40 percent of the scaled card height,
		// replacing the base 5, so each row overlaps the one above. With a 102-pixel card the step
		// is 40 pixels.
		spaceBetweenCardsYAxis = (int) (cardHeight * 0.4);

		// Only a screen exactly 240 pixels high gets the narrower margin that startDialog uses for
		// its title buttons.
		if (screenHeight == 240) {
			dialogMarginXAxis = 5;
		}

		createLayout();

	}

	/**
	 * Starts from screen height / 320 and lowers the factor by 0.1 until half the screen width
	 * exceeds the scaled half-board width by at least 5 pixels. With the base sizes, the loop
	 * tests half width minus 210.5 times the factor. A 640 x 480 screen starts at 1.5, where 320 -
	 * 315.75 is under 5, and ends at 1.4. It also sets dpiScalingFactor as a side effect; 240 dpi
	 * gives 1.5.
	 */
	private float calculateScalingFactor(int screenWidth, int screenHeight,
			int dpi) {
		float scalingFactor = screenHeight / (float) 320;
		dpiScalingFactor = dpi / 160f;

		// shrink until the three peaks fit into the screen width
		while ((screenWidth / 2)
				- (spaceBetweenCardsXAxis * scalingFactor * 3f
						+ cardWidth * scalingFactor * 3f + cardWidth
						* scalingFactor + (cardWidth * scalingFactor) / 2.0f + spaceBetweenCardsXAxis
						* scalingFactor) < 5)
		{
			scalingFactor = (float) (scalingFactor - 0.1);
		}

		return scalingFactor;
	}

	/**
	 * setupGraphics must run first, because each card button takes its cover from coverArray when
	 * it is created and createHUD needs the button and star drawables.
	 */
	private void createLayout() {

		setupGraphics();

		createCards();
		createHUD();

	}

	/**
	 * Lays out the central peak from the screen center, then the side stacks at the corners that
	 * layout computed. Finally it places the open card (25) and the stock (26) side by side in the
	 * bottom layout, meeting at the center with half a gap on each side. At 480 pixels wide, with
	 * 45-pixel cards and a gap of 2, they start at x 194 and 241.
	 */
	private void createCards() {

		int positionX = screenWidth / 2;
		int positionY = screenOffsetTop;

		generateMainStack(positionX, positionY);

		generateCardStack(leftStackPosX, leftStackPosY, 0);
		generateCardStack(rightStackPosX, rightStackPosY, 1);

		generateCardElement((screenWidth / 2)
				- cardWidth
				- spaceBetweenCardsXAxis / 2, 0, "bottom", 25);

		generateCardElement((screenWidth / 2)
				+ spaceBetweenCardsXAxis / 2, 0, "bottom", 26);

	}

	/**
	 * Places the HUD relative to the card size. The timer sits left of the open card and the stock
	 * count right of the stock; score is on the left and level on the right of the bottom layout;
	 * pause and help are in the top corners. Three star buttons sit over the peaks, and
	 * changeCover and newGame hide them until a peak top is played.
	 */
	private void createHUD() {

		txtTimer = generateTextView("txtTimer", 30, "100");
		// The timer field is 60 x 36 base units and right-aligned, so its digits end next to the
		// open card.
		txtTimer = setTextViewPosition(60, 36, (int) ((screenWidth / 2)
				- cardWidth - spaceBetweenCardsXAxis - 70 * scalingFactor),
				(int) (cardHeight - (36 * scalingFactor)), txtTimer);

		txtTimer.setGravity(Gravity.RIGHT);
		absoluteLayoutBottom.addView(txtTimer);

		txtleftCards = generateTextView("txtleftCards", 30, "23");
		txtleftCards = setTextViewPosition(60, 36, (int) (screenWidth / 2 + cardWidth + spaceBetweenCardsXAxis + 10 * scalingFactor),
				(int) (cardHeight - (36 * scalingFactor)), txtleftCards);
		absoluteLayoutBottom.addView(txtleftCards);

		txtlScoreLable = generateTextView("txtlScoreLable", 24, ""
				+ getText(R.string.score));
		txtlScoreLable = setTextViewPosition(-2, -2,
				(int) (10 * scalingFactor), (int) (cardHeight - 30
						* scalingFactor), txtlScoreLable);
		absoluteLayoutBottom.addView(txtlScoreLable);

		txtScore = generateTextView("txtScore", 24, "999");
		txtScore = setTextViewPosition((int) txtScore.getPaint().measureText(
				"#####"), -2, (int) (10 * scalingFactor), (int) (cardHeight - 28
				* scalingFactor * 2), txtScore);
		absoluteLayoutBottom.addView(txtScore);

		txtLevelLable = generateTextView("txtLevelLable", 24, ""
				+ getText(R.string.level));
		// Subtracting the label's measured text width keeps its right edge about 10 scaled pixels
		// from the screen edge.
		txtLevelLable = setTextViewPosition(
				-2,
				-2,
				(int) (screenWidth
						- txtLevelLable.getPaint().measureText(
								"" + getText(R.string.level)) - 10
						* scalingFactor), (int) (cardHeight
						- 30 * scalingFactor), txtLevelLable);
		txtLevelLable.setGravity(Gravity.LEFT);
		absoluteLayoutBottom.addView(txtLevelLable);

		txtLevel = generateTextView("txtLevel", 24, "lv");
		txtLevel.setPadding(0, 0, 0, 0);
		// txtLevel is placed two digits wide here; refreshHUD later moves it depending on whether
		// the level has one digit or two.
		txtLevel = setTextViewPosition(
				-2,
				-2,
				(int) (screenWidth
						- txtLevel.getPaint().measureText("10") - 5
						* scalingFactor), (int) (cardHeight
						- 40 * scalingFactor * 2), txtLevel);
		txtLevel.setGravity(Gravity.LEFT);
		absoluteLayoutBottom.addView(txtLevel);

		ImgBtnHelp = new ImageButton(getApplicationContext());
		ImgBtnHelp.setId(IMG_HELP);
		ImgBtnHelp.setBackgroundDrawable(helpButton.getCurrent());
		AbsoluteLayout.LayoutParams helpLayoutParams = new AbsoluteLayout.LayoutParams(
				buttonWidth, buttonHeight, (int) (screenWidth - buttonWidth - 9
						* scalingFactor), screenOffsetTop);
		ImgBtnHelp.setLayoutParams(helpLayoutParams);
		absoluteLayoutTop.addView(ImgBtnHelp);

		ImgBtnPause = new ImageButton(getApplicationContext());
		ImgBtnPause.setId(IMG_PAUSE);
		ImgBtnPause.setBackgroundDrawable(pauseButton.getCurrent());
		AbsoluteLayout.LayoutParams pauseLayoutParams = new AbsoluteLayout.LayoutParams(
				buttonWidth, buttonHeight, (int) (9 * scalingFactor),
				screenOffsetTop);
		ImgBtnPause.setLayoutParams(pauseLayoutParams);
		absoluteLayoutTop.addView(ImgBtnPause);

		// ---
		// Stars Left Stack
		// ---
		int posX;
		int posY;
		posX = screenWidth / 2;
		posY = screenOffsetTop + (spaceBetweenCardsYAxis * 3);

		// 2nd Row left
		posX = posX - cardWidth - cardWidth / 2
				- spaceBetweenCardsXAxis;
		// 3nd Row left
		posX = posX - (cardWidth * 2)
				- (spaceBetweenCardsXAxis * 2)  - spaceBetweenStackCards;

		// Centers the star between the two columns of the left stack. With 45-pixel cards and a
		// 12-pixel stack gap, the span is 102 pixels and the offset is 102 / 2 - 45 / 2 = 29.
		int centerLeftPosX = posX + spaceBetweenStackCards + cardWidth;
		centerLeftPosX = posX + (((centerLeftPosX + cardWidth - posX) / 2) - (cardWidth / 2));
		int centerLeftPosY = posY + cardHeight + spaceBetweenStackCards;
		centerLeftPosY = posY + (((centerLeftPosY + cardWidth - posY) / 2) - (cardHeight / 2));

		ImgBtnTower2 = new ImageButton(getApplicationContext());
		ImgBtnTower2.setBackgroundDrawable(star500.getCurrent());
		AbsoluteLayout.LayoutParams tower2LayoutParams = new AbsoluteLayout.LayoutParams(
				starWidth, starHeight, (int) (centerLeftPosX - star500.getCurrent().getIntrinsicWidth() / 1.35f),
				(centerLeftPosY - star500.getCurrent().getIntrinsicHeight() / 2));
		ImgBtnTower2.setLayoutParams(tower2LayoutParams);
		absoluteLayoutTop.addView(ImgBtnTower2);

		// ---
		// Stars Center Stack
		// ---
		ImgBtnTower1 = new ImageButton(getApplicationContext());
		ImgBtnTower1.setBackgroundDrawable(star500.getCurrent());
		// The center star is centered horizontally at the top, where the central peak's top card
		// lies.
		AbsoluteLayout.LayoutParams tower1LayoutParams = new AbsoluteLayout.LayoutParams(
				starWidth, starHeight, (screenWidth / 2) - (starWidth / 2),
				screenOffsetTop);
		ImgBtnTower1.setLayoutParams(tower1LayoutParams);
		absoluteLayoutTop.addView(ImgBtnTower1);

		// ---
		// Stars Right Stack
		// ---
		posX = screenWidth / 2;
		posY = screenOffsetTop + (spaceBetweenCardsYAxis * 3);

		// 2nd Row
		posX = posX + cardWidth + cardWidth / 2
				+ spaceBetweenCardsXAxis;
		// 3nd Row
		posX = posX + (cardWidth * 2) + (spaceBetweenCardsXAxis * 2)  + spaceBetweenStackCards ;

		int centerRightPosX = posX;
		int centerRightPosY = posY + cardHeight + spaceBetweenStackCards;
		centerRightPosY = posY + (((centerRightPosY + cardWidth - posY) / 2) - (cardHeight / 2));

		ImgBtnTower3 = new ImageButton(getApplicationContext());
		ImgBtnTower3.setBackgroundDrawable(star500.getCurrent());
		AbsoluteLayout.LayoutParams tower3LayoutParams = new AbsoluteLayout.LayoutParams(
				starWidth, starHeight, (centerRightPosX - (star500.getCurrent()
						.getIntrinsicWidth() / 2)), (centerRightPosY - (star500
						.getCurrent().getIntrinsicHeight() / 2)));
		ImgBtnTower3.setLayoutParams(tower3LayoutParams);
		absoluteLayoutTop.addView(ImgBtnTower3);

	}

	/**
	 * Text size is set in raw pixels as the base size times scalingFactor, truncated; 30 at factor
	 * 1.5 gives 45 pixels.
	 */
	private TextView generateTextView(String id, int fontSize, String text) {

		TextView textView = new TextView(getApplicationContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (fontSize * scalingFactor));
		textView.setText(text);
		textView.setTextColor(Color.WHITE);

		return textView;
	}

	/**
	 * Scales the given width and height by scalingFactor but takes the position as already
	 * computed pixels; it returns the same view it was given.
	 */
	private TextView setTextViewPosition(int width, int height, int posX,
			int posY, TextView textView) {

		width = (int) (width * scalingFactor);
		height = (int) (height * scalingFactor);

		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				width, height, posX, posY);
		textView.setLayoutParams(layoutParams);

		return textView;
	}

	private void generateStack(int positionX, int positionY, int id) {

		int cardId = 0;

		int posX = positionX - (cardWidth / 2);
		int posY = positionY;

		if (id == 0) {
			cardId = 25;
		}

		if (id == 1) {
			cardId = 26;
		}

		if (id == 2) {
			cardId = 27;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = posX
				- (cardWidth / 2)
				- spaceBetweenCardsXAxis / 2;
		posY = posY + spaceBetweenCardsYAxis;

		if (id == 0) {
			cardId = 19;
		}

		if (id == 1) {
			cardId = 21;
		}

		if (id == 2) {
			cardId = 23;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX + spaceBetweenCardsXAxis / 2;

		if (id == 0) {
			cardId = 20;
		}

		if (id == 1) {
			cardId = 22;
		}

		if (id == 2) {
			cardId = 24;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX - cardWidth - cardWidth / 2
				- spaceBetweenCardsXAxis;
		posY = positionY + spaceBetweenCardsYAxis * 2;

		if (id == 0) {
			cardId = 10;
		}

		if (id == 1) {
			cardId = 13;
		}

		if (id == 2) {
			cardId = 16;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX - cardWidth / 2;

		if (id == 0) {
			cardId = 11;
		}

		if (id == 1) {
			cardId = 14;
		}

		if (id == 2) {
			cardId = 17;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX + cardWidth / 2
				+ spaceBetweenCardsXAxis;

		if (id == 0) {
			cardId = 12;
		}

		if (id == 1) {
			cardId = 15;
		}

		if (id == 2) {
			cardId = 18;
		}
		generateCardElement(posX, posY, "top", cardId);

	}

	/**
	 * Builds the central peak of 13 cards in five rows, each spaceBetweenCardsYAxis lower: 12 on
	 * top, then 11 and 10, then 9 8 7, then 6 5 4 3, and 2 1 0 at the bottom, each row listed left
	 * to right. Views added later draw on top, so the bottom row covers the rows above, matching
	 * the order in which checkVisible frees them.
	 */
	private void generateMainStack(int positionX, int positionY) {

		int cardId = 0;

		int posX = positionX - (cardWidth / 2);
		int posY = positionY;

		cardId = 12;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX
				- (cardWidth / 2)
				- spaceBetweenCardsXAxis / 2;
		posY = posY + spaceBetweenCardsYAxis;

		cardId = 11;
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX + spaceBetweenCardsXAxis / 2;

		cardId = 10;
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX - cardWidth - cardWidth / 2
				- spaceBetweenCardsXAxis;
		posY = positionY + spaceBetweenCardsYAxis * 2;
		cardId = 9;
		generateCardElement(posX, posY, "top", cardId);
		// ---
		// Left Stack First Card
		// ---
		leftStackPosY = posY;
		// The left stack's corner sits three card widths, two gaps and the stack gap left of card
		// 9. Since the stack is two cards plus a stack gap wide, its right edge ends one card
		// width plus two gaps before card 9, the same space left after card 7 on the right side.
		leftStackPosX = posX - (cardWidth * 3) - spaceBetweenCardsXAxis * 2  - spaceBetweenStackCards;

		posX = positionX - cardWidth / 2;

		cardId = 8;
		generateCardElement(posX, posY, "top", cardId);

		posX = positionX + cardWidth / 2
				+ spaceBetweenCardsXAxis;

		cardId = 7;
		generateCardElement(posX, posY, "top", cardId);

		//---
		// Right Stack First Card
		//---
		rightStackPosY = posY;
		// set first top CardPos
		rightStackPosX = posX + (cardWidth * 2) + spaceBetweenCardsXAxis * 2;

		// The fourth row is four cards wide and starts two cards plus one and a half gaps left of
		// center.
		posX = positionX - (cardWidth * 2) - (int)(spaceBetweenCardsXAxis * 1.5f);
		posY = positionY + (spaceBetweenCardsYAxis * 3);

		// First Card top row
		cardId = 6;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth
				+ spaceBetweenCardsXAxis;
		cardId = 5;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth
				+ spaceBetweenCardsXAxis;
		cardId = 4;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth
				+ spaceBetweenCardsXAxis;
		cardId = 3;
		generateCardElement(posX, posY, "top", cardId);
		
		// The bottom row has three cards and starts one and a half card widths plus a gap left of
		// center, the same start as the third row.
		posX = positionX - (cardWidth / 2) - spaceBetweenCardsXAxis
				- cardWidth;
		posY = positionY + spaceBetweenCardsYAxis * 4;

		// First Card center Row
		cardId = 2;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth
				+ spaceBetweenCardsXAxis;
		cardId = 1;
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth
				+ spaceBetweenCardsXAxis;
		cardId = 0;
		generateCardElement(posX, posY, "top", cardId);

	}

	/**
	 * Builds one side stack as a 2 x 2 square, spaced by spaceBetweenStackCards, with one card
	 * centered over it. id 0 uses positions 13 to 18 and id 1 uses 19 to 24. The peak top (18 or
	 * 24) is added first at the center so the square covers it; 13 or 19 is added last at the same
	 * spot, so it lies on top and starts face up.
	 */
	private void generateCardStack(int positionX, int positionY, int id) {

		int cardId = 0;
		int posX = positionX;
		int posY = positionY;
		int centerPosX = positionX + cardWidth + spaceBetweenStackCards;
		// Center offset within the square: with 45 x 68 cards and a 12-pixel gap, the card lands
		// 29 pixels right of and 40 pixels below the corner.
		centerPosX = positionX + (((centerPosX + cardWidth - positionX) / 2) - (cardWidth / 2));
		int centerPosY = positionY + cardHeight + spaceBetweenStackCards;
		centerPosY = positionY + (((centerPosY + cardHeight - positionY) / 2) - (cardHeight / 2));

		if (id == 0) {
			cardId = 18;
		}
		if (id == 1) {
			cardId = 24;
		}

		generateCardElement(centerPosX, centerPosY, "top", cardId);

		if (id == 0) {
			cardId = 16;
		}
		if (id == 1) {
			cardId = 22;
		}

		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth + spaceBetweenStackCards;
		if (id == 0) {
			cardId = 17;
		}
		if (id == 1) {
			cardId = 23;
		}

		generateCardElement(posX, posY, "top", cardId);

		posX = positionX;
		posY = posY + cardHeight + spaceBetweenStackCards;

		if (id == 0) {
			cardId = 14;
		}
		if (id == 1) {
			cardId = 20;
		}
		generateCardElement(posX, posY, "top", cardId);

		posX = posX + cardWidth + spaceBetweenStackCards;

		if (id == 0) {
			cardId = 15;
		}
		if (id == 1) {
			cardId = 21;
		}
		generateCardElement(posX, posY, "top", cardId);

		if (id == 0) {
			cardId = 13;
		}
		if (id == 1) {
			cardId = 19;
		}
		generateCardElement(centerPosX, centerPosY, "top", cardId);

	}

	private void generateCardRow(int positionX, int positionY, int count) {

		screenLeftBorder = positionX;
		for (int i = 0; i < count; i++) {
			generateCardElement(positionX, positionY, "top", i);
			positionX = positionX + cardWidth + spaceBetweenCardsXAxis;
		}
		screenRightBorder = positionX - spaceBetweenCardsXAxis;

	}

	/**
	 * Creates one card button face down. Its view id is the board position, which onClick and
	 * checkSelect rely on, and btn keeps it at the same index. A targetLayout other than top or
	 * bottom leaves the button unattached.
	 */
	private void generateCardElement(int positionX, int positionY,
			String targetLayout, int id) {
		ImageButton imageButton = new ImageButton(getApplicationContext());
		imageButton.setImageDrawable(getCoverElement());
		imageButton.setId(id);
		btn[id] = imageButton;

		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
				cardWidth, cardHeight, positionX, positionY);
		imageButton.setLayoutParams(layoutParams);

		if (targetLayout.equals("top")) {
			absoluteLayoutTop.addView(imageButton);
		}

		if (targetLayout.equals("bottom")) {
			absoluteLayoutBottom.addView(imageButton);
		}

	}

	/**
	 * Returns the cover chosen by cardCover; a value outside 0 to 10 is written back as 0 before
	 * the lookup.
	 */
	private Drawable getCoverElement() {

		if (cardCover < 0 || cardCover > 10) {
			cardCover = 0;
		}

		return coverArray[cardCover];
	}

	private void log(String log) {
		Log.i("Triple Stack: ", log);
	}

	/**
	 * Dispatches on view id: 25 and 26 both draw from the stock, 0 to 24 try to play a board card,
	 * and the two HUD ids pause the game or open help.
	 */
	public void onClick(View v) {
		if (v.getId() == 25) {
			try {
				// cardNumber starts at 25, the first open card, so 26 draws bring it to 51 and
				// leftCards from 26 to 0. Each draw ends the streak, so the next played card
				// scores 25 again.
				if (cardNumber < 51) {
					cardNumber++;
					leftCards--;
					pointsCardsTurned = 25;
					cardsTurned = 1;
					btn[25].setImageDrawable(imageArray[randomNumber[cardNumber]]);
					cardId = randomNumber[cardNumber];
					txtleftCards.setText("" + leftCards);

					// With the stock now empty, checkLastCard decides whether any board card can
					// still go on the newly drawn card.
					if (leftCards == 0) {
						checkLastCard();
					}
				} else {
					// A tap after the last draw changes nothing but the stock image.
					btn[26].setImageDrawable(empty);

				}
				if (cardNumber == 51) {
					btn[26].setImageDrawable(empty);

				}
			} catch (Exception e) {
			}
		}

		// The stock button does exactly what the open-card button does.
		if (v.getId() == 26) {
			try {
				if (cardNumber < 51) {
					cardNumber++;
					leftCards--;
					pointsCardsTurned = 25;
					cardsTurned = 1;
					btn[25].setImageDrawable(imageArray[randomNumber[cardNumber]]);
					cardId = randomNumber[cardNumber];
					txtleftCards.setText("" + leftCards);

					if (leftCards == 0) {
						checkLastCard();
					}
				} else {
					btn[26].setImageDrawable(empty);

				}
				if (cardNumber == 51) {
					btn[26].setImageDrawable(empty);

				}
			} catch (Exception e) {
			}
		}

		// Passes the full card number at that position and the position itself to checkSelect,
		// which ignores face-down cards through btnEnable.
		if (v.getId() < 25) {
			checkSelect(randomNumber[v.getId()], v.getId());
		}

		if (v.getId() == IMG_PAUSE) {
			try {
				// Resuming starts a new countdown from the seconds saved in timer and enables all
				// 27 buttons, face-down ones included; checkSelect still refuses those.
				if (pause == true) {
					ImgBtnPause.setBackgroundDrawable(pauseButton
							.getCurrent());
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							buttonWidth, buttonHeight, (int) (9 * scalingFactor),
							screenOffsetTop);
					ImgBtnPause.setLayoutParams(layoutParams);

					pause = false;
					counter = new MyCount(timer * 1000, 1000);
					counter.start();

					for (int i = 0; i <= 26; i++) {
						btn[i].setEnabled(true);
					}
				} else {
					ImgBtnPause.setBackgroundDrawable(continueButton
							.getCurrent());
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
							buttonWidth, buttonHeight, (int) (9 * scalingFactor),
							screenOffsetTop);
					ImgBtnPause.setLayoutParams(layoutParams);

					// Pausing cancels the countdown, and timer keeps the last ticked value.
					pause = true;
					counter.cancel();
					for (int i = 0; i <= 26; i++) {
						btn[i].setEnabled(false);
					}
				}
			} catch (Exception e) {
			}
		}

		if (v.getId() == IMG_HELP) {
			try {
				// Opening help stops a running clock without setting pause. onResume restarts the
				// clock from timer when the activity returns, and onActivityResult ignores request
				// code 2.
				if (start == true && pause == false) {
					counter.cancel();
				}

				showStartDialogBoolean = false;
				Intent tripeaksinfo = new Intent(getBaseContext(),
						tripeaksinfo.class);
				startActivityForResult(tripeaksinfo, 2);

			} catch (Exception e) {
			}
		}

	}

	// *********************************************************************************************************************
	// Lifecycycle parts
	// *********************************************************************************************************************

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves what onResume needs to redraw the board after recreation: flags, counters, the
		// shuffled deck and the per-position arrays. Views and images are not saved; they are
		// rebuilt from these values.
		savedInstanceState.putBoolean("si_start", start);
		savedInstanceState.putBoolean("si_pause", pause);
		savedInstanceState.putBoolean("si_nextLevelDialogBoolean",
				nextLevelDialogBoolean);
		savedInstanceState.putBoolean("si_showInputDialogUsernameBoolean",
				showInputDialogUsernameBoolean);
		savedInstanceState.putBoolean("si_lastCard", lastCard);
		savedInstanceState.putBoolean("si_tower1", tower1);
		savedInstanceState.putBoolean("si_tower2", tower2);
		savedInstanceState.putBoolean("si_tower3", tower3);
		savedInstanceState.putBoolean("si_settingsBoolean", settingsBoolean);

		savedInstanceState.putInt("si_tower", tower);
		savedInstanceState.putLong("si_timer", timer);

		savedInstanceState.putInt("si_cardsTurned", cardsTurned);
		savedInstanceState.putInt("si_pointsCardsTurned", pointsCardsTurned);
		savedInstanceState.putInt("si_score", score);
		savedInstanceState.putInt("si_highscore", highscore);
		savedInstanceState.putInt("si_level", level);
		savedInstanceState.putInt("si_bonus", bonus);
		savedInstanceState.putInt("si_invisibleCards", invisibleCards);
		savedInstanceState.putInt("si_cardId", cardId);
		savedInstanceState.putInt("si_selectId", selectId);
		savedInstanceState.putInt("si_leftCards", leftCards);
		savedInstanceState.putInt("si_cardNumber", cardNumber);

		savedInstanceState.putInt("si_towerStar1", towerStar1);
		savedInstanceState.putInt("si_towerStar2", towerStar2);
		savedInstanceState.putInt("si_towerStar3", towerStar3);

		savedInstanceState.putInt("si_towerLeft", towerLeft);
		savedInstanceState.putInt("si_towerRight", towerRight);
		// randomNumber together with btnEnable and btnVisible is enough to redraw every board
		// card: the face if enabled, a cover if not, and hidden if already played.
		savedInstanceState.putIntArray("si_randomNumber", randomNumber);
		savedInstanceState.putIntArray("si_btnVisible", btnVisible);
		savedInstanceState.putIntArray("si_btnEnable", btnEnable);
		savedInstanceState.putIntArray("si_imageArr", imageArr);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Runs after onCreate has built a fresh board with changeCover and before onResume, so the
	 * restored values replace the reset ones and onResume then draws them.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		start = savedInstanceState.getBoolean("si_start");
		pause = savedInstanceState.getBoolean("si_pause");
		nextLevelDialogBoolean = savedInstanceState
				.getBoolean("si_nextLevelDialogBoolean");
		showInputDialogUsernameBoolean = savedInstanceState
				.getBoolean("si_showInputDialogUsernameBoolean");
		lastCard = savedInstanceState.getBoolean("si_lastCard");
		tower1 = savedInstanceState.getBoolean("si_tower1");
		tower2 = savedInstanceState.getBoolean("si_tower2");
		tower3 = savedInstanceState.getBoolean("si_tower3");
		settingsBoolean = savedInstanceState.getBoolean("si_settingsBoolean");

		tower = savedInstanceState.getInt("si_tower");
		timer = savedInstanceState.getLong("si_timer");

		cardsTurned = savedInstanceState.getInt("si_cardsTurned");
		pointsCardsTurned = savedInstanceState.getInt("si_pointsCardsTurned");
		score = savedInstanceState.getInt("si_score");
		highscore = savedInstanceState.getInt("si_highscore");
		level = savedInstanceState.getInt("si_level");
		bonus = savedInstanceState.getInt("si_bonus");
		invisibleCards = savedInstanceState.getInt("si_invisibleCards");
		cardId = savedInstanceState.getInt("si_cardId");
		selectId = savedInstanceState.getInt("si_selectId");
		leftCards = savedInstanceState.getInt("si_leftCards");
		cardNumber = savedInstanceState.getInt("si_cardNumber");

		towerStar1 = savedInstanceState.getInt("si_towerStar1");
		towerStar2 = savedInstanceState.getInt("si_towerStar2");
		towerStar3 = savedInstanceState.getInt("si_towerStar3");

		towerLeft = savedInstanceState.getInt("si_towerLeft");
		towerRight = savedInstanceState.getInt("si_towerRight");

		randomNumber = savedInstanceState.getIntArray("si_randomNumber");
		btnVisible = savedInstanceState.getIntArray("si_btnVisible");
		btnEnable = savedInstanceState.getIntArray("si_btnEnable");
		imageArr = savedInstanceState.getIntArray("si_imageArr");

		// refreshHUD places the level text for a one- or two-digit restored level.
		refreshHUD();
	}

	/**
	 * Stops the clock while the activity is not in front; timer keeps the last ticked second for
	 * onResume.
	 */
	public void onPause() {
		super.onPause();
		try {
			if (start == true) {
				counter.cancel();
			}
		} catch (Exception e) {
		}
	}

	public void onStop() {
		super.onStop();
	}

	public void onResume() {

		super.onResume();

		try {

			// Rebuilds the board from btnEnable, btnVisible and randomNumber.
			if (start == true) {

				txtScore.setText("" + score);
				txtLevel.setText("" + level);
				txtTimer.setText("" + timer);
				txtleftCards.setText("" + leftCards);

				// Red applies to any value under 11 here, which covers a return with fewer than 10
				// seconds left; the tick handler only switches at exactly 10.
				if (Integer.parseInt(txtTimer.getText().toString()) < 11) {
					txtTimer.setTextColor(0xFFBB0000);
				} else {
					txtTimer.setTextColor(0xFFFFFFFF);
				}

				// Stars are redrawn from the towerStar values 1, 2 and 3, which stand for the 500,
				// 750 and 1000 point stars set in checkSelect.
				if (tower1 == true) {
					ImgBtnTower1.setVisibility(View.VISIBLE);
					if (towerStar1 == 1) {
						ImgBtnTower1.setBackgroundDrawable(star500.getCurrent());
					} else if (towerStar1 == 2) {
						ImgBtnTower1.setBackgroundDrawable(star750.getCurrent());
					} else if (towerStar1 == 3) {
						ImgBtnTower1
								.setBackgroundDrawable(star1000.getCurrent());
					}
				} else {
					ImgBtnTower1.setVisibility(View.INVISIBLE);
				}

				if (tower2 == true) {
					ImgBtnTower2.setVisibility(View.VISIBLE);
					if (towerStar2 == 1) {
						ImgBtnTower2.setBackgroundDrawable(star500.getCurrent());
					} else if (towerStar2 == 2) {
						ImgBtnTower2.setBackgroundDrawable(star750.getCurrent());
					} else if (towerStar2 == 3) {
						ImgBtnTower2
								.setBackgroundDrawable(star1000.getCurrent());
					}
				} else {
					ImgBtnTower2.setVisibility(View.INVISIBLE);
				}

				if (tower3 == true) {
					ImgBtnTower3.setVisibility(View.VISIBLE);
					if (towerStar3 == 1) {
						ImgBtnTower3.setBackgroundDrawable(star500.getCurrent());
					} else if (towerStar3 == 2) {
						ImgBtnTower3.setBackgroundDrawable(star750.getCurrent());
					} else if (towerStar3 == 3) {
						ImgBtnTower3
								.setBackgroundDrawable(star1000.getCurrent());
					}
				} else {
					ImgBtnTower3.setVisibility(View.INVISIBLE);
				}

				int i;
				// Face-up cards get their image and face-down ones a cover. The loop after that
				// enables every board button regardless, leaving btnEnable as the only guard in
				// checkSelect.
				for (i = 0; i <= 24; i++) {
					if (btnEnable[i] == 1) {
						btn[i].setEnabled(true);
					} else {
						btn[i].setEnabled(false);
					}
				}

				for (i = 0; i <= 24; i++) {
					if (btnEnable[i] == 1) {
						btn[i].setImageDrawable(imageArray[randomNumber[i]]);
					} else {
						btn[i].setImageDrawable(getCoverElement());
					}
				}

				for (i = 0; i <= 24; i++) {
					btn[i].setEnabled(true);
				}

				for (i = 0; i <= 24; i++) {
					if (btnVisible[i] == 1) {
						btn[i].setVisibility(View.VISIBLE);
					} else {
						btn[i].setVisibility(View.INVISIBLE);
					}
				}

				// The open card is redrawn from cardId, the full card number.
				btn[25].setImageDrawable((imageArray[cardId]));
				btn[25].setEnabled(true);
				btn[26].setEnabled(true);

				ImgBtnPause.setVisibility(View.VISIBLE);

				// A running game gets a new countdown from the saved seconds: timer 57 becomes a
				// 57000 ms count, and a first tick even one millisecond below that shows 55 and
				// stores 56.
				if (pause == false) {
					counter = new MyCount(timer * 1000, 1000);
					counter.start();

					ImgBtnPause.setBackgroundDrawable(pauseButton
							.getCurrent());

					for (i = 0; i <= 26; i++) {
						btn[i].setEnabled(true);
					}

				} else {

					ImgBtnPause.setBackgroundDrawable(continueButton
							.getCurrent());

					for (i = 0; i <= 26; i++) {
						btn[i].setEnabled(false);
					}

				}

				// The level-complete dialog was open before recreation. The clock is cancelled
				// again and a count for the next level is prepared but not started, because the
				// dialog's button starts it. counterLength drops by speedLevelTimeloss per
				// completed level: 202000 - 10000 * 1 = 192000 ms after level 1.
				if (nextLevelDialogBoolean == true
						&& nextLevelDialogBooleanWithoutSave == false) {
					counter.cancel();
					counterLength = counterLengthStart - speedLevelTimeloss	* level;
					counter = new MyCount(counterLength, 1000);
					nextLevelDialog();
				}

			}

			// The name dialog was open before recreation and this instance has not shown it yet.
			if (showInputDialogUsernameBoolean == true
					&& showInputDialogUsernameInternBoolean == false) {
				showInputDialogUsername();
			}

			// With no game running and no other dialog pending, the start dialog opens. It sets
			// showStartDialogBoolean, so a later resume does not stack a second one.
			if (start == false && showInputDialogUsernameBoolean == false
					&& showStartDialogBoolean == false) {
				startDialog();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Hands the cursor to the activity only below Honeycomb; on newer systems this override does
	 * nothing, and both callers close their cursors themselves.
	 */
	@SuppressWarnings("deprecation")
	public void startManagingCursor(Cursor c) {
		if (Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB)
			super.startManagingCursor(c);
	}

	/**
	 * Request code 1 returns from the settings screen and from the highscore screen opened by
	 * endGameDialog. Both cases reload preferences, regenerate every bitmap for the current card
	 * settings and reset the board to covers. Other codes change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (1): {
			GetPreferences();
			setupGraphics();
			changeCover();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Reads all settings into fields, parsing the numeric ones from strings. A value that fails to
	 * parse throws, and the catch then skips every setting after it, leaving those fields at their
	 * previous values.
	 */
	private void GetPreferences() {
		
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			
			vibration = prefs.getBoolean("vibration_on_off", true);
			username = prefs.getString("username", "Tri Peaks");
			speedLevel = Integer.valueOf(prefs.getString("speed_level", "200"));

			// Speed setting 200 gives a 200-second clock (202000 ms, see MyCount), 5 points per
			// remaining second and 10 seconds less per completed level. Any other value gives 100
			// seconds, 10 points per second and 5 seconds less per level.
			if (speedLevel == 200) {
				counterLengthStart = 202000;
				timerStart = 200;
				bonusScoreSeconds = 5;
				speedLevelTimeloss = 10000;
			} else {
				counterLengthStart = 102000;
				timerStart = 100;
				bonusScoreSeconds = 10;
				speedLevelTimeloss = 5000;
			}

			// Backgrounds 1 to 11 are images and 12 to 15 are plain colors; any other number
			// leaves the current background unchanged.
			background = Integer.valueOf(prefs.getString("background", "9"));

			if (background == 1) {
				mainlayout.setBackgroundResource(R.drawable.background1);
			} else if (background == 2) {
				mainlayout.setBackgroundResource(R.drawable.background2);
			} else if (background == 3) {
				mainlayout.setBackgroundResource(R.drawable.background3);
			} else if (background == 4) {
				mainlayout.setBackgroundResource(R.drawable.background4);
			} else if (background == 5) {
				mainlayout.setBackgroundResource(R.drawable.background5);
			} else if (background == 6) {
				mainlayout.setBackgroundResource(R.drawable.background6);
			} else if (background == 7) {
				mainlayout.setBackgroundResource(R.drawable.background7);
			} else if (background == 8) {
				mainlayout.setBackgroundResource(R.drawable.background8);
			} else if (background == 9) {
				mainlayout.setBackgroundResource(R.drawable.background9);
			} else if (background == 10) {
				mainlayout.setBackgroundResource(R.drawable.background10);
			} else if (background == 11) {
				mainlayout.setBackgroundResource(R.drawable.background11);
			} else if (background == 12) {
				mainlayout.setBackgroundColor(Color.BLACK);
			} else if (background == 13) {
				mainlayout.setBackgroundColor(Color.rgb(62, 93, 147));
			} else if (background == 14) {
				mainlayout.setBackgroundColor(Color.rgb(188, 20, 46)); // Dark Red
			} else if (background == 15) {
				mainlayout.setBackgroundColor(Color.rgb(30, 180, 25));
			}

			// These four choices are read by the bitmap code, so a change takes effect only when
			// setupGraphics runs again.
			cardType = Integer.valueOf(prefs.getString("card_type", "1"));
			cardBorder = Integer.valueOf(prefs.getString("card_border", "0"));
			cardFont = Integer.valueOf(prefs.getString("card_font", "1"));
			cardCover = Integer.valueOf(prefs.getString("card_cover", "5"));
			
		} catch (Exception e) {}

	}

	public void setFont() {

	}

	public void paddingDislay() {
		// Resizing minimum width
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		int newPadding = (width - 480) / 2;

		if (width > 480) {
			mainlayout.setPadding(newPadding, 0, 0, 0);
		}
	}

	/**
	 * Stops a running game and returns the screen to its pre-game state. All 27 buttons show
	 * covers, the stock buttons are disabled, timer, stock count, level and score are reset, and
	 * the stars are hidden. It deals nothing; newGame does that.
	 */
	public void changeCover() {
		try {
			if (start == true) {
				ImgBtnPause.setVisibility(View.INVISIBLE);

				start = false;
				counter.cancel();
			}
			for (int i = 0; i <= 26; i++) {
				btn[i].setImageDrawable(getCoverElement());
				btn[i].setVisibility(View.VISIBLE);
			}
			btn[25].setEnabled(false);
			btn[26].setEnabled(false);
			timer = timerStart;
			txtTimer.setText("" + timer);
			leftCards = 26;
			txtleftCards.setText("" + leftCards);
			level = 1;
			score = 0;
			txtLevel.setText("" + level);
			txtScore.setText("" + score);
			txtTimer.setTextColor(0xFFFFFFFF);
			refreshHUD();
			ImgBtnTower1.setVisibility(View.INVISIBLE);
			ImgBtnTower2.setVisibility(View.INVISIBLE);
			ImgBtnTower3.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the level number so one-digit levels sit further right than two-digit ones. Both start
	 * from the screen width minus the measured width of "10", then add 6 scaled pixels below level
	 * 10 or subtract 5 from level 10 on. It also resets the pause button image.
	 */
	private void refreshHUD() {

		log("lv" + level);
		if (level < 10) {

			txtLevel = setTextViewPosition(
					-2,
					-2,
					(int) (screenWidth - txtLevel.getPaint().measureText("10") + 6
							* scalingFactor), (int) (cardHeight - scalingFactor
							* 28 * 2), txtLevel);

		} else {
			txtLevel = setTextViewPosition(
					-2,
					-2,
					(int) (screenWidth - txtLevel.getPaint().measureText("10") - 5
							* scalingFactor), (int) (cardHeight - scalingFactor
							* 28 * 2), txtLevel);
		}

		ImgBtnPause.setBackgroundDrawable(pauseButton.getCurrent());

	}

	/**
	 * Deals a new board without touching score, level or the clock; every caller sets those and
	 * starts the counter itself.
	 */
	public void newGame() {
		try {

			refreshHUD();

			// Shuffle the card numbers
			ArrayList<Integer> al = new ArrayList<Integer>();
			Random ran = new Random();
			int i;
			// Removing a random element from a shrinking list of 0 to 51 gives every ordering of
			// the deck the same chance.
			for (i = 0; i <= 51; i++)
				al.add(i);

			for (i = 0; i <= 51; i++) {
				randomNumber[i] = al.remove(ran.nextInt(al.size()));
			}

			for (i = 0; i <= 26; i++) {
				btn[i].setEnabled(true);
			}

			// Positions 3 to 24 start face down. The bottom row of the central peak (0 to 2) and
			// the cards lying on top of the side stacks (13 and 19) start face up.
			for (i = 3; i <= 24; i++) {
				btn[i].setImageDrawable(getCoverElement());
				btnEnable[i] = 0;
			}

			for (i = 0; i <= 2; i++) {
				btn[i].setImageDrawable((imageArray[randomNumber[i]]));
				btnEnable[i] = 1;
			}

			// Spesial Set
			btn[13].setImageDrawable((imageArray[randomNumber[13]]));
			btnEnable[13] = 1;
			btn[19].setImageDrawable((imageArray[randomNumber[19]]));
			btnEnable[19] = 1;

			// Entry 25 of the deck is the first open card. cardNumber 25 marks it as taken, so the
			// first stock draw uses entry 26.
			cardId = randomNumber[25];
			selectId = cardId;
			invisibleCards = 0;
			towerStar1 = 0;
			towerStar2 = 0;
			towerStar3 = 0;
			towerLeft = 0;
			towerRight = 0;
			btn[25].setImageDrawable((imageArray[randomNumber[25]]));
			btn[26].setImageDrawable(getCoverElement());
			pointsCardsTurned = 25;
			cardsTurned = 1;
			cardNumber = 25;
			leftCards = 26;
			tower = 0;
			tower1 = false;
			tower2 = false;
			tower3 = false;
			start = true;
			ImgBtnTower1.setVisibility(View.INVISIBLE);
			ImgBtnTower2.setVisibility(View.INVISIBLE);
			ImgBtnTower3.setVisibility(View.INVISIBLE);
			txtleftCards.setText("" + leftCards);
			ImgBtnPause.setVisibility(View.VISIBLE);
			pause = false;
			txtTimer.setTextColor(0xFFFFFFFF);

			showStartDialogBoolean = false;

			for (i = 0; i <= 24; i++) {
				btn[i].setVisibility(View.VISIBLE);
				btnVisible[i] = 1;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Plays the board card at posId if it is face up and matches the open card, then updates the
	 * score and stars and checks whether the level is complete. id is the card's full number, 0 to
	 * 51.
	 */
	public void checkSelect(int id, int posId) {
		try {
			if (btnEnable[posId] == 1 && start == true) {
				selectId = id;
				int openCardId = cardId;

				// Reduce both indices to a rank from 0 to 12 by removing the suit block of 13. For
				// example, 40 becomes 1, a two. cardId is reduced in place only for the comparison
				// and gets its full index back right after it.
				if (id > 12 && id < 26) {
					id = id - 13;
				}
				if (id > 25 && id < 39) {
					id = id - 26;
				}
				if (id > 38 && id < 52) {
					id = id - 39;
				}
				if (cardId > 12 && cardId < 26) {
					cardId = cardId - 13;
				}
				if (cardId > 25 && cardId < 39) {
					cardId = cardId - 26;
				}
				if (cardId > 38 && cardId < 52) {
					cardId = cardId - 39;
				}

				boolean correct = false;
				// Ranks 1 to 11 accept one rank up or down. Rank 0 accepts 1 or 12, and rank 12
				// accepts 11 or 0, so ace and king wrap. For example, open card 13 has rank 0 and
				// a tapped 38 has rank 12, and 0 == 12 - 12 matches. A miss vibrates for 100 ms
				// when vibration is on.
				if (cardId > 0 && cardId < 12) {

					if (cardId == id + 1 || cardId == id - 1) {
						correct = true;
					} else {
						if (vibration) {
							vibrator.vibrate(100);
						}
					}

				} else if (cardId == 0) {
					if (cardId == id - 1 || cardId == id - 12) {
						correct = true;
					} else {
						if (vibration) {
							vibrator.vibrate(100);
						}
					}
				} else if (cardId == 12) {
					if (cardId == id + 1 || cardId == id + 12) {
						correct = true;
					} else {
						if (vibration) {
							vibrator.vibrate(100);
						}
					}
				}
				cardId = openCardId;

				// A match hides the card, makes it the open card and lets checkVisible turn up
				// whatever it freed.
				if (correct == true) {
					btn[posId].setVisibility(View.INVISIBLE);
					btn[25].setImageDrawable((imageArray[randomNumber[posId]]));
					cardId = randomNumber[posId];
					btnVisible[posId] = 0;
					checkVisible();
					invisibleCards = invisibleCards + 1;
					// Playing a peak top (12, 18 or 24) scores by how many tops are already down
					// this level, whatever the peak: 500 for the first, 750 for the second and
					// 1000 for the third. These plays neither add to nor reset the streak.
					if (posId == 12) {
						tower = tower + 1;
						tower1 = true;
						btn[12].setVisibility(View.INVISIBLE);
						ImgBtnTower1.setVisibility(View.VISIBLE);
						// Star 1
						if (tower == 1) {
							ImgBtnTower1.setBackgroundDrawable(star500
									.getCurrent());
							towerStar1 = 1;
							score = score + 500;
							// Star 2
						} else if (tower == 2) {
							ImgBtnTower1.setBackgroundDrawable(star750
									.getCurrent());
							towerStar1 = 2;
							score = score + 750;
							// Star 3
						} else if (tower == 3) {
							ImgBtnTower1.setBackgroundDrawable(star1000
									.getCurrent());
							towerStar1 = 3;
							score = score + 1000;
						}

					} else if (posId == 18) {
						towerLeft = 1;
						tower = tower + 1;
						tower2 = true;
						btn[18].setVisibility(View.INVISIBLE);
						ImgBtnTower2.setVisibility(View.VISIBLE);
						// Star 1
						if (tower == 1) {
							ImgBtnTower2.setBackgroundDrawable(star500
									.getCurrent());
							towerStar2 = 1;
							score = score + 500;
							// Star 2
						} else if (tower == 2) {
							ImgBtnTower2.setBackgroundDrawable(star750
									.getCurrent());
							towerStar2 = 2;
							score = score + 750;
							// Star 3
						} else if (tower == 3) {
							ImgBtnTower2.setBackgroundDrawable(star1000
									.getCurrent());
							towerStar2 = 3;
							score = score + 1000;
						}

					} else if (posId == 24) {
						towerRight = 1;
						tower = tower + 1;
						tower3 = true;
						btn[24].setVisibility(View.INVISIBLE);
						ImgBtnTower3.setVisibility(View.VISIBLE);
						// Star 1
						if (tower == 1) {
							ImgBtnTower3.setBackgroundDrawable(star500
									.getCurrent());
							towerStar3 = 1;
							score = score + 500;
							// Star 2
						} else if (tower == 2) {
							ImgBtnTower3.setBackgroundDrawable(star750
									.getCurrent());
							towerStar3 = 2;
							score = score + 750;
							// Star 3
						} else if (tower == 3) {
							ImgBtnTower3.setBackgroundDrawable(star1000
									.getCurrent());
							towerStar3 = 3;
							score = score + 1000;
						}

					} else if (cardsTurned < 10) {
						score = score + pointsCardsTurned;
						pointsCardsTurned = pointsCardsTurned + 25;
						cardsTurned = cardsTurned + 1;
					} else {
						score = score + pointsCardsTurned;
						cardsTurned = cardsTurned + 1;
					}

					txtScore.setText("" + score);

					// All 25 board cards are gone: the clock stops, a count for the next level is
					// prepared but not started, and after a second the level dialog opens.
					if (invisibleCards == 25) {
						counter.cancel();
						counterLength = counterLengthStart - speedLevelTimeloss	* level;
						counter = new MyCount(counterLength, 1000);
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								nextLevelDialog();
							}
						}, 1000);

					}

				}

				// Runs after every tap, matched or not, once the stock is empty. tower < 3 keeps
				// it from running when the board has just been cleared, because each peak top is
				// the last card its structure frees.
				if (leftCards == 0 && tower < 3) {
					checkLastCard();
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Turns face up every board card whose covering cards have all been played, reading btnVisible
	 * from scratch on each call, so cards already up are simply set again. In the central peak a
	 * card frees when both cards below it are gone, or the single one for the edge cards 3 and 6.
	 * In each side stack, 13 or 19 frees the four square cards, and those four free the peak top
	 * 18 or 24.
	 */
	public void checkVisible() {
		try {
			if (btnVisible[0] == 0) {
				btn[3].setImageDrawable((imageArray[randomNumber[3]]));
				btnEnable[3] = 1;
			}
			if (btnVisible[2] == 0) {
				btn[6].setImageDrawable((imageArray[randomNumber[6]]));
				btnEnable[6] = 1;
			}
			if (btnVisible[0] == 0 && btnVisible[1] == 0) {
				btn[3].setImageDrawable((imageArray[randomNumber[3]]));
				btnEnable[3] = 1;
				btn[4].setImageDrawable((imageArray[randomNumber[4]]));
				btnEnable[4] = 1;
			}
			if (btnVisible[1] == 0 && btnVisible[2] == 0) {
				btn[5].setImageDrawable((imageArray[randomNumber[5]]));
				btnEnable[5] = 1;
				btn[6].setImageDrawable((imageArray[randomNumber[6]]));
				btnEnable[6] = 1;
			}
			if (btnVisible[3] == 0 && btnVisible[4] == 0) {
				btn[7].setImageDrawable((imageArray[randomNumber[7]]));
				btnEnable[7] = 1;
			}
			if (btnVisible[4] == 0 && btnVisible[5] == 0) {
				btn[8].setImageDrawable((imageArray[randomNumber[8]]));
				btnEnable[8] = 1;
			}
			if (btnVisible[5] == 0 && btnVisible[6] == 0) {
				btn[9].setImageDrawable((imageArray[randomNumber[9]]));
				btnEnable[9] = 1;
			}
			if (btnVisible[7] == 0 && btnVisible[8] == 0) {
				btn[10].setImageDrawable((imageArray[randomNumber[10]]));
				btnEnable[10] = 1;
			}
			if (btnVisible[8] == 0 && btnVisible[9] == 0) {
				btn[11].setImageDrawable((imageArray[randomNumber[11]]));
				btnEnable[11] = 1;
			}
			if (btnVisible[10] == 0 && btnVisible[11] == 0) {
				btn[12].setImageDrawable((imageArray[randomNumber[12]]));
				btnEnable[12] = 1;
			}
			if (btnVisible[13] == 0) {
				btn[14].setImageDrawable((imageArray[randomNumber[14]]));
				btnEnable[14] = 1;
				btn[15].setImageDrawable((imageArray[randomNumber[15]]));
				btnEnable[15] = 1;
				btn[16].setImageDrawable((imageArray[randomNumber[16]]));
				btnEnable[16] = 1;
				btn[17].setImageDrawable((imageArray[randomNumber[17]]));
				btnEnable[17] = 1;
			}
			if (btnVisible[14] == 0 && btnVisible[15] == 0
					&& btnVisible[16] == 0 && btnVisible[17] == 0) {
				btn[18].setImageDrawable((imageArray[randomNumber[18]]));
				btnEnable[18] = 1;
			}
			if (btnVisible[19] == 0) {
				btn[20].setImageDrawable((imageArray[randomNumber[20]]));
				btnEnable[20] = 1;
				btn[21].setImageDrawable((imageArray[randomNumber[21]]));
				btnEnable[21] = 1;
				btn[22].setImageDrawable((imageArray[randomNumber[22]]));
				btnEnable[22] = 1;
				btn[23].setImageDrawable((imageArray[randomNumber[23]]));
				btnEnable[23] = 1;

			}
			if (btnVisible[20] == 0 && btnVisible[21] == 0
					&& btnVisible[22] == 0 && btnVisible[23] == 0) {
				btn[24].setImageDrawable((imageArray[randomNumber[24]]));
				btnEnable[24] = 1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ends the game when no face-up board card matches the open card, using the same rank rules as
	 * checkSelect. lastCard starts true and any match clears it; cardId is reduced to a rank
	 * during the scan and restored afterwards.
	 */
	public void checkLastCard() {
		try {
			lastCard = true;
			int openCardId = cardId;
			int i;
			for (i = 0; i < 25; i++) {
				if (btn[i].getVisibility() == View.VISIBLE && btnEnable[i] == 1) {
					int id = randomNumber[i];
					if (id > 12 && id < 26) {
						id = id - 13;
					}
					if (id > 25 && id < 39) {
						id = id - 26;
					}
					if (id > 38 && id < 52) {
						id = id - 39;
					}
					if (cardId > 12 && cardId < 26) {
						cardId = cardId - 13;
					}
					if (cardId > 25 && cardId < 39) {
						cardId = cardId - 26;
					}
					if (cardId > 38 && cardId < 52) {
						cardId = cardId - 39;
					}
					if (cardId > 0 && cardId < 12) {
						if (cardId == id + 1 || cardId == id - 1) {
							lastCard = false;
						}
					} else if (cardId == 0) {
						if (cardId == id - 1 || cardId == id - 12) {
							lastCard = false;
						}
					} else if (cardId == 12) {
						if (cardId == id + 1 || cardId == id + 12) {
							lastCard = false;
						}
					}
				}
			}
			cardId = openCardId;
			// With no move left, every board position is marked unplayable and the clock stops.
			// After one second, the name dialog or the game-over dialog opens on the same rule as
			// the timeout.
			if (lastCard == true) {

				for (i = 0; i < 25; i++) {
					btnEnable[i] = 0;
				}

				counter.cancel();
				start = false;
				ImgBtnPause.setVisibility(View.INVISIBLE);
				GetPreferences();
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (score > 0 && highscorePosition(score) < 100) {
							showInputDialogUsername();
						} else {
							endGameDialog();
						}
					}
				}, 1000);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the level reached and the score. The dialog closes only through its button, which
	 * opens the highscore screen with request code 1, so its return resets the board through
	 * onActivityResult.
	 */
	public void endGameDialog() {
		try {
			ImgBtnPause.setVisibility(View.INVISIBLE);

			start = false;
			LayoutInflater factory = LayoutInflater.from(this);
			final View endGameDialogView = factory.inflate(R.layout.customdialog, null);

			final View endGameDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);

			String title = getText(R.string.gameOver) + " "
					+ getText(R.string.level) + " " + level;
			String note = getText(R.string.yourScore) + " " + score;
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setCancelable(false);
			alertbox.setView(endGameDialogView);
			alertbox.setCustomTitle(endGameDialogTitleView);
			
			TextView txtEndGameDialogTitle = (TextView) endGameDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
			TextView txtEndGameDialogInfo = (TextView) endGameDialogView.findViewById(R.id.txtCustomDialogInfo);
			txtEndGameDialogTitle.setText(title);
			txtEndGameDialogInfo.setText(note);
			
			alertbox.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent tripeakshighscore = new Intent(getBaseContext(),
									tripeakshighscore.class);
							startActivityForResult(tripeakshighscore, 1);
						}
					});

			alertbox.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the bonuses for a cleared board: 50 points per card still in the stock and
	 * bonusScoreSeconds points per second left. With 8 cards and 57 seconds at 5 points, that is
	 * 400 and 285. The displayed total includes both, but score grows only when the button is
	 * pressed.
	 */
	public void nextLevelDialog() {
		try {
			// Only the first of these flags survives recreation, which is how onResume knows to
			// reopen this dialog; a reopened dialog has taken its second already.
			if (nextLevelDialogBoolean == false)
				timer = timer - 1;
			nextLevelDialogBoolean = true;
			nextLevelDialogBooleanWithoutSave = true;
			timebonus = (int) (timer * bonusScoreSeconds);
			txtTimer.setText("" + timer);
			cardbonus = leftCards * 50;
			int viewTempScore = score + cardbonus + timebonus;
			LayoutInflater factory = LayoutInflater.from(this);
			final View nextLevelDialogView = factory.inflate(R.layout.customdialog, null);
			final View nextLevelDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);
			
			String title = getText(R.string.youHaveCompleted) + " " + level
					+ " " + getText(R.string.completed_de);
			String note = getText(R.string.cardBonus) + " " + "(" + leftCards
					+ " x 50):" + " " + cardbonus + "\n"
					+ getText(R.string.timeBonus) + " " + "(" + timer + " x "
					+ bonusScoreSeconds + "):" + " " + timebonus + "\n"
					+ getText(R.string.yourScore) + " " + viewTempScore + "\n"
					+ "\n" + getText(R.string.gotothenextLevel);
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setCancelable(false);
			alertbox.setView(nextLevelDialogView);
			alertbox.setCustomTitle(nextLevelDialogTitleView);
			
			TextView txtnextLevelDialogTitle = (TextView) nextLevelDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
			TextView txtnextLevelDialogInfo = (TextView) nextLevelDialogView.findViewById(R.id.txtCustomDialogInfo);
			txtnextLevelDialogTitle.setText(title);
			txtnextLevelDialogInfo.setText(note);

			String nextLevel = getText(R.string.level) + " " + (level + 1);
			// The button adds the bonuses, moves to the next level, starts the count prepared for
			// that level by checkSelect or onResume, and deals a new board.
			alertbox.setPositiveButton(nextLevel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							score = score + cardbonus + timebonus;

							level = level + 1;
							txtLevel.setText("" + level);
							txtScore.setText("" + score);
							nextLevelDialogBoolean = false;
							nextLevelDialogBooleanWithoutSave = false;

							counter.start();
							newGame();
						}
					});

			alertbox.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a plain message whose OK button only closes it.
	 */
	public void AlertDialog(String note) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.icon40x32);
		ad.setMessage(note);
		ad.setPositiveButton("OK", null);
		ad.show();
	}

	public void toast(String note) {
		Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Database and table that hold the highscore list.
	 */
	static final String MY_DB_NAME = "tripeaksDb";
	static final String MY_DB_TABLE = "tripeaks";

	/**
	 * Creates the table if it does not exist and closes the database in every case. There is no
	 * catch, so a failure here propagates out of onCreate.
	 */
	public void createDBAndDBTabled() {
		SQLiteDatabase myDB = null;
		try {

			// CREATE/OPEN DATABASE
			myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

			myDB.execSQL("CREATE TABLE IF NOT EXISTS "
					+ MY_DB_TABLE
					+ " (_id integer primary key autoincrement, timestamp varchar(20), username varchar(20), level int(10), score int(10));");

		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	/**
	 * Inserts one highscore row, passing the values as bound arguments instead of joining them
	 * into the SQL. currentTimestamp is set first for the extras sent to the highscore screen.
	 * Failures are dropped.
	 */
	public void addItemDB(String addUsername, int addLevel, int addScore) {
		SQLiteDatabase myDB = null;
		currentTimestamp = timestamp();
		try {

			// CREATE/OPEN DATABASE
			myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

			// ADD 1 RECORD
			myDB.execSQL("INSERT INTO "
					+ MY_DB_TABLE
					+ " (timestamp, username, level, score)"
					+ " VALUES (?, ?, ?, ?);",
					new Object[] { timestamp(), addUsername, addLevel, addScore });

		} catch (Exception e) {
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	/**
	 * Formats the current time as year-month-day, then a spaced dash, then 24-hour hours, minutes
	 * and seconds.
	 */
	public static String timestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd - HH:mm:ss");
		Date currentDateTime = new Date(
				System.currentTimeMillis());
		return formatter.format(currentDateTime);
	}

	/**
	 * Shows the opening menu with the best stored score, loaded by openDB, and buttons for
	 * highscores, settings and a new game. The flag is set first, so onResume does not open
	 * another copy while this one is up.
	 */
	public void startDialog() {
		try {
			showStartDialogBoolean = true;
			openDB();

			LayoutInflater factory = LayoutInflater.from(this);
			final View startdialogView = factory.inflate(R.layout.startdialog, null);
			final View startdialogtitleView = factory.inflate(R.layout.startdialogtitle, null);

			String txtStartDialogHighscoreString;
			String txtStartDialogInfoString;

			txtStartDialogHighscoreString = getText(R.string.highscore) + "";
			if (highscoreScore > 0) {

				txtStartDialogInfoString = "1. " + highscoreUsername + " - "
						+ highscoreScore + " "

						+ getText(R.string.score) + " - "
						+ getText(R.string.level) + " " + highscoreLevel;
			} else {
				txtStartDialogInfoString = getText(R.string.noHighscore) + "";
			}
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setView(startdialogView);
			alertbox.setCustomTitle(startdialogtitleView);
			
			ImageButton btnHelp = (ImageButton) startdialogtitleView.findViewById(R.id.imgBtnHelp);

			// The help and exit buttons are 50 pixels scaled by display density (75 at 240 dpi),
			// and decodeBitmap draws the art at 95 percent of that.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					(int) (50 * dpiScalingFactor),
					(int) (50 * dpiScalingFactor));
			lparams.setMargins(0, (int) (3 * dpiScalingFactor),
					(int) (dialogMarginXAxis * dpiScalingFactor), 0);

			Bitmap helpButton = decodeBitmap(R.drawable.help, false, (int) (50 * dpiScalingFactor), (int) (50 * dpiScalingFactor));
			Canvas canvasHelpButton = new Canvas(helpButton);
			Paint helpButtonPaint = new Paint();
			helpButtonPaint.setAntiAlias(true);
			helpButtonPaint.setDither(false);
			helpButtonPaint.setFilterBitmap(true);
			canvasHelpButton.drawBitmap(helpButton, 0, 0, helpButtonPaint);
			
			BitmapDrawable dummyHelp = new BitmapDrawable(helpButton);
			
			btnHelp.setBackgroundDrawable(dummyHelp);
			btnHelp.setLayoutParams(lparams);
			
			ImageButton btnExit = (ImageButton) startdialogtitleView.findViewById(R.id.imgBtnExit);
			
			LinearLayout.LayoutParams lparamsExit = new LinearLayout.LayoutParams(
					(int) (50 * dpiScalingFactor),
					(int) (50 * dpiScalingFactor));
			lparamsExit.setMargins((int) (dialogMarginXAxis * dpiScalingFactor), (int) (3 * dpiScalingFactor), 0, 0);

			Bitmap exitButton = decodeBitmap(R.drawable.exit, false, (int) (50 * dpiScalingFactor), (int) (50 * dpiScalingFactor));
			Canvas canvasButton = new Canvas(exitButton);
			Paint exitButtonPaint = new Paint();
			exitButtonPaint.setAntiAlias(true);
			exitButtonPaint.setDither(false);
			exitButtonPaint.setFilterBitmap(true);
			canvasButton.drawBitmap(exitButton, 0, 0, exitButtonPaint);
			
			BitmapDrawable dummy = new BitmapDrawable(exitButton);
			
			btnExit.setBackgroundDrawable(dummy);
			btnExit.setLayoutParams(lparamsExit);

			TextView txtStartDialogHighscore = (TextView) startdialogView
					.findViewById(R.id.txtStartDialogHighscore);
			TextView txtStartDialogInfo = (TextView) startdialogView
					.findViewById(R.id.txtStartDialogInfo);

			txtStartDialogHighscore.setText(txtStartDialogHighscoreString);
			txtStartDialogInfo.setText(txtStartDialogInfoString);

			String buttonNewGame = getText(R.string.newgame) + "";
			String buttonSettings = getText(R.string.settings) + "";
			String buttonHighscore = getText(R.string.highscore) + "";

			// On startDialog btnHelp clicked
			btnHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent tripeaksinfo = new Intent(getBaseContext(), tripeaksinfo.class);
					startActivityForResult(tripeaksinfo, 2);

				}
			});
			
			// On startDialog btnExit clicked
			btnExit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exitGameDialog();
				}
			});

			alertbox.setPositiveButton(buttonHighscore,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int arg1) {
							showStartDialogBoolean = false;
							Intent tripeakshighscore = new Intent(getBaseContext(),
									tripeakshighscore.class);
							startActivityForResult(tripeakshighscore, 0);
						}
					});
			alertbox.setNeutralButton(buttonSettings,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int arg1) {
							showStartDialogBoolean = false;
							Intent tripeakssettings = new Intent(
									getBaseContext(), tripeakssettings.class);
							startActivityForResult(tripeakssettings, 1);
						}
					});
			alertbox.setNegativeButton(buttonNewGame,
					new DialogInterface.OnClickListener() {
						// New game from the menu: stop any running clock, reset score and level,
						// start a full-length count and deal.
						public void onClick(DialogInterface v, int arg1) {
							showStartDialogBoolean = false;

							if (start == true) {
								counter.cancel();
							}

							score = 0;
							level = 1;
							txtLevel.setText("" + level);
							txtScore.setText("" + score);

							counterLength = counterLengthStart;
							txtTimer.setText(timerStart + "");
							counter = new MyCount(counterLength, 1000);
							counter.start();
							newGame();

							}
					});

			AlertDialog startDialog = alertbox.create();
			startDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Asks for a name after a game with a qualifying score, and the game counts as over from here.
	 * OK stores the name as the default for next time, adds the row and opens the highscore screen
	 * with the entry's details. Cancel returns to the start dialog without saving.
	 */
	public void showInputDialogUsername() {
		try {
			start = false;

			showInputDialogUsernameBoolean = true;
			showInputDialogUsernameInternBoolean = true;
			ImgBtnPause.setVisibility(View.INVISIBLE);

			LayoutInflater factory = LayoutInflater.from(this);
			final View inputDialogView = factory.inflate(R.layout.inputdialog, null);
			final View inputDialogtitleView = factory.inflate(R.layout.customdialogtitle, null);

			String title = getText(R.string.gameOver) + " "	+ getText(R.string.level) + " " + level;
			String note2;
			if (lastCard) {
				note2 = getText(R.string.noMoreMoves) + "\n"
						+ getText(R.string.yourScore) + " " + score;
			} else {
				note2 = getText(R.string.yourScore) + " " + score;
			}

			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

			alertbox.setCustomTitle(inputDialogtitleView);
			alertbox.setView(inputDialogView);
			alertbox.setCancelable(false);

			txtInputDialogTitle = (TextView) inputDialogtitleView.findViewById(R.id.txtCustomDialogTitle);
			txtInputDialogTitle.setText(title);

			TextView txtInputDialogInfo = (TextView) inputDialogView.findViewById(R.id.txtInputDialogInfo);
			EditText usernameText = (EditText) inputDialogView.findViewById(R.id.txtUsername);
			
			usernameText.setText(username);
			txtInputDialogInfo.setText(note2);

			alertbox.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText usernameText = (EditText) inputDialogView.findViewById(R.id.txtUsername);

							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

							username = usernameText.getText().toString();
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("username", username);
							editor.commit();
							addItemDB(username, level, score);

							showInputDialogUsernameBoolean = false;
							Intent tripeakshighscore = new Intent(getBaseContext(), tripeakshighscore.class);
							
							tripeakshighscore.putExtra("submitUsername", username);
							tripeakshighscore.putExtra("submitDateTime", currentTimestamp);
							tripeakshighscore.putExtra("submitScore", score);
							tripeakshighscore.putExtra("submitLevel", level);
							tripeakshighscore.putExtra("submitSpeedLevel", speedLevel);
							
							startActivityForResult(tripeakshighscore, 0);
						}

					});
			alertbox.setNegativeButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();

							showInputDialogUsernameBoolean = false;
							startDialog();

						}
					});

			alertbox.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Confirms leaving a running game: activity 0 then opens settings, and activity 1 restarts at
	 * level 1. The clock is stopped while the question is open; No starts a new count from the
	 * saved seconds unless the game was paused.
	 */
	public void stopGameDialog(final int activity) {
		try {
			if (start == true && pause == false) {
				counter.cancel();
			}

			LayoutInflater factory = LayoutInflater.from(this);
			final View stopGameDialogView = factory.inflate(R.layout.customdialog, null);

			final View stopGameDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);

			String title = getText(R.string.stoptheGame) + "";
			String note = getText(R.string.areyousure) + "";
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setCancelable(false);
			alertbox.setView(stopGameDialogView);
			alertbox.setCustomTitle(stopGameDialogTitleView);
			
			TextView txtStopGameDialogTitle = (TextView) stopGameDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
			TextView txtStopGameDialogInfo = (TextView) stopGameDialogView.findViewById(R.id.txtCustomDialogInfo);
			txtStopGameDialogTitle.setText(title);
			txtStopGameDialogInfo.setText(note);
			
			alertbox.setPositiveButton(getText(R.string.Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int whichButton) {
							if (activity == 0) {
								showStartDialogBoolean = false;
								Intent tripeakssettings = new Intent(
										getBaseContext(),
										tripeakssettings.class);
								startActivityForResult(tripeakssettings, 1);
							} else if (activity == 1) {
								if (pause == false) {
									counter.cancel();
								}
								score = 0;
								level = 1;
								txtLevel.setText("" + level);
								txtScore.setText("" + score);

								counterLength = counterLengthStart;
								txtTimer.setText(timerStart + "");
								counter = new MyCount(counterLength, 1000);
								counter.start();
								newGame();
							}
						}
					});

			alertbox.setNegativeButton(getText(R.string.No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (pause == false) {
								counter = new MyCount(timer * 1000, 1000);
								counter.start();
							}
						}
					});

			AlertDialog alert = alertbox.create();
			alert.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Yes finishes the activity; No only closes the dialog.
	 */
	public void exitGameDialog() {
		try {
			LayoutInflater factory = LayoutInflater.from(this);
			final View exitGameDialogView = factory.inflate(R.layout.customdialog, null);
			final View exitGameDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);

			String title = getText(R.string.exittheGame) + "";
			String note = getText(R.string.areyousure) + "";
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setCancelable(false);
			alertbox.setView(exitGameDialogView);
			alertbox.setCustomTitle(exitGameDialogTitleView);
			
			TextView txtExitGameDialogTitle = (TextView) exitGameDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
			TextView txtExitGameDialogInfo = (TextView) exitGameDialogView.findViewById(R.id.txtCustomDialogInfo);
			txtExitGameDialogTitle.setText(title);
			txtExitGameDialogInfo.setText(note);

			alertbox.setPositiveButton(getText(R.string.Yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int arg1) {
							finish();
						}
					});

			alertbox.setNegativeButton(getText(R.string.No),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.cancel();
						}
					});

			alertbox.show();
		} catch (Exception e) {
		}
	}

	public int highscorePosition(int checkScore) {
		// Counts the stored scores that are at least checkScore
		int count = 0;
		SQLiteDatabase myDB = null;
		try {

			// OPEN DATABASE
			myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

			// GET DATA
			Cursor c = myDB.rawQuery("SELECT _id FROM " + MY_DB_TABLE
					+ " WHERE score >= " + checkScore
					+ " ORDER BY score ASC, _id ASC", null);
			
			startManagingCursor(c);
			
			while (c.moveToNext()) {
				count += 1;
			}
			
			c.close();

		} finally {
			if (myDB != null)
				myDB.close();
		}
		return count;
	}

	/**
	 * Loads the single best row into the highscore fields, taking the highest score and the
	 * earliest id among ties. An empty table sets them to zero and empty text, which startDialog
	 * shows as no highscore.
	 */
	public void openDB() {

		// Check Database entry for Highscore
		SQLiteDatabase myDB = null;
		try {
			// OPEN DATABASE
			myDB = openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);

			// GET DATA
			Cursor c = myDB.rawQuery("SELECT _id, timestamp, username, level, score FROM "+ MY_DB_TABLE + " ORDER BY score DESC, _id ASC LIMIT 1",	null);
			startManagingCursor(c);

			while (c.moveToNext()) {
				
				highscoreTimestamp = c.getString(c.getColumnIndex("timestamp"));
				highscoreUsername = c.getString(c.getColumnIndex("username"));
				highscoreLevel = c.getInt(c.getColumnIndex("level"));
				highscoreScore = c.getInt(c.getColumnIndex("score"));
				
			}
			if (c.getCount() == 0) {
				highscoreTimestamp = "";
				highscoreUsername = "";
				highscoreLevel = 0;
				highscoreScore = 0;
			}
			
			c.close();
			
		} finally {
			if (myDB != null)
				myDB.close();
		}

	}

	// Check Version to Display for Feature Ranges Changes Logs
	public void checkChangeLog() {

		// One second after start, compares the version code stored in preferences with the one in
		// the string resources. When they differ, the new code is saved before the changelog
		// opens, so the changelog shows once per version; a fresh install reads the default 0.
		try {

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					int version_code_prefs = prefs.getInt("version_code", 0);
					int version_code_string = Integer.parseInt(getText(
							R.string.version_code).toString());
					if (version_code_prefs != version_code_string) {
						// write "version_code_string" into
						// preferences
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("version_code", Integer.parseInt(getText(
								R.string.version_code).toString()));
						editor.commit();

						// show popup
						displayChangeLog();

					}

				}
			}, 1000);

		} catch (Exception e) {
			Log.e("delay", "Error delay", e);
		}
	}

	// Display Changes Logs
	public void displayChangeLog() {

		// The close button just dismisses the dialog. The other button opens the store page for
		// this package and shows a message when no app can handle that link.
		View view = LayoutInflater.from(this).inflate(R.layout.changelog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.changelogTitle));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(view);
		builder.setCancelable(false);

		builder.setPositiveButton(this.getString(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// action of the "close" button
					}
				});

		builder.setNegativeButton(this.getString(R.string.rating),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int arg1) {
						// action of the "market" button
						dialog.dismiss();
						try {
							Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.be.android.tripeaks"));
							
							startActivity(goToMarket);
						} catch (Exception e) {
							AlertDialog("" + getText(R.string.noMarketConnection));
						}
					}
				});

		builder.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the exit confirmation instead of leaving directly, and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGameDialog();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 0 to 4 match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, getText(R.string.newgame)).setIcon(
				R.drawable.ic_menu_reload);
		menu.add(0, 1, 1, getText(R.string.highscore)).setIcon(R.drawable.ic_menu_highscore);
		menu.add(0, 2, 2, getText(R.string.settings)).setIcon(
				R.drawable.ic_menu_preferences);
		menu.add(0, 3, 3, getText(R.string.instruction)).setIcon(
				R.drawable.ic_menu_help);
		menu.add(0, 4, 4, getText(R.string.exit)).setIcon(
				R.drawable.ic_menu_close_clear_cancel);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// During a game, the new-game and settings items ask first through stopGameDialog;
		// otherwise they act at once. The highscore item stops a running clock, and onResume
		// restarts it on return.
		case 0:
			if (start == true) {
				stopGameDialog(1);
			} else {
				score = 0;
				level = 1;
				txtLevel.setText("" + level);
				txtScore.setText("" + score);

				counterLength = counterLengthStart;
				txtTimer.setText(timerStart + "");
				counter = new MyCount(counterLength, 1000);
				counter.start();
				newGame();
			}
			break;
		case 1:
			if (start == true && pause == false) {
				counter.cancel();
			}
			showStartDialogBoolean = false;
			intent = new Intent(getBaseContext(), tripeakshighscore.class);
			startActivityForResult(intent, 0);
			break;
		case 2:
			if (start == true) {
				stopGameDialog(0);
			} else {
				showStartDialogBoolean = false;
				settingsBoolean = true;
				intent = new Intent(getBaseContext(), tripeakssettings.class);
				startActivityForResult(intent, 1);
			}
			break;
		case 3:
			showStartDialogBoolean = false;
			intent = new Intent(getBaseContext(), tripeaksinfo.class);
			startActivityForResult(intent, 2);
			break;
		case 4:
			exitGameDialog();
			break;
		default:
			break;
		}
		return false;
	}

}
