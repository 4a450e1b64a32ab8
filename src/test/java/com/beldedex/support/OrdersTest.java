/*
 * Robolectric tests for the order list, its status filter and paging, the order menu and the order
 * details screen, each run against a server that TestApp starts before the test and stops after
 * it. Orders are seeded through addOrder, which asserts the server's success reply, and the UI is
 * driven through menu(), which taps a row and picks a menu entry by its index. As the tests use
 * them, entry 0 opens details, 1 sets Pending, 2 cancels, 3 marks fraud, 4 deletes and 5 accepts.
 * waitForRows and waitForRowStatus poll for up to 8 seconds between idle and settle calls, and on
 * failure they report the screen's text.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The order list with its status filter and paging, the order menu, the order
 * details screen, and accept / cancel / fraud / pending / delete from the list and from details.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and seeds only the orders it needs.
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        // Stopping here pairs with setUp's start.
        TestApp.stopServer();
    }

    @Test
    public void browseOrdersAndFilterByStatus() throws Exception {
        addOrder("1");
        addOrder("2");
        // Order 2 is accepted directly on the server, so the list starts with one Pending row and
        // one Active row.
        TestApp.api("action", "acceptorder", "orderid", "2");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 2);
        assertEquals("Sam Sample", rowText(a, 0, R.id.tvOrderItemClientName));
        // The list shows the order number, 1000000001 for the first order, separately from the
        // order id.
        assertEquals("1000000001", rowText(a, 0, R.id.tvOrderItemOreder));
        assertEquals("Pending", rowText(a, 0, R.id.tvOrderItemStatus));
        assertEquals("( Unpaid )", rowText(a, 0, R.id.tvOrderItemOrederPayStatus));
        // Product 1 monthly costs 4.99.
        assertEquals("4.99", rowText(a, 0, R.id.tvOrderItemTotal));
        assertEquals("Active", rowText(a, 1, R.id.tvOrderItemStatus));

        Spinner status = (Spinner) a.findViewById(R.id.spinnerOrder);
        status.setSelection(2); // Active
        // Only the accepted order 2 remains under Active.
        waitForRows(a, 1);
        assertEquals("2", rowText(a, 0, R.id.tvOrderItemID));
        status.setSelection(3); // Fraud
        TestApp.waitForText(a, "No orders found");
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // 31 orders, one more than the 30 rows the first page is awaited for.
        for (int i = 0; i < 31; i++) {
            addOrder("1");
        }
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 30);
        ListView list = list(a);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, list);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, list);
        // These orders are placed before scrolling again, so the retried page request is answered
        // by a server that already holds them.
        for (int i = 0; i < 31; i++) {
            addOrder("1");
        }
        TestApp.scrollToEndAgain(list);
        waitForRows(a, 31);
        // Row index 30 is order 31, so the retried page continued right after order 30, without
        // skipping or repeating an order.
        assertEquals("31", rowText(a, 30, R.id.tvOrderItemID));
    }

    @Test
    public void withoutTheViewOrdersPermissionTheListIsRefused() throws Exception {
        addOrder("1");
        MainActivity a = TestApp.openMain();
        TestApp.waitForAdmin(a);
        // Written after waitForAdmin returns; the string names only "Main Homepage", so it lacks
        // View Orders when the list is requested.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", "Main Homepage").commit();
        TestApp.drawer(a, 2, 0);
        TestApp.waitForText(a, "Permission denied");
        // A refused list stays empty.
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void orderDetailsShowTheOrderAndItsItems() throws Exception {
        // Product 2 billed annually with a one-year domain registration gives two item rows: the
        // hosting product and the domain.
        TestApp.api("action", "addorder", "clientid", "1", "pid", "2", "billingcycle", "annually", "paymentmethod", "paypal",
                "domain", "shop.test", "domaintype", "register", "regperiod", "1");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        // Entry 0 of row 0's menu opens the details screen.
        menu(a, 0, 0);
        TestApp.waitForText(a, "Order #1000000001");
        assertEquals("Sam Sample", TestApp.text(a, R.id.tvOrderClientName));
        assertEquals("Pending", TestApp.text(a, R.id.tvOrderOrderStatus));
        assertEquals("PayPal", TestApp.text(a, R.id.tvOrderPaymentMethod));
        assertEquals("Unpaid", TestApp.text(a, R.id.tvOrderPaymentStatus));
        // An order without a promo code shows "Not used".
        assertEquals("Not used", TestApp.text(a, R.id.tvOrderPromoCode));
        TestApp.waitForText(a, "Shared Hosting - Business Hosting");
        TestApp.waitForText(a, "Domain Register");
        TestApp.waitForText(a, "shop.test");
    }

    // ---------------------------------------------------------------- order actions from the list

    @Test
    public void acceptAnOrderFromTheList() throws Exception {
        // Entry 5 accepts the order, which turns it Active.
        runFromList(5, "Active");
    }

    @Test
    public void cancelAnOrderFromTheList() throws Exception {
        // Entry 2 cancels the order.
        runFromList(2, "Cancelled");
    }

    @Test
    public void markAnOrderAsFraudFromTheList() throws Exception {
        // Entry 3 marks the order as fraud.
        runFromList(3, "Fraud");
    }

    @Test
    public void setAnOrderBackToPendingFromTheList() throws Exception {
        addOrder("1");
        // The order is made Active first, so that setting it back to Pending is a visible change.
        TestApp.api("action", "acceptorder", "orderid", "1");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        assertEquals("Active", rowText(a, 0, R.id.tvOrderItemStatus));
        // without "View Order Details" (the title pendingorder needs) it is refused
        String held = PreferenceManager.getDefaultSharedPreferences(a).getString("permissionString", "");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", "View Orders").commit();
        // Entry 1 sets the order to Pending; yes() answers the confirmation.
        menu(a, 0, 1);
        TestApp.yes();
        TestApp.waitForText(a, "Permission denied");
        // Dismisses the permission error dialog.
        TestApp.yes();
        // The server still reports Active, so the refused action changed nothing.
        assertEquals("Active", TestApp.api("action", "getorders", "id", "1").getJSONObject("orders")
                .getJSONArray("order").getJSONObject(0).getString("status"));
        // With the saved permissions back, the same entry now succeeds.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", held).commit();
        menu(a, 0, 1);
        TestApp.yes();
        TestApp.waitForToast("Order status updated successfully");
        waitForRowStatus(a, "Pending");
    }

    @Test
    public void deleteAnOrderFromTheList() throws Exception {
        addOrder("1");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        // Entry 4 deletes the order, and the list then empties.
        menu(a, 0, 4);
        TestApp.yes();
        TestApp.waitForToast("Order deleted successfully");
        TestApp.waitForText(a, "No orders found");
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void declinedOrFailedActionsLeaveTheListAsItWas() throws Exception {
        addOrder("1");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        // Entry 2 asks to cancel, and the negative button declines.
        menu(a, 0, 2);
        TestApp.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Gives time for any request to finish before the server is checked; the order is still
        // Pending.
        TestApp.settle(300);
        assertEquals("Pending", TestApp.api("action", "getorders", "id", "1").getJSONObject("orders")
                .getJSONArray("order").getJSONObject(0).getString("status"));

        // Another admin deletes the order meanwhile: the server's error is shown.
        TestApp.api("action", "deleteorder", "orderid", "1");
        // Entry 5 accepts an order the server no longer has.
        menu(a, 0, 5);
        TestApp.yes();
        TestApp.waitForText(a, "Order ID Not Found");
        // The row keeps its Pending status, since the failed action leaves the list as it was.
        assertEquals("Pending", rowText(a, 0, R.id.tvOrderItemStatus));
    }

    // ---------------------------------------------------------------- order actions from details

    @Test
    public void acceptCancelAndFraudFromTheDetailsScreen() throws Exception {
        addOrder("1");
        MainActivity a = openDetails();
        // Each action is confirmed with yes() and then awaited on the status label, so the next
        // button is tapped only after the reload.
        TestApp.click(a.getWindow().getDecorView(), R.id.bOrderAccept);
        TestApp.yes();
        TestApp.waitForToast("Order status updated successfully");
        TestApp.waitForLabel(a, R.id.tvOrderOrderStatus, "Active");
        TestApp.click(a.getWindow().getDecorView(), R.id.bOrderCancel);
        TestApp.yes();
        TestApp.waitForLabel(a, R.id.tvOrderOrderStatus, "Cancelled");
        TestApp.click(a.getWindow().getDecorView(), R.id.bOrderFraud);
        TestApp.yes();
        TestApp.waitForLabel(a, R.id.tvOrderOrderStatus, "Fraud");
        // the reload replaces the item rows rather than adding to them
        assertEquals(1, ((android.widget.LinearLayout) a.findViewById(R.id.llOrderItems)).getChildCount());
    }

    @Test
    public void deleteFromTheDetailsScreenGoesBackToTheList() throws Exception {
        addOrder("1");
        MainActivity a = openDetails();
        // A second order is added while details are open, so the list reloaded after the delete
        // shows only order 2.
        addOrder("1");
        TestApp.click(a.getWindow().getDecorView(), R.id.bOrderDelete);
        TestApp.yes();
        TestApp.waitForToast("Order deleted successfully");
        waitForRows(a, 1);
        // The single remaining row is order 2, so order 1 was the one deleted.
        assertEquals("2", rowText(a, 0, R.id.tvOrderItemID));
    }

    @Test
    public void detailsScreenKeepsItsOrderWhenAnotherMainScreenShowsAnother() throws Exception {
        addOrder("1");
        addOrder("2");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 2);
        // This activity opens order 1's details before the other activity opens order 2's.
        menu(a, 0, 0);
        TestApp.waitForText(a, "Order #1000000001");
        // a second main screen (as a notification tap opens) shows order 2, then Back closes it
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.drawer(other.get(), 2, 0);
        waitForRows(other.get(), 2);
        menu(other.get(), 1, 0);
        TestApp.waitForText(other.get(), "Order #1000000002");
        // Closing the other activity leaves this details screen in front again.
        other.pause().stop().destroy();
        // accepting order 1 reloads order 1
        TestApp.click(a.getWindow().getDecorView(), R.id.bOrderAccept);
        TestApp.yes();
        TestApp.waitForLabel(a, R.id.tvOrderOrderStatus, "Active");
        // The reload after accepting still shows order 1, not the order 2 that was opened last.
        assertEquals("Order #1000000001", TestApp.text(a, R.id.tvOrderId));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the order list and the first order's details through its menu. */
    private static MainActivity openDetails() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        menu(a, 0, 0);
        // Order #1000000001 is the first order added, and its header marks the details as loaded.
        TestApp.waitForText(a, "Order #1000000001");
        return a;
    }

    /**
     * Adds one order, runs the given menu entry, confirms it, and waits for the toast and then for
     * the row to show the new status.
     */
    private static void runFromList(int menuEntry, String status) throws Exception {
        addOrder("1");
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 2, 0);
        waitForRows(a, 1);
        menu(a, 0, menuEntry);
        TestApp.yes();
        TestApp.waitForToast("Order status updated successfully");
        waitForRowStatus(a, status);
    }

    private static ListView list(MainActivity a) {
        // The order list uses the lvClients view id.
        return (ListView) a.findViewById(R.id.lvClients);
    }

    /** Taps a row (which opens the order menu, as a long press does) and picks a menu entry. */
    private static void menu(MainActivity a, int row, int entry) {
        ListView list = list(a);
        // getChildAt counts only visible rows, so the row index is shifted by the first visible
        // position, and the loop polls for up to 5 seconds until that row has been laid out.
        View child = null;
        long end = System.currentTimeMillis() + 5000;
        while ((child = list.getChildAt(row - list.getFirstVisiblePosition())) == null && System.currentTimeMillis() < end) {
            TestApp.settle(30);
        }
        // The click goes through the list's item-click handling, which opens the order menu
        // dialog.
        list.performItemClick(child, row, list.getAdapter().getItemId(row));
        // Lets the dialog show before it is fetched.
        TestApp.idle();
        AlertDialog menu = TestApp.alert();
        // The entry is picked by its position in the menu's list.
        TestApp.clickRow(menu.getListView(), entry);
    }

    /** The text a list row shows in one of its views. */
    private static String rowText(MainActivity a, int row, int id) {
        ListView list = list(a);
        // A row view built fresh from the adapter reflects the adapter's data, including rows that
        // are not on screen.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitForRows(MainActivity a, int count) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            TestApp.idle();
            ListView list = list(a);
            // The null check covers the time before the list is attached; the loop waits for
            // exactly count rows, not at least that many.
            if (list != null && list.getAdapter().getCount() == count) {
                return;
            }
            TestApp.settle(30);
        }
        fail("the order list never showed " + count + " rows; screen: " + TestApp.screenText(a));
    }

    private static void waitForRowStatus(MainActivity a, String status) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            TestApp.idle();
            // Expects exactly one row, which is what every caller has.
            if (list(a).getAdapter().getCount() == 1 && status.equals(rowText(a, 0, R.id.tvOrderItemStatus))) {
                return;
            }
            TestApp.settle(30);
        }
        fail("the order row never showed " + status + "; screen: " + TestApp.screenText(a));
    }

    private static void addOrder(String pid) throws Exception {
        JSONObject reply = TestApp.api("action", "addorder", "clientid", "1", "pid", pid, "billingcycle", "monthly",
                "paymentmethod", "paypal");
        // On failure, the reply's text becomes the assertion message.
        assertTrue(reply.toString(), reply.getString("result").equals("success"));
    }
}
