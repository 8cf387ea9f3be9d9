/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.galmeto.kkcommon.struct;

public class Placeholder {
}
