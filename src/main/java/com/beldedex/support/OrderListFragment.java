/*
 * Shows a paged, status-filtered list of orders and lets the user act on one through a context
 * menu. A spinner pick or refresh clears the list and calls loadOrders. Its OrdersRequest reads
 * offset and pageSize when the body is built, and its OrdersResponseListener appends rows and sets
 * totalResults, offset and numReturned from the reply. onScroll asks for the next page once the
 * last row is visible and no load is running. Menu actions pass through a confirm dialog and a
 * callback into performOrderAction.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.OrderAdapter;
import com.beldedex.model.OrderModel;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class OrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Session that supplies the endpoint and the base query. loadOrders replaces it with a fresh
	 * one each time, and both request classes read it when their bodies are built.
	 */
	WhmcsSession helper;
	TextView emptyView;
	private ListView ordersList;
	/**
	 * Raw list of OrderModel objects shared with ordersAdapter. Every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList orders;
	Spinner statusSpinner;
	OrderAdapter ordersAdapter;
	/**
	 * Total number of matching orders as reported by the server. onScroll stops paging once offset
	 * plus numReturned reaches it.
	 */
	int totalResults;
	/**
	 * offset is the first row of the page last asked for, replaced by the server's start number on
	 * success. pageSize is the number of rows asked for per request. numReturned is the row count
	 * of the last successful page. selectedPosition records the row whose menu was opened.
	 */
	int offset = 0, pageSize = 30, numReturned = 0, selectedPosition;
	/**
	 * Set by loadOrders and cleared by the response listener or OrdersRequest.deliverError. While
	 * it is true, onScroll starts no further page.
	 */
	boolean loading = false;
	
	public static OrderListFragment newInstance() {
		OrderListFragment ordersFragment = new OrderListFragment();
		final Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.orders));
		ordersFragment.setArguments(args);
		return ordersFragment;
	}
	
	private void setupSpinner(View view) {
		statusSpinner = (Spinner) view.findViewById(R.id.spinnerOrder);
		statusSpinner.setOnItemSelectedListener(new OrderFilterSelectedListener(this));
	}
	
	/**
	 * The action name serves as both the API action and the permission key. The request is built
	 * first but queued only if that permission is held. On denial, the progress dialog shown at
	 * the start is dismissed and a permission error is shown.
	 */
	final void performOrderAction(String actionName, int orderId) {
		ProgressDialogHelper.showProgress(activity);
		
		OrderActionResponseListener responseListener = new OrderActionResponseListener(this, actionName);
		
		OrderActionRequest2 request = new OrderActionRequest2(this, Request.Method.POST, helper.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(activity), actionName, orderId);
		
		if (PermissionHelper.hasPermission(activity, actionName)) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}
	
	/**
	 * Queues one page of orders for the given status label. The body is built when Volley sends
	 * it, so it uses offset and pageSize as they are at that moment.
	 */
	public void loadOrders(String status) {
		ProgressDialogHelper.showProgress(activity);
		loading = true;
		
		helper = new WhmcsSession(activity);
		
		OrdersResponseListener responseListener = new OrdersResponseListener(this);
		
		// Before this error listener runs, OrdersRequest.deliverError clears loading and takes
		// back the offset. The listener is then given emptyView and the no-orders text.
		OrdersRequest request = new OrdersRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_order_found)), status);
		
		if (PermissionHelper.hasPermission(activity, "getorders")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();}
	}
	
	/**
	 * Reloads the list from startOffset for the selected status, as OrderFilterSelectedListener does.
	 */
	void refresh(int startOffset) {
		// The old rows are cleared and redrawn before the load, so stale orders are not shown
		// while the request is out.
		emptyView.setText("");
		orders.clear();
		offset = startOffset;
		ordersAdapter.notifyDataSetChanged();
		loadOrders(statusSpinner.getSelectedItem().toString());
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Entries are told apart by their order, which onCreateContextMenu set to their index in
		// the orderlistcontext array, while the item id carries the order id. Order 0 opens the
		// details page at once. Orders 1 to 5 each show a confirm dialog whose callback sends the
		// matching action.
		switch (item.getOrder()) {
			case 0:
				OrderDetailsFragment detailsFragment = OrderDetailsFragment.newInstance(item.getItemId()+"");
				navigationCallbacks.showFragment(detailsFragment, false);
				break;
			case 1:
				ConfirmDialog.showConfirmDialog(activity, new ConfirmPendingOrderCallback(this, item));
				break;
			case 2:
				ConfirmDialog.showConfirmDialog(activity, new CancelOrderCallback(this, item));
				break;
			case 3:
				ConfirmDialog.showConfirmDialog(activity, new FraudOrderCallback(this, item));
				break;
			case 4:
				ConfirmDialog.showConfirmDialog(activity, new DeleteOrderCallback(this, item));
				break;
			case 5:
				ConfirmDialog.showConfirmDialog(activity, new AcceptOrderCallback(this, item));
				break;
		}
		// true is returned for every item, including orders outside 0 to 5, which do nothing.
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the order list gets these entries, and the tapped row's position is kept in
		// selectedPosition.
		if (v.getId() == R.id.lvClients) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			selectedPosition = info.position;
			menu.setHeaderTitle(activity.getString(R.string.select_an_action));
			String[] contextArray = getResources().getStringArray(R.array.orderlistcontext);
			for (int i = 0; i < contextArray.length; i++) {
				// Every entry gets the row's order id, parsed from its string, as item id and its
				// array index as order. For example, the third array entry gets order 2 and leads
				// to CancelOrderCallback.
				menu.add(0, Integer.parseInt(((OrderModel) orders.get(info.position)).id), i, contextArray[i]);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view_search_client_order, container, false);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		emptyView.setText("");
		ordersList = (ListView) view.findViewById(R.id.lvClients);
		orders = new ArrayList();
		// The adapter wraps the same orders list that the response listener appends to, so each
		// change must be followed by notifyDataSetChanged.
		ordersAdapter = new OrderAdapter(activity, orders);
		ordersList.setAdapter(ordersAdapter);
		ordersList.setEmptyView(emptyView);
		// Registering the context menu is what lets onItemClick open it with a plain tap as well
		// as a long press.
		registerForContextMenu(ordersList);
		ordersList.setOnScrollListener(this);
		ordersList.setOnItemClickListener(this);
		setupSpinner(view);
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// A plain tap opens the same action menu that a long press would.
		view.showContextMenu();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The status filter is reset to its first entry every time the fragment resumes.
		statusSpinner.setSelection(0);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A page is asked for only when the last row is visible, the list has rows, no load is
		// running, and rows remain. For example, with offset 30, numReturned 30 and totalResults
		// 75, 60 is below 75, so offset becomes 60. If that page returns 15 rows, 75 is not below
		// 75 and paging stops.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) if (loading == false) if ((offset + numReturned) < totalResults) {
			offset += pageSize;
			loadOrders(statusSpinner.getSelectedItem().toString());
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
