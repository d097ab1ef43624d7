/*
 * Runs the first-run wizard: a SafeViewFlipper shows one page at a time, and a parallel list holds
 * the WizardPage objects, so index i of the list must be the page for flipper child i. The shared
 * Prev and Next buttons both report to onClick, which lets the current page act, flips the view,
 * then calls onDisplay on the new page. The displayed index is saved and restored when the
 * activity is recreated, and the waypoint button on one page also routes here.
 */
package com.zensaro.client.android.wizard.firstrun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zensaro.client.android.R;
import com.zensaro.client.android.SafeViewFlipper;
import com.zensaro.client.android.fragment.ApplicationAwareFragmentActivity;
import com.zensaro.client.android.viewcontroller.CreateWaypointFromWebApiActivity;
import com.zensaro.client.android.wizard.WizardPage;

import java.util.ArrayList;
import java.util.List;

public class FirstRunWizardActivity extends ApplicationAwareFragmentActivity
        implements View.OnClickListener {

    private List<WizardPage> pages;
    private SafeViewFlipper vf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizardactivity);
        // Stretches the window to fill the screen in both directions.
        this.getWindow().setLayout(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        pages = new ArrayList<WizardPage>();

        //find the common widgets
        vf = (SafeViewFlipper) findViewById(R.id.viewFlipper);
        final Button prev = (Button) findViewById(R.id.Button0);
        final Button next = (Button) findViewById(R.id.Button1);

        //generate the pages
        pages.add(new WizardIntroPage(this, prev, next));
        // Each page's constructor looks up its own views, so the pages can only be built after
        // setContentView.
        pages.add(new WizardEulaPage(this, prev, next, app));
        pages.add(new WizardWaypointsPage(this, prev, next, app, this));
        pages.add(new WizardFinishPage(this, prev, next, app));
        // restore the displayed page, e.g. after the screen rotates
        if (savedInstanceState != null) {
            int lastpage = savedInstanceState.getInt("TAB_NUMBER");
            vf.setDisplayedChild(lastpage);
        }
        // Runs after any restored index is set, so whichever page is shown sets up the buttons and
        // the title.
        pages.get(vf.getDisplayedChild()).onDisplay();

        prev.setOnClickListener(this);
        next.setOnClickListener(this);

    }

    public void onClick(final View v) {
        switch (v.getId()) {

            // Comes from the button that WizardWaypointsPage wires to this listener; it opens the
            // waypoint screen without turning the page.
            case R.id.wa_waypoint_button:
                //go straight to the waypoint creation activity
                startActivity(new Intent(this, CreateWaypointFromWebApiActivity.class));
                break;
            case R.id.Button0:
                // The leaving page acts before the flip, while it is still current, so that for
                // example the EULA page can save its checkbox.
                pages.get(vf.getDisplayedChild()).onPrevClicked();
                vf.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_in_left));
                vf
                        .setOutAnimation(AnimationUtils.loadAnimation(this,
                                R.anim.slide_out_right));
                vf.showPrevious();
                pages.get(vf.getDisplayedChild()).onDisplay();
                break;
            case R.id.Button1:
                pages.get(vf.getDisplayedChild()).onNextClicked();
                vf.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_in_right));
                vf.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left));
                vf.showNext();
                pages.get(vf.getDisplayedChild()).onDisplay();
                break;
        }
    }

    /**
     * Need to override this so we do not lose the displayed page on activity rotation
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that onCreate reads back.
        savedInstanceState.putInt("TAB_NUMBER", vf.getDisplayedChild());
    }
}
