package com.zensaro.client.android.wizard;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;

/**
 * Base wizard page. Each page inflates its layout from a ViewStub unless the layout is already present.
 */
public abstract class AbstractWizardPage implements WizardPage {
    protected Button prev;
    protected Button next;
    protected Activity activity;
    protected ScrollView inflated;

    public AbstractWizardPage(Activity activity,
                              int stubid,
                              int layoutid,
                              Button prev,
                              Button next) {
        this.prev = prev;
        this.next = next;
        this.activity = activity;

        // A ViewStub removes itself from the tree once inflated, so it is inflated only when the
        // layout is not already present. In the else branch, inflated stays null.
        if (activity.findViewById(layoutid) == null) {
            // the layout isn't there yet, so inflate it from its stub
            ViewStub stub = (ViewStub) activity.findViewById(stubid);
            // The stub's layout root must be a ScrollView, or this cast throws.
            inflated = (ScrollView) stub.inflate();
            Log.d("AbstractWizardPage", "inflating");
        } else {
            Log.d("AbstractWizardPage", "NOT inflating");
        }
    }

    /**
     * Pages that override this without calling super keep whatever button state the previous page
     * left.
     */
    @Override
    public void onDisplay() {
        prev.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        prev.setEnabled(true);
        next.setEnabled(true);
    }
}
