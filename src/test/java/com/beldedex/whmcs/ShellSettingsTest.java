/*
 * Checks how the stats alarm follows the notification settings: opening the main screen arms a
 * repeating alarm aimed at MyService, the settings screen changes or cancels it, and a
 * BOOT_COMPLETED broadcast arms it again. The interval choice is stored as a string under
 * "notification_interval" in the default shared preferences, and the main screen and the boot
 * broadcast read it when they arm the alarm. Alarms are inspected through Robolectric's shadow of
 * the application's AlarmManager, so alarms set by any activity in a test are visible through it.
 */
package com.beldedex.whmcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.beldedex.TestApp;
import com.beldedex.model.WhmcsSession;
import com.beldedex.service.MyService;
import com.beldedex.whmcs.database.ProfileDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Notification settings, the stats alarm, re-arming it after reboot. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The main screen arms the hourly alarm; a new interval cancels it; the next resume arms the new one. */
    @Test
    public void intervalSettingChangesTheAlarm() {
        MainActivity a = TestApp.openMain();
        // Opening the main screen arms the alarm before any settings are touched.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(a).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // With no saved choice the interval is one hour: 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(MyService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Row 2 of the settings list is the interval preference, which opens a list of choices.
        TestApp.clickRow(p.getListView(), 2);
        AlertDialog choices = (AlertDialog) TestApp.dialog();
        // Choice 1 shows "15 minutes" and is stored as "-2", as the next two asserts check.
        TestApp.clickRow(choices.getListView(), 1);
        assertEquals("15 minutes", p.intervalPreference.getSummary().toString());
        assertEquals("-2", PreferenceManager.getDefaultSharedPreferences(a).getString("notification_interval", ""));
        // Changing the interval cancels the alarm instead of re-arming it at once.
        assertNull(alarms(a).getNextScheduledAlarm());

        // A new main screen going through resume arms the alarm with the stored choice: 15 × 60 ×
        // 1000 = 900,000 ms.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(15 * 60 * 1000L, alarms(a).getNextScheduledAlarm().getIntervalMs());
    }

    /** The switch turns the other settings off and cancels the alarm; the main screen then arms none. */
    @Test
    public void switchingNotificationsOffStopsTheAlarm() {
        MainActivity a = TestApp.openMain();
        PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Row 1 is the notifications switch, which starts on, so one tap turns it off.
        TestApp.clickRow(p.getListView(), 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isNotificationOn", true));
        // With notifications off, the interval and ticket settings are disabled.
        assertFalse(p.intervalPreference.isEnabled());
        assertFalse(p.ticketNotification.isEnabled());
        assertNull(alarms(a).getNextScheduledAlarm());

        Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh main screen arms nothing while the switch is off.
        assertNull(alarms(a).getNextScheduledAlarm());
    }

    /** BOOT_COMPLETED re-arms the alarm for a saved server, with the saved interval. */
    @Test
    public void bootReArmsTheAlarm() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A profile and session are saved first, since the boot broadcast re-arms the alarm only
        // for a saved server.
        int id = new ProfileDao(ctx).insertProfile("Local", TestApp.URL, "admin", "secret", "key123");
        new WhmcsSession(ctx).saveCredentials(ctx, id, TestApp.URL, "admin", "secret", "key123");
        // The stored "2" should become an interval of two hours.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("notification_interval", "2").commit();
        // Nothing is armed yet, so any alarm found later comes from the broadcast.
        assertNull(alarms(ctx).getNextScheduledAlarm());
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Draining the looper lets the broadcast receiver run before the alarm is read.
        TestApp.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(ctx).getNextScheduledAlarm();
        // 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(MyService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private static ShadowAlarmManager alarms(Context ctx) {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }
}
