/*
 * Hosts the race editor and acts as the hub between its fragments and the shared race manager.
 * onCreate detects the layout by which views exist: a pager over three page fragments, a tablet
 * layout with a middle marks fragment and a sliding right waypoint pane, or both. Fragments
 * register in two listener lists: race listeners are refreshed on resume, on menu actions and on
 * notifyListenersOfEdit, and page listeners receive every page change the pager reports here. The
 * race is persisted on each pause.
 */
package com.zensaro.client.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zensaro.client.android.R;
import com.zensaro.client.android.anim.SmoothInterpolator;
import com.zensaro.client.android.viewcontroller.AddNewWaypointsActivity;
import com.zensaro.client.android.viewcontroller.SelectRaceActivity;

import java.util.ArrayList;

/**
 * Activity for editing a race, shown either as tabbed pages or as a tablet layout with a sliding right pane.
 *
 */
public class EditRaceFragmentActivity extends ApplicationAwareFragmentActivity
implements OnPageChangeListener, EditRaceUpdateNotifier, IsTabletModeResponder, ViewPagerUpdateNotifier {
	public static final int SELECT_RACE_RETURN_CODE = 1000;
	private static final String TAG = "EditRaceTabbedActivity";
	/**
	 * Built only when the pager view exists; onPageSelected uses it without a check, so it assumes
	 * page events only come from that pager.
	 */
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private ViewPager mViewPager;
	private static final int NUMBER_OF_PAGES = 3;
	public static final int TAB_TIME = 0;
	public static final int TAB_MARKS = 1;
	public static final int TAB_START = 2;
	
	private ArrayList<EditRaceUpdateListener> editRaceUpdateListeners;
	private ArrayList<OnPageChangeListener> viewPagerUpdateListeners;
	// Needed to hide the keyboard.
	private InputMethodManager mgr; 
	
	// Related to the master detail layout. The following fields apply to 'hasTabletLayout'
	// being true.
	private Fragment leftFragment1;
	private Fragment leftFragment2;
	private boolean hasTabletLayout;
	private boolean hasViewpager;
	
	private EditRaceMarksFragment2 middleFragment; // We need to pass the activity launched
	// by this fragment to the activity result back here so it can be forwarded to the 
	// appropriate fragment.
	
	private static final int RIGHT_PANE_MARGIN_IN_DIPS = 20;
	private View linearView;
	/**
	 * True while the right pane is slid open; toggleRightPane is the only place that flips it.
	 */
	private boolean toggle;
	WaypointListFragment rightMostFragment;
	private TextView rightPanelHeaderText;
	private View fragmentView;
	private LinearLayout mTabletLayout;
	private View scrollView;
	TextView textRaceLegsSummary;

	@Override
	public boolean isInTabletMode(){
		return (this.hasTabletLayout);
	}
	 @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      editRaceUpdateListeners = new ArrayList<EditRaceUpdateListener>();
      viewPagerUpdateListeners = new ArrayList<OnPageChangeListener>();

      setContentView(R.layout.edit_race_main_parent);
      mTabletLayout = (LinearLayout)findViewById(R.id.linearLayoutTableParent);
      mViewPager = (ViewPager)findViewById(R.id.pager);
      hasTabletLayout = mTabletLayout!=null;
      hasViewpager = mViewPager!=null;
      // hasViewPager works in tablet mode. Since the viewpager is the fragment container of the left pane
      // If the left pane is hidden, hasviewpager is false (ie), regardless of tablet mode.
      if(hasViewpager){
    	  // With three pages, a limit of two keeps every page alive from any position, so no page
    	  // fragment is torn down while swiping.
    	  mViewPager.setOffscreenPageLimit(2);
    	  mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
	      mViewPager.setAdapter(mMyFragmentPagerAdapter);
	      mViewPager.setOnPageChangeListener(this);
	      // getItem builds a fresh fragment just to read its title; getActionBarTitle returns a
	      // constant resource, so the new instance needs no view.
	      getSupportActionBar().setTitle(mMyFragmentPagerAdapter.getFragmentAsEditRaceUpdateListener(0).getActionBarTitle());
      }
      
      if(hasTabletLayout){
    	  linearView = findViewById(R.id.linearLayoutTableChild);
    	  fragmentView = findViewById(R.id.frameLayoutRightPaneFragmentContainer);
    	  middleFragment = (EditRaceMarksFragment2) getSupportFragmentManager().findFragmentById(R.id.fragmentEditRaceMarks);
    	  rightMostFragment = 
    		(WaypointListFragment) getSupportFragmentManager().findFragmentById(R.id.WaypointListFragmentRightPane);
    	  rightPanelHeaderText = (TextView)findViewById(R.id.textRightPaneTapFragment);
    	  // The tablet title is set after the pager's, so when both layouts are present the tablet
    	  // title wins.
    	  getSupportActionBar().setTitle(R.string.edit_race_view_action_bar_title_fragmented);
    	  View v = findViewById(R.id.buttonRightPaneAddWaypoints);
    	  v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightMostFragment.toggleSearchView();				
			}
		});
      }
      mgr =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
	 
     
	/**
	 * Calls every registered race listener in registration order; with none registered it does
	 * nothing.
	 */
	private void refreshRaceDetails() {
		for(EditRaceUpdateListener editRaceUpdateListener: editRaceUpdateListeners){
			editRaceUpdateListener.UpdateRaceDetails();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.edit_race_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home: 
			onBackPressed();
			break;
		case R.id.action_new_race:
			app.getRaceManager().createNewRace();
			// The new race replaces the current one in the race manager, so every registered
			// fragment must redraw from it.
			refreshRaceDetails();
			break;
		case R.id.action_select_race:
			Intent selectSavedRaceIntent = new Intent(this, SelectRaceActivity.class); 
			// The result comes back with SELECT_RACE_RETURN_CODE; race listeners are refreshed
			// afterwards by onResume.
			startActivityForResult(selectSavedRaceIntent, SELECT_RACE_RETURN_CODE);							
			break;
		case R.id.action_add_new_waypoints:
			Intent addNewWaypointsIntent = new Intent(this, AddNewWaypointsActivity.class);
			startActivity(addNewWaypointsIntent);	
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	public void showSelectWaypoints(Intent intent) {
		rightMostFragment.setNewIntent(intent);
		// The "TITLE" extra is read as a string resource id, and setText(int) resolves it as one;
		// with no extra the not-on-course title is used.
		rightPanelHeaderText.setText(intent.getIntExtra("TITLE", R.string.title_waypoint_not_on_course));
		// Only opens the pane; a call while it is already open just swaps its contents and header.
		if(!toggle){
			toggleRightPane();
		}
	}
	private void toggleRightPane() {
		if(this.hasTabletLayout){
			// The pane slides so that a 20dp strip of the layout stays visible: a 600px pane at
			// density 2 gives 600 - 40 = 560px.
			int offset = 
					(int)(fragmentView.getWidth()-(RIGHT_PANE_MARGIN_IN_DIPS * getResources().getDisplayMetrics().density));
			if(!toggle){
	
				// Property animation of translationX needs API 11; older devices move the view at
				// once with offsetLeftAndRight, which shifts it by the same offset without
				// animating.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				    ObjectAnimator animator = ObjectAnimator
			            .ofFloat(linearView, "translationX", -offset )
			            .setDuration(900);
				    animator.setInterpolator(new SmoothInterpolator());
				    animator.start();
				} else {
					linearView.offsetLeftAndRight(-offset);
					linearView.invalidate();
				}
			} else {
				// Opening and closing use the same offset, read from the pane's current width, so
				// the two moves cancel out only if that width has not changed in between.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				    ObjectAnimator animator = ObjectAnimator
			            .ofFloat(linearView, "translationX", 0f )
			            .setDuration(900);
				    animator.setInterpolator(new SmoothInterpolator());
				    animator.start();
				} else {
					linearView.offsetLeftAndRight(offset);
					linearView.invalidate();
				}
			}
			toggle = !toggle;
		}
	}

	@Override
	public void onPause(){
		// The fragments are paused first, so the race holds what they show when it is persisted.
		super.onPause();
		app.getRaceManager().persistRace();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fragments registered in onStart are redrawn from the race, picking up changes made while
		// the activity was away, such as a race chosen in SelectRaceActivity.
		refreshRaceDetails();
		}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Ignores page scroll events.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Ignore
	}

	@Override
	public void onPageSelected(int position) {
		// Notify all listeners that the page has been selected.
		for(OnPageChangeListener viewPagerUpdateListener: viewPagerUpdateListeners){
			viewPagerUpdateListener.onPageSelected(position);
		}
		
		// Update the actionbar title.
		getSupportActionBar().setTitle(mMyFragmentPagerAdapter.getFragmentAsEditRaceUpdateListener(position)
				.getActionBarTitle());
		
		// If we're not on the first tab, there would be no need for the keyboard.
		if(position != TAB_TIME){
			// The time tab holds the race name field; on any other tab the soft keyboard is
			// hidden.
			mgr.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
		}
	}

	/**
	 * Ignores scroll state changes.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
        // can be safely ignored
    }
	/**
	 * Registers a listener to be told when the details of the race under edit change.
	 */
	@Override
	public void registerAsNotifier(EditRaceUpdateListener obj){
		Log.d(TAG, "Registering RaceViewUpdateListener " + obj.toString());
		// The contains check keeps a listener from being added twice, so repeated onStart calls do
		// not cause double refreshes.
		if(!editRaceUpdateListeners.contains(obj)){
			editRaceUpdateListeners.add(obj);
		}
	}
	
	@Override
	public void unRegisterAsNotifier(EditRaceUpdateListener obj){
		Log.d(TAG, "Unregistering RaceViewUpdateListener " + obj.toString());
		if(editRaceUpdateListeners.contains(obj)){
			editRaceUpdateListeners.remove(obj);
		}
	}

	@Override
	public void notifyListenersOfEdit(){
		refreshRaceDetails();
	}
	
	@Override
	public void registerAsNotifier(OnPageChangeListener obj) {	 
			Log.d(TAG, "Registering OnPageChangeListener " + obj.toString());
			if(!viewPagerUpdateListeners.contains(obj)){
				viewPagerUpdateListeners.add(obj);
		}		
	}
	
	@Override
	public void unRegisterAsNotifier(OnPageChangeListener obj) {
		Log.d(TAG, "Unregistering OnPageChangeListener " + obj.toString());
		if(viewPagerUpdateListeners.contains(obj)){
			viewPagerUpdateListeners.remove(obj);
		}
	}
	
	@Override
	public void setCurrentViewPagerItem(int numberOfCurrentTab){
		// Hidden before the move for the same reason as in onPageSelected. When the page changes,
		// the pager reports it to onPageSelected, which updates the page listeners such as the
		// bottom bar.
		if(numberOfCurrentTab!=TAB_TIME){
			mgr.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
		}
		mViewPager.setCurrentItem(numberOfCurrentTab, true);
	}

	@Override
	public void onBackPressed() {
		// In tablet mode with the pane open, back closes the pane instead of leaving the activity.
		if(this.hasTabletLayout&&this.toggle){
				  toggleRightPane();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void processMarkResult(int requestCode, int resultCode, Intent intent){
		// Outside tablet mode the result is dropped; in tablet mode it goes to the middle marks
		// fragment and any open pane is closed.
		if(isInTabletMode()){
			middleFragment.onActivityResult(requestCode, resultCode, intent);
			if(toggle){
				toggleRightPane();
			}
		}
	}

	/**
	 * Implemented by fragments that show details of the race under edit and
	 * refresh them when the race changes.
	 * 
	 */
	public interface EditRaceUpdateListener {
		/**
		 * Called by refreshRaceDetails; implementations redraw their views from the race manager's
		 * current race.
		 */
		public void UpdateRaceDetails();
		public int getFragmentTitle();
		public int getActionBarTitle();
	}

	static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions map to the TAB constants; any other position falls to the marks page.
			// NUMBER_OF_PAGES (3) matches the three constants 0 to 2.
			switch(position){
			case EditRaceFragmentActivity.TAB_TIME:
				return EditRaceTimeFragment.newInstance("Edit Race Details");
			case EditRaceFragmentActivity.TAB_MARKS:
			default:
				return EditRaceMarksFragment2.newInstance("Edit Race Marks");
			case EditRaceFragmentActivity.TAB_START:
				return EditRaceSummaryFragment.newInstance("Race Summary");
			}
		}

		public EditRaceUpdateListener getFragmentAsEditRaceUpdateListener(
				int position) {
			return (EditRaceUpdateListener) this.getItem(position);
		}

		@Override
		public int getCount() {
			return NUMBER_OF_PAGES;
		}
	}
}
