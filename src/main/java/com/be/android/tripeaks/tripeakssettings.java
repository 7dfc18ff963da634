/*
 * Shows the game's settings screen, built from the tripeakssettings preference resource and held
 * in landscape; the values chosen there are kept in the app's default shared preferences.
 */
package com.be.android.tripeaks;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class tripeakssettings extends PreferenceActivity 
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The keys and stored values are the ones read by GetPreferences in tripeaks,
		// tripeakshighscore and tripeaksinfo.
		addPreferencesFromResource(R.xml.tripeakssettings);
	}
}
