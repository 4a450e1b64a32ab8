/*
 * Checks that the dashboard tiles show the counts and income the test server returns, in each
 * tile's own format, once the main screen has loaded.
 */
package com.beldedex.whmcs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.beldedex.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void dashboardShowsTheServersCounts() {
        MainActivity activity = TestApp.openMain();
        // Waiting for the to-do text means the server's reply has been applied before any tile is
        // read; reading earlier could catch default text.
        TestApp.waitForText(activity, "To-Do");
        TextView todo = (TextView) activity.findViewById(R.id.tvHomeToDoItems);
        // Only the to-do tile has a nonzero count from the server, so it shows that the number
        // comes from the reply.
        assertEquals("1 To-Do", todo.getText().toString());
        assertEquals("$0.00 USD", TestApp.text(activity, R.id.tvHomeIncomeToday));
        assertEquals("0 Ticket(s)", TestApp.text(activity, R.id.tvHomeTickets));
        assertEquals("0 Pending", TestApp.text(activity, R.id.tvHomePendingCancellation));
        assertEquals("0 Open", TestApp.text(activity, R.id.tvHomeOpenNetworkIssues));
        assertEquals("0 Pending", TestApp.text(activity, R.id.tvHomeOrdersDue));
        assertEquals("0 Overdue", TestApp.text(activity, R.id.tvHomeInvoicesDue));
    }
}
