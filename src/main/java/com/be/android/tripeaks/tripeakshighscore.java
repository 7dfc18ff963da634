/*
 * Shows a landscape highscore screen that switches between a local list read from an SQLite table
 * and a global list fetched as JSON from a web server, and can submit a finished game's score to
 * that server. Both sources write rows into five parallel string arrays. listItems then gets one
 * placeholder object per row, so the adapter's getView reads the arrays by position. Network work
 * runs on plain threads that leave their results in fields (result, check_user_position,
 * urlNotAvailable) and then post a Runnable to mHandler, so parsing and dialogs happen on the UI
 * thread. globalHighscoreBoolean, the button states and startPos/endPos record which list is on
 * screen, and some of them are kept across recreation in the instance-state bundle.
 */
package com.be.android.tripeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tripeakshighscore extends Activity {

	/**
	 * Written by checkInternetConnection and read by callers right after calling it; its value is
	 * stale until that method runs.
	 */
	boolean internet_connection;
	/**
	 * Response stream of the latest global fetch; getData assigns it in its first try block, then
	 * reads and closes it in the second.
	 */
	InputStream is;
	/**
	 * Holds the JSON object of the row being copied; only used inside the getDataFinish loop.
	 */
	JSONObject json_data;
	/**
	 * One placeholder per visible row: the adapter takes its row count from this list, while the
	 * row text comes from lv_arr1..lv_arr5 at the same index.
	 */
	private List<Object> listItems = new ArrayList<Object>();
	private ListItemsAdapter adapter = null;
	/**
	 * Parallel row columns: rank label, username, date, level and score. They are fixed at 1100
	 * entries, so any list written into them must stay below that many rows.
	 */
	String[] lv_arr1 = new String[1100];
	String[] lv_arr2 = new String[1100];
	String[] lv_arr3 = new String[1100];
	String[] lv_arr4 = new String[1100];
	String[] lv_arr5 = new String[1100];
	ArrayList<String> results = new ArrayList<String>();
	View highscorelayout;
	View lvwData;
	Button btnLocalHighscore;
	Button btnGlobalHighscore;
	final static String MY_DB_NAME = "tripeaksDb";
	final static String MY_DB_TABLE = "tripeaks";
	/**
	 * Row count of the local table, refreshed by highscoreItems; the clear-highscore menu item
	 * only offers its dialog when this is above zero.
	 */
	int highscoreItems;
	/**
	 * Set to true once the server answered a submission; it is saved in instance state so that
	 * onResume does not offer the same score again after recreation.
	 */
	boolean submitDialogBoolean;
	/**
	 * Read from the "submit_dialog" preference, default true.
	 */
	boolean showSubmitScoreDialog;
	/**
	 * True while the global list is shown; menu item 0 only reloads the local list when this is
	 * set.
	 */
	boolean globalHighscoreBoolean;
	/**
	 * submitUsername..submitSpeedLevel describe the score on offer and are read from the launching
	 * Intent in onResume; a submitScore of 0 means there is nothing to submit.
	 */
	String submitUsername;
	String submitDateTime;
	int submitScore;
	int submitLevel;
	int submitSpeedLevel;
	/**
	 * Shared by both network flows; the worker thread dismisses it after it posts its result.
	 */
	ProgressDialog myProgressDialog = null;
	/**
	 * Raw response body from getData, parsed later by getDataFinish on the UI thread; it is reset
	 * at the start of each fetch so a failed fetch never re-parses an older body.
	 */
	String result = "";
	/**
	 * Rank offset of the global list; getDataFinish numbers rows from startPos+1.
	 */
	int startPos;
	int endPos;
	/**
	 * 1 selects the weekly list and 2 the yearly one, matching the choices in
	 * openGlobalHighscoreView.
	 */
	int highscorelist;
	/**
	 * LIMIT of the local query, parsed from the "highscore_positions" preference string (default
	 * "20").
	 */
	int highscorePositions;
	/**
	 * Background choice 1–15 from preferences; other values leave the layout's own background.
	 */
	int background;
	/**
	 * Set by the submit thread; showUpdatesubmitScore uses it to choose between an error alert and
	 * reading the server's reply.
	 */
	boolean urlNotAvailable;
	/**
	 * Created in onCreate on the UI thread, so Runnables posted to it from worker threads run on
	 * the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Last line of the server's reply to a submission, expected as "code,rank".
	 */
	String check_user_position;
	
	
	/**
	 * Posted by the submit thread when its attempt ends; dialogs have to be shown from the UI
	 * thread, which is why this runs through mHandler.
	 */
	private Runnable showUpdatesubmitScore = new Runnable(){
		public void run(){
			if (urlNotAvailable) {
				AlertDialog(""+getText(R.string.error), ""+getText(R.string.serverNotAvailable));
			}
			else {
				submitScoreCheck();
			}
		}
	};
	/**
	 * Posted after getData finishes, so the list is built from result on the UI thread.
	 */
	private Runnable showUpdategetData = new Runnable(){
		public void run(){
			getDataFinish();
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are looked up before GetPreferences because it paints their
        // backgrounds, and preferences are read before openDB because highscorePositions is the
        // query's LIMIT.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscore);
        
        mHandler = new Handler();
        
        // layout = landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
		highscorelayout = findViewById(R.id.highscorelayout);
		lvwData = findViewById(R.id.lvwData);
		btnLocalHighscore = (Button) findViewById(R.id.btnLocalHighscore);
		btnGlobalHighscore = (Button) findViewById(R.id.btnGlobalHighscore);
		// The local list is shown first, so its button is drawn pressed.
		btnLocalHighscore.setBackgroundResource(R.drawable.btn_local_pressed);
	    btnGlobalHighscore.setBackgroundResource(R.drawable.btn_local);
		// read preferences
		GetPreferences();
		// get Highscore Items
	    highscoreItems();
	    // open local Highscore View
		openDB();
		
		final ListView lvwDatabase = (ListView) findViewById(R.id.lvwData);
        lvwDatabase.setTextFilterEnabled(true);
        
        final Button btnLocalHighscore = (Button) findViewById(R.id.btnLocalHighscore); 
		// Reloads from the database on every click so newly saved scores appear; exceptions are
		// swallowed, leaving the current list on screen.
		btnLocalHighscore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
		    		openDB();
			        globalHighscoreBoolean=false;
			        // Disabling the button for the list on screen and enabling the other one lets
			        // the user only switch, not reload the same list.
			        btnLocalHighscore.setEnabled(false);
					btnGlobalHighscore.setEnabled(true);
					Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
					btnGlobalHighscore.setTypeface(tf);
					tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
					btnLocalHighscore.setTypeface(tf);
					btnLocalHighscore.setBackgroundResource(R.drawable.btn_local_pressed);
			        btnGlobalHighscore.setBackgroundResource(R.drawable.btn_local);
		    	} catch (Exception e) {
		        }
			}
        });
		
		final Button btnGlobalHighscore = (Button) findViewById(R.id.btnGlobalHighscore); 
		// Offline, checkInternetConnection already shows an alert, so this listener simply does
		// nothing more.
		btnGlobalHighscore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					checkInternetConnection();
					if(internet_connection) {
		    			openGlobalHighscoreView();
				    }
		    	} catch (Exception e) {
		        }
			}
        });		
	}
	
	/**
	 * Only the dialog flag, list mode and range survive recreation; the row arrays do not, and
	 * onResume reloads the local list anyway.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    savedInstanceState.putBoolean("si_submitDialogBoolean", submitDialogBoolean);
	    savedInstanceState.putBoolean("si_globalHighscoreBoolean", globalHighscoreBoolean);
	    savedInstanceState.putInt("si_startPos", startPos);
	    savedInstanceState.putInt("si_endPos", endPos);
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Android calls this before onResume, so submitDialogBoolean is restored before onResume
	    // decides whether to offer the submit dialog.
	    super.onRestoreInstanceState(savedInstanceState);
	    submitDialogBoolean = savedInstanceState.getBoolean("si_submitDialogBoolean");
	    globalHighscoreBoolean = savedInstanceState.getBoolean("si_globalHighscoreBoolean");
	    startPos = savedInstanceState.getInt("si_startPos");
	    endPos = savedInstanceState.getInt("si_endPos");
	}
	
	public void onPause(){
		super.onPause();
	}

	public void onStop(){
		super.onStop();
	}

	public void onResume(){
		super.onResume();
		// Every resume rereads the submit extras from the launching Intent and always switches
		// back to the local list, so a global list on screen is replaced, for example after a
		// rotation.
		try {
			// get intent extras
			submitUsername  = getIntent().getStringExtra("submitUsername");
			submitDateTime  = getIntent().getStringExtra("submitDateTime");
			submitScore = getIntent().getIntExtra("submitScore",0);
			submitLevel = getIntent().getIntExtra("submitLevel",0);
			submitSpeedLevel = getIntent().getIntExtra("submitSpeedLevel",0);
			// open submit score confirm dialog
			if (submitScore > 0 && showSubmitScoreDialog == true && submitDialogBoolean == false) {
				submitScoreDialog();
			}
			// open local Highscore View
			globalHighscoreBoolean=false;
	        btnLocalHighscore.setEnabled(false);
			btnGlobalHighscore.setEnabled(true);
			Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			btnGlobalHighscore.setTypeface(tf);
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			btnLocalHighscore.setTypeface(tf);
			btnLocalHighscore.setBackgroundResource(R.drawable.btn_local_pressed);
	        btnGlobalHighscore.setBackgroundResource(R.drawable.btn_local);
			openDB();
		} catch (Exception e) {
        }
	}
	
	private void GetPreferences() {
		// The preferences are stored as strings and parsed with Integer.valueOf; a non-numeric
		// value throws, the exception is swallowed, and the fields not yet set keep their Java
		// defaults (0 or false).
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			highscorePositions = Integer.valueOf(prefs.getString("highscore_positions", "20")); // = 20 highscore positions
			showSubmitScoreDialog = prefs.getBoolean("submit_dialog", true); // = true
			background = Integer.valueOf(prefs.getString("background", "9"));
			// Values 1–11 show an image behind a transparent list; 12–15 paint one solid colour on
			// both the layout and the list.
			if (background == 1) {
				highscorelayout.setBackgroundResource(R.drawable.background1);
				// 0x00000000 is a fully transparent ARGB colour, so the layout's image shows
				// through the list.
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 2) {
				highscorelayout.setBackgroundResource(R.drawable.background2);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 3) {
				highscorelayout.setBackgroundResource(R.drawable.background3);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 4) {
				highscorelayout.setBackgroundResource(R.drawable.background4);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 5) {
				highscorelayout.setBackgroundResource(R.drawable.background5);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 6) {
				highscorelayout.setBackgroundResource(R.drawable.background6);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 7) {
				highscorelayout.setBackgroundResource(R.drawable.background7);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 8) {
				highscorelayout.setBackgroundResource(R.drawable.background8);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 9) {
				highscorelayout.setBackgroundResource(R.drawable.background9);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 10) {
				highscorelayout.setBackgroundResource(R.drawable.background10);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 11) {
				highscorelayout.setBackgroundResource(R.drawable.background11);
				lvwData.setBackgroundColor(0x00000000);
			}
			else if (background == 12) {
				highscorelayout.setBackgroundColor(Color.BLACK);
				lvwData.setBackgroundColor(Color.BLACK);
			}
			else if (background == 13) {
				highscorelayout.setBackgroundColor(Color.rgb(62, 93, 147)); // blue
				lvwData.setBackgroundColor(Color.rgb(62, 93, 147)); // blue
			}
			else if (background == 14) {
				highscorelayout.setBackgroundColor(Color.rgb(188, 20, 46)); // red
				lvwData.setBackgroundColor(Color.rgb(188, 20, 46)); // red
			}
			else if (background == 15) {
				highscorelayout.setBackgroundColor(Color.rgb(30, 180, 25)); // green
				lvwData.setBackgroundColor(Color.rgb(30, 180, 25)); // green
			}
		} catch (Exception e) {
        }
	}
	
	public void openGlobalHighscoreView() {
		// Global Highscore Dialog
		final CharSequence[] items = {getText(R.string.top10week), getText(R.string.top100week), getText(R.string.top500week),
				getText(R.string.top10year), getText(R.string.top100year), getText(R.string.top500year)};
		// The six choices map to (list, range) pairs: items 0–2 are the weekly top 10/100/500 and
		// items 3–5 the yearly ones.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.globalHighscorePositions)+"");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// top 10 week
		    	if (item == 0) {
		    		// The fields are set after the thread has started but before getDataFinish
		    		// runs, because that method only runs on a later UI-thread message. Example:
		    		// item 4 calls getDataProgressDialog(2, 0, 100) and rows are numbered 1 to
		    		// 100.
		    		getDataProgressDialog(1, 0, 10); // list 1
		    		highscorelist=1;
		    		startPos=0;
		    		endPos=10;
		    	}
		    	// top 100 week
		    	if (item == 1) {
		    		getDataProgressDialog(1, 0, 100); // list 1
		    		highscorelist=1;
		    		startPos=0;
		    		endPos=100;
		    	}
		    	// top 500 week
		    	if (item == 2) {
		    		getDataProgressDialog(1, 0, 500); // list 1
		    		highscorelist=1;
		    		startPos=0;
		    		endPos=500;
		    	}
		    	// top 10 year
		    	if (item == 3) {
		    		getDataProgressDialog(2, 0, 10); // list 2
		    		highscorelist=2;
		    		startPos=0;
		    		endPos=10;
		    	}
		    	// top 100 year
		    	if (item == 4) {
		    		getDataProgressDialog(2, 0, 100); // list 2
		    		highscorelist=2;
		    		startPos=0;
		    		endPos=100;
		    	}
		    	// top 500 year
		    	if (item == 5) {
		    		getDataProgressDialog(2, 0, 500); // list 2
		    		highscorelist=2;
		    		startPos=0;
		    		endPos=500;
		    	}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected boolean isOnline() {
		// Same connectivity test as checkInternetConnection, but it only returns the answer; there
		// is no field update and no alert.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
			return false;
	}
	
	 /**
	  * Stores the answer in internet_connection and alerts the user when offline; an absent active
	  * network counts as offline.
	  */
	 public void checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// check internet connection
		if (networkInfo != null && networkInfo.isConnected()) {
			internet_connection = true;
		} else {
			internet_connection = false;
			AlertDialog("", ""+getText(R.string.noInternetConnection));
		}
	}
	
	/**
	 * Reachability probe: returns true only if a connection opens and an input stream is obtained,
	 * and any exception counts as unreachable. The stream is closed in finally, ignoring close
	 * errors. It blocks on the network, which is why the submit flow calls it from a worker
	 * thread.
	 */
	public static boolean existsURL(String urlString) {
		 InputStream is = null;
		try {
			URL url = new URL(urlString);
			URLConnection con = url.openConnection();
			is = con.getInputStream();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			} // if
		} // finally
	}
	
	public void submitScoreDialog() {
		try {
			// get Views for submit score custom dialog view
			 LayoutInflater factory = LayoutInflater.from(this);
			 final View submitScoreView = factory.inflate(R.layout.customdialog, null);
			 final View submitScoreTitleView = factory.inflate(R.layout.customdialogtitle, null);
			 String title = ""+getText(R.string.submitScore);
			 // The dialog shows the user the username, score and level that will be sent.
			 String note = getText(R.string.username)+": "+submitUsername+"\n"+getText(R.string.score)+": "+submitScore+"\n"+getText(R.string.level)+": "+submitLevel;
			 AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			 alertbox.setView(submitScoreView);
			 alertbox.setCustomTitle(submitScoreTitleView);
			 TextView txtSubmitScoreDialogTitle = (TextView) submitScoreTitleView.findViewById(R.id.txtCustomDialogTitle);
			 TextView txtSubmitScoreDialogInfo = (TextView) submitScoreView.findViewById(R.id.txtCustomDialogInfo);
			 txtSubmitScoreDialogTitle.setText(title);
			 txtSubmitScoreDialogInfo.setText(note);
			 // on button submit
			 alertbox.setPositiveButton(getText(R.string.submit), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int arg1) {
				    	// Connectivity is checked again at the moment of submitting; when offline,
				    	// the alert comes from checkInternetConnection and this dialog is closed.
				    	checkInternetConnection();
					    if(internet_connection) {
					    	submitScoreProgressDialog();
						}
					    else
					    	dialog.cancel();
				    }
		    });
		    // on button cancel
			alertbox.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int arg1) {
			        dialog.cancel();
			    }
			});
			alertbox.show();
		} catch (Exception e) {
        }
	}
	
	public void submitScoreProgressDialog() {
		// start progress dialog
		String info = ""+getText(R.string.thisProcessMight);
		// Indeterminate progress dialog that stays up until the worker thread dismisses it.
		myProgressDialog = ProgressDialog.show(this, getText(R.string.pleaseWait), info, true); 
		// submitScore Thread
		new Thread() {
       		public void run() {
       			try {
       				// check URL
       				urlNotAvailable = false;
       				if (existsURL("http://www.scores-server.example/tripeaks/androidsubmitscore.php")) 
       					submitScore();
       				else
       					urlNotAvailable = true;
       	       		// Posting even after a failed probe lets the UI thread show the server error
       	       		// alert.
       	       		mHandler.post(showUpdatesubmitScore);
       	       		
       	       	} catch (Exception e) {
       			}
			// Outside the try, so the dialog is dismissed even when an exception skipped the post.
			myProgressDialog.dismiss();
       		}
       	}.start();
	}
	
	public void submitScore() {
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		try { 
			// The check value is the MD5 of the same values joined without separators, in reverse
			// order to the payload. Example: speed level 2, level 3 and score 1500 give a hash
			// input starting with "231500", followed by the date and the username.
			String checkString = submitSpeedLevel+""+submitLevel+""+submitScore+""+submitDateTime+""+submitUsername;
			String checkmd5String = md5(checkString);
			// The payload is comma-joined, so each field's own commas would shift the fields the
			// server sees.
			String c = submitUsername+","+submitDateTime+","+submitScore+","+submitLevel+","+submitSpeedLevel+","+checkmd5String;
			// Construct data
			String data = URLEncoder.encode("nm", "UTF-8") + "=" + URLEncoder.encode(c, "UTF-8");
			// Send data
			String urlAddress = "http://www.scores-server.example/tripeaks/androidsubmitscore.php";
			URL url = new URL(urlAddress);
			URLConnection conn = url.openConnection();
			// With output enabled the connection sends the form body as a POST.
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			// Get the response
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			// Each line overwrites check_user_position, so only the last line of the reply is
			// kept; reading any line marks the score as submitted.
			while ((line = rd.readLine()) != null) {
				check_user_position=line;
				submitDialogBoolean=true;
			} 
		}
		catch (Exception e) {
			// showUpdatesubmitScore then shows the server-not-available alert
			urlNotAvailable = true;
		}
		finally {
			try {
				if (rd != null) rd.close();
				if (wr != null) wr.close();
			} catch (IOException e) {
			}
		}
	}
	
	public void submitScoreCheck() {
		// Expects "code,rank". Codes 1–5 select fixed messages, and any other code is treated as
		// success and shows the rank. Example: "0,17" shows position 17. A reply without two
		// numeric fields throws and is swallowed, so no dialog appears.
		try {
			// check user ranking	
			String[] data = TextUtils.split(check_user_position, ",");
			int check_int = Integer.parseInt(data[0]);
			int rankingInt = Integer.parseInt(data[1]);
			if (check_int == 1) {
				customAlertDialog (""+getText(R.string.entryAlreadyExists), getText(R.string.username)+": "+submitUsername+"\n"+getText(R.string.score)+": "+submitScore+"\n"+getText(R.string.level)+": "+submitLevel);
			}
			else if (check_int == 2) {
				customAlertDialog (""+getText(R.string.globalHighscore), ""+getText(R.string.youAreNotInTheTop)+" "+rankingInt);
				}
			else if (check_int == 3) {
				customAlertDialog (""+getText(R.string.error), ""+getText(R.string.errorText));
			}
			else if (check_int == 4) {
				customAlertDialog (""+getText(R.string.error), ""+getText(R.string.maintenanceWork));
			}
			else if (check_int == 5) {
				customAlertDialog (""+getText(R.string.error), ""+getText(R.string.update));
			}
			else {
				customAlertDialog (""+getText(R.string.globalHighscore), getText(R.string.position)+": "+rankingInt+" "+getText(R.string.thisweek)+"\n"+getText(R.string.username)+": "+submitUsername+"\n"+getText(R.string.score)+": "+submitScore+"\n"+getText(R.string.level)+": "+submitLevel);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the top highscorePositions rows by score, with ties going to the lower _id, i.e. the
	 * earlier insert. Example: scores 900 (id 4), 900 (id 2) and 700 are ranked id 2, id 4, then
	 * the 700 row. There is no catch, so query errors reach the caller, while the database is
	 * still closed in finally.
	 */
	public void openDB() {
		SQLiteDatabase myDB = null;
		try {
			int a = 0;
			myDB = this.openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);
			Cursor c = myDB.rawQuery("SELECT _id, timestamp, username, level, score FROM " + MY_DB_TABLE + " ORDER BY score DESC, _id ASC LIMIT "+highscorePositions, null);
			// Goes through the override below, which hands the cursor to the activity only before
			// Honeycomb; the cursor is also closed explicitly further down.
			startManagingCursor(c);
			while (c.moveToNext()) {
				String timestamp = c.getString(c.getColumnIndex("timestamp"));
				String username = c.getString(c.getColumnIndex("username"));
				int level = c.getInt(c.getColumnIndex("level"));
				int score = c.getInt(c.getColumnIndex("score"));
				// Labels are built from the row index, giving "1.", "2." and so on.
				lv_arr1[a]=""+(a+1)+".";
				lv_arr2[a]=username;
				lv_arr3[a]=timestamp;
				lv_arr4[a]=""+level;
				lv_arr5[a]=""+score;
				a=a+1;
			}
			// open highscore list
			listItems.clear();
			for (int i = 0; i < a; i++) {
				Object object= new Object();
				listItems.add(object);
			}
			ListView list = (ListView) findViewById(R.id.lvwData);
			adapter = new ListItemsAdapter(listItems);
			list.setAdapter(adapter);
			c.close();
		} finally {
			if (myDB != null) myDB.close();
		}
	} 
	
	public void highscoreItems() {
		SQLiteDatabase myDB = null;
		try {
			myDB = this.openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);
			// Only the count is used, so the ordering has no effect on the result.
			Cursor c = myDB.rawQuery("SELECT _id FROM " + MY_DB_TABLE + " ORDER BY _id DESC", null);
			highscoreItems = c.getCount();
			c.close();
		} finally {
			if (myDB != null) myDB.close();
		}
	}
	
	public void createDBAndDBTabled() {
		SQLiteDatabase myDB = null;
		try {
			myDB = this.openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);
			// IF NOT EXISTS makes repeat calls harmless; the autoincrement _id keeps insertion
			// order, which openDB uses to break ties.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_DB_TABLE
					 + " (_id integer primary key autoincrement, "
					 + "timestamp varchar(20), "
					 + "username varchar(20), "
					 + "level int(10), "
					 + "score int(10)" + ");");
		} finally {
			if (myDB != null) myDB.close();
		}
	}
	
	public void DrobDatabaseDialog() {
	    // Puts the screen back into local mode before asking.
	    globalHighscoreBoolean=false;
        btnLocalHighscore.setEnabled(false);
		btnGlobalHighscore.setEnabled(true);
		
		// Custom clear highscore dialog view
		LayoutInflater factory = LayoutInflater.from(this);
		final View drobDatabaseDialogView = factory.inflate(R.layout.customdialog, null);
		final View drobDatabaseDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);
		String title = ""+getText(R.string.clearHighscore);
		String note = getText(R.string.clearLocalHighscore)+"\n"+getText(R.string.areyousure);
		// show() does not wait for an answer, so a caller's next statements, such as openDB in
		// menu case 2, run before the user chooses.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setView(drobDatabaseDialogView);
		alertbox.setCustomTitle(drobDatabaseDialogTitleView);
		TextView txtDrobDatabaseDialogTitle = (TextView) drobDatabaseDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
		TextView txtDrobDatabaseDialogInfo = (TextView) drobDatabaseDialogView.findViewById(R.id.txtCustomDialogInfo);
		txtDrobDatabaseDialogTitle.setText(title);
		txtDrobDatabaseDialogInfo.setText(note);
		// on button yes
		alertbox.setPositiveButton(getText(R.string.Yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		    	// Yes drops the table; No just closes the dialog.
		    	dropDatabase();
		    }
		});
		// on button no
		alertbox.setNegativeButton(getText(R.string.No), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		    }
		});
		alertbox.show();
	}
	
	public void dropDatabase() {
		SQLiteDatabase myDB = null;
		try {
			myDB = this.openOrCreateDatabase(MY_DB_NAME, MODE_PRIVATE, null);
			// Removes every row along with the table; the finally block recreates an empty table
			// so later queries still find it, even if this step failed.
			myDB.execSQL("DROP TABLE IF EXISTS " + MY_DB_TABLE + ";");
			listItems.clear();
			ListView list = (ListView) findViewById(R.id.lvwData);
			adapter = new ListItemsAdapter(listItems);
			list.setAdapter(adapter);
			// set buttons
			globalHighscoreBoolean=false;
	        btnLocalHighscore.setEnabled(false);
			btnGlobalHighscore.setEnabled(true);
			Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			btnGlobalHighscore.setTypeface(tf);
			tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			btnLocalHighscore.setTypeface(tf);
			btnLocalHighscore.setBackgroundResource(R.drawable.btn_local_pressed);
	        btnGlobalHighscore.setBackgroundResource(R.drawable.btn_local);
		} finally {
			// This connection is closed before createDBAndDBTabled opens its own.
			if (myDB != null) myDB.close();
			createDBAndDBTabled();
		}
	}
	
	/**
	 * The parameters shadow the fields of the same names and are captured by the thread.
	 */
	public void getDataProgressDialog(final int highscorelist, final int startPos, final int endPos) {
		// start progress dialog
		String info = ""+getText(R.string.thisProcessMight);
		myProgressDialog = ProgressDialog.show(this, getText(R.string.pleaseWait), info, true); 
		// getData Thread
		new Thread() {
       		public void run() {
       			try {
       				getData(highscorelist, startPos, endPos);
       				// Only a successful getData call reaches this post, while the dismiss below
       				// always runs.
       				mHandler.post(showUpdategetData);
       	       	} catch (Exception e) {
       			}
			myProgressDialog.dismiss();
       		}
       	}.start();
	}
	
	public void getData(int highscorelist, int startPos, int endPos) {
		result = "";
		// http post
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = null;
			// Only the six (list, endPos) pairs offered by openGlobalHighscoreView map to a
			// request; each is a POST with an empty form body.
			if(highscorelist == 1 && endPos == 10) {
				// top 10 week
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=1&nm1=0&nm2=10");
			}
			else if(highscorelist == 1 && endPos == 100) { 
				// top 100 week
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=1&nm1=0&nm2=100");
			}
			else if(highscorelist == 1 && endPos == 500) { 
				// top 500 week
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=1&nm1=0&nm2=500");
			}
			else if(highscorelist == 2 && endPos == 10) {
				// top 10 year
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=2&nm1=0&nm2=10");
			}
			else if(highscorelist == 2 && endPos == 100) {
				// top 100 year
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=2&nm1=0&nm2=100");
			}
			else if(highscorelist == 2 && endPos == 500) { 
				// top 500 year
				httppost = new HttpPost("http://www.scores-server.example/tripeaks/androidimportscore.php?list=2&nm1=0&nm2=500");
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		}catch(Exception e) {
		}
		//convert response to string
		try{
			// The body is decoded as ISO-8859-1 and rebuilt line by line with "\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			// Assigned only after a complete read, so a failure at any point leaves result as
			// reset at the top.
			result = sb.toString();
		} catch(Exception e) {
		}
	}

	public void getDataFinish() {
		try {
			int a=0;
			// a indexes the arrays from 0, while b is the displayed rank counted from startPos.
			// Example: with startPos 0, three objects become "1.", "2." and "3.".
			int b = startPos;
			
			// Each element must be an object with username, datetime, level and score keys.
			JSONArray jArray = new JSONArray(result);
			for(int i = 0; i < jArray.length(); i++) {
				json_data = jArray.getJSONObject(i);
				lv_arr1[a]=""+(b+1)+".";
				lv_arr2[a]=""+json_data.get("username");
				lv_arr3[a]=""+json_data.get("datetime");
				lv_arr4[a]=""+json_data.get("level");
				lv_arr5[a]=""+json_data.get("score");
				a=a+1;
				b=b+1;
			}
			listItems.clear();
			for (int i = 0; i < a; i++) {
			    Object object= new Object();				
				listItems.add(object);
			}
			
			ListView list = (ListView) findViewById(R.id.lvwData);
			adapter = new ListItemsAdapter(listItems);
			list.setAdapter(adapter);
			// set buttons
			globalHighscoreBoolean=true;
			btnLocalHighscore.setEnabled(true);
			Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			btnGlobalHighscore.setTypeface(tf);
			tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			btnLocalHighscore.setTypeface(tf);
			btnLocalHighscore.setBackgroundResource(R.drawable.btn_local);
	        btnGlobalHighscore.setBackgroundResource(R.drawable.btn_local_pressed);
		}
		catch(JSONException e) {
			AlertDialog(""+getText(R.string.error), ""+getText(R.string.serverNotAvailable));
		}
	}
	
	public void customAlertDialog(String title, String note) {
		 // Uses the same custom title and body layouts as the submit and clear dialogs.
		 LayoutInflater factory = LayoutInflater.from(this);
	     final View customAlertDialogView = factory.inflate(R.layout.customdialog, null);
	     final View customAlertDialogTitleView = factory.inflate(R.layout.customdialogtitle, null);
	     AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		 alertbox.setView(customAlertDialogView);
		 alertbox.setCustomTitle(customAlertDialogTitleView);
		 TextView txtCustomAlertDialogTitle = (TextView) customAlertDialogTitleView.findViewById(R.id.txtCustomDialogTitle);
		 TextView txtCustomAlertDialogInfo = (TextView) customAlertDialogView.findViewById(R.id.txtCustomDialogInfo);
		 txtCustomAlertDialogTitle.setText(title);
		 txtCustomAlertDialogInfo.setText(note);
		 // on button OK
		 alertbox.setPositiveButton("OK", null);
		 alertbox.show(); 
	}
	
	public static String md5(String input) {
		String md5 = null;
	    try {
			// getBytes uses the platform's default charset; if MD5 is not available, null is
			// returned.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(input.getBytes());
			BigInteger number = new BigInteger(1, messageDigest);
			// BigInteger.toString(16) drops leading zeros, so the result is padded back to 32 hex
			// digits. Example: a digest whose first byte is 0x0a yields 31 characters and gains
			// one "0".
			md5 = number.toString(16);
			while(md5.length() < 32)
				md5 = "0" + md5;
		} catch (NoSuchAlgorithmException e) {
		}
	    return md5;
	}
	
	/**
	 * Shares its name with the AlertDialog class: calls such as AlertDialog(title, note) come
	 * here, while AlertDialog.Builder still refers to the class.
	 */
	public void AlertDialog(String title, String note) {
		 AlertDialog.Builder ad = new AlertDialog.Builder(this);
		 ad.setTitle(title);
		 ad.setMessage(note);
		 ad.setPositiveButton("OK", null);
		 ad.show();
	 }
	
	 public void toast(String note) {
		 Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
	 }
	 
	 // create menu
	 public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0–3 match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, "Local Highscore").setIcon(R.drawable.ic_menu_highscore);
		menu.add(Menu.NONE, 1, 1, "Global Highscore").setIcon(R.drawable.ic_menu_highscore);
		menu.add(Menu.NONE, 2, 2, getText(R.string.clear)).setIcon(R.drawable.ic_menu_delete);
		menu.add(Menu.NONE, 3, 3, getText(R.string.close)).setIcon(R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// A reload happens only when the global list is showing, since the local list is
			// already current otherwise.
			if (globalHighscoreBoolean) {
				openDB();
				globalHighscoreBoolean=false;
		        btnLocalHighscore.setEnabled(false);
				btnGlobalHighscore.setEnabled(true);
			}
			break;
		case 1:
			// The chooser opens only when online, and global mode is marked as soon as it opens.
			checkInternetConnection();
			if (internet_connection) {
				openGlobalHighscoreView();
				globalHighscoreBoolean=true;
				btnLocalHighscore.setEnabled(true);
			}
			
			break;
		case 2:
			// The count is refreshed first, so the clear dialog is only offered when rows exist.
			highscoreItems();
			if (highscoreItems>0) {
				DrobDatabaseDialog();
				openDB();
			}
			else {
				AlertDialog("", ""+getText(R.string.noHighscore));
			}
			break;
		case 3:
			finish();
			break;
		case 4:
			test();
			break;	
	    }
	     return false;
	}
	
	@Override
	public void startManagingCursor(Cursor c) {
	    // Build.VERSION.SDK is a string and is parsed before comparing; from Honeycomb on the
	    // cursor is not handed to the activity.
	    if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB)
	        super.startManagingCursor(c);
	}
	
	public void test() {
		if (existsURL("http://www.scores-server.example/tripeaks/submitscore1.php")) {
			AlertDialog("Check:", "OK");
		}
		else {
			AlertDialog("Check:", "Error");
		}
	}

	/**
	 * Uses listItems only for its row count; the text of each row comes from the activity's
	 * arrays.
	 */
	private class ListItemsAdapter extends ArrayAdapter<Object> {
		public ListItemsAdapter(List<Object> items) {
			super(tripeakshighscore.this, android.R.layout.simple_list_item_1, items);
			
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the list_items layout for every call and fills its five text views from the
			// arrays at position.
			View view = getLayoutInflater().inflate(R.layout.list_items, null);
			ViewHolder holder = new ViewHolder();
			holder.text1 = (TextView) view.findViewById(R.id.text1);
		    holder.text2 = (TextView) view.findViewById(R.id.text2);
		    holder.text3 = (TextView) view.findViewById(R.id.text3);
		    holder.text4 = (TextView) view.findViewById(R.id.text4);
		    holder.text5 = (TextView) view.findViewById(R.id.text5);
			view.setTag(holder);
			holder.text1.setText(lv_arr1[position]);
			holder.text2.setText(lv_arr2[position]);
			holder.text3.setText(lv_arr3[position]);
			holder.text4.setText(lv_arr4[position]);
			holder.text5.setText(lv_arr5[position]);
			return view;
		}
		/**
		 * Holds the five text views of one row and is stored as the view's tag.
		 */
		private class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
		}
  }
}
