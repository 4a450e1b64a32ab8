/*
 * Button handler that cancels its dialog, which also fires any cancel listener set on it.
 */
package com.beldedex.util;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
