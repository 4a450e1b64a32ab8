/*
 * Dialog button handler that does nothing on click, so the dialog closing on a button press is the
 * only effect.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final NavigationDrawerFragment fragment;

    NoOpClickListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
//      no-op
    }
}
