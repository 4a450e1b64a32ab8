/*
 * Dialog button handler that reads the ticket number typed into the given field and trims it. If
 * anything remains, it shows a TicketDetailFragment for that number through the fragment's
 * navigation callbacks, with the back stack enabled. An empty entry shows an error toast instead.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.beldedex.support.TicketDetailFragment;

class TicketNumberClickListener implements DialogInterface.OnClickListener {
    final NavigationDrawerFragment fragment;
    private final EditText ticketInput;

    TicketNumberClickListener(NavigationDrawerFragment navigationDrawerFragment, EditText input) {
        this.fragment = navigationDrawerFragment;
        this.ticketInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because of the trim, input made only of spaces counts as empty.
        String ticketNumber = ticketInput.getText().toString().trim();

        if (!TextUtils.isEmpty(ticketNumber)) {
            TicketDetailFragment ticketFragment = TicketDetailFragment.newInstance(ticketNumber);
            // true puts the detail screen on the back stack, so pressing back returns to the
            // previous screen.
            fragment.callbacks.showFragment(ticketFragment, true);
        } else
            Toast.makeText(fragment.getActivity(), fragment.appContext.getString(R.string.error_ticketnum_empty), Toast.LENGTH_LONG).show();
    }
}
