/*
 * Makes a toolbar button from an icon file, named relative to the program's pix/toolbar resource
 * folder, and gives it a tool tip.
 */
package com.talsarix.ui;

import com.talsarix.poker.ClientContext;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button showing one of the toolbar icons in data/pix/toolbar/, with a tool tip.
 */
public class IconButton extends JButton {
    public IconButton(String icon, String toolTip) {
        super(new ImageIcon(ClientContext.getResourcePath("pix/toolbar/" + icon)));
        setToolTipText(toolTip);
        // The button does not take focus, so clicking it leaves the keyboard where it was.
        setFocusable(false);
    }
}
