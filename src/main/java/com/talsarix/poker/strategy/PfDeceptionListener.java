/*
 * Keeps a strategy panel's PF_DECEPTION preference in step with the given slider, writing the
 * scaled position on each change and logging the panel's getPfDeception result through
 * ClientContext.
 */
package com.talsarix.poker.strategy;

import com.talsarix.poker.ClientContext;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PfDeceptionListener
  implements ChangeListener
{
  private final JSlider pfDecept;
  final StrategyPanel panel;
  
  PfDeceptionListener( StrategyPanel panel, JSlider pfDecept) {
    this.panel = panel;
    this.pfDecept = pfDecept;
  }
  
  /**
   * Intermediate values during a drag are written and logged too, since getValueIsAdjusting is not
   * checked.
   */
  public void stateChanged(ChangeEvent e) {
    // Stores a fraction of the slider travel scaled to at most 0.25; value 40 of maximum 100 gives
    // 0.1.
    double lDeception = 0.25 * ((double)pfDecept.getValue() / 
      (double)pfDecept.getMaximum());
    panel.preferences.setPreference("PF_DECEPTION", lDeception);
    

    ClientContext.log("PF_DECEPTION = " + panel.getPfDeception());
  }
}
