/*
 * When the user confirms, sends the acceptorder action for the fragment's loaded order; declining
 * sends nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class AcceptOrderListener implements ConfirmChoiceCallback {
	final OrderDetailsFragment fragment;

	AcceptOrderListener(OrderDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirmChoice(boolean accept) {
		if (accept)
			fragment.sendOrderAction("acceptorder", fragment.order.id);
	}
}
