/*
 * Covers the app's outer navigation: drawer groups and headers, the Back button with the
 * action-bar title, the dashboard shortcut tiles, the email offers from About and Feedback, and
 * the options menu. Drawer rows are opened through TestApp.drawer, while group headers are tapped
 * through the private header helper. Email tests go through chosen, which takes the next started
 * activity and checks that it is a chooser around a mailto send intent. Most checks compare the
 * class of the activity's current fragment with the screen expected.
 */
package com.beldedex.whmcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.beldedex.TestApp;
import com.beldedex.support.AboutFragment;
import com.beldedex.support.AddClientFragment;
import com.beldedex.support.AddOrderFragment;
import com.beldedex.support.AddTransactionFragment;
import com.beldedex.support.AnnouncementsFragment;
import com.beldedex.support.ClientSearchFragment;
import com.beldedex.support.HomeFragment;
import com.beldedex.support.InvoicesFragment;
import com.beldedex.support.NewQuoteFragment;
import com.beldedex.support.OpenTicketPage;
import com.beldedex.support.OrderListFragment;
import com.beldedex.support.SupportDepartmentsFragment;
import com.beldedex.support.SupportTicketListFragment;
import com.beldedex.support.ToDoListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drawer, back and title, dashboard tiles, about, support email, feedback, settings menu. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {
    /**
     * Starts the server before every test and tearDown stops it after, so no test inherits a
     * running server.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** Each group's first row, and the Home and About headers, open their screens. */
    @Test
    public void drawerOpensEachGroupsFirstScreen() {
        MainActivity a = TestApp.openMain();
        // The array is in drawer group order: entry 0 is group 1's first screen, and so on up to
        // group 6.
        Class<?>[] first = {ClientSearchFragment.class, OrderListFragment.class, AddTransactionFragment.class,
                AnnouncementsFragment.class, ToDoListFragment.class, SupportDepartmentsFragment.class};
        // Groups run from 1 to 6 because group 0 is the Home header and 7 and 8 are About and
        // Feedback, which have no child rows.
        for (int group = 1; group <= 6; group++) {
            TestApp.drawer(a, group, 0);
            // Indexing with group minus one lines group 1 up with the first entry in the array.
            assertEquals(first[group - 1], a.getCurrentFragment().getClass());
        }
        header(a, 7);
        assertEquals(AboutFragment.class, a.getCurrentFragment().getClass());
        // Header 0 returns to Home, closing the loop after the other screens.
        header(a, 0);
        assertEquals(HomeFragment.class, a.getCurrentFragment().getClass());
    }

    /** The title follows the top screen; Back pops to Home and leaves from Home. */
    @Test
    public void backPopsAndTitleFollows() {
        MainActivity a = TestApp.openMain();
        assertEquals("Home", a.getActionBar().getTitle().toString());
        // Group 1, row 1 is the add-client form; its title replaces "Home".
        TestApp.drawer(a, 1, 1);
        assertEquals("Add Client", a.getActionBar().getTitle().toString());
        a.onBackPressed();
        // The pop of the back stack runs on the main looper, so it is drained before the fragment
        // and title are checked.
        TestApp.idle();
        assertEquals(HomeFragment.class, a.getCurrentFragment().getClass());
        assertEquals("Home", a.getActionBar().getTitle().toString());
        // At Home there is nothing left to pop, so Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Each shortcut tile opens its screen; pending cancellations and network issues stay on Home. */
    @Test
    public void dashboardTilesOpenTheirScreens() {
        MainActivity a = TestApp.openMain();
        // Waits until the dashboard has loaded before tapping tiles.
        TestApp.waitForText(a, "1 To-Do");
        // Tiles and screens are parallel arrays: each tile id at index i should open the screen
        // class at the same index.
        int[] tiles = {R.id.llHomeTickets, R.id.llHomeToDoItems, R.id.llHomeDueOrders, R.id.llHomeDueInvoices,
                R.id.llHomeNewClient, R.id.llHomeNewOrder, R.id.llHomeNewTicket, R.id.llHomeNewQuote};
        Class<?>[] screens = {SupportTicketListFragment.class, ToDoListFragment.class, OrderListFragment.class,
                InvoicesFragment.class, AddClientFragment.class, AddOrderFragment.class, OpenTicketPage.class,
                NewQuoteFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            TestApp.click(a.getWindow().getDecorView(), tiles[i]);
            assertEquals(screens[i], a.getCurrentFragment().getClass());
            // Back after every tile, so the next tile is tapped from Home; the Home check fails
            // the loop early if it does not return.
            a.onBackPressed();
            TestApp.idle();
            assertEquals(HomeFragment.class, a.getCurrentFragment().getClass());
        }
        TestApp.click(a.getWindow().getDecorView(), R.id.llHomePendingCancellation);
        // Neither of these two tiles navigates, so after both taps Home is still current.
        TestApp.click(a.getWindow().getDecorView(), R.id.llHomeOpenNetwokIssues);
        assertEquals(HomeFragment.class, a.getCurrentFragment().getClass());
    }

    /** About opens from the drawer; its support row offers an email to support. */
    @Test
    public void aboutOffersASupportEmail() {
        MainActivity a = TestApp.openMain();
        header(a, 7);
        TestApp.waitForText(a, "Support email");
        TestApp.click(a.getWindow().getDecorView(), R.id.llSupportEmail);
        Intent email = chosen(a);
        // The scheme-specific part of a mailto URI is the address itself.
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("App support", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The Feedback header offers an email with the feedback subject. */
    @Test
    public void feedbackOffersAnEmail() {
        MainActivity a = TestApp.openMain();
        header(a, 8);
        Intent email = chosen(a);
        assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
        assertEquals("App feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The Home menu opens the notification settings. */
    @Test
    public void homeMenuOpensSettings() {
        MainActivity a = TestApp.openMain();
        shadowOf(a).clickMenuItem(R.id.preferences);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Taps a group header of the drawer, as the user does. */
    private static void header(MainActivity a, int group) {
        // The drawer's list is looked up by the standard list id first; if it has another id, the
        // helper searches the drawer for the first ExpandableListView.
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.navigation_drawer)
                .findViewById(android.R.id.list);
        if (list == null) {
            list = TestApp.findView(a.findViewById(R.id.navigation_drawer), ExpandableListView.class);
        }
        // A group index is turned into a packed position and then a flat list position, since rows
        // of any group expanded above shift where later headers sit.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Clicking with a null view goes through the list's own click handling, as a tap on the
        // header would.
        list.performItemClick(null, flat, 0);
        TestApp.idle();
    }

    /** The email the chooser was started with. */
    private static Intent chosen(MainActivity a) {
        // getNextStartedActivity removes the intent it returns, so a second call in one test would
        // see the following launch instead.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real email intent travels inside the chooser as its EXTRA_INTENT; the asserts
        // require it to be a mailto send intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        return email;
    }
}
