/*
 * Saves and reloads a tournament as a small XML file keyed by id, rebuilding a TournamentData from
 * it. save writes a tournament element with name, hero, entrant count, buy-in, fee and starting
 * blinds, then each player's own XML; load streams it back with SAX, collecting players and the
 * header numbers, then builds a one-level config with fixed table and field sizes. The money and
 * ranking getters read through the rebuilt TournamentData.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;
import com.talsarix.util.Utils;
import com.talsarix.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * How a tournament ended, kept in data/tourneys/result-<id>.xml: its name, buy-in and fee,
 * starting blinds, the player it was played for, and every entrant with chips, place, payout,
 * rebuys, add-ons and bust.
 */
public class TournamentResult
{
	private final int id;
	/**
	 * Replaced whole by dispose; its config stays null until create or load sets it.
	 */
	private TournamentData structure = new TournamentData();
	private String heroName;
	/**
	 * The entrant count read from the file; stays 0 for a result made by create.
	 */
	private int playerCount;

	private TournamentResult(int id)
	{
		this.id = id;
	}
	public static File getFile(int id)
	{
		return ClientContext.getDataFile("tourneys/result-" + id + ".xml");
	}
	/** Writes how the tournament stands now as the result with this id. */
	public static void save(int id, TournamentData t, String heroName)
	{
		// String.valueOf turns a null name into the text null before escaping.
		StringBuffer xml = new StringBuffer("<tournament id=\"" + id + "\" name=\"" + XmlUtil.escape(String.valueOf(t.getName()))
				+ "\" hero=\"" + XmlUtil.escape(heroName) + "\" entrants=\"" + t.getTotalEntrants()
				+ "\" buyin=\"" + t.getOptions().getBuyIn() + "\" fee=\"" + t.getOptions().getFee()
				+ "\" small_blind=\"" + t.getLowStake() + "\" big_blind=\"" + t.getHighStake() + "\">\n");
		for (int i = 0; i < t.getPlayers().size(); i++)
			xml.append(((TourneyPlayer)t.getPlayers().get(i)).toXml()).append('\n');
		xml.append("</tournament>\n");
		File file = getFile(id);
		// Removes any earlier result with this id before writing through appendToFile, so the file
		// holds only this save.
		file.delete();
		Utils.appendToFile(xml.toString(), file.getPath());
	}
	/** A result with nothing in it yet. */
	public static TournamentResult create(int id)
	{
		TournamentResult r = new TournamentResult(id);
		// Table size 10, 2 to 100 players, and zero chips, rebuys, buy-in and fee, with default
		// levels and no prize table, so payouts fall back to winner takes all.
		r.structure.setConfig(new TournamentConfig(10, 2, 100, 0, 0, false, 0, 0, TournamentLevels.createDefaultLevels(), null));
		return r;
	}
	/** The result kept with this id, or null when there is none or it cannot be read. */
	public static TournamentResult load(int id)
	{
		final TournamentResult r = new TournamentResult(id);
		final List players = new ArrayList();
		// Arrays let the anonymous handler pass values back, since it may only capture final
		// locals; setup holds buy-in, fee, small blind and big blind in that order.
		final double[] setup = new double[4];
		final String[] name = new String[1];
		File file = getFile(id);
		// A missing file is a plain null, with nothing logged.
		if (!file.exists())
			return null;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
				private TourneyPlayer player;

				public void startElement(String uri, String localName, String qName, Attributes a)
				{
					if (qName.equals("tournament")) {
						name[0] = a.getValue("name");
						r.heroName = a.getValue("hero");
						// A missing or non-numeric header attribute throws here, and the catch
						// below turns that into a logged null.
						r.playerCount = Integer.parseInt(a.getValue("entrants"));
						setup[0] = Double.parseDouble(a.getValue("buyin"));
						setup[1] = Double.parseDouble(a.getValue("fee"));
						setup[2] = Double.parseDouble(a.getValue("small_blind"));
						setup[3] = Double.parseDouble(a.getValue("big_blind"));
					} else if (qName.equals("player")) {
						// The current player stays set until the next player element, so rebuy,
						// addon and bust elements attach to the latest player; one that fails to
						// parse leaves its children ignored.
						player = TourneyPlayer.fromAttributes(a);
						if (player != null)
							players.add(player);
					} else if (player != null && qName.equals("rebuy")) {
						player.parseRebuy(a);
					} else if (player != null && qName.equals("addon")) {
						player.parseAddOn(a);
					} else if (player != null && qName.equals("bust")) {
						player.parseBust(a);
					}
				}
			});
		} catch (Exception e) {
			ClientContext.logError("Cannot read " + file + ": " + e);
			return null;
		}
		TournamentLevels levels = new TournamentLevels();
		// Only the starting blinds survive, narrowed to int, e.g. 7.5 becomes 7, as the single
		// level 0.
		levels.addLevel(levels.createLevel(0, (int)setup[2], (int)setup[3]));
		// The saved entrant count stays on the result, not the structure; needsPlayerCount reports
		// the gap until someone calls setPlayerCount.
		r.structure.setConfig(new TournamentConfig(10, 2, 100, 0, 0, false, setup[0], setup[1], levels, null));
		r.structure.setName(name[0]);
		// Added through addPlayer so playersLeft counts them.
		for (int i = 0; i < players.size(); i++)
			r.structure.addPlayer((TourneyPlayer)players.get(i));
		return r;
	}
	/** Whether the tournament's count of entrants is not yet the one the result gives. */
	public boolean needsPlayerCount()
	{
		// Example: 6 players loaded and 9 in the file give true until the structure's
		// setPlayerCount(9).
		return structure.getTotalEntrants() != playerCount;
	}
	public TournamentData getStructure()
	{
		return structure;
	}
	public int getPlayerCount()
	{
		return playerCount;
	}
	/** 1: a tournament. */
	public int getGameType()
	{
		return 1;
	}
	public String getHeroName()
	{
		return heroName;
	}
	public int getId()
	{
		return id;
	}
	/** The program numbers its own tournaments, so the site's number is the same. */
	public int getSiteTournamentId()
	{
		return id;
	}
	public TourneyPlayer findPlayer(String name)
	{
		return structure.getPlayer(name);
	}
	public boolean isFinished()
	{
		return structure.isOver();
	}
	public boolean isEliminated(TourneyPlayer player)
	{
		// Zero or negative chips means out, whether or not the tournament is over.
		return player.getChips() <= 0;
	}
	/** The buy-in with its fee, and the rebuys. */
	public double getBuyIn(TourneyPlayer player)
	{
		// Payout less profit works out to buy-in plus fee plus rebuy costs, e.g. 300 less 140
		// gives 160.
		return player.getPayout() - getAmountWon(player);
	}
	public double getWinnings(TourneyPlayer player)
	{
		return player.getPayout();
	}
	/** The prize less what the player paid. */
	public double getAmountWon(TourneyPlayer player)
	{
		return structure.getProfit(player.getName());
	}
	public String getStakesDescription()
	{
		// Buy-in and fee, each formatted as cash, fill arguments 0 and 1 of the stakes pattern.
		return ClientContext.formatString("TournamentResult.StakesPattern", new Object[] {
				com.talsarix.meerkat.Action.formatCash(structure.getOptions().getBuyIn()),
				com.talsarix.meerkat.Action.formatCash(structure.getOptions().getFee()) });
	}
	/** A line for each player by place: place, name, prize. */
	public String getResultsText()
	{
		List ranked = new ArrayList(structure.getPlayers());
		// Sorted on a copy, so the structure's own order is untouched.
		java.util.Collections.sort(ranked, TourneyPlayer.getRankingComparator());
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < ranked.size(); i++) {
			TourneyPlayer p = (TourneyPlayer)ranked.get(i);
			// Place, name and formatted payout fill arguments 0 to 2 of the pattern.
			text.append(ClientContext.formatString("TournamentResult.PlacePattern", new Object[] { new Integer(p.getPlace()), p.getName(),
					com.talsarix.meerkat.Action.formatCash(p.getPayout()) })).append('\n');
		}
		return text.toString();
	}
	/** Lets go of the players. */
	public void dispose()
	{
		// A fresh TournamentData drops the players, and its config comes from a new empty result,
		// so buy-in, fee and blinds go back to zeros and default levels too.
		structure = new TournamentData();
		structure.setConfig(create(id).structure.getOptions());
	}
}
