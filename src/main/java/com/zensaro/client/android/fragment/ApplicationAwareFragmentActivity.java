/*
 * Base action-bar activity that applies the theme and stores the RaceManagerApplication in
 * onCreate, and offers a dialog that sends the user to the location settings.
 */
package com.zensaro.client.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.application.ThemeSetter;

public class ApplicationAwareFragmentActivity extends SherlockFragmentActivity {
  public RaceManagerApplication app;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate so that views created afterwards use it.
    setTheme(getRegattaTheme());
    super.onCreate(savedInstanceState);
    app = (RaceManagerApplication)getApplication();
  }
  
  /**
   * Subclasses can override this to pick another theme.
   */
  protected int getRegattaTheme() {
    return ThemeSetter.getThemeForActonBarActivity(getApplicationContext());
  }

  protected void buildAlertMessageNoGps() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The back key cannot dismiss the dialog; Yes opens the location settings and No just closes
      // it.
      builder.setMessage(R.string.gps_enable_prompt)
             .setCancelable(false)
             .setPositiveButton(R.string.yes, 
                   new DialogInterface.OnClickListener() {
               public void onClick(final DialogInterface dialog, final int id) 
               {
                 launchGpsOptions();
               }
          })
             .setNegativeButton(R.string.no,
                   new DialogInterface.OnClickListener() {
               public void onClick(final DialogInterface dialog, final int id) {
                   dialog.cancel();
               }
          });
      final AlertDialog alert = builder.create();
      alert.show();
  }
  
  // HELPER METHOD FOR LAUNCHING THE GPS
  protected void launchGpsOptions() {
      // The settings intent comes from the application's GPS status info.
      final Intent intent = app.getGpsStatusInfo().getLocationPreferencesIntent();
      startActivity(intent);
  }

}
