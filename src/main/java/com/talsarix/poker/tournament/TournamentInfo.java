package com.talsarix.poker.tournament;

/**
 * A tournament as the program's window follows it.
 */
public interface TournamentInfo extends Tournament
{
}
