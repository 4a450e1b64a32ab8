package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.beldedex.TestApp;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 62 (browse announcements), 63 (edit one) and 64 (add one). */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {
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
        for (int i = 1; i <= 31; i++) {
            api("action", "addannouncement", "title", "News " + i, "announcement", "Text " + i,
                    "date", "20240501", "published", "on");
        }
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment f = (AnnouncementsFragment) current();
        waitForCount(f.listView, 30);
        TestApp.waitForText(a, "01 May 2024");
        f.listView.setSelection(29);
        TestApp.settle(300);
        waitForCount(f.listView, 31);
        TestApp.waitForText(a, "News 31");
    }

    @Test
    public void rowOpensEditWhoseUpdateIsReadBack() throws Exception {
        api("action", "addannouncement", "title", "Maintenance", "announcement", "<p>Servers</p>down",
                "date", "20240601", "published", "on");
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment list = (AnnouncementsFragment) current();
        waitForCount(list.listView, 1);
        TestApp.clickRow(list.listView, 0);
        EditAnnouncementFragment f = (EditAnnouncementFragment) current();
        assertEquals("01 Jun 2024", f.tvDate.getText().toString());
        assertEquals(" Servers down", f.etBody.getText().toString());
        assertTrue(f.chkPublish.isChecked());
        assertEquals("Update", f.bAdd.getText().toString());
        f.etTitle.setText("Maintenance done");
        TestApp.click(f.getView(), R.id.bAddAnnouncememt);
        TestApp.waitForToast("Updated successfully");
        TestApp.waitForText(a, "Maintenance done");
        assertTrue(current() instanceof AnnouncementsFragment);
    }

    @Test
    public void addAnnouncementShowsInTheList() {
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 1);
        View root = current().getView();
        TestApp.click(root, R.id.tvAnnouncementDate);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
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
        api("action", "addannouncement", "title", "Old", "announcement", "Body", "date", "20240101");
        a = TestApp.openMain();
        TestApp.drawer(a, 4, 1);
        View root = current().getView();
        TestApp.type(root, R.id.etAnnouncementTitle, "No date");
        TestApp.type(root, R.id.etAnnouncement, "Body");
        TestApp.click(root, R.id.bAddAnnouncememt);
        TestApp.waitForToast("Please fill in all values");
        assertTrue(current() instanceof AddAnnouncementFragment);

        TestApp.drawer(a, 4, 0);
        AnnouncementsFragment list = (AnnouncementsFragment) current();
        waitForCount(list.listView, 1);
        TestApp.clickRow(list.listView, 0);
        root = current().getView();
        TestApp.type(root, R.id.etAnnouncementTitle, "  ");
        TestApp.click(root, R.id.bAddAnnouncememt);
        assertEquals("Please fill in all values", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof EditAnnouncementFragment);
    }

    private Fragment current() {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void waitForCount(ListView list, int count) {
        long end = System.currentTimeMillis() + 8000;
        while (list.getAdapter().getCount() != count && System.currentTimeMillis() < end) {
            TestApp.settle(50);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Posts an action straight to the stand-in server, to set up records. */
    private static String api(String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("username=admin&accesskey=key123&responsetype=json&password=");
        for (byte b : MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8"))) {
            body.append(String.format("%02x", b));
        }
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.URL + "/includes/api.php").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String reply = s.next();
        s.close();
        return reply;
    }
}
