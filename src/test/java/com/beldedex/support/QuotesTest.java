/*
 * Exercises the quote screens through the drawer's Billing group, where entry 3 lists quotes and
 * entry 4 opens a blank new quote. Most tests seed quote #1 through the API with seedQuote, then
 * openQuote opens it from the list and waits until its line item and client name have loaded, so
 * form fields are read only after the server reply fills them. Results are checked on screen and
 * also by querying the server with getquotes, which shows whether a save updated a quote, created
 * one or left them untouched. Dialogs are answered by clicking their positive button.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Browse quotes, view and edit one, delete one, create one. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Quote #1 for the sample client (USD), one line "Logo design" 2 x 50.00. */
    private static void seedQuote() throws Exception {
        // The line items go as a serialized array, Base64-encoded from its UTF-8 bytes; the single
        // line of 2 x 50.00 gives the 100.00 total the list shows.
        String items = "a:1:{i:0;a:5:{s:4:\"desc\";s:11:\"Logo design\";s:3:\"qty\";i:2;s:2:\"up\";s:5:\"50.00\";"
                + "s:8:\"discount\";s:1:\"0\";s:7:\"taxable\";b:0;}}";
        TestApp.api("action", "createquote", "userid", "1", "subject", "Shop redesign", "stage", "Delivered",
                "validuntil", "2030-01-31", "proposal", "New look", "customernotes", "Thanks",
                "adminnotes", "Follow up", "lineitems",
                java.util.Base64.getEncoder().encodeToString(items.getBytes("UTF-8")));
    }

    /** Drawer Billing > Quotes, then the first row: the quote screen, loaded. */
    private static MainActivity openQuote() throws Exception {
        seedQuote();
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Shop redesign");
        // The seeded quote is the only one at this point, so row 0 opens quote #1.
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClientsQuotes), 0);
        // Waiting for both the line item and the client name makes sure the quote and its client
        // have loaded before a test reads the form.
        TestApp.waitForText(a, "Logo design");
        TestApp.waitForText(a, "Sam Sample");
        return a;
    }

    @Test
    public void browseQuotes() throws Exception {
        seedQuote();
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Shop redesign");
        TestApp.waitForText(a, "Delivered");
        // The list shows the valid-until date as day, short month and year, and the total 2 x
        // 50.00 = 100.00.
        TestApp.waitForText(a, "31 Jan 2030");
        TestApp.waitForText(a, "100.00");
    }

    @Test
    public void viewAndEditQuote() throws Exception {
        // Bo Buyer pays in currency 2, which the checks below show as EUR, so moving the quote to
        // this client must move its currency too.
        TestApp.api("action", "addclient", "firstname", "Bo", "lastname", "Buyer", "email", "bo@buyer.test",
                "currency", "2");
        MainActivity a = openQuote();
        assertEquals("Shop redesign", TestApp.text(a, R.id.etQuoteSubject));
        assertEquals("Delivered", ((Spinner) a.findViewById(R.id.spQuoteStage)).getSelectedItem());
        assertEquals("USD", ((Spinner) a.findViewById(R.id.spQuoteCurrency)).getSelectedItem());
        // An existing quote hides the add-line-item button that a new quote shows.
        assertEquals(View.GONE, a.findViewById(R.id.bAddLineItem).getVisibility());
        TestApp.type(TestApp.root(a), R.id.etQuoteSubject, "Shop redesign v2");
        ((Spinner) a.findViewById(R.id.spQuoteStage)).setSelection(3); // Accepted
        // another client (who pays in EUR)
        TestApp.click(TestApp.root(a), R.id.llClientInfo);
        TestApp.waitForText(a, "bo@buyer.test");
        ListView clients = (ListView) TestApp.alert().findViewById(R.id.lvDialogCustomers);
        // The customer dialog lists all clients, so the row is found by name rather than by
        // position.
        for (int i = 0; i < clients.getAdapter().getCount(); i++) {
            View row = clients.getAdapter().getView(i, null, clients);
            if (((TextView) row.findViewById(R.id.tvClientListItemName))
                    .getText().toString().contains("Bo Buyer")) {
                row.performClick();
            }
        }
        // Confirms the customer chosen in the dialog.
        TestApp.yes();
        assertEquals("Bo Buyer", TestApp.text(a, R.id.tvCName));
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Quote saved successfully");
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen is rebuilt from the server
        TestApp.waitForText(a, "Logo design");
        TestApp.waitForText(a, "Bo Buyer");
        assertEquals("Shop redesign v2", TestApp.text(a, R.id.etQuoteSubject));
        assertEquals("Accepted", ((Spinner) a.findViewById(R.id.spQuoteStage)).getSelectedItem());
        // EUR was never picked in the form, so it can only come from the new client's currency
        // after the reload.
        assertEquals("EUR", ((Spinner) a.findViewById(R.id.spQuoteCurrency)).getSelectedItem());
        // Quotes from the drawer then shows the list alone, with no form drawn over it.
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Shop redesign v2");
        assertTrue(TestApp.current(a) instanceof QuotesFragment);
        // A null save button means no quote form is left in the view hierarchy beside the list.
        assertEquals(null, a.findViewById(R.id.bQuoteSave));
    }

    @Test
    public void editedQuoteNeedsItsTextsAndShowsServerErrors() throws Exception {
        MainActivity a = openQuote();
        // Clearing the admin notes alone is enough for the save to be refused.
        TestApp.type(TestApp.root(a), R.id.etQuoteAdminText, "");
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Please fill in the required values");
        TestApp.type(TestApp.root(a), R.id.etQuoteAdminText, "Call back");
        // Made a new customer's, the quote is still updated, not created anew.
        ((RadioGroup) a.findViewById(R.id.rgQuoteNewExsiting)).check(R.id.rbQuoteNewCustomer);
        TestApp.type(TestApp.root(a), R.id.etQuotefirstname, "Nia");
        TestApp.type(TestApp.root(a), R.id.etQuotelastname, "New");
        TestApp.type(TestApp.root(a), R.id.etQuoteEmail, "nia@new.test");
        // Deleting the quote on the server first makes the update fail; if the save created a
        // quote instead, the count below would show it.
        TestApp.api("action", "deletequote", "quoteid", "1");
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Quote ID Not Found");
        // Zero quotes shows the save with a new customer did not create a quote.
        assertEquals(0, TestApp.api("action", "getquotes").getInt("totalresults"));
        // A refused delete shows the server's message and stays on the quote.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete is refused with the same not-found message, because the quote is already
        // gone.
        TestApp.click(TestApp.root(a), R.id.bQuoteDelete);
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Yes
        TestApp.waitForText(a, "Quote ID Not Found");
        // After the refused delete the screen stays on the quote and does not return to the list.
        assertTrue(TestApp.current(a) instanceof QuoteFragment);
    }

    @Test
    public void quoteScreenKeepsItsQuoteWhenAnotherMainScreenShowsAnother() throws Exception {
        MainActivity a = openQuote();
        TestApp.api("action", "createquote", "userid", "1", "subject", "Server move", "stage", "Draft",
                "validuntil", "2030-02-28", "proposal", "Move", "customernotes", "Soon", "adminnotes", "Later");
        // a second main screen (as a notification tap opens) shows quote #2, then Back closes it
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.drawer(other.get(), 3, 3);
        TestApp.waitForText(other.get(), "Server move");
        ListView quotes = (ListView) other.get().findViewById(R.id.lvClientsQuotes);
        // Rows are matched by subject, so the order of the two quotes in the list does not matter.
        for (int i = 0; i < quotes.getAdapter().getCount(); i++) {
            if (((TextView) quotes.getAdapter().getView(i, null, quotes).findViewById(R.id.tvQuoteSubject))
                    .getText().toString().equals("Server move")) {
                TestApp.clickRow(quotes, i);
            }
        }
        TestApp.waitForLabel(other.get(), R.id.etQuoteSubject, "Server move");
        // The second activity goes through pause, stop and destroy before the first screen saves.
        other.pause().stop().destroy();
        // saving here updates quote #1
        TestApp.type(TestApp.root(a), R.id.etQuoteSubject, "Shop redesign v2");
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Quote saved successfully");
        // Both subjects are read back from the server: #1 took the edit and #2 is unchanged.
        assertEquals("Shop redesign v2", subjectOf("1"));
        assertEquals("Server move", subjectOf("2"));
    }

    private static String subjectOf(String id) throws Exception {
        // Asks the server for one quote by id and reads the subject of the first entry; if no
        // quote comes back, the JSON lookup throws and the test fails.
        return TestApp.api("action", "getquotes", "quoteid", id).getJSONObject("quotes").getJSONArray("quote")
                .getJSONObject(0).getString("subject");
    }

    @Test
    public void deleteQuote() throws Exception {
        MainActivity a = openQuote();
        TestApp.click(TestApp.root(a), R.id.bQuoteDelete);
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Yes
        // After deletion the app returns to the quote list, which shows its empty message and no
        // rows.
        TestApp.waitForText(a, "Quote deleted");
        TestApp.waitForText(a, "No quotes found");
        assertTrue(TestApp.current(a) instanceof QuotesFragment);
        assertEquals(0, ((ListView) a.findViewById(R.id.lvClientsQuotes)).getAdapter().getCount());
    }

    @Test
    public void createQuote() throws Exception {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 4);
        // Seeing "EUR" means the currency list has loaded, so the form is ready for input.
        TestApp.waitForText(a, "EUR");
        TestApp.pickSampleClient(a, R.id.llClientInfo);
        TestApp.waitForText(a, "Sam Sample");
        TestApp.type(TestApp.root(a), R.id.etQuoteSubject, "Hosting offer");
        TestApp.pickToday(a, R.id.tvQuoteValidUntil);
        TestApp.type(TestApp.root(a), R.id.etQuoteProposalText, "Our offer");
        TestApp.type(TestApp.root(a), R.id.etQuoteCustomerText, "Valid one month");
        TestApp.type(TestApp.root(a), R.id.etQuoteAdminText, "Sent by phone");
        TestApp.click(TestApp.root(a), R.id.bAddLineItem);
        View item = TestApp.alert().getWindow().getDecorView();
        // The non-ASCII description is read back from the server at the end to show it was sent
        // and stored unchanged.
        TestApp.type(item, R.id.etDialogQuoteDescription, "Setup café €");
        TestApp.type(item, R.id.etDialogQuoteQty, "3");
        TestApp.type(item, R.id.etDialogQuoteUnitPrice, "20.00");
        TestApp.type(item, R.id.etDialogQuoteDiscount, "0");
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "Setup");
        // tap the row to edit it
        a.findViewById(R.id.llItemsQuote).performClick();
        TestApp.type(TestApp.alert().getWindow().getDecorView(), R.id.etDialogQuoteUnitPrice, "25.00");
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "25.00");
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.llLineItems)).getChildCount());
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Quote saved successfully");
        // the list shows it
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Hosting offer");
        // The total 3 x 25.00 = 75.00 shows the edited unit price was saved.
        TestApp.waitForText(a, "75.00");
        // Index 0 is the only quote this test creates.
        assertEquals("Setup café €", TestApp.api("action", "getquotes").getJSONObject("quotes").getJSONArray("quote")
                .getJSONObject(0).getJSONObject("items").getJSONArray("item").getJSONObject(0).getString("description"));
    }

    @Test
    public void newCustomersQuoteWaitsForItsCurrency() throws Exception {
        MainActivity a = TestApp.openMain();
        // the server is out of reach while the screen loads the currencies
        TestApp.stopServer();
        TestApp.drawer(a, 3, 4);
        TestApp.waitForText(a, "Error connecting to the server");
        TestApp.startServer();
        // The server is back up, but the failed load left no currency chosen, which the save below
        // must catch.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((RadioGroup) a.findViewById(R.id.rgQuoteNewExsiting)).check(R.id.rbQuoteNewCustomer);
        TestApp.type(TestApp.root(a), R.id.etQuotefirstname, "Nia");
        TestApp.type(TestApp.root(a), R.id.etQuotelastname, "New");
        TestApp.type(TestApp.root(a), R.id.etQuoteEmail, "nia@new.test");
        TestApp.type(TestApp.root(a), R.id.etQuoteSubject, "Hosting offer");
        TestApp.pickToday(a, R.id.tvQuoteValidUntil);
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Please select a currency");
        // The wait gives any request sent despite the warning time to arrive, so zero quotes on
        // the server shows none was made.
        TestApp.settle(500);
        assertEquals(0, TestApp.api("action", "getquotes").getInt("totalresults"));
    }

    @Test
    public void newQuoteChecksItsFields() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 4);
        TestApp.waitForText(a, "EUR");
        // An empty form is refused with the required-values toast.
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Please fill in the required values");
        TestApp.click(TestApp.root(a), R.id.bAddLineItem);
        TestApp.type(TestApp.alert().getWindow().getDecorView(), R.id.etDialogQuoteDescription, "No price");
        // A line item with a description but no quantity or price is refused as well.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Please fill in the required values");
        ((RadioGroup) a.findViewById(R.id.rgQuoteNewExsiting)).check(R.id.rbQuoteNewCustomer);
        TestApp.type(TestApp.root(a), R.id.etQuotefirstname, "Nia");
        TestApp.type(TestApp.root(a), R.id.etQuotelastname, "New");
        TestApp.type(TestApp.root(a), R.id.etQuoteEmail, "not-an-email");
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        // The email format is checked before the quote is saved.
        TestApp.waitForToast("Invalid email address");
        // a new customer with no subject: the server's refusal is shown
        TestApp.type(TestApp.root(a), R.id.etQuoteEmail, "nia@new.test");
        TestApp.click(TestApp.root(a), R.id.bQuoteSave);
        // With a valid email the form passes the app's own checks, and the missing subject is
        // caught only by the server, whose message is shown.
        TestApp.waitForText(a, "Subject is required");
        // On a new quote this button acts as Cancel and leaves the screen.
        TestApp.click(TestApp.root(a), R.id.bQuoteDelete); // "Cancel"
        assertTrue(!(TestApp.current(a) instanceof NewQuoteFragment));
    }
}
