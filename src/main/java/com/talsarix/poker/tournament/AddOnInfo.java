/*
 * Reuses the rebuy record's fields, XML writing and attribute parsing, and changes only the
 * element tag, so add-ons are written and read as their own element.
 */
package com.talsarix.poker.tournament;

/**
 * One add-on entry of a tournament player; written as an "addon" element.
 */
public class AddOnInfo extends RebuyInfo
{
	public AddOnInfo(int level, int count, double chips, double cost)
	{
		super(level, count, chips, cost);
	}
	String getTag()
	{
		return "addon";
	}
	public static AddOnInfo fromAttributes(org.xml.sax.Attributes a)
	{
		double[] v = parse(a);
		// Level and count arrive as doubles from parse and are cut to int; a null from parse means
		// an attribute was missing.
		return v == null ? null : new AddOnInfo((int)v[0], (int)v[1], v[2], v[3]);
	}
}
