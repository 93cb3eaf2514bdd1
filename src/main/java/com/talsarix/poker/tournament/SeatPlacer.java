/*
 * Declares per-player table operations keyed by name: look up the player's dealer, clear their
 * seat, set their chip stack.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.game.TableDealer;

public interface SeatPlacer
{
	public TableDealer getDealer(String playerName);

	public void clearSeat(String playerName);

	public void setStack(String playerName, double chips);
}
