/*
 * A plain panel with a white background, used as the body of an overlay drawn over the table.
 */
package com.talsarix.poker.tournament2;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * The body of an overlay shown over the table.
 */
public class OverlayPanel extends JPanel {
    public OverlayPanel() {
        setBackground(Color.WHITE);
    }
}
