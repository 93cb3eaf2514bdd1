/*
 * Holds one tournament entrant's record: name, chips, finishing place, payout, the Player that
 * acts for them, and optional rebuy, add-on and bust history. Place and payout start at -1 to mean
 * not yet set. Two static comparators rank players by chips, then bust order. toXml writes the
 * record as a player element. fromAttributes rebuilds the top-level fields, and parseRebuy,
 * parseAddOn and parseBust add the child elements one at a time. A parsed player has no Player
 * until setPlayer or resolvePlayer is called.
 */
package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Player;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.poker.strategy.DummyPlayer;
import com.talsarix.util.Debug;
import com.talsarix.util.TextFormat;
import com.talsarix.util.Utils;
import com.talsarix.util.XmlUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TourneyPlayer
{
	String name;
	int place;
	double chips;
	double payout;
	Player player;
	/**
	 * The history lists are created on first add, so getRebuys and getAddOns return null for a
	 * player with none.
	 */
	List rebuys = null;
	List addOns = null;
	BustInfo bust = null;

	public TourneyPlayer(String name, double chips, Player player)
	{
		this.name = name;
		this.chips = chips;
		this.player = player;
		place = -1;
		payout = -1;
	}
	public String getName()
	{
		return name; 
	}
	public double getChips()
	{
		return chips;
	}
	public void setPlayer(Player newPlayer)
	{
		player = newPlayer;
	}
	public Player getPlayer()
	{
		return player;
	}
	/**
	 * Builds the acting Player from the bot profile matching this name; a missing profile yields a
	 * DummyPlayer instead.
	 */
	public void resolvePlayer()
	{
		BotProfile profile = BotProfile.findProfile(this.getName());

		if (profile == null)
		{
			Debug.log("OppInfo cannot be found for " + name);
			Debug.log("Creating DummyPlayer as substitute");
			player = new DummyPlayer();
			return;
		}

		player = BotProfile.createPlayer(profile.getPath());
	}
	public int getPlace()
	{ 
		return place; 
	}
	public double getPayout()
	{
		return payout; 
	}
	public int getRebuyCount()
	{
		if (rebuys == null) return 0;
		return rebuys.size();
	}
	public List getRebuys()
	{
		return rebuys; 
	}
	public void addRebuyEntry(int level, int rebuy, double chips, double cost)
	{
		addRebuy(new RebuyInfo(level, rebuy, chips, cost));
	}
	public void addRebuy(RebuyInfo ri)
	{
		if (rebuys == null) rebuys = new ArrayList();
		rebuys.add(ri);
	}
	public List getAddOns()
	{
		return addOns; 
	}
	public void addAddOnEntry(int level, int addon, double chips, double cost)
	{
		addAddOn(new AddOnInfo(level, addon, chips, cost));
	}
	public void addAddOn(AddOnInfo ai)
	{
		if (addOns == null) addOns = new ArrayList();
		addOns.add(ai);
	}
	public void setChips(double chips)
	{
		this.chips = chips; 
	}
	public void setPlace(int place)
	{
		this.place = place; 
	}
	public void setPayout(double payout)
	{
		this.payout = payout; 
	}
	public BustInfo getBust()
	{
		return bust; 
	}
	/**
	 * Reuses an existing BustInfo, so a second bust overwrites the recorded level and chips
	 * instead of adding an entry.
	 */
	public void setBust(int level, double chipsAtStartOfHand)
	{
		if (bust == null)
			bust = new BustInfo();
		bust.set(level, chipsAtStartOfHand);
	}
	public void setBustInfo(BustInfo bi)
	{
		bust = bi; 
	}
	/**
	 * -1 stands for no bust recorded, which the comparators' sign flip ranks after any recorded
	 * non-negative amount.
	 */
	private double getBustChipsAtStart()
	{
		if (bust == null)
		{
			return -1;
		}

		return bust.chipsAtStartOfHand;
	}
	/**
	 * Produces fixed-width text: name padded to 10, chips rounded to one decimal and padded to 10,
	 * and place padded to 7.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(TextFormat.padRight(getName(), 10)).append(" ");
		sb.append(TextFormat.padRight(new Double(Utils.round(chips, 1)).toString(), 10)).append(" ");
		sb.append(TextFormat.padRight(new Integer(place).toString(), 7));
		return sb.toString();
	}
	/**
	 * A three-way compare; a NaN is neither less nor greater, so it compares equal to everything.
	 */
	private static int compareDoubles(double a, double b)
	{
		int cmp = 0;
		if (a < b)
			cmp = -1;
		else if (a > b)
			cmp = 1;
		return cmp;
	}
	private static int compareInts(int a, int b)
	{
		int cmp = 0;
		if (a < b)
			cmp = -1;
		else if (a > b)
			cmp = 1;
		return cmp;
	}
	/**
	 * Orders by more chips first. Among zero-chip players it orders by lower place number, then by
	 * more chips at the start of the busting hand, and finally by name. For example, A with 500
	 * chips, B busted in place 4 and C busted in place 3 sort as A, C, B. An unset place of -1
	 * sorts ahead of any real place.
	 */
	private static final Comparator RANKING = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			TourneyPlayer aP = (TourneyPlayer)a;
			TourneyPlayer bP = (TourneyPlayer)b;

			//flip the sign for chips
			int cmp = compareDoubles(aP.getChips(), bP.getChips());
			if (cmp != 0)
				return -cmp;
			// Reached only when the chip counts are equal, so this branch covers both players
			// having zero.
			if (aP.getChips() == 0.0)
			{
				cmp = compareInts(aP.getPlace(), bP.getPlace());
				if (cmp != 0)
					return cmp;

				//flip sign
				cmp = compareDoubles(aP.getBustChipsAtStart(), bP.getBustChipsAtStart());
				if (cmp != 0)
					return -cmp;
			}
			// The name tie-break gives a strict order between any two players with different
			// names.
			cmp = aP.getName().compareTo(bP.getName());
			return cmp;
		}
	}
	;
	/**
	 * Uses the same rules as RANKING but stops before the name, so players level on every
	 * criterion compare equal. For example, two players holding 1000 chips each return 0.
	 */
	private static final Comparator RANKING_NO_NAME = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			TourneyPlayer aP = (TourneyPlayer)a;
			TourneyPlayer bP = (TourneyPlayer)b;

			//flip the sign for chips
			int cmp = compareDoubles(aP.getChips(), bP.getChips());
			if (cmp != 0)
				return -cmp;
			if (aP.getChips() == 0.0)
			{
				cmp = compareInts(aP.getPlace(), bP.getPlace());
				if (cmp != 0)
					return cmp;

				//flip sign
				cmp = compareDoubles(aP.getBustChipsAtStart(), bP.getBustChipsAtStart());
				if (cmp != 0)
					return -cmp;
			}

			return 0;
		}
	}
	;
	public static Comparator getRankingComparator()
	{
		return RANKING;
	}
	public static Comparator getRankingNoNameComparator()
	{
		return RANKING_NO_NAME;
	}
	/**
	 * Only the name is escaped; numbers are written in Java's double form, which fromAttributes
	 * reads back with Double.parseDouble. Child elements follow in order: rebuys, then add-ons,
	 * then bust.
	 */
	public String toXml()
	{
		StringBuffer xml = new StringBuffer();
		xml.append("<player");
		xml.append(" name=\"" + XmlUtil.escape(this.getName()) + "\"");
		xml.append(" chips=\"" + this.getChips() + "\"");
		xml.append(" place=\"" + this.getPlace() + "\"");
		xml.append(" payout=\"" + this.getPayout() + "\">");

		if (rebuys != null)
		{
			for (Iterator i = rebuys.iterator(); i.hasNext(); )
			{
				RebuyInfo ri = (RebuyInfo)i.next();
				xml.append(ri.toXml());
			}
		}
		if (addOns != null)
		{
			for (Iterator i = addOns.iterator(); i.hasNext(); )
			{
				AddOnInfo ai = (AddOnInfo)i.next();
				xml.append(ai.toXml());
			}
		}

		BustInfo bust = this.getBust();
		if (bust != null) xml.append(bust.toXml());

		xml.append("</player>");
		return xml.toString();
	}
	/**
	 * All four attributes are required: a missing one is logged and null is returned. A malformed
	 * number throws NumberFormatException out of this method. History elements are not read here.
	 */
	public static TourneyPlayer fromAttributes(org.xml.sax.Attributes a)
	{
		String name = null;
		double chips = -1, payout = 0;
		int place = -1;

		String nameS = a.getValue("name");
		if (nameS != null)
			name = nameS;
		else
		{
			ClientContext.logError("TPI Parse err: name");
			return null;
		}
		String chipsS = a.getValue("chips");
		if (chipsS != null)
			chips = Double.parseDouble(chipsS);
		else
		{
			ClientContext.logError("TPI Parse err: chips");
			return null;
		}
		String placeS = a.getValue("place");
		if (placeS != null)
			place = Integer.parseInt(placeS);
		else
		{
			ClientContext.logError("TPI Parse err: place");
			return null;
		}
		String payoutS = a.getValue("payout");
		if (payoutS != null)
			payout = Double.parseDouble(payoutS);
		else
		{
			ClientContext.logError("TPI Parse err: payout");
			return null;
		}
		TourneyPlayer p = new TourneyPlayer(name, chips, null);
		p.setPlace(place);
		p.setPayout(payout);
		return p;
	}
	/**
	 * Adds a decoded rebuy to this player; a rebuy that fails to decode is logged and leaves the
	 * record unchanged.
	 */
	public void parseRebuy(org.xml.sax.Attributes a)
	{
		RebuyInfo ri = RebuyInfo.fromAttributes(a);
		if (ri != null)
			addRebuy(ri);
		else
			ClientContext.logError("Couldn't decode rebuy element!");
	}
	/**
	 * A bust that decodes replaces any earlier BustInfo outright.
	 */
	public void parseBust(org.xml.sax.Attributes a)
	{
		BustInfo bi = BustInfo.fromAttributes(a);
		if (bi != null)
			setBustInfo(bi);
		else
			ClientContext.logError("Couldn't decode bustInfo element!");
	}
	public void parseAddOn(org.xml.sax.Attributes a)
	{
		AddOnInfo ai = AddOnInfo.fromAttributes(a);
		if (ai != null)
			addAddOn(ai);
		else
			ClientContext.logError("Couldn't decode addon element!");
	}
}
