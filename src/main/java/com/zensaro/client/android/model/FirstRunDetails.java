package com.zensaro.client.android.model;

import com.zensaro.client.android.application.RaceManagerApplication;

/**
 * Simple class to assist in saving first time use details for the application
 *
 */
public class FirstRunDetails {

	RaceManagerApplication app;
	
	public FirstRunDetails(RaceManagerApplication app) {
		this.app = app;
	}
		
	boolean wizardCompleted;
	boolean legalAgreement;
	boolean shareWaypoints;
	
	
	public void setWizardCompleted() {
		// Saved as preference flags, not kept in this object.
		app.getRacePreferences().savePreference("wizard_completed", true);
	}
	
	/**
	 * Saves the fact that the user agreed to the T's and C's
	 */
	public void setConditionsAgreed() {
		// Saved under "conditions_agreed".
		app.getRacePreferences().savePreference("conditions_agreed", true);
	}
}
