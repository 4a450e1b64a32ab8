/*
 * Robolectric tests cover the announcement list, edit and add screens reached through drawer group
 * 4, each against a server started per test and seeded through TestApp.api. The list tests seed 31
 * announcements, so the first page holds 30 rows and reaching the end loads the 31st. The form
 * tests check that a missing date or a blank title is refused on the device. They also check that
 * a saved edit or a new announcement reappears in the list. The field a holds the activity the
 * current test opened, so openListOf31 and the tests share it.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing announcements, editing one and adding one. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {
    /**
     * Set by openListOf31 or directly by a test, and passed to every wait helper.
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
    public void announcementListPagesOnScroll() throws Exception {
        AnnouncementsFragment f = openListOf31();
        TestApp.waitForText(a, "01 May 2024");
        // Row 29 is the last of the first page of 30, so selecting it puts the list at its end and
        // the next page is requested.
        f.listView.setSelection(29);
        TestApp.settle(300);
        TestApp.waitForCount(f.listView, 31);
        TestApp.waitForText(a, "News 31");
        // back from a row's edit screen, the list starts again from its first page (and, kept at
        // the end, loads the second)
        TestApp.clickRow(f.listView, 0);
        // The list fragment is looked up again after cancel instead of reusing f.
        TestApp.click(TestApp.current(a).getView(), R.id.bAddAnnouncementCancel);
        TestApp.waitForCount(((AnnouncementsFragment) TestApp.current(a)).listView, 31);
    }

    @Test
    public void announcementListPagesAgainAfterAFailedPage() throws Exception {
        AnnouncementsFragment f = openListOf31();
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, f.listView);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, f.listView);
        addNews(31);
        TestApp.scrollToEndAgain(f.listView);
        TestApp.waitForCount(f.listView, 31);
        TestApp.waitForText(a, "News 31");
    }

    @Test
    public void rowOpensEditWhoseUpdateIsReadBack() throws Exception {
        // The body mixes HTML with text; the edit screen shows it as " Servers down", with the
        // paragraph tags turned into the leading and middle spaces asserted below.
        TestApp.api("action", "addannouncement", "title", "Maintenance", "announcement", "<p>Servers</p>down",
                "date", "20240601", "published", "on");
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment list = (AnnouncementsFragment) TestApp.current(a);
        TestApp.waitForCount(list.listView, 1);
        TestApp.clickRow(list.listView, 0);
        EditAnnouncementFragment f = (EditAnnouncementFragment) TestApp.current(a);
        // The stored date 20240601 is shown in day, short month and year form as "01 Jun 2024".
        assertEquals("01 Jun 2024", f.tvDate.getText().toString());
        assertEquals(" Servers down", f.etBody.getText().toString());
        assertTrue(f.chkPublish.isChecked());
        // The same form serves add and edit; opened from a row, its button reads Update.
        assertEquals("Update", f.bAdd.getText().toString());
        f.etTitle.setText("Maintenance done");
        TestApp.click(f.getView(), R.id.bAddAnnouncememt);
        TestApp.waitForToast("Updated successfully");
        TestApp.waitForText(a, "Maintenance done");
        // After a successful update the app returns to the list, where the new title was awaited.
        assertTrue(TestApp.current(a) instanceof AnnouncementsFragment);
    }

    @Test
    public void addAnnouncementShowsInTheList() {
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 1);
        View root = TestApp.current(a).getView();
        TestApp.pickToday(a, R.id.tvAnnouncementDate);
        TestApp.type(root, R.id.etAnnouncementTitle, "New plans");
        TestApp.type(root, R.id.etAnnouncement, "Bigger disks for all");
        ((CheckBox) root.findViewById(R.id.cbAnnouncementPublish)).setChecked(true);
        TestApp.click(root, R.id.bAddAnnouncememt);
        TestApp.waitForToast("Added successfully");
        TestApp.drawer(a, 4, 0);
        TestApp.waitForText(a, "New plans");
        TestApp.waitForText(a, "Published: Yes");
    }

    @Test
    public void announcementFormsNeedDateTitleAndBody() throws Exception {
        // One unpublished announcement is seeded so that the edit path has a row to open.
        TestApp.api("action", "addannouncement", "title", "Old", "announcement", "Body", "date", "20240101");
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 1);
        View root = TestApp.current(a).getView();
        // No date is picked, so a title and body alone are refused and the add screen stays.
        TestApp.type(root, R.id.etAnnouncementTitle, "No date");
        TestApp.type(root, R.id.etAnnouncement, "Body");
        TestApp.click(root, R.id.bAddAnnouncememt);
        TestApp.waitForToast("Please fill in all values");
        assertTrue(TestApp.current(a) instanceof AddAnnouncementFragment);

        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment list = (AnnouncementsFragment) TestApp.current(a);
        TestApp.waitForCount(list.listView, 1);
        TestApp.clickRow(list.listView, 0);
        root = TestApp.current(a).getView();
        // A title made only of spaces counts as empty; the toast is read at once, without waiting,
        // so the refusal happens on the click itself.
        TestApp.type(root, R.id.etAnnouncementTitle, "  ");
        TestApp.click(root, R.id.bAddAnnouncememt);
        assertEquals("Please fill in all values", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.current(a) instanceof EditAnnouncementFragment);
    }

    /** With 31 announcements on the stand-in, opens the list and waits for its first page. */
    private AnnouncementsFragment openListOf31() throws Exception {
        // With 31 rows on the server, a count of 30 means the first page arrived and exactly one
        // row is left for the next.
        addNews(31);
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment f = (AnnouncementsFragment) TestApp.current(a);
        TestApp.waitForCount(f.listView, 30);
        return f;
    }

    private static void addNews(int count) throws Exception {
        // Titles run from "News 1" to "News " plus count, all dated 20240501 and published, so the
        // last row of 31 is "News 31".
        for (int i = 1; i <= count; i++) {
            TestApp.api("action", "addannouncement", "title", "News " + i, "announcement", "Text " + i,
                    "date", "20240501", "published", "on");
        }
    }
}
