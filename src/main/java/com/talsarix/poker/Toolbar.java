/*
 * The four buttons get localized labels and all report to this one listener, which tells them
 * apart by event source and forwards to PokerApp: the two toggles pass their new selected state,
 * while sit-out and history only ask the app to toggle. setButtonsVisible shows or hides every
 * child together.
 */
package com.talsarix.poker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The main window's buttons: deal automatically, pause, sit out, and the hand history.
 */
public class Toolbar extends JToolBar implements ActionListener {
    private final PokerApp app;
    final JToggleButton autoDeal = new JToggleButton(ClientContext.getString("Toolbar.AutoDeal"));
    final JToggleButton pause = new JToggleButton(ClientContext.getString("Toolbar.Pause"));
    final JToggleButton sitOut = new JToggleButton(ClientContext.getString("Toolbar.SitOut"));
    final JButton history = new JButton(ClientContext.getString("Toolbar.History"));

    public Toolbar(PokerApp app) {
        this.app = app;
        setFloatable(false);
        // Auto-deal starts in step with the app; pause and sit-out start unselected whatever the
        // app's state.
        autoDeal.setSelected(app.isAutoDeal());
        AbstractButton[] buttons = { autoDeal, pause, sitOut, history };
        for (int i = 0; i < buttons.length; i++) {
            // Not focusable, so clicking a button leaves keyboard focus where it was.
            buttons[i].setFocusable(false);
            buttons[i].addActionListener(this);
            add(buttons[i]);
        }
        setButtonsVisible(ClientContext.isShowToolbar());
    }

    public void actionPerformed(ActionEvent e) {
        // Any source other than the three toggles is taken to be the history button.
        if (e.getSource() == autoDeal)
            app.setAutoDeal(autoDeal.isSelected());
        else if (e.getSource() == pause)
            app.setPaused(pause.isSelected());
        else if (e.getSource() == sitOut)
            app.toggleSitOut();
        else
            app.controller.getHandHistory().toggle();
    }

    public void setButtonsVisible(boolean visible) {
        for (int i = 0; i < getComponentCount(); i++)
            getComponent(i).setVisible(visible);
    }
}
