/*
 * Variant of ApplicationAwareActivity whose screens are built with the dialog theme.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.application.ThemeSetter;

public class ApplicationAwareDialogActivity extends ApplicationAwareActivity {
	
    @Override
    public int getRegattaTheme() {
    	return ThemeSetter.getThemeForDialog(getApplicationContext());
    }   

}
