package com.evravel.hwd15tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import router.RouterStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private RouterStub router;
	private ActivityController<MainActivity> controller;

	/** Starts the router stand-in with stubs/router.properties and the given key, value pairs, then the app. */
	private MainActivity start(String... keyValues) throws Exception {
		Properties values = RouterStub.load("stubs/router.properties");
		for (int i = 0; i < keyValues.length; i += 2) {
			values.setProperty(keyValues[i], keyValues[i + 1]);
		}
		router = new RouterStub(values);
		AppHost.joinWifi();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@After
	public void stop() {
		controller.pause();
		router.stop();
	}

	private String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	private CompoundButton button(int id) {
		return (CompoundButton) controller.get().findViewById(id);
	}

	/** Download, upload and total of row i of the traffic table. */
	private String row(int i) {
		MainActivity activity = controller.get();
		String row = "";
		for (int j = 1; j <= 3; j++) {
			row += (j > 1 ? " " : "") + text(activity.getResources().getIdentifier("textView" + i + j, "id",
					activity.getPackageName()));
		}
		return row;
	}

	@Test
	public void mainScreenChecksTheModeAndLabelsTheClearDate() throws Exception {
		MainActivity activity = start("wimax_mode", "2", "limitenable", "1");
		assertFalse(button(R.id.radioButton).isChecked());
		assertTrue(button(R.id.radioButton3).isChecked());
		assertFalse(button(R.id.radioButton2).isEnabled());
		assertTrue(activity.findViewById(R.id.button).isEnabled());
		assertEquals("12/1~", text(R.id.radiobutton_traffic_full));
	}

	@Test
	public void statusLineRefreshesAForgottenTokenAndEmptiesWhenTheRouterIsGone() throws Exception {
		start("wimax_mode", "0");
		AppHost.tick();
		assertEquals("WiMAX2+  Signal:4/5 Battery:80%", text(R.id.txtView_currentState));

		router.forgetTokens();
		button(R.id.radiobutton_traffic_full).performClick();
		AppHost.tick();
		assertEquals("WiMAX2+  Signal:4/5 Battery:80%", text(R.id.txtView_currentState));

		router.stop();
		button(R.id.radiobutton_traffic_full).performClick();
		AppHost.tick();
		assertEquals("", text(R.id.txtView_currentState));
	}

	@Test
	public void statusLineShowsWimaxWithItsMegahertz() throws Exception {
		start("wimax_mode", "2");
		AppHost.tick();
		assertEquals("WiMAX(10MHz)  Signal:3/5 Battery:80%", text(R.id.txtView_currentState));
	}

	@Test
	public void monthTableSumsTheNetworksInTheUnitThatResumeReads() throws Exception {
		MainActivity activity = start();
		AppHost.tick();
		assertEquals("5,120MB 512MB 5,632MB", row(1));
		assertEquals("1,024MB 100MB 1,124MB", row(2));
		assertEquals("2MB 512KB 2MB", row(3));
		assertEquals("6,146MB 612MB 6,758MB", row(4));

		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(activity.getString(R.string.pref_key_unitGB), true).commit();
		controller.pause().resume();
		AppHost.tick();
		assertEquals("5.00GB 0.50GB 5.50GB", row(1));
		assertEquals("6.00GB 0.60GB 6.60GB", row(4));
	}

	@Test
	public void modeChangePostsTheModeAndFinishes() throws Exception {
		MainActivity activity = start("wimax_mode", "0", "limitenable", "0");
		button(R.id.radioButton2).performClick();
		activity.findViewById(R.id.button).performClick();
		AppHost.tick();
		assertEquals("1", router.values.getProperty("wimax_mode"));
		assertEquals("Switched to High Speed Plus Area.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void modeOneIsNotSentOnceTheLimitIsOn() throws Exception {
		MainActivity activity = start("wimax_mode", "0", "limitenable", "0");
		button(R.id.radioButton2).performClick();
		router.values.setProperty("limitenable", "1");
		activity.findViewById(R.id.button).performClick();
		AppHost.tick();
		assertEquals("0", router.values.getProperty("wimax_mode"));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(activity.isFinishing());
	}
}
