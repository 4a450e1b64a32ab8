package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class ConfirmListener implements ConfirmChoiceCallback {

    final TicketDetailFragment2 fragment;

    ConfirmListener(TicketDetailFragment2 instance) {

        this.fragment = instance;
    }

    @Override
    public void onConfirmChoice(boolean yes) {
        // The ticket is closed only on a positive answer; declining does nothing.
        if (yes) {
            fragment.closeTicket();
        }
    }
}
