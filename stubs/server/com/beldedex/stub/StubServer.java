package com.beldedex.stub;

/*
 * Stand-in for the servers the app talks to, none of which can be reached here:
 * - the billing server's API, POST <server url>/includes/api.php (answered by Billing);
 * - the vendor's licence service, <R.string.url>/installApp: it always refuses;
 * - the vendor's device registration, /whmcs/register_device.php, and crash-report URL,
 *   /whmcs/reports/acra-report.php: both record what they are sent;
 * - the vendor's payment page, <R.string.paymenturl> = /payment: a small HTML page.
 * It listens on 127.0.0.1 only and dispatches by path alone, so requests sent through the JVM's
 * http.proxyHost/http.proxyPort (absolute URI, Host vendor.example) reach the same handlers.
 *
 * Start: java com.beldedex.stub.StubServer [port [dataFile]] (defaults 8765, stubs/server/data.json),
 * or StubServer.start(port, dataFile) in-process (port 0 picks a free port; see getPort()).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final Billing billing;
    private final List<Billing.Row> devices = new ArrayList<Billing.Row>();
    private final List<Billing.Row> reports = new ArrayList<Billing.Row>();

    private StubServer(int port, Billing billing) throws IOException {
        this.billing = billing;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(dataFile)), UTF8);
        return new StubServer(port, new Billing(data));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer stub = start(port, dataFile);
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.getPort() + " with " + dataFile);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(readAll(exchange.getRequestBody()), UTF8);
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "//" + uri.getRawAuthority() + (path == null ? "" : path); // a base URL ending in "/" sends //includes/api.php
            }
            String method = exchange.getRequestMethod();
            Map<String, String> params = form(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!method.equals("GET") && (type == null || !type.contains("json"))) {
                params.putAll(form(body));
            }
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            if (path == null) path = "/";
            if (path.endsWith("/includes/api.php")) {
                json(exchange, billing.api(params, ip));
            } else if (path.endsWith("/installApp")) {
                json(exchange, licence(params));
            } else if (path.endsWith("/register_device.php")) {
                json(exchange, registerDevice(params));
            } else if (path.endsWith("/acra-report.php")) {
                json(exchange, crashReport(method, body));
            } else if (path.equals("/payment") || path.endsWith("/payment/")) {
                send(exchange, 200, "text/html; charset=utf-8", paymentPage(params));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "Server error: " + e);
        }
    }

    /** The licence service: no setting, date or data makes it grant a licence. */
    private String licence(Map<String, String> params) {
        String domain = params.get("domainname");
        Billing.Row reply = new Billing.Row();
        reply.put("result", "error");
        reply.put("message", "No licence is held for " + (domain == null || domain.isEmpty() ? "this domain" : domain));
        return Json.write(reply);
    }

    private synchronized String registerDevice(Map<String, String> params) {
        String id = params.get("registrationid");
        Billing.Row reply = new Billing.Row();
        if (id == null || id.trim().isEmpty()) {
            reply.put("result", "error");
            reply.put("message", "registrationid is required");
            return Json.write(reply);
        }
        Billing.Row device = new Billing.Row();
        device.put("id", String.valueOf(devices.size() + 1));
        device.put("registrationid", id);
        device.put("date", Billing.now());
        devices.add(device);
        reply.put("result", "success");
        reply.put("id", device.get("id"));
        return Json.write(reply);
    }

    /** POST records a crash report; GET lists the reports recorded. */
    private synchronized String crashReport(String method, String body) {
        Billing.Row reply = new Billing.Row();
        reply.put("result", "success");
        if (method.equals("GET")) {
            reply.put("totalresults", reports.size());
            Billing.Row wrapper = new Billing.Row();
            wrapper.put("report", new ArrayList<Billing.Row>(reports));
            reply.put("reports", wrapper);
            return Json.write(reply);
        }
        Billing.Row report = new Billing.Row();
        report.put("id", String.valueOf(reports.size() + 1));
        report.put("date", Billing.now());
        report.put("body", body);
        reports.add(report);
        reply.put("id", report.get("id"));
        return Json.write(reply);
    }

    private static String paymentPage(Map<String, String> params) {
        String domain = params.get("domainname");
        if (domain == null) domain = "";
        String safe = domain.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Licence renewal</title></head><body>"
                + "<h1>Licence renewal</h1><p>Domain: <b>" + safe + "</b></p>"
                + "<p>This is the local stand-in payment page; no payment can be made here.</p></body></html>";
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String part : encoded.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", text);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
