/*
 * Imports waypoints from a CSV file: parse maps each row by column position onto a
 * WaypointParseResult, whose setters convert the coordinates and record any failure on that row.
 * validate and getErrorCount then inspect those results. persist writes them to the database in
 * one transaction only when no row is invalid, so parse is meant to run before the other calls.
 */
package com.zensaro.client.android.waypointimport;

import android.database.sqlite.SQLiteConstraintException;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.bean.ColumnPositionMappingStrategy;
import au.com.bytecode.opencsv.bean.CsvToBean;

import com.zensaro.client.android.util.DbUtility;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Waypoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CsvWaypointParser implements WaypointParser {

    List<WaypointParseResult> waypoints = new ArrayList<WaypointParseResult>();

    @Override
    public void parse(File file) throws FileNotFoundException {
        CSVReader reader = new CSVReader(new FileReader(file));

        // configure this to store into WaypointParseResult objects
        ColumnPositionMappingStrategy strategy = new ColumnPositionMappingStrategy();
        strategy.setType(WaypointParseResult.class);
        // Column order is fixed: 0 code, 1 name, 2 latitude, 3 longitude, 4 set. Each entry names
        // the bean property whose setter receives that column's text.
        String[] members = { "code", "name", "latitude", "longitude", "set" };
        strategy.setColumnMapping(members);

        // use the library to convert
        CsvToBean csv = new CsvToBean();
        try {
            // Replaces rather than appends, so a second parse discards the earlier results.
            waypoints = csv.parse(strategy, reader);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // The rows are read; nothing is left to lose.
            }
        }
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        for (WaypointParseResult parseResult : getResults()) {
            if (!parseResult.isValid()) {
                valid = false;
                break;
            }
        }
        return valid;
    }

    @Override
    public List<WaypointParseResult> getResults() {
        return waypoints;
    }

    @Override
    public boolean persist(DbUtility dbUtility) {
        boolean result = false;
        // Any invalid row blocks the whole import and returns false without opening a transaction.
        // With no rows at all the count is 0, so an empty transaction is committed and true is
        // returned.
        if (getErrorCount() == 0) {
            dbUtility.beginTransaction();
            try {
                for (WaypointParseResult parseResult : getResults()) {
                    try {
                        Waypoint partialWaypoint = parseResult.getWaypoint();
                        dbUtility.createWaypoint(partialWaypoint.getName(),
                                partialWaypoint.getSymbol(), partialWaypoint.getLatitude(),
                                partialWaypoint.getLongitude(), partialWaypoint.getSet(), false);

                    } catch (SQLiteConstraintException | InvalidWaypointException sqEx) {
                        // A constraint violation or a bad coordinate is recorded on its row and the loop continues.
                        // The transaction is still marked successful, so the other rows are kept
                        // and true is returned.
                        parseResult.exceptions.add(sqEx);
                    }
                }
                dbUtility.setTransactionSuccessful();
                result = true;
            } catch (Exception ex) {
                // The exception propagates after finally ends the transaction without it being
                // marked successful.
                throw ex;
            } finally {
                dbUtility.endTransaction();
            }
        }
        return result;
    }

    @Override
    public int getErrorCount() {
        int count = 0;
        for (WaypointParseResult parseResult : waypoints) {
            if (!parseResult.isValid()) {
                count++;
            }
        }
        return count;
    }

}
