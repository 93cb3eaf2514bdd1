/*
 * Writes a number in base 26, using the letters A to Z as digits, and builds the string from the
 * lowest digit leftwards.
 */
package com.talsarix.support;

/**
 * Turns the numbers NameRegistry hands out into short names: 0 is "A", 25 "Z", 26 "BA".
 */
public class NameEncoder {
    public static final NameEncoder INSTANCE = new NameEncoder();

    public String encode(int number) {
        StringBuffer b = new StringBuffer();
        // A do-while loop runs at least once, so 0 still gives one letter, A.
        do {
            b.insert(0, (char) ('A' + number % 26));
            number /= 26;
        } while (number > 0);
        return b.toString();
    }
}
