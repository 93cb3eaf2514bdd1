/*
 * Chooses 0 (fold), 1 (check/call) or 2 (bet/raise) for two hole cards from their ranks and suits
 * and from the game's call amount, raise count, blind size and player counts. Both methods first
 * order the cards so the higher rank comes first and compute a looseness, which tables of six or
 * fewer players pin at 1. They then walk a fixed cascade of hand groups from strongest to weakest,
 * and the first rule that matches returns. simpleAction draws at random only for marginal hands,
 * while randomizedAction continues with more hands and mixes raises and calls by chance. Both end
 * by checking when it is free and folding otherwise.
 */
package com.talsarix.poker.preflop;

import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;

/**
 *  <B><big> Rule based pre-flop actions for a pair of
 *	hole cards in a given game situation. </big>
 */
public class PreflopHeuristics {
    /**
     *  <B><big> Simple action prescribed for a given hand/situation. </big> <P><small>
     *
     *
     * @param maxrank  the first hole card
     * @param minrank  the second hole card
     * @param currentPlayerSeat  the seat of the acting player
     * @param theGame  the current game
     * @return 0 to fold, 1 to check/call, 2 to bet/raise
     */
    static public int simpleAction(Card maxrank, Card minrank, int currentPlayerSeat, GameInfo theGame) {
        // Swapping makes maxrank the higher rank, so each pairing below is tested in one order
        // only; equal ranks stay as passed.
        if (maxrank.getRank() < minrank.getRank()) {
            Card temp = maxrank;
            maxrank = minrank;
            minrank = temp;
        }

        // Looseness grows as fewer players are left to act. With 9 active and 9 to act it is 1 -
        // 8/9 = 0.11, scaled to 0.25 + 0.75 * 0.11 = 0.33; with one left to act it is 1. The cast
        // keeps the division from truncating.
        double looseness = 1 - (double) (theGame.getNumToAct() - 1) / theGame.getNumActivePlayers();
        looseness = 0.25 + 0.75 * looseness;

        if (theGame.getNumPlayers() <= 6) {
            looseness = 1.0;
        }

        double amountToCall = theGame.getAmountToCall(currentPlayerSeat);

        // AA, KK, QQ and AK always raise, whatever the amount owed.
        if (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.ACE) {
            return 2;
        }
        if (maxrank.getRank() == Card.KING && minrank.getRank() == Card.KING) {
            return 2;
        }
        if (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.QUEEN) {
            return 2;
        }
        if (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.KING) {
            return 2;
        }
        if (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.JACK) {
            // JJ raises when exactly one raise has been made and otherwise calls up to two big
            // blinds. Above that it folds, since every later rule needs a smaller call.
            if (theGame.getNumRaises() == 1) {
                return 2;
            }
            if (amountToCall <= 2 * theGame.getBigBlindSize()) {
                return 1;
            }
        }
        if (maxrank.getSuit() == minrank.getSuit()) {
            // suited hands
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.QUEEN) ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.JACK) ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.QUEEN)) {
                // Suited AQ, AJ and KQ raise after exactly one raise and call up to one big blind;
                // a larger call falls through to the general rules below.
                if (theGame.getNumRaises() == 1) {
                    return 2;
                }
                if (amountToCall <= theGame.getBigBlindSize()) {
                    return 1;
                }
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.TEN) ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.JACK) ||
                    (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.TEN)) {
                if (amountToCall <= theGame.getBigBlindSize()) {
                    return 1;
                }
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.EIGHT)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.NINE)) {
                // The marginal suited group calls up to one big blind only with probability
                // looseness, so early seats at big tables sometimes drop it; a failed draw falls
                // through to the later rules.
                if (amountToCall <= theGame.getBigBlindSize()) {
                    if (Math.random() < looseness) {
                        return 1;
                    }
                }
            }
        } else {
            // offsuit hands
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.QUEEN)
                    ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.QUEEN)) {
                // Offsuit AQ, AJ and KQ never raise here; they call up to one big blind and
                // otherwise fall through.
                if (amountToCall <= theGame.getBigBlindSize()) {
                    return 1;
                }
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.NINE)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.TEN)) {
                if (amountToCall <= theGame.getBigBlindSize()) {
                    if (Math.random() < looseness) {
                        return 1;
                    }
                }
            }
        }

        // Any pair calls up to one big blind, and pairs of TEN or higher also call under two big
        // blinds. Facing 1.5 big blinds, TT calls while 99 goes on to the later rules.
        if (maxrank.getRank() == minrank.getRank()) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                return 1;
            } else if (maxrank.getRank() >= Card.TEN && amountToCall < 2 * theGame.getBigBlindSize()) {
                return 1;
            }
        }
        // A committed player calls anything up to one big blind.
        if (theGame.getPlayer(currentPlayerSeat).isCommitted()) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                return 1;
            }
        }
        // At five or fewer players, suited hands with ranks one apart and suited hands with a
        // QUEEN or higher card call up to one big blind.
        if (theGame.getNumPlayers() <= 5) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                if (maxrank.getRank() - minrank.getRank() == 1 && maxrank.getSuit() == minrank.getSuit()) {
                    return 1;
                }
                if (maxrank.getRank() >= Card.QUEEN) {
                    if (maxrank.getSuit() == minrank.getSuit()) {
                        return 1;
                    }
                }
            }
        }

        // When strictly less than a big blind is owed, suited hands with ranks one apart, suited
        // aces and any hand with a TEN or higher card call.
        if (amountToCall < theGame.getBigBlindSize()) {
            if (maxrank.getRank() - minrank.getRank() == 1 && maxrank.getSuit() == minrank.getSuit()) {
                return 1;
            }
            if (maxrank.getRank() == Card.ACE) {
                if (maxrank.getSuit() == minrank.getSuit()) {
                    return 1;
                }
            }
            if (maxrank.getRank() >= Card.TEN) {
                return 1;
            }
        }

        // Checks whenever nothing is owed; otherwise the hand folds.
        if (amountToCall == 0.0) {
            return 1;
        }
        return 0;
    }

    /**
     *  Like simpleAction, but mixes in random raises and calls.
     *
     * @return 0 to fold, 1 to check/call, 2 to bet/raise
     */
    static public int randomizedAction(Card maxrank, Card minrank, int currentPlayerSeat,
			GameInfo theGame) {
        if (maxrank.getRank() < minrank.getRank()) {
            Card temp = maxrank;
            maxrank = minrank;
            minrank = temp;
        }
	boolean suited = maxrank.getSuit() == minrank.getSuit();
	
        double looseness = 1 - (double) (theGame.getNumToAct() - 1) / theGame.getNumActivePlayers();
        looseness = 0.25 + 0.75 * looseness;

        if (theGame.getNumPlayers() <= 6) {
            looseness = 1.0;
        }

        double amountToCall = theGame.getAmountToCall(currentPlayerSeat);

        // The top four hands raise, except that after exactly one raise they call instead with
        // probability 0.25 for AA, 0.35 for KK and AK, and 0.40 for QQ.
        if (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.ACE) {
            if (theGame.getNumRaises() == 1 && Math.random() < 0.25) {
                return 1;
            }
            return 2;
        }
        if (maxrank.getRank() == Card.KING && minrank.getRank() == Card.KING) {
            if (theGame.getNumRaises() == 1 && Math.random() < 0.35) {
                return 1;
            }
            return 2;
        }
        if (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.QUEEN) {
            if (theGame.getNumRaises() == 1 && Math.random() < 0.40) {
                return 1;
            }
            return 2;
        }
        if (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.KING) {
            if (theGame.getNumRaises() == 1 && Math.random() < 0.35) {
                return 1;
            }
            return 2;
        }
        // JJ and the listed suited and offsuit groups never fold, whatever the amount. JJ and
        // suited AQ, AJ and KQ raise after exactly one raise. The other groups raise then only by
        // chance (50%, 15%, 25% or 10%), and otherwise they call.
        if (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.JACK) {
            if (theGame.getNumRaises() == 1) {
                return  2;
            }
            return 1;
        }
        if (suited) {
            // suited hands
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.QUEEN) ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.JACK) ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.QUEEN)) {
                if (theGame.getNumRaises() == 1) {
                    return  2;
                }
                return 1;
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.TEN) ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.JACK) ||
                    (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.TEN)) {
                if (theGame.getNumRaises() == 1 && Math.random() < 0.5) {
                    return  2;
                }
                return 1;
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.EIGHT)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.NINE)) {
                if (theGame.getNumRaises() == 1 && Math.random() < 0.15) {
                    return  2;
                }
                return 1;
            }
        } else {
            // offsuit hands
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.QUEEN)
                    ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.QUEEN)) {
                if (theGame.getNumRaises() == 1 && Math.random() < 0.25) {
                        return  2;
                }
                return 1;
            }
            if ((maxrank.getRank() == Card.ACE && minrank.getRank() == Card.TEN)
                    ||
                    (maxrank.getRank() == Card.ACE && minrank.getRank() == Card.NINE)
                    ||
                    (maxrank.getRank() == Card.KING && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.QUEEN && minrank.getRank() == Card.JACK)
                    ||
                    (maxrank.getRank() == Card.JACK && minrank.getRank() == Card.TEN)) {
                if (theGame.getNumRaises() == 1 && Math.random() < 0.10) {
                        return  2;
                }
                return 1;
            }
        }

        // Pairs raise 25% of the time after exactly one raise. Otherwise they call up to two big
        // blinds, and pairs of TEN or higher call any amount; lower pairs facing more fall
        // through.
        if (maxrank.getRank() == minrank.getRank()) {
            if (theGame.getNumRaises() == 1 && Math.random() < 0.25) {
                return 2;
            }
            if (amountToCall <= 2.0*theGame.getBigBlindSize()) {
                return 1;
            } else if (maxrank.getRank() >= Card.TEN) {
                return 1;
            }
        }
        // A committed player calls regardless of the amount.
        if (theGame.getPlayer(currentPlayerSeat).isCommitted()) {
            return 1;
        }
        // Hands with ranks one apart, suited or with an EIGHT or higher top card, call up to one
        // big blind and call larger amounts 35% of the time.
        if (maxrank.getRank() - minrank.getRank() == 1 && (suited || maxrank.getRank()>=Card.EIGHT)) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                return 1;
            }
            if (Math.random() < 0.35) {
                 return 1;
            }
        }
        // Suited hands with a QUEEN or higher card, when owing up to one big blind, raise 20% of
        // the time and call otherwise. Above one big blind they call 60% of the time and otherwise
        // fall through.
        if (maxrank.getRank() >= Card.QUEEN && suited) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                if (Math.random()< 0.2) {
                    return 2;
                }
                return 1;
            }
            if (Math.random() < 0.6) {
                 return 1;
            }
        }
        // Ace-high hands call up to one big blind and call larger amounts 60% of the time.
        if (maxrank.getRank() >= Card.ACE) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                return 1;
            }
            if (Math.random() < 0.6) {
                 return 1;
            }
        }
        // From here each rule calls only within one big blind: king-high hands, JACK-high hands
        // with a SEVEN or better second card, suited hands with a SEVEN or higher card, and suited
        // TEN-or-higher hands with ranks two apart.
        if (maxrank.getRank() >= Card.KING) {
            if (amountToCall <= theGame.getBigBlindSize()) {
                return 1;
            }
        }
        if (maxrank.getRank() >= Card.JACK) {
            if (minrank.getRank()>=Card.SEVEN) {
  	        if (amountToCall <= theGame.getBigBlindSize()) {
                    return 1;
                }
	    }
        }
        if (maxrank.getRank() >= Card.SEVEN) {
            if (suited) {
                if (amountToCall <= theGame.getBigBlindSize()) {
                    return 1;
                }
	    }
        }
        if (maxrank.getRank() >= Card.TEN) {
            if (suited) {
                if (maxrank.getRank() - minrank.getRank() == 2) {
                    if (amountToCall <= theGame.getBigBlindSize()) {
                        return 1;
                    }
	        }
	    }
        }

        // Any amount strictly under one big blind is called.
        if (amountToCall < theGame.getBigBlindSize()) {
            return 1;
        }

	// The big-blind seat calls up to one big blind with any hand that reaches this point.
	if (theGame.getBigBlindSeat() == currentPlayerSeat) {
   	    if (amountToCall<=theGame.getBigBlindSize()) {
    	        return 1;
	    }
        }

        // Other suited hands call up to one big blind 25% of the time.
        if (suited && amountToCall <= theGame.getBigBlindSize()) {
            if (Math.random() < 0.25) {
                return 1;
            }
        }

        // Three specific hands, seven-two offsuit, five-two suited and ten-four offsuit, call up
        // to one big blind.
        if (maxrank.getRank() == Card.SEVEN && minrank.getRank()==Card.TWO && !suited) {
    	    if (amountToCall <= theGame.getBigBlindSize()) {
	    	return 1;
	    }
        }
        if (maxrank.getRank() == Card.FIVE && minrank.getRank()==Card.TWO && suited) {
    	    if (amountToCall <= theGame.getBigBlindSize()) {
	    	return 1;
	    }
        }
        if (maxrank.getRank() == Card.TEN && minrank.getRank()==Card.FOUR && !suited) {
    	    if (amountToCall <= theGame.getBigBlindSize()) {
	    	return 1;
	    }
        }

        if (amountToCall <= theGame.getBigBlindSize()) {
	    double r = Math.random();
	    double factor = 0.05;
	    if (currentPlayerSeat==theGame.getBigBlindSeat()) {
	        factor = 0.20;
	    }
	    if (r<factor) {
                return 1;
            }
        }

        // As in simpleAction, the hand checks when nothing is owed and folds otherwise.
        if (amountToCall == 0.0) {
            return 1;
        }
        return 0;
    }
}
