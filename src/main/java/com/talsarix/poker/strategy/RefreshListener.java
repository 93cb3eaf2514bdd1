/*
 * Action listener that asks the strategy panel to refresh on each action event.
 */
package com.talsarix.poker.strategy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener
  implements ActionListener
{
  final StrategyPanel panel;
  
  RefreshListener(StrategyPanel panel) {
    this.panel = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    panel.refresh();
  }
}
