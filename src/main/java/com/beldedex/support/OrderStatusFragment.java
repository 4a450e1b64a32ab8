/*
 * Lists order statuses with their counts. onCreateView builds the list, an adapter over the shared
 * statuses list and an empty view, then calls loadStatuses. loadStatuses shows progress, sets
 * loading and queues an OrderStatusRequest. OrderStatusListener fills statuses, sets the
 * empty-view text, refreshes the adapter and clears loading. Tapping a row does nothing.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.adapter.OrderStatusAdapter;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class OrderStatusFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	WhmcsSession api;
	
	ArrayList statuses;
	ListView statusList;
	
	// This view is added to the ListView to show if the list is empty
	TextView emptyView;
	String errorMessage;
	
	OrderStatusAdapter adapter;
	Boolean loading = false;

	/**
	 * Built at field initialization, so one listener instance, bound to this fragment, serves
	 * every status request it sends.
	 */
	Listener responseListener = new OrderStatusListener(this);
	public static OrderStatusFragment newInstance() {
		OrderStatusFragment fragment = new OrderStatusFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("title", AppController.getAppContext().getString(R.string.order_statuses));
		fragment.setArguments(arguments);
		
		return fragment;
	}
    
	private void loadStatuses() {		
		ProgressDialogHelper.showProgress(activity);
		loading = true;

		// The error listener is handed the empty view and the no-status text for the failure case.
		JsonObjectRequest statusRequest = new OrderStatusRequest(this, Request.Method.POST, api.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_status_found)));
		AppController.getInstance().addToRequestQueue(statusRequest);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status_list, container, false);
        
        statusList = (ListView) view.findViewById(R.id.lvOrderStatus);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // Blanked so no empty-list message shows before the reply; the listener sets the text
        // afterwards.
        emptyView.setText("");
        statusList.setOnItemClickListener(this);
        
        // api must exist before loadStatuses, since OrderStatusRequest reads it when building the
        // body.
        api = new WhmcsSession(activity);
        statuses = new ArrayList();
        adapter = new OrderStatusAdapter(activity, statuses);
        
        statusList.setAdapter(adapter);
		statusList.setEmptyView(emptyView);
		
		loadStatuses();
        
        return view;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}
}
