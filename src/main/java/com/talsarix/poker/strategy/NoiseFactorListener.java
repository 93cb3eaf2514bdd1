/*
 * Debug-panel slider listener that stores the inverted slider position as NOISE_FACTOR and prints
 * the value the panel reports to standard output.
 */
package com.talsarix.poker.strategy;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NoiseFactorListener
  implements ChangeListener
{
  private final JSlider slider;
  final StrategyDebugPanel panel;
  
  NoiseFactorListener(StrategyDebugPanel panel, JSlider slider) {
    this.panel = panel;
    this.slider = slider;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    // For example, 30 of 100 gives 0.7, and a full slider gives 0.
    double lNoiseFactor = 1.0 - (double)slider.getValue() / 
      (double)slider.getMaximum();
    panel.preferences.setPreference("NOISE_FACTOR", lNoiseFactor);
    

    System.out.println("NOISE_FACTOR = " + panel.getNoiseFactor());
  }
}
