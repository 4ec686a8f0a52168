/*
 * Static helpers for date formatting, a sleep that ignores interruption, a Wi-Fi check and a
 * preset dialog builder.
 */
package com.evravel.hwd15tool;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Boltz
{
	/**
	 * Uses the default locale and time zone; each call builds its own formatter, so none is shared
	 * between threads.
	 */
	public static String calendarFormat(Calendar cal, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(cal.getTime());
	}

	public static void sleep(int sleepMSec) {
		try {
			Thread.sleep(sleepMSec);
		} catch (InterruptedException e) {
		}
	}


	private int StrToIntDef(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private long StrToLongDef(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * True only when an active network exists and is Wi-Fi; with no connection
	 * getActiveNetworkInfo returns null.
	 */
	public static boolean enabledWiFi(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		return ( info != null && info.getType() == ConnectivityManager.TYPE_WIFI ) ?	true : false;
	}

	/**
	 * Returns the builder without showing it, so callers can add buttons before calling show.
	 */
	public static AlertDialog.Builder AlertDialog(Context context, String title, String msg)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);

		return alertDialog;
	}


}
