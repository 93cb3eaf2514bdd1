/*
 * Builds a white panel with a grey border, an enlarged heading at the top and a body from the
 * subclass in the centre, and takes that panel off whatever container holds it. rebuild asks the
 * subclass for a new heading and body on every call, so it can be called again to redraw. The
 * panel object itself never changes, so a container that already holds it shows the new content.
 * dismiss has an effect only while the panel has a parent.
 */
package com.talsarix.poker.tournament2;

import com.talsarix.poker.PokerApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * What is shown over the table during a tournament: a heading over the subclass's panel. The
 * program puts the panel in the window's glass pane; dismissing it takes it away again.
 */
public abstract class TournamentOverlayBase {
    private final JPanel panel = new JPanel(new BorderLayout(5, 5));
    private TournamentEvent event;

    public abstract JLabel createHeadingLabel();

    public abstract JPanel buildPanel();

    public abstract void requestDefaultFocus();

    public abstract void refresh(TournamentEvent e);

    public void setEvent(TournamentEvent event) {
        this.event = event;
    }

    /** The panel shown over the table. */
    public JPanel getPanel() {
        return panel;
    }

    /** Builds the heading and the body again from the tournament as it is now. */
    public void rebuild() {
        // Old heading and body are removed first; otherwise each rebuild would leave the earlier
        // components in the panel as extra children.
        panel.removeAll();
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2),
                BorderFactory.createEmptyBorder(8, 8, 8, 8)));
        JLabel heading = createHeadingLabel();
        // Only the size changes, to 18 points; the label keeps the face and style the subclass
        // gave it.
        heading.setFont(heading.getFont().deriveFont(18f));
        panel.add(heading, BorderLayout.NORTH);
        panel.add(buildPanel(), BorderLayout.CENTER);
        // The panel may already be on screen, so it must be laid out and painted again to show the
        // new children.
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Takes the overlay off the table.
     *
     * @param returnFocus give the keyboard back to the table
     */
    public void dismiss(boolean returnFocus) {
        Container pane = panel.getParent();
        // A panel never added, or already dismissed, has no parent, so a second dismiss does
        // nothing.
        if (pane == null)
            return;
        // The parent is hidden as well as emptied; when it is the glass pane, this stops it
        // covering the table.
        pane.setVisible(false);
        pane.remove(panel);
        if (returnFocus)
            PokerApp.getInstance().getTableDisplay().requestFocusInWindow();
    }
}
