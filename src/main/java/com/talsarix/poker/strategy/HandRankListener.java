/*
 * Slider listener that stores the slider position, inverted, as the HANDRANK preference and logs
 * the value the panel then reports.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HandRankListener
  implements ChangeListener
{
  private final JSlider slider;
  final StrategyPanel panel;
  
  HandRankListener(StrategyPanel panel, JSlider slider) {
    this.panel = panel;
    this.slider = slider;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    // Inverted: 75 of 100 gives 0.25, and a full slider gives 0.
    double lHandRank = 1.0 - (double)slider.getValue() / 
      (double)slider.getMaximum();
    panel.preferences.setPreference("HANDRANK", lHandRank);
    

    ClientContext.log("HANDRANK = " + panel.getHandRank());
  }
}
