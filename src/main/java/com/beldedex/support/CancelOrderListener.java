/*
 * When the user confirms, sends the cancelorder action for the order the fragment currently holds;
 * declining sends nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class CancelOrderListener implements ConfirmChoiceCallback {
	final OrderDetailsFragment fragment;

	CancelOrderListener(OrderDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean accept) {
		if (accept)
			fragment.sendOrderAction("cancelorder", fragment.order.id);       
	}
}
