/*
 * Confirmation callback for accepting an order. When the user confirms, it asks OrderListFragment
 * to send "acceptorder" for the order whose id the context menu stored as the menu item's id.
 */
package com.beldedex.support;

import android.view.MenuItem;

import com.beldedex.util.ConfirmChoiceCallback;

class AcceptOrderCallback implements ConfirmChoiceCallback {
	final OrderListFragment owner;
	private final MenuItem menuItem;

	AcceptOrderCallback(final OrderListFragment orderListFragment, MenuItem menuItem) {
		owner = orderListFragment;
		this.menuItem = menuItem;
	}

	@Override
	public void onConfirmChoice(boolean choice) {
		if (choice) owner.performOrderAction("acceptorder", menuItem.getItemId());
	}
}
