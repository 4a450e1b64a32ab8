package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 16-25, 39 and 40: the client list, its long-press menu, the client screen, the client
 * picker, adding, deleting and closing clients, emails, contacts and notes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    // ---------------------------------------------------------------- job 16

    @Test
    public void clientListPagesOnScrollSearchesAndTeachesTheMenu() throws Exception {
        for (int i = 1; i <= 34; i++) {
            api("action", "addclient", "firstname", "Pat" + i, "lastname", "Paged", "email", "pat" + i + "@x.test");
        }
        ClientSearchFragment f = openClients();
        assertEquals(30, f.clientList.getAdapter().getCount());
        // The one-time hint; tapping it marks the menu as learned.
        TextView tip = TestApp.waitForText(a, a.getString(R.string.for_client_menu));
        ((View) tip.getParent()).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("learnedClientMenu", false));

        f.clientList.setSelection(29);
        TestApp.settle(300);
        waitForCount(f.clientList, 35);

        search(f.searchField, "pat12");
        waitForCount(f.clientList, 1);
        assertEquals("Pat12 Paged", TestApp.waitForText(a, "Pat12").getText().toString());
    }

    // ---------------------------------------------------------------- job 17

    @Test
    public void rowOpensClientScreenWhoseSaveIsReadBack() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");
        assertEquals("Sample Shop", f.companyNameField.getText().toString());
        assertEquals("Active", f.statusSpinner.getSelectedItem().toString());

        f.companyNameField.setText("Sam's Second Shop");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));

        a.onBackPressed();
        TestApp.waitForText(a, "Sam's Second Shop");
    }

    @Test
    public void clientScreenRefusesABadEmailAndShowsServerErrors() throws Exception {
        api("action", "addclient", "firstname", "Other", "lastname", "Client", "email", "other@x.test");
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");

        f.emailField.setText("not-an-email");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        assertEquals(a.getString(R.string.email_invalid), f.emailField.getError().toString());
        assertEquals("sam@sample-shop.test", api("action", "getclientsdetails", "clientid", "1").getString("email"));

        f.emailField.setText("other@x.test");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForText(a, "A user already exists with that email address");
    }

    @Test
    public void clientScreenMenuOpensTheClientsContactsAndNote() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");

        shadowOf(a).clickMenuItem(R.id.menu_item4);
        TestApp.idle();
        assertTrue(current() instanceof ContactSearchFragment);
        TestApp.waitForText(a, "Casey Contact");

        a.onBackPressed();
        waitForField(((ClientEditFragment) current()).firstNameField, "Sam");
        shadowOf(a).clickMenuItem(R.id.menu_item10);
        TestApp.idle();
        assertEquals("Sam Sample", ((AddNoteFragment) current()).clientNameView.getText().toString());
    }

    // ---------------------------------------------------------------- job 18

    @Test
    public void longPressOffersTheClientMenu() throws Exception {
        ClientSearchFragment list = openClients();
        AlertDialog menu = longPress(list.clientList, 0);
        String[] items = a.getResources().getStringArray(R.array.menulist);
        assertEquals(items.length, menu.getListView().getAdapter().getCount());
        TestApp.waitForText(a, a.getString(R.string.select_an_action));

        pick(menu, "View client details");
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");
    }

    // ---------------------------------------------------------------- job 19

    @Test
    public void clientPickerSearchesAndFillsTheHost() throws Exception {
        api("action", "addclient", "firstname", "Pia", "lastname", "Picked", "email", "pia@x.test");
        a = TestApp.openMain();
        TestApp.drawer(a, 3, 0);
        Fragment host = current();
        TestApp.click(host.getView(), R.id.tvClientTransClientName);
        AlertDialog picker = showing();
        ListView rows = (ListView) picker.findViewById(R.id.lvDialogCustomers);
        waitForCount(rows, 2);

        EditText term = (EditText) picker.findViewById(R.id.etSearchClient);
        search(term, "nobody");
        waitForCount(rows, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast(a.getString(R.string.no_custmer_selected));

        TestApp.click(host.getView(), R.id.tvClientTransClientName);
        picker = showing();
        rows = (ListView) picker.findViewById(R.id.lvDialogCustomers);
        waitForCount(rows, 2);
        rows.getAdapter().getView(1, null, rows).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("Pia Picked",
                ((TextView) host.getView().findViewById(R.id.tvClientTransClientName)).getText().toString());
    }

    // ---------------------------------------------------------------- job 20

    @Test
    public void addedClientIsListed() throws Exception {
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 1);
        AddClientFragment f = (AddClientFragment) current();
        fillClient(f.getView(), "new@x.test");
        TestApp.click(f.getView(), R.id.bAddClient);
        TestApp.waitForToast(a.getString(R.string.client_added_successfully));

        TestApp.drawer(a, 1, 0);
        TestApp.waitForText(a, "Nora Newcomer");
    }

    @Test
    public void addClientNeedsEveryFieldAndShowsServerErrors() throws Exception {
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 1);
        AddClientFragment f = (AddClientFragment) current();
        fillClient(f.getView(), "sam@sample-shop.test");
        TestApp.type(f.getView(), R.id.etAddClientcity, " ");
        TestApp.click(f.getView(), R.id.bAddClient);
        TestApp.waitForToast(a.getString(R.string.please_fill_all_values));
        assertEquals(1, api("action", "getclients").getInt("totalresults"));

        TestApp.type(f.getView(), R.id.etAddClientcity, "Dover");
        TestApp.click(f.getView(), R.id.bAddClient);
        TestApp.waitForText(a, "A user already exists with that email address");
    }

    // ---------------------------------------------------------------- job 21

    @Test
    public void deleteFromMenuRemovesTheRowAndFromClientScreenGoesBack() throws Exception {
        api("action", "addclient", "firstname", "Dan", "lastname", "Deleted", "email", "dan@x.test");
        ClientSearchFragment list = openClients();
        waitForCount(list.clientList, 2);
        pick(longPress(list.clientList, 1), "Delete client");
        yes();
        TestApp.waitForToast(a.getString(R.string.client_deleted_successfully));
        assertEquals(1, list.clientList.getAdapter().getCount());

        ShadowToast.reset();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");
        shadowOf(a).clickMenuItem(R.id.menu_item2);
        yes();
        TestApp.waitForToast(a.getString(R.string.client_deleted_successfully));
        assertTrue(current() instanceof ClientSearchFragment);
        assertEquals(0, api("action", "getclients").getInt("totalresults"));
    }

    @Test
    public void deletingAClientGoneFromTheServerShowsItsError() throws Exception {
        ClientSearchFragment list = openClients();
        api("action", "deleteclient", "clientid", "1");
        pick(longPress(list.clientList, 0), "Delete client");
        yes();
        TestApp.waitForText(a, "Client ID Not Found");
        assertEquals(1, list.clientList.getAdapter().getCount());

        // With the server gone the progress dialog closes and the failure is shown.
        okDialog();
        TestApp.stopServer();
        pick(longPress(list.clientList, 0), "Close client account");
        AlertDialog confirm = showing();
        yes();
        AlertDialog error = waitForNewDialog(confirm);
        assertEquals(a.getString(R.string.error_connecting_server),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(progressShowing());
        assertEquals("Active", ((TextView) list.clientList.getAdapter().getView(0, null, list.clientList)
                .findViewById(R.id.tvClientListItemStatus)).getText().toString());
    }

    // ---------------------------------------------------------------- job 22

    @Test
    public void closeFromMenuAndFromClientScreen() throws Exception {
        api("action", "addclient", "firstname", "Cleo", "lastname", "Closed", "email", "cleo@x.test");
        ClientSearchFragment list = openClients();
        waitForCount(list.clientList, 2);
        pick(longPress(list.clientList, 1), "Close client account");
        yes();
        TestApp.waitForToast(a.getString(R.string.client_closed_successfully));
        assertEquals("Closed", ((TextView) list.clientList.getAdapter().getView(1, null, list.clientList)
                .findViewById(R.id.tvClientListItemStatus)).getText().toString());

        ShadowToast.reset();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) current();
        waitForField(f.firstNameField, "Sam");
        shadowOf(a).clickMenuItem(R.id.menu_item3);
        yes();
        TestApp.waitForToast(a.getString(R.string.client_closed_successfully));
        assertEquals(1, f.statusSpinner.getSelectedItemPosition());
        assertEquals("Closed", api("action", "getclientsdetails", "clientid", "1").getString("status"));
    }

    // ---------------------------------------------------------------- jobs 23 and 39

    @Test
    public void emailFromTemplateIsListedInTheClientsEmails() throws Exception {
        ClientSearchFragment list = openClients();
        pick(longPress(list.clientList, 0), "Send email");
        AlertDialog templates = showing();
        waitForCount(templates.getListView(), 2);
        TestApp.clickRow(templates.getListView(), 0);
        yes();
        TestApp.waitForText(a, a.getString(R.string.email_sent));
        okDialog();

        pick(longPress(list.clientList, 0), "View emails");
        assertTrue(current() instanceof ClientEmailsFragment);
        TestApp.waitForText(a, "Welcome, Sam Sample");
    }

    @Test
    public void clientEmailsPageOnScroll() throws Exception {
        for (int i = 0; i < 33; i++) {
            api("action", "sendemail", "id", "1", "messagename", "Account Notice");
        }
        ClientSearchFragment list = openClients();
        pick(longPress(list.clientList, 0), "View emails");
        ClientEmailsFragment f = (ClientEmailsFragment) current();
        waitForCount(f.listView, 30);
        f.listView.setSelection(29);
        TestApp.settle(300);
        waitForCount(f.listView, 33);
    }

    // ---------------------------------------------------------------- jobs 24 and 25

    @Test
    public void contactEditIsReadBackInTheContactList() throws Exception {
        ClientSearchFragment list = openClients();
        pick(longPress(list.clientList, 0), "View contacts");
        ContactSearchFragment contacts = (ContactSearchFragment) current();
        waitForCount(contacts.contactList, 1);
        TestApp.waitForText(a, "casey@sample-shop.test");

        TestApp.clickRow(contacts.contactList, 0);
        ContactEditFragment f = (ContactEditFragment) current();
        assertEquals("Casey", f.firstNameEdit.getText().toString());
        assertTrue(f.manageContactsCheck.isChecked());
        assertTrue(f.supportCheck.isChecked());
        assertFalse(f.domainCheck.isChecked());

        f.emailEdit.setText("casey@new.test");
        TestApp.click(f.getView(), R.id.bContactSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));

        a.onBackPressed();
        TestApp.waitForText(a, "casey@new.test");
    }

    @Test
    public void contactEditRefusesABadEmail() throws Exception {
        ClientSearchFragment list = openClients();
        pick(longPress(list.clientList, 0), "View contacts");
        ContactSearchFragment contacts = (ContactSearchFragment) current();
        waitForCount(contacts.contactList, 1);
        TestApp.clickRow(contacts.contactList, 0);
        ContactEditFragment f = (ContactEditFragment) current();
        f.emailEdit.setText("casey-at-nowhere");
        TestApp.click(f.getView(), R.id.bContactSaveChanges);
        assertEquals(a.getString(R.string.email_invalid), f.emailEdit.getError().toString());
        assertEquals("casey@sample-shop.test", api("action", "getcontacts", "userid", "1")
                .getJSONObject("contacts").getJSONArray("contact").getJSONObject(0).getString("email"));
    }

    // ---------------------------------------------------------------- job 40

    @Test
    public void noteIsAddedForTheClient() throws Exception {
        ClientSearchFragment list = openClients();
        pick(longPress(list.clientList, 0), "Add note");
        AddNoteFragment f = (AddNoteFragment) current();
        assertEquals("Sam Sample", f.clientNameView.getText().toString());
        f.notesInput.setText("Called about renewal");
        TestApp.click(f.getView(), R.id.bClientNotesAdd);
        TestApp.waitForToast(a.getString(R.string.note_added_successfully));
        assertFalse(current() instanceof AddNoteFragment);
    }

    // ---------------------------------------------------------------- helpers

    private ClientSearchFragment openClients() {
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 0);
        ClientSearchFragment f = (ClientSearchFragment) current();
        TestApp.waitForText(a, "Sam Sample");
        return f;
    }

    private Fragment current() {
        TestApp.idle();
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void search(EditText field, String term) {
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle();
    }

    private static void waitForCount(ListView list, int count) {
        long end = System.currentTimeMillis() + 8000;
        while (list.getAdapter().getCount() != count && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    private static void waitForField(TextView field, String text) {
        long end = System.currentTimeMillis() + 8000;
        while (!field.getText().toString().equals(text) && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals(text, field.getText().toString());
    }

    /** Long-presses a list row, as the user does, and returns the context menu shown. */
    private static AlertDialog longPress(ListView list, int position) {
        TestApp.settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        assertTrue(list.showContextMenuForChild(row));
        TestApp.idle();
        return showing();
    }

    private static void pick(AlertDialog menu, String title) {
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                TestApp.clickRow(items, i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The newest dialog still showing, other than a progress dialog. */
    private static AlertDialog showing() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** Runs the looper until a dialog other than old is the newest one showing. */
    private static AlertDialog waitForNewDialog(AlertDialog old) {
        long end = System.currentTimeMillis() + 8000;
        while ((showing() == null || showing() == old) && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertTrue(showing() != null && showing() != old);
        return showing();
    }

    private static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void yes() {
        showing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static void okDialog() {
        yes();
    }

    private static void fillClient(View v, String email) {
        TestApp.type(v, R.id.etAddClientfirstname, "Nora");
        TestApp.type(v, R.id.etAddClientlastname, "Newcomer");
        TestApp.type(v, R.id.etAddClientemail, email);
        TestApp.type(v, R.id.etAddClientaddress, "2 Harbour Road");
        TestApp.type(v, R.id.etAddClientcity, "Dover");
        TestApp.type(v, R.id.etAddClientstate, "Kent");
        TestApp.type(v, R.id.etAddClientpostcode, "CT16");
        TestApp.type(v, R.id.etAddClientcountry, "GB");
        TestApp.type(v, R.id.etAddClientphonenumber, "555-0199");
        TestApp.type(v, R.id.etAddClientpassword, "pass123");
    }

    /** Posts an action straight to the stand-in server, to set up or read back records. */
    static JSONObject api(String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("username=admin&accesskey=key123&responsetype=json&password=");
        for (byte b : MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8"))) {
            body.append(String.format("%02x", b));
        }
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.URL + "/includes/api.php").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        JSONObject reply = new JSONObject(s.next());
        s.close();
        return reply;
    }
}
