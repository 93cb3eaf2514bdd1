/*
 * Configures a hand-history parser for Paradise Poker text. It sets lenient mode, two time-stamp
 * formats and descriptive fields, then registers named RegexGroups, one per kind of line, each
 * with zero or more regular expressions. RegexGroups.matches tests each whole line against these
 * patterns, and the captured groups yield game numbers, names, cards and dollar amounts. The
 * tournament groups get no pattern, so they never match. Header groups are compiled with DOTALL
 * because their pattern spans the game line and the table line that follows it.
 */
package com.talsarix.poker.history.parsers;

import java.text.SimpleDateFormat;

public class ParadiseFormat extends HandHistoryParser {
    @Override
    void configure() {
        strictMode = false;  
		// The main format expects a time zone in parentheses after the time; altDateFormat has the
		// same layout without the zone.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss (zzz)");
        altDateFormat = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
	    formatId = 1;
	    parserName =  "Paradise Poker";
	    author = "PP";
	    // Reluctantly captures a run of characters containing no '(', ':' or ','. In the action
	    // patterns below it is group 1 (the player) and the dollar amount is group 2, so "Bob :
	    // Call ($1.50)" yields "Bob" and "1.50".
	    tokenPattern = "([^(:,]+?)";
	    String allInSuffix = "[(All\\-in )]*";
	    details = "<html>@ Example Studio<br>Paradise Poker Hand History format.</html>";

    RegexGroups matcher;

    //************************** MATCHERS ************************************//

    // hand header (groups: hand id, time stamp, table name)
    matcher = addMatcher("header_id");
    // The pattern contains "\n", so it must be matched against the game line and the table line
    // joined together. The "header" prefix of the name makes RegexGroups compile it with DOTALL,
    // so that ".*" can cross that line break.
    matcher.addPattern(".*"+"Game #(\\d+)"+"\\s+\\-\\s+"+
            "[(\\(blinds.*\\))|(\\$[\\d\\.,]+/\\$[\\d\\.,]+)]"+
            ".* Texas Hold'em -"+".*"+"(..../../..\\-..:..:...?.? \\(...\\))" +
            "\\nTable [('|\")]([^'\"]+)[('|\")] \\(real money\\) \\-\\- Seat.*");

    matcher = addMatcher("header_info");
    // Uses exactly the same expression as header_id, so both groups match the same header text
    // with the same groups.
    matcher.addPattern(".*"+"Game #(\\d+)"+"\\s+\\-\\s+"+
            "[(\\(blinds.*\\))|(\\$[\\d\\.,]+/\\$[\\d\\.,]+)]"+
            ".* Texas Hold'em -"+".*"+"(..../../..\\-..:..:...?.? \\(...\\))" +
            "\\nTable [('|\")]([^'\"]+)[('|\")] \\(real money\\) \\-\\- Seat.*");

    matcher = addMatcher("game_id");
        // A single-line counterpart of the header pattern that captures only the game number.
        matcher.addPattern(".*Game #(\\d+)\\s+\\-\\s+[(\\(blinds.*\\))|(\\$[\\d\\.,]+/\\$[\\d\\.,]+)].* Texas Hold'em -.*");

    matcher = addMatcher("game_fix_limit_ring");
        matcher.addPattern(".*[(\\(blinds.*\\))|(\\$[\\d\\.,]+/\\$[\\d\\.,]+)][( Limit)]? Texas Hold'em -.*");
    
        
        matcher = addMatcher("game_pot_limit_ring");
        matcher.addPattern("\\(blinds.*\\) Pot Limit Texas Hold'em.*");

        matcher = addMatcher("game_no_limit_ring");
        matcher.addPattern("\\(blinds.*\\) No Limit Texas Hold'em.*");
    
        // tournaments are not supported for this format
        matcher = addMatcher("game_fix_limit_tourney");
        // addPattern returns at once on null, so these groups keep no matchers and their matches
        // call always returns false.
        matcher.addPattern(null);
    
        matcher = addMatcher("game_pot_limit_tourney");
        matcher.addPattern(null);
       
        matcher = addMatcher("game_no_limit_tourney");
        matcher.addPattern(null);
    
        matcher = addMatcher("small_blind_size");
    
    	// The amount is group 1 here because the leading ".*" is not captured; in post_small_blind
    	// below, the player is group 1 and the amount is group 2.
    	matcher.addPattern(".*\\s*: Post Small Blind "+ allInSuffix + "\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
    	
    	matcher = addMatcher("big_blind_size");
        matcher.addPattern(".*\\s*: Post Big Blind "+ allInSuffix + "\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
        
    	matcher = addMatcher("button");
	
		// Captures only the button's seat number; the table name is matched but not kept.
		matcher.addPattern("\\s*Table [('|\")][^'\"]+[('|\")] \\(real money\\) \\-\\- Seat (\\d+) is the button\\s*");
       
        matcher = addMatcher("player_info");
    	// Group 1 is the seat, group 2 the name and group 3 the chips; the name cannot run past
    	// the two spaces and the parenthesis, because the token stops at '('.
    	matcher.addPattern("\\s*Seat\\s+(\\d+): " + tokenPattern + "  \\(\\$(" + "[\\d\\.,]+" + ")\\s.*");
			
		matcher = addMatcher("flop_cards");		
		// Groups 1 to 3 are the three flop cards, each exactly two characters, such as "Ah".
		matcher.addPattern("\\*\\*\\* FLOP \\*\\*\\* : \\[ (..) (..) (..) \\].*");
    
    matcher = addMatcher("turn_card");
    // The three flop cards are matched but skipped; only the new turn card is captured, as group
    // 1.
    matcher.addPattern("\\*\\*\\* TURN \\*\\*\\* : \\[ .. .. .. \\] \\[ (..) \\].*");
    
    matcher = addMatcher("river_card");
       // The four earlier board cards are skipped, so group 1 is the river card alone.
       matcher.addPattern("\\*\\*\\* RIVER \\*\\*\\* : \\[ .. .. .. .. \\] \\[ (..) \\].*");
    
	matcher = addMatcher("post_small_blind");
	matcher.addPattern(tokenPattern+"\\s*: Post Small Blind " + allInSuffix+ "\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
	
	matcher = addMatcher("post_big_blind");
    matcher.addPattern(tokenPattern+"\\s*: Post Big Blind " + allInSuffix+"\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
    
    matcher = addMatcher("post_blind");
    matcher.addPattern(tokenPattern+"\\s*: Post \\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");

    matcher = addMatcher("folds");
    matcher.addPattern(tokenPattern+"\\s*: Fold\\s*");
    
    matcher = addMatcher("checks");
    matcher.addPattern(tokenPattern+"\\s*: Check\\s*");
    
    matcher = addMatcher("calls");
    matcher.addPattern(tokenPattern+"\\s*: Call "+allInSuffix+ "\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
    
    matcher = addMatcher("bets");
    matcher.addPattern(tokenPattern+"\\s*: Bet " + allInSuffix+"\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
    
    matcher = addMatcher("raises");
    matcher.addPattern(tokenPattern+"\\s*: Raise " + allInSuffix +"\\(\\$(" + "[\\d\\.,]+" + ")\\)\\s*");
    // A second call with the name "raises" sets the label "R" on the object it returns; no pattern
    // is added after it.
    matcher = addMatcher("raises");
    matcher.setLabel("R");
    
    matcher = addMatcher("shown_cards");
    // Group 1 is the player and groups 2 and 3 are the two cards, which the line separates with
    // two spaces.
    matcher.addPattern(tokenPattern+ " bet \\$" + "[\\d\\.,]+" + ", collected .* \\(showed hand\\) \\[ (..)  (..) \\].*");
    
    matcher = addMatcher("mucked_cards");
    matcher.addPattern(tokenPattern + " lost \\$" + "[\\d\\.,]+" +".* \\[ (..)  (..) \\].*");

    matcher = addMatcher("hero_cards");
    // One card, or both, inside the brackets.
    matcher.addPattern("\\s*Dealt to "+ tokenPattern+ " \\[ (..)(?:\\s+(..))? \\]\\s*");

    //########################### RAKE
    
    matcher = addMatcher("rake");
    // Only the rake is captured; the pot total is matched but not kept.
    matcher.addPattern("Pot: \\$"+"[\\d\\.,]+"+" \\|.* Rake: \\$([\\d\\.,]+)\\s*");

    
    //########################### COLLECTED
    
    matcher = addMatcher("collected");
    // groups: amount collected by the player
    matcher.addPattern(tokenPattern+ " bet \\$" + "[\\d\\.,]+" + ", collected \\$(" + "[\\d\\.,]+" + ")"+",.*");

    
    //########################### END OF GAME

    matcher = addMatcher("end_of_game");
    // A line made only of dashes closes a hand.
    matcher.addPattern("-----------------------------------------------------\\s*");

    matcher = addMatcher("info");
    // Each of these four calls registers a pattern under "info": lines starting with "***", board
    // lines, "Dealing..." (whose dots match any character) and folded summaries.
    matcher.addPattern("\\*\\*\\* .*");
    matcher = addMatcher("info");
    matcher.addPattern("Board: \\[.*");
    matcher = addMatcher("info");
    matcher.addPattern("Dealing...");
    matcher = addMatcher("info");
    matcher.addPattern(".* \\(folded\\)\\s*");

	}
}
