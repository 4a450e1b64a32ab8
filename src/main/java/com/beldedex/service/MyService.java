/*
 * Background service that, on each start, posts one stats request through the shared Volley queue
 * and leaves the reply to StatsResponseListener, which fills the stats map and calls
 * showNotification. StatsRequest and the listener read this service's fields directly: the request
 * body comes from config and the notification kinds come from the type fields. For that reason
 * startStatsRequest sets these fields before it queues the request. Errors go to
 * StatsErrorListener, so a failed run shows nothing until the next start.
 */
package com.beldedex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyService extends Service {

	/**
	 * String values keyed by the reply's field names, written by StatsResponseListener and emptied
	 * at the start of each run.
	 */
	Map stats;
	/**
	 * Kind codes 0, 1 and 2 choose the strings in showNotification and also serve as notification
	 * ids.
	 */
	int ticketType;
	int orderType;
	int todoType;
	WhmcsSession config;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("service Created", "service created");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		stats = new HashMap();
		Log.d("service started", "service started");
		// Each start, such as the repeating alarm firing, sends one fresh request.
		startStatsRequest();
	}

	private void startStatsRequest() {
		ticketType = 0;
		orderType = 1;
		todoType = 2;
		config = new WhmcsSession(this);
		stats.clear();

		Listener<JSONObject> listener = new StatsResponseListener(this);
		ErrorListener errorListener = new StatsErrorListener(this);
		StatsRequest sr = new StatsRequest(this, Request.Method.POST, config.getApiEndpoint(),
				null, listener, errorListener);

		AppController.getInstance().addToRequestQueue(sr);
	}

	/**
	 * Any value containing "null", e.g. "null", becomes "0" through its entry, so the later
	 * Integer.parseInt calls get a number.
	 */
	final void replaceNullValues(Map hash) {
		Iterator iterator = hash.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator
					.next();
			String value = pair.getValue();
			if (value.contains("null"))
				pair.setValue("0");
		}
	}

	/**
	 * A count above 1 picks the plural string: 3 gives "3 " plus tickets_awaiting_reply, while 1
	 * gives the singular. An unknown type leaves the title and text empty.
	 */
	protected void showNotification(int type, int number) {

		String contentTitle = "";
		String contentText = "";
		switch (type) {
		case 0:
			contentTitle = getString(R.string.new_tickets);
			contentText = (number > 1) ? (number + " " + getString(R.string.tickets_awaiting_reply))
					: (number + " " + getString(R.string.ticket_awaiting_reply));
			break;
		case 1:
			contentTitle = getString(R.string.new_orders);
			contentText = (number > 1) ? (number + " " + getString(R.string.orders_pending))
					: (number + " " + getString(R.string.order_pending));
			break;
		case 2:
			contentTitle = getString(R.string.todo_items);
			contentText = (number > 1) ? (number + " "
					+ getString(R.string.todos_still_due)) : (number + " "
					+ getString(R.string.todo_still_due));
			break;
		}

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent resultIntent = new Intent(this, MainActivity.class);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(this).setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(resultPendingIntent)
				.setSound(alarmSound).setAutoCancel(true)
				.getNotification();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the kind as the id replaces the earlier notification of that kind instead of
		// adding another.
		notificationManager.notify(type, notification);

	}

}
