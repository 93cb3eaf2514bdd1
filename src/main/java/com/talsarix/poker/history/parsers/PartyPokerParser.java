/*
 * Configures a parser for the Party Poker layout that names its game "Texas Hold'em", setting
 * inherited format fields and registering regular expressions per matcher key. Player names use
 * the inherited tokenPattern, which this class does not set. Fixed-limit and no-limit ring games
 * get patterns, while the pot-limit ring key and the three tourney keys receive null.
 */
package com.talsarix.poker.history.parsers;

import java.text.SimpleDateFormat;

public class PartyPokerParser extends HandHistoryParser
{
	void configure()
	{
		this.strictMode = false;
		this.dateFormat = new SimpleDateFormat("E, MMM dd, HH:mm:ss z yyyy");
		this.altDateFormat = new SimpleDateFormat("E, MMM dd, HH:mm:ss yyyy");
		this.formatId = 4;
		this.parserName = "Party Poker";
		this.author = "PTY";
		this.details = "<html>@ Acme Parsers Group<br>Party Poker Hand History format.<br>not supported: hands containing bet completions</html>";

		getMatcher("header_id").addPattern(".*\\*\\*\\*\\*\\* Hand History for Game \\d+ \\*\\*\\*\\*\\*\n.*Texas Hold'em.*");

		getMatcher("game_id").addPattern(".* Hand History for Game (\\d+) .*");

		getMatcher("table_name").addPattern("Table ([^(]+).*\\(Real Money\\).*");
		getMatcher("date_time").addPattern(".*Texas Hold'em - (.* 200.).*");

		// Fixed limit is recognised by a "$a/$b" stake pair, while the no-limit pattern below
		// expects a single dollar amount before "NL".
		getMatcher("game_fix_limit_ring").addPattern(".*\\$[\\d\\.,]+/\\$[\\d\\.,]+ Texas Hold'em -.*");
		getMatcher("game_pot_limit_ring").addPattern(null);
		getMatcher("game_no_limit_ring").addPattern("\\$[\\d\\.,]+ NL Texas Hold'em -.*");
		getMatcher("game_fix_limit_tourney").addPattern(null);
		getMatcher("game_pot_limit_tourney").addPattern(null);
		getMatcher("game_no_limit_tourney").addPattern(null);
		/** no stakes yet */

		getMatcher("small_blind_size").addPattern(".*small blind \\[\\$([\\d\\.,]+)\\].*");
		// Blind sizes are read from bracketed amounts such as "big blind [$2]"; the
		// post_small_blind and post_big_blind patterns below capture only the player, not the
		// amount.
		getMatcher("big_blind_size").addPattern(".*big blind \\[\\$([\\d\\.,]+)\\].*");

		getMatcher("button").addPattern("Seat (\\d+)\\sis the button.*");

		// Seat lines put spaces inside the parentheses, as in "Seat 3: Bob ( $150 )", which gives
		// seat 3 and stack 150.
		getMatcher("player_info").addPattern("\\s*Seat\\s+(\\d+): " + this.tokenPattern + " \\( \\$(" + "[\\d\\.,]+" + ") \\).*");

		getMatcher("flop_cards").addPattern(".* Dealing Flop .*\\[ (..), (..), (..) \\].*");
		
		getMatcher("turn_card").addPattern(".* Dealing Turn .*\\[ (..) \\].*");

		getMatcher("river_card").addPattern(".* Dealing River .*\\[ (..) \\].*");
		

		getMatcher("post_small_blind").addPattern(this.tokenPattern + "\\s+posts small blind.*");
		getMatcher("post_big_blind").addPattern(this.tokenPattern + "\\s+posts big blind.*");

		getMatcher("folds").addPattern(this.tokenPattern + "\\s+folds.*");

		getMatcher("checks").addPattern(this.tokenPattern + "\\s+checks.*");

		// Calls capture only the player, with no amount.
		getMatcher("calls").addPattern(this.tokenPattern + "\\s+calls.*");

		getMatcher("bets").addPattern(this.tokenPattern + "\\s+bets\\s+\\[\\$(" + "[\\d\\.,]+" + ")\\].*");

		// The raise captures the one bracketed amount; there is no "to" total as in the other
		// parsers' raise patterns.
		getMatcher("raises").addPattern(this.tokenPattern + "\\s+raises\\s+\\[\\$(" + "[\\d\\.,]+" + ")\\].*");
		getMatcher("raises").setLabel("R");

		getMatcher("all_in").addPattern(this.tokenPattern + " is all-In\\s+\\[\\$(" + "[\\d\\.,]+" + ")\\].*");

		getMatcher("shown_cards").addPattern(this.tokenPattern + " shows \\[ (..), (..) \\].*");

		getMatcher("mucked_cards").addPattern(this.tokenPattern + " doesn't show \\[ (..), (..) \\].*");

		// Two spaces follow the opening bracket and the cards are separated by a space, whereas
		// the shown and mucked patterns expect a comma.
		getMatcher("hero_cards").addPattern("\\s*Dealt to " + this.tokenPattern + " \\[  (..) (..) \\].*");

		getMatcher("collected").addPattern(this.tokenPattern + " wins \\$(" + "[\\d\\.,]+" + ").*");

		// A blank or whitespace-only line matches end_of_game.
		getMatcher("end_of_game").addPattern("\\s*");
		getMatcher("info").addPattern(">You have options at Table.*");
		getMatcher("info").addPattern("Total number of players :.*");
		getMatcher("info").addPattern("\\*\\*.+\\*\\*");
		getMatcher("info").addPattern(".*does not show cards.*");
		getMatcher("info").addPattern("Game #.* starts.*");
	}
}
