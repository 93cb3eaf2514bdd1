/*
 * Saves a frame's screen position whenever it moves, storing x and y as separate preferences keyed
 * by the tag plus a suffix, so tag "T" gives "T_X" and "T_Y".
 */
package com.talsarix.poker;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

final class WindowPositionListener extends ComponentAdapter {
    private final String tag;
    private final JFrame frame;

    WindowPositionListener(String tag, JFrame frame) {
        this.tag = tag;
        this.frame = frame;
    }

    public void componentMoved(ComponentEvent e) {
        ClientContext.getPreferences().setPreference(this.tag + "_X", this.frame.getLocation().x);
        ClientContext.getPreferences().setPreference(this.tag + "_Y", this.frame.getLocation().y);
    }
}
