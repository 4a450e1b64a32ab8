/*
 * Called with the ClientInfo chosen from a client or product picker.
 */
package com.beldedex.whmcs.dialogs;

import com.beldedex.model.ClientInfo;

public interface ClientPickCallback {

    void onClientPicked(ClientInfo picked);

}
