/*
 * Wizard page for creating a waypoint: its button reports to the listener passed in, and on
 * display it only sets the Next label and the title.
 */
package com.zensaro.client.android.wizard.firstrun;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.wizard.AbstractWizardPage;
import com.zensaro.client.android.wizard.WizardPage;

/**
 * This page allows the creation of a waypoint
 */
public class WizardWaypointsPage extends AbstractWizardPage implements WizardPage {

    private Button waypointsButton;

    public WizardWaypointsPage(Activity activity, Button previousButton,
                               Button nextButton, RaceManagerApplication app, View.OnClickListener listener) {
        super(activity, R.id.wa_waypoint_stub, R.id.wa_waypoint_layout,
                previousButton, nextButton);
        waypointsButton = (Button)activity.findViewById(R.id.wa_waypoint_button);
        // In FirstRunWizardActivity the listener is the activity itself, which matches this
        // button's id and opens the waypoint screen.
        waypointsButton.setOnClickListener(listener);
    }

    /**
     * Does not call super.onDisplay, so button visibility and enabling stay as the previous page
     * left them.
     */
    public void onDisplay() {

        next.setText("Next");
        activity.setTitle(R.string.wa_title);
    }

    public void onNextClicked() {

    }

    public void onPrevClicked() {
        // nothing here.
    }
}
