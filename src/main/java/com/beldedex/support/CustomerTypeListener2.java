/*
 * Switches the ticket form between an existing client and a new client as the radio selection
 * changes, toggling which input layout shows and the page's isNewCustomer flag. Choosing an
 * existing client opens the client picker at once and makes taps on the client name reopen it.
 * Choosing a new client clears clientSelected, so a client must be picked again after switching
 * back.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ClientSelectDialog;

//Existing/New customer Listener
class CustomerTypeListener2 implements RadioGroup.OnCheckedChangeListener{

	final OpenTicketPage owner;
	
	CustomerTypeListener2(OpenTicketPage ticketfragment){
		owner = ticketfragment;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.rbTicketExistingCustomer:
			owner.existingCustomerLayout.setVisibility(View.VISIBLE);
			owner.newCustomerLayout.setVisibility(View.GONE);
			owner.isNewCustomer = false;
			owner.clientNameText.setOnClickListener(new ExistingCustomerClickListener(this));
			ClientSelectDialog clientSelectDialog = new ClientSelectDialog(owner);
			clientSelectDialog.show();
			break;
		case R.id.rbTicketNewCustomer:
			owner.isNewCustomer = true;
			owner.clientSelected = false;
			owner.newCustomerLayout.setVisibility(View.VISIBLE);
			owner.existingCustomerLayout.setVisibility(View.GONE);
			break;
		}
	}

}
