/*
 * Slider listener for the postflop call threshold: it stores the new POSTFLOP_CALL, recomputes
 * POSTFLOP_RAISE from it, logs both values and repaints the preview.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PostflopCallListener
  implements ChangeListener
{
  private final JSlider tightness;
  final StrategyPanel panel;
  
  PostflopCallListener(StrategyPanel panel, JSlider tightness) {
    this.panel = panel;
    this.tightness = tightness;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    // Captured before POSTFLOP_CALL is overwritten, then reused unchanged for the new raise value.
    double aggression = panel.getPostflopAggression();
    double lCall = (double)tightness.getValue() / 
      (double)tightness.getMaximum();
    panel.preferences.setPreference("POSTFLOP_CALL", lCall);
    
    // keep the raise threshold at the same relative distance above the new call threshold
    double lRaise = panel.getPostflopCall() + 
      (1.0 - panel.getPostflopCall()) * aggression;
    // For example, a call of 0.4 with aggression 0.5 gives 0.4 + 0.6 * 0.5 = 0.7; aggression 0
    // puts the raise on the call.
    panel.preferences.setPreference("POSTFLOP_RAISE", lRaise);
    

    ClientContext.log("POSTFLOP_CALL = " + panel.getPostflopCall());
    

    ClientContext.log("POSTFLOP_RAISE = " + panel.getPostflopRaise());
    
    StrategyPanel.getPreview(panel).repaint();
  }
}
