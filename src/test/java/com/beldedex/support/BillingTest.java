/*
 * Robolectric tests cover the add-transaction form (drawer group 3, entry 0) and the billable-item
 * form (group 3, entry 2), each against a server started before the test and stopped after it.
 * Each test fills the form with TestApp helpers. It then checks either the success toast and that
 * the form was left, or a refusal shown by toast or dialog text with the form still current.
 */
package com.beldedex.support;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a transaction and adding a billable item. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void addTransaction() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 0);
        // "PayPal" on screen means the form's payment-method list loaded before any field is
        // filled.
        TestApp.waitForText(a, "PayPal");
        TestApp.pickSampleClient(a, R.id.tvClientTransClientName);
        TestApp.pickToday(a, R.id.tvClientTransDate);
        View root = a.getWindow().getDecorView();
        TestApp.type(root, R.id.etClientTransDescription, "Bank payment");
        TestApp.type(root, R.id.etClientTransID, "TX-100");
        TestApp.type(root, R.id.etClientTransAmountIn, "25.00");
        TestApp.click(root, R.id.bClientTransactionAdd);
        TestApp.waitForToast("Transaction added successfully");
        // After a successful add the app moves to another screen.
        assertTrue(!(TestApp.current(a) instanceof AddTransactionFragment));
    }

    @Test
    public void transactionNeedsItsFieldsAndShowsServerErrors() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 0);
        TestApp.waitForText(a, "PayPal");
        View root = a.getWindow().getDecorView();
        // An empty form is refused on the device with the required-values toast.
        TestApp.click(root, R.id.bClientTransactionAdd);
        TestApp.waitForToast("Please fill in the required values");
        // credit without a client: the server refuses, the form stays with its message
        TestApp.pickToday(a, R.id.tvClientTransDate);
        TestApp.type(root, R.id.etClientTransDescription, "Credit");
        TestApp.type(root, R.id.etClientTransID, "TX-101");
        TestApp.type(root, R.id.etClientTransAmountIn, "5");
        ((CheckBox) root.findViewById(R.id.cbClientTransCredit)).setChecked(true);
        TestApp.click(root, R.id.bClientTransactionAdd);
        TestApp.waitForText(a, "A client is required to add credit");
        assertTrue(TestApp.current(a) instanceof AddTransactionFragment);
    }

    @Test
    public void addBillableItem() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 2);
        TestApp.pickSampleClient(a, R.id.tvClientEditBillableItemClientName);
        View root = a.getWindow().getDecorView();
        // The sample client's name appearing confirms the picker filled the client field.
        TestApp.waitForText(a, "Sam Sample");
        TestApp.type(root, R.id.etClientEditBillableItemDes, "Extra design work");
        TestApp.type(root, R.id.etClientEditBillableItemHours, "2");
        TestApp.type(root, R.id.etClientEditBillableItemAmount, "80");
        ((RadioGroup) root.findViewById(R.id.rgInvoiceAction))
                .check(R.id.rbClientEditBillableItemDueDate);
        TestApp.pickToday(a, R.id.tvClientEditBillableItemDueDate);
        TestApp.click(root, R.id.bEditBillSave);
        TestApp.waitForToast("Added successfully");
        assertTrue(!(TestApp.current(a) instanceof EditBillableItemFragment));
    }

    @Test
    public void billableItemNeedsAClientAndShowsServerErrors() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 3, 2);
        View root = a.getWindow().getDecorView();
        // The client check runs first; once a client is picked, the missing description is refused
        // with the server's message and the form stays.
        TestApp.click(root, R.id.bEditBillSave);
        TestApp.waitForToast("Select client");
        TestApp.pickSampleClient(a, R.id.tvClientEditBillableItemClientName);
        TestApp.click(root, R.id.bEditBillSave);
        TestApp.waitForToast("Description is required");
        assertTrue(TestApp.current(a) instanceof EditBillableItemFragment);
    }
}
