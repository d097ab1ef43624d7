/*
 * Wraps a SharedPreferences store: the constructor registers this object as a change listener,
 * then loadPreferences caches race_uuid and start_time_offset in fields, and every later change
 * reloads both. The other getters read the store directly with fixed defaults. Each setter commits
 * one key, while savePreferences writes the race manager's current race UUID and the cached offset
 * together.
 */
package com.zensaro.client.android.application;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * User preferences for Race Manager
 *
 */
public class RacePreferencesImpl implements OnSharedPreferenceChangeListener,
		RacePreferences, PreferenceChangeListener {
	// Dependent Resources
	private RaceManagerApplication app;
	
	private SharedPreferences settings;
	
	private String raceUuid;
	private double startTimeOffset;


	// Debug TAG
	@SuppressWarnings("unused")
	private static final String TAG = "RacePreferences";
	
	public RacePreferencesImpl(RaceManagerApplication app,
			SharedPreferences preferences) {
		this.app = app;
		this.settings = preferences;
		// Registering before the first load means later writes, including those from
		// savePreference, call onSharedPreferenceChanged and refresh the cached fields.
		settings.registerOnSharedPreferenceChangeListener(this);
		loadPreferences();
		// When no race_uuid is stored, the empty default fails this prefix test, so no race is
		// selected.
		if (raceUuid.startsWith("ra__")) {
			app.getRaceManager().setRace(raceUuid);
		}
	}
	
	@Override
	public boolean loadPreferences() {
		boolean loaded = true;
		// The two reads are not atomic: if the offset fails to parse, raceUuid already holds the
		// new value, startTimeOffset keeps its previous one, and false is returned.
		try {
			raceUuid = settings.getString("race_uuid", "");
			startTimeOffset = Double.parseDouble(settings.getString("start_time_offset", "0"));
		} catch (ClassCastException | NumberFormatException e) {
			loaded = false;
		}
		return loaded;
	}

	@Override
	public boolean savePreference(String key, boolean value) {
		// Each setter opens its own editor and commits synchronously, returning commit's success
		// flag.
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	@Override
	public boolean savePreference(String key, String value) {
		Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	@Override
	public boolean savePreference(String key, int value) {
		Editor editor = settings.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

    @Override
    public boolean savePreference(String key, long value) {
        Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
	 * Return instance of current preferences
	 */
	@Override
	public SharedPreferences getPreferences() {
		return settings;
	}

	@Override
	public void savePreferences() {
		// Both values share one editor, so a single commit writes them together.
		Editor ed = settings.edit();
		saveRaceUuidPref(ed);
		saveStartOffsetPref(ed);
		ed.commit();
	}

	private void saveStartOffsetPref(Editor ed) {
		// Stored as text, so 1500.0 becomes "1500.0", which is the form loadPreferences parses
		// back.
		ed.putString("start_time_offset", String.valueOf(startTimeOffset));
	}

	@Override
	public double getStartTimeOffsetMillis() {
		return startTimeOffset;
	}

	/**
	 * Preference : Current Race Unique UUID<br/>
	 * Pref Name  : race_uuid 
	 * @param ed
	 */
	private void saveRaceUuidPref(Editor ed) {
		// Uses the race manager's current race rather than the cached raceUuid, so saving records
		// whichever race is active at that moment.
		ed.putString("race_uuid", app.getRaceManager().getCurrentRace().getUuid());
	}

	@Override
	public String getRaceUuid() {
		return raceUuid;
	}

	@Override
	public boolean isKeepScreenOn() {
		return settings.getBoolean("prevent_screen_sleep", false);
	}

	@Override
	public boolean isScreenLockOn() {
		// Unlike keep-screen-on, which defaults to false, this defaults to true when unset.
		return settings.getBoolean("show_on_lock_screen", true);
	}

    @Override
    public String getSpeedUnit() {
        return settings.getString("speed_unit", RacePreferences.DEFAULT_SPEED_UNIT);
    }

    @Override
    public String getLargeDistanceUnit() {
        return settings.getString("large_distance_unit", RacePreferences.DEFAULT_LARGE_DISTANCE_UNIT);
    }

    @Override
    public String getSmallDistanceUnit() {
        return settings.getString("small_distance_unit", RacePreferences.DEFAULT_SMALL_DISTANCE_UNIT);
    }

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		loadPreferences();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reloads the cached fields on every key change, whichever key changed.
		loadPreferences();
	}

	@Override
	public String getDeclinationUnit() {
		return settings.getString("compass_declination_value", RacePreferences.DEFAULT_DECLINATION_UNIT);
	}

	@Override
	public boolean isFirstRunCompleted() {
		return settings.getBoolean(RacePreferences.WIZARD_COMPLETED, false);
	}

	@Override
	public boolean hasAcceptedEula() {
		return settings.getBoolean(RacePreferences.CONDITIONS_AGREED, false);
	}

    @Override
    public int getLocationFormat() {
        // Returns 2 when no format has been stored.
        return settings.getInt(RacePreferences.LOCATION_FORMAT, 2);
    }
}
