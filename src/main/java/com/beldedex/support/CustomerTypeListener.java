/*
 * Switches the quote form between existing-customer and new-customer modes. The existing option
 * shows the client info section and hides the new-customer fields, and the new option does the
 * reverse. newCustomerSelected records which mode is active, and any other id changes nothing.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class CustomerTypeListener implements RadioGroup.OnCheckedChangeListener {
	final NewQuoteFragment owner;
	
	CustomerTypeListener(NewQuoteFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbQuoteExistingCustomer:
			owner.clientInfoLayout.setVisibility(View.VISIBLE);
			owner.newCustomerSelected = false;
			owner.newCustomerLayout.setVisibility(View.GONE);
			break;
		case R.id.rbQuoteNewCustomer:
			owner.newCustomerSelected = true;
			owner.newCustomerLayout.setVisibility(View.VISIBLE);
			owner.clientInfoLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
}
