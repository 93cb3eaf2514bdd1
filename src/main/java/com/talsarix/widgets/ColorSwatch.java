/*
 * Stores its colour as the panel background, so setColor and getColor simply set and read it. A
 * click opens the Swing colour chooser only when the swatch is editable, which starts false.
 * Cancelling the chooser returns null, which leaves the colour as it was.
 */
package com.talsarix.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A square of one colour, which is its background; an editable swatch lets the user pick another
 * colour with a click.
 */
public class ColorSwatch extends JPanel {
    private boolean editable;

    public ColorSwatch() {
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!editable)
                    return;
                // The chooser opens over the clicked swatch and starts on its current colour.
                Color picked = JColorChooser.showDialog((JComponent) e.getSource(), null, getColor());
                if (picked != null)
                    setColor(picked);
            }
        });
    }

    public void setSwatchSize(int width, int height) {
        // Sets only the preferred size; the layout decides the size actually shown.
        setPreferredSize(new Dimension(width, height));
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setColor(Color color) {
        setBackground(color);
    }

    public Color getColor() {
        return getBackground();
    }
}
