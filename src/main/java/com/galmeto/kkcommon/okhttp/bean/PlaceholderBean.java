/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.galmeto.kkcommon.okhttp.bean;

public class PlaceholderBean {
}
