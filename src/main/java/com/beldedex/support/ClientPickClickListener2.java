/*
 * Opens the service picker from the order screen, and hands the choice to a ClientPickHandler that
 * writes it back into the AddOrderFragment.
 */
package com.beldedex.support;

import android.view.View;
import android.view.View.OnClickListener;

import com.beldedex.whmcs.dialogs.ServicePicker;

class ClientPickClickListener2 implements OnClickListener {
	final AddOrderFragment fragment;

	ClientPickClickListener2(AddOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ServicePicker.showServicePicker(fragment.activity, new ClientPickHandler(
				ClientPickClickListener2.this));
	}
}
