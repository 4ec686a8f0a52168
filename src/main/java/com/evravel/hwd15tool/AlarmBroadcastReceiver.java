/*
 * Keeps two daily one-shot alarms going, one at 23:59:30 and one at 0:00:00, and on each firing
 * records the router's monthly traffic counters for the day that is ending. onReceive first
 * re-arms the alarm that fired, then, on Wi-Fi only, opens a session with Hwd15 and passes the
 * counters to SaveTrafficData. Each weekday has its own SharedPreferences file, so a file holds
 * only the latest record for that weekday.
 */
package com.evravel.hwd15tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AlarmBroadcastReceiver extends BroadcastReceiver
{
	Hwd15				hwd15;
	/**
	 * Saved by onReceive so SaveTrafficData can open preferences without a Context parameter.
	 */
	private Context			alarmReceiverContext;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		alarmReceiverContext = context;
		// Taken before any network call, so the saved day and CheckTime reflect when the alarm
		// fired, not when the router answered.
		Calendar checkTime = Calendar.getInstance();
		int timeTag = 0;

		String timeFlag = intent.getStringExtra("TIME_FLAG");
		// The alarm is re-armed before the Wi-Fi check, so the daily chain continues even when
		// nothing is fetched.
		if( timeFlag.equals("2359") ){
			// 23:59に起動するアラームは次の日の23:59に登録
			AlarmBroadcastReceiver.setAlarmBroadCastReceiver(alarmReceiverContext, 2359, true );
			timeTag = 2359;
		}
		else if( timeFlag.equalsIgnoreCase("2400") ){
			// 0:00に起動するアラームは次の日の0:00に登録
			AlarmBroadcastReceiver.setAlarmBroadCastReceiver(alarmReceiverContext, 2400, false );
			timeTag = 2400;
		}
		else{
			// ありえないか＞＜
			return;
		}

		//WiFi接続時のみ
		if( !Boltz.enabledWiFi(context) ){
			return;
		}

		if( Boltz.enabledWiFi(context) ){
			hwd15 = new Hwd15();
			// getTraffic needs the CSRF token that updateSession reads from the login page; if it
			// fails, nothing is saved.
			if( hwd15.updateSession() ){
				long[] wimax2 = {0, 0}, wimax = {0, 0}, lte = {0, 0};
				if( hwd15.getTraffic(wimax2, lte, wimax) ){
					// Dataを保存
					SaveTrafficData(checkTime, timeTag, wimax2, lte, wimax);
				}
			}
		}

	}

	private void SaveTrafficDataSub(SharedPreferences data, String DateStr, String TimeStr, long[] wimax2, long[] lte, long[] wimax)
	{
		SharedPreferences.Editor editor = data.edit();
		editor.putString("Date", DateStr );
		editor.putString("CheckTime", TimeStr );
		editor.putLong("Wimax2pDownload", wimax2[0] );
		editor.putLong("Wimax2pUpload", wimax2[1] );
		editor.putLong("LteDownload", lte[0] );
		editor.putLong("LteUpload", lte[1] );
		editor.putLong("WimaxDownload", wimax[0] );
		editor.putLong("WimaxUpload", wimax[1] );
		editor.apply();
	}

	private void SaveTrafficData(Calendar checkTime, int timeTag, long[] wimax2, long[] lte, long[] wimax)
	{
		// The clone keeps the real firing time for CheckTime, while checkTime may be moved back a
		// day. Example: the 0:00 alarm on a Sunday moves checkTime to Saturday, so the record goes
		// to file 7 with Saturday's Date and a Sunday 00:00 CheckTime.
		Calendar currentTime = (Calendar)checkTime.clone();
		if( timeTag == 2400 ){
			checkTime.add(Calendar.DATE, -1);
		}
		String Youbi = String.valueOf(checkTime.get(Calendar.DAY_OF_WEEK));
		SharedPreferences data = alarmReceiverContext.getSharedPreferences( Youbi, Context.MODE_PRIVATE );

		String currentDateStr = Boltz.calendarFormat(checkTime, "yyyy-MM-dd");
		String checkTimeStr = Boltz.calendarFormat(currentTime, "yyyy-MM-dd HH:mm:ss");

		if( timeTag == 2359 ){
			// データ保存
			SaveTrafficDataSub(data, currentDateStr, checkTimeStr, wimax2, lte, wimax);
		}
		else if( timeTag == 2400 ){
			// A different Date means the 23:59 run stored nothing for this day, for instance
			// because it was off Wi-Fi, so the midnight counters are saved as they are; otherwise
			// they replace the earlier record only if none of the six counters went down.
			if( !currentDateStr.equals(data.getString("Date", "")) ){
				// 存在しない時間データなので、保存
				SaveTrafficDataSub(data, currentDateStr, checkTimeStr, wimax2, lte, wimax);
			}
			else{
				// すでにデータが存在する場合は、値がすべて以前以上のときのみ保存
				if( data.getLong("Wimax2pDownload", 0) <= wimax2[0]
						&& data.getLong("Wimax2pUpload", 0) <= wimax2[1]
						&& data.getLong("LteDownload", 0) <= lte[0]
						&& data.getLong("LteUpload", 0) <= lte[1]
						&& data.getLong("WimaxDownload", 0) <= wimax[0]
						&& data.getLong("WimaxUpload", 0) <= wimax[1] ) {
					// 23:59設定時のデータより0:00のデータの方が大きい場合は、0:00のほうが正しい
					// 保存
					SaveTrafficDataSub(data, currentDateStr, checkTimeStr, wimax2, lte, wimax);
				}
			}
		}
	}

	/**
	 * Matching uses the requestCode and the target class but not extras, so passing 2359 or 2400
	 * cancels that alarm even though this Intent carries no TIME_FLAG.
	 */
	public static void clearAlarmBroadCastReceiver(Context alarmContext, int intCode)
	{
		// AlarmBroadcastReceiver を呼び出すような Intent を作成
		Intent intent = new Intent(alarmContext, AlarmBroadcastReceiver.class);
		// PendingIntent を作成
		// getBroadcast の第二引数 requestCode が 各 Intent を区別するための ID
		PendingIntent sender = PendingIntent.getBroadcast(alarmContext, intCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// AlarmManager から解除
		AlarmManager am = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}


	/**
	 * Example for a call on day D: 2359 without toTomorrow targets D at 23:59:30 and with it D+1;
	 * 2400 without toTomorrow targets D+1 at 0:00:00 and with it D+2. Any other code schedules
	 * nothing.
	 */
	public static void setAlarmBroadCastReceiver(Context context, int intCode, boolean toTomorrow )
	{
		String timeFlag = "";
		Calendar intentTime = Calendar.getInstance();
		if( intCode == 2359 ){
			timeFlag = "2359";
			if( toTomorrow ){
				intentTime.add(Calendar.DATE, 1);
				intentTime.set(intentTime.get(Calendar.YEAR), intentTime.get(Calendar.MONTH), intentTime.get(Calendar.DAY_OF_MONTH), 23, 59, 30);
			}
			else{
				intentTime.set(intentTime.get(Calendar.YEAR), intentTime.get(Calendar.MONTH), intentTime.get(Calendar.DAY_OF_MONTH), 23, 59, 30);
			}
		}
		else if( intCode == 2400 ){
			timeFlag = "2400";
			if( toTomorrow ){
				intentTime.add(Calendar.DATE, 2);
				intentTime.set(intentTime.get(Calendar.YEAR), intentTime.get(Calendar.MONTH), intentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			}
			else{
				intentTime.add(Calendar.DATE, 1);
				intentTime.set(intentTime.get(Calendar.YEAR), intentTime.get(Calendar.MONTH), intentTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			}
		}
		else{
			// 23:59 または 0:00以外が渡された場合は何もしない
			return;
		}


		// AlarmBroadcastReceiver を呼び出すような Intent を作成
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		// 起動する際の元時間を付加
		intent.putExtra("TIME_FLAG", timeFlag);
		// PendingIntent を作成
		// getBroadcast の第二引数 requestCode が 各 Intent を区別するための ID
		PendingIntent sender = PendingIntent.getBroadcast(context, intCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// AlarmManager から登録
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The RTC_WAKEUP alarm is one-shot and wakes the device; reusing the same requestCode
		// replaces any alarm still pending for that code.
		am.set(AlarmManager.RTC_WAKEUP, intentTime.getTimeInMillis(), sender);
	}
}
