package com.zensaro.client.android.fragment;

/**
 * An interface for a class which is adding listeners for the fragment
 * race edit view to the state of the race under edit.
 * 
 *
 */
public interface EditRaceUpdateNotifier {
	/**
	 * The activity's implementation ignores repeated registrations and removals of unknown
	 * listeners.
	 */
	public void registerAsNotifier(EditRaceFragmentActivity.EditRaceUpdateListener obj);
	public void unRegisterAsNotifier(EditRaceFragmentActivity.EditRaceUpdateListener obj);
	public void notifyListenersOfEdit();
}
