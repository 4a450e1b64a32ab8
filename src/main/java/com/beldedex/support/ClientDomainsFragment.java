/*
 * Shows one client's domain names in a list and opens a domain's detail view when a row is tapped.
 * newInstance stores the title and client id in the arguments. onCreateView reads the id back,
 * wires the ListView to domainNames through an ArrayAdapter and, when logged in, starts loading.
 * loadDomains posts a FetchClientDomainsRequest whose ClientDomainsListener fills domains and
 * domainNames in the same order, so a row position picks the matching ClientDomain. Without the
 * getclientsdomains permission nothing is sent and the empty view explains why.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.beldedex.model.ClientDomain;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientDomainsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	ListView domainList;
	/**
	 * Parsed domains in list order; domainNames holds their names at the same positions.
	 */
	ArrayList<ClientDomain> domains;
	ArrayAdapter adapter;
	List<String> domainNames;
	WhmcsSession apiSession;
	TextView emptyView;
	
	/**
	 * Read from the arguments, which newInstance fills, so each instance keeps its own client.
	 */
	int clientId;
			
	public static ClientDomainsFragment newInstance(int clientId) {
		ClientDomainsFragment fragment = new ClientDomainsFragment();
		Bundle data = new Bundle();
		// The title is resolved through the application context because the new fragment is not
		// attached to an activity yet.
		data.putString("title", AppController.getAppContext().getString(R.string.client_domains));
        data.putInt("clientId", clientId);
		fragment.setArguments(data);
		return fragment;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		clientId = getArguments().getInt("clientId");
		View domainsFraglet = inflater.inflate(R.layout.fragment_client_domain_list, container, false);
		
		domainNames = new ArrayList<String>();
		
		domainList = (ListView)domainsFraglet.findViewById(R.id.lvClients);
		emptyView = (TextView)domainsFraglet.findViewById(android.R.id.empty);
        // Blanked so no "no domains" text shows while loading. The listener or the permission
        // branch sets the final text.
        emptyView.setText("");
		domainList.setEmptyView(emptyView);
		adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, domainNames);
		domainList.setAdapter(adapter);
		domainList.setOnItemClickListener(this);
		
		apiSession = new WhmcsSession(activity);
		domains = new ArrayList<ClientDomain>();

        // When not logged in nothing is requested, and the list stays empty under a blank empty
        // view.
        if(apiSession.isLoggedIn()){
            loadDomains();
        }
		
		return domainsFraglet;
	}
	
	private void loadDomains() {
		// ClientDomainsListener dismisses this progress dialog, and so does the permission-denied
		// branch below.
		ProgressDialogHelper.showProgress(activity);
		Listener<JSONObject> listener = new ClientDomainsListener(this);
		FetchClientDomainsRequest domainsRequest = new FetchClientDomainsRequest(this, Request.Method.POST, apiSession.getApiEndpoint(),
				null,
				listener,
				ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_domain_found)));
		// The request is built first but queued only if the stored permissions include
		// getclientsdomains.
		if (PermissionHelper.hasPermission(activity, "getclientsdomains")) {
			AppController.getInstance().addToRequestQueue(domainsRequest);			
		}
		else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View item, int position, long id) {
		
		// position indexes domains directly, relying on the listener having filled domains and
		// domainNames in the same order.
		DomainDetailFragment fragment = DomainDetailFragment.newInstance(domains.get(position));
		navigationCallbacks.showFragment(fragment, false);
		
	}
}
