/*
 * Holds a named list of compiled matchers for one kind of line and reads fields from the last
 * successful match. matches tries the patterns in order and records the index of the first one
 * that matches the whole line. getGroup, getDouble, getInt and getLong then read capture groups
 * through groupIndexes, which maps a field number to a group number. Matcher objects are reused
 * through reset, so the field getters only reflect the most recent matches call.
 */
package com.talsarix.poker.history.parsers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexGroups {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    

	public static final int FIELD_FIRST = 1;
	public static final int FIELD_SECOND = 2;
	public static final int FIELD_THIRD = 3;
	public static final int FIELD_FOURTH = 4;

	/**
	 * Matchers are created on an empty input and reset for each line; list order sets priority,
	 * because matches stops at the first hit.
	 */
	private ArrayList matchers;
	/**
	 * Ten slots map field numbers to group numbers. By default each slot holds its own index, so
	 * field 2 reads group 2; a slot holding 0 always yields null.
	 */
	private int[] groupIndexes = new int[10];
	private boolean enabled = true;
	private String name;
	private String label;
	/**
	 * Index of the matcher used by the field getters; -1 after a failed matches call or after
	 * clear.
	 */
	private int matchedIndex =-1;
	

	public RegexGroups(String name) {
		initialize(null, name, null, null);
	}
	
	public RegexGroups(String name, String label) {
		initialize(null, name, label, null);
	}

	public RegexGroups(String name, String label, int[] groupIndexes) {
		initialize(null, name, label, groupIndexes);
	}

	public RegexGroups(String pattern, String name, String label, int[] groupIndexes) {
		// Compiled without flags, even for "header" names; only addPattern applies DOTALL.
		initialize(Pattern.compile(pattern).matcher(""), name, label, groupIndexes);
	}

	public RegexGroups(Matcher matcher, String name, String label, int[] groupIndexes) {
		initialize(matcher, name, label, groupIndexes);
	}

	private void initialize(Matcher matcher, String name, String label,
			int[] groupIndexes) {
			
		matchers = new ArrayList();
		if (matcher != null) matchers.add(matcher);
		this.name = name;
		this.label = label;
		if (groupIndexes == null) {
			for (int i = 0; i < this.groupIndexes.length; i++) {
				this.groupIndexes[i] = i;
			}
		} else {
			// Copies at most ten entries, and slots past the supplied array keep 0. For example,
			// {0,2} makes field 1 read group 2 and leaves fields 2 to 9 returning null.
			for (int i = 0; i < groupIndexes.length && i < this.groupIndexes.length ; i++) {
				this.groupIndexes[i] = groupIndexes[i];
			}	
		}	
	}
	
	public boolean hasMatchers(){
		if (matchers.size()>0){
			return true;
		}
		else{
			return false;
		}
	}

	public String getName() {
		return name;
	}
	
	public void setName(String s) {
		name = s;
	}
	
	/**
	 * returns the first pattern followed by a line break, or an empty string if there is none
	 */
	public String describePattern(){
		String out = "";
		if (matchers.size() > 0){
			out = getMatcher(0).pattern().toString()+"\n";
		}
		return out;
	}
	
	public String getMatchedPattern() {
		return getPatternAt(matchedIndex);
	}

	
	public String getPatternAt(int index) {
		// Out-of-range indexes, including -1, give "", so getMatchedPattern returns "" when
		// nothing matched.
		if (index < 0 || index >= matchers.size()) return "";
		return getMatcher(index).pattern().toString();
	}

	private Matcher getMatcher(int index) {
		return (Matcher)matchers.get(index);
	}

    public void addPattern(String pattern){
        // A null pattern leaves the group unchanged; a group with no patterns never matches.
        if (pattern == null) return;
        
        
       	// header patterns are compiled with DOTALL so that they can span several lines
        if (name.startsWith("header")){
        		matchers.add(Pattern.compile(pattern,Pattern.DOTALL).matcher(""));
    		
        } else {
        matchers.add(Pattern.compile(pattern).matcher(""));
        }
    }

	public void clear(){
		matchers.clear();
		// Resetting the index keeps the getters from reading a matcher that was just removed.
		matchedIndex = -1;
	}

	public void setGroupIndex(int fieldType, int groupIndex) {
		// fieldType must be 0 to 9, or the array access throws.
		groupIndexes[fieldType] = groupIndex;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	
	

	/**
	 * returns true if one of the patterns matches the whole token line and remembers which one matched
	 * @param tokenLine
	 */
	public boolean matches(String tokenLine) {
		if (!hasMatchers()) return false; 
		for (int i = 0; i < matchers.size(); i++) {
			// matches() requires the whole line to match, not just a substring.
			if (getMatcher(i).reset(tokenLine).matches()) {
				matchedIndex = i;
				return true;
			}	
		}
		matchedIndex = -1;
		return false;
	}

	public String getLabel() {
		return label;
	}
	
	public void setLabel(String s) {
		label=s;
	}

	private String extractGroup(int i) {
		// Returns null when the field maps to 0, nothing matched, or the mapped group number
		// exceeds the pattern's group count; an optional group that took no part in the match also
		// gives null.
		if (groupIndexes[i] == 0) {
			return null;
		}
		if (matchedIndex == -1) {
			return null;
		}
		if (getMatcher(matchedIndex).groupCount() < groupIndexes[i]){
			return null;
		}
		return getMatcher(matchedIndex).group(groupIndexes[i]);
	}
	
	/** Whether the first field holds a player's name rather than a seat number. */
	public boolean hasPlayerName() {
		String first = extractGroup(FIELD_FIRST);
		// For example, "12" counts as a seat number and gives false, while "Bob" gives true.
		return first != null && !first.trim().matches("\\d+");
	}
	public String getGroup(int i) {
		return extractGroup(i);
	}

	private String extractNumberText(int i) {
		String s = extractGroup(i);
		if (s == null) return null;
		// Thousands separators are removed, so "1,234.50" becomes "1234.50".
		s = s.replaceAll(",","");
		return s;
		
	}

	public double getDouble(int i) {
		
		double blank = Double.NaN;
		// Checked first because parseDouble throws NullPointerException on null rather than
		// NumberFormatException.
		if (extractGroup(i) == null) return blank;
		try {
			 return Double.parseDouble(extractNumberText(i));
		} catch (NumberFormatException nfe) {
			return blank;
		}
	}
   
    public int getInt(int i){
        try {
			 // A null or non-integer field such as "2.50" gives -1; parseInt throws
			 // NumberFormatException for null as well.
			 return Integer.parseInt(extractNumberText(i));
		} catch (NumberFormatException nfe) {
			return -1;
		}
    }
   
    public long getLong(int i){
        try {
			 return Long.parseLong(extractNumberText(i));
		} catch (NumberFormatException nfe) {
			return -1;
		}
    }

}
