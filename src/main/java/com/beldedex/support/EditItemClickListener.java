/*
 * Opens the line-item dialog for the row that was clicked. The clicked view's direct parent must
 * carry that row's CartItem as its tag, because the item is read from there.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.model.CartItem;

class EditItemClickListener implements View.OnClickListener {
        final QuoteFragment editor;

        EditItemClickListener(QuoteFragment editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(View v) {
            View holderView = (View) v.getParent();
            CartItem item = (CartItem) holderView.getTag();
            editor.showLineItemDialog(item);
        }
    }
