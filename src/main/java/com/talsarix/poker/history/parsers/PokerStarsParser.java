/*
 * Configures a parser for PokerStars Hold'em hand histories, setting inherited format fields and
 * registering regular expressions per matcher key. Local name patterns replace tokenPattern in all
 * of the action, seat and summary patterns: one stops at a colon for action lines, another at an
 * opening parenthesis for seat and summary lines. Limit, pot-limit and no-limit ring games get
 * patterns, while the three tourney keys receive null.
 */
package com.talsarix.poker.history.parsers;

import java.text.SimpleDateFormat;

public class PokerStarsParser extends HandHistoryParser
{
	void configure()
	{
		strictMode = true;
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss (z)");
		this.altDateFormat = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
		this.dateTokenIndex = 3;
		this.formatId = 3;
		this.parserName = "Poker Stars";
		this.author = "PS";
		this.tokenPattern = "(.+)";
		// Unlike the other parsers' blind tails, this one is a capturing group, so each pattern
		// using it gains a last group after the amount holding the whitespace or " and is all-in"
		// text.
		String pBlind = "((?:\\s*)|(?: and is all\\-in\\s*))";
		String player = "([^:]+)";
		String playerNoParen = "([^(]+)";
		// Zero or more position tags such as "(button) " may sit between the name and the summary
		// verb.
		String playerPosition = "(?:(?:\\(small blind\\) )|(?:\\(big blind\\) )|(?:\\(button\\) ))*";
		this.details = "<html>@ Acme Parsers Group<br>Poker Stars Hand History format.<br>not supported: hands containing bet completions<br>not supported: hands containing disconnect protection</html>";

		getMatcher("header_id").addPattern(".*PokerStars Game\\D*#(\\d+):\\s+Hold'em.*");

		getMatcher("game_id").addPattern(".*PokerStars Game\\D*#(\\d+):\\s+Hold'em.*");

		getMatcher("table_name").addPattern("\\s*Table '([^']+).*");
		// The captured date ends in a two-character zone in parentheses, matching the "(z)" at the
		// end of dateFormat.
		getMatcher("date_time").addPattern(".*PokerStars Game #\\d+:\\s+Hold'em .*Limit\\s*\\(.*\\) -\\s+(..../../.. - ..:..:.. \\(..\\))\\s*");

		getMatcher("game_fix_limit_ring").addPattern(".*Hold'em Limit \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+\\).*");
		getMatcher("game_pot_limit_ring").addPattern(".*Hold'em Pot Limit \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+\\).*");
		getMatcher("game_no_limit_ring").addPattern(".*Hold'em No Limit \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+\\).*");
		getMatcher("game_fix_limit_tourney").addPattern(null);
		getMatcher("game_pot_limit_tourney").addPattern(null);
		getMatcher("game_no_limit_tourney").addPattern(null);

		getMatcher("stakes").addPattern(".*PokerStars Game #\\d+:\\s+Hold'em .*Limit\\s*\\(\\$([\\d\\.,]+)/\\$([\\d\\.,]+)\\) -\\s+..../../.. - ..:..:.. \\(..\\)\\s*");

		getMatcher("small_blind_size").addPattern(".*: posts small blind \\$([\\d\\.,]+)" + pBlind);
		getMatcher("big_blind_size").addPattern(".*: posts big blind \\$([\\d\\.,]+)" + pBlind);

		getMatcher("button").addPattern(".*Table.* Seat #(\\d+) is the button\\s*+");

		// The name stops before "(" and the required whitespace makes the greedy match give back
		// its trailing space, so "Seat 3: Bob ($100 in chips)" yields 3, Bob and 100.
		getMatcher("player_info").addPattern("\\s*Seat\\s+(\\d+): " + playerNoParen + "\\s+\\(\\$(" + "[\\d\\.,]+" + ")\\s" + ".*");

		getMatcher("flop_cards").addPattern("\\*\\*\\* FLOP.*\\[(..) (..) (..)\\].*");
		
		// The three flop cards in the first brackets are skipped; only the card in the second
		// brackets is captured.
		getMatcher("turn_card").addPattern("\\*\\*\\* TURN.*\\[.. .. ..\\] \\[(..)\\].*");

		getMatcher("river_card").addPattern("\\*\\*\\* RIVER.*\\[.. .. .. ..\\] \\[(..)\\].*");
		

		getMatcher("post_small_blind").addPattern(player + ": posts small blind \\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("post_big_blind").addPattern(player + ": posts big blind \\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("post_double_blind").addPattern(player + ": posts small \\& big blinds \\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("folds").addPattern(player + ": folds\\s*");

		getMatcher("checks").addPattern(player + ": checks\\s*");

		getMatcher("calls").addPattern(player + ": calls \\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("bets").addPattern(player + ": bets \\$(" + "[\\d\\.,]+" + ")" + pBlind);

		// Only the total after "to" is captured; "Bob: raises $2 to $4" yields Bob and 4.
		getMatcher("raises").addPattern(player + ": raises \\$" + "[\\d\\.,]+" + " to \\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("raises").setLabel("m");

		getMatcher("shown_cards").addPattern(".*Seat \\d+: " + playerNoParen + " " + playerPosition + "showed \\[(..) (..)\\].*");

		getMatcher("mucked_cards").addPattern(".*Seat \\d+: " + playerNoParen + " " + playerPosition + "mucked \\[(..) (..)\\].*");

		getMatcher("hero_cards").addPattern("\\s*Dealt to " + playerNoParen + " \\[(..) (..)\\]\\s*");

		getMatcher("rake").addPattern("Total pot \\$[\\d\\.,]+ \\| Rake \\$([\\d\\.,]+)\\s*");

		// For "Seat 2: Bob (button) showed [Ah Kd] and won ($12.50) with a pair", the name is Bob,
		// the position tag is consumed and the amount is 12.50; the next pattern covers "collected
		// ($x)" lines with no shown cards.
		getMatcher("collected").addPattern("\\s*Seat \\d+: " + playerNoParen + " " + playerPosition + "showed \\[.. ..\\] and won \\(\\$(" + "[\\d\\.,]+" + ")\\) with.*");

		getMatcher("collected").addPattern("\\s*Seat \\d+: " + playerNoParen + " " + playerPosition + "collected \\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");

		getMatcher("end_of_game").addPattern("\\s*");
		getMatcher("info").addPattern("\\*\\*\\* .*");
		getMatcher("info").addPattern("Board \\[.*");

		getMatcher("fail1").addPattern(playerNoParen + " is being treated as all-in\\s*");
		getMatcher("fail1").setLabel("Disconnected all-in are not supported");
	}
}
