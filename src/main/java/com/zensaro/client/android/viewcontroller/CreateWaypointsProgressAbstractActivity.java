package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.TimerTask;

/**
 * Shared progress screen for waypoint creation; the counters start at zero for each instance.
 */
public class CreateWaypointsProgressAbstractActivity extends ApplicationAwareDialogActivity {
    protected Button cancelButton;

    Button okButton;
    protected EditText name;
    protected ImageView spinnerImage;
    protected TextView gpsText;
    protected ProgressBar progressBar;
    protected View rotatingImage;

    protected AnimationDrawable spinnerAnimation;
    protected int foundWaypoints = 0, addedWaypoints = 0, duplicateWaypoints = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_waypoints_progress);
        cancelButton = (Button) findViewById(R.id.waypointProgressBackButton);
        gpsText = (TextView) findViewById(R.id.waypointGPSText);
        rotatingImage = findViewById(R.id.waypointProgressSpinner);
        progressBar = (ProgressBar) findViewById(R.id.waypointProgressBar);

        spinnerImage = (ImageView) findViewById(R.id.waypointProgressSpinner);
        // The cast below holds only while this resource is an animation list.
        spinnerImage.setBackgroundResource(R.anim.progress_spinner_animation);
        spinnerAnimation = (AnimationDrawable) spinnerImage.getBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation is started after a 100 ms delay rather than here. An AnimationDrawable
        // started before its view is attached to the window does not play. Posting it to the view
        // runs it on the UI thread.
        spinnerImage.postDelayed(new AnimationTimer(spinnerAnimation), 100);
    }

    public static class AnimationTimer extends TimerTask {
        AnimationDrawable animation;

        public AnimationTimer(AnimationDrawable animation) {
            this.animation = animation;
        }
        @Override
        public void run() {
            // One-shot task: it is posted once, so it runs once; cancel() only marks it done.
            this.animation.start();
            this.cancel();
        }
    }
}
