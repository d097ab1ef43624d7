/*
 * Gson adapter that writes a GregorianCalendar as one JSON string in
 * ProjectConstants.STANDARD_DATE_FORMAT and reads such a string back into a Calendar. Both
 * directions use that same format object, so text written here parses back with the same pattern.
 */
package com.zensaro.gson.serialiser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zensaro.ProjectConstants;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MyCalendarSerializer implements JsonDeserializer<Calendar>, JsonSerializer<GregorianCalendar> {
	@Override
	public JsonElement serialize(GregorianCalendar src, Type typeOfSrc, JsonSerializationContext context) {
		// Formats the epoch millis rather than the calendar itself, so the format's time zone
		// decides the text, not the calendar's.
		return new JsonPrimitive(ProjectConstants.STANDARD_DATE_FORMAT.format(src.getTimeInMillis()));
	}

	@Override
	public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// Starts from a default-zone Calendar at the current time; setTime then replaces that
		// instant with the parsed one.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(ProjectConstants.STANDARD_DATE_FORMAT.parse(json.getAsString()));
		} catch (ParseException e) {
			throw new JsonParseException("Could not parse json into Calendar: " + json.getAsString());
		}
		return calendar;
	}
}
