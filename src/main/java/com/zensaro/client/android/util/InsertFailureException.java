/*
 * A checked exception that updateRace throws inside its transaction when the race update changes
 * anything other than exactly one row. It carries an optional message and the DbUtilityImpl
 * instance that raised it.
 */
package com.zensaro.client.android.util;

class InsertFailureException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String message;

	final DbUtilityImpl dbUtilityImpl;

	public InsertFailureException(DbUtilityImpl dbUtilityImpl) {
		this.dbUtilityImpl = dbUtilityImpl;
	}	
	
    public InsertFailureException(DbUtilityImpl dbUtilityImpl, String message){
       this.dbUtilityImpl = dbUtilityImpl;
       this.message = message;
    }

    @Override
    public String getMessage(){
        // Returns the stored message. This is null when the one-argument constructor was used.
        return message;
    }

}
