/*
 * Builds a Gson instance that serializes only fields marked with @Expose, filtered by the given
 * version, with custom calendar handling.
 */
package com.zensaro.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensaro.gson.serialiser.MyCalendarSerializer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class GsonWrapper {

    public static Gson getStandardGson(double exclusionVersion) {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setVersion(exclusionVersion)
                .registerTypeAdapter(GregorianCalendar.class, new MyCalendarSerializer())
                .registerTypeAdapter(Calendar.class, new MyCalendarSerializer())
                .create();
    }
}
