/*
 * Combo box listener that stores the selected style index as PREFLOP_TIGHTNESS, logs it, then
 * derives two preflop flags from that same index.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PreflopTightnessListener
  implements ActionListener
{
  private final JComboBox styles;
  final StrategyPanel panel;
  
  PreflopTightnessListener(StrategyPanel panel, JComboBox styles)
  {
    this.panel = panel;
    this.styles = styles;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    panel.preferences.setPreference("PREFLOP_TIGHTNESS", 
      styles.getSelectedIndex());
    

    ClientContext.log("PREFLOP_TIGHTNESS = " + panel.getPreflopTightness());
    

    // Index 3 sets only the low-limit flag and index 4 only the SSH flag; any other index,
    // including -1 for no selection, leaves both false.
    panel.preferences.setPreference("USE_LOW_LIMIT_PREFLOP", 
      styles.getSelectedIndex() == 3);
    
    panel.preferences.setPreference("USE_SSH_PREFLOP", 
      styles.getSelectedIndex() == 4);
  }
}
