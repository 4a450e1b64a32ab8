/*
 * Main screen that hosts the navigation drawer and the content fragments. On each resume it
 * re-checks the saved server URL, reapplies notification settings, reloads admin details and makes
 * sure a GCM registration id is stored. showFragment swaps in, or returns to, one fragment per
 * class tagged by class name, and reports the screen to analytics. The repeating alarm that starts
 * MyService is tracked through a PendingIntent whose existence marks it as set, so an old alarm
 * must be cancelled before a new interval can apply. Server profiles are stored through ProfileDao
 * and WhmcsSession and chosen in a selector dialog.
 */
package com.beldedex.whmcs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.beldedex.model.Admin;
import com.beldedex.model.ServerConfig;
import com.beldedex.model.WhmcsSession;
import com.beldedex.service.MyService;
import com.beldedex.support.BaseFragment;
import com.beldedex.support.HomeFragment;
import com.beldedex.util.ClientRequests;
import com.beldedex.util.ErrorListeners;
import com.beldedex.whmcs.database.ProfileDao;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity implements FragmentNavigator {
	String senderId = "YOUR_GCM_SENDER_ID"; // GCM sender id

	private Boolean notificationOn;
	/**
	 * Preference code read by updateNotificationSettings: positive values are hours, -2 and -3
	 * mean 15 and 5 minutes, and anything else means 30 minutes.
	 */
	private int notificationInterval;
	public Admin admin;
	private NavigationDrawerFragment navigationDrawer;
	private CharSequence title;
	private DrawerLayout drawerLayout;
	ArrayList<ServerConfig> servers;
	GoogleCloudMessaging gcm;

	/**
	 * Set in onResume from the GCM preferences; empty means no valid registration.
	 */
	String registrationId;
	Context appContext;

	/**
	 * Returns "" when no id is stored or when it was stored under another versionCode. For
	 * example, an id stored under 5 while the app is now 6 makes onResume register again.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			Log.d("GCMDemo", "Registration not found.");
			return "";
		}
		// Discard the stored id when the app version has changed
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.d("GCMDemo", "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the id with the current versionCode so getRegistrationId can detect an upgrade; commit
	 * writes synchronously.
	 */
	void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.d("GCMDemo", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}

	/**
	 * A private preferences file named after this class, kept apart from the default preferences
	 * that hold the notification settings.
	 */
	private SharedPreferences getGcmPreferences(Context context) {

		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Only checks availability; no dialog is shown to resolve a missing or outdated Play Services.
	 */
	private boolean checkPlayServices() {

		 int resultCode = com.google.android.gms.common.GooglePlayServicesUtil
		 .isGooglePlayServicesAvailable(MainActivity.this);
		 // 0 means Google Play services are available
		 if (resultCode == 0) {
		 return true;
		 } else {
			 return false;
		 }
		 
	}

	/**
	 * Sends the stored registrationId as a query parameter in a GET; the reply goes to
	 * AdminUpdateListener and errors go to NoOpErrorListener.
	 */
	final void sendRegistrationToServer() {

		com.android.volley.Response.Listener<JSONObject> listener = new AdminUpdateListener(this);
		ErrorListener errorListener = new NoOpErrorListener(this);
		ServerRequest sr = new ServerRequest(this, Request.Method.GET,
				"http://vendor.example/whmcs/register_device.php?registrationid=" + registrationId,
				null, listener, errorListener);

		AppController.getInstance().addToRequestQueue(sr);
	}

	private void registerInBackground() {
		// Registration runs off the main thread in GcmRegisterTask.
		new GcmRegisterTask(this).execute(null, null, null);
	}

	/**
	 * Defaults are notifications on and "1", one hour. Because scheduleAlarm keeps an existing
	 * alarm, a changed interval only applies after cancelAlarm, as refreshScreen does.
	 */
	public void updateNotificationSettings() {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		notificationOn = sharedPrefs.getBoolean("isNotificationOn", true);
		notificationInterval = Integer.parseInt(sharedPrefs.getString(
				"notification_interval", "1"));

		 if(!notificationOn)
			 cancelAlarm();
		 else
		 scheduleAlarm();

	}

	
	public void saveServer(int id, String name, String url, String username,
			String password, String accessKey) {
		ProfileDao profileDao = new ProfileDao(this);
		// An id below 1 means a new profile; the insert returns its id, which is then used for the
		// session credentials.
		if (id < 1) {
			id = profileDao.insertProfile(name, url, username, password, accessKey);
		} else
			profileDao.updateProfile(id, name, url, username, password, accessKey);

		new WhmcsSession(this).saveCredentials(this, id, url, username, password,
				accessKey);

	}

	
	@Override
	public void showFragment(Fragment fragment, boolean addToBackStack) {
		
		WhmcsSession config = new WhmcsSession(this);
		// Navigation only happens for a session with paid set; the analytics hit below is sent
		// either way.
		if(config.paid)
		{
		String fragmentTag = fragment.getClass().getName();

		FragmentManager fm = getFragmentManager();
		// Fragments are tagged by class name, so at most one per class is found here. A match gets
		// the new arguments and is brought back to the top.
		Fragment newFragment = fm.findFragmentByTag(fragmentTag);
		if (newFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, fragment, fragmentTag);
			ft.addToBackStack(fragmentTag);
			ft.commit();
		} else {
			((BaseFragment) newFragment).setArgs(fragment.getArguments());
			// With flag 0 the named entry stays and only the entries above it are popped.
			fm.popBackStack(fragmentTag, 0);
			// already on top, so nothing is popped: redraw it for the new request
			if (newFragment.isVisible()) fm.beginTransaction().detach(newFragment).attach(newFragment).commit();
		}
		}
		com.google.android.gms.analytics.Tracker t = ((AppController) getApplication())
				.getTracker(TrackerId.APP_TRACKER);

		// an empty screen name is replaced by a placeholder name
		String name = fragment.getArguments().getString("title");
		t.setScreenName(TextUtils.isEmpty(name) ? "No Screen Name" : name); 
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

	}

	

	@Override
	public void setTitle(String title) {
		// Kept so updateActionBar can reapply it, e.g. when the options menu is rebuilt.
		this.title = title;
		updateActionBar();
	}

	/**
	 * Tagged "getadmindetails" so onPause can cancel it. refresh is passed on to
	 * AdminDetailsListener, and errors go to a dismissing error listener.
	 */
	public void loadAdminDetails(boolean refresh) {
		WhmcsSession config = new WhmcsSession(this);
		com.android.volley.Response.Listener<JSONObject> listener = new AdminDetailsListener(this,refresh);
		ErrorListener errorListener = ErrorListeners.createDismissingErrorListener(this);

		AdminDetailsRequest sr = new AdminDetailsRequest(this, Request.Method.POST,
				config.getApiEndpoint(), null, listener, errorListener, config);

		AppController.getInstance().addToRequestQueue(sr,"getadmindetails");
	}

	public void scheduleAlarm() {
		
		WhmcsSession config = new WhmcsSession(this);
		// Only a logged-in session gets an alarm; the FLAG_NO_CREATE lookup below returns null
		// when no matching PendingIntent exists.
		if(config.isLoggedIn())
			{
		Intent intent = new Intent(this, MyService.class);
		// An existing PendingIntent means the alarm is already set
		final PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_NO_CREATE);

		if (pIntent == null) {
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long firstMillis = System.currentTimeMillis();

			int alarmType = AlarmManager.RTC_WAKEUP;

			final int repeatingInterval;
			// For example, notificationInterval 1 gives 3,600,000 ms, so the first run is an hour
			// from now and then repeats hourly; RTC_WAKEUP wakes the device for it.
			if (notificationInterval > 0)
				repeatingInterval = notificationInterval * 60 * 60 * 1000;// interval
																			// in
																			// hours
			else if (notificationInterval == -2)
				repeatingInterval = 15 * 60 * 1000;// interval 15 min
			else if (notificationInterval == -3)
				repeatingInterval = 5 * 60 * 1000;// interval 5 min
			else
				repeatingInterval = 30 * 60 * 1000;// interval 30 min

			// first run after one interval, then repeating
			long triggerTime = firstMillis + repeatingInterval;
			alarmManager.setRepeating(alarmType, triggerTime,
					repeatingInterval, pendingIntent);
			Log.d("alarm", "alarm set successfully "+repeatingInterval);
		} else {
			Log.d("alarm", "alarm already set");
		}
			}
	}

	/**
	 * The dialog cannot be dismissed with back; renew goes to OpenDomainClickListener with the
	 * server and switch goes to DismissClickListener. The message is the two license strings with
	 * the server between them.
	 */
	public void showLicenseExpiredDialog(String server) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.license_expired));
		builder.setCancelable(false);
		String msg = getResources().getString(R.string.your_license_for)
				+ server
				+ getResources().getString(R.string.license_string2);

		builder.setMessage(msg);
		builder.setPositiveButton(getResources().getString(R.string.renew_now),
				new OpenDomainClickListener(this, server));
		builder.setNegativeButton(
				getResources().getString(R.string.switch_server),
				new DismissClickListener(this));
		builder.setOnCancelListener(new RefreshCancelListener(this));
		// Showing a dialog on a finishing activity would attach a window to one being torn down,
		// so it is skipped then.
		if (!this.isFinishing()) {
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Looks up the same service PendingIntent without creating one. Cancelling the PendingIntent
	 * as well as the alarm matters: otherwise scheduleAlarm's FLAG_NO_CREATE lookup would still
	 * find it and never set a new alarm.
	 */
	public void cancelAlarm() {

		Intent intent = new Intent(this, MyService.class);
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (pIntent != null) {

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pIntent);
			pIntent.cancel();
			Log.d("alarm", "alarm cancelled");

		}

	}

	public void updateActionBar() {
		ActionBar ab = getActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		ab.setDisplayShowTitleEnabled(true);

		ab.setTitle(title);
	}

	/**
	 * Relies on back stack entries being named with the fragment tag, as showFragment does; an
	 * empty stack gives null.
	 */
	public BaseFragment getCurrentFragment() {
		int totalFragments = getFragmentManager().getBackStackEntryCount();
		BaseFragment fragment = totalFragments == 0 ? null	
				: (BaseFragment) getFragmentManager().findFragmentByTag(
				getFragmentManager().getBackStackEntryAt(totalFragments - 1)
						.getName());
		return fragment;
	}

	public void loadServerUrl() {
		WhmcsSession config = new WhmcsSession(this);
		
		String  mUrl = config.url;
		 System.out.println("url"+mUrl);
		// A null URL, or one of at most one character after trimming, opens the server selector.
		if (mUrl == null || mUrl.trim().length() <= 1) {

			showServerSelector();

		} else {
			try {
				URL url = new URL(mUrl);
				// Validates the host of the saved URL for the current profile id. A value with no
				// scheme throws MalformedURLException, which is only printed.
				ClientRequests.validateServer(this,config.id,url.getHost());
			} catch (MalformedURLException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds one row per stored profile for ServerSelectionDialog. index is the position of the
	 * profile whose id matches the session, or -1 when none does.
	 */
	public void showServerSelector() {
		
		WhmcsSession mSession = new WhmcsSession(this);
		 ProfileDao profileDao = new ProfileDao(this);
		 servers = profileDao.getProfiles();

		ArrayList<Map<String, Object>> serverDropdownContent = new ArrayList<Map<String, Object>>();
		
		int index = -1;
		for (int i = 0; i < servers.size(); i++) {
			
			
			String url = servers.get(i).getUrl();

			if(!(url.contains("http://")) && !(url.contains("https://")))
					url = "https://"+url;
		
			Map<String,Object> serverHash = new HashMap<String,Object>();
			serverHash.put("maintext", servers.get(i).getName());
			serverHash.put("subtext", url);
			String expiryDate = servers.get(i).getExpiryDate();
			String str = getString(R.string.expirydate_colon_space);
			serverHash.put("expDate", str+expiryDate);
			
			if (servers.get(i).getId() == mSession.id)
			{
				serverHash.put("checked", true);
				index = i;

			}else{
				serverHash.put("checked", false);
			}
			serverDropdownContent.add(serverHash);
			
		}
		
		com.beldedex.whmcs.dialogs.ServerSelectionDialog.show(this,
				new ServerActionCallback(this,profileDao), serverDropdownContent, index);
		
	}

	public void refreshScreen() {
		FragmentManager fm = getFragmentManager();
		int count = fm.getBackStackEntryCount();
		// With one entry, its fragment is replaced by a new home fragment without a back stack
		// entry. With more, the stack pops back to the home fragment's entry; with none, home is
		// added tagged by class name.
		if (count == 1) {
			HomeFragment homeFragment = HomeFragment.newInstance();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, homeFragment).commit();
		} else if (count > 1) {
			fm.popBackStack(HomeFragment.class.getName(), 0);
		} else {
			HomeFragment homeFragment = HomeFragment.newInstance();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, homeFragment, homeFragment.getClass()
					.getName()).commit();
		}

		loadServerUrl();
		cancelAlarm();  // cancel the old alarm
		updateNotificationSettings(); // schedule a new alarm with the current settings
	}

	@Override
	public void onBackPressed() {

		// The drawer closes first; with one entry or none the activity finishes instead of popping
		// to an empty container.
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else if (getFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		} else {
			getFragmentManager().popBackStack();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(
				R.id.navigation_drawer);
		title = getTitle();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

	
    	// The drawer fragment comes from the layout, so setUp must run after setContentView.
    	navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);

		getFragmentManager().addOnBackStackChangedListener(new MainBackStackListener(this));
		
		  // Used in onResume for the GCM registration lookup.
		  appContext = getApplicationContext(); 

	}
	 
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean isDrawerOpen = navigationDrawer.isDrawerOpen();
		boolean ret = false;

		// While the drawer is open the main menu is not inflated and the title is not reapplied.
		if (!isDrawerOpen) {
			getMenuInflater().inflate(R.menu.main, menu);
			updateActionBar();
			ret = true;
		} else {
			ret = super.onCreateOptionsMenu(menu);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret = false;
		if (item.getItemId() == R.id.action_select_server) {
			showServerSelector();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onPause() {

		super.onPause();
			// Drops requests queued under these tags so their replies do not arrive while the
			// activity is paused.
			AppController.getInstance().cancelPendingRequests("getadmindetails");
			AppController.getInstance().cancelPendingRequests("validateserver");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so returning from the settings screen reapplies the notification
		// choice; an alarm that already exists is kept as it is.
		loadServerUrl();
		updateNotificationSettings();
		loadAdminDetails(false);

		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			registrationId = getRegistrationId(appContext);

			// Registers only when no id is stored for this app version.
			if (registrationId.isEmpty()) {
				registerInBackground();
			}

		} else {
			Log.d("GCMDemo", "No valid Google Play Services APK found.");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop for analytics activity tracking.
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
