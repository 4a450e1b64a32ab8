/*
 * Tests the server-management parts of the app: the licence-expired dialog, the server selector
 * and its per-server action menu, adding, editing and deleting server profiles, the server list
 * screen, and the payment web page. Profiles are stored through ProfileDao, and WhmcsSession holds
 * the current server, so tests read both to check what a dialog changed. Selector rows are found
 * by profile id in the activity's servers list through rowOf, and the action menu is driven by row
 * index: 0 Connect, 1 edit, 2 delete, 3 Renew now. Server replies arrive asynchronously, so tests
 * wait for text or toasts, or poll with TestApp.settle until a deadline.
 */
package com.beldedex.whmcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.model.ServerConfig;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.database.ProfileDao;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licence-expired dialog, server selector and its per-server menu, server profiles, the server list screen, payment page. */
@RunWith(RobolectricTestRunner.class)
public class ShellServersTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The dialog the licence check shows for an expired licence, and its two buttons. */
    @Test
    public void licenceExpiredDialogRenewsOrSwitches() {
        MainActivity a = TestApp.openMain();
        // The dialog is called directly with a host so both buttons can be checked without an
        // actually expired licence.
        a.showLicenseExpiredDialog("127.0.0.1");
        TestApp.waitForText(a, "Your license for 127.0.0.1 has expired. Please renew it.");
        AlertDialog d = TestApp.alert();
        // A dialog that cannot be cancelled forces the user to pick renew or switch.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The renew button passes the host to the web page as the "ServerDomain" extra.
        assertEquals("127.0.0.1", web.getStringExtra("ServerDomain"));

        a.showLicenseExpiredDialog("127.0.0.1");
        // The negative button opens the server selector instead of renewing.
        TestApp.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        TestApp.waitForText(a, "Switch server");

        // the server list screen's own dialog renews the same way
        ServerSettingActivity s = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        // This screen has its own licence dialog, whose positive button should hand over the host
        // the same way.
        s.showLicenceExpired("127.0.0.1");
        TestApp.waitForText(s, "has expired");
        TestApp.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("127.0.0.1", shadowOf(s).getNextStartedActivity().getStringExtra("ServerDomain"));
    }

    /** The options menu opens the selector; the current server is checked; a row opens its menu. */
    @Test
    public void selectorListsServersAndOpensTheServerMenu() {
        MainActivity a = TestApp.openMain();
        openSelector(a);
        // The row is found through the current session's id, since the profile's position in the
        // list is not fixed.
        int row = rowOf(a, new WhmcsSession(a).id);
        AlertDialog d = TestApp.alert();
        // The row view is built straight from the adapter, so its fields can be read without
        // depending on what the dialog has drawn.
        View view = d.getListView().getAdapter().getView(row, null, d.getListView());
        assertEquals("Local", text(view, R.id.tvServerRowName));
        assertEquals(TestApp.URL, text(view, R.id.tvServerRowUrl));
        // The saved profile has no expiry date, and the row prints that as null.
        assertEquals("Expiry date: null", text(view, R.id.tvServerRowExpiry));
        // Only the current server's row has its radio button checked.
        assertTrue(((RadioButton) view.findViewById(R.id.rbServerRowChecked)).isChecked());
        TestApp.clickRow(d.getListView(), row);
        TestApp.waitForText(a, "Select an action");
        AlertDialog menu = TestApp.alert();
        // Four actions; the other tests use positions 1 and 2 as edit and delete.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        assertEquals("Connect", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Renew now", menu.getListView().getAdapter().getItem(3).toString());
    }

    /** Connect switches the session to the chosen server and refreshes Home for it. */
    @Test
    public void connectSwitchesTheSession() {
        MainActivity a = TestApp.openMain();
        // The second profile's address ends with a slash, so the assertion below shows the session
        // copies the profile's address as stored.
        int second = new ProfileDao(a).insertProfile("Second", TestApp.URL + "/", "admin", "secret", "key123");
        openSelector(a);
        TestApp.clickRow(TestApp.alert().getListView(), rowOf(a, second));
        // Row 0 of the action menu is Connect.
        TestApp.clickRow(TestApp.alert().getListView(), 0);
        // The to-do count reappearing shows that Home reloaded from the newly chosen server.
        TestApp.waitForText(a, "1 To-Do");
        WhmcsSession session = new WhmcsSession(a);
        assertEquals(second, session.id);
        assertEquals(TestApp.URL + "/", session.url);
        assertEquals("Home", a.getActionBar().getTitle().toString());
    }

    /** Add checks the credentials against the server, then saves the profile and makes it current. */
    @Test
    public void addServerChecksCredentialsAndSaves() {
        MainActivity a = TestApp.openMain();
        openSelector(a);
        // Confirms the selector's positive button, which is "Add", opening the profile form.
        TestApp.yes();
        Dialog form = TestApp.dialog();
        TestApp.type(form.getWindow().getDecorView(), R.id.etDialogProfileName, "Added");
        TestApp.type(form.getWindow().getDecorView(), R.id.etDialogProfileUrl, TestApp.URL);
        TestApp.type(form.getWindow().getDecorView(), R.id.etDialogProfileUserName, "admin");
        TestApp.type(form.getWindow().getDecorView(), R.id.etDialogProfilePassword, "secret");
        TestApp.type(form.getWindow().getDecorView(), R.id.etDialogProfileAccessKey, "key123");
        TestApp.click(form.getWindow().getDecorView(), R.id.btnDialogSave);
        TestApp.waitForToast("Server added successfully");
        // On success the form closes itself.
        assertFalse(form.isShowing());
        ServerConfig added = byName(a, "Added");
        assertEquals(TestApp.URL, added.getUrl());
        // A newly added profile becomes the current session.
        assertEquals(added.getId(), new WhmcsSession(a).id);
        TestApp.waitForText(a, "1 To-Do");
    }

    /** An address without a scheme is checked over https. */
    @Test
    public void addServerWithoutASchemeUsesHttps() {
        MainActivity a = TestApp.openMain();
        // Recording must start before the save so the credential check request is captured.
        List<String> finished = TestApp.recordFinishedRequests();
        openSelector(a);
        TestApp.yes();
        View form = TestApp.dialog().getWindow().getDecorView();
        TestApp.type(form, R.id.etDialogProfileName, "Bare");
        // The address is typed with no scheme, only host and port.
        TestApp.type(form, R.id.etDialogProfileUrl, "127.0.0.1:" + TestApp.PORT);
        TestApp.type(form, R.id.etDialogProfileUserName, "admin");
        TestApp.type(form, R.id.etDialogProfilePassword, "secret");
        TestApp.type(form, R.id.etDialogProfileAccessKey, "key123");
        TestApp.click(form, R.id.btnDialogSave);
        TestApp.waitForFinished(finished, "https://127.0.0.1:" + TestApp.PORT + "/includes/api.php");
    }

    /** Rules: the first empty field is flagged; a refused check flags the URL and keeps the form open. */
    @Test
    public void addServerRejectsEmptyFieldsAndBadCredentials() {
        MainActivity a = TestApp.openMain();
        openSelector(a);
        TestApp.yes();
        Dialog form = TestApp.dialog();
        View root = form.getWindow().getDecorView();
        // With every field empty only the first one, the profile name, gets an error.
        TestApp.click(root, R.id.btnDialogSave);
        assertEquals("Please enter a profile name", ((EditText) root.findViewById(R.id.etDialogProfileName)).getError());

        TestApp.type(root, R.id.etDialogProfileName, "Bad key");
        TestApp.type(root, R.id.etDialogProfileUrl, TestApp.URL);
        TestApp.type(root, R.id.etDialogProfileUserName, "admin");
        TestApp.type(root, R.id.etDialogProfilePassword, "secret");
        // Only the access key is wrong, yet the error below lands on the URL field.
        TestApp.type(root, R.id.etDialogProfileAccessKey, "wrong");
        TestApp.click(root, R.id.btnDialogSave);
        EditText url = (EditText) root.findViewById(R.id.etDialogProfileUrl);
        // The credential check is asynchronous, so the test polls up to eight seconds in 50 ms
        // steps for the error to appear.
        long end = System.currentTimeMillis() + 8000;
        while (url.getError() == null && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals("Please enter a valid URL", String.valueOf(url.getError()));
        assertTrue(form.isShowing());
        // A refused check saves nothing, so no profile with this name exists.
        assertNull(byName(a, "Bad key"));
    }

    /** Edit: the profile is updated, and the licence call that follows is refused (no expiry stored). */
    @Test
    public void editServerUpdatesTheProfile() {
        MainActivity a = TestApp.openMain();
        int id = new WhmcsSession(a).id;
        openSelector(a);
        TestApp.clickRow(TestApp.alert().getListView(), rowOf(a, id));
        // Action position 1 opens the edit form, filled in from the stored profile.
        TestApp.clickRow(TestApp.alert().getListView(), 1);
        Dialog form = TestApp.dialog();
        View root = form.getWindow().getDecorView();
        assertEquals("Local", ((EditText) root.findViewById(R.id.etDialogProfileName)).getText().toString());
        TestApp.type(root, R.id.etDialogProfileName, "Renamed");
        // Recording starts just before saving, so it captures only requests made by the save.
        List<String> finished = TestApp.recordFinishedRequests();
        TestApp.click(root, R.id.btnDialogSave);
        TestApp.waitForToast("Server added successfully");
        // After an edit the app calls the licence service at the app's configured URL; the test
        // server refuses it.
        TestApp.waitForFinished(finished, a.getString(R.string.url) + "/installApp");
        ServerConfig edited = byName(a, "Renamed");
        assertEquals(id, edited.getId());
        // The id is kept, so the row was updated rather than added, and the refused licence call
        // leaves the expiry empty.
        assertNull(edited.getExpiryDate());
    }

    /** Deleting the current server clears the session and reopens the selector. */
    @Test
    public void deleteCurrentServerClearsTheSession() {
        MainActivity a = TestApp.openMain();
        int id = new WhmcsSession(a).id;
        openSelector(a);
        TestApp.clickRow(TestApp.alert().getListView(), rowOf(a, id));
        // Action position 2 is delete, which first asks for confirmation.
        TestApp.clickRow(TestApp.alert().getListView(), 2);
        TestApp.waitForText(a, "Are you sure?");
        TestApp.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Server deleted");
        // With the current server gone, the selector opens again so another can be picked.
        TestApp.waitForText(a, "Switch server");
        // The session's address is cleared along with the profile.
        assertNull(new WhmcsSession(a).url);
        for (ServerConfig s : new ProfileDao(a).getProfiles()) {
            assertFalse(s.getId() == id);
        }
    }

    /** The server list screen lists the profiles; the delete icon removes one; a row opens its edit form. */
    @Test
    public void serverListScreenEditsAndDeletes() {
        // Profiles are inserted before the activity is built so its first load of the list
        // includes them.
        int id = new ProfileDao(RuntimeEnvironment.getApplication()).insertProfile("Listed", TestApp.URL, "admin", "secret", "key123");
        int other = new ProfileDao(RuntimeEnvironment.getApplication()).insertProfile("Other", TestApp.URL, "admin", "secret", "key123");
        ServerSettingActivity s = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        TestApp.waitForText(s, "Other");
        ListView list = (ListView) s.findViewById(R.id.serverlistView);
        // The delete icon is taken from an adapter-built row for the "Other" profile and clicked
        // directly.
        list.getAdapter().getView(rowOf(s, other), null, list).findViewById(R.id.ivDeleteProfile).performClick();
        long end = System.currentTimeMillis() + 8000;
        // Deletion finishes asynchronously; this variant of rowOf returns -1 when the row is gone,
        // which ends the poll.
        while (rowOf(s, other) >= 0 && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals(-1, rowOf(s, other));
        assertNull(byName(s, "Other"));

        // Rows are looked up again because removing "Other" may have shifted positions.
        int row = rowOf(s, id);
        TestApp.clickRow(list, row);
        View form = TestApp.dialog().getWindow().getDecorView();
        TestApp.type(form, R.id.etDialogProfileName, "Listed again");
        TestApp.click(form, R.id.btnDialogSave);
        TestApp.waitForToast("Server added successfully");
        TestApp.waitForText(s, "Listed again");
        // Saving from the list screen also makes the edited profile the current session.
        assertEquals(id, new WhmcsSession(s).id);
        assertFalse("a progress dialog stays up", TestApp.progressShowing());

    }

    /** The server menu's renew item opens the payment page for the server's host; Back asks first. */
    @Test
    public void paymentPageOpensForTheServer() {
        MainActivity a = TestApp.openMain();
        openSelector(a);
        TestApp.clickRow(TestApp.alert().getListView(), rowOf(a, new WhmcsSession(a).id));
        // Action position 3 is "Renew now", which starts the web page for the server's host.
        TestApp.clickRow(TestApp.alert().getListView(), 3);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("127.0.0.1", intent.getStringExtra("ServerDomain"));
        // The web activity is built from the intent the menu started, so it gets the same extras.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // A simulated successful load should dismiss the progress dialog.
        shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks();
        TestApp.idle();
        assertFalse(web.progressDialog.isShowing());
        // A load error replaces the page with local error content, which the test reads from the
        // last loadData call.
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "unreachable", "http://127.0.0.1:8765/payment");
        assertTrue(shadowOf(web.webView).getLastLoadData().data.contains("Unable to load the page"));
        web.onBackPressed();
        TestApp.waitForText(web, "Are you sure you want to leave this page?");
        // Declining the leave prompt keeps the page open; the second Back accepts it and the
        // activity finishes.
        TestApp.alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        TestApp.yes();
        assertTrue(web.isFinishing());
    }

    /**
     * Opens the selector from the options menu and waits for its title, since it shows
     * asynchronously.
     */
    private static void openSelector(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_select_server);
        TestApp.idle();
        TestApp.waitForText(a, "Switch server");
    }

    /**
     * In the main activity a missing row fails the test at once, while the list-screen variant
     * below returns -1 so it can be polled for absence.
     */
    private static int rowOf(MainActivity a, int id) {
        for (int i = 0; i < a.servers.size(); i++) {
            if (a.servers.get(i).getId() == id) {
                return i;
            }
        }
        throw new AssertionError("no row for server " + id);
    }

    private static int rowOf(ServerSettingActivity s, int id) {
        for (int i = 0; i < s.servers.size(); i++) {
            if (s.servers.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the database directly rather than any screen's list, returning the first profile with
     * that name, or null if none matches.
     */
    private static ServerConfig byName(android.content.Context a, String name) {
        for (ServerConfig s : new ProfileDao(a).getProfiles()) {
            if (name.equals(s.getName())) {
                return s;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
