/*
 * Turns a proposed action into one the table allows and caps raising. Each rewrite replaces the
 * action with a check, or with a call of the seat's current amount to call.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.HandEvaluator;
import com.talsarix.poker.game.GameState;

public class ActionFilter
{
  public static Action sanitize(Action a, int seat, Card c0, Card c1, GameInfo gameInfo)
  {
    double toCall = gameInfo.getAmountToCall(seat);
    
    // Folding facing 0.0 throws away a free look, so such a fold becomes a check.
    if ((a.isFold()) && (toCall == 0.0D)) {
      a = Action.checkAction();
    } else if ((a.isBetOrRaise()) && (!gameInfo.canRaise(seat)))
    {


      a = Action.callAction(toCall);
    }
    



    // once four raises are in, only keep raising with the nuts on the river
    if ((a.isRaise()) && (gameInfo.getNumRaises() >= 4)) {
      if (gameInfo.isPreFlop()) {
        // Preflop the cap applies to every raise, whatever the hole cards.
        a = Action.callAction(toCall);
      } else if ((!HandEvaluator.isTheNuts(c0, c1, gameInfo.getBoard(), 
        GameState.of(gameInfo)
        .getNutsCriterion())) || 
        (!gameInfo.isRiver()))
      {
        a = Action.callAction(toCall);
      }
    }
    




    return a;
  }
}
