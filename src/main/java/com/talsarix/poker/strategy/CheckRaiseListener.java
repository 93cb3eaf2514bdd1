/*
 * Slider listener that maps the deception slider to the CHECK_RAISE preference, logs the stored
 * value and repaints the panel's preview so it shows the change.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CheckRaiseListener
  implements ChangeListener
{
  private final JSlider deception;
  final StrategyPanel panel;
  
  CheckRaiseListener(StrategyPanel panel, JSlider deception)
  {
    this.panel = panel;
    this.deception = deception;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    double percentile = (double)deception.getValue() / 
      (double)deception.getMaximum();
    // Halved, so a full slider gives 0.5; for example, 40 of 100 stores 0.2.
    double newCheckRaise = percentile * 0.5D;
    panel.preferences.setPreference("CHECK_RAISE", newCheckRaise);
    
    ClientContext.log("CHECK_RAISE = " + panel.getCheckRaise());
    StrategyPanel.getPreview(panel).repaint();
  }
}
