/*
 * Writes one line per tournament event, appending each to a fixed log file through
 * Utils.appendToFile. Lines carry no timestamp, and onEmptyEvent writes nothing. Numbers print in
 * Java's default double form. For example, onLevelAdvanced(3, 50, 100, 10) writes "Advancing to
 * Level 3: ante = 10.0, sb = 50.0, bb = 100.0".
 */
package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.util.Utils;

public class TourneyLogger
implements TournamentListener
{
	public void onLevelAdvanced(int level, double smallBlind, double bigBlind, double ante)
	{
		StringBuffer line = new StringBuffer("Advancing to Level " + level + ": ");
		line.append("ante = " + ante);
		line.append(", sb = " + smallBlind);
		line.append(", bb = " + bigBlind);
		writeLog(line.toString());
	}
	public void onBreak(int breakNumber)
	{
		writeLog("Break: " + breakNumber);
	}
	public void onJoined(String playerName)
	{
		writeLog("Joined: " + playerName);
	}
	/**
	 * The line reads chips, then price, then the name, e.g. "Rebuy (1000.0/10.0): Sam".
	 */
	public void onRebuy(String playerName, double chips, double price)
	{
		writeLog("Rebuy (" + chips + "/" + price + "): " + playerName);
	}
	public void onAddOn(String playerName, double chips, double price)
	{
		writeLog("AddOn (" + chips + "/" + price + "): " + playerName);
	}
	public void onBust(String playerName)
	{
		writeLog("Bust: " + playerName);
	}
	/**
	 * Only the name is recorded; the seats and dealers are ignored.
	 */
	public void onPlayerMoved(String playerName, TableDealer oldDealer, TableDealer newDealer, int oldSeat, int newSeat)
	{
		writeLog("PlayerMoved: " + playerName);
	}
	public void onTablesRemoved(int removeCount)
	{
		writeLog("RemovedTables: " + removeCount);
	}
	public void onTournamentStarted()
	{
		writeLog("Tournament Started!");
	}
	public void onTournamentOver()
	{
		writeLog("Tournament Over!");
	}
	public void onTournamentInfoUpdated()
	{
		writeLog("Tournament Info Updated!");
	}
	/**
	 * Every line ends in a newline so consecutive events stay on separate lines of the shared
	 * file.
	 */
	private void writeLog(String s)
	{
		Utils.appendToFile(s + "\n", "data/tourneys/temp/log.txt");
	}
	public void onEmptyEvent()
	{
	}
	public void onPayout(String playerName, double amount)
	{
		writeLog("Payout: " + playerName + " wins " + Action.formatCash(amount));
	}
}
