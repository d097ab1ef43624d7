package com.zensaro.client.android.wizard;

/**
 * Definition for a typical wizard page.
 * Pages are created when the Activity opens.
 * Pages are displayed - onDisplay()
 * Pages handle the next/prev buttons - onNextClicked(), onPrevClicked()
 */
public interface WizardPage {

	/**this is the action to take when the next button is clicked.*/
	public void onNextClicked();
	
	/**this is the action to take when the prev button is clicked.*/
	public void onPrevClicked();
	
	/**this is what happens when a page is shown. Usually you want to setup the labels for the prev/next buttons*/
	public void onDisplay();
	
}
