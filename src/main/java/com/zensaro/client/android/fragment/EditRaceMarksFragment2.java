/*
 * Shows the current race's marks in a drag-and-drop list and lets the user reorder, remove or
 * re-pick them. Taps on a row's popup button or arrow, and clicks on the row buttons routed to
 * onClick, open a toolbar menu or a waypoint chooser. Each chooser is started with a request code,
 * and onActivityResult applies the returned choice to the race through the race manager before
 * refreshing the adapter. onCreateView must run before the list or adapter is used. onStart casts
 * the host activity to the notifier and tablet-mode interfaces that later calls depend on.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zensaro.client.android.R;
import com.zensaro.client.android.adaptor.EditRaceArrayAdaptor;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.MarkNumberResolver;
import com.zensaro.client.android.view.ZensaroDragSortListView;
import com.zensaro.client.android.viewcallback.IntBasedCallback;
import com.zensaro.client.android.viewcontroller.EditRaceMarksPopupToolbar;
import com.zensaro.client.android.viewcontroller.EditRacePopupRoundingDialogActivity;
import com.zensaro.client.android.viewcontroller.EditRacePopupWhichEditDialogActivity;
import com.zensaro.client.android.viewcontroller.SelectDifferentWaypointActivity;
import com.zensaro.client.android.viewcontroller.SelectFinishLineWaypointsActivity;
import com.zensaro.client.android.viewcontroller.SelectStartLineWaypointsActivity;
import com.zensaro.client.android.viewlistener.EditRaceDropListener;
import com.zensaro.client.android.viewlistener.ZensaroDragSortController;

/**
 * Displays, add, remove or edit the marks on the selected race
 */
public class EditRaceMarksFragment2 extends ApplicationAwareFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		RaceUpdateListener, EditRaceFragmentActivity.EditRaceUpdateListener {

	/**
	 * Preference key read in both onStart and onDestroy, defaulting to true, to decide whether the
	 * fragment registers with, or unregisters from, the location manager.
	 */
	private static final String USE_GPS_IN_EDIT_MODE = "use_gps_in_edit_mode";

	/**
	 * Request codes handed to startActivityForResult and matched in onActivityResult.
	 * EDIT_MARK_EDIT_TYPE leads to either EDIT_MARK_EDIT_TYPE_ROUNDING or
	 * EDIT_MARK_EDIT_TYPE_MARK, depending on the choice the dialog returns.
	 */
	public static final int EDIT_MARKS_RETURN_CODE = 1002;
	public static final int SELECT_START_RETURN_CODE = 1003;
	public static final int SELECT_FINISH_RETURN_CODE = 1004;
	public static final int EDIT_MARK_EDIT_TYPE = 1005;
	public static final int EDIT_MARK_EDIT_TYPE_ROUNDING = 1006;
	public static final int EDIT_MARK_EDIT_TYPE_MARK = 1007;

	public static final String MARK_TYPE = "MarkType";
	public static final String MARK_ID = "MarkId";
	public static final String LEG_ID = "LegId";

	/**
	 * Values put in the "INTENT_REASON" extra for the chooser activities.
	 * INTENT_REASON_EDIT_RACE_START and INTENT_REASON_EDIT_RACE_FINISH are also used as request
	 * codes, and onActivityResult has a single case that handles both.
	 */
	public static final int INTENT_REASON_EDIT_WAYPOINTS = 2000;
	public static final int INTENT_REASON_EDIT_RACE_MARKS = 2001;
	public static final int INTENT_REASON_EDIT_RACE_START = 2002;
	public static final int INTENT_REASON_EDIT_RACE_FINISH = 2003;
	public static final int INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS = 2004;
	public static final int INTENT_REASON_EDIT_ROUNDING = 2005;

	ZensaroDragSortListView editCourseWayPoints;

	static final String TAG = EditRaceMarksFragment2.class.getName();

	/**
	 * Stays null until onCreateView builds it, so any code reaching it earlier must check for
	 * null, as refreshRaceDetails does.
	 */
	EditRaceArrayAdaptor myAdaptor = null;

	private DragSortController dragSortController;
	/**
	 * Both fields hold the host activity cast in onStart. tabletMode must be set before
	 * showRelevantWaypointChooser runs.
	 */
	private EditRaceUpdateNotifier mListener;
	private IsTabletModeResponder tabletMode;

	/**
	 * 
	 * @return an instance of this fragment
	 */
	public static EditRaceMarksFragment2 newInstance(String title) {
		// The title goes into the fragment arguments under "title", so it survives the fragment
		// being recreated from its arguments.
		EditRaceMarksFragment2 fragment = new EditRaceMarksFragment2();
		Bundle args = new Bundle();
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A host that does not implement both interfaces fails here, and the exception is thrown
		// again with the host's name in the message.
		try {
			mListener = (EditRaceUpdateNotifier) getActivity();
			tabletMode = (IsTabletModeResponder) getActivity();
			mListener.registerAsNotifier(this);

			// Registration happens only while the preference is true, and with no stored value it
			// counts as true.
			boolean useGps = app.getRacePreferences().getPreferences()
					.getBoolean(USE_GPS_IN_EDIT_MODE, true);
			if (useGps) {
				app.getRaceLocationManager().registerActivityAsListener(this);
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement RaceViewUpdateNotifier");
		}
	}

	@Override
	public void onDestroy() {
		// Reads the preference again, so listener removal follows its value at destroy time, not
		// at start time.
		boolean useGps = app.getRacePreferences().getPreferences()
				.getBoolean(USE_GPS_IN_EDIT_MODE, true);
		if (useGps) {
			app.getRaceLocationManager().unRegisterActivityAsListener(this);
		}

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View myView = inflater.inflate(R.layout.fragment_edit_race_marks_list,
				container, false);
		// Captured as final so the drop callback below can vibrate when a drop is reported as an
		// error.
		final Vibrator vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		editCourseWayPoints = (ZensaroDragSortListView) myView
				.findViewById(R.id.edit_race_mark_list);
		editCourseWayPoints.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

		// After a drop, the listener reports back through update or updateWithError. Both redraw
		// the adapter and list so the rows show the race's new mark order.
		DragSortListView.DropListener onDrop = new EditRaceDropListener(app, new EditRaceDropListener.updateCallBack() {

			@Override
			public void update() {
				myAdaptor.notifyDataSetChanged();
				editCourseWayPoints.invalidate();
			}

			@Override
			public void updateWithError() {
				// The pattern starts at once, vibrates for 200 ms, and is not repeated because the
				// repeat index is -1.
				vibrator.vibrate(new long[] {0, 200}, -1);
				myAdaptor.notifyDataSetChanged();
				editCourseWayPoints.invalidate();
			}
		});
		editCourseWayPoints.setDropListener(onDrop);

		// The adapter is built on the current race's mark list. refreshRaceDetails later replaces
		// its contents with resetMarks rather than creating a new adapter.
		myAdaptor =  new EditRaceArrayAdaptor(getActivity(),
				R.layout.edit_race_mark_item, app.getRaceManager()
						.getCurrentRace().getMarkList(), this, app);
		// During a drag, the row under the finger (position to) is highlighted, and the list is
		// invalidated so the highlight is redrawn at once.
		editCourseWayPoints.setDragListener(new DragSortListView.DragListener() {
			@Override
			public void drag(int from, int to) {
				Log.d(TAG, "dragging from: " + from + " to: " + to);
				myAdaptor.setHighlightedItemNumber(to);
				editCourseWayPoints.invalidate();
			}
		});
		editCourseWayPoints.setAdapter(myAdaptor);
		// The same controller is both the touch listener and the float view manager, so dragging
		// and the floating row image stay consistent.
		dragSortController = new ZensaroDragSortController(editCourseWayPoints);
		// Focus stays on the list rather than on row children, and taps are handled by
		// onItemClick, which is registered next.
		editCourseWayPoints.setItemsCanFocus(false);
		editCourseWayPoints.setOnItemClickListener(this);

		editCourseWayPoints.setRace(app.getRaceManager().getCurrentRace());
		editCourseWayPoints.setOnTouchListener(dragSortController);
		editCourseWayPoints.setFloatViewManager(dragSortController);

		return myView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshRaceDetails();
	}

	final void refreshRaceDetails() {

		// Calls arriving before onCreateView has built the adapter are ignored, and onResume
		// refreshes once the view exists. The -1 passed to resetMarks is the value used on every
		// plain refresh.
		if (myAdaptor != null) {
			myAdaptor.resetMarks(
					app.getRaceManager().getCurrentRace().getMarkList(), -1);
			myAdaptor.notifyDataSetChanged();
		}
	}

	@Override
	public void UpdateRaceDetails() {
		refreshRaceDetails();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FragmentActivity activity = getActivity();
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// refreshRaceDetails has already reset the marks with -1, so the adapter ends with the
		// second resetMarks call, which passes 1.
		case 1000: {

			// update the visual representation of the mark list
			switch (resultCode) {
			case Activity.RESULT_OK: {
				refreshRaceDetails();

				myAdaptor.resetMarks(app.getRaceManager().getCurrentRace()
						.getMarkList(), 1);
				myAdaptor.notifyDataSetChanged();
				break;
			}
			}
			break;
		}

		case EDIT_MARK_EDIT_TYPE: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// CHOICE 0 opens the rounding dialog and 1 opens the waypoint picker. Any other
				// value, or a missing extra (-1), starts nothing. LEG_ID is passed on so the next
				// screen can send it back.
				int legId = data.getIntExtra("CHOICE", -1);
				Intent waypointIntent;
				switch (legId) {
				case 0:
					waypointIntent = new Intent(activity, EditRacePopupRoundingDialogActivity.class);
					waypointIntent.putExtra(LEG_ID, data.getIntExtra(LEG_ID, -1));
					startActivityForResult(waypointIntent, EDIT_MARK_EDIT_TYPE_ROUNDING);
					break;
				case 1:
					waypointIntent = new Intent(activity, SelectDifferentWaypointActivity.class);
					waypointIntent.putExtra(LEG_ID, data.getIntExtra(LEG_ID, -1));
					waypointIntent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_ROUNDING);
					startActivityForResult(waypointIntent, EDIT_MARK_EDIT_TYPE_MARK);
					break;
				}
				break;
			}
			}
			break;
		}

		case EDIT_MARK_EDIT_TYPE_ROUNDING: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// Relies on the rounding dialog returning the LEG_ID it was given, which falls
				// back to -1 if absent. This path updates the race but does not refresh the
				// adapter itself.
				int legId = data.getIntExtra(LEG_ID, -1);
				String rounding = data.getStringExtra("ROUNDING");
				app.getRaceManager().getCurrentRace().updateMarkRounding(
						legId, rounding);
				break;
			}
			}
			break;
		}

		// The waypoint picked by SelectDifferentWaypointActivity replaces the mark at LegId.
		case EDIT_MARK_EDIT_TYPE_MARK: {
			if (resultCode == Activity.RESULT_OK) {
				// Either extra falls back to -1 when the chooser does not return it.
				app.getRaceManager().updateMark(data.getLongExtra(MARK_ID, -1), data.getIntExtra(LEG_ID, -1));
				refreshRaceDetails();
			}
			break;
		}

		case INTENT_REASON_EDIT_RACE_START:
		case INTENT_REASON_EDIT_RACE_FINISH: {
			switch (resultCode) {
				case Activity.RESULT_OK: {
					// The chosen waypoint id and rounding are read on the main thread and captured
					// as finals for the background task. The original requestCode is copied for
					// the same reason.
					final long markListIdFromDialog = data.getLongExtra(MARK_ID, -1);
					final String roundingFromDialog = data
							.getStringExtra("ROUNDING");

					final int requestCodeCopy = requestCode;
					AsyncTask<Long, String, Void> addWaypointThread = new AsyncTask<Long, String, Void>() {
						@Override
						protected Void doInBackground(Long... waypointIds) {
							// Only one id is passed to execute, so the loop runs once.
							// requestCodeCopy decides whether a start or a finish mark is added.
							for (Long waypointId : waypointIds) {

								if (requestCodeCopy == INTENT_REASON_EDIT_RACE_MARKS) {
									app.getRaceManager().addMark(
											markListIdFromDialog,
											roundingFromDialog, 'M');
								} else if (requestCodeCopy == INTENT_REASON_EDIT_RACE_START) {
									app.getRaceManager().addStartMark(
											markListIdFromDialog, roundingFromDialog);

								} else if (requestCodeCopy == INTENT_REASON_EDIT_RACE_FINISH) {
									app.getRaceManager().addFinishMark(
											markListIdFromDialog, roundingFromDialog);
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void nothing) {
							super.onPostExecute(nothing);
							// onPostExecute runs on the main thread after the mark is added. It
							// tells the host activity to notify its edit listeners, which include
							// this fragment through UpdateRaceDetails. A host that does not
							// implement the notifier is ignored.
							try {
								EditRaceUpdateNotifier mListener = (EditRaceUpdateNotifier) getActivity();
								// None once detached; a recreated screen reads the race when it resumes.
								if (mListener != null) {
									mListener.notifyListenersOfEdit();
								}
							} catch (ClassCastException e) {

							}
						}
					};
					addWaypointThread.execute(markListIdFromDialog);
					break;
				}
			}
			break;
		}
		}

	}
	
	/**
	 * In tablet mode the chooser is shown by the host activity and intentReason is not used.
	 * Otherwise it is the request code that onActivityResult later receives.
	 */
	public void showRelevantWaypointChooser(Intent intent, int intentReason) {
		if (tabletMode.isInTabletMode()) {
			tabletMode.showSelectWaypoints(intent);
		}
		else {
			startActivityForResult(intent, intentReason);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View row, final int position,
			final long id) {
		// The view holder is read from the tag of the row's first child, and its position selects
		// the menu or chooser target below.
		EditRaceArrayAdaptor.BaseViewHolder holder = (EditRaceArrayAdaptor.BaseViewHolder) ((ViewGroup)row).getChildAt(0).getTag();
		final View button = row.findViewWithTag("popupbutton");
		final FragmentActivity activity = getActivity();
		Intent intent;

		// Rows without a view tagged "popupbutton" ignore the click.
		if (button == null)
			return;


		// The popup button opens the row's action toolbar. The arrow button opens the waypoint
		// chooser for the slot in holder.position.
		switch (button.getId()) {

		case R.id.popupbutton:
			EditRaceMarksPopupToolbar m_popup = new EditRaceMarksPopupToolbar(
					button, holder.position, new IntBasedCallback() {

						@Override
						public void callback(final int id, int action) {
							switch (action) {
							case R.id.editraceitem_button_action_dragorder:

								// Drag mode is enabled for the whole list. The tapped row is
								// highlighted, its drag handle is shown, and its edit-menu button
								// is hidden.
								View rowItem = (View) button.getParent();
								rowItem.setBackgroundResource(R.drawable.bg_isselected);

								editCourseWayPoints.setDragEnabled(true);
								rowItem.findViewById(R.id.drag_handle).setVisibility(View.VISIBLE);
								rowItem.findViewById(R.id.editraceitem_button_edit_menu_action).setVisibility(View.GONE);
								break;
							case R.id.editraceitem_button_action_remove:

								// The mark is resolved before the dialog opens so its name can
								// appear in both the prompt and the toast. When it resolves to
								// null, an empty name is shown and no toast appears.
								final AndroidMark markToBeRemoved = MarkNumberResolver.resolveActualMark(app.getRaceManager().getCurrentRace(), id);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										button.getContext());
								builder.setMessage(
										"Are you sure you want to remove mark "
												+ (markToBeRemoved != null ? markToBeRemoved.getWaypoint().getName() : "") + "?")
										.setCancelable(false)
										.setPositiveButton("Yes",
												new DialogInterface.OnClickListener() {
													public void onClick(
			                                                DialogInterface dialog, int which) {
														// Ids 1 and 2 clear the start line's port and
														// starboard ends, and -2 and -1 clear the finish
														// line's. Any other id is shifted down by 4 before
														// removeMark, so id 5 removes index 1.
														if (id == 1) {
															app.getRaceManager().getCurrentRace().setStartLinePort(null);
														} else if (id == 2) {
															app.getRaceManager().getCurrentRace().setStartLineStarboard(null);
														} else if (id == -2) {
															app.getRaceManager().getCurrentRace().setFinishLinePort(null);
														} else if (id == -1) {
															app.getRaceManager().getCurrentRace().setFinishLineStarboard(null);
														} else {
															app.getRaceManager().removeMark(id - 4);
														}
														if (markToBeRemoved != null) {
															Toast.makeText(app.getContext(), "Removed mark " + markToBeRemoved.getWaypoint().getName(), Toast.LENGTH_LONG).show();
														}
														// Distances are recalculated after every removal,
														// then the adapter is redrawn and reloaded from the
														// race.
														app.getRaceManager().getCurrentRace()
																.recalculateMarkDistances();

														myAdaptor
																.notifyDataSetChanged();

														refreshRaceDetails();

													}
												})
										.setNegativeButton("No",
												new DialogInterface.OnClickListener() {
													public void onClick(
			                                                DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});

								builder.create().show();
								break;
							case R.id.editraceitem_button_action_whichedit:
								Intent intent = new Intent();
								// The menu id is turned into a mark number. Values of -1 or more
								// go to the edit-type dialog. Lower values open a chooser: finish
								// for -5 and -4, start for -3 and -2, each with "sl" or "pl"
								// rounding as in the cases.
								int actualMarkPosition = MarkNumberResolver.resolveActualMarkNumber(app.getRaceManager().getCurrentRace(), id);
								intent.putExtra(LEG_ID, actualMarkPosition);
								if (actualMarkPosition < -1) {
									// look assumes that these marks are the
									// same as the special marks
									// -5,-4 refer to finish line and -2 -3
									// refer to start line
									switch (actualMarkPosition) {
									case -5:
										intent.setClass(activity, SelectFinishLineWaypointsActivity.class);
										intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
										intent.putExtra("TITLE", R.string.pick_finish_starboard);
										intent.putExtra("ROUNDING", "sl");
										showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_FINISH);
										return;
									case -4:
										intent.setClass(activity, SelectFinishLineWaypointsActivity.class);
										intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
										intent.putExtra("TITLE", R.string.pick_finish_starboard);
										intent.putExtra("ROUNDING", "pl");
										showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_FINISH);
										return;
									case -3:
										intent.setClass(activity, SelectStartLineWaypointsActivity.class);
										intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
										intent.putExtra("TITLE", R.string.pick_start_starboard);
										intent.putExtra("ROUNDING", "sl");
										showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_START);
										return;
					
									case -2:
										intent.setClass(activity, SelectStartLineWaypointsActivity.class);
										intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
										intent.putExtra("TITLE", R.string.pick_start_starboard);
										intent.putExtra("ROUNDING", "pl");
										showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_START);
										return;
									// Numbers below -5 skip the line choosers and go to the
									// single-waypoint picker under EDIT_MARK_EDIT_TYPE_MARK.
									default:
										intent.setClass(activity, SelectDifferentWaypointActivity.class);
										intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_ROUNDING);
										showRelevantWaypointChooser(intent, EDIT_MARK_EDIT_TYPE_MARK);
										return;
									}

								} else {
									intent.setClass(activity, EditRacePopupWhichEditDialogActivity.class);
									startActivityForResult(intent, EDIT_MARK_EDIT_TYPE);
								}

								break;
							default:
								break;
							}

						}
					});
			m_popup.showPopupMenuAction();
			break;

		case R.id.right_pointing_arrow_button:
			Log.d(TAG, "tag position is: " + holder.position);

			// Row positions map to chooser LEG_IDs. -4 adds a course mark, -1 and -2 open the
			// finish chooser with -5 ("sl") and -4 ("pl"), and 1 and 2 open the start chooser with
			// -2 ("pl") and -3 ("sl"). Other positions do nothing.
			switch (holder.position) {
			case -4:

				intent = new Intent(activity, SelectRaceWaypointsFragmentActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_MARKS);
				intent.putExtra("TITLE", R.string.add_mark);
				showRelevantWaypointChooser(intent, EDIT_MARKS_RETURN_CODE);
				break;
			case -1:
				intent = new Intent(activity, SelectFinishLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
				intent.putExtra("TITLE", R.string.pick_finish_starboard);
				intent.putExtra(LEG_ID, -5);
				intent.putExtra("ROUNDING", "sl");
				showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_FINISH);
				break;
			case -2:
				intent = new Intent(activity, SelectFinishLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
				intent.putExtra("TITLE", R.string.pick_finish_starboard);
				intent.putExtra(LEG_ID, -4);
				intent.putExtra("ROUNDING", "pl");
				showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_FINISH);
				break;
			case 1:
				intent = new Intent(activity, SelectStartLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
				intent.putExtra("TITLE", R.string.pick_start_starboard);
				intent.putExtra(LEG_ID, -2);
				intent.putExtra("ROUNDING", "pl");
				showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_START);
				break;
			case 2:
				intent = new Intent(activity, SelectStartLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
				intent.putExtra("TITLE", R.string.pick_start_starboard);
				intent.putExtra(LEG_ID, -3);
				intent.putExtra("ROUNDING", "sl");
				showRelevantWaypointChooser(intent, INTENT_REASON_EDIT_RACE_START);
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(final View button) {
		final FragmentActivity activity = getActivity();
		switch (button.getId()) {

		case R.id.editraceitem_button_edit_menu_action:
			// The button's tag holds the row position as an Integer, and the toolbar menu reports
			// its id back through the callback.
			final int position = (Integer) button.getTag();

			EditRaceMarksPopupToolbar m_popup = new EditRaceMarksPopupToolbar(
					button, position, new IntBasedCallback() {

						@Override
						public void callback(final int id, int action) {
							switch (action) {
							case R.id.editraceitem_button_action_dragorder:

								// Unlike onItemClick, this shows the row's icon view rather than
								// the drag handle and does not change the row background.
								View rowItem = (View) button.getParent();
								editCourseWayPoints.setDragEnabled(true);
								rowItem.findViewById(R.id.icon)
										.setVisibility(View.VISIBLE);
								rowItem.findViewById(
										R.id.editraceitem_button_edit_menu_action)
										.setVisibility(View.GONE);

								break;
							case R.id.editraceitem_button_action_remove:

								final AndroidMark markToBeRemoved = MarkNumberResolver.resolveActualMark(app.getRaceManager().getCurrentRace(), id);

								AlertDialog.Builder builder = new AlertDialog.Builder(
										button.getContext());
								builder.setMessage(
										"Are you sure you want to remove mark "
												+ (markToBeRemoved != null ? markToBeRemoved.getWaypoint().getName() : "") + "?")
										.setCancelable(false)
										.setPositiveButton("Yes",
												new DialogInterface.OnClickListener() {
													public void onClick(
			                                                DialogInterface dialog, int which) {
														if (id == 1) {
															app.getRaceManager().getCurrentRace().setStartLinePort(null);
														} else if (id == 2) {
															app.getRaceManager().getCurrentRace().setStartLineStarboard(null);
														} else if (id == -2) {
															app.getRaceManager().getCurrentRace().setFinishLinePort(null);
														} else if (id == -1) {
															app.getRaceManager().getCurrentRace().setFinishLineStarboard(null);
														} else {
															app.getRaceManager().removeMark(id - 4);

														}
														if (markToBeRemoved != null) {
															Toast.makeText(app.getContext(), "Removed mark " + markToBeRemoved.getWaypoint().getName(), Toast.LENGTH_LONG).show();
														}
														app.getRaceManager().getCurrentRace()
																.recalculateMarkDistances();

														myAdaptor
																.notifyDataSetChanged();

														refreshRaceDetails();

													}
												})
										.setNegativeButton("No",
												new DialogInterface.OnClickListener() {
													public void onClick(
			                                                DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});

								builder.create().show();
								break;
							case R.id.editraceitem_button_action_whichedit:
								Intent intent = new Intent();
								int actualMarkPosition = MarkNumberResolver.resolveActualMarkNumber(app.getRaceManager().getCurrentRace(), id);
								intent.putExtra(LEG_ID, actualMarkPosition);
								// Here every mark number below -1 goes straight to the
								// single-waypoint picker with no start or finish line chooser, and
								// it never goes through showRelevantWaypointChooser.
								if (actualMarkPosition < -1) {
									intent.setClass(activity, SelectDifferentWaypointActivity.class);
									intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_ROUNDING);
									startActivityForResult(intent, EDIT_MARK_EDIT_TYPE_MARK);
								} else {
									intent.setClass(activity, EditRacePopupWhichEditDialogActivity.class);
									startActivityForResult(intent, EDIT_MARK_EDIT_TYPE);
								}

								break;
							default:
								break;
							}

						}
					});
			m_popup.showPopupMenuAction();

			break;
		case R.id.editraceitem_button_add_menu_action:

			// The add button's tag selects the slot using the same position numbers as the arrow
			// button in onItemClick. These choosers are always started for a result, whatever the
			// tablet mode, and carry no TITLE or ROUNDING extras.
			int tag = (Integer) button.getTag();

			Intent intent;
			switch (tag) {
			case -4:
				intent = new Intent(activity, AlphabetIndexerFragmentActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_MARKS);
				startActivityForResult(intent, EDIT_MARKS_RETURN_CODE);
				break;
			case -1:
				intent = new Intent(activity, SelectFinishLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
				intent.putExtra(LEG_ID, -5);
				startActivityForResult(intent, INTENT_REASON_EDIT_RACE_FINISH);
				break;

			case -2:
				intent = new Intent(activity, SelectFinishLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_FINISH);
				intent.putExtra(LEG_ID, -4);
				startActivityForResult(intent, INTENT_REASON_EDIT_RACE_FINISH);
				break;
			case 1:
				intent = new Intent(activity, SelectStartLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
				intent.putExtra(LEG_ID, -2);
				startActivityForResult(intent, INTENT_REASON_EDIT_RACE_START);
				break;
			case 2:
				intent = new Intent(activity, SelectStartLineWaypointsActivity.class);
				intent.putExtra("INTENT_REASON", INTENT_REASON_EDIT_RACE_START);
				intent.putExtra(LEG_ID, -3);
				startActivityForResult(intent, INTENT_REASON_EDIT_RACE_START);
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Race updates from the location manager are not acted on here, and the list changes only
	 * through the refresh paths above.
	 */
	@Override
	public void onRaceUpdate() {

	}

	/**
	 * The action bar and the fragment use the same edit-mode hint string.
	 */
	@Override
	public int getActionBarTitle() {
		return R.string.edit_mode_hint;
	}

	@Override
	public int getFragmentTitle() {
		return R.string.edit_mode_hint;
	}

}
