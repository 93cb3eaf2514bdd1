/*
 * Holds colour constants shared by panels; text is drawn in black.
 */
package com.talsarix.ui;

import java.awt.Color;

/**
 * Colours the program's panels share.
 */
public class Colors {
    public static final Color TEXT = Color.BLACK;
}
