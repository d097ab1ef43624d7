/*
 * Runs the race screen: onCreate builds the layout and, when the layout has a pager, a four-page
 * adapter whose action bar tabs are kept in step with the pages. onCreate also starts racing and
 * registers for leg changes. Each onResume starts a polling thread that reads mark information
 * from the race manager about every 1.1 seconds and posts mUpdateResults to the UI thread, which
 * pushes the array to registered RaceViewUpdateListeners and refreshes the drawer mark name and
 * GPS text. Buttons and hardware keys move between pages, toggle the sliding drawer and action
 * bar, or open race selection and editing, and listeners are refreshed when those return. The
 * listener list is created lazily and guarded by synchronizing on itself, so
 * checkRaceViewUpdateListeners must run before each synchronized block.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.client.android.viewcontroller.SelectRaceActivity;

import java.util.ArrayList;
import java.util.List;

public class RaceViewFragmentActivity extends ApplicationAwareFragmentActivity implements OnPageChangeListener, OnClickListener, OnLongClickListener, TabListener, RaceLegChangeListener,
		RaceViewUpdateNotifier {
	protected static final String TAG = RaceViewFragmentActivity.class.getName();
	/**
	 * Page indices in the pager: page 0 is the race timer, which has no constant here. These
	 * values must match the cases in MyFragmentPagerAdapter.getItem and the order of the tabs
	 * added in onCreate.
	 */
	public static final int MARKS_SCREEN = 1;
	public static final int INFO_SCREEN = 2;
	public static final int MAP_SCREEN = 3;
	public static final String SHOW_BLACK_BAR_KEY = "showBlackBar";
	/**
	 * Request code shared by the edit-race and select-race launches, so onActivityResult refreshes
	 * the screens after either one returns.
	 */
	final static int SELECT_RACE_RETURN_CODE = 1000;

	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private TextView raceDrawerMarkname;
	private Button raceDrawerMarkButton;

	private Button selectRaceButton;
	private Button editRaceButton;

	private Button buttonToggleGps;
	private Button buttonHideGps;
	private SlidingDrawer slidingDrawer;

	/**
	 * Read from the "long_press_in_race_mode" preference, default true. When true, BACK and MENU
	 * need a long press, and a single tap on the drawer mark button only shows a hint.
	 */
	private boolean isLongPress;
	/**
	 * Repeat count of the latest MENU ACTION_DOWN, kept so the following ACTION_UP can tell a
	 * short press (0) from a held one.
	 */
	private int menuDownCount;

	/**
	 * True only when the inflated layout contains R.id.pager; without it there are no pages or
	 * tabs and page navigation is skipped.
	 */
	private boolean hasViewpager;

	/**
	 * Read by the polling thread on every cycle. onPause clears it to end the loop, and onResume
	 * sets it again before starting a new thread. Only the latest thread, poller, keeps polling, so
	 * a quick pause and resume never leaves two running.
	 */
	volatile boolean runThread = true;
	private volatile Thread poller;

	/**
	 * Written by the polling thread and read on the UI thread by mUpdateResults; index 4 is shown
	 * as the mark name in the drawer.
	 */
	String[] raceDataForDisplay;

	/**
	 * Tracks whether the GPS text panel (buttonHideGps) is shown; it starts hidden.
	 */
	private boolean isVisible = false;

	List<RaceViewUpdateListener> raceViewUpdateListeners;
	/**
	 * Last page reported by onPageSelected, used by the left/right navigation; it starts at
	 * INFO_SCREEN to match the page selected in onCreate.
	 */
	private int currentItem = INFO_SCREEN;

	/**
	 * Implemented by views that show race data; they join through registerAsNotifier and then
	 * receive each polled array on the UI thread.
	 */
	public interface RaceViewUpdateListener {
		public void update(String[] newRaceData);

		public void showLocation();

		public void showNextMark();

		public void refreshAllScreenElements();
	};

	/**
	 * Posted by the polling thread once per cycle. updateRaceDetailsInUI is called inside the
	 * listener loop, so it runs once per listener and not at all while no listener is registered.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// Creates the list if needed, because synchronizing on a null field would throw.
			checkRaceViewUpdateListeners();
			synchronized (raceViewUpdateListeners) {
				for (RaceViewUpdateListener raceViewUpdateListener : raceViewUpdateListeners) {
					raceViewUpdateListener.update(raceDataForDisplay);
					updateRaceDetailsInUI();
				}
			}
		}
	};

	// Need handler for callbacks to the UI thread
	final Handler mHandler = new Handler();

	private Button gpsInfoButton;
	private Button locationButton;
	private Button previousPageButton;
	private Button nextMarkButton;
	private Button nextPageButton;
	private Button exitButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_race_view_fragment_activity);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		hasViewpager = mViewPager != null;

		if (hasViewpager) {
			// With four pages, a limit of 3 keeps every page alive, so none is destroyed when
			// scrolled out of view.
			mViewPager.setOffscreenPageLimit(3);

			mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

			mViewPager.setAdapter(mMyFragmentPagerAdapter);
			mViewPager.setOnPageChangeListener(this);
			initMenuButtons();
			// The tab bar stays hidden until the drawer is toggled open; toggleDrawers shows and
			// hides it together with the drawer.
			hideActionBar();
			ActionBar actionBar = getSupportActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);

			// One tab per pager page, in page order: onTabSelected uses the tab position as the
			// page index and onPageSelected selects the tab at the page index, so the tab count
			// must equal getCount.
			actionBar.addTab(actionBar.newTab().setIcon(R.drawable.tab_images).setTabListener(this));
			actionBar.addTab(actionBar.newTab().setIcon(R.drawable.tab_images).setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("3").setTabListener(this));
			actionBar.addTab(actionBar.newTab().setText("4").setTabListener(this));
			// Matches the initial currentItem.
			mViewPager.setCurrentItem(INFO_SCREEN);
		} else {
			initMenuButtons();
			// These buttons must already be looked up by initMenuButtons; with no pager there are
			// no pages to move between, so they are removed.
			previousPageButton.setVisibility(Button.GONE);
			nextPageButton.setVisibility(Button.GONE);
		}
		raceDrawerMarkname = (TextView) findViewById(R.id.race_drawer_markname);

		buttonToggleGps = (Button) findViewById(R.id.button_toggle_gps_info);
		buttonHideGps = (Button) findViewById(R.id.button_hide_gps_info);

		isLongPress = app.getRacePreferences().getPreferences().getBoolean("long_press_in_race_mode", true);

		buttonToggleGps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleGpsInfo();
			}
		});

		buttonHideGps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleGpsInfo();
			}
		});
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		raceDrawerMarkButton = (Button) findViewById(R.id.race_drawer_mark_button);
		// Shows the current leg symbol; raceLegChanged and a return from race selection keep it
		// current.
		raceDrawerMarkButton.setText(app.getRaceManager().getCurrentLegNumberSymbol());
		raceDrawerMarkButton.setOnClickListener(this);
		raceDrawerMarkButton.setOnLongClickListener(this);

		// initialise as we actually start the race here
		app.startRacing();
		// startRacing runs on every onCreate; only the quit button calls stopRacing.
		app.getRaceManager().registerAsLegListener(this);
	}

	/**
	 * Looks up the menu buttons and sends all their clicks to onClick, which branches on the view
	 * id.
	 */
	private void initMenuButtons() {
		exitButton = (Button) findViewById(R.id.button_quit);
		gpsInfoButton = (Button) findViewById(R.id.button_gps);
		locationButton = (Button) findViewById(R.id.button_locate);
		previousPageButton = (Button) findViewById(R.id.button_left);
		nextMarkButton = (Button) findViewById(R.id.button_next);
		nextPageButton = (Button) findViewById(R.id.button_right);
		selectRaceButton = (Button) findViewById(R.id.button_selectrace);
		editRaceButton = (Button) findViewById(R.id.button_editrace);
		
		exitButton.setOnClickListener(this);
		gpsInfoButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		previousPageButton.setOnClickListener(this);
		nextMarkButton.setOnClickListener(this);
		nextPageButton.setOnClickListener(this);
		selectRaceButton.setOnClickListener(this);
		editRaceButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be set before the new thread starts, or its loop condition fails at once after a
		// previous onPause.
		runThread = true;
		// Reapplied on each resume so preference changes take effect when the screen comes back.
		checkKeepScreenOn();

		startLongRunningOperation();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every menu item, whatever its id, toggles the GPS panel.
		toggleGpsInfo();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The result code is not checked, so listeners are refreshed even when the launched screen
		// was cancelled. The mark button text is set inside the loop, so it only changes when at
		// least one listener is registered.
		case SELECT_RACE_RETURN_CODE:
			checkRaceViewUpdateListeners();
			synchronized (raceViewUpdateListeners) {
				for (RaceViewUpdateListener raceViewUpdateListener : raceViewUpdateListeners) {
					raceViewUpdateListener.refreshAllScreenElements();
					raceDrawerMarkButton.setText(app.getRaceManager().getCurrentLegNumberSymbol());
				}
			}
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		// Clearing the flag ends the polling loop within one sleep step, because the doze loop
		// skips further sleeps once it is false.
		runThread = false;
		super.onPause();
	}

	/**
	 * Only visibility is switched here; the panel text is rewritten by updateGpsInfo on every poll
	 * whether shown or not.
	 */
	protected void toggleGpsInfo() {
		if (isVisible) {
			buttonHideGps.setVisibility(View.INVISIBLE);
			isVisible = false;
		} else {
			buttonHideGps.setVisibility(View.VISIBLE);
			isVisible = true;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// Only a long press on the drawer mark button is consumed; returning true keeps the same
		// press from also firing onClick.
		boolean retValue = false;
		switch (v.getId()) {
		case R.id.race_drawer_mark_button:
			toggleDrawers();
			retValue = true;
			break;
		}

		return retValue;
	}

	private void toggleDrawers() {
		slidingDrawer.animateToggle();
		if (getSupportActionBar().isShowing()) {
			hideActionBar();
		} else {
			getSupportActionBar().show();
		}
	}

	/**
	 * Animated close, used after in-screen actions; closeDrawers closes at once instead and
	 * tolerates a null drawer.
	 */
	private void closeSlidingDrawers() {
		slidingDrawer.animateClose();
		hideActionBar();
	}

	private void hideActionBar() {
		if (hasViewpager)
			getSupportActionBar().hide();
	}

	/**
	 * Closes without animation before leaving for another activity or jumping to a page.
	 */
	private void closeDrawers() {
		if (slidingDrawer != null)
			slidingDrawer.close();

		hideActionBar();
	}

	/**
	 * Wraps around: from page 0 it asks for page getChildCount(), the number of page views the
	 * pager currently holds.
	 */
	private void viewpagerToLeft() {
		if (currentItem == 0)
			mViewPager.setCurrentItem(mViewPager.getChildCount(), true);
		else {
			mViewPager.setCurrentItem(currentItem - 1, true);
		}

	}

	/**
	 * From the last held page (getChildCount() - 1) it wraps to page 0, otherwise it moves one
	 * page right.
	 */
	private void viewpagerToRight() {
		if (currentItem == (mViewPager.getChildCount() - 1))
			mViewPager.setCurrentItem(0, true);
		else {

			mViewPager.setCurrentItem(currentItem + 1, true);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the mark button while the drawer is open always closes it, whatever isLongPress
		// says; the switch only sees that button when the drawer is closed.
		if (v.getId() == R.id.race_drawer_mark_button && slidingDrawer.isOpened()) {
			closeSlidingDrawers();
		} else {
			switch (v.getId()) {
			case R.id.button_editrace:
				closeDrawers();
				startActivityForResult(new Intent(this, EditRaceFragmentActivity.class), RaceViewFragmentActivity.SELECT_RACE_RETURN_CODE);
				break;
			case R.id.button_selectrace:
				closeDrawers();
				startActivityForResult(new Intent(this, SelectRaceActivity.class), RaceViewFragmentActivity.SELECT_RACE_RETURN_CODE);
				break;
			case R.id.button_gps:
				toggleGpsInfo();
				closeSlidingDrawers();
				break;
			case R.id.button_locate:
				// Any NullPointerException while jumping to the map or asking listeners to show
				// the location becomes a short toast instead of a crash.
				try {
					closeDrawers();
					// Switches to the map page first so the location is shown on the visible page.
					if (hasViewpager)
						mViewPager.setCurrentItem(MAP_SCREEN, true);
					checkRaceViewUpdateListeners();
					synchronized (raceViewUpdateListeners) {
						for (RaceViewUpdateListener raceViewUpdateListener : raceViewUpdateListeners) {
							raceViewUpdateListener.showLocation();
						}
					}
				} catch (NullPointerException npe) {
					Toast.makeText(this, R.string.cannot_show_location, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.button_next:
				closeDrawers();
				if (hasViewpager)
					mViewPager.setCurrentItem(MAP_SCREEN, true);
				checkRaceViewUpdateListeners();
				synchronized (raceViewUpdateListeners) {
					for (RaceViewUpdateListener raceViewUpdateListener : raceViewUpdateListeners) {
						raceViewUpdateListener.showNextMark();
					}
				}
				break;
			case R.id.button_quit:
				// Stopping racing here ends racing for the app; onCreate's startRacing begins it
				// again when the screen is next created.
				finish();
				app.stopRacing();
				break;
			case R.id.button_left:
				if (hasViewpager)
					viewpagerToLeft();
				closeSlidingDrawers();

				break;
			case R.id.button_right:
				if (hasViewpager)
					viewpagerToRight();
				closeSlidingDrawers();
				break;

			case R.id.race_drawer_mark_button:
				// In long-press mode a tap only shows a hint; the drawer then opens through
				// onLongClick.
				if (!isLongPress) {
					toggleDrawers();
				} else {
					Toast.makeText(this, R.string.longpress_needed_menu, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				Toast.makeText(this, R.string.longpress_needed_menu, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Returns true (event consumed) unless a branch hands the event to super. Volume keys page
	 * through the pager instead of changing the volume.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		boolean retVal = true;
		final int keyCode = event.getKeyCode();
		final int action = event.getAction();
		// Both DOWN and UP volume events are consumed, but the page changes only on UP, so each
		// press and release moves exactly one page.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (action == KeyEvent.ACTION_UP) {
				if (hasViewpager)
					viewpagerToLeft();
			}
		} else

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (action == KeyEvent.ACTION_UP) {
				if (hasViewpager)
					viewpagerToRight();
			}
		} else
		// catch the plain BACK button event if no long press is needed
		if (!isLongPress && keyCode == KeyEvent.KEYCODE_BACK) {
			retVal = super.dispatchKeyEvent(event);
		} else
		// catch the plain MENU button event if no long press is needed
		if (!isLongPress && keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) {
			toggleDrawers();
		} else
		// handle back button long press
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The initial press is consumed so a short press never triggers the default back
			// action.
			if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				// do nothing; finish is called on the first repeat
			} else

			if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 1) {
				finish();
			} else

			if (action == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
				if (slidingDrawer.isOpened()) {
					// clear layout
					closeSlidingDrawers();
				} else {
					if (!isFinishing()) {
						Toast.makeText(this, R.string.longpress_needed_back, Toast.LENGTH_SHORT).show();
					} else {
						retVal = super.dispatchKeyEvent(event);
					}
				}
			} else {
				retVal = super.dispatchKeyEvent(event);
			}

		} else
		// handle menu button long press
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (action == KeyEvent.ACTION_DOWN) {
				menuDownCount = event.getRepeatCount();
				if (menuDownCount != 0) {
					if (menuDownCount == 1) {
						toggleDrawers();
					}
				}
			} else // action is ACTION_UP (for menu)
			if (action == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {

				// A release after 6 or more repeats does nothing. A short press (count 0) closes
				// an open drawer, or shows the long-press hint when the drawer is closed.
				if (menuDownCount < 6) {
					if (slidingDrawer.isOpened()) {
						closeSlidingDrawers();
					} else {
						if (menuDownCount == 0 && !isFinishing()) {
							Toast.makeText(this, R.string.longpress_needed_menu, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else {
			// all other keys are processed
			retVal = super.dispatchKeyEvent(event);
		}

		return retVal;
	}

	/**
	 * Keep-screen-on is set on the pager view, so it is not applied without a pager. The
	 * show-when-locked and dismiss-keyguard window flags are added or cleared to match the
	 * preference.
	 */
	private void checkKeepScreenOn() {
		if (hasViewpager)
			mViewPager.setKeepScreenOn(app.getRacePreferences().isKeepScreenOn());
		if (app.getRacePreferences().isScreenLockOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
	}

	/**
	 * Each call starts a new thread. It loops until runThread is false or a newer thread starts.
	 */
	protected void startLongRunningOperation() {

		// Fire off a thread to do some work that we shouldn't do directly in
		// the UI thread
		Thread t = new Thread() {

			public void run() {

				while (runThread && poller == this) {
					try {
						// Replaced each cycle with a new array from the race manager, so the UI
						// thread reads whole results.
						raceDataForDisplay = app.getRaceManager().getMarkInformation();
					} catch (LocationUnavailableException e) {
						// Without a location the screens still get an update, using the empty mark
						// information.
						raceDataForDisplay = app.getRaceManager().getEmptyMarkInformation();
					} catch (NullPointerException e) {
						// The screen is closed when the race manager throws a
						// NullPointerException, and there is nothing left to show.
						finish();
						// Returning ends this thread; the activity is already finishing.
						return;
					}

					// mHandler was created with the activity on the UI thread, so mUpdateResults
					// runs there and may touch views.
					mHandler.post(mUpdateResults);
					// Counts 0 to 10, eleven steps of 100 ms, giving about 1.1 s between polls.
					// Once runThread is false the sleeps are skipped and the count runs out at
					// once; an interrupt breaks straight to the next poll check.
					int dozeMillis = 0;
					while (dozeMillis <= 10) {
						try {
							if (runThread)
								Thread.sleep(100);
							dozeMillis++;
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		};

		// Assigned before start so the new thread sees itself as poller on its first check, while
		// an older thread sees the change and leaves its loop.
		poller = t;
		t.start();
	}

	@Override
	public void registerAsNotifier(RaceViewUpdateListener receiver) {
		Log.d(TAG, "Registering RaceViewUpdateListener " + receiver.toString());
		checkRaceViewUpdateListeners();
		synchronized (raceViewUpdateListeners) {
			// Registering the same receiver twice leaves a single entry, so it is not updated
			// twice per cycle.
			if (!raceViewUpdateListeners.contains(receiver))
				raceViewUpdateListeners.add(receiver);
		}
	}

	/**
	 * Lazily creates the shared list; every method that synchronizes on the list calls this first.
	 */
	final void checkRaceViewUpdateListeners() {
		if (raceViewUpdateListeners == null)
			raceViewUpdateListeners = new ArrayList<RaceViewUpdateListener>();
	}

	@Override
	public void unRegisterAsNotifier(RaceViewUpdateListener receiver) {
		Log.d(TAG, "Unregistering RaceViewUpdateListener " + receiver.toString());
		// An unknown receiver or a list that was never created is ignored.
		if (raceViewUpdateListeners != null && raceViewUpdateListeners.contains(receiver)) {
			synchronized (raceViewUpdateListeners) {
				raceViewUpdateListeners.remove(receiver);
			}
		}
	}

	/**
	 * Maps page index to a new fragment; FragmentPagerAdapter calls getItem only when the page's
	 * fragment does not exist yet.
	 */
	static class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			ApplicationAwareFragment fragment = null;
			switch (position) {
			case RaceViewFragmentActivity.MAP_SCREEN:
				fragment = MapViewFragment.newInstance(position);
				break;
			case RaceViewFragmentActivity.MARKS_SCREEN:
				fragment = RaceListViewFragment.newInstance("Mark List");
				break;
			case RaceViewFragmentActivity.INFO_SCREEN:
				fragment = RaceInfoViewFragment.newInstance("Info View");
				break;
			case 0:
				fragment = RaceTimerViewFragment.newInstance("Race Timer");
				break;
			default:
				// Not reached for indices 0 to 3, which getCount limits the pager to.
				fragment = RaceInfoViewFragment.newInstance("Info View");
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Must equal the four tabs added in onCreate.
			return 4;
		}

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		// Keeps currentItem and the selected tab in step. When a tab selection moves the pager,
		// this reselects the same tab, which goes to the empty onTabReselected, so no loop occurs.
		currentItem = position;
		getSupportActionBar().selectTab(getSupportActionBar().getTabAt(currentItem));

	}

	/**
	 * Builds the multi-line GPS panel text, using "unknown" for position, accuracy, speed and
	 * bearing when there is no last location. The fix status and the seconds since the last
	 * location are always written.
	 */
	private void updateGpsInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("GPS: ").append(String.valueOf(app.getRaceLocationManager().isGPSFix()));
		if (app.getRaceLocationManager().getLastLocation() != null) {
			sb.append("\nLat: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation().getLatitude()));
			sb.append("\nLon: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation().getLongitude()));
		} else {
			sb.append("\nLat: ").append("unknown").append("\nLon: ").append("unknown");
		}

		sb.append("\nFix: ").append(app.getRaceLocationManager().getElapsedSinceLocation()).append(" seconds ago");
		if (app.getRaceLocationManager().getLastLocation() != null)
			sb.append("\nAccuracy: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation().getAccuracy()));
		else
			sb.append("\nAccuracy: ").append("unknown");
		if (app.getRaceLocationManager().getLastLocation() != null) {

			sb.append("\nSpeed: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation().getSpeed()));
			sb.append("\nBearing: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation().getBearing()));
		} else {

			sb.append("\nSpeed: ").append("unknown");
			sb.append("\nBearing: ").append("unknown");
		}
		buttonHideGps.setText(sb.toString());
	}

	final void updateRaceDetailsInUI() {
		// index 4 holds the mark name
		raceDrawerMarkname.setText(raceDataForDisplay[4]);
		updateGpsInfo();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabReselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabSelected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Tab position equals page index; drawers close so the chosen page is not covered.
		mViewPager.setCurrentItem(tab.getPosition(), true);
		closeDrawers();

	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	/* (non-Javadoc)
	 * @see com.zensaro.client.android.application.RaceLegChangeListener#raceLegChanged(int)
	 */
	@Override
	public void raceLegChanged(int leg) {
		raceDrawerMarkButton.setText(app.getRaceManager().getCurrentLegNumberSymbol());
	}

	/* (non-Javadoc)
	 * @see com.zensaro.client.android.application.RaceLegChangeListener#raceHasStarted()
	 */
	@Override
	public void raceHasStarted() {

	}

	/* (non-Javadoc)
	 * @see com.zensaro.client.android.application.RaceLegChangeListener#raceHasFinished()
	 */
	@Override
	public void raceHasFinished() {

	}

}
