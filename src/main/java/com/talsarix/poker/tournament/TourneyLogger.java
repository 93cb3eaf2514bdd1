package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.util.Utils;

/**
 * Appends each tournament event as one text line to data/tourneys/temp/log.txt. Nothing here
 * truncates the file.
 */
public class TourneyLogger
implements TournamentListener
{
	public void onLevelAdvanced(int level, double smallBlind, double bigBlind, double ante)
	{
		StringBuffer xml = new StringBuffer("Advancing to Level " + level + ": ");
		xml.append("ante = " + ante);
		xml.append(", sb = " + smallBlind);
		xml.append(", bb = " + bigBlind);
		writeLog(xml.toString());
	}
	public void onBreak(int breakNumber)
	{
		writeLog(new StringBuffer("Break: " + breakNumber).toString());
	}
	public void onJoined(String playerName)
	{
		writeLog(new StringBuffer("Joined: " + playerName).toString());
	}
	public void onRebuy(String playerName, double chips, double price)
	{
		writeLog(new StringBuffer("Rebuy (" + chips + "/" + price + "): " + playerName).toString());
	}
	public void onAddOn(String playerName, double chips, double price)
	{
		writeLog(new StringBuffer("AddOn (" + chips + "/" + price + "): " + playerName).toString());
	}
	public void onBust(String playerName)
	{
		writeLog(new StringBuffer("Bust: " + playerName).toString());
	}
	/**
	 * Only the player name is logged; the tables and seats are not written.
	 */
	public void onPlayerMoved(String playerName, TableDealer oldDealer, TableDealer newDealer, int oldSeat, int newSeat)
	{
		writeLog(new StringBuffer("PlayerMoved: " + playerName).toString());
	}
	public void onTablesRemoved(int removeCount)
	{
		writeLog(new StringBuffer("RemovedTables: " + removeCount).toString());
	}
	public void onTournamentStarted()
	{
		writeLog(new StringBuffer("Tournament Started!").toString());
	}
	public void onTournamentOver()
	{
		writeLog(new StringBuffer("Tournament Over!").toString());
	}
	public void onTournamentInfoUpdated()
	{
		writeLog(new StringBuffer("Tournament Info Updated!").toString());
	}
	private void writeLog(String s)
	{
		// Every entry gets its own trailing newline.
		Utils.appendToFile(new StringBuffer(String.valueOf(s)).append("\n").toString(), "data/tourneys/temp/log.txt");
	}
	/**
	 * Empty events write nothing.
	 */
	public void onEmptyEvent()
	{
	}
	public void onPayout(String playerName, double amount)
	{
		writeLog(new StringBuffer("Payout: " + playerName + " wins " + Action.formatCash(amount)).toString());
	}
}
