package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 58-61: browse quotes, view and edit one, delete one, create one. */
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
        String items = "a:1:{i:0;a:5:{s:4:\"desc\";s:11:\"Logo design\";s:3:\"qty\";i:2;s:2:\"up\";s:5:\"50.00\";"
                + "s:8:\"discount\";s:1:\"0\";s:7:\"taxable\";b:0;}}";
        api("action", "createquote", "userid", "1", "subject", "Shop redesign", "stage", "Delivered",
                "validuntil", "2030-01-31", "proposal", "New look", "customernotes", "Thanks",
                "adminnotes", "Follow up", "lineitems",
                java.util.Base64.getEncoder().encodeToString(items.getBytes("UTF-8")));
    }

    /** Posts one API action to the stand-in, as the admin (test data the app makes elsewhere). */
    private static String api(String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("username=admin&accesskey=key123&responsetype=json"
                + "&password=5ebe2294ecd0e0f08eab7690d2a6ee69");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.URL + "/includes/api.php")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(reply, reply.contains("success"));
        return reply;
    }

    private static AlertDialog alert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static Fragment current(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static View root(MainActivity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickToday(MainActivity a, int viewId) {
        TestApp.click(root(a), viewId);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Drawer Billing > Quotes, then the first row: the quote screen, loaded. */
    private static MainActivity openQuote() throws Exception {
        seedQuote();
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Shop redesign");
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClientsQuotes), 0);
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
        TestApp.waitForText(a, "31 Jan 2030");
        TestApp.waitForText(a, "100.00");
    }

    @Test
    public void viewAndEditQuote() throws Exception {
        api("action", "addclient", "firstname", "Bo", "lastname", "Buyer", "email", "bo@buyer.test",
                "currency", "2");
        MainActivity a = openQuote();
        assertEquals("Shop redesign", text(a, R.id.etQuoteSubject));
        assertEquals("Delivered", ((Spinner) a.findViewById(R.id.spQuoteStage)).getSelectedItem());
        assertEquals("USD", ((Spinner) a.findViewById(R.id.spQuoteCurrency)).getSelectedItem());
        assertEquals(View.GONE, a.findViewById(R.id.bAddLineItem).getVisibility());
        TestApp.type(root(a), R.id.etQuoteSubject, "Shop redesign v2");
        ((Spinner) a.findViewById(R.id.spQuoteStage)).setSelection(3); // Accepted
        // another client (who pays in EUR)
        TestApp.click(root(a), R.id.llClientInfo);
        TestApp.waitForText(a, "bo@buyer.test");
        ListView clients = (ListView) alert().findViewById(R.id.lvDialogCustomers);
        for (int i = 0; i < clients.getAdapter().getCount(); i++) {
            View row = clients.getAdapter().getView(i, null, clients);
            if (((TextView) row.findViewById(R.id.tvClientListItemName))
                    .getText().toString().contains("Bo Buyer")) {
                row.performClick();
            }
        }
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("Bo Buyer", text(a, R.id.tvCName));
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Quote saved successfully");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the screen is rebuilt from the server
        TestApp.waitForText(a, "Logo design");
        TestApp.waitForText(a, "Bo Buyer");
        assertEquals("Shop redesign v2", text(a, R.id.etQuoteSubject));
        assertEquals("Accepted", ((Spinner) a.findViewById(R.id.spQuoteStage)).getSelectedItem());
        assertEquals("EUR", ((Spinner) a.findViewById(R.id.spQuoteCurrency)).getSelectedItem());
    }

    @Test
    public void editedQuoteNeedsItsTextsAndShowsServerErrors() throws Exception {
        MainActivity a = openQuote();
        TestApp.type(root(a), R.id.etQuoteAdminText, "");
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Please fill in the required values");
        TestApp.type(root(a), R.id.etQuoteAdminText, "Call back");
        api("action", "deletequote", "quoteid", "1");
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Quote ID Not Found");
    }

    @Test
    public void deleteQuote() throws Exception {
        MainActivity a = openQuote();
        TestApp.click(root(a), R.id.bQuoteDelete);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Yes
        TestApp.waitForText(a, "Quote deleted");
        TestApp.waitForText(a, "No quotes found");
        assertTrue(current(a) instanceof QuotesFragment);
        assertEquals(0, ((ListView) a.findViewById(R.id.lvClientsQuotes)).getAdapter().getCount());
    }

    @Test
    public void createQuote() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 4);
        TestApp.waitForText(a, "EUR");
        TestApp.click(root(a), R.id.llClientInfo);
        TestApp.waitForText(a, "sam@sample-shop.test");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "Sam Sample");
        TestApp.type(root(a), R.id.etQuoteSubject, "Hosting offer");
        pickToday(a, R.id.tvQuoteValidUntil);
        TestApp.type(root(a), R.id.etQuoteProposalText, "Our offer");
        TestApp.type(root(a), R.id.etQuoteCustomerText, "Valid one month");
        TestApp.type(root(a), R.id.etQuoteAdminText, "Sent by phone");
        TestApp.click(root(a), R.id.bAddLineItem);
        View item = alert().getWindow().getDecorView();
        TestApp.type(item, R.id.etDialogQuoteDescription, "Setup");
        TestApp.type(item, R.id.etDialogQuoteQty, "3");
        TestApp.type(item, R.id.etDialogQuoteUnitPrice, "20.00");
        TestApp.type(item, R.id.etDialogQuoteDiscount, "0");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "Setup");
        // tap the row to edit it
        a.findViewById(R.id.llItemsQuote).performClick();
        TestApp.type(alert().getWindow().getDecorView(), R.id.etDialogQuoteUnitPrice, "25.00");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "25.00");
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.llLineItems)).getChildCount());
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Quote saved successfully");
        // the list shows it
        TestApp.drawer(a, 3, 3);
        TestApp.waitForText(a, "Hosting offer");
        TestApp.waitForText(a, "75.00");
    }

    @Test
    public void newQuoteChecksItsFields() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 4);
        TestApp.waitForText(a, "EUR");
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Please fill in the required values");
        TestApp.click(root(a), R.id.bAddLineItem);
        TestApp.type(alert().getWindow().getDecorView(), R.id.etDialogQuoteDescription, "No price");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Please fill in the required values");
        ((RadioGroup) a.findViewById(R.id.rgQuoteNewExsiting)).check(R.id.rbQuoteNewCustomer);
        TestApp.type(root(a), R.id.etQuotefirstname, "Nia");
        TestApp.type(root(a), R.id.etQuotelastname, "New");
        TestApp.type(root(a), R.id.etQuoteEmail, "not-an-email");
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForToast("Invalid email address");
        // a new customer with no subject: the server's refusal is shown
        TestApp.type(root(a), R.id.etQuoteEmail, "nia@new.test");
        TestApp.click(root(a), R.id.bQuoteSave);
        TestApp.waitForText(a, "Subject is required");
        TestApp.click(root(a), R.id.bQuoteDelete); // "Cancel"
        assertTrue(!(current(a) instanceof NewQuoteFragment));
    }
}
