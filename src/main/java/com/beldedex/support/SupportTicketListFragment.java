/*
 * Lists support tickets one page at a time, filtered by the status spinner. Selecting a spinner
 * item, which onResume also forces, clears the list and loads from offset 0. Scrolling to the end
 * advances startNumber by pageSize and loads the next page. TicketListRequest reads startNumber
 * and pageSize from this fragment when it builds its body, and TicketListResponseListener
 * overwrites startNumber, numReturned and totalResults from the reply and clears loading. Tapping
 * a ticket opens TicketDetailFragment2 for it.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.SupportTicketAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.SupportTicket;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class SupportTicketListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    WhmcsSession urlBuilder;
    ArrayList tickets;
    SupportTicketAdapter adapter;
    ListView listView;
    TextView emptyView;
    Spinner statusSpinner;
    /**
     * Offset of the page most recently requested; a successful reply replaces it with the server's
     * startnumber.
     */
    int startNumber = 0;
    /**
     * Rows per request, sent as limitnum and also the step added to startNumber on each page
     * scroll.
     */
    int pageSize = 30;
    /**
     * numReturned and totalResults come from the last successful reply and decide in onScroll
     * whether more pages remain.
     */
    int numReturned = 0;
    int totalResults;
    Boolean loading = false;
    String errorMessage;
    
    /**
     * Created along with the field, so one listener instance handles every page and filter.
     */
    com.android.volley.Response.Listener responseListener = new TicketListResponseListener(this);

    public static SupportTicketListFragment newInstance() {
    	SupportTicketListFragment fragment = new SupportTicketListFragment();
    	Bundle bundle = new Bundle();
        bundle.putString("title", AppController.getInstance().getString(R.string.support_tickets));
        fragment.setArguments(bundle);
    	return fragment;
    }
    
    private void setupSpinner(View view) {
    	statusSpinner = (Spinner)view.findViewById(R.id.spinnerSupport);
    	// The spinner's selection listener owns reloading, resetting the list and offset before
    	// each filtered load.
    	statusSpinner.setOnItemSelectedListener(new TicketFilterSelectedListener(this));
    }
    
    final void loadTickets(String status) {
    	ProgressDialogHelper.showProgress(activity);
    	// Blocks further page loads from onScroll until the response listener, or the request on an
    	// error, clears it.
    	loading = true;
        // status is the spinner's item text. TicketListRequest sends it as a status filter unless
        // it contains All.
        TicketListRequest request = new TicketListRequest(this, Request.Method.POST, urlBuilder.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_ticket_found)), status);
        if (PermissionHelper.hasPermission(activity, "gettickets")) {
        	// The flagged-tickets filter needs the flaggedtickets permission on top of gettickets.
        	if (status.contains("My Flagged Tickets")) {
        		if (PermissionHelper.hasPermission(activity, "flaggedtickets")) {
                	AppController.getInstance().addToRequestQueue(request);
        		} else {
            		ProgressDialogHelper.dismissProgress();
					new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
	            	emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
            	}
        	} else {
        		AppController.getInstance().addToRequestQueue(request);
        	}
        } else {
        	ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        	emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    	
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_support_ticket_list, container, false);
    	
    	listView = (ListView) view.findViewById(R.id.lvSupportTicket);
    	emptyView = (TextView)view.findViewById(android.R.id.empty);
    	
    	// Blank while loading; the response listener later fills in the no-ticket text.
    	emptyView.setText("");
    	urlBuilder = new WhmcsSession(activity);
    	tickets = new ArrayList();
    	adapter = new SupportTicketAdapter(activity, tickets);
    	listView.setAdapter(adapter);
    	listView.setEmptyView(emptyView);
    	listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// The spinner is wired last, after tickets and adapter exist, because its selection
		// callback clears them and starts a load.
		setupSpinner(view);
    	
    	return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long itemId) {
        // The tapped row's SupportTicket is passed to TicketDetailFragment2.newInstance, and the
        // new fragment is shown through navigationCallbacks.
        TicketDetailFragment2 fragment = TicketDetailFragment2.newInstance((SupportTicket) tickets.get(position));

        navigationCallbacks.showFragment(fragment, false);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets the filter to the first spinner item on each resume; when this changes the
		// selection, TicketFilterSelectedListener reloads from offset 0.
		statusSpinner.setSelection(0);
	}

	/**
	 * Runs on every scroll event; the check below acts only when the last row is visible, the list
	 * is not empty, and no load is pending.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the end of the list is reached
		if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount!=0&!loading)
        {
            // Example: startNumber 0, numReturned 30, totalResults 45 gives 0+30 < 45, so
            // startNumber becomes 30. After that reply (startnumber 30, numreturned 15), 30+15 is
            // not below 45, so paging stops.
            if (startNumber + numReturned < totalResults) {
            	// startNumber is advanced before loadTickets because TicketListRequest reads it
            	// while building the body, and its deliverError steps it back by pageSize on
            	// failure.
            	startNumber += pageSize;
            	loadTickets(statusSpinner.getSelectedItem().toString());
            }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
