/*
 * Slider listener that turns the aggression slider into POSTFLOP_RAISE, placed between the current
 * call threshold and 1.0, then logs it and repaints the preview.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PostflopRaiseListener
  implements ChangeListener
{
  private final JSlider aggression;
  final StrategyPanel panel;
  
  PostflopRaiseListener(StrategyPanel panel, JSlider aggression) {
    this.panel = panel;
    this.aggression = aggression;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    double percentile = (double)aggression.getValue() / 
      (double)aggression.getMaximum();
    // Inverted, so a full slider makes the raise equal the call; for example, 25 of 100 with a
    // call of 0.6 gives 0.6 + 0.4 * 0.75 = 0.9.
    double lAggression = 1.0 - percentile;
    double lRaise = panel.getPostflopCall() + 
      (1.0 - panel.getPostflopCall()) * lAggression;
    panel.preferences.setPreference("POSTFLOP_RAISE", lRaise);
    
    ClientContext.log("POSTFLOP_RAISE = " + panel.getPostflopRaise());
    
    StrategyPanel.getPreview(panel).repaint();
  }
}
