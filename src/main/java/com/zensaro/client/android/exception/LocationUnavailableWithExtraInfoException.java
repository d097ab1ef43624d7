/*
 * Checked exception for an unavailable location that also carries the name of the mark involved;
 * every constructor takes markName last and passes any message and cause to Exception, and
 * getMarkName returns that name unchanged.
 */
package com.zensaro.client.android.exception;

public class LocationUnavailableWithExtraInfoException extends Exception {
	private static final long serialVersionUID = 1L;

	private String markName;
	
	public LocationUnavailableWithExtraInfoException(final String markName) {
		super();
		this.markName = markName;
	}
	
	/**
	 * @param string
	 */
	public LocationUnavailableWithExtraInfoException(final String string, final String markName) {
		super(string);
		this.markName = markName;
	}
	
	/**
	 * @param string
	 * @param excep
	 */
	public LocationUnavailableWithExtraInfoException(final String string, final Throwable excep, final String markName) {
		super(string, excep);
		this.markName = markName;
	}	

	public String getMarkName() {
		return markName;
	}
}
