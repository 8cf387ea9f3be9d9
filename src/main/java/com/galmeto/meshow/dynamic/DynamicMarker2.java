/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.galmeto.meshow.dynamic;

public interface DynamicMarker2 {
}
