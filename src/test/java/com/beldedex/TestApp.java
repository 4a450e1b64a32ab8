package com.beldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.beldedex.model.WhmcsSession;
import com.beldedex.stub.StubServer;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.database.DatabaseHelper;
import com.beldedex.whmcs.database.ProfileDao;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.acra.ACRA;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: the stand-in server, a logged-in main screen, the drawer, and reading the screen.
 */
public class TestApp {
    /** The stand-in's port; another one (-Dstub.port) lets several test runs share a machine. */
    public static final int PORT = Integer.getInteger("stub.port", 8765);
    public static final String URL = "http://127.0.0.1:" + PORT;
    static StubServer server;

    /** Starts the stand-in server afresh (from its data file) and routes every address to it. */
    public static void startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(PORT, "stubs/server/data.json");
        // crash reports go to the stand-in (ACRA's own HTTP client takes no JVM proxy)
        ACRA.getConfig().setFormUri(URL + "/whmcs/reports/acra-report.php");
        // every other address (the vendor's, and the licence URL's port 8765) reaches it too
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getPort() == PORT ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", PORT)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    /** Records the URL of each request the app's queue finishes, from now on. */
    public static List<String> recordFinishedRequests() {
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    finished.add(request.getUrl());
                }
            }
        });
        return finished;
    }

    /** Runs the main looper until a request to the URL has finished, or fails. */
    public static void waitForFinished(List<String> finished, String url) {
        long end = System.currentTimeMillis() + 8000;
        while (!finished.contains(url) && System.currentTimeMillis() < end) {
            settle(50);
        }
        assertTrue(finished.toString(), finished.contains(url));
    }

    public static void stopServer() {
        // requests still queued would answer into the next test's app: cancel them
        AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Posts an action straight to the stand-in as the admin (to set up or read back records); checks it succeeded. */
    public static JSONObject api(String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("username=admin&password=5ebe2294ecd0e0f08eab7690d2a6ee69"
                + "&accesskey=key123&responsetype=json");
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(URL + "/includes/api.php")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject reply = new JSONObject(in.next());
        in.close();
        assertEquals(reply.toString(), "success", reply.optString("result"));
        return reply;
    }

    /**
     * Saves a server profile as the current one, sets the paid flag (the test's own call: the
     * licence service always refuses), and opens the main screen.
     */
    public static MainActivity openMain() {
        Context ctx = RuntimeEnvironment.getApplication();
        resetDatabase();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        int id = new ProfileDao(ctx).insertProfile("Local", URL, "admin", "secret", "key123");
        WhmcsSession session = new WhmcsSession(ctx);
        session.saveCredentials(ctx, id, URL, "admin", "secret", "key123");
        session.setPaid(ctx, true);
        // A first run loads the admin's permissions, as after connecting; the test uses the next.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 8000;
        while (PreferenceManager.getDefaultSharedPreferences(ctx).getString("permissionString", "").isEmpty()
                && System.currentTimeMillis() < end) {
            idle();
            sleep(30);
        }
        first.pause().stop().destroy();
        ShadowDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The app keeps one database helper for good; each test has a new app and data folder. */
    public static void resetDatabase() {
        try {
            java.lang.reflect.Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps a child row of the navigation drawer, as the user does. */
    public static void drawer(Activity activity, int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.navigation_drawer)
                .findViewById(android.R.id.list);
        if (list == null) {
            list = findView(activity.findViewById(R.id.navigation_drawer), ExpandableListView.class);
        }
        list.expandGroup(group);
        idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a view (activity or dialog) shows the text, or fails. */
    public static TextView waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            TextView view = findText(roots(activity), text);
            if (view != null) {
                return view;
            }
            sleep(30);
        }
        fail("screen never showed \"" + text + "\"; it shows: " + screenText(activity));
        return null;
    }

    /** Runs the main looper until a toast with the text is shown, or fails. */
    public static void waitForToast(String text) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (ShadowToast.showedToast(text)) {
                return;
            }
            sleep(30);
        }
        fail("no toast \"" + text + "\"; last: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets pending replies arrive for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep(30);
        }
    }

    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (View root : roots(activity)) {
            collect(root, sb);
        }
        return sb.toString();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Clicks row position of an AdapterView. */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** The fragment the main screen shows, once the looper has run. */
    public static Fragment current(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity's whole window, to find views in. */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the looper until the label shows exactly the text, or fails. */
    public static void waitForLabel(TextView label, String text) {
        long end = System.currentTimeMillis() + 8000;
        while (!label.getText().toString().equals(text) && System.currentTimeMillis() < end) {
            settle(50);
        }
        assertEquals(text, label.getText().toString());
    }

    /** Runs the looper until the activity's TextView with the id shows exactly the text, or fails. */
    public static void waitForLabel(Activity activity, int id, String text) {
        long end = System.currentTimeMillis() + 8000;
        while (!text.equals(text(activity, id)) && System.currentTimeMillis() < end) {
            settle(30);
        }
        assertEquals(text, text(activity, id));
    }

    /** Runs the looper until the list holds count rows, or fails. */
    public static void waitForCount(ListView list, int count) {
        long end = System.currentTimeMillis() + 8000;
        while (list.getAdapter().getCount() != count && System.currentTimeMillis() < end) {
            settle(50);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Lets the admin details reply (which stores the permissions) arrive first. */
    public static void waitForAdmin(MainActivity activity) {
        long end = System.currentTimeMillis() + 8000;
        while (activity.admin == null && System.currentTimeMillis() < end) {
            settle(30);
        }
    }

    /** The newest AlertDialog still showing, other than a progress dialog. */
    public static AlertDialog alert() {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** Presses the positive button (Yes, OK) of alert(). */
    public static void yes() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the looper until an AlertDialog other than old is the newest one showing. */
    public static AlertDialog waitForNewDialog(AlertDialog old) {
        long end = System.currentTimeMillis() + 8000;
        while ((alert() == null || alert() == old) && System.currentTimeMillis() < end) {
            settle(50);
        }
        assertTrue(alert() != null && alert() != old);
        return alert();
    }

    /** Whether a progress dialog is showing. */
    public static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls a paged list to its end while the stand-in is down, so that page fails with a network
     * error, closes the error and starts the stand-in afresh (from its data file).
     */
    public static void failNextPage(Activity activity, ListView list) throws Exception {
        stopServer();
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForText(activity, "Error connecting to the server");
        yes();
        startServer();
    }

    /** Changes the stand-in admin's access key, as its owner may; the app's calls are refused until it is set back. */
    @SuppressWarnings("unchecked")
    public static void setAccessKey(String key) throws Exception {
        Field billingField = StubServer.class.getDeclaredField("billing");
        billingField.setAccessible(true);
        Object billing = billingField.get(server);
        Field adminField = billing.getClass().getDeclaredField("admin");
        adminField.setAccessible(true);
        ((Map<String, Object>) adminField.get(billing)).put("accesskey", key);
    }

    /**
     * Scrolls a paged list to its end again while the stand-in refuses the admin, so that page gets
     * an error reply, then sets the admin's access key back (the message stays open).
     */
    public static void refuseNextPage(Activity activity, ListView list) throws Exception {
        final AtomicInteger pending = new AtomicInteger();
        RequestQueue.RequestEventListener counter = new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        };
        AppController.getInstance().getRequestQueue().addRequestEventListener(counter);
        setAccessKey("changed");
        scrollToEndAgain(list);
        // every request the scroll started (the page's, and any row's) is answered while refused
        long end = System.currentTimeMillis() + 8000;
        do {
            settle(50);
        } while (pending.get() > 0 && System.currentTimeMillis() < end);
        AppController.getInstance().getRequestQueue().removeRequestEventListener(counter);
        String refused = "Authentication Failed";
        assertTrue(screenText(activity), ShadowToast.showedToast(refused) || findText(roots(activity), refused) != null);
        setAccessKey("key123");
    }

    /** Scrolls the list to its top and to its end again, as the user does to reach the next page. */
    public static void scrollToEndAgain(ListView list) {
        list.setSelection(0);
        settle(100);
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
    }

    /** Long-presses a list row, as the user does, and returns the context menu shown. */
    public static AlertDialog longPress(ListView list, int position) {
        settle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        assertTrue(list.showContextMenuForChild(row));
        idle();
        return alert();
    }

    /** Waits for the dialog's list to hold the entry, then taps it. */
    public static void pick(AlertDialog menu, String title) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            ListView items = menu.getListView();
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (items.getAdapter().getItem(i).toString().equals(title)) {
                    clickRow(items, i);
                    return;
                }
            }
            settle(30);
        }
        throw new AssertionError("no entry " + title);
    }

    /** Taps a date field and confirms the picker on today's date. */
    public static void pickToday(Activity activity, int id) {
        click(root(activity), id);
        ((DatePickerDialog) alert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the view that opens the client picker, waits for the sample client and confirms it. */
    public static void pickSampleClient(Activity activity, int id) {
        click(root(activity), id);
        selectSampleClient(activity);
    }

    /** In the open client picker, waits for the sample client's row and presses Select. */
    public static void selectSampleClient(Activity activity) {
        waitForText(activity, "sam@sample-shop.test");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.lvDialogCustomers) != null) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                return;
            }
        }
        fail("no client picker is showing");
    }

    static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<View>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(List<View> roots, String text) {
        for (View root : roots) {
            TextView found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    TextView found = findText(list.getAdapter().getView(i, null, list), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
