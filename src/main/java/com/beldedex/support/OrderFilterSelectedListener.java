/*
 * Restarts the order list when a status is picked in the spinner. It empties the loaded orders and
 * redraws them, resets paging to offset 0, and then loads the first page for the chosen status
 * label.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.AdapterView;

class OrderFilterSelectedListener implements AdapterView.OnItemSelectedListener {
	final OrderListFragment owner;
	
	OrderFilterSelectedListener(final OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		owner.emptyView.setText("");
		owner.orders.clear();
		owner.offset = 0;
		owner.ordersAdapter.notifyDataSetChanged();
		owner.loadOrders(owner.statusSpinner.getSelectedItem().toString());
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
