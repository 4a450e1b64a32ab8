/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.beldedex.util;

public interface ClientDetailsCallback {
}
