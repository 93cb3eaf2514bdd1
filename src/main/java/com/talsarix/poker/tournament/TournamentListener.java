/*
 * Callback contract for tournament events: an implementer hears of level changes with the new
 * blinds and ante, breaks, joins, rebuys, busts, seat moves between dealers, table removals,
 * start, end, info updates and payouts.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.game.TableDealer;

/**
 * Told of the events of a tournament that a TournamentManager runs.
 */
public interface TournamentListener
{
	public void onLevelAdvanced(int level, double smallBlind, double bigBlind, double ante);
	public void onBreak(int level);
	public void onJoined(String playerName);
	public void onRebuy(String playerName, double chips, double price);
	public void onBust(String playerName);
	public void onPlayerMoved(String playerName, TableDealer oldDealer, TableDealer newDealer, int oldSeat, int newSeat);
	public void onTablesRemoved(int removeCount);
	public void onTournamentStarted();
	public void onTournamentOver();
	public void onTournamentInfoUpdated();
	public void onEmptyEvent();
	public void onPayout(String playerName, double amount);
}
