/*
 * Gives the client and the web services one shared date format; the class holds only that
 * constant, and its private constructor prevents instances.
 */
package com.zensaro;

import com.zensaro.util.ThreadSafeDateFormat;

import java.text.DateFormat;

/**
 * Constants shared by the client and the web services.
 */
public final class ProjectConstants {

    /**
     * The format of every date stored in the database and sent as JSON.
     */
    public static final DateFormat STANDARD_DATE_FORMAT = new ThreadSafeDateFormat("yyyy-MM-dd HH:mm:ss");

    private ProjectConstants() {
    }
}
