/*
 * Confirmation callback for cancelling an order. When the user confirms, it asks OrderListFragment
 * to send "cancelorder" for the order whose id the context menu stored as the menu item's id.
 */
package com.beldedex.support;

import android.view.MenuItem;

import com.beldedex.util.ConfirmChoiceCallback;

class CancelOrderCallback implements ConfirmChoiceCallback {
	final OrderListFragment owner;
	private final MenuItem menuItem;

	CancelOrderCallback(final OrderListFragment orderListFragment, MenuItem menuItem) {
		owner = orderListFragment;
		this.menuItem = menuItem;
	}

	@Override
	public void onConfirmChoice(boolean choice) {
		if (choice) owner.performOrderAction("cancelorder", menuItem.getItemId());
	}
}
