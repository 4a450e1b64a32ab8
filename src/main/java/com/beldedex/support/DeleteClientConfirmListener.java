/*
 * Once the user confirms, sends a deleteclient action. It packs the action name, the menu item's
 * client id and the selected row position, in the order ClientActionCallback reads them.
 */
package com.beldedex.support;

import android.view.MenuItem;

import com.beldedex.util.ConfirmChoiceCallback;

class DeleteClientConfirmListener implements ConfirmChoiceCallback
{
	final ClientSearchFragment fragment;
	private final MenuItem menuItem;
	DeleteClientConfirmListener(ClientSearchFragment fragment, MenuItem menuItem)
	{
		this.fragment = fragment;
		this.menuItem = menuItem;
	}

    @Override
    public void onConfirmChoice(boolean confirmed) {
        if (confirmed) {


            String[] message = {"deleteclient", String.valueOf(menuItem.getItemId()), String.valueOf(fragment.selectedPosition)};

            fragment.sendClientAction(message);
        }
    }
}
