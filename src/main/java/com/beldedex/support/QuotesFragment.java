/*
 * Lists quotes and opens one on tap. onCreateView builds the list view, its empty view and a
 * QuoteAdapter over the quotes list, then calls loadQuotes. loadQuotes creates a fresh
 * WhmcsSession and queues a GetQuotesRequest when the getquotes permission is present. That
 * request reads offset, limit and stageFilter from this fragment, and QuotesResponseListener
 * appends the results and refreshes the adapter. A tap passes a QuoteFragment for the tapped quote
 * to navigationCallbacks.showFragment.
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
import com.beldedex.adapter.QuoteAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.Quote;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class QuotesFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    QuoteAdapter adapter;
    ArrayList quotes;
    ListView listView;
    TextView emptyView;
    WhmcsSession apiHelper;
    /**
     * Sent as limitstart and limitnum, with the defaults giving limitstart=0 and limitnum=9999;
     * they are read only when the request body is built.
     */
    int offset =0;
    int limit = 9999;

    private int pageIndex = 0;
    boolean loading = false;
    com.android.volley.Response.Listener responseListener = new QuotesResponseListener(this);
    /**
     * Null means no stage pair is sent with the request.
     */
    String stageFilter = null;

    public static QuotesFragment newInstance() {
        QuotesFragment qFragment = new QuotesFragment();
        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.quotes));
        qFragment.setArguments(args);
        return qFragment;
    }

    private void loadQuotes() {
        ProgressDialogHelper.showProgress(activity);
        loading = true;

        // The session is recreated on every load. It must be set before the request is built,
        // since GetQuotesRequest reads apiHelper again when it produces its body.
        apiHelper = new WhmcsSession(activity);

        com.android.volley.toolbox.JsonObjectRequest getQuotes =
                new GetQuotesRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_quotes_found)));

        if (PermissionHelper.hasPermission(activity, "getquotes")) {
            AppController.getInstance().addToRequestQueue(getQuotes);
        } else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
            emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_quotes, container, false);
        quotes = new ArrayList();
        listView = (ListView) view.findViewById(R.id.lvClientsQuotes);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        emptyView.setText("");
        listView.setEmptyView(emptyView);
        adapter = new QuoteAdapter(activity, quotes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadQuotes();
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is used as an index into quotes, the list the adapter was built with, and the
        // entry is cast to Quote.
        QuoteFragment quoteFragment = QuoteFragment.newInstance((Quote) quotes.get(position));
        navigationCallbacks.showFragment(quoteFragment, false);
    }
}
