/*
 * Base fragment that stores the RaceManagerApplication in onCreate, so subclasses can use app from
 * then on; the cast fails unless the application is a RaceManagerApplication.
 */
package com.zensaro.client.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zensaro.client.android.application.RaceManagerApplication;

public class ApplicationAwareFragment extends Fragment {
  protected RaceManagerApplication app;
  
  // STANDARD APPLICATION ROUTINES
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (RaceManagerApplication) getActivity().getApplication();
  }
}
