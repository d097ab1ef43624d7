package com.zensaro.client.android.waypointimport;

import com.zensaro.client.android.util.DbUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Parses a file into waypoint parse results and persists them.
 * 
 */
public interface WaypointParser {

    /**
     * Call this before the other methods, which work on the results of the last parse.
     */
    public void parse(File file) throws FileNotFoundException;

    public List<WaypointParseResult> getResults();

    public boolean validate();

    public int getErrorCount();

    /**
     * Returns whether the results were written.
     */
    boolean persist(DbUtility dbUtility);

}
