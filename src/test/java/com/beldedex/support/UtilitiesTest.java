/*
 * Drives the Utilities screens end to end against the test server: the to-do list, editing a to-do
 * item, and banning an IP address. Each test opens the main screen, navigates through the drawer,
 * acts on the fields, then waits for the text or toast that the server's reply should produce. The
 * error test also changes the activity's shared admin object to force two different failure paths.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Utilities: the to-do list and editing an item, banning an IP.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Runs before every test so each one talks to a running server, and tearDown stops it
     * afterwards.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void toDoListShowsTheServersItems() {
        MainActivity a = TestApp.openMain();
        // Drawer group 5, row 0 is the to-do list; ShellNavigationTest checks this mapping.
        TestApp.drawer(a, 5, 0);
        TestApp.waitForText(a, "Renew the SSL certificate");
        TestApp.waitForText(a, "Review overdue invoices");
        // The due date must appear in the list's format, not only the item titles.
        TestApp.waitForText(a, "01 Feb 2025");
    }

    @Test
    public void editedToDoItemShowsInTheList() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 5, 0);
        TestApp.waitForText(a, "Renew the SSL certificate");
        // Tapping the first row opens that item's edit form with its fields filled in.
        TestApp.clickRow((ListView) a.findViewById(R.id.lvToDo), 0);
        TestApp.type(a.getWindow().getDecorView(), R.id.etToDoAddItemTitle, "Renew both certificates");
        ((Spinner) a.findViewById(R.id.spToDoAddItemStatus)).setSelection(4);
        TestApp.pickToday(a, R.id.tvToDoAddItemDueDate);
        // The date is read back after picking it, because it depends on today's date and on the
        // form's own formatting and cannot be hard-coded.
        String due = ((TextView) a.findViewById(R.id.tvToDoAddItemDueDate)).getText().toString();
        TestApp.click(a.getWindow().getDecorView(), R.id.btToDoAddItem);
        TestApp.waitForText(a, "Item updated successfully");
        // Answers the dialog that comes with the success message, so the Cancel button below can
        // be reached.
        TestApp.yes();
        // Cancel leaves the form; the list behind it should already show the saved values.
        TestApp.click(a.getWindow().getDecorView(), R.id.btToDoAddItemCancel);
        TestApp.waitForText(a, "Renew both certificates");
        TestApp.waitForText(a, "Completed");
        TestApp.waitForText(a, due);
    }

    @Test
    public void savingAToDoItemNeedsTheAdminAndShowsAnErrorReply() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 5, 0);
        TestApp.waitForText(a, "Renew the SSL certificate");
        TestApp.clickRow((ListView) a.findViewById(R.id.lvToDo), 0);
        // The form fragment is fetched so its admin field can be changed directly.
        EditToDoFragment f = (EditToDoFragment) TestApp.current(a);
        // With no admin the save is expected to fail on the device, with a toast, before any reply
        // from the server.
        f.admin = null; // admin details not loaded
        TestApp.click(a.getWindow().getDecorView(), R.id.btToDoAddItem);
        TestApp.waitForToast("Something went wrong");
        // Restores the activity's admin object. Because the fragment and activity now share that
        // object, the id change below affects both.
        f.admin = a.admin;
        // An admin id the server does not know gets the server's own error text back.
        a.admin.adminId = "99";
        TestApp.click(a.getWindow().getDecorView(), R.id.btToDoAddItem);
        TestApp.waitForText(a, "Admin ID Not Found");
    }

    @Test
    public void bannedIpShowsInTheActivityLog() {
        MainActivity a = TestApp.openMain();
        // Drawer group 5, row 2 is the ban form, with the address, reason and expiry fields.
        TestApp.drawer(a, 5, 2);
        TestApp.type(a.getWindow().getDecorView(), R.id.etBannedIpAddress, "10.20.30.40");
        TestApp.type(a.getWindow().getDecorView(), R.id.etBannedBanReason, "Too many logins");
        TestApp.pickToday(a, R.id.tvBannedBanExpires);
        TestApp.click(a.getWindow().getDecorView(), R.id.bAddBannedIp);
        TestApp.waitForToast("IP address banned");
        // Group 6, row 7 is expected to list the API calls made, so the ban request should appear
        // there.
        TestApp.drawer(a, 6, 7);
        TestApp.waitForText(a, "API: addbannedip");
    }

    @Test
    public void banningNeedsEveryFieldAndAValidIp() {
        MainActivity a = TestApp.openMain();
        TestApp.drawer(a, 5, 2);
        // "300.1" is not accepted by the field at all, which the empty assertion below checks.
        TestApp.type(a.getWindow().getDecorView(), R.id.etBannedIpAddress, "300.1");
        assertEquals("", ((TextView) a.findViewById(R.id.etBannedIpAddress)).getText().toString());
        TestApp.type(a.getWindow().getDecorView(), R.id.etBannedBanReason, "Spam");
        TestApp.pickToday(a, R.id.tvBannedBanExpires);
        // With the address field still empty, saving stops at the "all values" check before any
        // address validation.
        TestApp.click(a.getWindow().getDecorView(), R.id.bAddBannedIp);
        TestApp.waitForToast("Please fill in all values");
        // "10.20.30" is accepted while typing but is an incomplete address, so saving reaches the
        // validity check instead.
        TestApp.type(a.getWindow().getDecorView(), R.id.etBannedIpAddress, "10.20.30");
        TestApp.click(a.getWindow().getDecorView(), R.id.bAddBannedIp);
        TestApp.waitForText(a, "IP address is not valid");
    }
}
