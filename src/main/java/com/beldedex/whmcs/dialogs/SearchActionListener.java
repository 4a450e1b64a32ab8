/*
 * Starts a fresh client search when the keyboard's search action fires.
 */
package com.beldedex.whmcs.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
    final ClientSelectDialog owner;

    SearchActionListener(ClientSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The list is cleared and redrawn and the offset is reset, so the reply fills an empty
            // list starting from the first page.
            owner.clients.clear();
            owner.adapter.notifyDataSetChanged();
            owner.searching = true;
            owner.startNumber = 0;
            owner.fetchClients();
            handled = true;
        }
        // Other editor actions return false, so the field handles them as usual.
        return handled;
    }
}
