/*
 * Holds no members, and being final it cannot be subclassed.
 */
package com.beldedex.whmcs;

public final class AppConstants {
}
