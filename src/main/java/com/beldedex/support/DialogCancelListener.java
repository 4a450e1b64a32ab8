/*
 * Button listener whose click handler is empty, so the press has no effect beyond the dialog's own
 * handling of it.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
        final QuoteFragment editor;

        DialogCancelListener(QuoteFragment editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }
