/*
 * Keeps the add-order form in step with the domain-type radio group. On each change it sets
 * domainType and shows the nameserver block only for Register.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class AddOrderTypeListener implements
			RadioGroup.OnCheckedChangeListener {
	final AddOrderFragment fragment;

	AddOrderTypeListener(AddOrderFragment fragment) {
		this.fragment = fragment;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		

		// The block is hidden first, so leaving Register always hides it. An unknown id leaves
		// domainType unchanged.
		fragment.nameserversLayout.setVisibility(View.GONE);
		
		switch (checkedId) {
		case R.id.rbAddOrderNone:
			fragment.domainType = null;
			break;
		case R.id.rbAddOrderRegister:
			fragment.domainType = "register";
			fragment.nameserversLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rbAddOrderTransfer:
			fragment.domainType = "transfer";	
			break;
		}
	}
}
