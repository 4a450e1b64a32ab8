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
import com.beldedex.adapter.ToDoListAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.ToDoItem;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class ToDoListFragment extends BaseFragment implements OnScrollListener, OnItemClickListener {
    public static ToDoListFragment newInstance() {
        ToDoListFragment f = new ToDoListFragment();
        Bundle b = new Bundle();
        b.putString("title", AppController.getAppContext().getString(R.string.to_do_list));
        f.setArguments(b);
        return f;
    }

    ToDoListAdapter adapter;
    ListView listView;
    WhmcsSession apiHelper;
    ArrayList items;
    TextView emptyView;
    String message;
    int totalResults;
    int offset = 0;
    int pageSize = 30;
    int numReturned = 0;
    /**
     * True from when a page is asked for until the listener or the request's error path clears it;
     * onScroll checks it so page requests don't overlap.
     */
    Boolean loading = false;
    Listener responseListener = new ToDoListResponseListener(this);

    private void loadToDoItems() {
        ProgressDialogHelper.showProgress(this.activity);
        this.loading = true;
        // The request is built before the permission test, which only decides whether it is
        // queued.
        JsonObjectRequest jsObjRequest = new ToDoListRequest(this, Request.Method.POST, this.apiHelper.getApiEndpoint(), null, this.responseListener, ErrorListeners.createTextErrorListener(this.activity, this.emptyView, this.activity.getString(R.string.no_todo_items_found)));
        if (PermissionHelper.hasPermission(this.activity, "gettodoitems")) {
            AppController.getInstance().addToRequestQueue(jsObjRequest);
            return;
        }
        ProgressDialogHelper.dismissProgress();
        new ErrorDialog(this.activity, this.activity.getString(R.string.permission_denied)).show();
        this.emptyView.setText(this.activity.getString(R.string.emptyview_permission_denied));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_to_do_list, container, false);
        this.listView = (ListView) v.findViewById(R.id.lvToDo);
        this.emptyView = (TextView) v.findViewById(16908292);
        this.apiHelper = new WhmcsSession(this.activity);
        this.items = new ArrayList();
        // Each new view starts again from the first page with an empty list.
        this.offset = 0;
        this.adapter = new ToDoListAdapter(this.activity, this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(this.emptyView);
        this.emptyView.setText("");
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        loadToDoItems();
        return v;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        EditToDoFragment f = EditToDoFragment.newInstance((ToDoItem) this.items.get(position));
        this.navigationCallbacks.showFragment(f, false);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the list is visible
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !this.loading.booleanValue() && this.offset + this.numReturned < this.totalResults) {
            // Example with totalResults 70: pages start at 0, 30 and 60; the page at 60 returns
            // 10, and 60 + 10 = 70 is not below 70, so scrolling stops asking for more.
            this.offset += this.pageSize;
            loadToDoItems();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
