package com.talsarix.poker;

/**
 * The name under which the library parts reach the program's context.
 */
public class Logger extends ClientContext {
}
