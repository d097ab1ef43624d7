/*
 * Checked exception signalling that no location is available, with constructors for no details, a
 * message, or a message plus cause, all passed to Exception.
 */
package com.zensaro.client.android.exception;

public class LocationUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocationUnavailableException() {
		super();
	}
	
	/**
	 * @param string
	 */
	public LocationUnavailableException(final String string) {
		super(string);
	}
	
	/**
	 * @param string
	 * @param excep
	 */
	public LocationUnavailableException(final String string, final Throwable excep) {
		super(string, excep);
	}	
}
