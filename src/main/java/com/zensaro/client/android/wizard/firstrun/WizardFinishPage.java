/*
 * Ends the wizard: on display it labels Next as Finish, and a click records wizard_completed as
 * true, starts EditRaceFragmentActivity and finishes the wizard activity. Prev does nothing here
 * and leaves the flip back to the hosting activity.
 */
package com.zensaro.client.android.wizard.firstrun;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.wizard.AbstractWizardPage;
import com.zensaro.client.android.wizard.WizardPage;

/**
 * Last page of the wizard. Finishing marks the wizard as completed and opens the race editor.
 */
public class WizardFinishPage extends AbstractWizardPage implements WizardPage {

    private RaceManagerApplication app;
    /**
     * Holds the same Activity that was passed to the base constructor.
     */
    private Activity activity;

    public WizardFinishPage(Activity activity, Button previousButton,
                            Button nextButton, RaceManagerApplication app) {
        super(activity, R.id.wa_finish_stub, R.id.wa_finish_layout,
                previousButton, nextButton);
        this.app = app;
        this.activity = activity;
    }

    public void onDisplay() {
        super.onDisplay();
        next.setEnabled(true);
        next.setText("Finish");

        activity.setTitle(R.string.title_wizard_complete);
    }

    public void onNextClicked() {
        //load the edit activity
        updatePreference();

        // Built from the application's context and started through the wizard activity.
        Intent intent = new Intent(app.getContext(),EditRaceFragmentActivity.class);
        activity.startActivity(intent);
        // Closing the wizard keeps Back from returning to it once the editor is open.
        activity.finish();
    }

    public void onPrevClicked() {
        //nothing to do when leaving the finish page backwards.
    }

    /**
     * Written on every Finish click, whatever was stored before.
     */
    private void updatePreference() {
        app.getRacePreferences().savePreference("wizard_completed", true);
    }
}
