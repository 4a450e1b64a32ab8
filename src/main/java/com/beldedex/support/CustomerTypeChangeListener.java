/*
 * Switches the quote form between an existing client and a new customer when the radio choice
 * changes. It shows one of the two layouts, hides the other, and records the choice in
 * isNewCustomer.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class CustomerTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
        final QuoteFragment editor;

        CustomerTypeChangeListener(QuoteFragment editor) {
            this.editor = editor;
        }
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other checked id, including -1 when the group is cleared, leaves the layouts and
            // the flag as they are.
            switch (checkedId) {
                case R.id.rbQuoteExistingCustomer:
                    editor.clientInfoLayout.setVisibility(View.VISIBLE);
                    editor.isNewCustomer = false;
                    editor.newCustomerLayout.setVisibility(View.GONE);
                    break;
                case R.id.rbQuoteNewCustomer:
                    editor.isNewCustomer = true;
                    editor.newCustomerLayout.setVisibility(View.VISIBLE);
                    editor.clientInfoLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
