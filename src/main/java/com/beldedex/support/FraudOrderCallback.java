/*
 * Confirmation callback for marking an order as fraud. When the user confirms, it asks
 * OrderListFragment to send "fraudorder" for the order id held in the menu item's id.
 */
package com.beldedex.support;

import android.view.MenuItem;

import com.beldedex.util.ConfirmChoiceCallback;

class FraudOrderCallback implements ConfirmChoiceCallback {
	final OrderListFragment owner;
	private final MenuItem menuItem;

	FraudOrderCallback(final OrderListFragment orderListFragment, MenuItem menuItem) {
		owner = orderListFragment;
		this.menuItem = menuItem;
	}

	@Override
	public void onConfirmChoice(boolean choice) {
		if (choice) owner.performOrderAction("fraudorder", menuItem.getItemId());
	}
}
