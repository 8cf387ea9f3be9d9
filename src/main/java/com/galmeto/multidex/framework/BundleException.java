/*
 * Checked exception that carries no message or data of its own.
 */
package com.galmeto.multidex.framework;

public class BundleException extends Exception {

}
