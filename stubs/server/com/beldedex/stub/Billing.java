/*
 * Answers the app's billing API calls from in-memory lists. api() checks the posted login against
 * the seeded admin, logs the call to the activity list, and has act() dispatch the lowercased
 * action to one handler, whose Row reply is written out as JSON. Handlers find records by string
 * id, change them in place, and add new ones through add(), which numbers them from nextIds,
 * seeded one past the highest id in the data file. api() is synchronized, so calls through it run
 * one at a time over the shared lists and counters.
 */
package com.beldedex.stub;

/*
 * Stand-in for the billing server's API (form fields POSTed to <server url>/includes/api.php),
 * part of StubServer. Not a billing system: it keeps records in memory per kind, checks the login
 * against the admin in the data file, and answers each action the app sends in the reply shape
 * the app reads. Every reply is computed from what is stored; the data file gives what the app
 * cannot create through the API (admin, products, payment methods, currencies, departments,
 * statuses, client groups, email templates, promotions, to-do items, and a sample client with
 * a contact, since the app adds no contacts).
 */

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Billing {

    /** One record or reply object: keys in order, values text, numbers, nested rows or lists. */
    static class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        Row() {
        }

        String s(String key) {
            Object v = get(key);
            return v == null ? "" : String.valueOf(v);
        }

        Row with(String key, Object value) {
            put(key, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        List<Row> rows(String key) {
            Object v = get(key);
            if (!(v instanceof List)) {
                v = new ArrayList<Row>();
                put(key, v);
            }
            return (List<Row>) v;
        }
    }

    private static final String[] KINDS = {"clients", "contacts", "services", "domains", "orders", "invoices",
            "transactions", "quotes", "tickets", "announcements", "todoitems", "bannedips", "clientnotes", "emails",
            "billableitems", "activity", "products", "paymentmethods", "currencies", "departments", "ticketstatuses",
            "orderstatuses", "clientgroups", "emailtemplates", "promotions", "domainpricing"};

    private static final String[] CLIENT_KEYS = {"id", "firstname", "lastname", "companyname", "email", "address1",
            "address2", "city", "state", "postcode", "country", "phonenumber", "password", "groupid", "status",
            "datecreated", "currency", "credit", "taxexempt", "latefeeoveride", "overideduenotices", "separateinvoices",
            "disableautocc", "emailoptout", "overrideautoclose", "notes", "lastlogin"};
    private static final String[] CONTACT_KEYS = {"id", "userid", "firstname", "lastname", "companyname", "email",
            "address1", "address2", "city", "state", "postcode", "country", "phonenumber", "subaccount", "password",
            "permissions", "domainemails", "generalemails", "invoiceemails", "productemails", "supportemails",
            "affiliateemails"};
    private static final String[] SERVICE_KEYS = {"id", "clientid", "orderid", "pid", "regdate", "name", "groupname",
            "domain", "dedicatedip", "serverid", "servername", "serverip", "serverhostname", "suspensionreason",
            "firstpaymentamount", "recurringamount", "paymentmethod", "paymentmethodname", "billingcycle",
            "nextduedate", "status", "username", "password", "subscriptionid", "promoid", "overideautosuspend",
            "overidesuspenduntil", "ns1", "ns2", "assignedips", "notes", "diskusage", "disklimit", "bwusage", "bwlimit",
            "lastupdate"};
    private static final String[] DOMAIN_KEYS = {"id", "userid", "orderid", "regtype", "domainname", "registrar",
            "regperiod", "firstpaymentamount", "recurringamount", "paymentmethod", "paymentmethodname", "regdate",
            "expirydate", "nextduedate", "status", "subscriptionid", "promoid", "dnsmanagement", "emailforwarding",
            "idprotection", "donotrenew", "notes", "ns1", "ns2", "lockstatus", "eppcode"};
    private static final String[] ORDER_KEYS = {"id", "ordernum", "userid", "contactid", "date", "nameservers",
            "transfersecret", "renewals", "promocode", "promotype", "promovalue", "orderdata", "amount",
            "paymentmethod", "invoiceid", "status", "ipaddress", "fraudmodule", "fraudoutput", "frauddata", "notes"};
    private static final String[] QUOTE_KEYS = {"id", "subject", "stage", "validuntil", "customernotes", "adminnotes",
            "datecreated", "lastmodified", "datesent", "dateaccepted", "userid", "firstname", "lastname", "companyname",
            "email", "address1", "address2", "city", "state", "postcode", "country", "phonenumber", "currency",
            "proposal", "subtotal", "tax1", "tax2", "total"};
    private static final String[] TICKET_KEYS = {"id", "tid", "c", "deptid", "userid", "name", "email", "cc", "date",
            "subject", "status", "priority", "admin", "lastreply", "flag", "service"};

    private final Row admin;
    private final Map<String, List<Row>> store = new HashMap<String, List<Row>>();
    private final Map<String, Integer> nextIds = new HashMap<String, Integer>();

    @SuppressWarnings("unchecked")
    Billing(String dataJson) {
        Map<String, Object> data = (Map<String, Object>) Json.parse(dataJson);
        admin = toRow((Map<String, Object>) data.get("admin"));
        for (String kind : KINDS) {
            List<Row> rows = new ArrayList<Row>();
            Object seeded = data.get(kind);
            if (seeded instanceof List) {
                for (Object o : (List<Object>) seeded) rows.add(toRow((Map<String, Object>) o));
            }
            store.put(kind, rows);
            int max = 0;
            for (Row r : rows) max = Math.max(max, num(r.s("id")));
            nextIds.put(kind, max + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Row toRow(Map<String, Object> map) {
        Row row = new Row();
        if (map == null) return row;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                v = toRow((Map<String, Object>) v);
            } else if (v instanceof List) {
                List<Object> copy = new ArrayList<Object>();
                for (Object o : (List<Object>) v) copy.add(o instanceof Map ? toRow((Map<String, Object>) o) : o);
                v = copy;
            }
            row.put(e.getKey(), v);
        }
        return row;
    }

    // ------------------------------------------------------------------ entry

    synchronized String api(Map<String, String> p, String ip) {
        Row reply;
        if (!p.containsKey("username") || !admin.s("username").equals(p.get("username"))
                || !md5(admin.s("password")).equalsIgnoreCase(String.valueOf(p.get("password")))
                || !admin.s("accesskey").equals(p.get("accesskey"))) {
            reply = err("Authentication Failed");
        } else {
            String action = p.containsKey("action") ? p.get("action").toLowerCase(Locale.US) : "";
            log(action, p, ip);
            reply = act(action, p, ip);
        }
        return Json.write(reply);
    }

    private Row act(String action, Map<String, String> p, String ip) {
        switch (action) {
            case "getadmindetails": return getAdminDetails();
            case "getstats": return getStats();
            case "getclients": return getClients(p);
            case "getclientsdetails": return getClientsDetails(p);
            case "addclient": return addClient(p);
            case "updateclient": return updateClient(p);
            case "deleteclient": return deleteClient(p);
            case "closeclient": return closeClient(p);
            case "getcontacts": return getContacts(p);
            case "updatecontact": return updateContact(p);
            case "getproducts": return getProducts(p);
            case "getclientsproducts": return getClientsProducts(p);
            case "updateclientproduct": return updateClientProduct(p);
            // The real server's module commands run the product's server module to create, suspend
            // or unsuspend the account. These three only check the stored status and flip it, so
            // nothing is provisioned anywhere.
            case "modulecreate": return moduleCommand(p, "Active", "Pending", "Service is not pending");
            case "modulesuspend": return moduleCommand(p, "Suspended", "Active", "Service is not active");
            case "moduleunsuspend": return moduleCommand(p, "Active", "Suspended", "Service is not suspended");
            case "getclientsdomains": return getClientsDomains(p);
            case "domaingetnameservers": return domainGetNameservers(p);
            case "updateclientdomain": return updateClientDomain(p);
            // The real domain commands here go through a registrar module. Each of these only
            // edits the stored domain row, so no registrar is contacted.
            case "domainregister": return domainRegister(p);
            case "domainrenew": return domainRenew(p);
            case "domainrequestepp": return domainRequestEpp(p);
            case "domaintransfer": return domainTransfer(p);
            case "domainupdatelockingstatus": return domainLock(p);
            case "domainwhois": return domainWhois(p);
            case "getemails": return getEmails(p);
            case "getemailtemplates": return getEmailTemplates(p);
            case "sendemail": return sendEmail(p);
            case "addclientnote": return addClientNote(p);
            case "getorders": return getOrders(p);
            case "acceptorder": return orderStatus(p, "Active", "Active", null);
            case "cancelorder": return orderStatus(p, "Cancelled", "Cancelled", "Cancelled");
            case "fraudorder": return orderStatus(p, "Fraud", "Fraud", "Cancelled");
            case "pendingorder": return orderStatus(p, "Pending", "Pending", null);
            case "deleteorder": return deleteOrder(p);
            case "addorder": return addOrder(p, ip);
            case "getorderstatuses": return statusCounts("orderstatuses", "orders", null);
            case "getpaymentmethods": return listAll("paymentmethods", "paymentmethods", "paymentmethod");
            case "addtransaction": return addTransaction(p);
            case "getinvoices": return getInvoices(p);
            case "getinvoice": return getInvoice(p);
            case "updateinvoice": return updateInvoice(p);
            case "addinvoicepayment": return addInvoicePayment(p);
            case "capturepayment": return capturePayment(p);
            case "addbillableitem": return addBillableItem(p);
            case "getquotes": return getQuotes(p);
            case "createquote": return saveQuote(p, null);
            case "updatequote": return updateQuote(p);
            case "deletequote": return deleteQuote(p);
            case "getcurrencies": return listAll("currencies", "currencies", "currency");
            case "getannouncements": return getAnnouncements(p);
            case "addannouncement": return saveAnnouncement(p, new Row());
            case "updateannouncement": return updateAnnouncement(p);
            case "gettickets": return getTickets(p);
            case "getticket": return getTicket(p);
            case "updateticket": return updateTicket(p);
            case "addticketreply": return addTicketReply(p);
            case "openticket": return openTicket(p);
            case "getsupportdepartments": return getSupportDepartments();
            case "getsupportstatuses": return statusCounts("ticketstatuses", "tickets", p.get("deptid"));
            case "gettodoitems": return getTodoItems(p);
            case "updatetodoitem": return updateTodoItem(p);
            case "addbannedip": return addBannedIp(p);
            case "getclientgroups": return listAll("clientgroups", "groups", "group");
            case "getpromotions": return getPromotions(p);
            case "getactivitylog": return getActivityLog(p);
            default: return err("Command Not Found");
        }
    }

    // ------------------------------------------------------------------ session and dashboard

    private Row getAdminDetails() {
        StringBuilder depts = new StringBuilder();
        for (Row d : store.get("departments")) {
            if (depts.length() > 0) depts.append(',');
            depts.append(d.s("id"));
        }
        StringBuilder perms = new StringBuilder();
        Object titles = admin.get("allowedpermissions");
        if (titles instanceof List) {
            for (Object t : (List<?>) titles) {
                if (perms.length() > 0) perms.append(',');
                perms.append(t);
            }
        } else if (titles != null) {
            perms.append(titles);
        }
        return ok().with("adminid", admin.s("id")).with("name", admin.s("name"))
                .with("notes", admin.s("notes")).with("signature", admin.s("signature"))
                .with("allowedpermissions", perms.toString()).with("departments", depts.toString())
                .with("requesttime", now());
    }

    private Row getStats() {
        String today = today();
        double day = 0, month = 0, year = 0;
        for (Row t : store.get("transactions")) {
            String date = normDate(t.s("date"));
            if (date.length() < 10) continue;
            double income = dec(t.s("amountin")) - dec(t.s("fees")) - dec(t.s("amountout"));
            if (date.startsWith(today)) day += income;
            if (date.startsWith(today.substring(0, 7))) month += income;
            if (date.startsWith(today.substring(0, 4))) year += income;
        }
        Row currency = store.get("currencies").isEmpty() ? new Row() : store.get("currencies").get(0);
        int open = 0, awaiting = 0;
        for (Row t : store.get("tickets")) {
            if (!t.s("status").equals("Closed")) open++;
            if (awaitingReply(t.s("status"))) awaiting++;
        }
        int due = 0;
        for (Row t : store.get("todoitems")) {
            String d = t.s("duedate");
            if (!t.s("status").equals("Completed") && d.length() >= 10 && !d.startsWith("0000")
                    && d.substring(0, 10).compareTo(today) <= 0) due++;
        }
        return ok()
                .with("income_today", money(currency, day))
                .with("income_thismonth", money(currency, month))
                .with("income_thisyear", money(currency, year))
                .with("orders_pending", count("orders", "status", "Pending"))
                .with("cancellations_pending", 0) // no cancellation requests are kept
                .with("todoitems_due", due)
                .with("networkissues_open", 0) // no network issues are kept
                .with("billableitems_uninvoiced", count("billableitems", "invoicecount", "0"))
                .with("tickets_open", open)
                .with("tickets_awaitingreply", awaiting);
    }

    // ------------------------------------------------------------------ clients

    private Row getClients(Map<String, String> p) {
        String search = lower(p.get("search"));
        List<Row> rows = new ArrayList<Row>();
        for (Row c : store.get("clients")) {
            if (!search.isEmpty() && !(lower(c.s("firstname")).contains(search) || lower(c.s("lastname")).contains(search)
                    || lower(c.s("companyname")).contains(search) || lower(c.s("email")).contains(search)
                    || lower(c.s("firstname") + " " + c.s("lastname")).contains(search))) continue;
            rows.add(pick(c, "id", "firstname", "lastname", "companyname", "email", "datecreated", "groupid", "status"));
        }
        return page(rows, p, "clients", "client");
    }

    private Row getClientsDetails(Map<String, String> p) {
        Row c = find("clients", p.get("clientid"));
        if (c == null && p.containsKey("email")) c = findBy("clients", "email", p.get("email"));
        if (c == null) return err("Client Not Found");
        Row client = new Row();
        client.put("userid", c.s("id"));
        for (Map.Entry<String, Object> e : c.entrySet()) {
            if (!e.getKey().equals("password")) client.put(e.getKey(), e.getValue());
        }
        client.put("fullname", c.s("firstname") + " " + c.s("lastname"));
        Row currency = currencyOf(c);
        client.put("currency_code", currency.s("code"));
        Row stats = new Row();
        int unpaid = 0;
        double unpaidAmount = 0;
        for (Row i : store.get("invoices")) {
            if (i.s("userid").equals(c.s("id")) && i.s("status").equals("Unpaid")) {
                unpaid++;
                unpaidAmount += balance(i);
            }
        }
        stats.put("numproducts", count("services", "clientid", c.s("id")));
        stats.put("numdomains", count("domains", "userid", c.s("id")));
        stats.put("numquotes", count("quotes", "userid", c.s("id")));
        stats.put("numtickets", count("tickets", "userid", c.s("id")));
        stats.put("numunpaidinvoices", unpaid);
        stats.put("unpaidinvoicesamount", amount(unpaidAmount));
        stats.put("creditbalance", amount(dec(c.s("credit"))));
        Row reply = ok();
        reply.putAll(client);
        reply.put("client", client);
        reply.put("stats", stats);
        return reply;
    }

    private Row addClient(Map<String, String> p) {
        for (String key : new String[]{"firstname", "lastname", "email"}) {
            if (blank(p.get(key))) return err("You did not enter the " + key);
        }
        if (findBy("clients", "email", p.get("email")) != null) {
            return err("A user already exists with that email address");
        }
        Row c = blankRow(CLIENT_KEYS);
        c.put("status", "Active");
        c.put("groupid", "0");
        c.put("credit", "0.00");
        c.put("currency", store.get("currencies").isEmpty() ? "1" : store.get("currencies").get(0).s("id"));
        c.put("datecreated", today());
        c.put("lastlogin", "0000-00-00 00:00:00");
        copy(p, c, "firstname", "lastname", "companyname", "email", "address1", "address2", "city", "state",
                "postcode", "country", "phonenumber", "groupid", "currency", "notes");
        if (p.containsKey("password2")) c.put("password", md5(p.get("password2")));
        add("clients", c);
        return ok().with("clientid", c.s("id"));
    }

    private Row updateClient(Map<String, String> p) {
        Row c = find("clients", p.get("clientid"));
        if (c == null) return err("Client ID Not Found");
        if (p.containsKey("email") && !p.get("email").equals(c.s("email"))) {
            Row other = findBy("clients", "email", p.get("email"));
            if (other != null && other != c) return err("A user already exists with that email address");
        }
        copy(p, c, "firstname", "lastname", "companyname", "email", "address1", "address2", "city", "state",
                "postcode", "country", "phonenumber", "credit", "status", "groupid", "currency", "notes",
                "taxexempt", "latefeeoveride", "overideduenotices", "separateinvoices", "disableautocc",
                "emailoptout", "overrideautoclose");
        if (p.containsKey("credit")) c.put("credit", amount(dec(p.get("credit"))));
        if (p.containsKey("password2")) c.put("password", md5(p.get("password2")));
        return ok().with("clientid", c.s("id"));
    }

    private Row deleteClient(Map<String, String> p) {
        Row c = find("clients", p.get("clientid"));
        if (c == null) return err("Client ID Not Found");
        String id = c.s("id");
        store.get("clients").remove(c);
        removeWhere("contacts", "userid", id);
        removeWhere("services", "clientid", id);
        removeWhere("domains", "userid", id);
        removeWhere("orders", "userid", id);
        removeWhere("invoices", "userid", id);
        removeWhere("quotes", "userid", id);
        removeWhere("tickets", "userid", id);
        removeWhere("clientnotes", "userid", id);
        removeWhere("emails", "userid", id);
        removeWhere("billableitems", "userid", id);
        return ok().with("clientid", id);
    }

    private Row closeClient(Map<String, String> p) {
        Row c = find("clients", p.get("clientid"));
        if (c == null) return err("Client ID Not Found");
        c.put("status", "Closed");
        for (Row s : store.get("services")) {
            if (s.s("clientid").equals(c.s("id")) && !s.s("status").equals("Terminated")) s.put("status", "Cancelled");
        }
        for (Row d : store.get("domains")) {
            if (d.s("userid").equals(c.s("id")) && (d.s("status").startsWith("Pending") || d.s("status").equals("Active"))) {
                d.put("status", "Cancelled");
            }
        }
        for (Row i : store.get("invoices")) {
            if (i.s("userid").equals(c.s("id")) && i.s("status").equals("Unpaid")) i.put("status", "Cancelled");
        }
        return ok().with("clientid", c.s("id"));
    }

    // ------------------------------------------------------------------ contacts

    private Row getContacts(Map<String, String> p) {
        String search = lower(p.get("search"));
        List<Row> rows = new ArrayList<Row>();
        for (Row c : store.get("contacts")) {
            if (!matches(c, p, "userid", "firstname", "lastname", "companyname", "email")) continue;
            if (p.containsKey("contactid") && !c.s("id").equals(p.get("contactid"))) continue;
            if (!search.isEmpty() && !(lower(c.s("firstname") + " " + c.s("lastname")).contains(search)
                    || lower(c.s("email")).contains(search) || lower(c.s("companyname")).contains(search))) continue;
            Row row = new Row();
            row.putAll(c);
            row.remove("password");
            rows.add(row);
        }
        return page(rows, p, "contacts", "contact");
    }

    private Row updateContact(Map<String, String> p) {
        Row c = find("contacts", p.get("contactid"));
        if (c == null) return err("Contact ID Not Found");
        copy(p, c, "firstname", "lastname", "companyname", "email", "address1", "address2", "city", "state",
                "postcode", "country", "phonenumber", "permissions");
        for (String flag : new String[]{"generalemails", "productemails", "domainemails", "invoiceemails",
                "supportemails", "affiliateemails", "subaccount"}) {
            if (p.containsKey(flag)) c.put(flag, truthy(p.get(flag)) ? "1" : "0");
        }
        if (p.containsKey("password2")) c.put("password", md5(p.get("password2")));
        return ok().with("contactid", c.s("id"));
    }

    // ------------------------------------------------------------------ products, services, module commands

    private Row getProducts(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row r : store.get("products")) {
            if (matches(r, p, "pid", "gid", "module")) rows.add(r);
        }
        return ok().with("totalresults", rows.size()).with("products", new Row().with("product", rows));
    }

    private Row getClientsProducts(Map<String, String> p) {
        String clientId = p.get("clientid");
        boolean allClients = blank(clientId) || num(clientId) == 0;
        List<Row> rows = new ArrayList<Row>();
        for (Row s : store.get("services")) {
            if (!allClients && !s.s("clientid").equals(clientId)) continue;
            if (!blank(p.get("serviceid")) && !s.s("id").equals(p.get("serviceid"))) continue;
            if (!blank(p.get("pid")) && !s.s("pid").equals(p.get("pid"))) continue;
            if (!blank(p.get("domain")) && !s.s("domain").equalsIgnoreCase(p.get("domain"))) continue;
            Row row = new Row();
            row.putAll(s);
            row.put("paymentmethodname", methodName(s.s("paymentmethod")));
            rows.add(row);
        }
        return page(rows, p, "products", "product");
    }

    private Row updateClientProduct(Map<String, String> p) {
        Row s = find("services", p.get("serviceid"));
        if (s == null) return err("Service ID Not Found");
        copy(p, s, "domain", "firstpaymentamount", "recurringamount", "billingcycle", "paymentmethod", "status",
                "subscriptionid", "promoid", "dedicatedip", "notes", "overideautosuspend", "overidesuspenduntil",
                "pid");
        if (p.containsKey("regdate")) s.put("regdate", normDate(p.get("regdate")));
        if (p.containsKey("nextduedate")) s.put("nextduedate", normDate(p.get("nextduedate")));
        if (p.containsKey("serviceusername")) s.put("username", p.get("serviceusername"));
        if (p.containsKey("servicepassword")) s.put("password", p.get("servicepassword"));
        if (p.containsKey("pid")) {
            Row product = find("products", "pid", p.get("pid"));
            if (product != null) {
                s.put("name", product.s("name"));
                s.put("groupname", product.s("groupname"));
            }
        }
        return ok().with("serviceid", s.s("id"));
    }

    /** modulecreate / modulesuspend / moduleunsuspend: the service must be in the state the command starts from. */
    private Row moduleCommand(Map<String, String> p, String to, String from, String notFrom) {
        Row s = find("services", p.get("accountid"));
        if (s == null) return err("Service ID Not Found");
        if (!s.s("status").equals(from)) return err(notFrom + " (status: " + s.s("status") + ")");
        s.put("status", to);
        if (to.equals("Suspended")) s.put("suspensionreason", p.containsKey("suspendreason") ? p.get("suspendreason") : "");
        else s.put("suspensionreason", "");
        s.put("lastupdate", now());
        return ok();
    }

    // ------------------------------------------------------------------ domains

    private Row getClientsDomains(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row d : store.get("domains")) {
            if (!blank(p.get("clientid")) && !d.s("userid").equals(p.get("clientid"))) continue;
            if (!blank(p.get("domainid")) && !d.s("id").equals(p.get("domainid"))) continue;
            if (!blank(p.get("domain")) && !d.s("domainname").equalsIgnoreCase(p.get("domain"))) continue;
            Row row = new Row();
            row.putAll(d);
            row.remove("eppcode");
            row.put("paymentmethodname", methodName(d.s("paymentmethod")));
            rows.add(row);
        }
        return page(rows, p, "domains", "domain");
    }

    private Row domainGetNameservers(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        return ok().with("ns1", d.s("ns1")).with("ns2", d.s("ns2"));
    }

    private Row updateClientDomain(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        copy(p, d, "firstpaymentamount", "recurringamount", "status", "registrar", "regperiod", "paymentmethod",
                "subscriptionid", "promoid", "notes");
        if (p.containsKey("domain")) d.put("domainname", p.get("domain"));
        for (String date : new String[]{"regdate", "nextduedate", "expirydate"}) {
            if (p.containsKey(date)) d.put(date, normDate(p.get(date)));
        }
        for (String flag : new String[]{"dnsmanagement", "emailforwarding", "idprotection", "donotrenew"}) {
            if (p.containsKey(flag)) d.put(flag, truthy(p.get(flag)) || p.get(flag).equals("enable") ? "on" : "");
        }
        if (truthy(p.get("updatens"))) {
            d.put("ns1", p.containsKey("ns1") ? p.get("ns1") : "");
            d.put("ns2", p.containsKey("ns2") ? p.get("ns2") : "");
        }
        return ok().with("domainid", d.s("id"));
    }

    /**
     * Marks the domain Active and sets its registration, expiry and due dates from regperiod
     * alone. The real server submits the registration to the domain's registrar, and this handler
     * does not.
     */
    private Row domainRegister(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        if (d.s("status").equals("Active")) return err("Domain is already registered");
        d.put("status", "Active");
        d.put("regdate", today());
        d.put("expirydate", addYears(today(), Math.max(1, num(d.s("regperiod")))));
        d.put("nextduedate", d.s("expirydate"));
        return ok();
    }

    private Row domainRenew(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        if (!d.s("status").equals("Active")) return err("Only active domains can be renewed (status: " + d.s("status") + ")");
        String from = d.s("expirydate").startsWith("0000") || d.s("expirydate").length() < 10 ? today() : d.s("expirydate");
        d.put("expirydate", addYears(from, Math.max(1, num(d.s("regperiod")))));
        d.put("nextduedate", d.s("expirydate"));
        return ok();
    }

    private Row domainRequestEpp(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        // The real server asks the registrar for the transfer code. Here a missing code is made
        // locally from an MD5 of the name and registration date, then stored, so later requests
        // get the same value.
        if (blank(d.s("eppcode"))) d.put("eppcode", md5(d.s("domainname") + d.s("regdate")).substring(0, 12));
        return ok().with("eppcode", d.s("eppcode"));
    }

    private Row domainTransfer(Map<String, String> p) {
        Row d = blank(p.get("domainid")) ? findBy("domains", "domainname", p.get("domain")) : find("domains", p.get("domainid"));
        if (d == null) return err("Domain Not Found");
        d.put("status", "Pending Transfer");
        d.put("regtype", "Transfer");
        if (p.containsKey("eppcode")) d.put("eppcode", p.get("eppcode"));
        return ok();
    }

    private Row domainLock(Map<String, String> p) {
        Row d = find("domains", p.get("domainid"));
        if (d == null) return err("Domain ID Not Found");
        d.put("lockstatus", truthy(p.get("lockstatus")) ? "1" : "0");
        return ok();
    }

    /**
     * The real server looks the name up with a WHOIS service. This handler only checks the stored
     * domains: a name that is not stored, or is stored as Cancelled, is reported available, and
     * the whois text is built from the stored row.
     */
    private Row domainWhois(Map<String, String> p) {
        String name = lower(p.get("domain")).trim();
        if (name.isEmpty() || !name.contains(".")) return err("Domain not valid");
        Row d = findBy("domains", "domainname", name);
        if (d == null || d.s("status").equals("Cancelled")) {
            return ok().with("status", "available").with("whois", "");
        }
        String whois = "Domain Name: " + d.s("domainname") + "<br />\nRegistrar: " + d.s("registrar")
                + "<br />\nCreation Date: " + d.s("regdate") + "<br />\nExpiry Date: " + d.s("expirydate")
                + "<br />\nStatus: " + d.s("status") + "<br />\nName Server: " + d.s("ns1") + "<br />\nName Server: " + d.s("ns2");
        return ok().with("status", "unavailable").with("whois", whois);
    }

    // ------------------------------------------------------------------ emails and notes

    private Row getEmails(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row e : store.get("emails")) {
            if (!blank(p.get("clientid")) && !e.s("userid").equals(p.get("clientid"))) continue;
            rows.add(e);
        }
        return page(rows, p, "emails", "email");
    }

    private Row getEmailTemplates(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row t : store.get("emailtemplates")) {
            if (!blank(p.get("type")) && !t.s("type").equalsIgnoreCase(p.get("type"))) continue;
            rows.add(pick(t, "id", "name", "subject", "custom", "type"));
        }
        return ok().with("totalresults", rows.size()).with("emailtemplates", new Row().with("emailtemplate", rows));
    }

    /**
     * The real server renders the whole template and sends the mail. This handler only appends a
     * record to the emails list, replacing just {$client_name}, plus {$invoice_num} for invoice
     * templates, and nothing is delivered.
     */
    private Row sendEmail(Map<String, String> p) {
        Row template = findBy("emailtemplates", "name", p.get("messagename"));
        if (template == null) return err("Email Template not found");
        String type = template.s("type");
        Row client;
        String subject = template.s("subject");
        if (type.equals("invoice")) {
            Row invoice = find("invoices", p.get("id"));
            if (invoice == null) return err("Invoice ID Not Found");
            client = find("clients", invoice.s("userid"));
            subject = subject.replace("{$invoice_num}", invoice.s("id"));
        } else if (type.equals("product")) {
            Row service = find("services", p.get("id"));
            if (service == null) return err("Service ID Not Found");
            client = find("clients", service.s("clientid"));
        } else if (type.equals("domain")) {
            Row domain = find("domains", p.get("id"));
            if (domain == null) return err("Domain ID Not Found");
            client = find("clients", domain.s("userid"));
        } else {
            client = find("clients", p.get("id"));
        }
        if (client == null) return err("Client ID Not Found");
        subject = subject.replace("{$client_name}", client.s("firstname") + " " + client.s("lastname"));
        Row email = new Row();
        email.put("userid", client.s("id"));
        email.put("date", now());
        email.put("to", client.s("email"));
        email.put("cc", "");
        email.put("bcc", "");
        email.put("subject", subject);
        email.put("message", template.s("message").replace("{$client_name}", client.s("firstname") + " " + client.s("lastname")));
        add("emails", email);
        return ok();
    }

    private Row addClientNote(Map<String, String> p) {
        Row c = find("clients", p.get("userid"));
        if (c == null) return err("Client ID Not Found");
        Row note = new Row();
        note.put("userid", c.s("id"));
        note.put("adminid", admin.s("id"));
        note.put("created", now());
        note.put("note", p.containsKey("notes") ? p.get("notes") : "");
        note.put("sticky", truthy(p.get("sticky")) ? "1" : "0");
        add("clientnotes", note);
        return ok().with("noteid", note.s("id"));
    }

    // ------------------------------------------------------------------ orders

    private Row getOrders(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row o : store.get("orders")) {
            if (!matches(o, p, "id", "userid", "status")) continue;
            rows.add(orderView(o));
        }
        return page(rows, p, "orders", "order");
    }

    private Row orderView(Row o) {
        Row row = new Row();
        row.putAll(o);
        Row client = find("clients", o.s("userid"));
        Row currency = currencyOf(client);
        Row invoice = find("invoices", o.s("invoiceid"));
        row.put("name", client == null ? "" : client.s("firstname") + " " + client.s("lastname"));
        row.put("paymentmethodname", methodName(o.s("paymentmethod")));
        row.put("paymentstatus", invoice == null ? "" : invoice.s("status"));
        row.put("currencyprefix", currency.s("prefix"));
        row.put("currencysuffix", currency.s("suffix"));
        List<Row> items = new ArrayList<Row>();
        for (Row s : store.get("services")) {
            if (!s.s("orderid").equals(o.s("id"))) continue;
            Row product = find("products", "pid", s.s("pid"));
            items.add(new Row().with("type", "product").with("relid", s.s("id"))
                    .with("producttype", product == null ? "" : product.s("type"))
                    .with("product", (s.s("groupname").isEmpty() ? "" : s.s("groupname") + " - ") + s.s("name"))
                    .with("domain", s.s("domain")).with("billingcycle", s.s("billingcycle"))
                    .with("amount", s.s("firstpaymentamount")).with("status", s.s("status")));
        }
        for (Row d : store.get("domains")) {
            if (!d.s("orderid").equals(o.s("id"))) continue;
            items.add(new Row().with("type", "domain").with("relid", d.s("id"))
                    .with("producttype", "Domain " + d.s("regtype"))
                    .with("product", "Domain " + d.s("regtype"))
                    .with("domain", d.s("domainname")).with("billingcycle", d.s("regperiod") + " Year/s")
                    .with("amount", d.s("firstpaymentamount")).with("status", d.s("status")));
        }
        row.put("lineitems", new Row().with("lineitem", items));
        return row;
    }

    /** acceptorder / cancelorder / fraudorder / pendingorder: the order, its services and domains (and invoice) change status. */
    private Row orderStatus(Map<String, String> p, String status, String itemStatus, String invoiceStatus) {
        Row o = find("orders", p.get("orderid"));
        if (o == null) return err("Order ID Not Found");
        o.put("status", status);
        for (Row s : store.get("services")) {
            if (s.s("orderid").equals(o.s("id"))) s.put("status", itemStatus);
        }
        for (Row d : store.get("domains")) {
            if (!d.s("orderid").equals(o.s("id"))) continue;
            if (itemStatus.equals("Active") && d.s("status").equals("Pending Transfer")) continue;
            d.put("status", itemStatus);
        }
        Row invoice = find("invoices", o.s("invoiceid"));
        if (invoiceStatus != null && invoice != null && invoice.s("status").equals("Unpaid")) {
            invoice.put("status", invoiceStatus);
        }
        return ok();
    }

    private Row deleteOrder(Map<String, String> p) {
        Row o = find("orders", p.get("orderid"));
        if (o == null) return err("Order ID Not Found");
        store.get("orders").remove(o);
        removeWhere("services", "orderid", o.s("id"));
        removeWhere("domains", "orderid", o.s("id"));
        Row invoice = find("invoices", o.s("invoiceid"));
        if (invoice != null) store.get("invoices").remove(invoice);
        return ok();
    }

    /**
     * The real AddOrder can take several products, domains and addons in one call. This handler
     * reads at most one pid and one domain, so each order gets no more than one service and one
     * domain.
     */
    private Row addOrder(Map<String, String> p, String ip) {
        Row client = find("clients", p.get("clientid"));
        if (client == null) return err("Client ID Not Found");
        if (findBy("paymentmethods", "module", p.get("paymentmethod")) == null) return err("Invalid Payment Method");
        Row product = null;
        if (!blank(p.get("pid"))) {
            product = find("products", "pid", p.get("pid"));
            if (product == null) return err("Product ID Not Found");
        }
        String domainName = lower(p.get("domain")).trim();
        String domainType = lower(p.get("domaintype"));
        boolean withDomain = !domainName.isEmpty() && (domainType.equals("register") || domainType.equals("transfer"));
        if (product == null && !withDomain) return err("No items added to cart so order cannot proceed");

        Row promo = blank(p.get("promocode")) ? null : findBy("promotions", "code", p.get("promocode"));
        Row order = blankRow(ORDER_KEYS);
        order.put("userid", client.s("id"));
        order.put("contactid", "0");
        order.put("date", now());
        order.put("paymentmethod", p.get("paymentmethod"));
        order.put("status", "Pending");
        order.put("ipaddress", ip);
        order.put("invoiceid", "0");
        order.put("promocode", promo == null ? "" : promo.s("code"));
        order.put("promotype", promo == null ? "" : promo.s("type"));
        order.put("promovalue", promo == null ? "" : promo.s("value"));
        StringBuilder ns = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            if (blank(p.get("nameserver" + i))) continue;
            if (ns.length() > 0) ns.append(',');
            ns.append(p.get("nameserver" + i));
        }
        order.put("nameservers", ns.toString());
        order.put("transfersecret", p.containsKey("eppcode") ? p.get("eppcode") : "");
        add("orders", order);
        order.put("ordernum", String.valueOf(1000000000L + num(order.s("id"))));

        List<Row> items = new ArrayList<Row>();
        double total = 0;
        Row service = null;
        if (product != null) {
            String cycle = p.containsKey("billingcycle") ? p.get("billingcycle") : "Monthly";
            int months = product.s("paytype").equalsIgnoreCase("free") ? 0 : months(cycle);
            double recurring = dec(product.s("monthly")) * months;
            double first = blank(p.get("priceoverride")) ? recurring : dec(p.get("priceoverride"));
            if (promo != null) {
                first = discount(promo, first);
                if (promo.s("recurring").equals("1")) recurring = discount(promo, recurring);
            }
            service = blankRow(SERVICE_KEYS);
            service.put("id", order.s("id")); // one service per order: it takes the order's id
            service.put("clientid", client.s("id"));
            service.put("orderid", order.s("id"));
            service.put("pid", product.s("pid"));
            service.put("name", product.s("name"));
            service.put("groupname", product.s("groupname"));
            service.put("domain", domainName);
            service.put("regdate", today());
            service.put("nextduedate", today());
            service.put("billingcycle", cycle);
            service.put("firstpaymentamount", amount(first));
            service.put("recurringamount", amount(lower(cycle).replace(" ", "").equals("onetime") ? 0 : recurring));
            service.put("paymentmethod", p.get("paymentmethod"));
            service.put("status", "Pending");
            service.put("serverid", "0");
            service.put("promoid", promo == null ? "0" : promo.s("id"));
            service.put("overideautosuspend", "0");
            service.put("overidesuspenduntil", "0000-00-00");
            service.put("ns1", p.containsKey("nameserver1") ? p.get("nameserver1") : "");
            service.put("ns2", p.containsKey("nameserver2") ? p.get("nameserver2") : "");
            service.put("diskusage", "0");
            service.put("disklimit", "0");
            service.put("bwusage", "0");
            service.put("bwlimit", "0");
            service.put("lastupdate", "0000-00-00 00:00:00");
            add("services", service);
            total += first;
            items.add(item("Hosting", service.s("id"), product.s("groupname") + " - " + product.s("name")
                    + (domainName.isEmpty() ? "" : " (" + domainName + ")"), first));
        }
        Row domain = null;
        if (withDomain) {
            int years = Math.max(1, num(p.get("regperiod")));
            Row price = domainPrice(domainName);
            double first = dec(price.s(domainType)) * years;
            domain = blankRow(DOMAIN_KEYS);
            domain.put("userid", client.s("id"));
            domain.put("orderid", order.s("id"));
            domain.put("regtype", domainType.equals("register") ? "Register" : "Transfer");
            domain.put("domainname", domainName);
            domain.put("regperiod", String.valueOf(years));
            domain.put("firstpaymentamount", amount(first));
            domain.put("recurringamount", amount(dec(price.s("renew")) * years));
            domain.put("paymentmethod", p.get("paymentmethod"));
            domain.put("regdate", today());
            domain.put("expirydate", "0000-00-00");
            domain.put("nextduedate", today());
            domain.put("status", domainType.equals("register") ? "Pending" : "Pending Transfer");
            domain.put("promoid", "0");
            domain.put("ns1", p.containsKey("nameserver1") ? p.get("nameserver1") : "");
            domain.put("ns2", p.containsKey("nameserver2") ? p.get("nameserver2") : "");
            domain.put("lockstatus", "0");
            domain.put("eppcode", p.containsKey("eppcode") ? p.get("eppcode") : "");
            add("domains", domain);
            total += first;
            items.add(item(domainType.equals("register") ? "DomainRegister" : "DomainTransfer", domain.s("id"),
                    "Domain " + domain.s("regtype") + " - " + domainName + " - " + years + " Year/s", first));
        }
        order.put("amount", amount(total));
        Row invoice = null;
        if (!truthy(p.get("noinvoice"))) {
            invoice = newInvoice(client.s("id"), p.get("paymentmethod"), items);
            order.put("invoiceid", invoice.s("id"));
        }
        // addonids is always empty because no addon fields are read, although the real AddOrder
        // accepts addons.
        Row reply = ok().with("orderid", order.s("id"))
                .with("productids", service == null ? "" : service.s("id"))
                .with("addonids", "")
                .with("domainids", domain == null ? "" : domain.s("id"));
        if (invoice != null) reply.put("invoiceid", invoice.s("id"));
        return reply;
    }

    // ------------------------------------------------------------------ transactions, invoices, billable items

    private Row addTransaction(Map<String, String> p) {
        Row client = null;
        if (!blank(p.get("userid")) && num(p.get("userid")) != 0) {
            client = find("clients", p.get("userid"));
            if (client == null) return err("Client ID Not Found");
        }
        Row invoice = null;
        if (!blank(p.get("invoiceid")) && num(p.get("invoiceid")) != 0) {
            invoice = find("invoices", p.get("invoiceid"));
            if (invoice == null) return err("Invoice ID Not Found");
        }
        if (findBy("paymentmethods", "module", p.get("paymentmethod")) == null) return err("Invalid Payment Method");
        if (truthy(p.get("credit")) && client == null) return err("A client is required to add credit");
        Row t = new Row();
        t.put("userid", client != null ? client.s("id") : invoice != null ? invoice.s("userid") : "0");
        t.put("currency", "0");
        t.put("gateway", p.get("paymentmethod"));
        t.put("date", blank(p.get("date")) ? now() : normDate(p.get("date")));
        t.put("description", str(p.get("description")));
        t.put("amountin", amount(dec(p.get("amountin"))));
        t.put("fees", amount(dec(p.get("fees"))));
        t.put("amountout", amount(dec(p.get("amountout"))));
        t.put("rate", "1.00000");
        t.put("transid", str(p.get("transid")));
        t.put("invoiceid", invoice == null ? "0" : invoice.s("id"));
        t.put("refundid", "0");
        add("transactions", t);
        if (truthy(p.get("credit"))) {
            client.put("credit", amount(dec(client.s("credit")) + dec(p.get("amountin")) - dec(p.get("amountout"))));
        }
        return ok();
    }

    private Row getInvoices(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        String status = blank(p.get("status")) ? "" : p.get("status").trim();
        for (Row i : store.get("invoices")) {
            if (!matches(i, p, "userid")) continue;
            if (status.equalsIgnoreCase("Overdue")) { // unpaid and past its due date
                if (!i.s("status").equals("Unpaid") || i.s("duedate").compareTo(today()) >= 0) continue;
            } else if (!status.isEmpty() && !i.s("status").equalsIgnoreCase(status)) {
                continue;
            }
            Row client = find("clients", i.s("userid"));
            Row currency = currencyOf(client);
            Row row = new Row();
            row.put("id", i.s("id"));
            row.put("userid", i.s("userid"));
            row.put("firstname", client == null ? "" : client.s("firstname"));
            row.put("lastname", client == null ? "" : client.s("lastname"));
            row.put("companyname", client == null ? "" : client.s("companyname"));
            for (String key : new String[]{"invoicenum", "date", "duedate", "datepaid", "subtotal", "credit", "tax",
                    "tax2", "total", "taxrate", "taxrate2", "status", "paymentmethod", "notes"}) {
                row.put(key, i.s(key));
            }
            row.put("currencycode", currency.s("code"));
            row.put("currencyprefix", currency.s("prefix"));
            row.put("currencysuffix", currency.s("suffix"));
            rows.add(row);
        }
        return page(rows, p, "invoices", "invoice");
    }

    private Row getInvoice(Map<String, String> p) {
        Row i = find("invoices", p.get("invoiceid"));
        if (i == null) return err("Invoice ID Not Found");
        Row reply = ok().with("invoiceid", i.s("id"));
        for (String key : new String[]{"invoicenum", "userid", "date", "duedate", "datepaid", "subtotal", "credit",
                "tax", "tax2", "total"}) {
            reply.put(key, i.s(key));
        }
        reply.put("balance", amount(balance(i)));
        for (String key : new String[]{"taxrate", "taxrate2", "status", "paymentmethod", "notes"}) {
            reply.put(key, i.s(key));
        }
        reply.put("items", new Row().with("item", i.rows("items")));
        List<Row> payments = new ArrayList<Row>();
        for (Row t : store.get("transactions")) {
            if (t.s("invoiceid").equals(i.s("id"))) payments.add(t);
        }
        reply.put("transactions", new Row().with("transaction", payments));
        return reply;
    }

    /** Line items arrive as itemdescription[n] / itemamount[n] / itemtaxed[n], n counting the invoice's items in list order, and newitem*[n] for added ones. */
    private Row updateInvoice(Map<String, String> p) {
        Row i = find("invoices", p.get("invoiceid"));
        if (i == null) return err("Invoice ID Not Found");
        copy(p, i, "status", "paymentmethod", "notes", "credit");
        if (p.containsKey("credit")) i.put("credit", amount(dec(p.get("credit"))));
        if (p.containsKey("date")) i.put("date", normDate(p.get("date")));
        if (p.containsKey("duedate")) i.put("duedate", normDate(p.get("duedate")));
        if (p.containsKey("datepaid")) i.put("datepaid", dateTime(normDate(p.get("datepaid"))));
        else if (i.s("status").equals("Paid") && i.s("datepaid").startsWith("0000")) i.put("datepaid", now());
        List<Row> items = i.rows("items");
        for (int n = 0; n < items.size(); n++) {
            Row item = items.get(n);
            if (p.containsKey("itemdescription[" + n + "]")) item.put("description", p.get("itemdescription[" + n + "]"));
            if (p.containsKey("itemamount[" + n + "]")) item.put("amount", amount(dec(p.get("itemamount[" + n + "]"))));
            if (p.containsKey("itemtaxed[" + n + "]")) item.put("taxed", truthy(p.get("itemtaxed[" + n + "]")) ? "1" : "0");
        }
        for (int n = 0; p.containsKey("newitemdescription[" + n + "]"); n++) {
            Row item = item("Item", "0", p.get("newitemdescription[" + n + "]"), dec(p.get("newitemamount[" + n + "]")));
            item.put("taxed", truthy(p.get("newitemtaxed[" + n + "]")) ? "1" : "0");
            item.put("id", String.valueOf(nextId("invoiceitems")));
            items.add(item);
        }
        totals(i);
        return ok().with("invoiceid", i.s("id"));
    }

    private Row addInvoicePayment(Map<String, String> p) {
        Row i = find("invoices", p.get("invoiceid"));
        if (i == null) return err("Invoice ID Not Found");
        if (blank(p.get("gateway")) || findBy("paymentmethods", "module", p.get("gateway")) == null) {
            return err("Invalid Payment Method");
        }
        double amount = blank(p.get("amount")) ? balance(i) : dec(p.get("amount"));
        String date = blank(p.get("date")) ? now() : dateTime(normDate(p.get("date")));
        pay(i, p.get("gateway"), str(p.get("transid")), amount, dec(p.get("fees")), date);
        if (!truthy(p.get("noemail"))) { // the payment confirmation, as the server sends it
            Map<String, String> mail = new HashMap<String, String>();
            mail.put("messagename", "Invoice Payment Confirmation");
            mail.put("id", i.s("id"));
            sendEmail(mail);
        }
        return ok();
    }

    /**
     * The real capture charges the invoice through its payment gateway. Here no gateway is called:
     * a transaction for the whole remaining balance is recorded with zero fees, which marks the
     * invoice Paid.
     */
    private Row capturePayment(Map<String, String> p) {
        Row i = find("invoices", p.get("invoiceid"));
        if (i == null) return err("Invoice ID Not Found");
        if (!i.s("status").equals("Unpaid")) return err("Invoice is not unpaid (status: " + i.s("status") + ")");
        String transId = "capture-" + i.s("id") + "-" + nextIdPeek("transactions");
        pay(i, i.s("paymentmethod"), transId, balance(i), 0, now());
        return ok();
    }

    private Row addBillableItem(Map<String, String> p) {
        Row c = find("clients", p.get("clientid"));
        if (c == null) return err("Client ID Not Found");
        if (blank(p.get("description"))) return err("Description is required");
        Row b = new Row();
        b.put("userid", c.s("id"));
        b.put("description", p.get("description"));
        b.put("hours", str(p.get("hours")));
        b.put("amount", amount(dec(p.get("amount"))));
        b.put("invoiceaction", str(p.get("invoiceaction")));
        b.put("duedate", normDate(p.get("duedate")));
        b.put("recur", str(p.get("recur")));
        b.put("recurcycle", str(p.get("recurcycle")));
        b.put("recurfor", str(p.get("recurfor")));
        b.put("invoicecount", "0"); // nothing here runs the invoicing cron
        add("billableitems", b);
        return ok().with("billableid", b.s("id"));
    }

    // ------------------------------------------------------------------ quotes

    private Row getQuotes(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row q : store.get("quotes")) {
            if (!blank(p.get("quoteid")) && !q.s("id").equals(p.get("quoteid"))) continue;
            if (!matches(q, p, "userid", "subject", "stage")) continue;
            Row row = new Row();
            row.putAll(q);
            row.put("items", new Row().with("item", q.rows("items")));
            rows.add(row);
        }
        return page(rows, p, "quotes", "quote");
    }

    private Row updateQuote(Map<String, String> p) {
        Row q = find("quotes", p.get("quoteid"));
        if (q == null) return err("Quote ID Not Found");
        return saveQuote(p, q);
    }

    private Row saveQuote(Map<String, String> p, Row q) {
        boolean create = q == null;
        List<Row> items = null;
        if (p.containsKey("lineitems")) {
            try {
                items = lineItems(p.get("lineitems"));
            } catch (RuntimeException e) {
                return err("Invalid lineitems: " + e.getMessage());
            }
        }
        if (create) {
            if (blank(p.get("subject"))) return err("Subject is required");
            if (blank(p.get("stage"))) return err("Stage is required");
            if (blank(p.get("validuntil"))) return err("Valid Until is required");
            q = blankRow(QUOTE_KEYS);
            q.put("datecreated", today());
            q.put("datesent", "0000-00-00");
            q.put("dateaccepted", "0000-00-00");
            q.put("userid", "0");
            q.put("currency", store.get("currencies").isEmpty() ? "1" : store.get("currencies").get(0).s("id"));
        }
        if (!blank(p.get("userid")) && num(p.get("userid")) > 0) {
            Row c = find("clients", p.get("userid"));
            if (c == null) return err("Client ID Not Found");
            q.put("userid", c.s("id"));
            q.put("currency", c.s("currency"));
            for (String key : new String[]{"firstname", "lastname", "companyname", "email", "address1", "address2",
                    "city", "state", "postcode", "country", "phonenumber"}) {
                q.put(key, "");
            }
        } else {
            if (p.containsKey("firstname")) q.put("userid", "0");
            copy(p, q, "firstname", "lastname", "companyname", "email", "address1", "address2", "city", "state",
                    "postcode", "country", "phonenumber", "currency");
        }
        copy(p, q, "subject", "stage", "proposal", "customernotes", "adminnotes");
        if (p.containsKey("validuntil")) q.put("validuntil", normDate(p.get("validuntil")));
        if (p.containsKey("datecreated")) q.put("datecreated", normDate(p.get("datecreated")));
        q.put("lastmodified", now());
        if (items != null) {
            List<Row> stored = q.rows("items");
            stored.clear();
            stored.addAll(items);
        }
        double subtotal = 0;
        for (Row item : q.rows("items")) {
            subtotal += dec(item.s("quantity")) * dec(item.s("unitprice")) * (1 - dec(item.s("discount")) / 100);
        }
        q.put("subtotal", amount(subtotal));
        // Both quote tax fields are fixed at 0.00 and total equals subtotal, even for lines marked
        // taxable, where the real server adds tax to taxable lines.
        q.put("tax1", "0.00");
        q.put("tax2", "0.00");
        q.put("total", amount(subtotal));
        if (create) add("quotes", q);
        return ok().with("quoteid", q.s("id"));
    }

    private Row deleteQuote(Map<String, String> p) {
        Row q = find("quotes", p.get("quoteid"));
        if (q == null) return err("Quote ID Not Found");
        store.get("quotes").remove(q);
        return ok();
    }

    /** lineitems: Base64 of a PHP-serialized array of {desc, qty, up, discount, taxable}, as the app sends it. */
    private List<Row> lineItems(String base64) {
        String php = new String(java.util.Base64.getMimeDecoder().decode(base64.trim()), java.nio.charset.StandardCharsets.ISO_8859_1);
        Object parsed = new PhpReader(php).value();
        List<Row> items = new ArrayList<Row>();
        if (!(parsed instanceof Map)) throw new IllegalArgumentException("not an array");
        for (Object o : ((Map<?, ?>) parsed).values()) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> m = (Map<?, ?>) o;
            Row item = new Row();
            item.put("id", String.valueOf(nextId("quoteitems")));
            item.put("description", str((String) m.get("desc")));
            item.put("quantity", str((String) m.get("qty")));
            item.put("unitprice", str((String) m.get("up")));
            item.put("discount", str((String) m.get("discount")));
            item.put("taxable", truthy((String) m.get("taxable")) ? "true" : "false");
            items.add(item);
        }
        return items;
    }

    /** Reads the PHP serialize format the app writes: a:, i:, s:, b:, d:, N. String lengths count UTF-8 bytes (one char per byte here). */
    private static class PhpReader {
        private final String s;
        private int pos;

        PhpReader(String s) {
            this.s = s;
        }

        Object value() {
            char type = s.charAt(pos);
            if (type == 'N') {
                pos += 2;
                return null;
            }
            pos += 2; // "x:"
            if (type == 'a') {
                int count = Integer.parseInt(until(':'));
                expect('{');
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                for (int n = 0; n < count; n++) {
                    Object key = value();
                    map.put(String.valueOf(key), value());
                }
                expect('}');
                return map;
            }
            if (type == 's') {
                int len = Integer.parseInt(until(':'));
                expect('"');
                String text = s.substring(pos, Math.min(pos + len, s.length()));
                pos += len;
                expect('"');
                expect(';');
                return new String(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), StubServer.UTF8);
            }
            if (type == 'b') return until(';').equals("1") ? "true" : "false";
            return until(';'); // i:, d:
        }

        private String until(char c) {
            int end = s.indexOf(c, pos);
            if (end < 0) throw new IllegalArgumentException("'" + c + "' expected at " + pos);
            String text = s.substring(pos, end);
            pos = end + 1;
            return text;
        }

        private void expect(char c) {
            if (pos >= s.length() || s.charAt(pos) != c) throw new IllegalArgumentException("'" + c + "' expected at " + pos);
            pos++;
        }
    }

    // ------------------------------------------------------------------ announcements

    private Row getAnnouncements(Map<String, String> p) {
        return page(new ArrayList<Row>(store.get("announcements")), p, "announcements", "announcement");
    }

    private Row updateAnnouncement(Map<String, String> p) {
        Row a = find("announcements", p.get("announcementid"));
        if (a == null) return err("Announcement ID Not Found");
        return saveAnnouncement(p, a);
    }

    private Row saveAnnouncement(Map<String, String> p, Row a) {
        boolean create = a.isEmpty();
        if (create) {
            if (blank(p.get("title"))) return err("Title is required");
            if (blank(p.get("announcement"))) return err("Announcement is required");
            a.put("id", "");
            a.put("date", now());
            a.put("title", "");
            a.put("announcement", "");
            a.put("published", "");
        }
        if (p.containsKey("date")) a.put("date", dateTime(normDate(p.get("date"))));
        copy(p, a, "title", "announcement");
        if (p.containsKey("published")) a.put("published", truthy(p.get("published")) ? "on" : "");
        if (create) add("announcements", a);
        return ok().with("announcementid", a.s("id"));
    }

    // ------------------------------------------------------------------ tickets and departments

    private Row getTickets(Map<String, String> p) {
        String status = str(p.get("status"));
        List<Row> rows = new ArrayList<Row>();
        for (Row t : store.get("tickets")) {
            if (!matches(t, p, "deptid", "subject")) continue;
            if (!blank(p.get("clientid")) && !t.s("userid").equals(p.get("clientid"))) continue;
            if (status.equals("Awaiting Reply")) {
                if (!awaitingReply(t.s("status"))) continue;
            } else if (status.equals("All Active Tickets")) {
                if (t.s("status").equals("Closed")) continue;
            } else if (status.equals("My Flagged Tickets")) {
                if (!t.s("flag").equals(admin.s("id"))) continue;
            } else if (!status.isEmpty() && !t.s("status").equals(status)) {
                continue;
            }
            rows.add(pick(t, TICKET_KEYS));
        }
        return page(rows, p, "tickets", "ticket");
    }

    private Row getTicket(Map<String, String> p) {
        Row t = blank(p.get("ticketid")) ? findBy("tickets", "tid", p.get("ticketnum")) : find("tickets", p.get("ticketid"));
        if (t == null) return err("Ticket ID Not Found");
        Row reply = ok().with("ticketid", t.s("id"));
        for (String key : TICKET_KEYS) {
            if (!key.equals("id")) reply.put(key, t.s(key));
        }
        Row dept = find("departments", t.s("deptid"));
        reply.put("deptname", dept == null ? "" : dept.s("name"));
        reply.put("replies", new Row().with("reply", t.rows("replies")));
        reply.put("notes", new Row().with("note", t.rows("notes")));
        return reply;
    }

    private Row updateTicket(Map<String, String> p) {
        Row t = find("tickets", p.get("ticketid"));
        if (t == null) return err("Ticket ID Not Found");
        if (p.containsKey("deptid") && find("departments", p.get("deptid")) == null) return err("Department ID Not Found");
        if (p.containsKey("status") && findBy("ticketstatuses", "title", p.get("status")) == null) {
            return err("Invalid Ticket Status");
        }
        copy(p, t, "deptid", "status", "priority", "subject", "flag", "cc");
        return ok().with("ticketid", t.s("id"));
    }

    private Row addTicketReply(Map<String, String> p) {
        Row t = find("tickets", p.get("ticketid"));
        if (t == null) return err("Ticket ID Not Found");
        if (blank(p.get("message"))) return err("Message is required");
        Row reply = new Row();
        Row client = blank(p.get("clientid")) ? null : find("clients", p.get("clientid"));
        if (client != null) {
            reply.with("userid", client.s("id")).with("name", client.s("firstname") + " " + client.s("lastname"))
                    .with("email", client.s("email")).with("admin", "");
        } else {
            String name = blank(p.get("adminusername")) ? admin.s("name") : p.get("adminusername");
            reply.with("userid", "0").with("name", name).with("email", "").with("admin", name);
        }
        reply.put("date", now());
        reply.put("message", p.get("message"));
        t.rows("replies").add(reply);
        t.put("lastreply", reply.s("date"));
        t.put("status", blank(p.get("status")) ? (client != null ? "Customer-Reply" : "Answered") : p.get("status"));
        return ok();
    }

    private Row openTicket(Map<String, String> p) {
        Row dept = find("departments", p.get("deptid"));
        if (dept == null) return err("Department ID not found");
        if (blank(p.get("subject"))) return err("Subject is required");
        if (blank(p.get("message"))) return err("Message is required");
        Row t = blankRow(TICKET_KEYS);
        if (!blank(p.get("clientid")) && num(p.get("clientid")) > 0) {
            Row c = find("clients", p.get("clientid"));
            if (c == null) return err("Client ID Not Found");
            t.put("userid", c.s("id"));
            t.put("name", c.s("firstname") + " " + c.s("lastname"));
            t.put("email", c.s("email"));
        } else {
            if (blank(p.get("name")) || blank(p.get("email"))) return err("Name and email address are required if not a client");
            t.put("userid", "0");
            t.put("name", p.get("name"));
            t.put("email", p.get("email"));
        }
        t.put("deptid", dept.s("id"));
        t.put("subject", p.get("subject"));
        t.put("status", "Open");
        t.put("priority", blank(p.get("priority")) ? "Medium" : p.get("priority"));
        t.put("date", now());
        t.put("lastreply", t.s("date"));
        t.put("flag", "0");
        t.put("service", str(p.get("serviceid")));
        add("tickets", t);
        t.put("tid", String.valueOf(100000 + num(t.s("id"))));
        t.put("c", md5(t.s("tid") + t.s("date")).substring(0, 8));
        t.rows("replies").add(new Row().with("userid", t.s("userid")).with("name", t.s("name")).with("email", t.s("email"))
                .with("admin", "").with("date", t.s("date")).with("message", p.get("message")));
        t.rows("notes");
        return ok().with("id", t.s("id")).with("tid", t.s("tid")).with("c", t.s("c"));
    }

    private Row getSupportDepartments() {
        List<Row> rows = new ArrayList<Row>();
        for (Row d : store.get("departments")) {
            int awaiting = 0, open = 0;
            for (Row t : store.get("tickets")) {
                if (!t.s("deptid").equals(d.s("id"))) continue;
                if (awaitingReply(t.s("status"))) awaiting++;
                if (!t.s("status").equals("Closed")) open++;
            }
            rows.add(new Row().with("id", d.s("id")).with("name", d.s("name"))
                    .with("awaitingreply", awaiting).with("opentickets", open));
        }
        return ok().with("totalresults", rows.size()).with("departments", new Row().with("department", rows));
    }

    /** getorderstatuses / getsupportstatuses: each status title with the number of stored records in it. */
    private Row statusCounts(String kind, String counted, String deptId) {
        List<Row> rows = new ArrayList<Row>();
        for (Row s : store.get(kind)) {
            int n = 0;
            for (Row r : store.get(counted)) {
                if (!blank(deptId) && !r.s("deptid").equals(deptId)) continue;
                if (r.s("status").equals(s.s("title"))) n++;
            }
            Row row = new Row().with("title", s.s("title")).with("count", n);
            if (s.containsKey("color")) row.put("color", s.s("color"));
            rows.add(row);
        }
        return ok().with("totalresults", rows.size()).with("statuses", new Row().with("status", rows));
    }

    // ------------------------------------------------------------------ to-do items, banned IPs, quick view

    private Row getTodoItems(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row t : store.get("todoitems")) {
            if (matches(t, p, "status")) rows.add(t);
        }
        return page(rows, p, "items", "item");
    }

    private Row updateTodoItem(Map<String, String> p) {
        Row t = find("todoitems", p.get("itemid"));
        if (t == null) return err("TODO Item ID Not Found");
        if (!admin.s("id").equals(p.get("adminid"))) return err("Admin ID Not Found");
        t.put("admin", admin.s("id"));
        copy(p, t, "title", "description", "status");
        if (!blank(p.get("date"))) t.put("date", normDate(p.get("date")));
        if (!blank(p.get("duedate"))) t.put("duedate", normDate(p.get("duedate")));
        return ok().with("itemid", t.s("id"));
    }

    private Row addBannedIp(Map<String, String> p) {
        String ip = str(p.get("ip")).trim();
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return err("IP address is not valid");
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) return err("IP address is not valid");
        }
        Row ban = new Row();
        ban.put("ip", ip);
        ban.put("reason", str(p.get("reason")));
        ban.put("expires", blank(p.get("expires")) ? normDate(p.get("expire")) : normDate(p.get("expires")));
        add("bannedips", ban);
        return ok();
    }

    private Row getPromotions(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>();
        for (Row promo : store.get("promotions")) {
            if (!matches(promo, p, "code")) continue;
            Row row = new Row();
            row.putAll(promo);
            row.put("uses", count("orders", "promocode", promo.s("code")));
            rows.add(row);
        }
        return ok().with("totalresults", rows.size()).with("promotions", new Row().with("promotion", rows));
    }

    private Row getActivityLog(Map<String, String> p) {
        List<Row> rows = new ArrayList<Row>(store.get("activity"));
        Collections.reverse(rows);
        return page(rows, p, "activity", "entry");
    }

    private void log(String action, Map<String, String> p, String ip) {
        StringBuilder description = new StringBuilder("API: ").append(action.isEmpty() ? "(no action)" : action);
        for (String key : new String[]{"clientid", "userid", "contactid", "serviceid", "accountid", "domainid", "orderid",
                "invoiceid", "quoteid", "ticketid", "itemid", "announcementid", "id"}) {
            if (!blank(p.get(key))) description.append(" - ").append(key).append(' ').append(p.get(key));
        }
        String userId = !blank(p.get("clientid")) ? p.get("clientid") : !blank(p.get("userid")) ? p.get("userid") : "0";
        Row entry = new Row();
        entry.put("date", now());
        entry.put("username", admin.s("username"));
        entry.put("description", description.toString());
        entry.put("ipaddress", ip);
        entry.put("userid", num(userId) > 0 ? String.valueOf(num(userId)) : "0");
        add("activity", entry);
    }

    // ------------------------------------------------------------------ helpers for records

    private Row listAll(String kind, String outer, String inner) {
        List<Row> rows = store.get(kind);
        return ok().with("totalresults", rows.size()).with(outer, new Row().with(inner, new ArrayList<Row>(rows)));
    }

    private Row page(List<Row> rows, Map<String, String> p, String outer, String inner) {
        int start = Math.max(0, num(p.get("limitstart")));
        int limit = num(p.get("limitnum"));
        if (limit <= 0) limit = 25;
        List<Row> part = new ArrayList<Row>();
        for (int i = start; i < rows.size() && i < start + limit; i++) part.add(rows.get(i));
        return ok().with("totalresults", rows.size()).with("startnumber", start).with("numreturned", part.size())
                .with(outer, new Row().with(inner, part));
    }

    private void add(String kind, Row row) {
        int id = blank(row.s("id")) ? nextId(kind) : num(row.s("id"));
        Row fields = new Row();
        fields.putAll(row);
        row.clear();
        row.put("id", String.valueOf(id)); // id first, as the real API lists it
        fields.remove("id");
        row.putAll(fields);
        if (id >= nextIds.get(kind)) nextIds.put(kind, id + 1);
        store.get(kind).add(row);
    }

    private int nextId(String kind) {
        Integer id = nextIds.get(kind);
        if (id == null) id = 1;
        nextIds.put(kind, id + 1);
        return id;
    }

    private int nextIdPeek(String kind) {
        return nextIds.get(kind);
    }

    private Row find(String kind, String id) {
        return find(kind, "id", id);
    }

    private Row find(String kind, String key, String value) {
        if (blank(value)) return null;
        for (Row r : store.get(kind)) {
            if (r.s(key).equals(value.trim())) return r;
        }
        return null;
    }

    private Row findBy(String kind, String key, String value) {
        if (blank(value)) return null;
        for (Row r : store.get(kind)) {
            if (r.s(key).equalsIgnoreCase(value.trim())) return r;
        }
        return null;
    }

    private void removeWhere(String kind, String key, String value) {
        List<Row> rows = store.get(kind);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).s(key).equals(value)) rows.remove(i);
        }
    }

    private int count(String kind, String key, String value) {
        int n = 0;
        for (Row r : store.get(kind)) {
            if (r.s(key).equals(value)) n++;
        }
        return n;
    }

    /** True when every one of the given keys that was posted (non-blank) equals the record's value. */
    private static boolean matches(Row r, Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (!blank(p.get(key)) && !r.s(key).equalsIgnoreCase(p.get(key).trim())) return false;
        }
        return true;
    }

    private static Row pick(Row r, String... keys) {
        Row row = new Row();
        for (String key : keys) row.put(key, r.s(key));
        return row;
    }

    private static Row blankRow(String[] keys) {
        Row row = new Row();
        for (String key : keys) row.put(key, "");
        return row;
    }

    private static void copy(Map<String, String> p, Row r, String... keys) {
        for (String key : keys) {
            if (p.containsKey(key)) r.put(key, p.get(key));
        }
    }

    private String methodName(String module) {
        Row m = findBy("paymentmethods", "module", module);
        return m == null ? "" : m.s("displayname");
    }

    private Row currencyOf(Row client) {
        List<Row> currencies = store.get("currencies");
        Row c = client == null ? null : find("currencies", client.s("currency"));
        if (c == null) c = currencies.isEmpty() ? new Row() : currencies.get(0);
        return c;
    }

    private Row domainPrice(String domainName) {
        for (Row r : store.get("domainpricing")) {
            if (domainName.endsWith(r.s("extension").toLowerCase(Locale.US))) return r;
        }
        return new Row();
    }

    private static double discount(Row promo, double value) {
        double v = promo.s("type").equals("Percentage") ? value * (1 - dec(promo.s("value")) / 100) : value - dec(promo.s("value"));
        return Math.max(0, v);
    }

    private static Row item(String type, String relId, String description, double amount) {
        return new Row().with("id", "").with("type", type).with("relid", relId).with("description", description)
                .with("amount", amount(amount)).with("taxed", "0");
    }

    private Row newInvoice(String userId, String method, List<Row> items) {
        Row i = new Row();
        i.put("invoicenum", "");
        i.put("userid", userId);
        i.put("date", today());
        i.put("duedate", today());
        i.put("datepaid", "0000-00-00 00:00:00");
        i.put("subtotal", "0.00");
        i.put("credit", "0.00");
        i.put("tax", "0.00");
        i.put("tax2", "0.00");
        i.put("total", "0.00");
        // Invoices created here start with zero tax rates, so totals() adds no tax until
        // updateinvoice changes the rates. The real server applies its configured tax rules when
        // it creates an invoice.
        i.put("taxrate", "0.00");
        i.put("taxrate2", "0.00");
        i.put("status", "Unpaid");
        i.put("paymentmethod", method);
        i.put("notes", "");
        List<Row> stored = i.rows("items");
        for (Row item : items) {
            item.put("id", String.valueOf(nextId("invoiceitems")));
            stored.add(item);
        }
        add("invoices", i);
        totals(i);
        if (dec(i.s("total")) <= 0) {
            i.put("status", "Paid");
            i.put("datepaid", now());
        }
        return i;
    }

    private static void totals(Row i) {
        double subtotal = 0, taxed = 0;
        for (Row item : i.rows("items")) {
            subtotal += dec(item.s("amount"));
            if (item.s("taxed").equals("1")) taxed += dec(item.s("amount"));
        }
        double tax = taxed * dec(i.s("taxrate")) / 100;
        double tax2 = taxed * dec(i.s("taxrate2")) / 100;
        i.put("subtotal", amount(subtotal));
        i.put("tax", amount(tax));
        i.put("tax2", amount(tax2));
        i.put("total", amount(Math.max(0, subtotal + tax + tax2 - dec(i.s("credit")))));
    }

    private double balance(Row invoice) {
        double paid = 0;
        for (Row t : store.get("transactions")) {
            if (t.s("invoiceid").equals(invoice.s("id"))) paid += dec(t.s("amountin")) - dec(t.s("amountout"));
        }
        return Math.max(0, dec(invoice.s("total")) - paid);
    }

    private void pay(Row invoice, String gateway, String transId, double amount, double fees, String date) {
        Row t = new Row();
        t.put("userid", invoice.s("userid"));
        t.put("currency", "0");
        t.put("gateway", gateway);
        t.put("date", date);
        t.put("description", "Invoice Payment");
        t.put("amountin", amount(amount));
        t.put("fees", amount(fees));
        t.put("amountout", "0.00");
        t.put("rate", "1.00000");
        t.put("transid", transId);
        t.put("invoiceid", invoice.s("id"));
        t.put("refundid", "0");
        add("transactions", t);
        if (balance(invoice) <= 0.005) {
            invoice.put("status", "Paid");
            invoice.put("datepaid", date);
        }
    }

    private static boolean awaitingReply(String status) {
        return status.equals("Open") || status.equals("Customer-Reply");
    }

    // ------------------------------------------------------------------ helpers for values

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static final Pattern YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d+)(.*)");
    private static final Pattern DMY = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");

    /**
     * Dates as the app sends them, to yyyy-MM-dd (a time part, if sent, is kept): yyyyMMdd, yyyy-MM-dd,
     * yyyy-MM-dddd (day padded to four digits), dd/MM/yyyy, and the displayed dd MMM yyyy. Anything else is kept as sent.
     */
    static String normDate(String value) {
        String v = str(value).trim();
        if (v.isEmpty() || v.equals("null")) return "";
        if (v.startsWith("0000-00-00")) return v;
        if (v.matches("\\d{8}")) return v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6);
        Matcher m = YMD.matcher(v);
        if (m.matches()) {
            return String.format(Locale.US, "%s-%02d-%02d%s", m.group(1), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), m.group(4));
        }
        m = DMY.matcher(v);
        if (m.matches()) {
            return String.format(Locale.US, "%s-%02d-%02d", m.group(3), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        }
        for (Locale locale : new Locale[]{Locale.getDefault(), Locale.US}) {
            SimpleDateFormat shown = new SimpleDateFormat("dd MMM yyyy", locale);
            shown.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(shown.parse(v));
            } catch (ParseException e) {
                // next locale
            }
        }
        return v;
    }

    private static String dateTime(String date) {
        return date.length() == 10 ? date + " 00:00:00" : date;
    }

    private static String addYears(String date, int years) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(date.substring(0, 10)));
            cal.add(Calendar.YEAR, years);
            return f.format(cal.getTime());
        } catch (Exception e) {
            return date;
        }
    }

    private static int months(String cycle) {
        String c = lower(cycle).replace("-", "").replace(" ", "");
        if (c.equals("quarterly")) return 3;
        if (c.equals("semiannually")) return 6;
        if (c.equals("annually")) return 12;
        if (c.equals("biennially")) return 24;
        if (c.equals("triennially")) return 36;
        if (c.startsWith("free")) return 0;
        return 1; // monthly, one time
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double dec(String s) {
        try {
            return Double.parseDouble(str(s).trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String amount(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String money(Row currency, double v) {
        return currency.s("prefix") + amount(v) + currency.s("suffix");
    }

    private static boolean truthy(String s) {
        String v = lower(s).trim();
        return v.equals("true") || v.equals("1") || v.equals("on") || v.equals("yes");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String lower(String s) {
        return str(s).toLowerCase(Locale.US);
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StubServer.UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Row ok() {
        return new Row().with("result", "success");
    }

    private static Row err(String message) {
        return new Row().with("result", "error").with("message", message);
    }
}
