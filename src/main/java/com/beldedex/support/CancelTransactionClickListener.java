/*
 * Cancel handler for the transaction form. It pops the back stack immediately, so the previous
 * screen returns at once without submitting.
 */
package com.beldedex.support;

import android.view.View;

class CancelTransactionClickListener implements View.OnClickListener {
	final AddTransactionFragment owner;
	
	CancelTransactionClickListener(AddTransactionFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.getFragmentManager().popBackStackImmediate();
			
	}

}
