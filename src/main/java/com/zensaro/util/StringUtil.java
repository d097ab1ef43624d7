/*
 * Reads a whole stream into text, decoding it as UTF-8.
 */
package com.zensaro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Reads the whole stream as UTF-8 text; the caller closes the stream.
     */
    public static CharSequence inputStreamToString(InputStream in) throws IOException {
        // The builder itself is returned as the CharSequence.
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        char[] buffer = new char[4096];
        int read;
        // Reads up to 4096 chars at a time until read returns -1. An empty stream gives empty
        // text, and the reader is left open along with the stream.
        while ((read = reader.read(buffer)) != -1) {
            text.append(buffer, 0, read);
        }
        return text;
    }
}
