/*
 * Confirmation callback for deleting an order. When the user confirms, it asks OrderListFragment
 * to send "deleteorder" for the order id held in the menu item's id.
 */
package com.beldedex.support;

import android.view.MenuItem;

import com.beldedex.util.ConfirmChoiceCallback;

class DeleteOrderCallback implements ConfirmChoiceCallback {
	final OrderListFragment owner;
	private final MenuItem menuItem;

	DeleteOrderCallback(final OrderListFragment orderListFragment, MenuItem menuItem) {
		owner = orderListFragment;
		this.menuItem = menuItem;
	}

	@Override
	public void onConfirmChoice(boolean choice) {
		if (choice) owner.performOrderAction("deleteorder", menuItem.getItemId());
	}
}
