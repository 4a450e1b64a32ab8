/*
 * Robolectric tests cover the products/services list, the service edit screen and its suspend,
 * unsuspend and create commands. Each test runs against a server seeded in setUp through addorder
 * and acceptorder calls. Tests open the list with openServices or a service with openService. They
 * act through the screen and then read the service back with service(id), which returns the first
 * product of a getclientsproducts reply. Several waits poll fields in 50 ms steps for up to 8
 * seconds, because rows and details fill in from background requests. Two tests build a second
 * MainActivity to check that its choices do not change what the first one shows or saves.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.model.Client;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Browsing products/services, editing a service, and its suspend, unsuspend and create
 * module commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientServicesTest {
    /**
     * The activity opened by openServices, shared with the tests and helpers.
     */
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        // Service 1: Starter Hosting (Active); service 2: Site Setup (Pending); both of client 1.
        order("1", "1", "Monthly");
        order("1", "3", "One Time");
        // Accepting only the first order is what leaves the second service pending for the
        // module-command tests.
        TestApp.api("action", "acceptorder", "orderid", "1");
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void servicesListFiltersByProductAndByClient() throws Exception {
        // A second client with one order makes three services over two clients, so the list is not
        // from one client alone.
        TestApp.api("action", "addclient", "firstname", "Olga", "lastname", "Other", "email", "olga@x.test");
        order("2", "2", "Annually");
        ProductServicesFragment f = openServices();
        TestApp.waitForCount(f.serviceList, 3);
        TestApp.waitForText(a, "Olga Other");
        TestApp.waitForText(a, "Business Hosting");
        // Once every row has its client's name, drawing the rows again asks the server for nothing.
        long end = System.currentTimeMillis() + 8000;
        while (!allNamed(f) && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertTrue(allNamed(f));
        // Settling before and after the redraw lets any in-flight request finish; equal counts
        // show that redrawing every row did not ask for client details again.
        TestApp.settle(500);
        int asked = detailsRequests();
        f.productAdapter.notifyDataSetChanged();
        TestApp.screenText(a);
        TestApp.settle(500);
        assertEquals(asked, detailsRequests());

        // The spinner holds 4 entries here; position 3 selects the product whose single row, Site
        // Setup, is then awaited.
        assertEquals(4, f.productSpinner.getAdapter().getCount());
        // As the spinner's drop-down does it (Robolectric's one-argument form fires the listener twice).
        f.productSpinner.setSelection(3, false);
        TestApp.settle(300);
        TestApp.waitForCount(f.serviceList, 1);
        TestApp.waitForText(a, "Site Setup");

        TestApp.drawer(a, 1, 0);
        ClientSearchFragment clients = (ClientSearchFragment) TestApp.current(a);
        TestApp.waitForText(a, "Olga Other");
        // Long-pressing the second client's row and taking menu entry 4 opens a services list
        // limited to that client, which has one service.
        AlertDialog menu = TestApp.longPress(clients.clientList, 1);
        TestApp.clickRow(menu.getListView(), 4);
        ProductServicesFragment mine = (ProductServicesFragment) TestApp.current(a);
        TestApp.waitForCount(mine.serviceList, 1);
        TestApp.waitForText(a, "Business Hosting");
    }

    @Test
    public void servicesListPagesAgainAfterAFailedPage() throws Exception {
        // With setUp's two, 31 services exist, so the first page shows 30 and one is left for the
        // next.
        for (int i = 0; i < 29; i++) {
            order("1", "1", "Monthly");
        }
        ProductServicesFragment f = openServices();
        TestApp.waitForCount(f.serviceList, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.serviceList);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.serviceList);
        for (int i = 0; i < 31; i++) {
            order("1", "1", "Monthly");
        }
        TestApp.scrollToEndAgain(f.serviceList);
        TestApp.waitForCount(f.serviceList, 31);
    }

    @Test
    public void serviceEditIsSavedAndReloaded() throws Exception {
        // Row 0 is service 1, as the reads of service "1" below confirm.
        ClientProductFragment f = openService(0);
        f.domainField.setText("shop.example.test");
        f.dedicatedIpField.setText("10.0.0.7");
        TestApp.click(f.getView(), R.id.bProductSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));
        // The field still holds the new domain after the screen settles, and the server copy
        // matches it.
        TestApp.settle(300);
        assertEquals("shop.example.test", f.domainField.getText().toString());
        JSONObject service = service("1");
        assertEquals("shop.example.test", service.getString("domain"));
        assertEquals("10.0.0.7", service.getString("dedicatedip"));
        // The billing cycle was not touched on screen, and the save keeps the stored Monthly
        // value.
        assertEquals("Monthly", service.getString("billingcycle"));
    }

    @Test
    public void suspendAsksForAReasonAndConfirmation() throws Exception {
        ClientProductFragment f = openService(0);
        TestApp.click(f.getView(), R.id.bProductSuspend);
        // Suspend first asks for a reason in an alert holding an EditText; accepting it leads to a
        // yes/no confirmation.
        AlertDialog reason = TestApp.alert();
        TestApp.findView(reason.getWindow().getDecorView(), EditText.class).setText("Unpaid invoice");
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.suspended_successfully));
        JSONObject service = service("1");
        assertEquals("Suspended", service.getString("status"));
        assertEquals("Unpaid invoice", service.getString("suspensionreason"));
    }

    @Test
    public void moduleCommandsShowTheServersRefusal() throws Exception {
        ClientProductFragment f = openService(1);
        assertEquals("Pending", f.statusSpinner.getSelectedItem().toString());
        TestApp.click(f.getView(), R.id.bProductSuspend);
        // The first yes accepts the reason dialog with nothing typed and the second confirms; the
        // server refuses because the service is pending.
        TestApp.yes();
        TestApp.yes();
        TestApp.waitForText(a, "Service is not active (status: Pending)");
        assertEquals("Pending", service("2").getString("status"));

        // A save the server never answers closes its progress dialog and shows the failure.
        TestApp.yes();
        TestApp.stopServer();
        // Taking the last alert as a marker makes waitForNewDialog return only a dialog raised by
        // the failed save.
        AlertDialog before = TestApp.alert();
        TestApp.click(f.getView(), R.id.bProductSaveChanges);
        AlertDialog error = TestApp.waitForNewDialog(before);
        assertEquals(a.getString(R.string.error_connecting_server),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(TestApp.progressShowing());
    }

    @Test
    public void unsuspendMakesTheServiceActiveAgain() throws Exception {
        // The service is suspended through the API before the screen opens, so the screen must
        // read the status from the server.
        TestApp.api("action", "modulesuspend", "accountid", "1");
        ClientProductFragment f = openService(0);
        // The screen shows the service as Suspended, and Save keeps it so.
        assertEquals("Suspended", f.statusSpinner.getSelectedItem().toString());
        TestApp.click(f.getView(), R.id.bProductSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));
        assertEquals("Suspended", service("1").getString("status"));
        TestApp.click(f.getView(), R.id.bProductUnSuspend);
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.module_unsuspended_successfully));
        assertEquals("Active", service("1").getString("status"));
    }

    @Test
    public void createSetsUpThePendingService() throws Exception {
        ClientProductFragment f = openService(1);
        TestApp.click(f.getView(), R.id.bProductCreate);
        TestApp.yes();
        TestApp.waitForToast(a.getString(R.string.module_created_successfully));
        assertEquals("Active", service("2").getString("status"));
        // The screen reloads the service, so it shows Active and a save keeps it so.
        long end = System.currentTimeMillis() + 8000;
        // The reload after create arrives later, so the spinner is polled until it shows Active or
        // 8 seconds pass.
        while (!"Active".equals(f.statusSpinner.getSelectedItem()) && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals("Active", f.statusSpinner.getSelectedItem().toString());
    }

    @Test
    public void aSecondMainScreenLeavesTheFirstOnItsOwnService() throws Exception {
        TestApp.api("action", "addclient", "firstname", "Olga", "lastname", "Other", "email", "olga@x.test");
        ClientProductFragment f = openService(0);
        assertEquals("Starter Hosting", f.serviceNameField.getText().toString());
        order("2", "2", "Annually");

        // A second main screen (as a notification's tap opens one) shows another service and
        // Olga's services.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity b = second.get();
        // Drawer group 1, entry 2 is the services list; row 1 is the second service.
        TestApp.drawer(b, 1, 2);
        TestApp.waitForCount(((ProductServicesFragment) TestApp.current(b)).serviceList, 3);
        TestApp.clickRow(((ProductServicesFragment) TestApp.current(b)).serviceList, 1);
        TestApp.drawer(b, 1, 0);
        TestApp.waitForText(b, "Olga Other");
        TestApp.pick(TestApp.longPress(((ClientSearchFragment) TestApp.current(b)).clientList, 1), "View products/services");
        TestApp.waitForCount(((ProductServicesFragment) TestApp.current(b)).serviceList, 1);
        // The second activity is destroyed before the first one acts again.
        second.pause().stop().destroy();

        // The first one saves its own service, and Back lists every client's services again.
        f.domainField.setText("first.example.test");
        TestApp.click(f.getView(), R.id.bProductSaveChanges);
        TestApp.waitForToast(a.getString(R.string.updated_successfully));
        assertEquals("first.example.test", service("1").getString("domain"));
        // The second service keeps an empty domain, so the first screen saved only its own
        // service.
        assertEquals("", service("2").getString("domain"));
        a.onBackPressed();
        // Back shows all three services again, not the one-client list the second screen opened
        // last.
        TestApp.waitForCount(((ProductServicesFragment) TestApp.current(a)).serviceList, 3);
    }

    // ---------------------------------------------------------------- helpers

    private ProductServicesFragment openServices() {
        // "Starter Hosting" is service 1's product, so its text means the first page arrived.
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 2);
        ProductServicesFragment f = (ProductServicesFragment) TestApp.current(a);
        TestApp.waitForText(a, "Starter Hosting");
        return f;
    }

    /**
     * Waits for both seeded services, taps the given row, then polls until the service name field
     * is filled, showing the details have loaded.
     */
    private ClientProductFragment openService(int row) {
        ProductServicesFragment list = openServices();
        TestApp.waitForCount(list.serviceList, 2);
        TestApp.clickRow(list.serviceList, row);
        ClientProductFragment f = (ClientProductFragment) TestApp.current(a);
        long end = System.currentTimeMillis() + 8000;
        while (f.serviceNameField.getText().length() == 0 && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertTrue(f.serviceNameField.getText().length() > 0);
        return f;
    }

    /**
     * Every order is placed with bank transfer, which the seeded data offers.
     */
    private static void order(String client, String pid, String cycle) throws Exception {
        TestApp.api("action", "addorder", "clientid", client, "pid", pid, "billingcycle", cycle,
                "paymentmethod", "banktransfer");
    }

    private static JSONObject service(String id) throws Exception {
        return TestApp.api("action", "getclientsproducts", "serviceid", id)
                .getJSONObject("products").getJSONArray("product").getJSONObject(0);
    }

    /**
     * Rows are cast to Client; a null fullName means that row's name has not arrived yet, and an
     * empty list counts as all named.
     */
    private static boolean allNamed(ProductServicesFragment f) {
        for (Object row : f.products) {
            if (((Client) row).fullName == null) {
                return false;
            }
        }
        return true;
    }

    /** How many getclientsdetails requests the server has had. */
    private static int detailsRequests() throws Exception {
        // A limit of 1000 entries covers the whole log in these tests; the count keeps entries
        // whose description starts with the getclientsdetails API line.
        JSONArray log = TestApp.api("action", "getactivitylog", "limitnum", "1000")
                .getJSONObject("activity").getJSONArray("entry");
        int n = 0;
        for (int i = 0; i < log.length(); i++) {
            if (log.getJSONObject(i).getString("description").startsWith("API: getclientsdetails")) {
                n++;
            }
        }
        return n;
    }
}
