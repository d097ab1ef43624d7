/*
 * Declares an empty class with no fields or methods.
 */
package com.zensaro.client.android.webapi;

public class WebGpsTimeChecker {

}
