/*
 * Shows a race start countdown and the bearing and distance to mark A. The three sync buttons
 * replace the StartTimer with a 1, 4 or 5 minute countdown and store it on the app object, which
 * is also where onCreate reads its initial timer. A preference decides whether a tap or a long
 * press is needed to sync. The fragment ticks itself through a Handler every 100 ms, showing the
 * remaining time as m:ss, and stops rescheduling when the time reaches zero or the fragment is
 * destroyed. The host activity must implement RaceViewUpdateNotifier, which pushes state arrays
 * into update().
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.util.StartTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RaceTimerViewFragment extends ApplicationAwareFragment implements View.OnClickListener, View.OnLongClickListener,
		RaceLegChangeListener, RaceViewFragmentActivity.RaceViewUpdateListener, Runnable {

	private static final int DELAY_MS = 100;


	private static final String TAG = RaceTimerViewFragment.class.getName();
	private RaceViewUpdateNotifier mListener;

	private boolean showBlackBar;
	int longPressDelay = 0;
	private Button sync1;
	private Button sync5;
	private Button sync4;
	private TextView markAbearing;
	private TextView markAdistance;
	private TextView markAdistanceUnit;

	private boolean isLongPress;
	private TextView timer;
	private StartTimer startTimer;
	/**
	 * Starts true because onCreateView posts the first tick unconditionally; it records whether a
	 * tick loop is live so setTimer does not start a second one.
	 */
	private boolean timerRunning = true;
	private Handler handler;
	/**
	 * Minutes are not zero-padded, so the longest countdown here, 300000 ms, shows as "5:00".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("m:ss", Locale.US);
	{ sdf.setTimeZone(TimeZone.getTimeZone("UTC")); } // a duration, the same in every zone


	public static RaceTimerViewFragment newInstance(String text) {
		RaceTimerViewFragment f = new RaceTimerViewFragment();
		Bundle args = new Bundle();
		args.putString("title", text);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Long-press syncs pass this system timeout to StartTimer as their delay, while taps pass
		// 0.
		longPressDelay = ViewConfiguration.getLongPressTimeout();
		startTimer = app.getStartTimer();
		handler = new Handler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails unless the activity implements the interface, and the message names
			// the activity. Registering lets the activity call update() on this fragment.
			mListener = (RaceViewUpdateNotifier) activity;
			mListener.registerAsNotifier(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement RaceViewUpdateNotifier");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		app.getRaceManager().registerAsLegListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View v = inflater.inflate(R.layout.fragment_raceview_timer, container,
				false);

		timer = (TextView) v.findViewById(R.id.timer);
		// Defaults to true, so unless the preference is off a tap only shows a toast and a long
		// press is needed.
		isLongPress = app.getRacePreferences().getPreferences()
				.getBoolean("long_press_in_race_mode", true);
		
		sync1 = (Button) v.findViewById(R.id.sync1);
		sync1.setOnClickListener(this);		
		sync1.setOnLongClickListener(this);
		sync4 = (Button) v.findViewById(R.id.sync4);
		sync4.setOnClickListener(this);		
		sync4.setOnLongClickListener(this);
		sync5 = (Button) v.findViewById(R.id.sync5);
		sync5.setOnClickListener(this);		
		sync5.setOnLongClickListener(this);
		showBlackBar = getResources().getBoolean(R.bool.show_black_mark_bar);
		if(!showBlackBar){
			v.findViewById(R.id.blackmarkbar).setVisibility(View.GONE);
		}

		markAbearing = (TextView) v.findViewById(R.id.mark_a_bearing);

		markAdistance = (TextView) v.findViewById(R.id.mark_a_distance);
		markAdistanceUnit = (TextView) v.findViewById(R.id.mark_a_distance_unit);


		// Starts the tick loop that run() keeps alive.
		handler.postDelayed(this, DELAY_MS);

		return v;
	}




	@Override
	public void raceHasStarted() {
	}

	@Override
	public void raceHasFinished() {
	}

	@Override
	public void refreshAllScreenElements() {
	}

	@Override
	public void update(String[] state) {
		// The state array needs at least 11 entries: index 0 is the bearing, 2 the distance and 10
		// its unit. If update arrives before onCreateView has set the views, the
		// NullPointerException is swallowed and the values are dropped.
		try{
			markAbearing.setText(state[0]);
			markAdistance.setText(state[2]);
			markAdistanceUnit.setText(state[10]);
		}catch(NullPointerException npe) {// Dont care
		}
	}

	@Override
	public void raceLegChanged(int legNumber) {
	}

	@Override
	public void showNextMark() {
	}

	@Override
	public void showLocation() {
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.sync1:
			setTimer(60000L, longPressDelay);
			break;
		case R.id.sync4:
			setTimer(240000L, longPressDelay);
			break;
		case R.id.sync5:
			setTimer(300000L, longPressDelay);
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so onClick does not also fire for it.
		return true;
	}

	private void setTimer(long countdown, int delayinMS) {
		// The timer is anchored to elapsedRealtime, which counts from boot and is not changed by
		// wall-clock adjustments.
		startTimer = StartTimer.create(SystemClock.elapsedRealtime(),
				countdown, delayinMS);
		// A tick is posted only if the loop has stopped. Otherwise two loops would both reschedule
		// and the display would update twice as often.
		if(!timerRunning)
			handler.postDelayed(this, DELAY_MS);
		timerRunning = true;
		app.setStartTimer(startTimer);
	}

	@Override
	public void onClick(View v) {
		if(isLongPress){
			Toast.makeText(getActivity(),R.string.long_press_required,Toast.LENGTH_SHORT).show();
		}else{
			switch (v.getId()) {
			case R.id.sync1:
				setTimer(60000L, 0); 
				break;
			case R.id.sync4:
				setTimer(240000L, 0);
				break;
			case R.id.sync5:
				setTimer(300000L, 0);
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onDestroy() {
		// Clearing the flag stops run() from rescheduling, although one tick that is already
		// queued can still run.
		timerRunning = false;
		super.onDestroy();
	}

	@Override
	public void run() {
		long now = SystemClock.elapsedRealtime();
		long remaining = startTimer.getCountdownTimeRemaining(now);
		// The loop stops only when exactly 0 is reported, and that last tick still shows "0:00".
		if ( remaining == 0 ) {			
			timerRunning = false;
		} 
		// The UTC zone set on sdf makes new Date(65000) format as "1:05".
		timer.setText(sdf.format(new Date(remaining)));
		if(timerRunning) {
			// schedule next
			handler.postDelayed(this, DELAY_MS);
		}
	}
}
