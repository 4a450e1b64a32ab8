/*
 * Starts a new search when the keyboard's search action fires. The list is emptied and redrawn,
 * the offset reset to zero, and the first page loaded.
 */
package com.beldedex.support;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final ClientSearchFragment fragment;
	
	SearchEditorActionListener(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            fragment.clients.clear();
            fragment.emptyView.setText("");
            fragment.clientAdapter.notifyDataSetChanged();
            // Reset before loadClients, because the request reads startNumber when it builds its
            // body.
            fragment.startNumber=0;
            fragment.loadClients();
            handled = true;
        }
        // Other actions return false, so their default handling still runs.
        return handled;
	}
}
