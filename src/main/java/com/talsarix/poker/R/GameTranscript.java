/*
 * Turns one recorded hand into a plain-text transcript by replaying it through a GameRunner and
 * listening to the events it emits. The constructor does all the work: it feeds the record through
 * a HandHistoryReader, registers this object as an observer, and runs the game to completion, so
 * each event handler appends to the shared transcript buffer as the replay proceeds.
 * gameStartEvent must arrive first because it stores the GameInfo that later handlers use for
 * names, stacks and the board. The rawValues flag chooses untranslated card and cash strings over
 * translated ones throughout.
 */
package com.talsarix.poker.R;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.Logger;
import com.talsarix.poker.engine.GameRunner;
import com.talsarix.poker.game.TableState;
import com.talsarix.util.TextFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameTranscript implements GameObserver
{ public static boolean traceEnabled = false;
  private GameInfo gameInfo;
  /**
   * Collects every line of output; only read back through toString once the replay in the
   * constructor has finished.
   */
  private StringBuffer transcript = new StringBuffer();
  private HandRecord record;
  private boolean showHoleCards = true;
  private boolean firstHand = true;
  /**
   * Set false after the first win line so that a blank line separates the action from the results
   * only once, even when several pots are awarded.
   */
  private boolean needsWinSpacing = true;
  private boolean rawValues = false;

  public GameTranscript(HandRecord handRecord, boolean showCards, boolean raw)
  { this.record = handRecord;
    this.showHoleCards = showCards;
    this.rawValues = raw;
    HandHistoryReader reader = new HandHistoryReader();
    reader.setRecord(this.record);
    // replays the recorded hand, feeding its events to this observer
    GameRunner runner = new GameRunner(reader, null);
    runner.reset();
    runner.addGameObserver(this);
    runner.setInteractive(false);
    runner.getSettings().setSilent(true);
    runner.startGame();
    runner.runGame();
  }

  public String toString() {
    return this.transcript.toString();
  }

  public void actionEvent(int seat, Action action) {
    // All-in pass actions produce no line at all.
    if (action.isAllInPass()) return;
    this.transcript.append(this.gameInfo.getPlayerName(seat) + " " + action.toStringForTranscript(this.rawValues));
    if ((action.isCall()) || (action.getAmount() > 0.0D)) {
      // Money put in is the raise amount plus what was owed; if the player's stack does not exceed
      // that, for example a stack of 40 against a call of 40, the line is tagged all-in.
      double total = action.getAmount() + action.getToCall();
      if ((total > 0.0D) && (this.gameInfo.getBankRoll(seat) <= total)) {
        this.transcript.append(" " + Logger.getString(this.rawValues, "Stats.GameTranscript.AllIn"));
      }
    }
    this.transcript.append('\n');
  }

  public void dealHoleCardsEvent()
  {
  }

  public void gameOverEvent()
  {
    double rake = this.record.getRake();
    if (rake > 0.0D) {
      String line = Logger.formatString(this.rawValues, "Stats.GameTranscript.RakedPattern", new Object[] { Action.formatCash(rake) });
      this.transcript.append(line + "\n");
    }
  }

  public void gameStartEvent(GameInfo info)
  {
    this.gameInfo = info;
    // The longest seated name sets the width of the name column so the stack column lines up below
    // it.
    int nameWidth = maxNameLength(this.record);
    this.transcript.append(Logger.formatString(this.rawValues, "Stats.GameTranscript.SiteAndIdStringPattern", new Object[] { this.record.getSession().getSiteName(), new Long(this.record.getGameId()) }));
    this.transcript.append(this.record.getTournamentId() != -1 ? Logger.formatString(this.rawValues, "Stats.GameTranscript.TournamentStringPattern", new Object[] { new Integer(this.record.getTournamentId()) }) : "");
    String stakes = this.record.getStakes();
    this.transcript.append("\n" + (this.record.isNoLimit() ? Logger.formatString(this.rawValues, "Stats.GameTranscript.NoLimitTexasHoldemPattern", new Object[] { stakes }) : Logger.formatString(this.rawValues, "Stats.GameTranscript.LimitTexasHoldemPattern", new Object[] { stakes })));
    String tableName = this.record.getSession().getTableName();
    this.transcript.append("\n" + Logger.formatString(this.rawValues, "Stats.GameTranscript.TableStringPattern", new Object[] { tableName }));
    this.transcript.append("\n" + new SimpleDateFormat(Logger.getString(this.rawValues, "Stats.GameTranscript.DateFormatString")).format(new Date(this.record.getTimestamp())));
    this.transcript.append("\n\n");

    // If any stack has a fractional part, every stack is printed in the full format at width 10
    // instead of the short format at width 9, keeping the column aligned across players.
    boolean fractionalStacks = false;
    for (int j = 0; j < TableState.MAX_SEATS; j++) {
      if (info.getPlayer(j) != null) {
        PlayerInfo player = info.getPlayer(j);
        if (player.getBankRoll() != (int)player.getBankRoll()) fractionalStacks = true;
      }
    }
    for (int j = 0; j < TableState.MAX_SEATS; j++) {
      if (info.getPlayer(j) != null) {
        PlayerInfo player = info.getPlayer(j);
        // Seat index j is shown one-based and the hero's seat uses "} " instead of ") "; for j = 2
        // this gives " 3) " after padding to 4 characters.
        this.transcript.append(TextFormat.padLeft(j + 1 + (this.record.getHeroSeat() == j ? "} " : ") "), 4));
        // " *" marks the button, and other names get two spaces so they line up. The width
        // nameWidth + 2 fits the longest name plus its marker.
        this.transcript.append(TextFormat.padRight(this.gameInfo.getPlayerName(j) + (this.gameInfo.getButtonSeat() == j ? " *" : "  "), nameWidth + 2));
        // Players not in the game show a sitting-out label instead of a stack and hole cards.
        if (player.inGame()) {
          if (fractionalStacks)
            this.transcript.append(TextFormat.padLeft(Action.formatCashFull(player.getBankRoll()), 10));
          else {
            this.transcript.append(TextFormat.padLeft(Action.formatCash(player.getBankRoll()), 9));
          }
          if (this.rawValues)
            this.transcript.append("  " + (this.showHoleCards ? this.record.getHoleCards(j).toString() : ""));
          else
            this.transcript.append("  " + (this.showHoleCards ? this.record.getHoleCards(j).toTranslatedString() : ""));
          }
        else {
          this.transcript.append("  " + Logger.getString(this.rawValues, "Stats.GameTranscript.SittingOut"));
        }
        this.transcript.append('\n');
      }
    }
    this.transcript.append('\n');
  }

  public void gameStateChanged()
  {
  }

  /**
   * Builds the translated, non-raw transcript.
   */
  public static String getTranscript(HandRecord handRecord, boolean showCards)
  {
    return buildTranscript(handRecord, showCards, false);
  }

  public static String buildTranscript(HandRecord handRecord, boolean showCards, boolean raw)
  {
    // Any Exception or AssertionError raised during replay is caught and turned into an error
    // title, the error text and the record itself, so callers always receive a string.
    try {
      if (traceEnabled) System.err.println(RecordDumper.dump(handRecord, true));
      return new GameTranscript(handRecord, showCards, raw).toString();
    } catch (Exception exception) {
      exception.printStackTrace();
      return Logger.getString(raw, "Stats.GameTranscript.ErrorReadingRecordTitle") + "\n" + exception + "\n\n" + handRecord;
    }
    catch (AssertionError error) {
      error.printStackTrace();
      return Logger.getString(raw, "Stats.GameTranscript.ErrorReadingRecordTitle") + "\n" + error + "\n\n" + handRecord;
    }
  }

  private static int maxNameLength(HandRecord handRecord)
  {
    int longest = 0;
    // A seat counts only when its entry in the record's seats array is non-negative; with names
    // "Ann" and "Roberto" the result is 7, giving a name column of 9.
    for (int j = 0; j < TableState.MAX_SEATS; j++)
      if ((handRecord.seats[j] >= 0) && (handRecord.getPlayerName(j).length() > longest))
        longest = handRecord.getPlayerName(j).length();
    return longest;
  }

  public void showdownEvent(int seat, Card firstCard, Card secondCard) {
    Object[] args = new Object[] { this.gameInfo.getPlayerName(seat), firstCard.toTranslatedString(), secondCard.toTranslatedString() };
    // In raw mode the Card objects themselves are passed to the pattern instead of their
    // translated strings.
    if (this.rawValues) {
      args[1] = firstCard;
      args[2] = secondCard;
    }
    String line = Logger.formatString(this.rawValues, "Stats.GameTranscript.PlayerShowsPattern", args);
    this.transcript.append(line + "\n"); }

  public void stageEvent(int stage) {
    // The board string defaults to the translated form and is replaced with the raw form only when
    // rawValues is set; SHOWDOWN and any other stage add nothing.
    String board = this.gameInfo.getBoard().toTranslatedString();
    String caption = null;
    String title;
    switch (stage) {
    case TableState.FLOP:
      if (this.rawValues) {
        board = this.gameInfo.getBoard().toString();
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.FlopTitlePattern", new Object[] { board });
      } else {
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.FlopTitlePattern", new Object[] { board });
      }
      this.transcript.append("\n" + title + "\n");
      break;
    case TableState.TURN:
      if (this.rawValues) {
        board = this.gameInfo.getBoard().toString();
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.TurnTitlePattern", new Object[] { board });
      } else {
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.TurnTitlePattern", new Object[] { board });
      }
      this.transcript.append("\n" + title + "\n");
      break;
    case TableState.RIVER:
      if (this.rawValues) {
        board = this.gameInfo.getBoard().toString();
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.RiverTitlePattern", new Object[] { board });
      } else {
        title = Logger.formatString(this.rawValues, "Stats.GameTranscript.RiverTitlePattern", new Object[] { board });
      }
      this.transcript.append("\n" + title + "\n");
    case TableState.SHOWDOWN:
    }
  }

  public void winEvent(int seat, double amount, String handDescription) {
    if (this.needsWinSpacing) {
      this.transcript.append('\n');
      this.needsWinSpacing = false;
    }
    // A null hand description means the pot was won without a showdown, so the shorter uncontested
    // pattern is used.
    if (handDescription == null) {
      String name = this.gameInfo.getPlayerName(seat);
      String cash = Action.formatCash(this.rawValues, amount);
      this.transcript.append(Logger.formatString(this.rawValues, "Stats.GameTranscript.WinsUncontestedPattern", new Object[] { name, cash }));
    } else {
      String name = this.gameInfo.getPlayerName(seat);
      String cash = Action.formatCash(this.rawValues, amount);
      this.transcript.append(Logger.formatString(this.rawValues, "Stats.GameTranscript.WinsWithPattern", new Object[] { name, cash, handDescription }));
    }
    this.transcript.append('\n');
  }
}
