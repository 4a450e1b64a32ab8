/*
 * Shows the support ticket statuses from a single request, with no paging. onCreateView builds the
 * adapter over an empty statuses list and then calls loadStatuses, which queues a
 * TicketStatusRequest. TicketStatusResponseListener fills the list, redraws it and clears loading.
 * The empty view starts blank and gets its no-status text from the listener, so no message shows
 * before the reply arrives.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.adapter.TicketStatusAdapter;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class TicketStatusFragment extends BaseFragment implements OnItemClickListener {

	public static TicketStatusFragment newInstance() {
		TicketStatusFragment f = new TicketStatusFragment();
		Bundle b = new Bundle();
		b.putString("title", AppController.getAppContext().getString(R.string.ticket_statuses));
		f.setArguments(b);
		return f;
	}

	TextView emptyView;
	WhmcsSession apiHelper;
	ListView listView;
	ArrayList statuses;
	TicketStatusAdapter adapter;
	String message;
	Boolean loading = false;

	private void loadStatuses() {
		ProgressDialogHelper.showProgress(activity);
		loading = true;
		Listener responseListener = new TicketStatusResponseListener(this);
		// The request body is built from apiHelper's base query, so apiHelper must be set before
		// this runs, as onCreateView does.
		JsonObjectRequest statusRequest = new TicketStatusRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_status_found)));
		AppController.getInstance().addToRequestQueue(statusRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ticket_status_list, container, false);
		listView = (ListView) v.findViewById(R.id.lvTicketStatus);
		emptyView = (TextView) v.findViewById(android.R.id.empty);
		emptyView.setText("");
		listView.setOnItemClickListener(this);

		// Created before loadStatuses below, which needs it for both the endpoint and the request
		// body.
		apiHelper = new WhmcsSession(activity);
		statuses = new ArrayList();
		adapter = new TicketStatusAdapter(activity, statuses);
		listView.setAdapter(adapter);
		loadStatuses();
		listView.setEmptyView(emptyView);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

	}

}
