/*
 * Answers with either the whole offered count or zero, depending on one flag.
 */
package com.talsarix.poker.tournament;

/**
 * Decides how many of the rebuys a tournament offers a player are taken. This one takes them all,
 * and none while suspended; a subclass may ask the player instead.
 */
public class RebuyPolicy
{
	/**
	 * Volatile, so setSuspended on one thread is seen by another thread calling decideRebuys.
	 */
	private volatile boolean suspended = false;

	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}
	public int decideRebuys(TournamentManager manager, String playerName, int offered)
	{
		return suspended ? 0 : offered;
	}
}
