/*
 * A marker interface with no members; implementing it only tags a class with this type.
 */
package com.galmeto.kkcommon.widget;

public interface EmptyMarker {
}
