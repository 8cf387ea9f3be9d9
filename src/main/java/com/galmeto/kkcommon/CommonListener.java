/*
 * Declares an empty interface with no methods.
 */
package com.galmeto.kkcommon;

public interface CommonListener {
}
