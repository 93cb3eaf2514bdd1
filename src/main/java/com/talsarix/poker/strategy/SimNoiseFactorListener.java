/*
 * Debug-panel slider listener that stores the inverted slider position as SIM_NOISE_FACTOR and
 * prints the value the panel reports to standard output.
 */
package com.talsarix.poker.strategy;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SimNoiseFactorListener
  implements ChangeListener
{
  private final JSlider slider;
  final StrategyDebugPanel panel;
  
  SimNoiseFactorListener(StrategyDebugPanel panel, JSlider slider) {
    this.panel = panel;
    this.slider = slider;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    // For example, 20 of 100 gives 0.8, and a slider at zero gives 1.0.
    double lNoiseFactor = 1.0 - (double)slider.getValue() / 
      (double)slider.getMaximum();
    panel.preferences.setPreference("SIM_NOISE_FACTOR", lNoiseFactor);
    

    System.out.println("SIM_NOISE_FACTOR = " + panel.getSimNoiseFactor());
  }
}
