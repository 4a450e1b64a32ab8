/*
 * After the device finishes booting, re-creates the repeating alarm that starts MyService, since
 * alarms set with AlarmManager are cleared by a reboot. onReceive stores the context and
 * readPreferences reads the on/off switch and the interval from the default preferences.
 * scheduleAlarm then sets the alarm only for a logged-in session and only if none is registered
 * yet.
 */
package com.beldedex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.beldedex.model.WhmcsSession;

public class RebootReciever extends BroadcastReceiver {
	private Boolean notificationOn;
	private int interval;
	/**
	 * Set by onReceive before readPreferences runs; both helpers depend on it.
	 */
	private Context context;

	private void readPreferences() {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		notificationOn = sharedPrefs.getBoolean("isNotificationOn", true);
		// Stored as a string, so a non-numeric value makes parseInt throw.
		interval = Integer.parseInt(sharedPrefs.getString(
				"notification_interval", "1"));
		if (notificationOn) {

			scheduleAlarm();

		}

	}

	public void scheduleAlarm() {
		WhmcsSession mSession = new WhmcsSession(context);

		if (mSession.isLoggedIn()) {
		
			Intent intent = new Intent(context, MyService.class);
			// An existing PendingIntent means the alarm is already set
			final PendingIntent pIntent = PendingIntent.getService(context, 0,
					intent, PendingIntent.FLAG_NO_CREATE);
			if (pIntent == null) {
				PendingIntent pendingIntent = PendingIntent.getService(
						context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				long firstMillis = System.currentTimeMillis();

				int alarmType = AlarmManager.RTC_WAKEUP;

				int repeatingInterval;
				// Positive values are hours, e.g. 2 gives 7,200,000 ms; -2 and -3 give 15 and 5
				// minutes, and any other value, such as 0, gives 30 minutes.
				if (interval > 0)
					repeatingInterval = interval * 60 * 60 * 1000;// interval in
																	// hours
				else if (interval == -2)
					repeatingInterval = 15 * 60 * 1000;// interval 15 min
				else if (interval == -3)
					repeatingInterval = 5 * 60 * 1000;// interval 5 min
				else
					repeatingInterval = 30 * 60 * 1000;// interval 30 min

				// first run after one interval, then repeating
				alarmManager.setRepeating(alarmType, firstMillis
						+ repeatingInterval, repeatingInterval, pendingIntent);
				Log.d("alarm", "alarm set successfully");
			} else {
				Log.d("alarm", "alarm already set");
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Log.d("reboot reciever", "reboot reciever is executing");

		// Any other action is ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

			readPreferences();
		}
	}
}
