/*
 * Confirmation callback for quote deletion. A positive choice calls deleteQuote; a negative one
 * does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class ConfirmCallback implements ConfirmChoiceCallback {
	final NewQuoteFragment owner;
	
	ConfirmCallback(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onConfirmChoice(boolean set) {
		if (set) {
			owner.deleteQuote();
		}
	}

}
