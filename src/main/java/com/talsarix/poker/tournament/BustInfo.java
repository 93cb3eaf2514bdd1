/*
 * Records the blind level and starting stack of the hand in which a player busted, and round-trips
 * them through XML. toXml writes a self-closing bust element with both attributes. fromElement or
 * fromAttributes rebuild the object from a DOM element or a SAX attribute list. Numbers are
 * written with Java's default formatting, which Integer.parseInt and Double.parseDouble read back.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;

/**
 * Level and stack size at the start of the hand in which a player busted. -1 in either field means
 * unset.
 */
public class BustInfo
{
	int level;

	double chipsAtStartOfHand;

	BustInfo()
	{
		// TourneyPlayer.setBust builds an object this way and then fills both fields through set.
		level = -1;
		chipsAtStartOfHand = -1;
	}
	BustInfo(int level, double chipsAtStartOfHand)
	{
		this.level = level;
		this.chipsAtStartOfHand = chipsAtStartOfHand;
	}
	/**
	 * Overwrites both fields in place, so any holder of this object sees the new values.
	 */
	void set(int level, double chipsAtStartOfHand)
	{
		this.level = level;
		this.chipsAtStartOfHand = chipsAtStartOfHand;
	}
	public int getLevel()
	{
		return level;
	}
	public double getChipsAtStartOfHand()
	{
		return chipsAtStartOfHand;
	}
	public String toXml()
	{
		StringBuffer xml = new StringBuffer();
		xml.append("<bust");
		// For example, level 3 with 1500.0 chips gives <bust level="3" chipsAtStartOfHand="1500.0"
		// />.
		xml.append(" level=\"" + getLevel() + "\"");
		xml.append(" chipsAtStartOfHand=\"" + getChipsAtStartOfHand() + "\"");
		xml.append(" />");
		return xml.toString();
	}
	/**
	 * DOM reader. A missing or unparseable attribute is logged and yields null instead of
	 * throwing. The done flag skips the remaining steps after the first failure.
	 */
	public static BustInfo fromElement(org.w3c.dom.Element bustElement)
	{
		boolean done = false;
		BustInfo bi = null;
		int level = -1;
		double chipsAtStartOfHand = -1.0D;

		if (done == false)
		{
			if (bustElement.hasAttribute("level"))
			{
				try
				{
					// Integer.parseInt rejects a decimal such as "3.0", so that input takes the
					// failure path and the method returns null.
					level = Integer.parseInt(bustElement.getAttribute("level"));
				}
				catch (Exception e)
				{
					ClientContext.logError("Can't parse an legal integer level out of the bustElement!");
					ClientContext.logError(bustElement.toString());
					e.printStackTrace();
					done = true;
				}
			}
			else
			{
				ClientContext.logError("No level with bust element!");
				ClientContext.logError(bustElement.toString());
				done = true;
			}
		}
		if (done == false)
		{
			if (bustElement.hasAttribute("chipsAtStartOfHand"))
			{
				try
				{
					chipsAtStartOfHand = Double.parseDouble(bustElement.getAttribute("chipsAtStartOfHand"));
				}
				catch (Exception e)
				{
					ClientContext.logError("Can't parse an Double #of chips at start of hand out of the bustElement!");
					ClientContext.logError(bustElement.toString());
					e.printStackTrace();
					done = true;
				}
			}
			else
			{
				ClientContext.logError("No #of chips at start of hand with bust element!");
				ClientContext.logError(bustElement.toString());
				done = true;
			}
		}
		// Reached only after both attributes were parsed; after any failure bi stays null.
		if (done == false)
		{
			bi = new BustInfo(level, chipsAtStartOfHand);
		}
		return bi;
	}
	/**
	 * SAX reader. A missing attribute returns null, but a malformed number throws
	 * NumberFormatException.
	 */
	public static BustInfo fromAttributes(org.xml.sax.Attributes a)
	{
		BustInfo bi = null;
		int level = -1;
		double chipsAtStartOfHand = -1;
		String levelS = a.getValue("level");
		if (levelS != null)
			level = Integer.parseInt(levelS);
		else
		{
			ClientContext.logError("BustInfo parse err: level");
			return null;
		}
		String chipsAtStartOfHandS = a.getValue("chipsAtStartOfHand");
		if (chipsAtStartOfHandS != null)
			chipsAtStartOfHand = Double.parseDouble(chipsAtStartOfHandS);
		else
		{
			ClientContext.logError("BustInfo parse err: chipsAtStartOfHand");
			return null;
		}
		// Both values were read by now, since a missing attribute returns early and a malformed
		// one throws.
		bi = new BustInfo(level, chipsAtStartOfHand);
		return bi;
	}
}
