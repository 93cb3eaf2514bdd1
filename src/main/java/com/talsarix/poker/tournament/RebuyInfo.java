/*
 * Stores one rebuy record and round-trips it through XML: toXml writes the four fields as
 * attributes of a self-closing element named by getTag, and parse reads them back from SAX
 * attributes. A subclass changes only the tag, so the same parsing serves both kinds of entry.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;

/**
 * One rebuy entry of a tournament player: the level it was taken at, how many were bought, and
 * the chips and cost of each.
 */
public class RebuyInfo
{
	/**
	 * Package-visible, so tournament code totals count times cost without getters.
	 */
	int level;
	int count;
	double chips;
	double cost;

	public RebuyInfo(int level, int count, double chips, double cost)
	{
		this.level = level;
		this.count = count;
		this.chips = chips;
		this.cost = cost;
	}
	String getTag()
	{
		return "rebuy";
	}
	public String toXml()
	{
		// Doubles print in Java's default form, e.g. 1500.0, which parse reads back with
		// Double.parseDouble.
		return "<" + getTag() + " level=\"" + level + "\" count=\"" + count + "\" chips=\"" + chips
				+ "\" cost=\"" + cost + "\" />";
	}
	/**
	 * Logs and returns null when an attribute is missing.
	 */
	public static RebuyInfo fromAttributes(org.xml.sax.Attributes a)
	{
		double[] v = parse(a);
		return v == null ? null : new RebuyInfo((int)v[0], (int)v[1], v[2], v[3]);
	}
	static double[] parse(org.xml.sax.Attributes a)
	{
		// The order fixes the array layout the callers index: v[0] level, v[1] count, v[2] chips,
		// v[3] cost.
		String[] names = { "level", "count", "chips", "cost" };
		double[] v = new double[names.length];
		for (int i = 0; i < names.length; i++)
		{
			String s = a.getValue(names[i]);
			if (s == null)
			{
				ClientContext.logError("Rebuy parse err: " + names[i]);
				return null;
			}
			// An attribute that is present but not numeric throws NumberFormatException instead of
			// returning null.
			v[i] = Double.parseDouble(s);
		}
		return v;
	}
}
