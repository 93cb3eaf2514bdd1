/*
 * Reads the two boolean preferences on every call, so a change takes effect at once; the
 * standings-at-start setting defaults to off and the on-change one to on.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;

/**
 * When the standings open by themselves: the settings SHOW_STANDINGS_AT_START and
 * SHOW_STANDINGS_ON_CHANGE (a new level).
 */
public class TournamentOptions
{
	public static boolean showStandingsAtStart()
	{
		return ClientContext.getPreferences().getBoolean("SHOW_STANDINGS_AT_START", false);
	}
	public static boolean showStandingsOnChange()
	{
		return ClientContext.getPreferences().getBoolean("SHOW_STANDINGS_ON_CHANGE", true);
	}
}
