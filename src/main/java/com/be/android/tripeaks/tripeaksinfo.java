/*
 * Shows an information screen, locked to landscape, with a description text and a second text
 * ending in a newline, and paints its root layout from the "background" shared preference.
 * onCreate looks up infolayout before calling GetPreferences, because that method sets the
 * background on that view. The options menu holds one item, id 0, which closes the activity.
 */
package com.be.android.tripeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class tripeaksinfo extends Activity 
{
	View infolayout;
	int background;
	private TextView txtInfo1;
	private TextView txtInfo2;
	private TextView txtInfoLable;
	
	protected void onCreate(Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);	
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		txtInfoLable = (TextView)findViewById(R.id.txtInfoLable);
		txtInfo1 = (TextView)findViewById(R.id.txtInfo1);
		txtInfo2 = (TextView)findViewById(R.id.txtInfo2);
	    txtInfo1.setText(getText(R.string.infoDescription));
	    txtInfo2.setText(getText(R.string.infoFun) + "\n");
	    infolayout = findViewById(R.id.infolayout);
		
        // Must come after infolayout is assigned. If the view were still null, the resulting
        // exception would be caught and logged, and the default background would stay.
        GetPreferences();
        	
	}
	
	/**
	 * Builds and shows a one-button dialog. The OK button has a null listener, so pressing it only
	 * dismisses the dialog.
	 */
	public void AlertDialog(String title, String note)
	{
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setMessage(note);
		ad.setPositiveButton("OK", null);
		ad.show();
	}  
	  
    public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
    		
		// Item id 0 is the value matched by case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, getText(R.string.close)).setIcon(R.drawable.ic_menu_close_clear_cancel);
		
		return true;
	}
	
	private void GetPreferences()
	{
	    try
	    {
			//Get/Set Preferences
			background = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString("background", "9"));
			
			// The preference string parses to an int. An unset key gives "9", so background9 is
			// used. Values 1–11 pick a drawable and 12–15 a solid colour. Any other number leaves
			// the layout's own background. A non-numeric string throws NumberFormatException,
			// which the catch below logs.
			if(background == 1) 
				infolayout.setBackgroundResource(R.drawable.background1);
			else if(background == 2)
				infolayout.setBackgroundResource(R.drawable.background2);
			else if(background == 3)
				infolayout.setBackgroundResource(R.drawable.background3);
			else if(background == 4)
				infolayout.setBackgroundResource(R.drawable.background4);
			else if(background == 5)
				infolayout.setBackgroundResource(R.drawable.background5);
			else if(background == 6)
				infolayout.setBackgroundResource(R.drawable.background6);
			else if(background == 7)
				infolayout.setBackgroundResource(R.drawable.background7);
			else if(background == 8)
				infolayout.setBackgroundResource(R.drawable.background8);
			else if(background == 9)
				infolayout.setBackgroundResource(R.drawable.background9);
			else if(background == 10)
				infolayout.setBackgroundResource(R.drawable.background10);
			else if(background == 11)
				infolayout.setBackgroundResource(R.drawable.background11);
			//Color
			else if(background == 12)
				infolayout.setBackgroundColor(Color.BLACK);
			else if(background == 13)
				infolayout.setBackgroundColor(Color.rgb(62, 93, 147));
			else if(background == 14)
				infolayout.setBackgroundColor(Color.rgb(188,20,46));
			else if(background == 15)
				infolayout.setBackgroundColor(Color.rgb(30, 180, 25));
    	}
	    catch(Exception e) { Log.e("GetPreferences", "Error GetPreferences", e); }
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case 0:
			// Ends this activity and returns to whatever started it.
			finish();
			break;
		}
		
		
    	return false;
	}
	
    
}
