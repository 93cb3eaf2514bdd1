/*
 * Configures a parser for hand histories exported from a Poker Academy database, setting inherited
 * format fields, replacing tokenPattern with its own name pattern and registering regular
 * expressions per matcher key. Multi-line header patterns take the game number, table and date
 * from the opening lines, and seat lines carry the button mark, stacks and shown or hero cards.
 * The pot-limit ring key and the three tourney keys receive null.
 */
package com.talsarix.poker.history.parsers;

import java.text.SimpleDateFormat;

public class PokerAcademyParser extends HandHistoryParser
{
	void configure()
	{
		this.strictMode = true;
		this.dateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss (zzz)");
		this.altDateFormat = new SimpleDateFormat("MMMM dd, yyyy - HH:mm:ss");
		this.formatId = 5;
		this.parserName = "Poker Academy";
		this.author = "PAP";
		// A non-capturing tail repeated zero or more times, so actions may end in whitespace or "
		// (all-in)" without adding a capture group.
		String pBlind = "(?:(?:\\s*)|(?: \\(all\\-in\\)))*";
		// Lazy, and unable to cross "(", ":" or ",", so the name ends where the rest of the
		// pattern can start; "Bob Smith calls $2" yields "Bob Smith".
		this.tokenPattern = "([^(:,]+?)";

		this.details = "<html>@ Acme Parsers Group<br>Full support for all ring games exported from<br>the Poker Academy Hand History DB v2.5+<br></html>";

		getMatcher("header_id").addPattern(".*\\n.* #(\\d+).*Texas Holdem \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+.*\\)\\nTable (.*)\n(\\S+ .., .... \\- ..:..:.. \\(...[^)]*\\))\\n.*");
		// Groups are the token before '#', the game number, the table and the date. Each is given
		// to setGroupIndex once.
		getMatcher("header_info").addPattern(".*\\n" + this.tokenPattern + " #(\\d+).*Texas Holdem \\(\\$" + "[\\d\\.,]+" + "/\\$" + "[\\d\\.,]+" + ".*\\)\\nTable (.*)\\n(\\S+ .., .... \\- ..:..:.. \\(...[^)]*\\))\\n.*");
		getMatcher("header_info").setGroupIndex(1, 2);
		getMatcher("header_info").setGroupIndex(3, 3);
		getMatcher("header_info").setGroupIndex(2, 4);
		getMatcher("header_info").setGroupIndex(4, 1);
		// Commas are allowed in the number, so "#1,234" captures "1,234".
		getMatcher("game_id").addPattern("[^#]* #([\\d,]+)\\s*");


		getMatcher("game_fix_limit_ring").addPattern("Limit Texas Holdem \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+\\)");
		getMatcher("game_pot_limit_ring").addPattern(null);
		getMatcher("game_no_limit_ring").addPattern("No Limit Texas Holdem \\(\\$[\\d\\.,]+/\\$[\\d\\.,]+\\ NL\\)");
		getMatcher("game_fix_limit_tourney").addPattern(null);
		getMatcher("game_pot_limit_tourney").addPattern(null);
		getMatcher("game_no_limit_tourney").addPattern(null);

		// The optional " NL" lets one pattern take both stakes from limit and no-limit titles,
		// e.g. 1 and 2 from "No Limit Texas Holdem ($1/$2 NL)".
		getMatcher("stakes").addPattern(".*Limit Texas Holdem \\(\\$([\\d\\.,]+)/\\$([\\d\\.,]+)(?: NL)?\\)\\s*");

		getMatcher("small_blind_size").addPattern(".*posts small blind\\s+\\$([\\d\\.,]+)" + pBlind);
		getMatcher("big_blind_size").addPattern(".*posts big blind\\s+\\$([\\d\\.,]+)" + pBlind);

		// The button is the seat line with a "*" after the name; the stack or a "(sitting out)"
		// marker lands in one of two alternative groups.
		getMatcher("button").addPattern("\\s?(\\d+)[)}] " + this.tokenPattern + "\\s+\\*\\s+(?:(\\$" + "[\\d\\.,]+" + ")|(\\(sitting out\\))).*");

		// The bracketed set after the name is a character class of "(", "*" and ")", not a group,
		// so the optional marker is a single one of those characters.
		getMatcher("player_info").addPattern("\\s?(\\d+)[(})] " + this.tokenPattern + "\\s+[(\\*)]?\\s*\\$(" + "[\\d\\.,]+" + ").*");

		getMatcher("player_sitting_out").addPattern("\\s?(\\d+)[(})] " + this.tokenPattern + "\\s+[(\\*)]?\\s*\\(sitting out\\)\\s*");

		getMatcher("flop_cards").addPattern("FLOP:  (..) (..) (..)\\s*");

		// The turn line repeats the three flop cards, which are skipped so only the fourth is
		// captured; the river line skips four the same way.
		getMatcher("turn_card").addPattern("TURN:  .. .. .. (..)\\s*");

		getMatcher("river_card").addPattern("RIVER:  .. .. .. .. (..)\\s*");

		getMatcher("post_small_blind").addPattern(this.tokenPattern + "\\s+posts small blind\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("post_big_blind").addPattern(this.tokenPattern + "\\s+posts big blind\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("post_dead").addPattern(this.tokenPattern + "\\s+posts dead blind\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("post_blind").addPattern(this.tokenPattern + "\\s+posts blind\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("folds").addPattern(this.tokenPattern + "\\s+folds" + pBlind);

		getMatcher("checks").addPattern(this.tokenPattern + "\\s+checks" + pBlind);

		getMatcher("calls").addPattern(this.tokenPattern + "\\s+calls\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("bets").addPattern(this.tokenPattern + "\\s+bets\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);

		getMatcher("raises").addPattern(this.tokenPattern + "\\s+raises\\s+\\$(" + "[\\d\\.,]+" + ")" + pBlind);
		getMatcher("raises").setLabel("r");

		getMatcher("shown_cards").addPattern("\\s?\\d+\\) " + this.tokenPattern + "\\s+[(\\*)]?\\s*\\$" + "[\\d\\.,]+" + "\\s+(..) (..)");

		getMatcher("mucked_cards").addPattern(this.tokenPattern + " doesn't show \\[ (..), (..) \\].*");

		// Hero cards are read only from seat lines whose number is followed by "}", while
		// shown_cards needs ")".
		getMatcher("hero_cards").addPattern("\\s?\\d+} " + this.tokenPattern + "\\s+[(\\*)]?\\s*\\$" + "[\\d\\.,]+" + "\\s+(..) (..)");

		getMatcher("rake").addPattern("\\$([\\d\\.,]+) raked.\\s*");

		getMatcher("collected").addPattern(this.tokenPattern + " wins \\$(" + "[\\d\\.,]+" + ").*");

		// Exactly thirty asterisks end a hand, and whitespace-only lines are info here, whereas
		// the other parsers treat them as end_of_game.
		getMatcher("end_of_game").addPattern("\\*{30}");
		getMatcher("info").addPattern("\\s*");
		getMatcher("info").addPattern("Poker Academy .*");
		getMatcher("info").addPattern("Table.*");
		getMatcher("info").addPattern(this.tokenPattern + "\\s+mucks");
		getMatcher("info").addPattern(this.tokenPattern + "\\s+shows .. ..");
		getMatcher("info").addPattern("(\\S+) .., .... \\- ..:..:.. \\(...[^)]*\\)");

		getMatcher("fail1").addPattern(this.tokenPattern + " antes \\$" + "[\\d\\.,]+" + ".*");
		getMatcher("fail1").setLabel("Antes are not currently supported");
	}
}
