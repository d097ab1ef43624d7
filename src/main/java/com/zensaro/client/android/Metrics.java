/*
 * Holds a session's figures in insertion order; a repeated key keeps its first place but takes the
 * new value. getResults copies the figures as strings, turning 3.0 into "3.0", and appends "Debug
 * build" last. Both methods lock the object, so values can be added from one thread while another
 * reads the results.
 */
package com.zensaro.client.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects named figures of a session for the analytics events; a figure added again under the
 * same name replaces the one before.
 */
public class Metrics {

    private final boolean debug;
    private final Map<String, Float> values = new LinkedHashMap<String, Float>();

    public Metrics(boolean debug) {
        this.debug = debug;
    }

    public synchronized void addMetric(String key, float value) {
        values.put(key, value);
    }

    public synchronized Map<String, String> getResults() {
        Map<String, String> results = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            results.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        results.put("Debug build", String.valueOf(debug));
        return results;
    }
}
