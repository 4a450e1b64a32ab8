/*
 * Submit handler for the transaction form. It requires the validated flag, then reads the form and
 * submits only when date, description, transaction id, amount in and payment method are all
 * non-empty. Invoice id, amount out and fees may be blank, and either failure shows the same
 * fill-values toast.
 */
package com.beldedex.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.beldedex.whmcs.R;

class SubmitTransactionClickListener implements View.OnClickListener {
	final AddTransactionFragment owner;
	
	SubmitTransactionClickListener(AddTransactionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.validated) {
			owner.readFormValues();
			if (!TextUtils.isEmpty(owner.dateText) && !TextUtils.isEmpty(owner.descriptionText)
					&& !TextUtils.isEmpty(owner.transactionIdText) && !TextUtils.isEmpty(owner.amountInText)
					&& !TextUtils.isEmpty(owner.payMethodId))
				owner.submitTransaction();
			else
				Toast.makeText(owner.activity, owner.activity.getString(R.string.please_fill_values),
					Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(owner.activity, owner.activity.getString(R.string.please_fill_values),
			Toast.LENGTH_LONG).show();
	}
}
