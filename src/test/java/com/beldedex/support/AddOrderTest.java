/*
 * Robolectric tests drive the add-order screen of MainActivity against a server started before
 * each test and stopped after it, then read back what the server stored through TestApp.api. Most
 * tests open the screen with openAddOrder, which returns only once the payment methods have
 * loaded, fill the form through TestApp helpers, and then assert on toasts, dialogs, view
 * visibility and the stored order's JSON. pickProduct wraps the product picker dialog.
 * closeDialogs dismisses earlier dialogs before the server is stopped, so that the next wait for
 * an error dialog can only match one raised by the failure.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding an order (client picker, product picker, payment methods, billing cycle,
 * domain options) and its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrderTest {
    /**
     * Each test starts its own server, and the lookups by order id 1 below assume the order made
     * in that test is the first one the server holds.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /**
     * JUnit runs this even when a test fails, so a test never leaves the server running for the
     * next one.
     */
    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void addAnOrderWithAProductAndADomainRegistration() throws Exception {
        // The payment-method spinner has entries only after openAddOrder's wait, which is why
        // selecting position 1 below is possible.
        MainActivity a = openAddOrder();
        View root = a.getWindow().getDecorView();
        TestApp.pickSampleClient(a, R.id.tvAddOrderClientName);
        assertEquals("Sam Sample", TestApp.text(a, R.id.tvAddOrderClientName));
        pickProduct(a, "Business Hosting");
        ((Spinner) a.findViewById(R.id.spAddOrderBilCycle)).setSelection(3); // annually
        ((Spinner) a.findViewById(R.id.spAddOrderPaymentMethod)).setSelection(1); // PayPal
        TestApp.type(root, R.id.etAddOrderDomain, "shop.test");
        // The nameserver block stays hidden until the register radio button is chosen; the two
        // visibility checks bracket that click.
        assertEquals(View.GONE, a.findViewById(R.id.llNameservers).getVisibility());
        TestApp.click(root, R.id.rbAddOrderRegister);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llNameservers).getVisibility());
        TestApp.type(root, R.id.etAddOrderNs1, "ns1.shop.test");
        TestApp.click(root, R.id.bSubmitOrder);
        TestApp.waitForToast("Order added");

        // The new order's number and its unpaid status must both show in the order list before the
        // server is queried directly.
        TestApp.drawer(a, 2, 0);
        TestApp.waitForText(a, "1000000001");
        TestApp.waitForText(a, "( Unpaid )");
        // The getorders reply nests the single order as orders.order[0]; the asserts check that
        // the payment method, the first nameserver and both line items (annual hosting and the
        // domain registration) reached the server.
        JSONObject order = TestApp.api("action", "getorders", "id", "1").getJSONObject("orders")
                .getJSONArray("order").getJSONObject(0);
        assertEquals("paypal", order.getString("paymentmethod"));
        assertEquals("ns1.shop.test", order.getString("nameservers"));
        String items = order.getJSONObject("lineitems").toString();
        assertTrue(items, items.contains("Business Hosting") && items.contains("annually"));
        assertTrue(items, items.contains("Domain Register") && items.contains("shop.test"));
    }

    @Test
    public void submitNeedsAClientAndLoadedPaymentMethods() throws Exception {
        MainActivity a = TestApp.openMain();
        closeDialogs();
        // The server goes down before Add order opens, so the screen's payment-method load fails
        // with the connection error awaited below.
        TestApp.stopServer();
        TestApp.drawer(a, 2, 1);
        TestApp.waitForText(a, "Error connecting to the server");
        View root = a.getWindow().getDecorView();
        // With neither a client nor payment methods present, the client check is the one reported.
        TestApp.click(root, R.id.bSubmitOrder);
        TestApp.waitForToast("Please select a client");

        // Even with the server back and a client picked, the payment-method spinner is still
        // empty, so submit is refused with the second message.
        TestApp.startServer();
        TestApp.pickSampleClient(a, R.id.tvAddOrderClientName);
        TestApp.click(root, R.id.bSubmitOrder);
        TestApp.waitForToast("Please select a payment method");
        // A total of zero shows that neither refused submit created an order on the server.
        assertEquals(0, TestApp.api("action", "getorders").getInt("totalresults"));
    }

    @Test
    public void theDomainTypeDecidesWhatIsOrdered() throws Exception {
        MainActivity a = openAddOrder();
        View root = a.getWindow().getDecorView();
        TestApp.pickSampleClient(a, R.id.tvAddOrderClientName);
        TestApp.type(root, R.id.etAddOrderDomain, "moving.test");
        // The EPP code is typed before any domain type is chosen; the transfer order below carries
        // it as transfersecret.
        TestApp.type(root, R.id.etAddOrderEppcode, "EPP-42");
        // no product and no domain type: the server's refusal is shown
        TestApp.click(root, R.id.bSubmitOrder);
        TestApp.waitForText(a, "No items added to cart so order cannot proceed");
        TestApp.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Unlike register in the first test, transfer leaves the nameserver block hidden.
        TestApp.click(root, R.id.rbAddOrderTransfer);
        assertEquals(View.GONE, a.findViewById(R.id.llNameservers).getVisibility());
        TestApp.click(root, R.id.bSubmitOrder);
        TestApp.waitForToast("Order added");
        JSONObject order = TestApp.api("action", "getorders", "id", "1").getJSONObject("orders")
                .getJSONArray("order").getJSONObject(0);
        assertEquals("EPP-42", order.getString("transfersecret"));
        String items = order.getJSONObject("lineitems").toString();
        assertTrue(items, items.contains("Domain Transfer") && items.contains("moving.test"));
    }

    @Test
    public void pickAProductForTheOrder() throws Exception {
        MainActivity a = openAddOrder();
        pickProduct(a, "Site Setup");
        assertEquals("Site Setup", TestApp.text(a, R.id.tvAddOrderProduct));
    }

    @Test
    public void theProductPickerClosesItsProgressOnANetworkError() throws Exception {
        MainActivity a = openAddOrder();
        closeDialogs();
        TestApp.stopServer();
        // Tapping the product field makes the picker load its list from the server, and that load
        // fails here.
        TestApp.click(a.getWindow().getDecorView(), R.id.tvAddOrderProduct);
        TestApp.waitForText(a, "Error connecting to the server");
        // The picker's progress dialog must be closed on the failure path too, not only after a
        // successful load.
        assertFalse(TestApp.progressShowing());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens Add order from the drawer and waits for the payment methods. */
    private static MainActivity openAddOrder() {
        // Position 1 in drawer group 2 is Add order; "Bank Transfer" is one of the payment
        // methods, so seeing it means their load finished.
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 1);
        TestApp.waitForText(a, "Bank Transfer");
        return a;
    }

    /** Taps the product field, waits for the product list and taps the named product. */
    private static void pickProduct(MainActivity a, String name) {
        TestApp.click(a.getWindow().getDecorView(), R.id.tvAddOrderProduct);
        // Waiting for the name ensures the list is filled before the picker alert is fetched.
        TestApp.waitForText(a, name);
        AlertDialog picker = TestApp.alert();
        // Every row is compared with equals, so the adapter items must be the product-name
        // strings; each matching row is tapped, and the final assert confirms the tapped name was
        // copied into the product field.
        for (int i = 0; i < picker.getListView().getAdapter().getCount(); i++) {
            if (name.equals(picker.getListView().getAdapter().getItem(i))) {
                TestApp.clickRow(picker.getListView(), i);
            }
        }
        assertEquals(name, TestApp.text(a, R.id.tvAddOrderProduct));
    }

    /** Closes the dialogs shown so far, so that a later wait sees only new ones. */
    private static void closeDialogs() {
        // After dismissing every dialog shown so far, idle lets the dismissals run before the
        // caller continues.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        TestApp.idle();
    }
}
