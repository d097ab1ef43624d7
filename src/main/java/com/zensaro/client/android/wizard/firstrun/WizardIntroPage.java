/*
 * First wizard page: shows the introduction, hides Prev because there is no earlier page, and
 * enables Next with the label Next.
 */
package com.zensaro.client.android.wizard.firstrun;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zensaro.client.android.R;
import com.zensaro.client.android.wizard.AbstractWizardPage;
import com.zensaro.client.android.wizard.WizardPage;

/**
 * Introduction/generic first choice page
 */
public class WizardIntroPage extends AbstractWizardPage implements WizardPage {

    private static String TAG = WizardIntroPage.class.getSimpleName();

    public WizardIntroPage(Activity activity, Button previousButton, Button nextButton) {
        super(activity, R.id.wi_blurb_stub, R.id.wi_blurb_layout, previousButton, nextButton);
    }

    /**
     * Skips super.onDisplay, which would make Prev visible again; later pages that call it bring
     * Prev back.
     */
    public void onDisplay() {
        //hide the prev button since nothing here to "back out" to.
        prev.setVisibility(View.INVISIBLE);
        next.setEnabled(true);

        next.setText("Next");

        activity.setTitle(R.string.wi_title);
    }

    /**
     * Nothing to save here; the activity turns the page.
     */
    public void onNextClicked() {
    }

    public void onPrevClicked() {
        //nothing
    }
}
