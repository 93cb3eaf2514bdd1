/*
 * Action listener that has the debug panel refresh itself on each action event it receives.
 */
package com.talsarix.poker.strategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshDebugListener
  implements ActionListener
{
  final StrategyDebugPanel panel;
  
  RefreshDebugListener(StrategyDebugPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    panel.refresh();
  }
}
