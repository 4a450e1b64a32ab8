/*
 * Drives the app's Quick view lists end to end under Robolectric, against a local server that
 * TestApp starts before each test and stops after it. Each test opens the main screen, picks an
 * entry from drawer group 6 and waits for text from the server's reply, so the entry index decides
 * which list is checked. The activity-log tests fill the log by calling the API directly, because
 * the log lists each action the server receives. The permission and error tests change the stored
 * preferences or credentials after the admin details arrive and before the list is opened.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quick view lists, opened from the drawer's Quick view group.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickViewTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void supportDepartmentsAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 0);
        TestApp.waitForText(a, "Technical Support");
        TestApp.waitForText(a, "Sales");
    }

    @Test
    public void orderStatusesAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 1);
        TestApp.waitForText(a, "Fraud");
        TestApp.waitForText(a, "Cancelled");
    }

    @Test
    public void ticketStatusesAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 2);
        TestApp.waitForText(a, "Customer-Reply");
        TestApp.waitForText(a, "On Hold");
    }

    @Test
    public void clientGroupsAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 3);
        TestApp.waitForText(a, "Resellers");
        TestApp.waitForText(a, "10.00%");
    }

    @Test
    public void emailTemplatesAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 4);
        TestApp.waitForText(a, "Client Signup Email");
        TestApp.waitForText(a, "Customer Invoice #{$invoice_num}");
    }

    @Test
    public void promotionsAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 5);
        TestApp.waitForText(a, "FIVEOFF");
        TestApp.waitForText(a, "2030-12-31");
        TestApp.waitForText(a, "Fixed Amount");
    }

    @Test
    public void productsAreListed() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 6);
        TestApp.waitForText(a, "Starter Hosting");
        TestApp.waitForText(a, "onetime");
        TestApp.waitForText(a, "N/A");
    }

    @Test
    public void activityLogListsTheActionsReceived() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 6, 7);
        // The log names each action received, so the admin-details request made while the main
        // screen loads is already there.
        TestApp.waitForText(a, "API: getadmindetails");
    }

    @Test
    public void activityLogPagesAgainAfterAFailedPageAndReopensAtTheTop() throws Exception {
        MainActivity a = TestApp.openMain();
        // Seventy calls fill more than the first 30-row page, so scrolling has a further page to
        // ask for.
        logActions(70);
        TestApp.drawer(a, 6, 7);
        LogsPage f = (LogsPage) TestApp.current(a);
        TestApp.waitForCount(f.logList, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.logList);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.logList);
        // More actions are added before the retry, so the page requested again has entries;
        // reaching 60 rows shows a second page was appended after both failures.
        logActions(70);
        TestApp.scrollToEndAgain(f.logList);
        TestApp.waitForCount(f.logList, 60);
        // opened again from the drawer, the log starts from its newest entry
        TestApp.drawer(a, 6, 6);
        TestApp.drawer(a, 6, 7);
        f = (LogsPage) TestApp.current(a);
        TestApp.waitForText(a, "API: getproducts");
        View row = f.logList.getAdapter().getView(0, null, f.logList);
        assertEquals("API: getactivitylog", ((TextView) row.findViewById(R.id.tvClientLogDescription)).getText().toString());
    }

    @Test
    public void listWithoutPermissionIsRefused() {
        MainActivity a = TestApp.openMain();
        // The permission titles are stored with the admin details, so the preference is
        // overwritten only after they arrive; if it were written earlier, the arriving details
        // could replace it.
        TestApp.waitForAdmin(a);
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("permissionString", "Main Homepage").commit();
        // With only "Main Homepage" allowed, the client groups entry must be refused.
        TestApp.drawer(a, 6, 3);
        TestApp.waitForText(a, "Permission denied");
        TestApp.waitForText(a, "You do not have permission to view this");
    }

    @Test
    public void errorRepliesAreShown() {
        MainActivity a = TestApp.openMain();
        TestApp.waitForAdmin(a);
        Context ctx = a;
        WhmcsSession session = new WhmcsSession(ctx);
        // The session id and URL are kept but a wrong password is stored, so the server refuses
        // the requests that follow.
        session.saveCredentials(ctx, session.id, TestApp.URL, "admin", "wrong", "key123");
        TestApp.drawer(a, 6, 5);
        TestApp.waitForText(a, "Authentication Failed");
        TestApp.drawer(a, 6, 7);
        // The same refusal appears as on-screen text for promotions but as a toast for the
        // activity log.
        TestApp.waitForToast("Authentication Failed");
    }

    private static void logActions(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call is one more action for the server to log.
            TestApp.api("action", "getstats");
        }
    }
}
