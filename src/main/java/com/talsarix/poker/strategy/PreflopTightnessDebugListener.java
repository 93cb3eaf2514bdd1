/*
 * Debug-panel combo box listener that stores the selected style index as PREFLOP_TIGHTNESS, prints
 * it, then derives two preflop flags from the same index.
 */
package com.talsarix.poker.strategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PreflopTightnessDebugListener
  implements ActionListener
{
  private final JComboBox styles;
  final StrategyDebugPanel panel;
  
  PreflopTightnessDebugListener( StrategyDebugPanel panel, JComboBox styles)
  {
    this.panel = panel;
    this.styles = styles;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    panel.preferences.setPreference("PREFLOP_TIGHTNESS", 
      styles.getSelectedIndex());
    

    System.out.println("PREFLOP_TIGHTNESS = " + panel.getPreflopTightness());
    

    // Index 3 sets only the low-limit flag and index 4 only the SSH flag; any other index,
    // including -1 for no selection, clears both.
    panel.preferences.setPreference("USE_LOW_LIMIT_PREFLOP", 
      styles.getSelectedIndex() == 3);
    
    panel.preferences.setPreference("USE_SSH_PREFLOP", 
      styles.getSelectedIndex() == 4);
  }
}
