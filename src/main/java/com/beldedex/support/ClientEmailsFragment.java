/*
 * Shows one client's emails as a list that loads more pages as the user scrolls. onCreateView
 * reads the client id, sets an adapter over the emails list and asks for the first page. Each page
 * is a ClientEmailsRequest whose body reads clientId, offset and pageSize from this fragment.
 * ClientEmailsResponseListener appends rows, then updates totalResults, offset and numReturned.
 * onScroll asks for the next page only when the last row is visible, no request is out and the
 * server reports more rows.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.adapter.ClientEmailAdapter;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class ClientEmailsFragment extends BaseFragment implements OnScrollListener, OnItemClickListener {

    WhmcsSession apiHelper;
    ClientEmailAdapter adapter;
    /**
     * Backing list shared with the adapter; the response listener appends to it and then redraws
     * the list.
     */
    ArrayList emails;
    /**
     * Read from the arguments, which newInstanceForClient fills, so each instance keeps its client.
     */
    int clientId;

    ListView listView;
    TextView emptyView;

    /**
     * The server's total row count. The listener also sets offset from the reply's startnumber and
     * numReturned from that page's row count, and onScroll compares all three to decide whether
     * more rows exist.
     */
    int totalResults;
    int offset = 0;
    String message;
    int pageSize = 30;
    int numReturned = 0;
    Boolean loading = false;
    /**
     * One listener instance serves every page request this fragment makes.
     */
    Listener responseListener = new ClientEmailsResponseListener(this);

    /**
     * loading blocks further page requests from onScroll until the response listener, or the
     * request on an error, clears it.
     */
    private void loadEmails() {
        ProgressDialogHelper.showProgress(activity);
        loading = true;
        // On a transport error, ClientEmailsRequest.deliverError clears loading and steps offset
        // back one page before the given error listener runs.
        JsonObjectRequest clientEmailRequest = new ClientEmailsRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_email_found)));
        AppController.getInstance().addToRequestQueue(clientEmailRequest);
    }

    public static ClientEmailsFragment newInstanceForClient(int client) {
        ClientEmailsFragment f = new ClientEmailsFragment();
        Bundle b = new Bundle();
        b.putInt("clientId", client);
        b.putString("title", AppController.getAppContext().getString(R.string.client_emails));
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clientId = getArguments().getInt("clientId");
        View view = inflater.inflate(R.layout.fragment_view_edit_client_emails, container, false);
        listView = (ListView) view.findViewById(R.id.lvClientsEmails);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        emptyView.setText("");
        listView.setEmptyView(emptyView);
        apiHelper = new WhmcsSession(activity);
        // A fresh list and offset 0 each time the view is made, so a rebuilt view starts again
        // from the first page.
        emails = new ArrayList();
        offset = 0;
        adapter = new ClientEmailAdapter(activity, emails);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        loadEmails();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with totalResults 75: after the first page, 0 + 30 = 30 < 75, so offset becomes
        // 30; then 30 + 30 = 60 < 75, so offset becomes 60; that page returns 15, and 60 + 15 = 75
        // is not below 75, so no more pages are asked for.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0) {
            if (!loading)
                if ((offset + numReturned) < totalResults) {
                    offset += pageSize;
                    loadEmails();
                }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
