/*
 * A thin static bridge to the ClientContext log. log and info write normal entries, while warn and
 * error write error entries, and warn adds a WARNING: prefix. The forms taking an exception append
 * the exception's text and print its stack trace.
 */
package com.talsarix.util;

import com.talsarix.poker.ClientContext;

/**
 * The library parts' way into the program's log.
 */
public class Debug {

    public static void log(String message) {
        ClientContext.log(message);
    }

    public static void info(String message) {
        ClientContext.log(message);
    }

    public static void warn(String message) {
        ClientContext.logError("WARNING: " + message);
    }

    public static void error(String message) {
        ClientContext.logError(message);
    }

    public static void error(String message, Exception e) {
        ClientContext.logError(message + ": " + e);
        e.printStackTrace();
    }

    public static void logException(Exception e) {
        error("Exception", e);
    }
}
