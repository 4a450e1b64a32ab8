package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldedex.TestApp;
import com.beldedex.model.ClientDomain;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 31-38 and 76: domain registrations, a client's domains, the domain screen and its
 * registrar commands, the WHOIS lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainsTest {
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
    public void browseListsTheDomainRegistrations() throws Exception {
        order("shop-one.com", "register");
        order("shop-two.net", "transfer");
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "shop-two.net");
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Pending Transfer", row("shop-two.net").status);
        TestApp.waitForText(a, "Expiry date: N/A");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 31; i++) {
            order("page" + i + ".com", "register");
        }
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "page30.com");
        ListView list = list();
        assertEquals(30, list.getAdapter().getCount());
        ((DomainsFragment) current()).onScroll(list, 20, 10, 30);
        TestApp.waitForText(a, "page31.com");
        assertEquals(31, list.getAdapter().getCount());
    }

    @Test
    public void clientMenuListsTheClientsDomains() throws Exception {
        order("sample-shop.com", "register");
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 0);
        TestApp.waitForText(a, "Sam");
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClients), 0);
        TestApp.waitForText(a, "sam@sample-shop.test");
        shadowOf(a).clickMenuItem(R.id.menu_item6);
        TestApp.waitForText(a, "sample-shop.com");
        assertTrue(current() instanceof ClientDomainsFragment);
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClients), 0);
        assertTrue(current() instanceof DomainDetailFragment);
        assertEquals("sample-shop.com", text(R.id.etClientDomain));
    }

    @Test
    public void domainScreenShowsNameServersAndSavesEdits() throws Exception {
        order("edit-me.com", "register");
        openDomain("edit-me.com");
        waitForField(R.id.etClientDomainNameServer1, "ns1.edit-me.com");
        assertEquals("Pending", ((Spinner) a.findViewById(R.id.spClientDomainStatus)).getSelectedItem());
        assertEquals("N/A", text(R.id.tvClientDomainExpiryDate));
        TestApp.type(root(), R.id.etClientDomainRegistrar, "enom");
        TestApp.type(root(), R.id.etClientDomainNameServer1, "ns9.example.net");
        TestApp.click(root(), R.id.tvClientDomainExpiryDate);
        positive();
        TestApp.click(root(), R.id.bDomainSaveChanges);
        TestApp.waitForToast("Updated successfully");
        TestApp.click(root(), R.id.bDomainCancelChanges);
        TestApp.waitForText(a, "enom");
        TestApp.waitForText(a, "Expiry date: " + new SimpleDateFormat("dd MMM yyyy").format(new Date()));
        openRow("edit-me.com");
        waitForField(R.id.etClientDomainNameServer1, "ns9.example.net");
    }

    @Test
    public void registerMakesThePendingDomainActive() throws Exception {
        order("new-site.com", "register");
        openDomain("new-site.com");
        TestApp.click(root(), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        a.onBackPressed();
        TestApp.waitForText(a, "new-site.com");
        assertEquals("Active", row("new-site.com").status);
    }

    @Test
    public void transferIsSentAfterConfirmation() throws Exception {
        order("move-me.com", "register");
        openDomain("move-me.com");
        TestApp.click(root(), R.id.tvClientDomainTransfer);
        positive();
        TestApp.waitForText(a, "Transfer request sent");
        positive();
        a.onBackPressed();
        TestApp.waitForText(a, "move-me.com");
        assertEquals("Pending Transfer", row("move-me.com").status);
    }

    @Test
    public void renewIsSentAfterConfirmation() throws Exception {
        order("renew-me.com", "register");
        openDomain("renew-me.com");
        TestApp.click(root(), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        TestApp.click(root(), R.id.tvClientDomainRenew);
        positive();
        TestApp.waitForText(a, "Renew request sent");
        positive();
        a.onBackPressed();
        Calendar twoYears = Calendar.getInstance();
        twoYears.add(Calendar.YEAR, 2);
        TestApp.waitForText(a, "Expiry date: " + new SimpleDateFormat("dd MMM yyyy").format(twoYears.getTime()));
    }

    @Test
    public void eppCodeRequestIsSentAfterConfirmation() throws Exception {
        order("epp-me.com", "register");
        openDomain("epp-me.com");
        TestApp.click(root(), R.id.tvClientDomainEPPCode);
        positive();
        TestApp.waitForText(a, "EPP code request sent");
    }

    @Test
    public void lockAndUnlockAfterChoosingAndConfirming() throws Exception {
        order("lock-me.com", "register");
        openDomain("lock-me.com");
        TestApp.click(root(), R.id.bDomainUpdateLockStatus);
        TestApp.clickRow(((AlertDialog) TestApp.dialog()).getListView(), 0);
        positive();
        TestApp.waitForText(a, "Domain locked");
        positive();
        TestApp.click(root(), R.id.bDomainUpdateLockStatus);
        TestApp.clickRow(((AlertDialog) TestApp.dialog()).getListView(), 1);
        positive();
        TestApp.waitForText(a, "Domain unlocked");
    }

    @Test
    public void whoisShowsTakenAndFreeDomains() throws Exception {
        order("taken.com", "register");
        a = TestApp.openMain();
        TestApp.drawer(a, 5, 1);
        TestApp.type(root(), R.id.etWhoDomainName, "taken.com");
        TestApp.click(root(), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain is not available");
        String whois = text(R.id.tvWhoDomainWhois);
        assertTrue(whois, whois.contains("Domain Name: taken.com"));
        assertFalse(whois, whois.contains("<br"));
        TestApp.type(root(), R.id.etWhoDomainName, "free-name.com");
        TestApp.click(root(), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain is available");
        assertEquals("", text(R.id.tvWhoDomainWhois));
    }

    @Test
    public void whoisWithoutADomainNameAsksForOneAndShowsRefusals() throws Exception {
        a = TestApp.openMain();
        TestApp.drawer(a, 5, 1);
        TestApp.type(root(), R.id.etWhoDomainName, "   ");
        TestApp.click(root(), R.id.bWhoisLookupCheck);
        TestApp.waitForToast("Please enter a domain name");
        TestApp.type(root(), R.id.etWhoDomainName, "nodot");
        TestApp.click(root(), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain not valid");
    }

    @Test
    public void registrarRefusalsAreShown() throws Exception {
        order("refused.com", "register");
        openDomain("refused.com");
        TestApp.click(root(), R.id.tvClientDomainRenew);
        positive();
        TestApp.waitForText(a, "Only active domains can be renewed");
        positive();
        TestApp.click(root(), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        TestApp.click(root(), R.id.tvClientDomainRegister);
        TestApp.waitForText(a, "Domain is already registered");
    }

    @Test
    public void aDomainGoneFromTheServerShowsErrors() throws Exception {
        order("gone.com", "register");
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "gone.com");
        post("action=deleteorder&orderid=1");
        openRow("gone.com");
        TestApp.waitForToast("Error getting name servers: Domain ID Not Found");
        TestApp.click(root(), R.id.bDomainSaveChanges);
        TestApp.waitForText(a, "Domain ID Not Found");
    }

    private void openDomain(String name) {
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        openRow(name);
    }

    private void openRow(String name) {
        TestApp.waitForText(a, name);
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ClientDomain) list.getAdapter().getItem(i)).domainName)) {
                TestApp.clickRow(list, i);
                assertTrue(current() instanceof DomainDetailFragment);
                return;
            }
        }
        fail("no row " + name);
    }

    private ClientDomain row(String name) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ClientDomain domain = (ClientDomain) list().getAdapter().getItem(i);
            if (name.equals(domain.domainName)) {
                return domain;
            }
        }
        fail("no row " + name);
        return null;
    }

    /** The name servers arrive after the screen opens. */
    private void waitForField(int id, String value) {
        long end = System.currentTimeMillis() + 8000;
        while (!value.equals(text(id)) && System.currentTimeMillis() < end) {
            TestApp.settle(30);
        }
        assertEquals(value, text(id));
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private ListView list() {
        return (ListView) a.findViewById(R.id.lvDomain);
    }

    private android.app.Fragment current() {
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the showing dialog's positive button (Yes, OK). */
    private static void positive() {
        ((AlertDialog) TestApp.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /** Puts a domain on the stand-in the way an order does (addorder for client 1). */
    private static void order(String domain, String type) throws Exception {
        post("action=addorder&clientid=1&paymentmethod=banktransfer&regperiod=1"
                + "&nameserver1=ns1." + domain + "&nameserver2=ns2." + domain
                + "&domaintype=" + type + "&domain=" + URLEncoder.encode(domain, "UTF-8"));
    }

    /** Sends an API call to the stand-in as the admin, outside the app. */
    private static void post(String params) throws Exception {
        String body = "username=admin&password=5ebe2294ecd0e0f08eab7690d2a6ee69&accesskey=key123"
                + "&responsetype=json&" + params;
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.URL + "/includes/api.php")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(reply, reply.contains("success"));
    }
}
