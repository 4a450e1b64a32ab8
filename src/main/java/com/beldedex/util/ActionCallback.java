/*
 * Callback reporting whether a client action succeeded, with the server's error message.
 */
package com.beldedex.util;

public interface ActionCallback {
    void onResult(boolean actionSuccess, String message);
}
