/*
 * Turns the hand-history window into a chooser: OK, or Enter through the default button, replays
 * the selected hand at the table, and Cancel just closes the window.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;
import com.talsarix.poker.PokerApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The hand history as a chooser: the hand picked, with OK or a double-click, is replayed at the
 * table.
 */
public class HandHistoryDialog extends HandHistoryFrame
{
  public HandHistoryDialog(PokerApp client)
  {
    super(client);
    // Adds only a new title and the button row; the table, transcript and menus all come from the
    // parent constructor.
    setTitle(Logger.getString("Stats.HandHistoryDialog.Title"));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton(Logger.getString("Stats.StatsPrefs.OKButton"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        onOK();
      }
    });
    JButton cancel = new JButton(Logger.getString("Stats.StatsPrefs.CancelButton"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
    pack();
  }

  /** Replays the hand selected, and closes. */
  public void onOK()
  {
    // The selection is read before dispose; when nothing is selected the hand is null and the
    // window just closes without a replay.
    HandRecord hand = getSelectedHand();
    dispose();
    if (hand != null)
      client.replay(hand);
  }
}
