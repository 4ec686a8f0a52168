/*
 * Runs MainActivity under Robolectric against a RouterStub HTTP server and checks what the screen,
 * alarms, weekday SharedPreferences files, toasts and dialogs show. Each test calls start, which
 * loads stubs/router.properties, overrides chosen keys, starts the server and makes Wi-Fi active
 * before building the activity. The @After method pauses the activity and stops the server. Work
 * the activity posts from other threads is awaited with AppHost.tick. Alarms are read through
 * ShadowAlarmManager and set off with fire, which also idles the main looper so receivers have run
 * before the asserts.
 */
package com.evravel.hwd15tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import router.RouterStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by start and stopped after each test; tests change router.values directly, and the next
	 * API call answers with the new value.
	 */
	private RouterStub router;
	/**
	 * Reassigned by every open, so text, button, row and snapshots always read the activity built
	 * last, and stop pauses only that one.
	 */
	private ActivityController<MainActivity> controller;

	/** Starts the router stand-in with stubs/router.properties and the given key, value pairs, then the app. */
	private MainActivity start(String... keyValues) throws Exception {
		Properties values = RouterStub.load("stubs/router.properties");
		// keyValues alternates key and value, so the loop steps by two; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			values.setProperty(keyValues[i], keyValues[i + 1]);
		}
		// The server and Wi-Fi must be ready before open, because setup takes the activity through
		// create and resume at once, and the no-Wi-Fi test shows the activity checks the network
		// by then.
		router = new RouterStub(values);
		AppHost.joinWifi();
		return open();
	}

	private MainActivity open() {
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
		// Cells are named textView<i><j>, with j from 1 to 3 for download, upload and total, so
		// row(2) joins textView21, textView22 and textView23 with single spaces.
		for (int j = 1; j <= 3; j++) {
			row += (j > 1 ? " " : "") + text(activity.getResources().getIdentifier("textView" + i + j, "id",
					activity.getPackageName()));
		}
		return row;
	}

	/** The date of today plus offset days, as yyyy-MM-dd followed by time. */
	private static String day(int offset, String time) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + time;
	}

	/** The weekday file that the snapshots of today plus offset days go to. */
	private SharedPreferences snapshots(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a day seven days later
		// maps to the same file.
		return controller.get().getSharedPreferences(String.valueOf(day.get(Calendar.DAY_OF_WEEK)), Context.MODE_PRIVATE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(controller.get().getSystemService(AlarmManager.class));
	}

	private static String time(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Uses the default time zone, as day does, so these strings compare equal to the results
		// of day.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarm.getTriggerAtMs());
	}

	private List<String> alarmTimes() {
		List<String> times = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			times.add(time(alarm));
		}
		// The alarms are compared regardless of the order they were scheduled in; because the
		// yyyy-MM-dd HH:mm:ss text sorts in time order, the earliest alarm comes first.
		times.sort(null);
		return times;
	}

	/** Fires the alarm set for the given time, as AlarmManager does, and runs the receiver. */
	private void fire(String time) {
		// Every alarm matching the time fires, and a time that matches none does nothing.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (time(alarm).equals(time)) {
				alarms().fireAlarm(alarm);
			}
		}
		// The pending intent's broadcast is delivered through the main looper, so idling runs the
		// receiver and anything it posts before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenChecksTheModeAndLabelsTheClearDate() throws Exception {
		// With mode 2 and the limit on, the asserts expect radioButton3 to be checked and
		// radioButton2 to be disabled.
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
		// The status line is filled from a timer off the main thread, so tick waits for its post
		// before the text is read.
		AppHost.tick();
		assertEquals("WiMAX2+  Signal:4/5 Battery:80%", text(R.id.txtView_currentState));

		// Once the tokens are gone, RouterStub answers 125002 to the old token, so the unchanged
		// line after the next tick means the app fetched a new token from the login page.
		router.forgetTokens();
		button(R.id.radiobutton_traffic_full).performClick();
		AppHost.tick();
		assertEquals("WiMAX2+  Signal:4/5 Battery:80%", text(R.id.txtView_currentState));

		// With the server stopped, connections are refused, and the line is expected to go empty
		// instead of keeping the last reading.
		router.stop();
		button(R.id.radiobutton_traffic_full).performClick();
		AppHost.tick();
		assertEquals("", text(R.id.txtView_currentState));
	}

	@Test
	public void statusLineShowsWimaxWithItsMegahertz() throws Exception {
		start("wimax_mode", "2");
		AppHost.tick();
		// Mode 2 makes RouterStub report the WiMAX connection values, and the line is expected in
		// the WiMAX form with its bandwidth.
		assertEquals("WiMAX(10MHz)  Signal:3/5 Battery:80%", text(R.id.txtView_currentState));
	}

	@Test
	public void monthTableSumsTheNetworksInTheUnitThatResumeReads() throws Exception {
		MainActivity activity = start();
		AppHost.tick();
		// Rows 1 to 3 are WiMAX2+, LTE and WiMAX, and row 4 sums them: 5,120 + 1,024 + 2 = 6,146MB
		// download, while 512 + 100 + 0.5 = 612.5MB upload shows as 612MB.
		assertEquals("5,120MB 512MB 5,632MB", row(1));
		assertEquals("1,024MB 100MB 1,124MB", row(2));
		assertEquals("2MB 512KB 2MB", row(3));
		assertEquals("6,146MB 612MB 6,758MB", row(4));

		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(activity.getString(R.string.pref_key_unitGB), true).commit();
		// The unit preference is read on resume, so pausing and resuming switches units without a
		// new activity.
		controller.pause().resume();
		AppHost.tick();
		// GB divides by 1,024 and keeps two decimals: 512MB gives 0.50GB, and 6,758.5MB gives
		// 6.60GB.
		assertEquals("5.00GB 0.50GB 5.50GB", row(1));
		assertEquals("6.00GB 0.60GB 6.60GB", row(4));
	}

	@Test
	public void modeChangePostsTheModeAndFinishes() throws Exception {
		MainActivity activity = start("wimax_mode", "0", "limitenable", "0");
		// radioButton2 stands for mode 1, as the posted wimax_mode of 1 later shows.
		button(R.id.radioButton2).performClick();
		activity.findViewById(R.id.button).performClick();
		// The sleep gives a worker thread time to start, and the idle runs everything posted so
		// far; the progress dialog must still be open after that.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the switch and its wait keep off the main thread", ShadowProgressDialog.getLatestDialog().isShowing());
		// tick then waits for the worker's final post, which shows the toast and finishes the
		// activity.
		AppHost.tick();
		// RouterStub stores a posted mode through setMode, so values holds 1 after the switch.
		assertEquals("1", router.values.getProperty("wimax_mode"));
		assertEquals("Switched to High Speed Plus Area.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void modeOneIsNotSentOnceTheLimitIsOn() throws Exception {
		MainActivity activity = start("wimax_mode", "0", "limitenable", "0");
		button(R.id.radioButton2).performClick();
		// The limit is turned on after the choice but before the send, so the app is expected to
		// check net-wimax-limit again at send time. It should then leave mode 0, show no toast and
		// still finish.
		router.values.setProperty("limitenable", "1");
		activity.findViewById(R.id.button).performClick();
		AppHost.tick();
		assertEquals("0", router.values.getProperty("wimax_mode"));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeSetsBothAlarmsAndTheNightAlarmStoresTheCountersAndRearms() throws Exception {
		MainActivity activity = start();
		// Resume is expected to set two alarms: 23:59:30 today and midnight tomorrow.
		assertEquals(List.of(day(0, " 23:59:30"), day(1, " 00:00:00")), alarmTimes());

		fire(day(0, " 23:59:30"));
		// The fired night alarm is gone and the next one is set for 23:59:30 tomorrow, so midnight
		// now sorts first.
		assertEquals(List.of(day(1, " 00:00:00"), day(1, " 23:59:30")), alarmTimes());
		SharedPreferences today = snapshots(0);
		assertEquals(day(0, ""), today.getString("Date", ""));
		// Raw byte counters are stored: 5368709120 is 5,120MB and 104857600 is 100MB, matching
		// rows 1 and 2 of the month table.
		assertEquals(5368709120L, today.getLong("Wimax2pDownload", -1));
		assertEquals(104857600L, today.getLong("LteUpload", -1));
		assertEquals(2097152L, today.getLong("WimaxDownload", -1));

		// With checkDateTraffic off, resume is expected to cancel both alarms already set, so the
		// list ends empty.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(activity.getString(R.string.pref_key_checkDateTraffic), false).commit();
		List<String> lifecycle = new ArrayList<>();
		// A dynamic Proxy implements every ActivityLifecycleCallbacks method by recording its
		// name.
		activity.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> lifecycle.add(method.getName())));
		controller.pause();
		// Clearing after pause keeps only what resume produces, and the three names show that
		// resume completed with no other lifecycle step in between.
		lifecycle.clear();
		controller.resume();
		assertEquals(List.of(), alarmTimes());
		assertEquals(List.of("onActivityPreResumed", "onActivityResumed", "onActivityPostResumed"), lifecycle);
	}

	@Test
	public void midnightReadingGoesToTheDayBeforeOnlyWhenNoCounterWentDownAndOnlyOverWifi() throws Exception {
		start();
		SharedPreferences yesterday = snapshots(-1);
		// Yesterday's WimaxUpload is set one byte above the router's 524288 (512KB), so a reading
		// at midnight would show a counter going down.
		yesterday.edit().putString("Date", day(-1, "")).putString("CheckTime", "earlier")
				.putLong("WimaxUpload", 524289).commit();
		fire(day(1, " 00:00:00"));
		// CheckTime is untouched, so the reading was discarded because one counter went down.
		assertEquals("earlier", yesterday.getString("CheckTime", ""));

		// At exactly 524288 no counter went down, so the reading overwrites yesterday's file with
		// the current counters.
		yesterday.edit().putLong("WimaxUpload", 524288).commit();
		fire(day(1, " 00:00:00"));
		assertEquals(5368709120L, yesterday.getLong("Wimax2pDownload", -1));

		// An empty file also accepts the reading, which is stored under yesterday's date.
		yesterday.edit().clear().commit();
		fire(day(1, " 00:00:00"));
		assertEquals(day(-1, ""), yesterday.getString("Date", ""));

		yesterday.edit().clear().commit();
		// Without an active network, the reading is skipped and the file stays empty.
		shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		fire(day(1, " 00:00:00"));
		assertEquals("", yesterday.getString("Date", ""));
		// The clock never moves, so re-arming after each midnight firing lands on the same times
		// that resume set.
		assertEquals(List.of(day(0, " 23:59:30"), day(1, " 00:00:00")), alarmTimes());
	}

	@Test
	public void daysShowEachDaysDifferenceSummedWhereBothSnapshotsExist() throws Exception {
		// Only the WiMAX2+ download is nonzero, 3145728 bytes or 3MB, so each expected row shows
		// only that counter's difference.
		start("Wimax2CurrentMonthDownload", "3145728", "Wimax2CurrentMonthUpload", "0", "CurrentMonthDownload", "0",
				"CurrentMonthUpload", "0", "totaldlflx", "0", "totalulflx", "0");
		// The snapshot from two days ago holds 1048576 bytes (1MB) of WiMAX2+ download.
		snapshots(-2).edit().putString("Date", day(-2, "")).putLong("Wimax2pDownload", 1048576).putLong("Wimax2pUpload", 0)
				.putLong("LteDownload", 0).putLong("LteUpload", 0).putLong("WimaxDownload", 0).putLong("WimaxUpload", 0)
				.commit();
		// Firing midnight stores yesterday's snapshot at 3MB.
		fire(day(1, " 00:00:00"));
		controller.pause();

		// Raising the router to 6291456 bytes (6MB) makes today's difference 6MB − 3MB = 3MB in
		// the new activity.
		router.values.setProperty("Wimax2CurrentMonthDownload", "6291456");
		open();
		AppHost.tick();
		assertTrue(button(R.id.radiobutton_traffic_days).isChecked());
		assertTrue(button(R.id.checkBox_traffic0).isChecked());
		assertEquals("3MB 0B 3MB", row(1));
		// Yesterday can be chosen because snapshots exist for yesterday and the day before (3MB −
		// 1MB = 2MB). The day before cannot, because nothing is stored for three days ago.
		assertTrue(button(R.id.checkBox_traffic1).isEnabled());
		assertFalse(button(R.id.checkBox_traffic2).isEnabled());

		button(R.id.checkBox_traffic1).performClick();
		AppHost.tick();
		// Adding yesterday to today gives 3MB + 2MB = 5MB, and row 4 sums the networks, so it also
		// shows 5MB.
		assertEquals("5MB 0B 5MB", row(1));
		assertEquals("5MB 0B 5MB", row(4));
	}

	@Test
	public void sixthTapOnTheTitleListsTheStoredRecords() throws Exception {
		MainActivity activity = start();
		// Fires the night alarm so that today's file holds a record for the dialog to list.
		fire(day(0, " 23:59:30"));
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.txtView_trafficTitle).performClick();
		}
		// Five taps open nothing, so the dialog needs a sixth tap.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.findViewById(R.id.txtView_trafficTitle).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("traffic data", shadowOf(dialog).getTitle().toString());
		String records = shadowOf(dialog).getMessage().toString();
		// Each record shows the file's Date and then its CheckTime, which starts with today's date
		// and a space before the time of firing.
		assertTrue(records, records.contains("/Date: " + day(0, "") + "/Check: " + day(0, " ")));
		// Counters are listed per network as download/upload in bytes, one network per line.
		assertTrue(records, records.contains("Wimax2p: 5368709120/536870912\n"));
	}
}
