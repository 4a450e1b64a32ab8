/*
 * Lists activity log entries page by page as the user scrolls. onCreateView resets the list and
 * offset and calls loadLogs; LogsRequest reads startNumber and pageSize when it builds its body.
 * LogsResponseListener appends rows to logs, which the adapter shares, updates totalResults and
 * startNumber, and clears loading. onScroll asks for the next page only while loading is false, so
 * one request is in flight at a time.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.ClientLogAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class LogsPage extends BaseFragment implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

	/**
	 * Offset of the page last asked for; the response listener overwrites it with the server's
	 * startnumber, and failures step it back by pageSize.
	 */
	int startNumber = 0;
	int pageSize = 30;
	/**
	 * Copy of pageSize taken when the fragment is constructed, used only in the paging test in
	 * onScroll.
	 */
	private int initialPageSize = pageSize;
	/**
	 * Server total; it stays 0 until the first reply, so no second page is requested before then.
	 */
	int totalResults;
	Boolean loading = false;

	// Logs list
	ArrayList logs;
	
	ListView logList;
	TextView emptyView;
	
	WhmcsSession api;
	
	ClientLogAdapter logsAdapter;
	
	String errorMessage;
	
	/**
	 * Response listener for Logs request
	 */
	com.android.volley.Response.Listener responseListener = new LogsResponseListener(this);
	
	/**
	 * Return instance of Logs Fragment
	 * @return logsPage
	 */
	public static LogsPage newInstance() {
		LogsPage logsPage = new LogsPage();
		Bundle arguments = new Bundle();
		arguments.putString("title",
				AppController.getAppContext().getString(R.string.client_logs));
		logsPage.setArguments(arguments);
		return logsPage;
	}

	/**
	 * Loads Logs data from server
	 */
	private void loadLogs() {
		ProgressDialogHelper.showProgress(activity);
		loading = true;
		LogsRequest logsRequest = new LogsRequest(this,
				Request.Method.POST, api.getApiEndpoint(), null,
				responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_logs_found)));
		// Without the "getactivitylog" permission, loading stays true, so onScroll asks for no
		// further pages, and the empty view shows the permission text.
		if (PermissionHelper.hasPermission(activity, "getactivitylog")) {
			AppController.getInstance().addToRequestQueue(logsRequest);
		}else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity,activity.getString(R.string.permission_denied)).show();
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
		}
	}

	/**
	 * Creates view and load initial data
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_log_list, container, false);
		logList = (ListView) view.findViewById(R.id.lvClientsLog);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		// Cleared so the empty view shows nothing while the first page loads; the response
		// listener sets its text later.
		emptyView.setText("");
		logList.setEmptyView(emptyView);
		logList.setOnItemClickListener(this);
		api = new WhmcsSession(activity);
		logs = new ArrayList();
		startNumber = 0;
		// The adapter is given the same list the response listener appends to, so
		// notifyDataSetChanged is enough to show new rows.
		logsAdapter = new ClientLogAdapter(activity, logs);
		logList.setAdapter(logsAdapter);
		logList.setOnScrollListener(this);
		loadLogs();
		return view;
	}

	/**
	 * OnItemClick Listener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * Loads the next page when the list is scrolled to its end
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example with totalResults 75: offsets 0, 30 and 60 are loaded, since 0+30 and 30+30 are
		// below 75 but 60+30 is not, giving 75 rows.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (totalItemCount != 0) && !loading) {
			if (startNumber + initialPageSize < totalResults) {
				startNumber = startNumber + pageSize;
				loadLogs();
			}
		}
	}
	
	/**
	 * ScrollState Listener based on touch
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
