/*
 * Covers how the app starts: the launcher entry and splash screen, the main screen with and
 * without a saved server, loading the admin's details, and the licence check. Tests either build
 * activities directly with Robolectric or follow the intent the splash starts, then wait on
 * visible text. The shared preferences, ProfileDao and WhmcsSession are read afterwards to check
 * what loading the main screen stored.
 */
package com.beldedex.whmcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.beldedex.TestApp;
import com.beldedex.model.ServerConfig;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.database.ProfileDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start, main screen, admin details, licence check. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The launcher shows the splash, which then opens the main screen. */
    @Test
    public void launcherSplashOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is limited to this package, so only the app's own launcher
        // activities are found.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<String> launchers = new ArrayList<String>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            launchers.add(info.activityInfo.name);
        }
        // The message lists the names found, so a failure shows which activity is registered
        // instead.
        assertTrue(launchers.toString(), launchers.contains(SplashActivity.class.getName()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash's title before waiting for it to move on.
        TestApp.waitForText(splash, "Billing Admin");
        Intent next = null;
        // The splash moves on after a delay, so the test polls for up to five seconds for the next
        // started activity.
        long end = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < end) {
            TestApp.settle(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // Building the main screen from the splash's intent continues the start-up path with the
        // same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // No server is saved in this test, so the main screen opens the selector.
        TestApp.waitForText(main, "Switch server");
    }

    /** With no saved server the main screen opens the server selector. */
    @Test
    public void withNoServerTheSelectorShows() {
        // Built directly without a saved profile, the main screen goes to the selector.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitForText(a, "Switch server");
        AlertDialog d = (AlertDialog) TestApp.dialog();
        // The selector's positive button offers adding a server.
        assertEquals("Add", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** Resuming loads the admin and stores the permissions; wrong credentials show the server's message. */
    @Test
    public void adminDetailsAreLoadedAndErrorsShown() {
        MainActivity a = TestApp.openMain();
        // Gives the admin request time to finish after resume.
        TestApp.settle(500);
        assertEquals("Alex Admin", a.admin.name);
        // The permissions from the reply are saved as one string in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getString("permissionString", "")
                .contains("Main Homepage"));

        // Replacing only the password makes the next request fail authentication.
        new WhmcsSession(a).saveCredentials(a, 1, TestApp.URL, "admin", "wrong", "key123");
        // The load is called directly instead of waiting for another resume.
        a.loadAdminDetails(false);
        TestApp.waitForText(a, "Authentication Failed");
    }

    /** The licence service refuses; the paid flag stays unset and no screen opens. */
    @Test
    public void refusedLicenceOpensNoScreen() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The preference is set before the activity is built, so it is in place when the main
        // screen starts.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        int id = new ProfileDao(ctx).insertProfile("Unpaid", TestApp.URL, "admin", "secret", "key123");
        new WhmcsSession(ctx).saveCredentials(ctx, id, TestApp.URL, "admin", "secret", "key123");
        // Recording starts before the activity is built so the licence request made on start-up is
        // captured.
        List<String> finished = TestApp.recordFinishedRequests();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.waitForFinished(finished, ctx.getString(R.string.url) + "/installApp");
        // A short wait lets the refused reply be handled before the checks.
        TestApp.settle(300);
        assertFalse(new WhmcsSession(a).paid);
        // With the licence refused no fragment is shown and the container stays empty.
        assertNull(a.getCurrentFragment());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
        for (ServerConfig s : new ProfileDao(a).getProfiles()) {
            if (s.getId() == id) {
                // A refused licence leaves the profile's expiry date unset.
                assertNull(s.getExpiryDate());
            }
        }
    }
}
