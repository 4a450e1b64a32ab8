/*
 * Lists domain registrations, loading them in pages of pageSize as the user scrolls to the end of
 * the list. loadDomains posts a DomainsRequest built from startNumber and pageSize.
 * DomainsListener appends ClientDomain rows, stores the server's paging counts and clears loading,
 * while DomainsRequest.deliverError steps startNumber back on failure. The loading flag stops
 * onScroll from queueing overlapping pages. Tapping a row opens DomainDetailFragment for that
 * domain.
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
import com.beldedex.adapter.DomainsAdapter;
import com.beldedex.model.ClientDomain;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class DomainsFragment extends BaseFragment  implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	ListView listView;
	TextView emptyView;
	WhmcsSession domainsApi;
	/**
	 * Backing list shared with the adapter; onItemClick indexes it by position.
	 */
	ArrayList domains;
	DomainsAdapter adapter;
	com.android.volley.Response.Listener listener = new DomainsListener(this);
	String errorMessage;
	Boolean loading = false;
	/**
	 * Offset sent as limitstart: advanced by pageSize in onScroll, replaced by the server's
	 * startnumber on success, and stepped back by pageSize, never below 0, on failure.
	 */
	int startNumber = 0;
	int pageSize = 30;
	/**
	 * Zero until the first reply, so no further page is requested before the server has reported a
	 * total.
	 */
	int totalResults;
	int numReturned = 0;
	static int pageStart;

	public static DomainsFragment newInstance() {
		DomainsFragment fragment = new DomainsFragment();
		Bundle args = new Bundle();
		pageStart = 0;
		args.putString("title", AppController.getAppContext().getString(R.string.domain_registrations));
		fragment.setArguments(args);
		return fragment;
	}

	public DomainsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_domain_registration_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvDomain);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		emptyView.setText("");
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		domainsApi = new WhmcsSession(activity);
		domains = new ArrayList();
		// Each new view restarts at offset 0 with an empty list, so coming back to the fragment
		// reloads from the first page.
		startNumber = 0;
		adapter = new DomainsAdapter(activity, domains);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		loadDomains();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		DomainDetailFragment fragment = DomainDetailFragment.newInstance((ClientDomain)domains.get(position));
		navigationCallbacks.showFragment(fragment, false);
	}

	private void loadDomains(){
		ProgressDialogHelper.showProgress(activity);
		// DomainsListener, or the request on an error, clears this. While it is set, onScroll queues
		// no further page.
		loading = true;
		DomainsRequest jsonReq =  new DomainsRequest(this, Request.Method.POST, domainsApi.getApiEndpoint(), null,
				listener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_domain_found)));
		// Queued only with the getclientsdomains permission; otherwise the progress dialog closes
		// and the denial shows both in a dialog and in the empty view.
		if(PermissionHelper.hasPermission(activity, "getclientsdomains")){
			AppController.getInstance().addToRequestQueue(jsonReq);
		}else{
			ProgressDialogHelper.dismissProgress();
			String message = activity.getString(R.string.permission_denied);
			(new ErrorDialog(activity, message)).show();
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page once the end of the list is reached and more results remain
		if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount!=0){
			if(!loading){
				if(startNumber+numReturned<totalResults){
					// Update before loadDomains, because getBody() reads startNumber when the body is
					// built. Example: offset 0, 30 returned of 45, next offset 30. Then 30+15<45
					// fails and paging stops.
					startNumber += pageSize;
					loadDomains();
				}
			}
		}
	}

}
