/*
 * Robolectric tests cover the client list, its long-press menu, the client edit screen, the client
 * picker dialog and the add, delete, close, email, contact and note flows. Each test runs against
 * a server started before the test and stopped after it. The server already holds one sample
 * client with id 1, as the totals read back show. Screens are reached through the drawer, the
 * long-press menu or options-menu items clicked through Robolectric's shadow. Results are then
 * read back through TestApp.api or from the list adapters. Some tests narrow the permissionString
 * preference to check refusals, and two build a second MainActivity to check that the first keeps
 * its own client. The field a holds the activity of the current test.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The client list, its long-press menu, the client screen, the client
 * picker, adding, deleting and closing clients, emails, contacts and notes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
    /**
     * The activity opened by the current test, shared with openClients and the assertions.
     */
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void clientListPagesOnScrollSearchesAndTeachesTheMenu() throws Exception {
        // 34 paged clients plus the sample client make 35, so the first page of 30 leaves 5 for
        // scrolling.
        addPagedClients(34);
        ClientSearchFragment f = openClients();
        // Exactly 30 right after opening shows that only one page was requested.
        assertEquals(30, f.clientList.getAdapter().getCount());
        // The one-time hint; tapping it marks the menu as learned.
        TextView tip = TestApp.waitForText(a, a.getString(R.string.for_client_menu));
        ((View) tip.getParent()).performClick();
        // Tapping the hint's parent row stores learnedClientMenu as true in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("learnedClientMenu", false));

        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.clientList);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.clientList);
        addPagedClients(34);
        TestApp.scrollToEndAgain(f.clientList);
        TestApp.settle(300);
        TestApp.waitForCount(f.clientList, 35);
        // A client's screen and Back rebuild the list from its first page (and the kept scroll
        // position loads the next).
        TestApp.clickRow(f.clientList, 0);
        a.onBackPressed();
        TestApp.idle();
        // The same fragment f is checked after Back, and it again holds all 35 rows once the next
        // page loads.
        TestApp.waitForCount(f.clientList, 35);
        TestApp.waitForText(a, "Sam Sample");

        // Paged clients only go up to number 34, so no other name or email contains "pat12", and
        // exactly one row is expected; the lowercase term shows the match ignores case.
        search(f.searchField, "pat12");
        TestApp.waitForCount(f.clientList, 1);
        assertEquals("Pat12 Paged", TestApp.waitForText(a, "Pat12").getText().toString());
    }

    @Test
    public void rowOpensClientScreenWhoseSaveIsReadBack() throws Exception {
        // The sample client is row 0, as the awaited first name confirms.
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        // The first name appearing means the client's details have loaded into the form.
        TestApp.waitForLabel(f.firstNameField, "Sam");
        assertEquals("Sample Shop", f.companyNameField.getText().toString());
        assertEquals("Active", f.statusSpinner.getSelectedItem().toString());

        f.companyNameField.setText("Sam's Second Shop");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));

        // Back rebuilds the list, which shows the saved company name.
        a.onBackPressed();
        TestApp.waitForText(a, "Sam's Second Shop");
    }

    @Test
    public void clientScreenRefusesABadEmailAndShowsServerErrors() throws Exception {
        // This second client's email is reused below to provoke the server's duplicate-email
        // error.
        TestApp.api("action", "addclient", "firstname", "Other", "lastname", "Client", "email", "other@x.test");
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");

        f.emailField.setText("not-an-email");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        // The bad address is refused on the device with a field error, and the server still has
        // the old email.
        assertEquals(a.getString(R.string.email_invalid), f.emailField.getError().toString());
        assertEquals("sam@sample-shop.test", TestApp.api("action", "getclientsdetails", "clientid", "1").getString("email"));

        // A well-formed but taken address passes the local check and is refused by the server.
        f.emailField.setText("other@x.test");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForText(a, "A user already exists with that email address");

        // Without the right to edit clients, a save is refused and its progress closes.
        TestApp.yes();
        // Only "List Clients" is left in the stored permissions, so the save is refused for lack
        // of the edit right.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", "List Clients").commit();
        // The client's own email is restored so that the missing permission is the only reason for
        // refusal.
        f.emailField.setText("sam@sample-shop.test");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForText(a, "Permission denied");
        assertFalse(TestApp.progressShowing());
    }

    @Test
    public void clientScreenMenuOpensTheClientsContactsAndNote() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");

        // Options item 4 on the client screen opens that client's contacts.
        shadowOf(a).clickMenuItem(R.id.menu_item4);
        TestApp.idle();
        assertTrue(TestApp.current(a) instanceof ContactSearchFragment);
        TestApp.waitForText(a, "Casey Contact");

        // Back restores "Sam" from saved state at once: wait for the client's reload instead
        List<String> finished = TestApp.recordFinishedRequests();
        a.onBackPressed();
        // Waiting for the API request to finish ensures the client screen has reloaded before its
        // menu is used.
        TestApp.waitForFinished(finished, TestApp.URL + "/includes/api.php");
        // Options item 10 opens Add note, which must carry the client's full name.
        shadowOf(a).clickMenuItem(R.id.menu_item10);
        TestApp.idle();
        assertEquals("Sam Sample", ((AddNoteFragment) TestApp.current(a)).clientNameView.getText().toString());
    }

    @Test
    public void longPressOffersTheClientMenu() throws Exception {
        ClientSearchFragment list = openClients();
        AlertDialog menu = TestApp.longPress(list.clientList, 0);
        String[] items = a.getResources().getStringArray(R.array.menulist);
        // The long-press menu has one entry for each string in R.array.menulist.
        assertEquals(items.length, menu.getListView().getAdapter().getCount());
        TestApp.waitForText(a, a.getString(R.string.select_an_action));

        TestApp.pick(menu, "View client details");
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");
    }

    @Test
    public void clientPickerSearchesAndFillsTheHost() throws Exception {
        TestApp.api("action", "addclient", "firstname", "Pia", "lastname", "Picked", "email", "pia@x.test");
        a = TestApp.openMain();
        // The add-transaction form is used as the host because its client field opens the picker.
        TestApp.drawer(a, 3, 0);
        Fragment host = TestApp.current(a);
        TestApp.click(host.getView(), R.id.tvClientTransClientName);
        AlertDialog picker = TestApp.alert();
        ListView rows = (ListView) picker.findViewById(R.id.lvDialogCustomers);
        // The picker lists both clients before any search.
        TestApp.waitForCount(rows, 2);

        EditText term = (EditText) picker.findViewById(R.id.etSearchClient);
        search(term, "nobody");
        // A term matching nobody empties the list; OK with no row chosen gives the no-customer
        // toast.
        TestApp.waitForCount(rows, 0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast(a.getString(R.string.no_custmer_selected));

        // The picker is opened again and fetched anew, since the first one was closed by OK.
        TestApp.click(host.getView(), R.id.tvClientTransClientName);
        picker = TestApp.alert();
        rows = (ListView) picker.findViewById(R.id.lvDialogCustomers);
        TestApp.waitForCount(rows, 2);
        // A click on the row view built by the adapter selects the second client, and OK copies
        // the name into the host field.
        rows.getAdapter().getView(1, null, rows).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("Pia Picked",
                ((TextView) host.getView().findViewById(R.id.tvClientTransClientName)).getText().toString());
    }

    @Test
    public void clientPickerPagesAgainAfterAFailedPage() throws Exception {
        // 30 paged clients plus the sample client make 31, one more than the picker's first page.
        addPagedClients(30);
        a = TestApp.openMain();
        TestApp.drawer(a, 3, 0);
        TestApp.click(TestApp.current(a).getView(), R.id.tvClientTransClientName);
        ListView rows = (ListView) TestApp.alert().findViewById(R.id.lvDialogCustomers);
        TestApp.waitForCount(rows, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, rows);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, rows);
        addPagedClients(30);
        TestApp.scrollToEndAgain(rows);
        TestApp.waitForCount(rows, 31);
    }

    @Test
    public void addedClientIsListed() throws Exception {
        a = TestApp.openMain();
        // Drawer group 1, entry 1 is Add client.
        TestApp.drawer(a, 1, 1);
        AddClientFragment f = (AddClientFragment) TestApp.current(a);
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
        AddClientFragment f = (AddClientFragment) TestApp.current(a);
        // The sample client's email is used so that, once the city is fixed, the server refuses it
        // as a duplicate.
        fillClient(f.getView(), "sam@sample-shop.test");
        // A city of a single space counts as empty; the total still at 1 shows nothing reached the
        // server.
        TestApp.type(f.getView(), R.id.etAddClientcity, " ");
        TestApp.click(f.getView(), R.id.bAddClient);
        TestApp.waitForToast(a.getString(R.string.please_fill_all_values));
        assertEquals(1, TestApp.api("action", "getclients").getInt("totalresults"));

        TestApp.type(f.getView(), R.id.etAddClientcity, "Dover");
        TestApp.click(f.getView(), R.id.bAddClient);
        TestApp.waitForText(a, "A user already exists with that email address");
    }

    @Test
    public void deleteFromMenuRemovesTheRowAndFromClientScreenGoesBack() throws Exception {
        TestApp.api("action", "addclient", "firstname", "Dan", "lastname", "Deleted", "email", "dan@x.test");
        ClientSearchFragment list = openClients();
        TestApp.waitForCount(list.clientList, 2);
        // The first yes confirms the delete, and the row is removed from the list on success.
        TestApp.pick(TestApp.longPress(list.clientList, 1), "Delete client");
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.client_deleted_successfully));
        assertEquals(1, list.clientList.getAdapter().getCount());

        // Clearing the toasts ensures the later wait for the same delete message matches only a
        // new toast.
        ShadowToast.reset();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");
        // holding only the longer "Delete Clients Domains" title is no permission to delete the client
        String held = PreferenceManager.getDefaultSharedPreferences(a).getString("permissionString", "");
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putString("permissionString", "List Clients,Delete Clients Domains").commit();
        // Options item 2 deletes the client; the first yes confirms and the second closes the
        // denial.
        shadowOf(a).clickMenuItem(R.id.menu_item2);
        TestApp.yes();
        TestApp.waitForText(a, "Permission denied");
        TestApp.yes();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", held).commit();
        shadowOf(a).clickMenuItem(R.id.menu_item2);
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.client_deleted_successfully));
        // A delete from the client screen returns to the client list, and the server then has no
        // clients.
        assertTrue(TestApp.current(a) instanceof ClientSearchFragment);
        assertEquals(0, TestApp.api("action", "getclients").getInt("totalresults"));
    }

    @Test
    public void deletingAClientGoneFromTheServerShowsItsError() throws Exception {
        ClientSearchFragment list = openClients();
        // The client is deleted on the server while the list still shows its row.
        TestApp.api("action", "deleteclient", "clientid", "1");
        TestApp.pick(TestApp.longPress(list.clientList, 0), "Delete client");
        TestApp.yes();
        TestApp.waitForText(a, "Client ID Not Found");
        // After the server's refusal the row stays in the list.
        assertEquals(1, list.clientList.getAdapter().getCount());

        // With the server gone the progress dialog closes and the failure is shown.
        TestApp.yes();
        TestApp.stopServer();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "Close client account");
        // The confirmation alert is kept as the marker, so waitForNewDialog returns only the error
        // shown after it.
        AlertDialog confirm = TestApp.alert();
        TestApp.yes();
        AlertDialog error = TestApp.waitForNewDialog(confirm);
        assertEquals(a.getString(R.string.error_connecting_server),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(TestApp.progressShowing());
        // The close failed, so the row's status is still Active.
        assertEquals("Active", ((TextView) list.clientList.getAdapter().getView(0, null, list.clientList)
                .findViewById(R.id.tvClientListItemStatus)).getText().toString());
    }

    @Test
    public void closeFromMenuAndFromClientScreen() throws Exception {
        TestApp.api("action", "addclient", "firstname", "Cleo", "lastname", "Closed", "email", "cleo@x.test");
        ClientSearchFragment list = openClients();
        TestApp.waitForCount(list.clientList, 2);
        // Closing the second client updates its row's status to Closed in place.
        TestApp.pick(TestApp.longPress(list.clientList, 1), "Close client account");
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.client_closed_successfully));
        assertEquals("Closed", ((TextView) list.clientList.getAdapter().getView(1, null, list.clientList)
                .findViewById(R.id.tvClientListItemStatus)).getText().toString());

        // Cleared so the second close toast is not matched by the first.
        ShadowToast.reset();
        TestApp.clickRow(list.clientList, 0);
        ClientEditFragment f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");
        // Options item 3 closes the client from its own screen, and the status spinner switches to
        // Closed.
        shadowOf(a).clickMenuItem(R.id.menu_item3);
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.client_closed_successfully));
        assertEquals("Closed", f.statusSpinner.getSelectedItem().toString());
        assertEquals("Closed", TestApp.api("action", "getclientsdetails", "clientid", "1").getString("status"));

        // Reopened, the closed client shows Closed, and a save that changes only the phone keeps it.
        a.onBackPressed();
        TestApp.waitForText(a, "Sam Sample");
        TestApp.clickRow(((ClientSearchFragment) TestApp.current(a)).clientList, 0);
        f = (ClientEditFragment) TestApp.current(a);
        TestApp.waitForLabel(f.firstNameField, "Sam");
        assertEquals("Closed", f.statusSpinner.getSelectedItem().toString());
        // Only the phone changes; the save must send the Closed status back unchanged.
        f.phoneField.setText("555-0100");
        TestApp.click(f.getView(), R.id.bSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));
        assertEquals("Closed", TestApp.api("action", "getclientsdetails", "clientid", "1").getString("status"));
    }

    @Test
    public void emailFromTemplateIsListedInTheClientsEmails() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "Send email");
        AlertDialog templates = TestApp.alert();
        // "Send email" shows a template list with two entries; row 0 is chosen, yes confirms, and
        // the sent notice is closed with a second yes.
        TestApp.waitForCount(templates.getListView(), 2);
        TestApp.clickRow(templates.getListView(), 0);
        TestApp.yes();
        TestApp.waitForText(a, a.getString(R.string.email_sent));
        TestApp.yes();

        TestApp.pick(TestApp.longPress(list.clientList, 0), "View emails");
        assertTrue(TestApp.current(a) instanceof ClientEmailsFragment);
        // The sent template's subject is listed with the client's name filled in.
        TestApp.waitForText(a, "Welcome, Sam Sample");
    }

    @Test
    public void clientEmailsPageOnScroll() throws Exception {
        // 33 emails for the sample client, so the first page of 30 leaves 3 for the next.
        for (int i = 0; i < 33; i++) {
            TestApp.api("action", "sendemail", "id", "1", "messagename", "Account Notice");
        }
        ClientSearchFragment list = openClients();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "View emails");
        ClientEmailsFragment f = (ClientEmailsFragment) TestApp.current(a);
        TestApp.waitForCount(f.listView, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.listView);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.listView);
        for (int i = 0; i < 33; i++) {
            TestApp.api("action", "sendemail", "id", "1", "messagename", "Account Notice");
        }
        TestApp.scrollToEndAgain(f.listView);
        TestApp.settle(300);
        TestApp.waitForCount(f.listView, 33);
        // Another screen and Back rebuild the list from its first page (and the kept scroll
        // position loads the next).
        TestApp.drawer(a, 1, 3);
        a.onBackPressed();
        TestApp.idle();
        // The same fragment f is checked after Back, and it holds all 33 rows once the next page
        // loads.
        TestApp.waitForCount(f.listView, 33);
    }

    @Test
    public void aSecondMainScreenLeavesTheFirstOnItsOwnClient() throws Exception {
        // Two clients, each with one signup email, so each email list has a single row that names
        // its client.
        TestApp.api("action", "addclient", "firstname", "Olga", "lastname", "Other", "email", "olga@x.test");
        TestApp.api("action", "sendemail", "id", "1", "messagename", "Client Signup Email");
        TestApp.api("action", "sendemail", "id", "2", "messagename", "Client Signup Email");
        ClientSearchFragment list = openClients();
        TestApp.waitForCount(list.clientList, 2);
        // Row 1 is the second client; a note is typed on its Add note screen but not yet saved.
        TestApp.clickRow(list.clientList, 1);
        TestApp.waitForLabel(((ClientEditFragment) TestApp.current(a)).firstNameField, "Olga");
        shadowOf(a).clickMenuItem(R.id.menu_item10);
        TestApp.idle();
        AddNoteFragment note = (AddNoteFragment) TestApp.current(a);
        note.notesInput.setText("For Olga");

        // A second main screen (as a notification's tap opens one) shows Sam's screens.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity b = second.get();
        TestApp.drawer(b, 1, 0);
        TestApp.waitForText(b, "Olga Other");
        TestApp.clickRow(((ClientSearchFragment) TestApp.current(b)).clientList, 0);
        TestApp.waitForLabel(((ClientEditFragment) TestApp.current(b)).firstNameField, "Sam");
        shadowOf(b).clickMenuItem(R.id.menu_item10);
        TestApp.idle();
        assertEquals("Sam Sample", ((AddNoteFragment) TestApp.current(b)).clientNameView.getText().toString());
        // The second activity is destroyed before the first one saves its note.
        second.pause().stop().destroy();

        // The first one's note goes to Olga, and Back shows Olga's screen again.
        List<String> finished = TestApp.recordFinishedRequests();
        TestApp.click(note.getView(), R.id.bClientNotesAdd);
        TestApp.waitForToast(a.getString(R.string.note_added_successfully));
        // Back restores the name from saved state at once: wait for the client's reload too
        long end = System.currentTimeMillis() + 8000;
        // Polls in 50 ms steps for up to 8 seconds until at least two requests have finished.
        while (finished.size() < 2 && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertTrue(finished.toString(), finished.size() >= 2);
        // The activity log entry for userid 2 shows that the note went to the second client, not
        // to the client the other activity showed last.
        assertTrue(TestApp.api("action", "getactivitylog", "limitnum", "1000").toString().contains("addclientnote - userid 2"));
        assertEquals("Olga", ((ClientEditFragment) TestApp.current(a)).firstNameField.getText().toString());

        // Olga's emails, left under another screen while the second main screen opens Sam's.
        shadowOf(a).clickMenuItem(R.id.menu_item9);
        TestApp.waitForText(a, "Welcome, Olga Other");
        TestApp.drawer(a, 1, 3);
        second = Robolectric.buildActivity(MainActivity.class).setup();
        b = second.get();
        TestApp.drawer(b, 1, 0);
        TestApp.waitForText(b, "Olga Other");
        TestApp.pick(TestApp.longPress(((ClientSearchFragment) TestApp.current(b)).clientList, 0), "View emails");
        TestApp.waitForText(b, "Welcome, Sam Sample");
        second.pause().stop().destroy();
        // Back returns to the first activity's email list, which must still hold only the second
        // client's single email.
        a.onBackPressed();
        ClientEmailsFragment emails = (ClientEmailsFragment) TestApp.current(a);
        TestApp.waitForCount(emails.listView, 1);
        TestApp.waitForText(a, "Welcome, Olga Other");
    }

    @Test
    public void contactEditIsReadBackInTheContactList() throws Exception {
        // Contact 1 gets two permissions before the form opens; the asserts pin which of the
        // form's boxes those two values tick.
        TestApp.api("action", "updatecontact", "contactid", "1", "permissions", "manageproducts,managedomains");
        ClientSearchFragment list = openClients();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "View contacts");
        ContactSearchFragment contacts = (ContactSearchFragment) TestApp.current(a);
        TestApp.waitForCount(contacts.contactList, 1);
        TestApp.waitForText(a, "casey@sample-shop.test");

        TestApp.clickRow(contacts.contactList, 0);
        ContactEditFragment f = (ContactEditFragment) TestApp.current(a);
        assertEquals("Casey", f.firstNameEdit.getText().toString());
        assertTrue(f.modifyPasswordsCheck.isChecked());
        assertFalse(f.productServicesCheck.isChecked());
        assertFalse(f.viewDomainCheck.isChecked());
        assertTrue(f.supportCheck.isChecked());
        assertFalse(f.domainCheck.isChecked());

        // Unticking the last permission boxes and an email box is saved.
        f.emailEdit.setText("casey@new.test");
        f.modifyPasswordsCheck.setChecked(false);
        f.domainSettingCheck.setChecked(false);
        f.supportCheck.setChecked(false);
        TestApp.click(f.getView(), R.id.bContactSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));

        // Back shows the new email in the contact list, and reopening the contact shows the
        // cleared boxes with the general box still ticked.
        a.onBackPressed();
        TestApp.waitForText(a, "casey@new.test");
        TestApp.clickRow(((ContactSearchFragment) TestApp.current(a)).contactList, 0);
        f = (ContactEditFragment) TestApp.current(a);
        assertFalse(f.modifyPasswordsCheck.isChecked());
        assertFalse(f.domainSettingCheck.isChecked());
        assertFalse(f.supportCheck.isChecked());
        assertTrue(f.generalCheck.isChecked());
    }

    @Test
    public void contactEditRefusesABadEmail() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "View contacts");
        ContactSearchFragment contacts = (ContactSearchFragment) TestApp.current(a);
        TestApp.waitForCount(contacts.contactList, 1);
        TestApp.clickRow(contacts.contactList, 0);
        ContactEditFragment f = (ContactEditFragment) TestApp.current(a);
        f.emailEdit.setText("casey-at-nowhere");
        TestApp.click(f.getView(), R.id.bContactSaveChanges);
        // The bad address is refused with a field error, and the contact's email on the server is
        // unchanged.
        assertEquals(a.getString(R.string.email_invalid), f.emailEdit.getError().toString());
        assertEquals("casey@sample-shop.test", TestApp.api("action", "getcontacts", "userid", "1")
                .getJSONObject("contacts").getJSONArray("contact").getJSONObject(0).getString("email"));
    }

    @Test
    public void noteIsAddedForTheClient() throws Exception {
        ClientSearchFragment list = openClients();
        TestApp.pick(TestApp.longPress(list.clientList, 0), "Add note");
        AddNoteFragment f = (AddNoteFragment) TestApp.current(a);
        assertEquals("Sam Sample", f.clientNameView.getText().toString());
        f.notesInput.setText("Called about renewal");
        TestApp.click(f.getView(), R.id.bClientNotesAdd);
        TestApp.waitForToast(a.getString(R.string.note_added_successfully));
        // After the note is saved, the app leaves the Add note screen.
        assertFalse(TestApp.current(a) instanceof AddNoteFragment);
    }

    // ---------------------------------------------------------------- helpers

    private ClientSearchFragment openClients() {
        // Drawer group 1, entry 0 is the client list; the sample client's name means the first
        // page arrived.
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 0);
        ClientSearchFragment f = (ClientSearchFragment) TestApp.current(a);
        TestApp.waitForText(a, "Sam Sample");
        return f;
    }

    /**
     * Names run from "Pat1" to "Pat" plus count, with emails built from the same number, so a
     * second call with the same count repeats the same emails.
     */
    private static void addPagedClients(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            TestApp.api("action", "addclient", "firstname", "Pat" + i, "lastname", "Paged", "email", "pat" + i + "@x.test");
        }
    }

    /**
     * Fires the keyboard search action as a user would, then idles so the search request and list
     * update run.
     */
    private static void search(EditText field, String term) {
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle();
    }

    /**
     * Fills all ten add-client fields with fixed values; only the email varies, so callers can
     * choose a new address or a taken one.
     */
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
}
