/*
 * Receives true when the user picks yes, false for no.
 */
package com.beldedex.util;

public interface ConfirmChoiceCallback {
    void onConfirmChoice(boolean yesChosen);
}
