/*
 * Empty marker interface; it declares no methods.
 */
package com.galmeto.meshow.push.panel;

public interface PreviewMarker {
}
