/*
 * Runs MainActivity with no active network to check the Wi-Fi alert and the settings menu, then
 * builds SettingsActivity from the intent the menu started. Neither test starts a RouterStub, and
 * startWithoutWifi clears the network before setup so that the alert appears while the activity
 * starts. The settings test checks the preference order and the about dialog reached from the
 * list.
 */
package com.evravel.hwd15tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAlertTest {

	private ActivityController<MainActivity> startWithoutWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This must happen before setup, which runs onCreate and onResume, where the alert is
		// expected to appear.
		shadowOf(cm).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void withoutWifiTheAlertFinishesTheActivityOnOk() {
		ActivityController<MainActivity> controller = startWithoutWifi();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.alert_wifi),
				shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click listener is called through a message on the main looper, so idling is
		// needed before the activity shows as finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause();
	}

	@Test
	public void menuOpensSettingsWhoseAboutDialogHasOnlyOk() {
		ActivityController<MainActivity> main = startWithoutWifi();
		// clickMenuItem returns true when the activity handles the item, and the resulting intent
		// is only recorded by the shadow, not launched.
		assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_settings));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause();

		// The intent from the menu is used to build SettingsActivity explicitly, which loads
		// pref_general.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		// pref_general is expected to hold four preferences, with unitGB first and
		// checkDateTraffic second.
		assertEquals(4, screen.getPreferenceCount());
		assertEquals(settings.getString(R.string.pref_key_unitGB), screen.getPreference(0).getKey());
		assertEquals(settings.getString(R.string.pref_key_checkDateTraffic), screen.getPreference(1).getKey());

		// Clicking list position 2 is expected to open the about dialog, which shows OK and hides
		// the negative button.
		settings.getListView().performItemClick(null, 2, 2);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.pref_about_msg), shadowOf(about).getMessage().toString());
		assertEquals(View.VISIBLE, about.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, about.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}
}
