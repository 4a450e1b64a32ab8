package com.beldedex.support;

import com.beldedex.model.ClientInfo;
import com.beldedex.whmcs.dialogs.ClientPickCallback;

/**
 * Stores the picked ClientInfo in AddOrderFragment.selectedProduct and shows its name on the
 * product view. readForm later reads its id.
 */
class ClientPickHandler implements ClientPickCallback {

	final ClientPickClickListener2 listener;

	ClientPickHandler(ClientPickClickListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void onClientPicked(ClientInfo selectedProduct) {
		listener.fragment.selectedProduct = selectedProduct;
		listener.fragment.productView.setText(selectedProduct.name);
	}

}
