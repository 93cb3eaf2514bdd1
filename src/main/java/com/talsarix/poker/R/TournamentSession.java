/*
 * Represents one tournament as a Session, copying the player count, the stakes and the hero's
 * finish place, buy-in and winnings from a TournamentResult. The static finders scan the shared
 * Session.getSessions() list and match sessions by their result's id. findOrCreate and
 * findOrCreateFromResult attach the hand to a match or add a new session to that list. Results and
 * profit count only once the player is eliminated or the tournament has finished. close() removes
 * the session from the list and disposes its result.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.Logger;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.tournament.TourneyPlayer;
import com.talsarix.poker.tournament.TournamentResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TournamentSession extends Session
{
  /**
   * The same -1 that getId, getPlace and finishPlace use for "unknown".
   */
  public static final int NONE = -1;
  
  /**
   * Stays -1 until setResult sees the hero finished or eliminated. computeProfit returns 0 until
   * then.
   */
  private int finishPlace = -1;
  private int playerCount = 0;
  private double buyIn = 0.0D;
  private double winnings = 0.0D;
  
  /**
   * Stay -1 until a result with a structure is applied.
   */
  private double lowStake = -1.0D;
  private double highStake = -1.0D;
  private TournamentResult result;
  
  public TournamentSession(int tournamentID)
  {
    // If the load finds nothing, result stays null and getId returns -1. findOrCreate then
    // supplies a new result.
    loadTournament(tournamentID);
  }
  
  public boolean isActive()
  {
    // Always true, so findOrCreate's active check matches every tournament session.
    return true;
  }
  
  public TournamentSession(TournamentResult result)
  {
    setResult(result);
  }
  
  public void close()
  {
    // The selection is cleared first so the app does not keep pointing at a removed session.
    if (equals(PokerApp.getInstance().getSelectedSession())) {
      PokerApp.getInstance().setSelectedSession(null);
    }
    Session.getSessions().remove(this);
    if (this.result != null)
    {
      this.result.dispose();
      // After this, getId returns -1, getAmount returns 0 and getPlace returns -1.
      this.result = null;
    }
  }
  
  public void refresh()
  {
    if (this.result != null) {
      // Re-applies the current result so the copied fields pick up anything it has gained since.
      setResult(this.result);
    }
  }
  
  public void loadTournament(int tournamentID)
  {
    TournamentResult input = TournamentResult.load(tournamentID);
    if ((input != null) && (input.needsPlayerCount())) {
      // Copies the result's player count into its structure when the result reports that the
      // structure needs it.
      input.getStructure().setPlayerCount(input.getPlayerCount());
    }
    setResult(input);
  }
  
  public void setResult(TournamentResult input)
  {
    if (input == null) {
      // A null input is ignored and the previous result stays in place.
      return;
    }
    this.playerCount = input.getPlayerCount();
    this.lowStake = input.getStructure().getLowStake();
    this.highStake = input.getStructure().getHighStake();
    this.gameType = input.getGameType();
    String heroName = input.getHeroName();
    if (heroName != null)
    {
      TourneyPlayer hero = input.findPlayer(heroName);
      // The hero fields change only once the hero's outcome is known. Until then they keep their
      // previous values, which are -1 and 0 on a new session.
      if ((hero != null) && ((input.isFinished()) || (input.isEliminated(hero))))
      {
        this.finishPlace = hero.getPlace();
        this.buyIn = input.getBuyIn(hero);
        this.winnings = input.getWinnings(hero);
      }
    }
    this.result = input;
  }
  
  public static TournamentSession findById(int tournamentID)
  {
    for (int i = 0; i < Session.getSessions().size(); i++)
    {
      Session p = Session.getSession(i);
      if ((p instanceof TournamentSession))
      {
        TournamentSession tp = (TournamentSession)p;
        if (tp.getId() == tournamentID) {
          return tp;
        }
      }
    }
    return null;
  }
  
  /**
   * Matches on the site's tournament number, not on the internal id that findById uses.
   */
  public static TournamentResult findResultById(int tournamentID)
  {
    for (int i = 0; i < Session.getSessions().size(); i++)
    {
      Session p = Session.getSession(i);
      if ((p instanceof TournamentSession))
      {
        TournamentSession tp = (TournamentSession)p;
        if (tp.getResult().getSiteTournamentId() == tournamentID) {
          return tp.getResult();
        }
      }
    }
    return null;
  }
  
  public static TournamentSession findOrCreate(HandRecord handRecord, int tournamentID, String rakeStr, String site)
  {
    if (tournamentID == -1) {
      Logger.debug("NO TOURNAMENT ID!");
    }
    // Matches by the result's id. The hand is linked to the session and added to it there.
    for (int i = 0; i < Session.getSessions().size(); i++)
    {
      Session p = Session.getSession(i);
      if (p.isActive() && p instanceof TournamentSession)
      {
        TournamentSession sp = (TournamentSession)p;
        if (sp.getId() == tournamentID)
        {
          handRecord.setSession(sp);
          sp.addHand(handRecord);
          return sp;
        }
      }
    }
    TournamentSession p = new TournamentSession(tournamentID);
    if (p.getResult() == null) {
      // With no stored result, a fresh result is created for the id before the first hand is
      // passed to initialize.
      p.setResult(TournamentResult.create(tournamentID));
    }
    p.initialize(handRecord, rakeStr, site);
    Session.getSessions().add(p);
    return p;
  }
  
  public static TournamentSession findOrCreateFromResult(HandRecord handRecord, TournamentResult newResult, String rakeStr, String site)
  {
    // Checked only when assertions are enabled, for example with -ea.
    assert (newResult != null);
    for (int i = 0; i < Session.getSessions().size(); i++)
    {
      Session p = Session.getSession(i);
      if ((p instanceof TournamentSession))
      {
        TournamentSession tp = (TournamentSession)p;
        if (tp.getId() == newResult.getId())
        {
          handRecord.setSession(tp);
          // An existing session takes the newer result, which refreshes its copied fields before
          // the hand is added.
          tp.setResult(newResult);
          tp.addHand(handRecord);
          return tp;
        }
      }
    }
    TournamentSession p = new TournamentSession(newResult);
    p.setRake(rakeStr);
    p.setSite(site);
    p.addHand(handRecord);
    handRecord.setSession(p);
    Session.getSessions().add(p);
    return p;
  }
  
  public int getId()
  {
    if (this.result == null) {
      return -1;
    }
    return getResult().getId();
  }
  
  public TournamentResult getResult()
  {
    return this.result;
  }
  
  public String getStakesText()
  {
    return Logger.formatString("Stats.TournamentSession.StakesPattern", new Object[] { Action.formatCash(this.lowStake), Action.formatCash(this.highStake) });
  }
  
  public int getFinishPlace()
  {
    return this.finishPlace;
  }
  
  public double getProfit()
  {
    return computeProfit();
  }
  
  public double computeProfit()
  {
    if (this.finishPlace >= 0) {
      // For example, a buy-in of 10 and winnings of 50 give 40. A finish in 7th place with no
      // winnings gives -10.
      return this.winnings - this.buyIn;
    }
    return 0.0D;
  }
  
  public double getAmount(String playerName)
  {
    if (this.result == null) {
      return 0.0D;
    }
    // A null name means the hero. The amount stays 0 until that player is eliminated or the
    // tournament has finished.
    if (playerName == null) {
      playerName = this.result.getHeroName();
    }
    if (playerName != null)
    {
      TourneyPlayer player = this.result.findPlayer(playerName);
      if ((player != null) && ((this.result.isFinished()) || (this.result.isEliminated(player)))) {
        return this.result.getAmountWon(player);
      }
    }
    return 0.0D;
  }
  
  public int getPlace(String playerName)
  {
    if (this.result == null) {
      return -1;
    }
    if (playerName == null) {
      playerName = this.result.getHeroName();
    }
    if (playerName != null)
    {
      TourneyPlayer player = this.result.findPlayer(playerName);
      if ((player != null) && ((this.result.isFinished()) || (this.result.isEliminated(player)))) {
        return player.getPlace();
      }
    }
    return -1;
  }
  
  public int compareTo(Object o)
  {
    int sign = 1;
    // Descending order flips every result below.
    if (this.descending) {
      sign = -sign;
    }
    if (o == null) {
      return 0;
    }
    if ((o instanceof TournamentSession))
    {
      TournamentSession that = (TournamentSession)o;
      switch (this.sortColumn)
      {
      case 3: 
        // Column 3 sorts by combined stakes, larger first when ascending. For example, 1+2=3
        // against 2+4=6 returns 1, so this session sorts after that one.
        if (this.lowStake + this.highStake < that.lowStake + that.highStake) {
          return 1 * sign;
        }
        if (this.lowStake + this.highStake > that.lowStake + that.highStake) {
          return -1 * sign;
        }
        break;
      }
      return super.compareTo(o);
    }
    Session that = (Session)o;
    switch (this.sortColumn)
    {
    case 3: 
      // Against a plain Session, the other side's stake is doubled to compare with this session's
      // low plus high.
      if (this.lowStake + this.highStake < that.getStake() * 2.0D) {
        return 1 * sign;
      }
      if (this.lowStake + this.highStake >= that.getStake() * 2.0D) {
        return -1 * sign;
      }
      break;
    }
    // Every other column, and equal stakes in the tournament branch, fall back to the base Session
    // ordering.
    return super.compareTo(o);
  }
  
  public int getPlayerCount()
  {
    return this.playerCount;
  }
  
  public static String formatSummary(TournamentSession ts)
  {
    // Builds a plain-text block with fixed English labels, formatting dates with the localized
    // pattern. The session must have a result, because its stakes description and results text are
    // read.
    String timeFormat = Logger.getString("Stats.GameTranscript.DateFormatString");
    StringBuffer summary = new StringBuffer();
    summary.append("Tournament Summary\n");
    summary.append("----------\n");
    summary.append("Site: " + ts.getSite() + ", T#" + ts.getId() + "\n");
    summary.append("Start: " + new SimpleDateFormat(timeFormat).format(new Date(ts.getStartTime())) + "\n");
    summary.append("End: " + new SimpleDateFormat(timeFormat).format(new Date(ts.getEndTime())) + "\n");
    summary.append("Game Type: ");
    // Produces "No Limit <game>" or "Limit <game>".
    if (ts.isNoLimit()) {
      summary.append("No ");
    }
    summary.append("Limit " + ts.getGameName() + "\n");
    summary.append("Stakes: " + ts.getResult().getStakesDescription() + "\n");
    summary.append("Number of Players: " + ts.getPlayerCount() + "\n");
    if (ts.getHeroName() != null)
    {
      summary.append("Hero: " + ts.getHeroName());
      int finishPlace = ts.getFinishPlace();
      // The place is shown only once it is known. Otherwise the hero line just ends.
      if (finishPlace != -1) {
        summary.append(" finished " + finishPlace + "\n");
      } else {
        summary.append("\n");
      }
    }
    summary.append(ts.getResult().getResultsText());
    summary.append("\n");
    return summary.toString();
  }
}
