package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class AddOrderTypeListener implements
			RadioGroup.OnCheckedChangeListener {
	final AddOrderFragment callback;

	AddOrderTypeListener(AddOrderFragment fragment) {
		callback = fragment;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		

		// Hidden first so only the register choice leaves the nameserver fields visible; an
		// unmatched id keeps the previous domainType.
		callback.nameserversLayout.setVisibility(View.GONE);
		
		switch (checkedId) {
		case R.id.rbAddOrderNone:
			callback.domainType = null;
			break;
		case R.id.rbAddOrderRegister:
			callback.domainType = "register";
			callback.nameserversLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rbAddOrderTransfer:
			callback.domainType = "transfer";	
			break;
		}
	}
}
