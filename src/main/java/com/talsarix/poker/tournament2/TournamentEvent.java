package com.talsarix.poker.tournament2;

/**
 * What happened in a tournament that an overlay is refreshed for.
 */
public class TournamentEvent {
}
