/*
 * Shows a searchable, paged list of clients inside an alert dialog and loads pages from the server
 * API as the user scrolls. startNumber, pageSize, numReturned and totalResults hold the paging
 * state. ClientsRequest reads that state into each request body, and ClientsResponseHandler
 * rewrites it from each reply. The loading flag stops a second page request from starting while
 * one is in flight. show must run first, because it builds the views that the request, the search
 * listener and the select button use.
 */
package com.beldedex.whmcs.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.beldedex.adapter.ClientListAdapter;
import com.beldedex.model.WhmcsSession;
import com.beldedex.support.BaseFragment;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class ClientSelectDialog implements AbsListView.OnScrollListener {
    public int selectedIndex;
    public int selectedClientId;
    BaseFragment host;
    int totalResults;
    EditText searchField;
    ClientListAdapter adapter;
    /**
     * Raw list of ClientName entries shared with the adapter, so new entries appear after
     * notifyDataSetChanged.
     */
    ArrayList clients;

    WhmcsSession session;
    ListView listView;
    Boolean loading = false;
    Boolean searching = false;
    String errorMessage;
    int startNumber = 0;
    int pageSize = 30;
    int numReturned = 0;
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    /**
     * One listener instance serves every page request.
     */
    com.android.volley.Response.Listener responseListener = new ClientsResponseHandler(ClientSelectDialog.this);

    public ClientSelectDialog(BaseFragment host) {
        this.host = host;
        this.session = new WhmcsSession(this.host.activity);
        this.clients = new ArrayList();
        adapter = new ClientListAdapter(this.host.activity, clients);
    }


    final void fetchClients() {
        loading = true;
        ProgressDialogHelper.showProgress(this.host.activity);
        // The request body is built from this dialog's fields when the queue sends the request,
        // not here.
        ClientsRequest request = new ClientsRequest(this, Request.Method.POST, session.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(this.host.activity));
        AppController.getInstance().addToRequestQueue(request);
    }

    public void show() {
        this.dialogBuilder = new AlertDialog.Builder(this.host.activity);
        this.dialogView = View.inflate(this.host.activity, R.layout.dialog_customers, null);
        this.searchField = (EditText) this.dialogView.findViewById(R.id.etSearchClient);
        this.listView = (ListView) this.dialogView.findViewById(R.id.lvDialogCustomers);
        this.dialogBuilder.setTitle(this.host.activity.getString(R.string.select_client));
        this.dialogBuilder.setView(this.dialogView);
        this.dialogBuilder.setPositiveButton(this.host.activity.getString(R.string.select), new ClientSelectClickListener(this));
        AlertDialog selectDialog = this.dialogBuilder.create();
        // Keeps the soft keyboard open so the search field can be used at once.
        selectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        selectDialog.show();
        this.searchField.setOnEditorActionListener(new SearchActionListener(this));
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(this);
        this.fetchClients();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is reached
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // Skips the empty list, where the first position plus the visible count also equals
            // the total.
            if (totalItemCount != 0) {
                if (!loading && (startNumber + numReturned < totalResults)) {
                    // With 75 results, pages start at 0, 30 and 60; after the third, 60 plus 15
                    // returned equals 75, so no further page is requested.
                    startNumber = startNumber + pageSize;
                    fetchClients();
                }
            }
        }
    }


}
