/*
 * Shows the notification settings from an XML resource and keeps the interval and the three
 * notification checkboxes enabled only while the master switch is on. The switch and the interval
 * list share onPreferenceChange. Turning the switch off disables the dependent options and cancels
 * any scheduled MyService alarm, and choosing an interval rewrites its summary and also cancels
 * the alarm. Stored interval values are mapped to positions in a string array to pick the summary
 * text.
 */
package com.beldedex.whmcs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import com.beldedex.service.MyService;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	SwitchPreference notificationSwitch;
    CheckBoxPreference ticketNotification, orderNotification, todoNotification;
	ListPreference intervalPreference;
    Boolean notificationOn;
    /**
     * Parsed from a string because ListPreference stores its values as strings; "1" is used when
     * nothing has been saved.
     */
    int intervalValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		notificationSwitch = (SwitchPreference) findPreference("isNotificationOn");
		intervalPreference = (ListPreference) findPreference("notification_interval");
        ticketNotification = (CheckBoxPreference) findPreference("notificationticket");
        orderNotification = (CheckBoxPreference) findPreference("notificationorders");
        todoNotification = (CheckBoxPreference) findPreference("notificationtodo");

        if(notificationSwitch.isChecked())
        {
            intervalPreference.setEnabled(true);
            ticketNotification.setEnabled(true);
            orderNotification.setEnabled(true);
            todoNotification.setEnabled(true);
        }
        else
        {
            intervalPreference.setEnabled(false);
            ticketNotification.setEnabled(false);
            orderNotification.setEnabled(false);
            todoNotification.setEnabled(false);
        }

        notificationSwitch.setOnPreferenceChangeListener(this);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        notificationOn = sharedPref.getBoolean("isNotificationOn", false);
        intervalValue =Integer.parseInt(sharedPref.getString("notification_interval", "1"));

        intervalPreference.setOnPreferenceChangeListener(this);

        final String[] arrayValue = getResources()
                .getStringArray(R.array.notificationinterval);
        int i = intervalValue;

        // Map the stored interval value to its position in the summary array.
        if(intervalValue>=0) {
            // Values of 0 or more are shifted past the three slots used by -3, -2 and -1. For
            // example, a stored 1 gives index 3 and a stored -2 gives index 1.
            i= intervalValue+2;
        }else if(intervalValue==-1) {
            i=2;
        }else if(intervalValue==-2){
            i=1;
        }else if(intervalValue==-3){
            i=0;
        }
        intervalPreference.setSummary(arrayValue[i]);
	}

	/**
	 * Only the switch and the interval list register this listener, so any key not containing
	 * notification_interval belongs to the switch, whose newValue is a Boolean. The new value
	 * arrives before it is saved, so it is read from newValue rather than from preferences.
	 * Returning true lets every change be stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        int value=0;
        if (preference.getKey().contains("notification_interval")) {
            final String[] arrayValue = getResources()
                    .getStringArray(R.array.notificationinterval);
            int newVal = Integer.parseInt(newValue.toString());
            if (newVal>=0) {
                // Same shift as in onCreate; for example, a new value of 2 shows entry 4.
                value = Integer.parseInt(newValue.toString())+2;
            }else if(newVal==-1) {
                value=2;
            }else if(newVal==-2) {
                value=1;
            }
            preference.setSummary(arrayValue[value]);
            // Any scheduled alarm is dropped whenever the interval changes.
            cancelNotificationAlarm();
        }
        else {
            if((Boolean)newValue) {
                    intervalPreference.setEnabled(true);
                    ticketNotification.setEnabled(true);
                    orderNotification.setEnabled(true);
                    todoNotification.setEnabled(true);
            }
            else {
                intervalPreference.setEnabled(false);
                ticketNotification.setEnabled(false);
                orderNotification.setEnabled(false);
                todoNotification.setEnabled(false);
                cancelNotificationAlarm();
            }
        }

		return true;
	}

    /**
     * FLAG_NO_CREATE returns the existing PendingIntent for MyService with request code 0, or null
     * if there is none, so nothing is created here. Cancelling both the alarm and the
     * PendingIntent makes later lookups return null.
     */
    private void cancelNotificationAlarm()
    {
		Intent intentToFire = new Intent(this, MyService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intentToFire, PendingIntent.FLAG_NO_CREATE);

		if (pendingIntent != null) 
		{
			AlarmManager alarmManager=(AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();

            Log.d("alarm", "alarm cancelled");
		}
    }
}
