package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 51-56: browse invoices, view one, add a payment, capture, email it, edit it. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // an Unpaid invoice #1 of the sample client: one "Shared Hosting - Starter Hosting" line of 4.99
        api("action", "addorder", "clientid", "1", "pid", "1", "billingcycle", "monthly",
                "paymentmethod", "paypal");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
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

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the invoice screen shows the status. */
    private static void waitForStatus(MainActivity a, String status) {
        long end = System.currentTimeMillis() + 8000;
        while (!text(a, R.id.tvInvoiceStatus).equals(status) && System.currentTimeMillis() < end) {
            TestApp.settle(30);
        }
        assertEquals(status, text(a, R.id.tvInvoiceStatus));
    }

    /** Drawer Billing > Invoices, then the first row: the invoice screen, loaded. */
    private static MainActivity openInvoice() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 1);
        TestApp.waitForText(a, "4.99");
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClientsInvoices), 0);
        TestApp.waitForText(a, "Shared Hosting - Starter Hosting");
        return a;
    }

    @Test
    public void browseInvoicesByStatus() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 1);
        TestApp.waitForText(a, "4.99");
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        assertEquals(1, list.getAdapter().getCount());
        ((Spinner) a.findViewById(R.id.spinnerInVoices)).setSelection(2); // Paid
        TestApp.waitForText(a, "No invoices found");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void clientMenuListsThatClientsInvoices() throws Exception {
        api("action", "addclient", "firstname", "Bo", "lastname", "Buyer", "email", "bo@buyer.test");
        api("action", "addorder", "clientid", "2", "pid", "3", "billingcycle", "onetime",
                "paymentmethod", "paypal");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 1, 0);
        TestApp.waitForText(a, "Bo Buyer");
        // the client menu's "View invoices" (order 7) for client 2, as onCreateContextMenu builds it
        ((ClientSearchFragment) current(a)).onContextItemSelected(
                new RoboMenu(a).add(0, 2, 7, "View invoices"));
        TestApp.waitForText(a, "49.00");
        ListView list = (ListView) a.findViewById(R.id.lvClientsInvoices);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void viewInvoice() {
        MainActivity a = openInvoice();
        assertEquals("Invoice #1", text(a, R.id.tvInvoiceId));
        assertEquals("Sam Sample", text(a, R.id.tvInvoiceClientName));
        assertEquals("Unpaid", text(a, R.id.tvInvoiceStatus));
        assertEquals("4.99", text(a, R.id.tvInvoiceBalance));
        assertEquals("--", text(a, R.id.tvInvoicePaidDate));
    }

    @Test
    public void addPayment() {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddPayment);
        AlertDialog d = alert();
        TestApp.waitForText(a, "PayPal");
        ((Spinner) d.findViewById(R.id.spDialogPaymentMethod)).setSelection(1);
        TestApp.type(d.getWindow().getDecorView(), R.id.etDialogTransactionId, "PP-77");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Payment added");
        waitForStatus(a, "Paid");
        assertEquals("0.00", text(a, R.id.tvInvoiceBalance));
    }

    @Test
    public void capturePayment() {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        TestApp.waitForToast("Payment captured successfully");
        waitForStatus(a, "Paid");
        assertEquals("0.00", text(a, R.id.tvInvoiceBalance));
    }

    @Test
    public void paidInvoiceRefusesPaymentAndCapture() {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        waitForStatus(a, "Paid");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddPayment);
        TestApp.waitForText(a, "This invoice is already paid");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCapturePayment);
        TestApp.waitForText(a, "This invoice is not unpaid");
    }

    @Test
    public void emailInvoice() {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSendEmail);
        AlertDialog d = alert();
        ((RadioGroup) d.findViewById(R.id.rgInvoiceEmailSelector)).check(R.id.rbSendReminder);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Email sent");
    }

    @Test
    public void editInvoice() {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        assertTrue(current(a) instanceof InvoiceDetailFragment);
        TestApp.waitForText(a, "Shared Hosting - Starter Hosting");
        TestApp.waitForText(a, "Bank Transfer");
        assertEquals("Sam Sample", text(a, R.id.etInvoiceClientName));
        assertEquals("PayPal", ((Spinner) a.findViewById(R.id.spInvoicePaymentMethod)).getSelectedItem());
        assertEquals("Unpaid", ((Spinner) a.findViewById(R.id.spInvoiceStatus)).getSelectedItem());
        // tap the line to change its amount, then add one
        ((LinearLayout) a.findViewById(R.id.llInvoiceEditLineItems)).getChildAt(0).performClick();
        TestApp.type(alert().getWindow().getDecorView(), R.id.etInvoiceItemAmount, "5.99");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForText(a, "5.99");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddItem);
        AlertDialog d = alert();
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemDescription, "Setup fee");
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemAmount, "10.00");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSave);
        TestApp.waitForText(a, "Invoice updated successfully");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back on the invoice screen, reloaded from the server
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceCancel);
        TestApp.waitForText(a, "Setup fee");
        TestApp.waitForText(a, "15.99");
    }

    @Test
    public void lineItemNeedsBothFieldsAndServerErrorsShow() throws Exception {
        MainActivity a = openInvoice();
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceEdit);
        TestApp.waitForText(a, "Bank Transfer");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceAddItem);
        AlertDialog d = alert();
        TestApp.type(d.getWindow().getDecorView(), R.id.etInvoiceItemDescription, "No amount");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitForToast("Please fill in the required values");
        // the invoice is gone on the server: the save shows the server's message
        api("action", "deleteorder", "orderid", "1");
        TestApp.click(a.getWindow().getDecorView(), R.id.bInvoiceSave);
        TestApp.waitForText(a, "Invoice ID Not Found");
    }
}
