/*
 * Covers the support screens in drawer group 4, where entry 2 lists tickets, entry 3 opens a new
 * ticket and entry 4 asks for a ticket number to search. Tickets are seeded through the API with
 * ticket(), each from the same new customer at Medium priority and with a message built from its
 * subject, which later checks look for. Two ticket screens are tested: TicketDetailFragment2,
 * opened from a list row by openFromList, and TicketDetailFragment, opened by search, and the
 * change tests repeat each action on both. The activity in field a is set by whichever helper
 * first opens the main screen and is reused by reply and search, so a search after openFromList
 * acts on the same activity.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browse tickets, view one from the list, find one by number, reply, close, open a
 * ticket, change its status, department and priority.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketsTest {
    /**
     * Main screen shared by the helpers; search opens one only when no earlier step has.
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
    public void ticketListPagesAndFiltersByStatus() throws Exception {
        // These 31 tickets plus the one below make 32, more than the first 30-row page holds.
        for (int i = 1; i <= 31; i++) {
            ticket("Question " + i, "1");
        }
        // updateticket takes the internal "id", while searches use the ticket number "tid".
        String busy = ticket("Being worked on", "2").getString("id");
        TestApp.api("action", "updateticket", "ticketid", busy, "status", "In Progress");
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 2);
        SupportTicketListFragment f = (SupportTicketListFragment) TestApp.current(a);
        TestApp.waitForCount(f.listView, 30);
        TestApp.waitForText(a, "Question 1");
        // A non-zero width shows the last-reply column is laid out in the row.
        assertTrue(f.listView.getChildAt(0).findViewById(R.id.tvSupportTicketItemLastReply).getWidth() > 0);
        // Selecting row 29, the last of the first page, makes the list ask for the next page: 30 +
        // 2 = 32 rows.
        f.listView.setSelection(29);
        TestApp.settle(300);
        TestApp.waitForCount(f.listView, 32);

        // Filtering to In Progress should leave only the ticket moved to that status above.
        f.statusSpinner.setSelection(7); // In Progress
        TestApp.idle();
        TestApp.waitForCount(f.listView, 1);
        View row = f.listView.getAdapter().getView(0, null, f.listView);
        assertEquals("Being worked on", ((TextView) row.findViewById(R.id.tvSupportTicketItemSubject)).getText().toString());
        TextView status = (TextView) row.findViewById(R.id.tvSupportTicketItemStatus);
        assertEquals("In Progress", status.getText().toString());
        // The status text is coloured, and the test fixes the exact colour shown for In Progress.
        assertEquals(0xFFCD0606, status.getCurrentTextColor());
    }

    @Test
    public void ticketListPagesAgainAfterAFailedPage() throws Exception {
        for (int i = 1; i <= 31; i++) {
            ticket("Question " + i, "1");
        }
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 2);
        SupportTicketListFragment f = (SupportTicketListFragment) TestApp.current(a);
        TestApp.waitForCount(f.listView, 30);
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.listView);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.listView);
        // New tickets are added before the retry so the page asked for again has rows; a count
        // above 30 shows a further page was appended.
        for (int i = 1; i <= 31; i++) {
            ticket("Again " + i, "1");
        }
        TestApp.scrollToEndAgain(f.listView);
        TestApp.waitForCount(f.listView, 31);
    }

    @Test
    public void rowOpensTheTicketPicked() throws Exception {
        ticket("First issue", "1");
        ticket("Second issue", "2");
        // Row 1 is the second ticket opened, whose department "2" should show as Billing.
        TicketDetailFragment2 f = openFromList(1);
        TestApp.waitForLabel(f.subjectText, "Second issue");
        TestApp.waitForLabel(f.departmentText, "Billing");
        TestApp.waitForLabel(f.clientNameText, "Pat Person");
        TestApp.waitForText(a, "Message about Second issue");
    }

    @Test
    public void searchTicketByNumberOpensIt() throws Exception {
        String first = ticket("First issue", "1").getString("tid");
        // Department "3" should show as Sales, and the ticket number tid is what search takes.
        String tid = ticket("Second issue", "3").getString("tid");
        TicketDetailFragment f = search(tid);
        TestApp.waitForLabel(f.subjectView, "Second issue");
        TestApp.waitForLabel(f.departmentView, "Sales");
        TestApp.waitForText(a, "Message about Second issue");
        // searched again while the ticket screen is on top, the other ticket shows
        TestApp.waitForLabel(search(first).subjectView, "First issue");
    }

    @Test
    public void replyOnBothTicketScreensIsShownAfterReload() throws Exception {
        String tid = ticket("Slow site", "1").getString("tid");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.subjectText, "Slow site");
        // An admin reply should change the status to Answered.
        reply("We are looking into it");
        TestApp.waitForToast("Success");
        TestApp.waitForText(a, "We are looking into it");
        TestApp.waitForLabel(f.statusText, "Answered");
        // Index 0 of the replies container is the opening message, so index 1 is the first reply,
        // signed with the admin's name.
        assertEquals("Alex Admin", replyName(f.repliesContainer, 1));

        TicketDetailFragment g = search(tid);
        TestApp.waitForLabel(g.subjectView, "Slow site");
        reply("Fixed now");
        // Settling lets the reload after the reply finish before the rows are counted.
        TestApp.settle(300);
        TestApp.waitForText(a, "Fixed now");
        // Three children: the opening message and one reply from each ticket screen.
        assertEquals(3, g.repliesContainer.getChildCount());
        assertEquals("Alex Admin", replyName(g.repliesContainer, 2));
    }

    @Test
    public void closeOnBothTicketScreensShowsClosed() throws Exception {
        String tid = ticket("Refund", "2").getString("tid");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.subjectText, "Refund");
        TestApp.click(f.getView(), R.id.bSupportDetailClose);
        TestApp.yes();
        TestApp.waitForLabel(f.statusText, "Closed");

        // The API reopens the ticket, so the search screen starts from Open and its own close can
        // be seen to work.
        TestApp.api("action", "updateticket", "ticketid", f.ticketDetail.ticketId, "status", "Open");
        TicketDetailFragment g = search(tid);
        TestApp.waitForLabel(g.statusView, "Open");
        TestApp.click(g.getView(), R.id.bSupportDetailClose);
        TestApp.yes();
        TestApp.waitForLabel(g.statusView, "Closed");
    }

    @Test
    public void openTicketForExistingClientAndForNewCustomer() throws Exception {
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 3);
        OpenTicketPage f = (OpenTicketPage) TestApp.current(a);
        TestApp.waitForText(a, "Technical Support");
        // The existing-customer choice is made before a client is selected.
        f.customerTypeGroup.check(R.id.rbTicketExistingCustomer);
        TestApp.selectSampleClient(a);
        TestApp.waitForLabel(f.clientNameText, "Sam Sample");
        // Department position 1 and priority position 2 are saved as deptid 2 and High, as the
        // check below expects.
        f.departmentSpinner.setSelection(1);
        f.prioritySpinner.setSelection(2);
        f.subjectInput.setText("Invoice question");
        f.messageInput.setText("Why two invoices?");
        TestApp.click(f.getView(), R.id.bSupportNewTicketSubmit);
        TestApp.waitForToast("Ticket opened");

        TestApp.drawer(a, 4, 3);
        f = (OpenTicketPage) TestApp.current(a);
        TestApp.waitForText(a, "Technical Support");
        f.customerTypeGroup.check(R.id.rbTicketNewCustomer);
        f.newNameInput.setText("Nia Newby");
        f.newEmailInput.setText("nia@newby.test");
        f.subjectInput.setText("Pre-sales");
        f.messageInput.setText("Do you host Python?");
        TestApp.click(f.getView(), R.id.bSupportNewTicketSubmit);
        TestApp.waitForToast("Ticket opened");

        JSONObject list = TestApp.api("action", "gettickets");
        JSONObject first = list.getJSONObject("tickets").getJSONArray("ticket").getJSONObject(0);
        // The four fields are joined so one failing assertion shows them all; entry 0 is the
        // existing client's ticket.
        assertEquals("Sam Sample|Invoice question|2|High", first.getString("name") + "|"
                + first.getString("subject") + "|" + first.getString("deptid") + "|" + first.getString("priority"));
        TestApp.drawer(a, 4, 2);
        // Both new tickets appear in the list, the new customer's by name.
        TestApp.waitForText(a, "Nia Newby");
        TestApp.waitForText(a, "Invoice question");
    }

    @Test
    public void openTicketNeedsCustomerTypeAndValidNewCustomer() {
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 3);
        OpenTicketPage f = (OpenTicketPage) TestApp.current(a);
        TestApp.waitForText(a, "Technical Support");
        // With no customer type picked, submit is refused before the other fields are looked at.
        TestApp.click(f.getView(), R.id.bSupportNewTicketSubmit);
        TestApp.waitForToast("Please select a client");
        f.customerTypeGroup.check(R.id.rbTicketNewCustomer);
        f.newNameInput.setText("Nia Newby");
        f.newEmailInput.setText("not-an-email");
        f.subjectInput.setText("Pre-sales");
        f.messageInput.setText("Hello");
        TestApp.click(f.getView(), R.id.bSupportNewTicketSubmit);
        TestApp.waitForToast("Please fill in the required values");
        // The invalid email marks its own field with an error, and the page stays open.
        assertTrue(f.newEmailInput.getError() != null);
        assertTrue(TestApp.current(a) instanceof OpenTicketPage);
    }

    @Test
    public void changeStatusOnBothTicketScreens() throws Exception {
        String tid = ticket("Mail bounce", "1").getString("tid");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.subjectText, "Mail bounce");
        TestApp.click(f.getView(), R.id.tvSupportDetailStatus);
        // Picking a status sends the change; the success dialog is dismissed with yes before the
        // search screen is opened.
        TestApp.pick(TestApp.alert(), "On Hold");
        TestApp.waitForText(a, "Success");
        TestApp.waitForLabel(f.statusText, "On Hold");
        TestApp.yes();

        TicketDetailFragment g = search(tid);
        TestApp.waitForLabel(g.statusView, "On Hold");
        TestApp.click(g.getView(), R.id.tvSupportDetailStatus);
        TestApp.pick(TestApp.alert(), "In Progress");
        TestApp.waitForText(a, "Success");
        // The search screen's label is read as soon as the success message shows.
        assertEquals("In Progress", g.statusView.getText().toString());
    }

    @Test
    public void moveToAnotherDepartmentOnBothTicketScreens() throws Exception {
        String tid = ticket("Card declined", "1").getString("tid");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.departmentText, "Technical Support");
        TestApp.click(f.getView(), R.id.tvSupportDetailDepartment);
        // Picking a department sends the move, which the label and the success dialog then
        // reflect.
        TestApp.pick(TestApp.alert(), "Billing");
        TestApp.waitForText(a, "Success");
        TestApp.waitForLabel(f.departmentText, "Billing");
        TestApp.yes();

        TicketDetailFragment g = search(tid);
        TestApp.waitForLabel(g.departmentView, "Billing");
        TestApp.click(g.getView(), R.id.tvSupportDetailDepartment);
        TestApp.pick(TestApp.alert(), "Sales");
        TestApp.waitForText(a, "Success");
        assertEquals("Sales", g.departmentView.getText().toString());
    }

    @Test
    public void changePriorityOnBothTicketScreens() throws Exception {
        String tid = ticket("Backup", "1").getString("tid");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.priorityText, "Medium");
        TestApp.click(f.getView(), R.id.tvSupportDetailPriority);
        // Tickets start at Medium, as ticket() opens them, so High is a real change.
        TestApp.pick(TestApp.alert(), "High");
        TestApp.waitForText(a, "Success");
        TestApp.waitForLabel(f.priorityText, "High");
        TestApp.yes();

        TicketDetailFragment g = search(tid);
        TestApp.waitForLabel(g.priorityView, "High");
        TestApp.click(g.getView(), R.id.tvSupportDetailPriority);
        TestApp.pick(TestApp.alert(), "Low");
        TestApp.waitForText(a, "Success");
        assertEquals("Low", g.priorityView.getText().toString());
    }

    // ---------------------------------------------------------------- rules and errors

    @Test
    public void searchNeedsANumberAndShowsTheServersError() {
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 4);
        // Confirming the search dialog with nothing typed is refused with a toast.
        TestApp.yes();
        TestApp.waitForToast("Please enter a ticket number");
        TestApp.drawer(a, 4, 4);
        ((EditText) TestApp.findView(TestApp.alert().getWindow().getDecorView(), EditText.class)).setText("999999");
        TestApp.yes();
        // No seeded ticket has this number, so the server's not-found error is shown.
        TestApp.waitForText(a, "Ticket ID Not Found");
    }

    @Test
    public void emptyReplyShowsTheServersError() throws Exception {
        ticket("Empty reply", "1");
        TicketDetailFragment2 f = openFromList(0);
        TestApp.waitForLabel(f.subjectText, "Empty reply");
        // A message of spaces only is sent, refused by the server, and adds no reply row, leaving
        // only the opening message.
        reply("   ");
        TestApp.waitForText(a, "Message is required");
        assertEquals(1, f.repliesContainer.getChildCount());
    }

    @Test
    public void ticketRefusedWithoutViewPermissionLeavesNoProgress() throws Exception {
        ticket("Locked", "1");
        // These titles allow the ticket list but not the ticket itself, so opening a row is
        // refused.
        openFromList(0, "Main Homepage,List Support Tickets");
        TestApp.waitForText(a, "Permission denied");
        // The refusal must also leave no loading indicator showing.
        assertFalse(TestApp.progressShowing());
    }

    // ---------------------------------------------------------------- helpers

    private TicketDetailFragment2 openFromList(int row) {
        // Null keeps the permission titles the admin's details stored.
        return openFromList(row, null);
    }

    /** permissions, when given, replace the permission titles the admin's details stored. */
    private TicketDetailFragment2 openFromList(int row, String permissions) {
        a = TestApp.openMain();
        // The admin details must have stored their titles first, or they could overwrite the
        // test's value.
        TestApp.waitForAdmin(a);
        if (permissions != null) {
            PreferenceManager.getDefaultSharedPreferences(a).edit().putString("permissionString", permissions).commit();
        }
        TestApp.drawer(a, 4, 2);
        SupportTicketListFragment list = (SupportTicketListFragment) TestApp.current(a);
        // Waits until the requested row exists, then settles so the list finishes laying out
        // before the click.
        TestApp.waitForCount(list.listView, row + 1);
        TestApp.settle(100);
        TestApp.clickRow(list.listView, row);
        // A list row opens TicketDetailFragment2.
        return (TicketDetailFragment2) TestApp.current(a);
    }

    /** Searches a ticket number from the drawer, as the user does. */
    private TicketDetailFragment search(String number) {
        if (a == null) {
            a = TestApp.openMain();
        }
        // The admin details must have arrived before the search is used.
        TestApp.waitForAdmin(a);
        TestApp.drawer(a, 4, 4);
        ((EditText) TestApp.findView(TestApp.alert().getWindow().getDecorView(), EditText.class)).setText(number);
        TestApp.yes();
        // A search opens TicketDetailFragment, the other ticket screen.
        return (TicketDetailFragment) TestApp.current(a);
    }

    private void reply(String message) {
        // The reply button is looked up on whichever screen is current, so this helper serves both
        // ticket screens.
        TestApp.click(TestApp.current(a).getView(), R.id.bSupportDetailReply);
        AlertDialog d = TestApp.alert();
        ((EditText) d.findViewById(R.id.etMessage)).setText(message);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the reply is sent before the test waits for its
        // result.
        TestApp.idle();
    }

    private static String replyName(android.widget.LinearLayout replies, int index) {
        // Reads the sender name of the reply row at the given index, where index 0 is the opening
        // message.
        return ((TextView) replies.getChildAt(index).findViewById(R.id.tvSupportReplyName)).getText().toString();
    }

    /** Opens a ticket for a new customer on the stand-in server (setup only). */
    private static JSONObject ticket(String subject, String deptId) throws Exception {
        // Every seeded ticket has the same new customer and Medium priority; its message, "Message
        // about" followed by the subject, is what the detail tests look for.
        return TestApp.api("action", "openticket", "deptid", deptId, "subject", subject,
                "message", "Message about " + subject, "name", "Pat Person", "email", "pat@person.test",
                "priority", "Medium");
    }
}
