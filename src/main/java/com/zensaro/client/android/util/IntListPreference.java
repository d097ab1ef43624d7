/*
 * Makes a ListPreference store its selection as an int in SharedPreferences while the list itself
 * keeps working with strings, converting when persisting and when reading back.
 */
package com.zensaro.client.android.util;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference doesn't store integers, only strings. This subclass stores its
 * value as an int.
 */
public class IntListPreference extends ListPreference {
  
  public IntListPreference(Context context) {
    super(context);
  }
  
  public IntListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  protected boolean persistString(String value) {
    if (value == null)
      return false;
    // Entry values must be integer strings; Integer.valueOf throws NumberFormatException for any
    // other text.
    return persistInt(Integer.valueOf(value));
  }
  
  @Override
  protected String getPersistedString(String defaultReturnValue) {
    // The contains check keeps getPersistedInt's 0 default from ever surfacing; with no stored key
    // the caller's default is returned instead.
    return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
  }
}
