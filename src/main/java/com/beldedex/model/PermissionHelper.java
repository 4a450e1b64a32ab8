/*
 * Maps a WHMCS API action name to an admin permission category title and checks that title against
 * a comma-separated list kept in the default shared preferences. savePermissions writes the list
 * under the key permissionString. hasPermission reads that key back and looks up the title through
 * getPageTitle, so no check can pass until a list has been saved. getPageTitle depends only on its
 * argument, while the other two methods share state solely through that one preference key.
 */
package com.beldedex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;

/**
 * Maps WHMCS API actions to admin permission category names and checks them
 * against the permission string stored in the default shared preferences.
 */
public class PermissionHelper {

    /**
     * Returns the permission category page name
     *
     * @param page the API action
     * @return the permission category name, or an empty string if none matches
     */
    public static String getPageTitle(String page) {
        // Starts empty, so an action that matches no branch below comes back as the empty string,
        // and hasPermission then searches the saved list for that empty title.
        String title = "";
        // Branches are tested top to bottom with case-insensitive equality, and the first match
        // wins, so both GETSTATS and getstats give Main Homepage. A null page throws
        // NullPointerException here, because the method is called on page itself.
        if (page.equalsIgnoreCase("getstats")) {
            title = "Main Homepage";
        } else if (page.equalsIgnoreCase("")) {
            // Only an empty page can match a comparison against the empty string, and the first
            // such branch is this one, so an empty action returns Sidebar Statistics.
            title = "Sidebar Statistics";
        } else if (page.equalsIgnoreCase("")) {
            title = "My Account";
        } else if (page.equalsIgnoreCase("getclients")) {
            // getclientsproducts and getclientsdomains are compared again further down, but
            // because the first match wins they return List Services and List Domains
            // respectively.
            title = "List Clients";
        } else if (page.equalsIgnoreCase("getclientsproducts")) {
            title = "List Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "List Addons";
        } else if (page.equalsIgnoreCase("getclientsdomains")) {
            title = "List Domains";
        } else if (page.equalsIgnoreCase("addclient")) {
            // Creating a client has its own title, apart from editing, so addclient needs Add New
            // Client rather than Edit Clients Details.
            title = "Add New Client";
        } else if (page.equalsIgnoreCase("updateclient")
                || page.equalsIgnoreCase("closeclient")) {
            // Updating and closing a client are checked against the same title, so granting Edit
            // Clients Details allows both actions.
            title = "Edit Clients Details";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Credit Card Details";
        } else if (page.equalsIgnoreCase("getclientsproducts")) {
            title = "View Clients Products/Services";
        } else if (page.equalsIgnoreCase("updateclientproduct")) {
            title = "Edit Clients Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Clients Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Perform Server Operations";
        } else if (page.equalsIgnoreCase("getclientsdomains")) {
            title = "View Clients Domains";
        } else if (page.equalsIgnoreCase("updateclientdomain")
                || page.equalsIgnoreCase("domainupdatelockingstatus")
                || page.equalsIgnoreCase("domaintransfer")
                || page.equalsIgnoreCase("domainrequestepp")
                || page.equalsIgnoreCase("domainrenew")
                || page.equalsIgnoreCase("domainregister")) {
            // Six domain actions share this title: updating a domain, changing its locking status,
            // transfer, requesting the EPP code, renewal and registration. Granting Edit Clients
            // Domains therefore enables all six at once.
            title = "Edit Clients Domains";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Clients Domains";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Clients Notes";
        } else if (page.equalsIgnoreCase("addclientnote")) {
            title = "Add/Edit Client Notes";
        } else if (page.equalsIgnoreCase("deleteclient")) {
            title = "Delete Client";
        } else if (page.equalsIgnoreCase("")) {
            title = "Mass Mail";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Cancellation Requests";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Affiliates";
        } else if (page.equalsIgnoreCase("getorders")) {
            // getorders alone gives View Orders; acting on a single order goes through the View
            // Order Details group below.
            title = "View Orders";
        } else if (page.equalsIgnoreCase("deleteorder")) {
            // Deleting an order has its own title, separate from the order-details group below, so
            // it can be granted or withheld on its own.
            title = "Delete Order";
        } else if (page.equalsIgnoreCase("orderdetails")
                || page.equalsIgnoreCase("pendingorder")
                || page.equalsIgnoreCase("acceptorder")
                || page.equalsIgnoreCase("cancelorder")
                || page.equalsIgnoreCase("fraudorder")) {
            // Reading order details and the four state changes (pending, accept, cancel, fraud)
            // all resolve to this one title, so a role holding View Order Details passes the check
            // for each of them.
            title = "View Order Details";
        } else if (page.equalsIgnoreCase("addorder")) {
            title = "Add New Order";
        } else if (page.equalsIgnoreCase("")) {
            title = "List Transactions";
        } else if (page.equalsIgnoreCase("addtransaction")) {
            title = "Add Transaction";
        } else if (page.equalsIgnoreCase("updatetransaction")) {
            title = "Edit Transaction";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Transaction";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Gateway Log";
        } else if (page.equalsIgnoreCase("getinvoices")) {
            // getinvoices alone maps to List Invoices; fetching a single invoice with getinvoice
            // falls under Manage Invoice below.
            title = "List Invoices";
        } else if (page.equalsIgnoreCase("createinvoice")) {
            title = "Create Invoice";
        } else if (page.equalsIgnoreCase("updateinvoice")
                || page.equalsIgnoreCase("getinvoice")
                || page.equalsIgnoreCase("updateinvoice")
                || page.equalsIgnoreCase("addinvoicepayment")) {
            // Updating an invoice, fetching one and adding a payment to it all need Manage
            // Invoice.
            title = "Manage Invoice";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Invoice";
        } else if (page.equalsIgnoreCase("")) {
            title = "Offline Credit Card Processing";
        } else if (page.equalsIgnoreCase("")) {
            title = "Support Center Overview";
        } else if (page.equalsIgnoreCase("updateannouncement")
                || page.equalsIgnoreCase("getannouncements")
                || page.equalsIgnoreCase("addannouncement")
                || page.equalsIgnoreCase("deleteannouncement")) {
            // All four announcement actions (list, add, update and delete) share one title, so
            // access to them is granted or refused together.
            title = "Manage Announcements";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Knowledgebase";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Downloads";
        } else if (page.equalsIgnoreCase("gettickets")) {
            // gettickets lists tickets, while getticket further down maps to View Support Ticket,
            // so listing tickets and viewing a single ticket are separate permissions.
            title = "List Support Tickets";
        } else if (page.equalsIgnoreCase("openticket")) {
            title = "Open New Ticket";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Predefined Replies";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Reports";
        } else if (page.equalsIgnoreCase("")) {
            title = "Addon Modules";
        } else if (page.equalsIgnoreCase("")) {
            title = "Link Tracking";
        } else if (page.equalsIgnoreCase("")) {
            title = "Browser";
        } else if (page.equalsIgnoreCase("")) {
            title = "Calendar";
        } else if (page.equalsIgnoreCase("gettodoitems")) {
            title = "To-Do List";
        } else if (page.equalsIgnoreCase("domaingetwhoisinfo") || page.equalsIgnoreCase("domainwhois")) {
            // Both WHOIS actions resolve to the same lookup title.
            title = "WHOIS Lookups";
        } else if (page.equalsIgnoreCase("")) {
            title = "Domain Resolver Checker";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Integration Code";
        } else if (page.equalsIgnoreCase("")) {
            title = "WHM Import Script";
        } else if (page.equalsIgnoreCase("")) {
            title = "Database Status";
        } else if (page.equalsIgnoreCase("")) {
            title = "System Cleanup Operations";
        } else if (page.equalsIgnoreCase("")) {
            title = "View PHP Info";
        } else if (page.equalsIgnoreCase("getactivitylog")) {
            title = "View Activity Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Admin Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Email Message Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Ticket Mail Import Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "View WHOIS Lookup Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure General Settings";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Administrators";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Admin Roles";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Servers";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Automation Settings";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Payment Gateways";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Tax Setup";
        } else if (page.equalsIgnoreCase("getemailtemplates")) {
            title = "View Email Templates";
        } else if (page.equalsIgnoreCase("getproducts")) {
            title = "View Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Product Addons";
        } else if (page.equalsIgnoreCase("getpromotions")) {
            title = "View Promotions";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Domain Pricing";
        } else if (page.equalsIgnoreCase("getsupportdepartments")) {
            title = "Configure Support Departments";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Spam Control";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Banned Emails";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Domain Registrars";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Fraud Protection";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Custom Client Fields";
        } else if (page.equalsIgnoreCase("")) {
            title = "API Access";
        } else if (page.equalsIgnoreCase("flaggedtickets")) {
            title = "View Flagged Tickets";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Database Backups";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Network Issues";
        } else if (page.equalsIgnoreCase("createquote")
                || page.equalsIgnoreCase("updatequote")
                || page.equalsIgnoreCase("deletequote")
                || page.equalsIgnoreCase("sendquote")
                || page.equalsIgnoreCase("acceptquote")
                || page.equalsIgnoreCase("getquotes")) {
            // Every quote action in this group (listing, create, update, delete, send and accept)
            // maps to Manage Quotes.
            title = "Manage Quotes";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Currencies";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Security Questions";
        } else if (page.equalsIgnoreCase("")) {
            title = "CSV Downloads";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Billable Items";
        } else if (page.equalsIgnoreCase("addbillableitem")) {
            title = "Manage Billable Items";
        } else if (page.equalsIgnoreCase("getclientgroups")) {
            title = "Configure Client Groups";
        } else if (page.equalsIgnoreCase("")) {
            title = "Refund Invoice Payments";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Ticket";
        } else if (page.equalsIgnoreCase("totalincome")) {
            title = "View Income Totals";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Clients Files";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Ticket Statuses";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Client Notes";
        } else if (page.equalsIgnoreCase("")) {
            title = "Perform Registrar Operations";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create Upgrade/Downgrade Orders";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Addon Modules";
        } else if (page.equalsIgnoreCase("")) {
            title = "Email Marketer";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Product Bundles";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Module Debug Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Clients Summary";
        } else if (page.equalsIgnoreCase("getticket")) {
            title = "View Support Ticket";
        } else if (page.equalsIgnoreCase("")) {
            title = "Decrypt Full Credit Card Number";
        } else if (page.equalsIgnoreCase("")) {
            title = "Update/Delete Stored Credit Card";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create/Edit Promotions";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Promotions";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Banned IPs";
        } else if (page.equalsIgnoreCase("addbannedip")) {
            title = "Add Banned IP";
        } else if (page.equalsIgnoreCase("")) {
            title = "Unban Banned IP";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create/Edit Email Templates";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Email Templates";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Email Template Languages";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create New Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Edit Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Products/Services";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Product Groups";
        } else if (page.equalsIgnoreCase("")) {
            title = "Allow Login as Client";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Order Statuses";
        } else if (page.equalsIgnoreCase("capturepayment")) {
            // The returned text must equal the saved list entry character for character, wording
            // included, because hasPermission compares whole strings.
            title = "Attempts CC Captures";
        } else if (page.equalsIgnoreCase("")) {
            title = "Generate Due Invoices";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create Predefined Replies";
        } else if (page.equalsIgnoreCase("")) {
            title = "Create Predefined Replies";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Predefined Replies";
        } else if (page.equalsIgnoreCase("")) {
            title = "Delete Predefined Replies";
        } else if (page.equalsIgnoreCase("")) {
            title = "Configure Two-Factor Authentication";
        } else if (page.equalsIgnoreCase("")) {
            title = "View Credit Log";
        } else if (page.equalsIgnoreCase("")) {
            title = "Manage Credits";
        } else if (page.equalsIgnoreCase("modulecreate")
                || page.equalsIgnoreCase("modulesuspend")
                || page.equalsIgnoreCase("moduleunsuspend")
                || page.equalsIgnoreCase("moduleterminate")) {
            // The module create, suspend, unsuspend and terminate commands share this title.
            title = "Perform Module Command Operations";
        }
        return title;
    }

    /**
     * Returns true only when the saved list contains the action's title exactly. With a stored
     * value of List Clients,View Orders and page getorders, the title View Orders is found. With a
     * space after the comma, the entry becomes " View Orders" and the check fails, because entries
     * are not trimmed.
     */
    public static boolean hasPermission(Context context, String page) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as the empty string, so with nothing saved every check returns
        // false.
        String permissionString = preferences.getString("permissionString", "");
        if (permissionString.length() > 0) {
            // split on commas keeps any spaces around each entry and drops trailing empty entries.
            // The contains test is case-sensitive, unlike the action matching in getPageTitle.
            if (Arrays.asList(permissionString.split(",")).contains(getPageTitle(page))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the whole stored list; the caller must pass titles joined by commas, exactly as
     * getPageTitle returns them.
     */
    public static void savePermissions(Context context, String permissionString) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("permissionString", permissionString);
        // commit writes synchronously, so a hasPermission call made after this method returns sees
        // the new list.
        editor.commit();
        editor.clear();
    }

}
