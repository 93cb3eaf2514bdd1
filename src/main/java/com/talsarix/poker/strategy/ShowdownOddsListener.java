/*
 * Checkbox listener that copies the box's selected state into the USE_SHOWDOWN_ODDS preference and
 * logs the value the panel reports back.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

final class ShowdownOddsListener
  implements ItemListener
{
  private final JCheckBox showdownOdds;
  final StrategyPanel panel;
  
  ShowdownOddsListener(StrategyPanel panel, JCheckBox showdownOdds)
  {
    this.panel = panel;
    this.showdownOdds = showdownOdds;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    // Reads the box itself, so select and deselect events both store its current state.
    panel.preferences.setPreference("USE_SHOWDOWN_ODDS", 
      showdownOdds.isSelected());
    

    ClientContext.log("USE_SHOWDOWN_ODDS = " + panel.isUseShowdownOdds());
  }
}
