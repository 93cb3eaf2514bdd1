/*
 * Picks a heads-up pre-flop action code (0, 1 or 2) from three hand-rank tables kept in static
 * fields. The first construction reads them from data files, and every instance then shares them.
 * getAction reads the acting seat's blind position, committed flag and call size, fetches a value
 * through getHandValue and selectTable, and compares it against fixed thresholds, mixing some
 * choices at random. Games with more than two players skip the tables and get 1.
 */
package com.talsarix.poker.preflop;

import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.game.TableState;
import com.talsarix.util.RandomSource;
import com.talsarix.support.FileUtils;
import com.talsarix.util.Utils;

/**
 *  <b><big>Class to take heads-up pre-flop actions based on
 *  hand ranking tables. </big>
 */
public class HeadsUpStrategy {
    public static final int LIMIT_LOW = 110;
    public static final int LIMIT_HIGH = 300;

    /**
     * A single shared random source drives every 10% mixed choice in getAction.
     */
    private static RandomSource random = RandomSource.getInstance();

    private static HandRankTable smallBlindTable = null;
    private static HandRankTable openTable = null;
    private static HandRankTable facingRaiseTable = null;

    public HeadsUpStrategy() {
        // Each table is loaded only while its field is still null, so later constructions reuse
        // the tables already read; loadFromText also fills each table's sorted values.
        if (smallBlindTable==null) {
                smallBlindTable = new HandRankTable();
		smallBlindTable.loadFromText(FileUtils.readFile(ClientContext.getDataFile(
                        "IRTables/IR2.sb")));
        }
        if (openTable==null) {
                openTable = new HandRankTable();
		openTable.loadFromText(FileUtils.readFile(ClientContext.getDataFile(
                        "IRTables/IR2.bb1")));
        }
        if (facingRaiseTable==null) {
                facingRaiseTable = new HandRankTable();
		facingRaiseTable.loadFromText(FileUtils.readFile(ClientContext.getDataFile(
                        "IRTables/IR2.bb2")));
        }
    }

    /**
     * Returns the small-blind table for the small-blind seat. Otherwise it returns the open table
     * when nothing is owed or the player is already committed, and the facing-raise table when a
     * positive amount is owed. In any other case, including games without exactly two players, it
     * returns null.
     */
    private HandRankTable selectTable(GameInfo theGame) {
        double raiseAmount = theGame.getBetsToCall(theGame.getCurrentPlayerSeat());

        if (theGame.getNumPlayers() == 2) {
            if (theGame.getCurrentPlayerSeat() == theGame.getSmallBlindSeat()) {
                return smallBlindTable;
            } else {
                if (raiseAmount == 0 || theGame.getPlayer(theGame.getCurrentPlayerSeat()).isCommitted()) {
                    return openTable;
                } else if (raiseAmount > 0) {
                    return facingRaiseTable;
                }
            }
        }
	return null;
    }

    /**
     *  This method looks up the handrank table
     *  for a respective hand for the current table position
     *  as determined by the betting represented
     *  in the current table situation.
     */
    private double getHandValue(Card card1, Card card2, GameInfo theGame) {
        // Dividing by ten scales the entry, so an entry of 7 gives 0.7 before getAction applies
        // its offset.
        return selectTable(theGame).getValue(card1, card2) / 10.0;
    }
    /**
     * return the AI's recommended betting action
     * based on the current table situation
     *
     */
    public int getAction(Card card1, Card card2, GameInfo theGame) {
        int seat = theGame.getCurrentPlayerSeat();
        boolean sb = (seat == theGame.getSmallBlindSeat());
        PlayerInfo player = theGame.getPlayer(seat);
        boolean committed = player.isCommitted();
        // Call size in units of the current bet size; owing 5 when the bet size is 10 gives 0.5.
        double betsToCall = player.getAmountToCall() / theGame.getCurrentBetSize();

        // the tables only cover heads-up play
        if (theGame.getNumPlayers() > 2) {
            // Returning before any lookup matters, because selectTable yields null outside
            // two-player games and getHandValue would then fail.
            return 1;
        }
        // Shifts the value down by 0.05 and rounds to four places: an entry of 7 gives 0.7 - 0.05
        // = 0.65.
        double handValue = Utils.round(getHandValue(card1, card2, theGame) - 0.05, 4);

        if (sb) {
            if (!committed) {
                // With betsToCall 0.5, a value of 0.65 always gives 2, 0.3 gives 2 90% of the
                // time, -0.3 gives 1 90% of the time, and -0.6 gives 0.
                if (handValue > betsToCall) {
                    return 2;
                } else if (handValue > 0) {
                    if (random.nextDouble() < 0.1) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else if (handValue > -1 * betsToCall) {
                    if (random.nextDouble() < 0.1) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            } else {
                // committed
                if (handValue > betsToCall) {
                    if (random.nextDouble() < 0.1) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else {
                    return 1;
                }
            }
        } else {
            // BB Action
            if (betsToCall > 0) { // Facing Raise
                // Facing a raise, the thresholds are fixed and ignore the raise's size: a value
                // above 0 gives 2, a value from just above -1 up to 0 gives 1, and -1 or lower
                // gives 0.
                if (handValue > 0) {
                    return 2;
                } else if (handValue > -1) {
                    return 1;
                } else {
                    return 0;
                }
            } else { // Facing no Raise BB Action
                if (!committed) {
                    if (handValue > 0.5) {
                        return 2;
                    } else if (handValue > 0) {
                        if (random.nextDouble() < 0.1) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        return 1;
                    }
                } else {
                    // committed
                    if (handValue > 1) {
                        if (random.nextDouble() < 0.1) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        if (betsToCall == 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the hand in the table for the given state, but always returns 0.
     */
    private double evaluateHand(Card card1, Card card2, TableState theState) {
	selectTable(theState).getValue(card1, card2);
	return 0.0;
    }
}
