/*
 * Shows the router's current radio mode, signal and battery, and lets the user switch mode; it
 * also shows traffic totals per channel. onCreate builds the views and wires listeners only when
 * Wi-Fi is on, then onResume starts a five-second timer that refreshes the status and traffic on
 * the UI thread, and onPause stops it. Daily traffic comes from comparing cumulative counter
 * snapshots kept in seven SharedPreferences files, one per day of week and tagged with their date.
 * A mode change runs on a background thread, then shows a toast and closes the activity.
 */
package com.evravel.hwd15tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	ProgressDialog progressDialog = null;
	
	/**
	 * Device client for the status, traffic counters and mode calls; created in onCreate before
	 * any listener or the timer can use it.
	 */
	Hwd15 hwd15;
	
	/**
	 * When true, kbyte always prints gigabytes; reloaded from the default preferences in every
	 * onResume.
	 */
	boolean unitGB;
	TextView trafficTitle;
	CheckBox checkToday, checkDays1, checkDays2, checkDays3;
	TextView editState;
	/**
	 * Traffic table cells as [row][column]: rows 1 to 3 are the three channels, row 4 is their
	 * sum, and columns 1 to 3 are download, upload and total.
	 */
	TextView[][] viewTraffic;
	RadioButton radioTrafficFull, radioTrafficDays;
	/**
	 * Lets the first timer tick select the per-day view with today checked, if today is available;
	 * cleared after that tick.
	 */
	private boolean isStart = true;
	RadioButton RadioButton1;
	RadioButton RadioButton2;
	RadioButton RadioButton3;
	Button Button1;
	/**
	 * Counts taps on the traffic title; the sixth tap opens the raw per-day dump and resets it.
	 */
	private int DebugCounter = 0;

	/**
	 * Replaced on each startWatchTimer, because a cancelled Timer cannot be scheduled again; every
	 * stop must be paired with a new start.
	 */
	Timer watchTimer;
	private Handler handler;
	Context thisActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		thisActivity = this;

	    initComponents();
		Button1.setEnabled(false);
		
		// Listeners and the timer task all assume hwd15 exists, so it is created before the Wi-Fi
		// branch.
		hwd15 = new Hwd15();
		
		// Without Wi-Fi the device can't be reached, so no listener is set and an alert closes the
		// activity instead.
		if (Boltz.enabledWiFi(this)) {
			hwd15.updateSession();
			update_CurrentMode();
			Calendar clearCal = hwd15.getClearDate();
			// The full-total radio is labelled with the counter clear date, e.g. "4/1~", because
			// its figures are the device's running totals since then.
			if (clearCal != null) radioTrafficFull.setText(Boltz.calendarFormat(clearCal, "M/d")+"~");

			radioTrafficFull.setChecked(true);

			Button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					// The button and timer are stopped first so no status poll runs against the
					// device while its mode is changing.
					Button1.setEnabled(false);
					stopWatchTimer();
					progressDialog.show();
				    Button1.setText(getString(R.string.button_modechanging));
				    // Created here on the UI thread, so the post below runs its toast and dismiss
				    // on the main looper.
				    handler = new Handler();
					Thread thread = new Thread(){
						public void run(){
							int newMode = -1;
							String msgStr = "";
							if (RadioButton1.isChecked()) {
								newMode = 0;
								msgStr = getString(R.string.mode_highspeed);
							}
							else if (RadioButton2.isChecked() && !hwd15.getLimitEnabled()) {
								newMode = 1;
								msgStr = getString(R.string.mode_highspeedplus);
							}
							else if (RadioButton3.isChecked()) {
								newMode = 2;
								msgStr = getString(R.string.mode_nolimit);
							}
							
							// If no radio qualifies, newMode stays -1: no request and no toast,
							// but the activity still closes.
							if (newMode >= 0) {
								if (hwd15.setWimaxMode(newMode)) {
									msgStr = getString(R.string.modechange_done).replace("%mode%", msgStr);
									// After a successful change the thread waits, 5 s for mode 2
									// and 3 s otherwise, before the activity closes.
									if (newMode == 2) Boltz.sleep(5000);
									else Boltz.sleep(3000);
								}
								else {
									msgStr = getString(R.string.modechange_faild).replace("%mode%", msgStr);
								}
							}
							final int postedMode = newMode;
							final String postedMsg = msgStr;
							handler.post(new Runnable(){
								public void run(){
									if (postedMode >= 0) Toast.makeText(MainActivity.this, postedMsg, Toast.LENGTH_LONG).show();
									progressDialog.dismiss();
							   	 	closeActivity();
								}
							});
						}
					};
					thread.start();
				}
			});
	
			// Switching to per-day view with no day ticked would show all zeros, so today is
			// ticked when it is enabled.
			radioTrafficDays.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					if (checkToday.isEnabled() && !(checkToday.isChecked() || checkDays1.isChecked() || checkDays2.isChecked() || checkDays3.isChecked()))
						checkToday.setChecked(true);
					// Stopping and restarting with zero delay redraws the table at once for the
					// new selection; the other selection listeners do the same.
					stopWatchTimer();
					startWatchTimer();
				}
				
			});
	
			trafficTitle.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					DebugCounter++;
					if (DebugCounter > 5)
					{
						String s="";
						// Day-of-week values 1 to 7 are the names of the per-day preference files;
						// -1 in the dump means a missing key.
						for (int i=1;i<=7;i++) {
							String Youbi = String.valueOf(i);
							s += "["+Youbi+"] ";
							SharedPreferences data = getSharedPreferences(Youbi, MODE_PRIVATE);
							s += "/Date: " + data.getString("Date","");
							s += "/Check: " + data.getString("CheckTime","") + "\n";
							s += "Wimax2p: " + String.valueOf(data.getLong("Wimax2pDownload",-1))
									+ "/" + String.valueOf(data.getLong("Wimax2pUpload",-1)) + "\n";
							s += "Lte: " + String.valueOf(data.getLong("LteDownload",-1))
									+ "/" + String.valueOf(data.getLong("LteUpload",-1)) + "\n";
							s += "Wimax: " + String.valueOf(data.getLong("WimaxDownload",-1))
									+ "/" + String.valueOf(data.getLong("WimaxUpload",-1)) + "\n";
						}
						AlertDialog.Builder dialog = Boltz.AlertDialog(thisActivity, "traffic data", s);
						dialog.show();
						DebugCounter = 0;
					}
				}
			});
	
			radioTrafficFull.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					stopWatchTimer();
					startWatchTimer();
				}
			});
	
			checkToday.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					stopWatchTimer();
					startWatchTimer();
				}
			});
	
			checkDays1.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					stopWatchTimer();
					startWatchTimer();
				}
			});
	
			checkDays2.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					stopWatchTimer();
					startWatchTimer();
				}
			});
	
			checkDays3.setOnClickListener(new View.OnClickListener(){
	
				public void onClick(View v) {
					stopWatchTimer();
					startWatchTimer();
				}
			});
		}
		else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle( getString(R.string.app_title) );
			alertDialog.setMessage( getString(R.string.alert_wifi) );
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertDialog.show();
		}
	}
	
	private void closeActivity() {
    	finish();
	}

	/**
	 * Fills each two-slot array (download, upload) with the stored snapshot for dateLast's
	 * day-of-week file, but only if that file's Date equals dateLast. A file left from an earlier
	 * week fails that test, so every slot becomes -1. Returns false if any slot is -1, so one
	 * missing key also makes the result false.
	 */
	private boolean getTrafficData(Calendar dateLast, long[] trafficWimax2, long[] trafficLte, long[] trafficWimax) {
		boolean ret = true;
		String Youbi = String.valueOf(dateLast.get(Calendar.DAY_OF_WEEK));
		String currentDateStr = Boltz.calendarFormat(dateLast, "yyyy-MM-dd");
		SharedPreferences data = getSharedPreferences(Youbi, MODE_PRIVATE);
		if ( (currentDateStr).equals(data.getString("Date","")) ) {
			trafficWimax2[0] = data.getLong("Wimax2pDownload", -1);
			trafficWimax2[1] = data.getLong("Wimax2pUpload", -1);
			trafficLte[0] = data.getLong("LteDownload", -1);
			trafficLte[1] = data.getLong("LteUpload", -1);
			trafficWimax[0] = data.getLong("WimaxDownload", -1);
			trafficWimax[1] = data.getLong("WimaxUpload", -1);
			if (
					(trafficWimax2[0] == -1 || trafficWimax2[1] == -1) ||
					(trafficLte[0] == -1 || trafficLte[1] == -1) ||
					(trafficWimax[0] == -1 || trafficWimax[1] == -1)
					) ret = false;
		}
		else {
			trafficWimax2[0] = -1;
			trafficWimax2[1] = -1;
			trafficLte[0] = -1;
			trafficLte[1] = -1;
			trafficWimax[0] = -1;
			trafficWimax[1] = -1;
			ret = false;
		}
		return ret;
	}

	/**
	 * Same date test as getTrafficData, without reading the counters.
	 */
	private boolean getTrafficDataEnabled(Calendar dateLast) {
		String Youbi = String.valueOf(dateLast.get(Calendar.DAY_OF_WEEK));
		String currentDateStr = Boltz.calendarFormat(dateLast, "yyyy-MM-dd");
		SharedPreferences data = getSharedPreferences(Youbi, MODE_PRIVATE);
		if (currentDateStr.equals(data.getString("Date",""))) {
			return true;
		}
		else {
			return false;
		}
	}


	@Override
	protected void onPause() {
		// The dialog is dismissed so no window is left showing after the pause; the timer stops so
		// the device is not polled while in the background.
		progressDialog.dismiss();
		stopWatchTimer();

	    super.onPause();
	}
	protected void onResume() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thisActivity);
		unitGB = prefs.getBoolean(getString(R.string.pref_key_unitGB), false);

		// With the daily check on (default true), alarms keyed 2359 and 2400 are registered;
		// otherwise both are cleared, so toggling the setting takes effect on return from
		// settings.
		if (prefs.getBoolean(getString(R.string.pref_key_checkDateTraffic), true)) {
			AlarmBroadcastReceiver.setAlarmBroadCastReceiver(this, 2359, false);
			AlarmBroadcastReceiver.setAlarmBroadCastReceiver(this, 2400, false);
		}
		else {
			AlarmBroadcastReceiver.clearAlarmBroadCastReceiver(this, 2359);
			AlarmBroadcastReceiver.clearAlarmBroadCastReceiver(this, 2400);
		}

		// Each resume starts a new Timer, which pairs with the cancel in onPause.
		startWatchTimer();
		
	    super.onResume();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = false;
    	if (item.getItemId() == R.id.action_settings) {
    		Intent intent = new Intent(this, SettingsActivity.class);
    		startActivity(intent);
    		ret = true;
        } else {
    		ret = super.onOptionsItemSelected(item);
        }
    	
    	return ret;
    }
    

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }



/*
 * private methods
 */
	private void update_CurrentMode() {
		// Exactly one radio is checked for modes 0 to 2; for any other value none are, and the
		// change button stays disabled because mode is not non-negative.
		int mode = hwd15.getWimaxMode();
		
		RadioButton1.setChecked(mode == 0);
		RadioButton2.setChecked(mode == 1);
		RadioButton3.setChecked(mode == 2);

		RadioButton2.setEnabled(!hwd15.getLimitEnabled());
		Button1.setEnabled((mode >= 0));
	}


	private void initComponents() {
	    progressDialog = new ProgressDialog(this);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setTitle("HWD15Tool");
	    progressDialog.setCancelable(false);

	    trafficTitle = (TextView)findViewById(R.id.txtView_trafficTitle);
	    editState = (TextView)findViewById(R.id.txtView_currentState);

	    // Cell ids are built from row and column, e.g. row 2 column 3 looks up "textView23"; an id
	    // not in the layout resolves to 0 and findViewById returns null.
	    viewTraffic = new TextView[5][4];
	    for (int i=0; i < viewTraffic.length; i++) {
	    	for (int j=0; j < viewTraffic[i].length; j++) {
	    		String idName = "textView" + String.valueOf(i) + String.valueOf(j);
	    		int textview_id = getResources().getIdentifier(idName, "id", this.getPackageName());
	    		viewTraffic[i][j] = (TextView)findViewById(textview_id);
	    	}
	    }
	    
	    radioTrafficDays = (RadioButton)findViewById(R.id.radiobutton_traffic_days);
	    radioTrafficFull = (RadioButton)findViewById(R.id.radiobutton_traffic_full);
	    checkToday = (CheckBox)findViewById(R.id.checkBox_traffic0);
	    checkDays1 = (CheckBox)findViewById(R.id.checkBox_traffic1);
	    checkDays2 = (CheckBox)findViewById(R.id.checkBox_traffic2);
	    checkDays3 = (CheckBox)findViewById(R.id.checkBox_traffic3);

	    RadioButton1 = (RadioButton)findViewById(R.id.radioButton);
	    RadioButton2 = (RadioButton)findViewById(R.id.radioButton2);
	    RadioButton3 = (RadioButton)findViewById(R.id.radioButton3);
	    
	    Button1 = (Button)findViewById(R.id.button);
	}
	

	/**
	 * Renders a byte count: negative means unknown and prints "--"; useGB forces two decimals in
	 * GB, e.g. 1610612736 gives "1.50GB". Otherwise the unit is the largest of MB, KB or B that
	 * fits, rounded to a whole number, e.g. 5242880 gives "5MB" and 512 gives "512B".
	 */
	private String kbyte (long i, boolean useGB) {
		String s;
		if (i < 0) {
			s = "--";
		}
		else if (useGB) {
			DecimalFormat df1 = new DecimalFormat("#,##0.00");
			s = df1.format(i / 1073741824.0) + "GB";
		}
		else if (i >= 1048576) {
			DecimalFormat df1 = new DecimalFormat("#,##0");
			s = df1.format(i / 1048576.0) + "MB";
		}
		else if (i >= 1024) {
			DecimalFormat df1 = new DecimalFormat("#,##0");
			s = df1.format(i / 1024.0) + "KB";
		}
		else {
			s = NumberFormat.getNumberInstance().format(i)+"B";
		}
		
		return s;
	}

	private void showWaitDialog(boolean visible) {
		if (visible) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	private void stopWatchTimer() {
		watchTimer.cancel();
	}
	private void startWatchTimer() {
		// Delay 0 gives an immediate refresh, then one every 5000 ms; the work runs on the UI
		// thread because it touches views.
		watchTimer = new Timer();
		watchTimer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (Boltz.enabledWiFi(thisActivity)) {
							int[] arrayStatus = new int[5];
							if (hwd15.getStatus(arrayStatus)) {
								String s="";
								switch (arrayStatus[0])
								{ //[0]mode, [1]level, [2]level_max, [3]battery(%), [4]wimax_speed(MHz)
								case 0: s += "WiMAX2+"; break; //WiMAX2+
								case 1: s += "LTE"; break; //LTE
								case 2: //WiMAX
									s += "WiMAX";
									if (arrayStatus[4] > 0) s += "(" + String.valueOf(arrayStatus[4]) + "MHz)";
									break; 
								default: break;
								}
								s += "  " + getString(R.string.status_signal) + ":";
								// A negative level means no signal reading, shown as "--" instead
								// of "level/max".
								if (arrayStatus[1] >= 0) {
									s += String.valueOf(arrayStatus[1]) + "/" + String.valueOf(arrayStatus[2]);
								}
								else {
									s += "--";
								}
								s += " " + getString(R.string.status_battery) + ":";
								s += String.valueOf(arrayStatus[3]) + "%";
								editState.setText(s);
							}
							else {
								editState.setText("");
							}

							Calendar currentTime = Calendar.getInstance();
							// Index 0 is now and index i is i days earlier; clones keep the add
							// from shifting the shared instance.
							Calendar[] CalendarDays = new Calendar[5];
							CalendarDays[0] = currentTime;
							for ( int i = 1; i <= 4; i++ ) {
								CalendarDays[i] = (Calendar)currentTime.clone();
								CalendarDays[i].add(Calendar.DATE, -i);
							}

							// Indexed [day][channel][direction]; channels 0 to 2 follow the stored
							// keys (WiMAX2+, LTE, WiMAX) and direction 0 is download, 1 upload.
							// Day 0 stays all zeros unless the device is read below.
							long trafficDays[][][] = new long[5][3][2];
							for (int i = 1; i<=4; i++ ) {
								getTrafficData(CalendarDays[i], trafficDays[i][0], trafficDays[i][1], trafficDays[i][2]);
								switch (i) {
								case 1: checkDays1.setText(Boltz.calendarFormat(CalendarDays[i], "M/d"));break;
								case 2: checkDays2.setText(Boltz.calendarFormat(CalendarDays[i], "M/d"));break;
								case 3: checkDays3.setText(Boltz.calendarFormat(CalendarDays[i], "M/d"));break;
								default: break;
								}
							}
							// Live counters are fetched only when a view uses them: the full
							// totals, or per-day with today ticked.
							if (
									(radioTrafficDays.isChecked() && checkToday.isChecked()) ||
									(radioTrafficFull.isChecked())
									) {
								hwd15.getTraffic(trafficDays[0][0], trafficDays[0][1], trafficDays[0][2]);
							}

							// A day's traffic needs its own snapshot and the one before it, so day
							// k is enabled only when days k and k+1 both have a WiMAX2+ download.
							// For today, an unread day 0 holds 0, not -1, so then only yesterday's
							// snapshot decides.
							checkToday.setEnabled((trafficDays[1][0][0] != -1 && trafficDays[0][0][0] != -1));
							checkDays1.setEnabled((trafficDays[2][0][0] != -1 && trafficDays[1][0][0] != -1));
							checkDays2.setEnabled((trafficDays[3][0][0] != -1 && trafficDays[2][0][0] != -1));
							checkDays3.setEnabled((trafficDays[4][0][0] != -1 && trafficDays[3][0][0] != -1));
							radioTrafficDays.setEnabled((checkToday.isEnabled() || checkDays1.isEnabled() || checkDays2.isEnabled() || checkDays3.isEnabled()));

							if (checkToday.isEnabled() && isStart) {
								checkToday.setChecked(true);
								radioTrafficDays.setChecked(true);
							}
							isStart = false;

							// Indexed [channel][download, upload, total], summed over every
							// enabled and ticked day.
							long[][] viewData = new long[3][3];
							for (int ii = viewData.length - 1; ii >= 0; ii--)
								for (int j = viewData[ii].length - 1; j >= 0; j--)
									viewData[ii][j] = 0;

							// Full view shows the raw cumulative counters since the last clear.
							if (radioTrafficFull.isChecked()) {
									for (int ti = 0; ti < viewData.length; ti++) {
										viewData[ti][0] = trafficDays[0][ti][0];
										viewData[ti][1] = trafficDays[0][ti][1];
										viewData[ti][2] = viewData[ti][0] + viewData[ti][1];
									}
							}
							else if (radioTrafficDays.isEnabled() && radioTrafficDays.isChecked()) {
								long download, upload;
								if (checkToday.isEnabled() && checkToday.isChecked()) {
									for (int ti = 0; ti < viewData.length; ti++) {
										// Each day's amount is its end snapshot minus the one
										// before, e.g. counters of 5,000 today and 3,000 yesterday
										// give 2,000.
										download = getLongBitween(trafficDays[0][ti][0], trafficDays[1][ti][0]);
										upload = getLongBitween(trafficDays[0][ti][1], trafficDays[1][ti][1]);
										viewData[ti][0] += download;
										viewData[ti][1] += upload;
										viewData[ti][2] += (download+upload);
									}
								}
								if (checkDays1.isEnabled() && checkDays1.isChecked()) {
									for (int ti = 0; ti < viewData.length; ti++) {
										download = getLongBitween(trafficDays[1][ti][0], trafficDays[2][ti][0]);
										upload = getLongBitween(trafficDays[1][ti][1], trafficDays[2][ti][1]);
										viewData[ti][0] += download;
										viewData[ti][1] += upload;
										viewData[ti][2] += (download+upload);
									}
								}
								if (checkDays2.isEnabled() && checkDays2.isChecked()) {
									for (int ti = 0; ti < viewData.length; ti++) {
										download = getLongBitween(trafficDays[2][ti][0], trafficDays[3][ti][0]);
										upload = getLongBitween(trafficDays[2][ti][1], trafficDays[3][ti][1]);
										viewData[ti][0] += download;
										viewData[ti][1] += upload;
										viewData[ti][2] += (download+upload);
									}
								}
								if (checkDays3.isEnabled() && checkDays3.isChecked()) {
									for (int ti = 0; ti < viewData.length; ti++) {
										download = getLongBitween(trafficDays[3][ti][0], trafficDays[4][ti][0]);
										upload = getLongBitween(trafficDays[3][ti][1], trafficDays[4][ti][1]);
										viewData[ti][0] += download;
										viewData[ti][1] += upload;
										viewData[ti][2] += (download+upload);
									}
								}
							}
							// Channel i-1 goes to table row i, so rows 1 to 3 hold the three
							// channels in column order download, upload, total.
							for (int i = 3; i>0; i--) {
								viewTraffic[i][1].setText(kbyte(viewData[i-1][0], unitGB));
								viewTraffic[i][2].setText(kbyte(viewData[i-1][1], unitGB));
								viewTraffic[i][3].setText(kbyte(viewData[i-1][2], unitGB));
							}
							// Row 4 sums the channels per column; a -1 from a failed difference is
							// added into that sum too.
							for (int i = 3; i > 0; i--) {
								viewTraffic[4][i].setText(kbyte(viewData[0][i-1] + viewData[1][i-1] + viewData[2][i-1], unitGB));
							}
							
						}
					}
				});
			}
		}, 0, 5000);
	}
	
	
	/**
	 * Returns traffic minus checkTraffic, e.g. (5000, 3000) gives 2000. If either is negative,
	 * returns -1 for unknown. If the later counter is lower, as after a reset, e.g. (3000, 5000),
	 * it returns 3000 unchanged.
	 */
	private long getLongBitween(long traffic, long checkTraffic) {
		if (checkTraffic >= 0 && traffic >= 0) {
			// a counter lower than the earlier one is returned as is
			if (checkTraffic <= traffic)
				traffic = traffic - checkTraffic;
		} else {
			traffic = -1;
		}
		return traffic;
	}
	
	/**
	 * Writes four past days into the same per-day files read by getTrafficData, starting from the
	 * live counters and lowering them by fixed steps per day. For example, a live WiMAX2+ download
	 * of 500,000,000 is stored as 400,000,000 for yesterday and 300,000,000 for the day before.
	 * Nothing is written if the live read fails.
	 */
	private void SetTestData() {
		long[][] traffic = new long[3][2];
		
		if (hwd15.getTraffic(traffic[0], traffic[1], traffic[2])) {
			Calendar currentTime = Calendar.getInstance();
			for ( int i = 1; i <= 4; i++ ) {
				// Subtracting before the first write means yesterday already differs from now, so
				// today's difference is never zero.
				traffic[0][0] -= 100000000;
				traffic[0][1] -= 30000000;
				traffic[1][0] -= 0;
				traffic[1][1] -= 0;
				traffic[2][0] -= 1000000000;
				traffic[2][1] -= 30000000;

				currentTime.add(Calendar.DATE, -1);
				String Youbi = String.valueOf(currentTime.get(Calendar.DAY_OF_WEEK));
				SharedPreferences data = getSharedPreferences(Youbi, MODE_PRIVATE);
				String currentDateStr = Boltz.calendarFormat(currentTime, "yyyy-MM-dd");
				String checkTimeStr = Boltz.calendarFormat(currentTime, "yyyy-MM-dd")+" 23:30:00";

				SharedPreferences.Editor editor = data.edit();
				editor.putString("Date", currentDateStr);
				editor.putString("CheckTime", checkTimeStr);
				editor.putLong("Wimax2pDownload", traffic[0][0]);
				editor.putLong("Wimax2pUpload", traffic[0][1]);
				editor.putLong("LteDownload", traffic[1][0]);
				editor.putLong("LteUpload", traffic[1][1]);
				editor.putLong("WimaxDownload", traffic[2][0]);
				editor.putLong("WimaxUpload", traffic[2][1]);
				// apply writes to memory at once and to disk in the background, so a timer tick
				// that runs next reads the new values.
				editor.apply();
			}
		}
	}

}
