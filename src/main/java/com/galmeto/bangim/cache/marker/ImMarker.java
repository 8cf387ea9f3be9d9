/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.galmeto.bangim.cache.marker;

public interface ImMarker {
}
