/*
 * Configures a parser for an older Party Poker text layout by setting inherited format fields and
 * registering regular expressions under named matcher keys through getMatcher and addPattern, with
 * setLabel on two keys. Only fixed-limit ring games get a game-type pattern here. The pot-limit
 * and no-limit ring keys and all three tourney keys receive null.
 */
package com.talsarix.poker.history.parsers;

import java.text.SimpleDateFormat;

public class PartyPokerLegacyParser extends HandHistoryParser
{
	void configure()
	{
		this.strictMode = false;
		this.dateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
		// The alternate format is the same layout without the time-zone field, for timestamps
		// written without a zone.
		this.altDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss yyyy");

		this.formatId = 4;
		this.parserName = "Party Poker";
		this.author = "PPY";
		this.version = "0.2 old";

		this.details = "<html>@ Acme Parsers Group<br>Party Poker older Hand History format.<br>not supported: pot limit and no limit hands<br>not supported: hands containing disconnect protection</html>";

		String player = "(\\S+)";

		// The header pattern spans two lines joined by a newline: a banner carrying the game
		// number, then a line naming TexasHTGameTable.
		getMatcher("header_id").addPattern(".*\\*\\*\\*\\*\\* Hand History for Game \\d+ \\*\\*\\*\\*\\*\n.*TexasHTGameTable.*");
		getMatcher("game_id").addPattern(".* Hand History for Game (\\d+) .*");

		getMatcher("table_name").addPattern("\\s*Table ([^(]+) \\(.* Seat (\\d+)\\s.*");
		getMatcher("date_time").addPattern(".*TexasHTGameTable .*- (.* 200.).*");

		getMatcher("game_fix_limit_ring").addPattern(".*[\\d\\.,]+/[\\d\\.,]+ TexasHTGameTable \\(Limit\\).*");

		getMatcher("game_pot_limit_ring").addPattern(null);
		getMatcher("game_no_limit_ring").addPattern(null);
		getMatcher("game_fix_limit_tourney").addPattern(null);
		getMatcher("game_pot_limit_tourney").addPattern(null);
		getMatcher("game_no_limit_tourney").addPattern(null);

		// Captures both stake amounts; for "10/20 TexasHTGameTable (Limit)" group 1 is 10 and
		// group 2 is 20.
		getMatcher("stakes").addPattern("([\\d\\.,]+)/([\\d\\.,]+) TexasHTGameTable \\(Limit\\).*");

		getMatcher("small_blind_size").addPattern(".*\\s+posts small blind \\(([\\d\\.,]+)\\)\\s*");
		getMatcher("big_blind_size").addPattern(".*\\s+posts big blind \\(([\\d\\.,]+)\\)\\s*");

		getMatcher("button").addPattern(".* Seat (\\d+) is the button\\s*");

		// The stack after the last "$" allows digits, dots and thousands separators, as in "$1,000".
		getMatcher("player_info").addPattern("\\s*Seat\\s+(\\d+): " + player + " \\(.*\\$([\\d.,]+)\\)\\s*");



		getMatcher("flop_cards").addPattern(".* Dealing Flop .*\\[ (..), (..), (..) \\]\\s*");

		getMatcher("turn_card").addPattern(".* Dealing Turn .*\\[ (..) \\]\\s*");
		
		getMatcher("river_card").addPattern(".* Dealing River .*\\[ (..) \\]\\s*");
		

		// Group 1 is the player, a run of non-space characters, and group 2 the amount in
		// parentheses; "Bob posts small blind (5)" yields Bob and 5.
		getMatcher("post_small_blind").addPattern(player + "\\s+posts small blind \\((" + "[\\d\\.,]+" + ")\\)\\s*");
		getMatcher("post_big_blind").addPattern(player + "\\s+posts big blind \\((" + "[\\d\\.,]+" + ")\\)\\s*");
		getMatcher("post_double_blind").addPattern(player + "\\s+posts big blind \\+ dead \\((" + "[\\d\\.,]+" + ")\\)\\s*");

		getMatcher("folds").addPattern(player + "\\s+folds.*");

		getMatcher("checks").addPattern(player + "\\s+checks.*");

		getMatcher("calls").addPattern(player + "\\s+calls \\((" + "[\\d\\.,]+" + ")\\)\\s*");

		getMatcher("bets").addPattern(player + "\\s+bets\\s+\\((" + "[\\d\\.,]+" + ")\\)\\s*");

		// Only the total after "to" is kept, and it is written without parentheses; "Bob raises
		// (10) to 20" yields Bob and 20.
		getMatcher("raises").addPattern(player + "\\s+raises\\s+\\(" + "[\\d\\.,]+" + "\\)\\s+to\\s+(" + "[\\d\\.,]+" + ")\\s*");
		getMatcher("raises").setLabel("m");

		getMatcher("all_in").addPattern(player + " is all-In\\s+\\[\\$(" + "[\\d\\.,]+" + ")\\].*");

		// Shown cards come from a balance line and are separated by a space, unlike the
		// comma-separated mucked line below; the same balance lines also fit the collected and
		// info patterns.
		getMatcher("shown_cards").addPattern(player + " balance \\$.*\\[ (..) (..) \\].*");

		getMatcher("mucked_cards").addPattern(player + " doesn't show \\[ (..), (..) \\].*");

		// The name here is ".*" rather than the non-space player token, so everything between
		// "Dealt to " and " [ " is taken as the name.
		getMatcher("hero_cards").addPattern("\\s*Dealt to (.*) \\[ (..), (..) \\].*");

		getMatcher("rake").addPattern(".*Rake:\\s+\\$([\\d\\.,]+)");

		getMatcher("collected").addPattern(player + " balance \\$.* collected \\$(" + "[\\d\\.,]+" + ").*");

		getMatcher("end_of_game").addPattern("\\s*");
		getMatcher("info").addPattern("Board:\\s+.*");
		getMatcher("info").addPattern("Total number of players.*");
		getMatcher("info").addPattern("\\*\\*.+\\*\\*");
		getMatcher("info").addPattern(player + "\\s+balance.*");
		getMatcher("info").addPattern(player + "\\s+has left the table.*");

		getMatcher("fail1").addPattern(player + "\\s+Disconnect Protection enabled.\\s*");
		getMatcher("fail1").setLabel("Disconnction Protected is not currently supported");
	}
}
