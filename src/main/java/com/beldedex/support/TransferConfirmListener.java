/*
 * Confirm callback for transfer: a true choice calls transferDomain on the fragment, and false
 * does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class TransferConfirmListener implements ConfirmChoiceCallback {
	final DomainDetailFragment fragment;

	TransferConfirmListener(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean flag)
	{
		if(flag)
		{
			fragment.transferDomain();
			return;
		} else
		{
			return;
		}
	}
}
