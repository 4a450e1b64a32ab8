/*
 * Robolectric tests that drive MainActivity through the invoice list, the invoice screen and the
 * invoice editor, against a server that TestApp starts before each test and stops after it. Each
 * test seeds data with TestApp.api calls, works the screens with TestApp helpers (drawer, click,
 * type, alert), and then checks either the views or the server's stored invoice. The helpers
 * openInvoice, openEditor and addSetupFeeAndSave wait for specific text before their next tap,
 * because tapping a screen whose reply has not arrived would act on empty views. setUp's order()
 * means invoice #1 of client 1 always exists, so invoice ids created later in a test start at 2.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.beldedex.TestApp;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Browse invoices, view one, add a payment, capture, email it, edit it. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    @Before
    public void setUp() throws Exception {
        // The server must be running before order(), which posts its addorder call to it.
        TestApp.startServer();
        // an Unpaid invoice #1 of the sample client: one "Shared Hosting - Starter Hosting" line of 4.99
        order();
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, so each test begins by starting its own server.
        TestApp.stopServer();
    }

    /** Drawer Billing > Invoices, then the first row: the invoice screen, loaded. */
    private static MainActivity openInvoice() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 1);
        // Row 0 can only be clicked once the list reply has filled the adapter, and the 4.99
        // amount is what shows that it has.
        TestApp.waitForText(a, "4.99");
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClientsInvoices), 0);
        // The line item shows only after the getinvoice reply is applied, so callers can read the
        // invoice views right away.
        TestApp.waitForText(a, "Shared Hosting - Starter Hosting");
        return a;
    }

    @Test
    public void browseInvoicesByStatus() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 1);
        TestApp.waitForText(a, "4.99");
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        // Only setUp's invoice #1 exists, so the unfiltered list has exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        ((Spinner) a.findViewById(R.id.spinnerInVoices)).setSelection(2); // Paid
        TestApp.waitForText(a, "No invoices found");
        // Invoice #1 is Unpaid, so the Paid filter matches nothing; the count check shows the old
        // row was cleared and not merely covered by the message.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void invoiceListPagesAgainAfterAFailedPage() throws Exception {
        // Together with setUp's order this makes 31 invoices, one more than the 30 rows the first
        // load is awaited for.
        for (int i = 0; i < 30; i++) {
            order();
        }
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 1);
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        TestApp.waitForCount(list, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, list);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, list);
        // These orders are placed before scrolling again, so the retried page request is answered
        // by a server that already holds them.
        for (int i = 0; i < 31; i++) {
            order();
        }
        TestApp.scrollToEndAgain(list);
        TestApp.waitForCount(list, 31);
    }

    @Test
    public void clientMenuListsThatClientsInvoices() throws Exception {
        // The new client becomes client 2, which the addorder call below and the menu item id rely
        // on.
        TestApp.api("action", "addclient", "firstname", "Bo", "lastname", "Buyer", "email", "bo@buyer.test");
        // Product 3, one-time, gives this client a single invoice whose 49.00 amount is awaited
        // below.
        TestApp.api("action", "addorder", "clientid", "2", "pid", "3", "billingcycle", "onetime",
                "paymentmethod", "paypal");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 1, 0);
        TestApp.waitForText(a, "Bo Buyer");
        // the client menu's "View invoices" (order 7) for client 2, as onCreateContextMenu builds it
        ((ClientSearchFragment) TestApp.current(a)).onContextItemSelected(
                new RoboMenu(a).add(0, 2, 7, "View invoices"));
        TestApp.waitForText(a, "49.00");
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        // The list holds one row although client 1's invoice #1 also exists, so it is scoped to
        // client 2.
        assertEquals(1, list.getAdapter().getCount());
        // a second main screen (as a notification tap opens) lists all invoices, then Back closes it
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.drawer(other.get(), 3, 1);
        TestApp.waitForText(other.get(), "4.99");
        other.pause().stop().destroy();
        // filtering this list still lists client 2's invoices only
        List<String> finished = TestApp.recordFinishedRequests();
        ((Spinner) a.findViewById(R.id.spinnerInVoices)).setSelection(1); // Unpaid
        TestApp.waitForFinished(finished, TestApp.URL + "/includes/api.php");
        // Both invoices are Unpaid, so a filter that lost the client scope would show 2 rows here
        // instead of 1.
        assertEquals(1, list.getAdapter().getCount());
        // Invoice id 2 is client 2's invoice, because setUp's order made invoice #1.
        assertEquals("2", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tvClientInvoiceListItemId)).getText().toString());
    }

    @Test
    public void viewInvoice() throws Exception {
        MainActivity a = openInvoice();
        assertEquals("Invoice #1", TestApp.text(a, R.id.tvInvoiceId));
        assertEquals("Sam Sample", TestApp.text(a, R.id.tvInvoiceClientName));
        assertEquals("Unpaid", TestApp.text(a, R.id.tvInvoiceStatus));
        assertEquals("4.99", TestApp.text(a, R.id.tvInvoiceBalance));
        // An unpaid invoice shows "--" for its paid date.
        assertEquals("--", TestApp.text(a, R.id.tvInvoicePaidDate));
        // a reply lacking a field shows the try-again message and leaves the screen as it was
        JSONObject reply = TestApp.api("action", "getinvoice", "invoiceid", "1");
        reply.remove("userid");
        reply.put("balance", "0.00");
        InvoiceFragment f = (InvoiceFragment) TestApp.current(a);
        new InvoiceFetchListener(f).onResponse(reply);
        TestApp.waitForText(a, a.getString(R.string.error_please_try_again));
        // The balance still reads 4.99 rather than the reply's 0.00, so no field of the faulty
        // reply was applied.
        assertEquals("4.99", TestApp.text(a, R.id.tvInvoiceBalance));
        // Exactly one line row means the faulty reply added no duplicate rows.
        assertEquals(1, f.lineItemsLayout.getChildCount());
    }

    @Test
    public void addPayment() throws Exception {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddPayment);
        AlertDialog d = TestApp.alert();
        // Waiting for "PayPal" makes sure the payment methods have filled the dialog's spinner
        // before index 1 is selected.
        TestApp.waitForText(a, "PayPal");
        ((Spinner) d.findViewById(R.id.spDialogPaymentMethod)).setSelection(1);
        TestApp.type(d.getWindow().getDecorView(), R.id.etDialogTransactionId, "PP-77");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Payment added");
        // The payment covers the full 4.99, so the status turns Paid and the balance drops to
        // 0.00.
        TestApp.waitForLabel(a, R.id.tvInvoiceStatus, "Paid");
        assertEquals("0.00", TestApp.text(a, R.id.tvInvoiceBalance));
        // "Send email" was left ticked, so the server sent its payment confirmation.
        assertEquals("Invoice Payment Confirmation #1", TestApp.api("action", "getemails", "clientid", "1")
                .getJSONObject("emails").getJSONArray("email").getJSONObject(0).getString("subject"));
    }

    @Test
    public void capturePayment() {
        MainActivity a = openInvoice();
        // Capture is tapped on the Unpaid 4.99 invoice with no further input.
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        TestApp.waitForToast("Payment captured successfully");
        TestApp.waitForLabel(a, R.id.tvInvoiceStatus, "Paid");
        assertEquals("0.00", TestApp.text(a, R.id.tvInvoiceBalance));
    }

    @Test
    public void paidInvoiceRefusesPaymentAndCapture() {
        MainActivity a = openInvoice();
        // The first capture pays the invoice, so both later actions hit the already-paid path.
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        TestApp.waitForLabel(a, R.id.tvInvoiceStatus, "Paid");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddPayment);
        TestApp.waitForText(a, "This invoice is already paid");
        // The add-payment error dialog is dismissed before the second tap, so the capture message
        // below comes from a new dialog.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        TestApp.waitForText(a, "This invoice is not unpaid");
    }

    @Test
    public void emailInvoice() throws Exception {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSendEmail);
        AlertDialog d = TestApp.alert();
        ((RadioGroup) d.findViewById(R.id.rgInvoiceEmailSelector)).check(R.id.rbSendReminder);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Email sent");
        // Sent again as the dialog opens, it goes out as the preselected "Invoice Created".
        ShadowToast.reset();
        // The radio group is left untouched on this second send, so the dialog's preselected
        // template is the one sent.
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSendEmail);
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Email sent");
        JSONArray sent = TestApp.api("action", "getemails", "clientid", "1").getJSONObject("emails").getJSONArray("email");
        // The asserts expect getemails to list messages in the order they were sent: the reminder
        // first, then the invoice-created mail.
        assertEquals("Invoice Payment Reminder #1", sent.getJSONObject(0).getString("subject"));
        assertEquals("Customer Invoice #1", sent.getJSONObject(1).getString("subject"));
    }

    @Test
    public void editInvoice() throws Exception {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        // Edit replaces the invoice screen with the editor fragment in the same activity.
        assertTrue(TestApp.current(a) instanceof InvoiceDetailFragment);
        TestApp.waitForText(a, "Shared Hosting - Starter Hosting");
        // "Bank Transfer" appears only once the payment methods have loaded into the editor's
        // spinner.
        TestApp.waitForText(a, "Bank Transfer");
        // a reply lacking a field shows the try-again message and leaves the editor as it was
        JSONObject reply = TestApp.api("action", "getinvoice", "invoiceid", "1");
        // The reply lacks paymentmethod and carries a new date; a listener that applied fields
        // before failing would change tvDate.
        reply.remove("paymentmethod");
        reply.put("date", "2020-01-02");
        InvoiceDetailFragment f = (InvoiceDetailFragment) TestApp.current(a);
        // The date is captured before the faulty reply is handled, so the comparison below can
        // show it did not change.
        String date = f.tvDate.getText().toString();
        new InvoiceDetailListener(f).onResponse(reply);
        TestApp.waitForText(a, a.getString(R.string.error_please_try_again));
        // Dismisses the error dialog so the editor's views can be read and tapped.
        TestApp.yes();
        assertEquals(date, f.tvDate.getText().toString());
        assertEquals("Sam Sample", TestApp.text(a, R.id.etInvoiceClientName));
        // PayPal is the method that order() gave the invoice, and it is still selected after the
        // faulty reply.
        assertEquals("PayPal", ((Spinner) a.findViewById(R.id.spInvoicePaymentMethod)).getSelectedItem());
        assertEquals("Unpaid", ((Spinner) a.findViewById(R.id.spInvoiceStatus)).getSelectedItem());
        // tap the line to change its amount, then add one
        ((LinearLayout) a.findViewById(R.id.llInvoiceEditLineItems)).getChildAt(0).performClick();
        // The line's amount goes from 4.99 to 5.99.
        TestApp.type(TestApp.alert().getWindow().getDecorView(), R.id.etInvoiceItemAmount, "5.99");
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "5.99");
        addSetupFeeAndSave(a);
        // Dismisses the dialog left open after a successful save.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back on the invoice screen, reloaded from the server
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCancel);
        TestApp.waitForText(a, "Setup fee");
        // 5.99 for the edited line plus 10.00 for the setup fee gives 15.99.
        TestApp.waitForText(a, "15.99");
    }

    @Test
    public void editorKeepsItsInvoiceWhenAnotherMainScreenEditsAnother() throws Exception {
        // invoice #2: "Shared Hosting - Business Hosting", 12.50
        TestApp.api("action", "addorder", "clientid", "1", "pid", "2", "billingcycle", "monthly",
                "paymentmethod", "paypal");
        MainActivity a = TestApp.openMain();
        // This activity's editor is opened on invoice #1 before the other activity edits invoice
        // #2.
        openEditor(a, "1", "Shared Hosting - Starter Hosting");
        // a second main screen (as a notification tap opens) edits invoice #2, then Back closes it
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        openEditor(other.get(), "2", "Shared Hosting - Business Hosting");
        // Closing the other activity leaves this editor as the one that saves next.
        other.pause().stop().destroy();
        // a line added here and saved goes to invoice #1, whose screen then shows it
        addSetupFeeAndSave(a);
        // 4.99 + 10.00 = 14.99 on invoice #1, while invoice #2 keeps its 12.50, so the new line
        // was saved to the invoice this editor opened.
        assertEquals("14.99", TestApp.api("action", "getinvoice", "invoiceid", "1").getString("total"));
        assertEquals("12.50", TestApp.api("action", "getinvoice", "invoiceid", "2").getString("total"));
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCancel);
        TestApp.waitForText(a, "Setup fee");
        // After Cancel, the invoice screen shows #1 again, not the #2 that was opened last.
        assertEquals("Invoice #1", TestApp.text(a, R.id.tvInvoiceId));
    }

    @Test
    public void savingWhenThePaymentMethodsFailedKeepsTheInvoicesMethod() throws Exception {
        MainActivity a = openInvoice();
        // the connection drops for the payment methods' request alone
        final Thread[] failing = new Thread[1];
        // failing[0] holds the thread that is dispatching a GetPaymentMethodsRequest while its
        // network dispatch is running, and is cleared on any other event of that request.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (request instanceof GetPaymentMethodsRequest) {
                    failing[0] = event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED
                            ? Thread.currentThread() : null;
                }
            }
        });
        final ProxySelector live = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Thread.currentThread() != failing[0] ? live.select(uri)
                        : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Left empty, so a failed connection is not reported anywhere.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        // The payment methods fail while the invoice itself still loads, as the next wait
        // confirms.
        TestApp.waitForText(a, "Error connecting to the server");
        TestApp.waitForText(a, "Shared Hosting - Starter Hosting");
        // The previous selector is restored before saving, so the save request reaches the server.
        ProxySelector.setDefault(live);
        // Dismisses the connection error dialog.
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the other edits are saved, and the invoice keeps its method
        ((Spinner) a.findViewById(R.id.spInvoiceStatus)).setSelection(3); // Cancelled
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSave);
        TestApp.waitForText(a, "Invoice updated successfully");
        JSONObject invoice = TestApp.api("action", "getinvoice", "invoiceid", "1");
        assertEquals("Cancelled", invoice.getString("status"));
        // The spinner never received any methods, yet the saved invoice keeps paypal.
        assertEquals("paypal", invoice.getString("paymentmethod"));
    }

    /** On the editor: adds a "Setup fee" line of 10.00 and saves. */
    private static void addSetupFeeAndSave(MainActivity a) {
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddItem);
        AlertDialog d = TestApp.alert();
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemDescription, "Setup fee");
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemAmount, "10.00");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog close and the new line row be added before Save is tapped.
        TestApp.idle();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSave);
        TestApp.waitForText(a, "Invoice updated successfully");
    }

    /** Drawer Billing > Invoices, the invoice's row, then Edit: the editor, loaded. */
    private static void openEditor(MainActivity a, String id, String line) {
        TestApp.drawer(a, 3, 1);
        // Invoice #1's 4.99 shows in any full invoice list, so it marks the list as loaded
        // whichever invoice is wanted.
        TestApp.waitForText(a, "4.99");
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        // Ids are unique, so exactly one row is clicked when the id exists.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvClientInvoiceListItemId))
                    .getText().toString().equals(id)) {
                TestApp.clickRow(list, i);
            }
        }
        TestApp.waitForText(a, line);
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        assertTrue(TestApp.current(a) instanceof InvoiceDetailFragment);
        // As in editInvoice, "Bank Transfer" shows that the payment methods have loaded.
        TestApp.waitForText(a, "Bank Transfer");
        TestApp.waitForText(a, line);
    }

    @Test
    public void lineItemNeedsBothFieldsAndServerErrorsShow() throws Exception {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        TestApp.waitForText(a, "Bank Transfer");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddItem);
        AlertDialog d = TestApp.alert();
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemDescription, "No amount");
        // The amount field is left empty, so the dialog refuses the line with a toast.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Please fill in the required values");
        // the invoice is gone on the server: the save shows the server's message
        TestApp.api("action", "deleteorder", "orderid", "1");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSave);
        TestApp.waitForText(a, "Invoice ID Not Found");
    }

    /** An order of Starter Hosting for the sample client, which makes an Unpaid invoice of 4.99. */
    private static void order() throws Exception {
        // Product 1 billed monthly gives a 4.99 invoice, and the paypal method is the PayPal the
        // editor shows.
        TestApp.api("action", "addorder", "clientid", "1", "pid", "1", "billingcycle", "monthly",
                "paymentmethod", "paypal");
    }
}
