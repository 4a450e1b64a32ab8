/*
 * Closes the ticket form on click by popping the fragment back stack at once, which returns to the
 * previous screen.
 */
package com.beldedex.support;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

	final OpenTicketPage owner;
	
	CancelClickListener2(OpenTicketPage ticketfragment){
		owner = ticketfragment;
	}
	
	public void onClick(View view) {
		owner.getFragmentManager().popBackStackImmediate();
	}

}
