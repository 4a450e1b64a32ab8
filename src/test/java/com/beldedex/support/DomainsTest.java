/*
 * Drives the app's domain screens under Robolectric against a server that TestApp starts before
 * each test and stops after it. Each test places domain orders through the API, opens
 * MainActivity, moves there through the drawer or a client's menu, and then checks list rows,
 * field contents, toasts and dialog texts. The private helpers share the activity field a:
 * openDomain opens the activity and the domain list, openRow and row search that list's adapter by
 * domain name, and list looks it up by id.
 */
package com.beldedex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.beldedex.TestApp;
import com.beldedex.model.ClientDomain;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Domain registrations, a client's domains, the domain screen and its
 * registrar commands, the WHOIS lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainsTest {
    /**
     * Activity under test, set by openMain in each test or by openDomain; list, openRow and row
     * all read it, so one of those must run before them.
     */
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the orders placed by order land on a freshly started server.
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void browseListsTheDomainRegistrations() throws Exception {
        // Orders are placed before the activity opens, so the first load of the list already holds
        // both rows.
        order("shop-one.com", "register");
        order("shop-two.net", "transfer");
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "shop-two.net");
        // Exactly two rows, one per order placed above.
        assertEquals(2, list().getAdapter().getCount());
        // The order placed with domaintype transfer is the one that must show the transfer status.
        assertEquals("Pending Transfer", row("shop-two.net").status);
        // No registration has run yet, so the expiry label has no date to show.
        TestApp.waitForText(a, "Expiry date: N/A");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Thirty-one orders are one more than the 30 rows the first page shows, so page31.com can
        // only come from a second page.
        for (int i = 1; i <= 31; i++) {
            order("page" + i + ".com", "register");
        }
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "page30.com");
        ListView list = list();
        assertEquals(30, list.getAdapter().getCount());
        // the next page fails while the stand-in is down; started again, scrolling asks for it again
        TestApp.failNextPage(a, list);
        // and so does a page the stand-in refuses with an error reply
        TestApp.refuseNextPage(a, list);
        // The same 31 orders are placed again before the scroll below asks for the second page.
        for (int i = 1; i <= 31; i++) {
            order("page" + i + ".com", "register");
        }
        ((DomainsFragment) TestApp.current(a)).onScroll(list, 20, 10, 30);
        TestApp.waitForText(a, "page31.com");
        // 31 rows means the second page added only page31.com to the first 30.
        assertEquals(31, list.getAdapter().getCount());
        // A domain's screen and Back rebuild the list from its first page.
        TestApp.clickRow(list, 30);
        a.onBackPressed();
        TestApp.waitForText(a, "page1.com");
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
        assertTrue(TestApp.current(a) instanceof ClientDomainsFragment);
        assertFalse(TestApp.screenText(a).contains(a.getString(R.string.no_domain_found)));
        // Row 0 is the client's only domain, sample-shop.com, which the detail screen must then
        // show.
        TestApp.clickRow((ListView) a.findViewById(R.id.lvClients), 0);
        assertTrue(TestApp.current(a) instanceof DomainDetailFragment);
        assertEquals("sample-shop.com", TestApp.text(a, R.id.etClientDomain));
    }

    @Test
    public void domainScreenShowsNameServersAndSavesEdits() throws Exception {
        order("edit-me.com", "register");
        openDomain("edit-me.com");
        // The fetched name server is ns1. plus the domain name, as order sets it.
        TestApp.waitForLabel(a, R.id.etClientDomainNameServer1, "ns1.edit-me.com");
        assertEquals("Pending", ((Spinner) a.findViewById(R.id.spClientDomainStatus)).getSelectedItem());
        // A pending order has no expiry date yet, so the field shows N/A.
        assertEquals("N/A", TestApp.text(a, R.id.tvClientDomainExpiryDate));
        TestApp.type(TestApp.root(a), R.id.etClientDomainRegistrar, "enom");
        // Name servers that the fetched ones contain are changes too: a shorter ns1, a cleared ns2.
        TestApp.type(TestApp.root(a), R.id.etClientDomainNameServer1, "ns1.edit-me.co");
        TestApp.type(TestApp.root(a), R.id.etClientDomainNameServer2, "");
        TestApp.pickToday(a, R.id.tvClientDomainExpiryDate);
        TestApp.click(TestApp.root(a), R.id.bDomainSaveChanges);
        TestApp.waitForToast("Updated successfully");
        TestApp.click(TestApp.root(a), R.id.bDomainCancelChanges);
        TestApp.waitForText(a, "enom");
        TestApp.waitForText(a, "Expiry date: " + new SimpleDateFormat("dd MMM yyyy").format(new Date()));
        // Reopening the domain fetches the name servers again, so the shortened ns1 and the
        // cleared ns2 must have been saved, not just kept in the fields.
        openRow("edit-me.com");
        TestApp.waitForLabel(a, R.id.etClientDomainNameServer1, "ns1.edit-me.co");
        assertEquals("", TestApp.text(a, R.id.etClientDomainNameServer2));
    }

    @Test
    public void registerMakesThePendingDomainActive() throws Exception {
        order("new-site.com", "register");
        openDomain("new-site.com");
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        a.onBackPressed();
        TestApp.waitForText(a, "new-site.com");
        // Read from the rebuilt list after Back, so the status comes from a fresh fetch.
        assertEquals("Active", row("new-site.com").status);
    }

    @Test
    public void transferIsSentAfterConfirmation() throws Exception {
        order("move-me.com", "register");
        openDomain("move-me.com");
        TestApp.click(TestApp.root(a), R.id.tvClientDomainTransfer);
        // The first yes confirms the transfer; the second closes the result dialog so Back reaches
        // the list.
        TestApp.yes();
        TestApp.waitForText(a, "Transfer request sent");
        TestApp.yes();
        a.onBackPressed();
        TestApp.waitForText(a, "move-me.com");
        assertEquals("Pending Transfer", row("move-me.com").status);
    }

    @Test
    public void renewIsSentAfterConfirmation() throws Exception {
        order("renew-me.com", "register");
        openDomain("renew-me.com");
        // Registers first, since the refusal test shows renew is only accepted for active domains.
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRenew);
        TestApp.yes();
        TestApp.waitForText(a, "Renew request sent");
        TestApp.yes();
        a.onBackPressed();
        // The expected list label is today's date plus two years, in the same dd MMM yyyy form the
        // list uses.
        Calendar twoYears = Calendar.getInstance();
        twoYears.add(Calendar.YEAR, 2);
        TestApp.waitForText(a, "Expiry date: " + new SimpleDateFormat("dd MMM yyyy").format(twoYears.getTime()));
    }

    @Test
    public void eppCodeRequestIsSentAfterConfirmation() throws Exception {
        order("epp-me.com", "register");
        openDomain("epp-me.com");
        TestApp.click(TestApp.root(a), R.id.tvClientDomainEPPCode);
        TestApp.yes();
        TestApp.waitForText(a, "EPP code request sent");
    }

    @Test
    public void lockAndUnlockAfterChoosingAndConfirming() throws Exception {
        order("lock-me.com", "register");
        openDomain("lock-me.com");
        TestApp.click(TestApp.root(a), R.id.bDomainUpdateLockStatus);
        // Item 0 of the choice list leads to "Domain locked" and item 1 to "Domain unlocked".
        TestApp.clickRow(((AlertDialog) TestApp.dialog()).getListView(), 0);
        TestApp.yes();
        TestApp.waitForText(a, "Domain locked");
        TestApp.yes();
        TestApp.click(TestApp.root(a), R.id.bDomainUpdateLockStatus);
        TestApp.clickRow(((AlertDialog) TestApp.dialog()).getListView(), 1);
        TestApp.yes();
        TestApp.waitForText(a, "Domain unlocked");
    }

    @Test
    public void whoisShowsTakenAndFreeDomains() throws Exception {
        order("taken.com", "register");
        a = TestApp.openMain();
        TestApp.drawer(a, 5, 1);
        TestApp.type(TestApp.root(a), R.id.etWhoDomainName, "taken.com");
        TestApp.click(TestApp.root(a), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain is not available");
        String whois = TestApp.text(a, R.id.tvWhoDomainWhois);
        // The assertion message is the whois text itself, so a failure shows what was received.
        assertTrue(whois, whois.contains("Domain Name: taken.com"));
        // The whois text must not show HTML line-break tags as raw text.
        assertFalse(whois, whois.contains("<br"));
        TestApp.type(TestApp.root(a), R.id.etWhoDomainName, "free-name.com");
        TestApp.click(TestApp.root(a), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain is available");
        // A free domain leaves the whois field empty.
        assertEquals("", TestApp.text(a, R.id.tvWhoDomainWhois));
    }

    @Test
    public void whoisWithoutADomainNameAsksForOneAndShowsRefusals() throws Exception {
        a = TestApp.openMain();
        TestApp.drawer(a, 5, 1);
        // Only spaces counts as no domain name and gets a toast, not a server reply.
        TestApp.type(TestApp.root(a), R.id.etWhoDomainName, "   ");
        TestApp.click(TestApp.root(a), R.id.bWhoisLookupCheck);
        TestApp.waitForToast("Please enter a domain name");
        // A name with no dot is sent and refused with a dialog text.
        TestApp.type(TestApp.root(a), R.id.etWhoDomainName, "nodot");
        TestApp.click(TestApp.root(a), R.id.bWhoisLookupCheck);
        TestApp.waitForText(a, "Domain not valid");
    }

    @Test
    public void registrarRefusalsAreShown() throws Exception {
        order("refused.com", "register");
        openDomain("refused.com");
        // Renewing a still-pending domain is refused; the second yes closes that refusal.
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRenew);
        TestApp.yes();
        TestApp.waitForText(a, "Only active domains can be renewed");
        TestApp.yes();
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRegister);
        TestApp.waitForToast("Domain registered successfully");
        // Registering the now-active domain a second time gives the registrar's refusal.
        TestApp.click(TestApp.root(a), R.id.tvClientDomainRegister);
        TestApp.waitForText(a, "Domain is already registered");
    }

    @Test
    public void aDomainGoneFromTheServerShowsErrors() throws Exception {
        order("gone.com", "register");
        a = TestApp.openMain();
        TestApp.drawer(a, 1, 3);
        TestApp.waitForText(a, "gone.com");
        // Deletes order 1 after the list has loaded, so the row is still listed but the detail
        // screen's name-server fetch and its save both get "Domain ID Not Found".
        TestApp.api("action", "deleteorder", "orderid", "1");
        openRow("gone.com");
        TestApp.waitForToast("Error getting name servers: Domain ID Not Found");
        TestApp.click(TestApp.root(a), R.id.bDomainSaveChanges);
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
        // Scans every adapter item and clicks the first whose domainName matches; fails the test
        // if none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ClientDomain) list.getAdapter().getItem(i)).domainName)) {
                TestApp.clickRow(list, i);
                assertTrue(TestApp.current(a) instanceof DomainDetailFragment);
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
        // fail throws, so the null return after it is only there to end the method.
        fail("no row " + name);
        return null;
    }

    private ListView list() {
        return (ListView) a.findViewById(R.id.lvDomain);
    }

    /** Puts a domain on the stand-in the way an order does (addorder for client 1). */
    private static void order(String domain, String type) throws Exception {
        // Client 1 with a one-year period; the name servers are ns1. and ns2. followed by the
        // domain, so edit-me.com gets ns1.edit-me.com as checked in the edit test.
        TestApp.api("action", "addorder", "clientid", "1", "paymentmethod", "banktransfer", "regperiod", "1",
                "nameserver1", "ns1." + domain, "nameserver2", "ns2." + domain, "domaintype", type, "domain", domain);
    }
}
