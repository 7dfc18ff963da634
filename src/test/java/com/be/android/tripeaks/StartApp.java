/*
 * Launches the app under Robolectric as a home screen would and prints the start dialog's icons,
 * texts and buttons to standard output, asserting nothing.
 */
package com.be.android.tripeaks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start example, not a test: Robolectric is the host that runs the app here. It
 * launches the activity that the manifest's launcher intent names and prints the start dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the manifest's launcher intent, so it follows whatever the
		// manifest declares.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(main, launch).setup();
		// Runs the work posted during setup, which is how the start dialog gets shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		// The start dialog is the latest one here; the change log appears only a second later.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Started " + launch.getComponent().getClassName());
		// The title row is shown by the icons it holds; a missing icon prints nothing.
		System.out.println("Start dialog, title: " + (dialog.findViewById(R.id.imgBtnHelp) != null ? "[help icon] " : "")
				+ (dialog.findViewById(R.id.imgBtnExit) != null ? "[exit icon]" : ""));
		System.out.println("  " + ((TextView) dialog.findViewById(R.id.txtStartDialogHighscore)).getText());
		System.out.println("  " + ((TextView) dialog.findViewById(R.id.txtStartDialogInfo)).getText());
		System.out.println("  buttons: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " | "
				+ dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + " | "
				+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
	}
}
