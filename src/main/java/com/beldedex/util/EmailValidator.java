/*
 * Returns false for null; otherwise returns whether the whole sequence matches Android's email
 * address pattern.
 */
package com.beldedex.util;

import android.util.Patterns;

public class EmailValidator {
    public final static boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
}
