/*
 * Confirm callback for the EPP action: a true choice calls requestEpp on the fragment, and false
 * does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class EppConfirmListener  implements ConfirmChoiceCallback {
	final DomainDetailFragment fragment;

	EppConfirmListener(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onConfirmChoice(boolean flag)
	{
		if(flag)
		{
			fragment.requestEpp();
			return;
		} else
		{
			return;
		}
	}
}
