/*
 * Sends error text to the program's Logger. With an exception, the message and the exception's
 * text go to the log, and the stack trace goes to standard error.
 */
package com.talsarix.support;

import com.talsarix.poker.Logger;

/**
 * Reports errors to the program's log.
 */
public class ErrorReporter {

    public static void report(String message) {
        Logger.logError(message);
    }

    public static void report(Exception e) {
        report("Error", e);
    }

    public static void report(String message, Exception e) {
        Logger.logError(message + ": " + e);
        e.printStackTrace();
    }
}
