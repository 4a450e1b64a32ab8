/*
 * When the user confirms, sends the deleteorder action for the fragment's loaded order; declining
 * sends nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class DeleteOrderListener implements ConfirmChoiceCallback {
	final OrderDetailsFragment fragment;

	DeleteOrderListener(OrderDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean accept) {
		if (accept)
			fragment.sendOrderAction("deleteorder", fragment.order.id);		
	}
}
