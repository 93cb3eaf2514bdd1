package com.talsarix.poker.tournament;

import com.talsarix.poker.game.TableDealer;

/**
 * Finds the dealer for a player's table by name, and clears that player's seat or sets their
 * stack.
 */
public abstract interface SeatPlacer
{
	public abstract TableDealer getDealer(String playerName);

	public abstract void clearSeat(String playerName);

	public abstract void setStack(String playerName, double chips);
}
