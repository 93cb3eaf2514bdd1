/*
 * Stores the PF_DECEPTION preference of a debug strategy panel whenever the given slider moves,
 * then prints the panel's getPfDeception result.
 */
package com.talsarix.poker.strategy;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PfDeceptionDebugListener
  implements ChangeListener
{
  private final JSlider pfDecept;
  final StrategyDebugPanel panel;
  
  PfDeceptionDebugListener( StrategyDebugPanel panel, JSlider pfDecept) {
    this.panel = panel;
    this.pfDecept = pfDecept;
  }
  
  /**
   * getValueIsAdjusting is not checked, so every intermediate value during a drag also writes the
   * preference and prints a line.
   */
  public void stateChanged(ChangeEvent e) {
    // Same scaling as PfDeceptionListener, at most 0.25; value 40 of maximum 100 stores 0.1,
    // logged to standard output.
    double lDeception = 0.25 * ((double)pfDecept.getValue() / 
      (double)pfDecept.getMaximum());
    panel.preferences.setPreference("PF_DECEPTION", lDeception);
    

    System.out.println("PF_DECEPTION = " + panel.getPfDeception());
  }
}
