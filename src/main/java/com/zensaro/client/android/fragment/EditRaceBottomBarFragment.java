/*
 * A bottom tab bar of three radio buttons (time, marks, start) that both drives and follows the
 * host activity's view pager. onCreateView sizes the buttons from the screen and checks the tab
 * named by the "INTENT_REASON" intent extra. onStart casts the activity to
 * ViewPagerUpdateNotifier, registers this fragment as a page listener and moves the pager to
 * currentTab. Button clicks go out through doSelectTab, and page changes come back through
 * onPageSelected, which records currentTab and checks the matching button.
 */
package com.zensaro.client.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zensaro.client.android.R;

public class EditRaceBottomBarFragment extends ApplicationAwareFragment implements 
OnPageChangeListener{

	/**
	 * Set in onStart; doSelectTab calls through it, so a tab can only be selected once the
	 * fragment has started.
	 */
	private ViewPagerUpdateNotifier mListener;

	private Display display;
	private int width;
	private int height;
	private int quarterHeight;
	private int thirdWidth;
	private RadioGroup tabRadioGroup;
	private RadioButton timeTabButton;
	private RadioButton marksTabButton;
	private RadioButton startTabButton;
	private int intentReason;
	private int currentTab;

	@Override
	public void onStart() {
		super.onStart();
		try {
			mListener = (ViewPagerUpdateNotifier) getActivity();
			mListener.registerAsNotifier(this);
			// Puts the pager on the bar's tab: the one the intent picked, later the one last shown.
			doSelectTab(currentTab);
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement ViewPageUpdateNotifier");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout.
		View view =  inflater.inflate(R.layout.view_edit_race_buttons_bottom_bar,
				container,false);

		timeTabButton = (RadioButton) view.findViewById(R.id.tabTime);
		marksTabButton = (RadioButton) view.findViewById(R.id.tabMarks);
		startTabButton = (RadioButton) view.findViewById(R.id.tabStart);

		tabRadioGroup = (RadioGroup) view.findViewById(R.id.tabRadioGroup1);
		//Store the display
		display = getActivity().getWindowManager().getDefaultDisplay();
		// Resolve the display to get the size.
		width = display.getWidth();
		height = display.getHeight();
		// Calculate the button sizes from the screen size.
		if(height>width){
			thirdWidth = width/3;
			quarterHeight = width/4;	
		} else {
			thirdWidth = width/3;
			quarterHeight = height/4;
		}

		// Set the width for each control so they are evenly spread across the width of the screen.
		timeTabButton.setWidth(thirdWidth);
		timeTabButton.setHeight(quarterHeight);
		// The middle button takes what integer division leaves over, so the three widths always
		// add up to the full width: for width 481, time and start get 160 each and marks gets 161.
		marksTabButton.setWidth(width-(thirdWidth*2));
		marksTabButton.setHeight(quarterHeight);
		startTabButton.setWidth(thirdWidth);
		startTabButton.setHeight(quarterHeight);
		tabRadioGroup.setMinimumHeight(quarterHeight);

		timeTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSelectTab(EditRaceFragmentActivity.TAB_TIME);
			}
		});

		marksTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSelectTab(EditRaceFragmentActivity.TAB_MARKS);
			}
		});

		startTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSelectTab(EditRaceFragmentActivity.TAB_START);
			}
		});

		// Pick the initial tab from the reason this activity was started.
		intentReason = getActivity().getIntent().getIntExtra("INTENT_REASON", 0);
		// Reasons 1 and 2 map to the marks and start tabs; any other value checks the time button
		// and leaves currentTab as it was, which is 0 (TAB_TIME) on a new instance.
		switch (intentReason){
		case 1:
			tabRadioGroup.check(marksTabButton.getId());
			currentTab = EditRaceFragmentActivity.TAB_MARKS;
			break;
		case 2:
			tabRadioGroup.check(startTabButton.getId());
			currentTab = EditRaceFragmentActivity.TAB_START;
			break;
		case 0: // Default value. No such intent extra specified.
		default:
			tabRadioGroup.check(timeTabButton.getId());
			break;
		}
		
		return view;
	}

	/**
	 * Only asks the activity to move the pager; the radio button is checked later, when the
	 * activity forwards the resulting page change to onPageSelected.
	 */
	final void doSelectTab(int tab) {

		mListener.setCurrentViewPagerItem(tab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing.
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Do nothing.
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so that onStart can put the pager back on this tab when the fragment restarts.
		// Positions outside the three tab constants fall to the default branch and check the time
		// button.
		currentTab=position;
		switch(position){
		case EditRaceFragmentActivity.TAB_TIME:
		default:
			tabRadioGroup.check(timeTabButton.getId());
			break;
		case EditRaceFragmentActivity.TAB_MARKS:
			tabRadioGroup.check(marksTabButton.getId());
			break;
		case EditRaceFragmentActivity.TAB_START:
			tabRadioGroup.check(startTabButton.getId());
			break;
		}

	}
	
}
