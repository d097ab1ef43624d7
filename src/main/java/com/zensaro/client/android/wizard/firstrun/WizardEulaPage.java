/*
 * Shows the licence page: on display it loads the stored acceptance into the checkbox and enables
 * Next only while the box is checked. Leaving the page by Prev or by Next saves the checkbox under
 * conditions_agreed, but only when it differs from the value loaded at display.
 */
package com.zensaro.client.android.wizard.firstrun;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.wizard.AbstractWizardPage;
import com.zensaro.client.android.wizard.WizardPage;

/**
 * User must accept the EULA to continue
 */
public class WizardEulaPage extends AbstractWizardPage implements CompoundButton.OnCheckedChangeListener, WizardPage {

    private CheckBox checkbox;
    private boolean originalstate;
    private RaceManagerApplication app;

    public WizardEulaPage(Activity activity, Button previousButton,
                          Button nextButton, RaceManagerApplication app) {
        super(activity, R.id.wa_eula_stub, R.id.wa_eula_layout,
                previousButton, nextButton);
        this.app = app;

        checkbox = (CheckBox) activity.findViewById(R.id.wa_eula_checkbox);
        checkbox.setOnCheckedChangeListener(this);
    }

    public void onDisplay() {
        super.onDisplay();
        originalstate = app.getRacePreferences().hasAcceptedEula();
        checkbox.setChecked(originalstate);

        // Set after super.onDisplay, which enables Next, so an unchecked box keeps Next disabled.
        next.setEnabled(checkbox.isChecked());

        next.setText("Next");
        activity.setTitle(R.string.eula_title);
    }

    public void onNextClicked() {
        updatePreference();

    }

    public void onPrevClicked() {
        updatePreference();
    }

    private void updatePreference() {
        // For example, a stored false with the box now checked saves true, while an unchanged box
        // saves nothing.
        if (originalstate != checkbox.isChecked()) {
            app.getRacePreferences().savePreference("conditions_agreed", checkbox.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean newstate) {
        // Keeps Next in step as the user toggles the box.
        next.setEnabled(newstate);
    }
}
