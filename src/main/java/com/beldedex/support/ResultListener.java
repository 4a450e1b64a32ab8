/*
 * Confirmation callback for deleting the quote: a yes answer calls the editor's deleteQuote, and a
 * no answer does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class ResultListener implements ConfirmChoiceCallback {
        final QuoteFragment editor;

        ResultListener(QuoteFragment editor) {
            this.editor = editor;
        }

        @Override
        public void onConfirmChoice(boolean choice) {
            if (choice) {
                editor.deleteQuote();
            }
        }
    }
