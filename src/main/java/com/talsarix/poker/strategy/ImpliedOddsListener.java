/*
 * Checkbox listener that copies the box's selected state into the USE_IMPLIED_ODDS preference and
 * logs the value the panel reports back.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

final class ImpliedOddsListener
  implements ItemListener
{
  private final JCheckBox impliedOdds;
  final StrategyPanel panel;
  
  ImpliedOddsListener(StrategyPanel panel, JCheckBox impliedOdds)
  {
    this.panel = panel;
    this.impliedOdds = impliedOdds;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    // Reads the box itself, so select and deselect events both store its current state.
    panel.preferences.setPreference("USE_IMPLIED_ODDS", 
      impliedOdds.isSelected());
    

    ClientContext.log("USE_IMPLIED_ODDS = " + panel.isUseImpliedOdds());
  }
}
