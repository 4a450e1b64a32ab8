/*
 * Lists invoices for a client id taken from the arguments, with a status string taken from a
 * spinner, and loads more pages as the user scrolls. onCreateView sets an adapter over the
 * invoices list and the spinner's listener, and onResume resets the spinner to its first entry.
 * loadInvoices queues an InvoicesRequest for the given status only when the getinvoices permission
 * is held. Otherwise it shows a permission dialog and empty-view text. Tapping a row opens that
 * invoice.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.adapter.ClientInvoiceAdapter;
import com.beldedex.model.Invoice;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class InvoicesFragment extends BaseFragment implements OnScrollListener, OnItemClickListener {

	public static InvoicesFragment newInstance() {
		InvoicesFragment f = new InvoicesFragment();
		Bundle b = new Bundle();
		// Client id 0: the all-clients list.
		b.putInt("clientId", 0);
		b.putString("title", AppController.getAppContext().getString(R.string.invoices));
		f.setArguments(b);
		return f;
	}

	ClientInvoiceAdapter adapter;
	ArrayList invoices;
	ListView listView;
	TextView emptyView;
	Spinner statusSpinner;
	WhmcsSession apiHelper;

	/**
	 * Paging state: offset is the start of the page last asked for, numReturned is that page's row
	 * count and totalResults is the server's total; onScroll moves on only while offset +
	 * numReturned is below totalResults.
	 */
	int totalResults;
	int offset = 0;
	int pageSize = 30;
	int numReturned = 0;
	/**
	 * Set when a page is requested; onScroll starts no new page while it is set.
	 */
	boolean loading = false;

	Listener responseListener = new InvoicesResponseListener(this);
	/**
	 * Read from the arguments Bundle each time the view is made; InvoicesRequest reads it from
	 * this fragment.
	 */
	int clientId;

	private void bindViews(View view) {

		statusSpinner = (Spinner) view.findViewById(R.id.spinnerInVoices);
		statusSpinner.setOnItemSelectedListener(new StatusSpinnerListener(this));
	}

	public static InvoicesFragment newInstanceForClient(int client) {
		InvoicesFragment f = new InvoicesFragment();
		Bundle b = new Bundle();
		b.putInt("clientId", client);
		b.putString("title", AppController.getAppContext().getString(R.string.invoices));
		f.setArguments(b);
		return f;

	}

	void loadInvoices(String status) {
		ProgressDialogHelper.showProgress(activity);
		loading = true;
		// A new session helper is made on each call, and the request's endpoint is taken from it.
		apiHelper = new WhmcsSession(activity);
		JsonObjectRequest invoicesRequest = new InvoicesRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_invoice_found)), status);
		// The request is built before this check, so the permission test only decides whether it
		// is queued.
		if (!PermissionHelper.hasPermission(activity, "getinvoices")) {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
		} else
			AppController.getInstance().addToRequestQueue(invoicesRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_view_edit_client_invoices, container, false);
		clientId = getArguments().getInt("clientId");
		listView = (ListView) v.findViewById(R.id.lvClientsInvoices);
		invoices = new ArrayList();
		emptyView = (TextView) v.findViewById(android.R.id.empty);
		emptyView.setText("");
		adapter = new ClientInvoiceAdapter(activity, invoices);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		bindViews(v);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Rows map one-to-one onto invoices, so the tapped position is used directly as the list
		// index.
		InvoiceFragment f = InvoiceFragment.newInstance((Invoice) invoices.get(index));
		navigationCallbacks.showFragment(f, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the status spinner back to its first entry each time the fragment returns to the
		// front.
		statusSpinner.setSelection(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with offset 30, numReturned 15 and totalResults 45, 30 + 15 = 45 is not below
		// 45, so no further page is asked for.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
			if (!loading)
				if ((offset + numReturned) < totalResults) {
					offset += pageSize;
					// The next page keeps the status currently selected in the spinner.
					loadInvoices(statusSpinner.getSelectedItem().toString());
				}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

}
