/*
 * After the user confirms, sends the template name at the chosen dialog position to the stored
 * client id. It reaches the fragment through the owning dialog listener.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class SendEmailConfirmListener implements ConfirmChoiceCallback
{
	final MenuItemDialogListener owner;
	private final int itemId;
	private final int position;

	
	SendEmailConfirmListener(MenuItemDialogListener owner, int itemId, int position)
	{
		this.owner = owner;
		this.itemId = itemId;
		this.position = position;
	}
	

    @Override
    public void onConfirmChoice(boolean confirmed) {


        if (confirmed) {

            owner.fragment.sendEmail(String.valueOf(itemId),(String)owner.fragment.templateNames.get(position));
        }
    }
}
