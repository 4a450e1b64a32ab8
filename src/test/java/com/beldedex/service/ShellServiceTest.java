package com.beldedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldedex.TestApp;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.database.ProfileDao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The polling service and its notifications, push registration, push messages, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ShellServiceTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The alarm's service posts one notification per count the server reports. */
    @Test
    public void serviceNotifiesTheServersCounts() throws Exception {
        TestApp.api("action", "openticket", "clientid", "1", "deptid", "1", "subject", "Down", "message", "Site down");
        TestApp.api("action", "addorder", "clientid", "1", "pid", "1", "paymentmethod", "banktransfer", "billingcycle", "monthly");
        login("secret");
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        ShadowNotificationManager n = notifications();
        waitForNotifications(n, 3);
        assertEquals("1 ticket awaiting reply", text(n.getNotification(0)));
        assertEquals("1 order pending", text(n.getNotification(1)));
        assertEquals("1 to-do item still due", text(n.getNotification(2)));
    }

    /** Rules: a switched-off kind is not notified; an error reply posts nothing. */
    @Test
    public void serviceSkipsSwitchedOffKindsAndErrors() throws Exception {
        login("secret");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notificationtodo", false).commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestApp.settle(1500);
        assertEquals(0, notifications().size());

        login("wrong");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notificationtodo", true).commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        TestApp.settle(1500);
        assertEquals(0, notifications().size());
    }

    /** The main screen registers for push messages and reports the id to the registration service. */
    @Test
    public void pushRegistrationReachesTheServer() {
        MainActivity a = TestApp.openMain();
        SharedPreferences gcm = a.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 8000;
        while (gcm.getString("registration_id", "").isEmpty() && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertFalse(gcm.getString("registration_id", "").isEmpty());
    }

    /** The push service only unpacks a message; nothing is shown. */
    @Test
    public void pushMessageShowsNothing() {
        Intent message = new Intent().putExtra("message", "hello");
        GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, message).create().get();
        service.onHandleIntent(message);
        assertEquals(0, notifications().size());
    }

    /** A Home error reply is shown and reported silently; the report reaches the crash-report service. */
    @Test
    public void dashboardErrorIsReportedSilently() throws Exception {
        TestApp.openMain();
        login("wrong");
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitForText(b, "Authentication Failed");
        String reports = "";
        long end = System.currentTimeMillis() + 8000;
        while (!reports.contains("API-ERROR-MESSAGE") && System.currentTimeMillis() < end) {
            TestApp.settle(200);
            reports = get("/whmcs/reports/acra-report.php");
        }
        assertTrue(reports, reports.contains("API-ERROR-MESSAGE = Authentication Failed"));
    }

    private static void login(String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        int id = new ProfileDao(ctx).insertProfile("Local", TestApp.URL, "admin", password, "key123");
        new WhmcsSession(ctx).saveCredentials(ctx, id, TestApp.URL, "admin", password, "key123");
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void waitForNotifications(ShadowNotificationManager n, int count) {
        long end = System.currentTimeMillis() + 8000;
        while (n.size() < count && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals(count, n.size());
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.URL + path).openConnection(Proxy.NO_PROXY);
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
