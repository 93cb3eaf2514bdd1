/*
 * Runnable that, when run, takes the decider from the given player's controller and calls its
 * getAction.
 */
package com.talsarix.poker.strategy;

final class ActionRunnable
  implements Runnable
{
  final HumanPlayer player;
  
  ActionRunnable(HumanPlayer player)
  {
    this.player = player;
  }
  
  public void run() {
    ActionDecider decider = player.controller.getDecider();
    decider.getAction();
  }
}
