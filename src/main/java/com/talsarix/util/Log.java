package com.talsarix.util;

/**
 * The name under which the server loops reach the log.
 */
public class Log extends Debug {
}
