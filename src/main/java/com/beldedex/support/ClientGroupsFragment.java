/*
 * Shows the client groups in one list, loaded once when the view is created. loadGroups posts a
 * ClientGroupsRequest. ClientGroupsListener fills the shared groups list, redraws the adapter and
 * clears loading. Failures go to a text error listener that writes into the empty view. Without
 * the getclientgroups permission no request is queued and a dialog reports the denial.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.ClientGroupsAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class ClientGroupsFragment extends BaseFragment  implements AdapterView.OnItemClickListener {

	ListView listView;
	TextView emptyView;
	WhmcsSession groupsApi;
	/**
	 * Backing list shared with the adapter and filled by ClientGroupsListener with DomainInfo
	 * objects.
	 */
	ArrayList groups;
	ClientGroupsAdapter adapter;
	com.android.volley.Response.Listener listener = new ClientGroupsListener(this);
	String errorMessage;
	/**
	 * Set while a request is in flight; ClientGroupsListener clears it.
	 */
	Boolean loading = false;

	public static ClientGroupsFragment newInstance() {
		ClientGroupsFragment fragment = new ClientGroupsFragment();
		Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.client_groups));
		fragment.setArguments(args);
		return fragment;
	}

	public ClientGroupsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_client_group_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvClientGroup);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		// The empty view starts blank so no "not found" text shows before the first reply; the
		// listener writes that text afterwards.
		emptyView.setText("");
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		groupsApi = new WhmcsSession(activity);
		// A fresh list for each view means returning to the fragment reloads the groups instead of
		// adding them to the old rows.
		groups = new ArrayList();
		adapter = new ClientGroupsAdapter(activity, groups);
		listView.setAdapter(adapter);
		loadGroups();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {}

	private void loadGroups(){
		ProgressDialogHelper.showProgress(activity);
		loading = true;
		ClientGroupsRequest jsonReq =  new ClientGroupsRequest(this, Request.Method.POST, groupsApi.getApiEndpoint(), null,
				listener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_group_found)));
		if(PermissionHelper.hasPermission(activity, "getclientgroups")){
			AppController.getInstance().addToRequestQueue(jsonReq);
		}else{
			ProgressDialogHelper.dismissProgress();
			String message = activity.getString(R.string.permission_denied);
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
			(new ErrorDialog(activity, message)).show();
		}
	}

}
