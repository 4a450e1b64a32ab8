/*
 * When the user confirms, sends the fraudorder action for the fragment's loaded order; declining
 * sends nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class FraudOrderListener implements ConfirmChoiceCallback {
	final OrderDetailsFragment fragment;

	FraudOrderListener(OrderDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean accept) {
		if (accept)
			fragment.sendOrderAction("fraudorder", fragment.order.id);		
	}
}
