/*
 * Opens the line item dialog for an existing item. The tapped view's parent row must carry that
 * CartItem as its tag, or the cast throws ClassCastException.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.model.CartItem;

class EditLineItemListener implements View.OnClickListener {
	final NewQuoteFragment owner;
	
	EditLineItemListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		View row = (View) v.getParent();
		CartItem item = (CartItem) row.getTag();
		owner.showLineItemDialog(item);
	}

}
