/*
 * Confirm callback for renewal: a true choice calls renewDomain on the fragment, and false does
 * nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class RenewConfirmListener implements ConfirmChoiceCallback {
	final DomainDetailFragment fragment;

	RenewConfirmListener(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean flag)
	{
		if(flag)
		{
			fragment.renewDomain();
			return;
		} else
		{
			return;
		}
	}
}
