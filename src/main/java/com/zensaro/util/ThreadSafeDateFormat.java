/*
 * Exposes a DateFormat that callers may share across threads by giving each thread its own
 * SimpleDateFormat built from one pattern. Formatting and parsing fetch the calling thread's
 * instance and delegate to it. Instances are held through soft references, so they may be
 * reclaimed under memory pressure and are rebuilt on next use.
 */
package com.zensaro.util;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadSafeDateFormat extends DateFormat {

    private static final long serialVersionUID = 3786090697869963812L;

    /**
     * Holds a SoftReference per thread rather than the format itself, so an idle thread's instance
     * can be freed.
     */
    private final ThreadLocal m_formatCache = new ThreadLocal() {

        // Never returns null: it creates and stores a fresh reference when the slot is empty or
        // its referent has been cleared.
        public Object get() {
            SoftReference softReference = (SoftReference) super.get();

            if ((softReference == null) || (softReference.get() == null)) {
                softReference = new SoftReference(new SimpleDateFormat(m_sDateFormat));
                super.set(softReference);
            }

            return softReference;
        }
    };

    final String m_sDateFormat;

    public ThreadSafeDateFormat(String sDateFormat) {
        m_sDateFormat = sDateFormat;
    }

    private DateFormat getDateFormat() {
        SoftReference softReference = (SoftReference) m_formatCache.get();

        DateFormat dateFormat = (DateFormat) softReference.get();
        // Cleared by the garbage collector since the check in get: build it again.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(m_sDateFormat);
            m_formatCache.set(new SoftReference(dateFormat));
        }
        return dateFormat;
    }

    /**
     * Format and parse run on the calling thread's own instance, so state is never shared between
     * threads.
     */
    public StringBuffer format(Date date, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        return getDateFormat().format(date, stringBuffer, fieldPosition);
    }

    public Date parse(String sText, ParsePosition pos) {
        return getDateFormat().parse(sText, pos);
    }
}
