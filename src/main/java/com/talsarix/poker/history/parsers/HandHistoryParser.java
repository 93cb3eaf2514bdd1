/*
 * Turns text hand histories into HandRecord objects. The static findParser checks the start of a
 * reader against each concrete parser's header_id pattern and picks one; that parser then splits
 * the stream into hands and parses each hand line by line. Each line goes through a fixed set of
 * named regex matchers, registered here before the subclass's configure runs, and the matches fill
 * a ParsedGame. finishGame then replays the blinds, betting rounds and board on a TableState and
 * checks net gains, winners and rake against the parsed figures. Per-hand state lives in fields
 * that every parseGame call resets, so one instance handles one hand at a time.
 */
package com.talsarix.poker.history.parsers;

import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.R.HandCollection;
import com.talsarix.poker.R.GameTranscript;
import com.talsarix.poker.R.HandRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Concrete subclasses only provide configure(). Line reading, regex dispatch, hand replay and
 * error accounting are all done here on shared protected and private fields.
 */
public abstract class HandHistoryParser 
{

    /**
     * Regex fragment that captures one run of non-whitespace characters as a group.
     */
    protected String tokenPattern="(\\S+)";
    /**
     * Regex fragment for one or more digits, dots or commas, without a capture group.
     */
    protected final String numberPattern = "[\\d\\.,]+";

    /**
     * Line now being parsed. The parse steps read this field instead of taking a parameter, so
     * parseGame sets it before each parseLine call, and reportParseError prints it with every
     * message.
     */
    protected String currentLine;
    /**
     * Collects what the lines of one hand say. It is replaced at the start of each parseGame, and
     * finishGame and verifyRoundTrip read it afterwards.
     */
    protected ParsedGame currentGame;
    /**
     * TableState that finishGame builds from currentGame and steps through the blinds and betting
     * rounds. The betting helpers below all act on it.
     */
    protected TableState currentHand;
    /**
     * Tried first on every date string. When it throws, altDateFormat gets the same string with
     * the token at dateTokenIndex removed.
     */
    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat altDateFormat;
    /**
     * Index of the space-separated token that removeToken drops before the alternate date format
     * is tried.
     */
    protected int dateTokenIndex;
    /**
     * Added to a parsed seat number by toTableSeat and subtracted by toParsedSeat.
     */
    protected int seatOffset=0;
    /** Which of the formats this parser reads. */
    protected int formatId;
    protected String parserName;
    protected String author;
    protected String version="0.1";
    protected String details="there are not details for this parser";
    /**
     * Set by any report made with failFlag true. finishGame checks it, so a hand with any failing
     * report is dropped even when replay goes on after the report.
     */
    protected boolean parseFailed;
    /**
     * Matcher name to RegexGroups. Filled by registerMatchers and looked up by name in every parse
     * step.
     */
    protected HashMap matchers = new HashMap(32);
    /**
     * Failure message to count, summed over every hand this instance parses. Messages that embed a
     * value, such as a player name, are counted apart for each value.
     */
    protected HashMap errorCounts = new HashMap(10);
    /**
     * The three lists below are built on first use by their getters and then reused.
     */
    protected ArrayList actionMatchers;
    protected ArrayList cardMatchers;
    protected ArrayList failMatchers;
    /**
     * Passed to each new ParsedGame. When set, finishGame also calls verifyConsistency on the
     * replayed hand.
     */
    protected boolean strictMode;

    /**
     * Gathers every hand that parses successfully, across all parse calls on this instance.
     */
    private HandCollection collector = new HandCollection();

    /**
     * Number of hands whose parse returned null. Blocks skipped for being short are not counted.
     */
    private int errorCount=0;
    /**
     * When true, finishGame builds no HandRecord and skips the round-trip check. Only setDryRun
     * changes it.
     */
    private boolean dryRun = false;


    /**
     * Number of lines joined for header matching: the sliding window in findParser and the first
     * lines in parseHeaderInfo.
     */
    private static final int MAX_WINDOW_SIZE = 5;
    /**
     * Message of the most recent failing report. parseAndWriteResults writes it above the lines of
     * the failed hand.
     */
    private String lastError;

    // set up by the concrete parsers
    abstract void configure();


    /**
     * Reads at most 100 lines and tests a window of the last five against each parser's header_id
     * pattern. On a match it rewinds the reader so the chosen parser starts from the first line.
     * It returns null at end of input, when no header is seen within 100 lines, or on an
     * IOException.
     */
    public static HandHistoryParser findParser(BufferedReader br)
    {
        int checkCount=100;
        HandHistoryParser[] parsers = createParsers();
        ArrayList lineBuffer = new ArrayList();
        String testStr;
        try
        {
            // Everything the detection reads must fit within this read-ahead limit, or the reset
            // below may fail with an IOException and the method returns null.
            br.mark(9096);
            for(int pos=0;pos<checkCount;pos++)
            {
                // Drops the oldest line once five are held, so testStr always starts with a
                // newline and then holds at most the last five lines, each followed by a newline.
                if(lineBuffer.size() >= MAX_WINDOW_SIZE) lineBuffer.remove(0);
                String line = br.readLine();
                lineBuffer.add(line);
                testStr="\n";
                for(int tail=0;tail<lineBuffer.size();tail++)
                {
                    testStr += lineBuffer.get(tail) +"\n";
                }

                // End of input was reached before any header matched.
                if (line == null) { return null; }

                // The first parser in createParsers order that matches wins, so the order of that
                // array decides between formats whose headers look alike.
                for (int i = 0; i < parsers.length; i++)
                {
                    if (parsers[i].getMatcher("header_id").matches(testStr))
                    {
                        // Returns the reader to the mark set before the first line, so the parser
                        // sees the header again.
                        br.reset();
                        return parsers[i];
                    }
                }

            }
        } catch (IOException ex) {
            // After an I/O error the method falls through and returns null.
            ex.printStackTrace();
        }

        return null;

    }

    /**
     * Builds fresh instances on every call, so each file parsed through findParser gets its own
     * collector and error counts.
     */
    public static HandHistoryParser [] createParsers()
    {
        HandHistoryParser [] parsers = new HandHistoryParser []
        {
            new PokerAcademyParser(),
            new PartyPokerLegacyParser(),
            new PartyPokerParser(),
            new PokerStarsParser(),
            new ParadiseFormat()
        };

        return parsers;
    }

    public HandHistoryParser()
    {
        // Matchers must exist before configure runs, since configure can only reach them by name.
        registerMatchers();
        // configure must assign both dateFormat and altDateFormat, because the next lines call
        // methods on them.
        configure();
        // the sites write their dates in English, whatever the machine's language
        dateFormat.setDateFormatSymbols(DateFormatSymbols.getInstance(Locale.US));
        altDateFormat.setDateFormatSymbols(DateFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Same as parseAndWriteResults with no output file, so no pass or fail files are written.
     */
    public void parse(BufferedReader br)
    {
        parseAndWriteResults(br,null);
    }

    /**
     * Reads the rest of the stream one hand at a time. It adds each parsed hand to the collector,
     * counts failures, and in debug mode copies each hand's lines to a pass or fail file.
     */
    public void parseAndWriteResults(BufferedReader br, String outFile)
    {
        int checkCount=10;

        BufferedWriter bwPass=null;
        BufferedWriter bwFail=null;

        ArrayList gameLines;
        HandRecord newGame;
        try {

            // The two output files go into the client data folder, named with "pass-" or "fail-"
            // in front of outFile. They are made only when outFile is given and debug mode is on.
            if(outFile != null && ClientContext.isDebugMode())
            {
                bwPass = new BufferedWriter(new FileWriter(ClientContext.getDataFolder()+"pass-"+ outFile));
                bwFail = new BufferedWriter(new FileWriter(ClientContext.getDataFolder()+"fail-"+ outFile));
            }
            BufferedWriter bw=null;

            while(true)
            {
                gameLines= readGameLines(br);
                if(null == gameLines) break;
                // Blocks of ten lines or fewer are skipped without parsing and are not counted as
                // errors.
                if(gameLines.size() <= checkCount)
                {
                    continue;
                }
                newGame =parseGame(gameLines);

                if(newGame != null)
                {
                    collector.addHand(newGame);
                    bw = bwPass;
                }
                else
                {
                    // Puts the failure reason on a "###" line above the hand's lines, so the fail
                    // file shows why each hand was rejected.
                    gameLines.add(0,"### "+ lastError);
                    errorCount++;
                    bw = bwFail;
                }

                // bw stays null when no files were opened, so nothing is written outside debug
                // mode.
                if(bw != null)
                {
                    Iterator it = gameLines.iterator();

                    while (it.hasNext())
                        bw.write(it.next() +"\r\n");
                }
            }

            if(null != bwPass) bwPass.close();
            if(null != bwFail) bwFail.close();

        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return;
    }

    /**
     * Holds all hands parsed successfully so far by this instance.
     */
    public HandCollection getCollector()
    {
        return collector;
    }

    /**
     * Counts by failure message, summed over every hand parsed so far.
     */
    public HashMap getErrorCounts()
    {
        return errorCounts;
    }

    /**
     * Counts failed hands only. Skipped short blocks are not included.
     */
    public int getErrorCount() {
        return errorCount;
    }

    public String getParserName()
    {
        return parserName;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getVersion()
    {
        return version;
    }

    public String getDetails()
    {
        return details;
    }

    /**
     * Reports which ring game kinds this parser reads, judged only by whether the fixed-limit and
     * no-limit ring matchers are enabled. The pot-limit matcher is not consulted.
     */
    public String getRingGameTypes()
    {
        if( getMatcher("game_fix_limit_ring").isEnabled() &&
            getMatcher("game_no_limit_ring").isEnabled()) return "yes";

        if( getMatcher("game_fix_limit_ring").isEnabled()) return "limit only";

        if( getMatcher("game_no_limit_ring").isEnabled()) return "no limit only";

        return "no";
    }

    /**
     * Same scheme as getRingGameTypes, applied to the tournament matchers.
     */
    public String getTourneyGameTypes()
    {
        if( getMatcher("game_fix_limit_tourney").isEnabled() &&
            getMatcher("game_no_limit_tourney").isEnabled()) return "yes";

        if( getMatcher("game_fix_limit_tourney").isEnabled()) return "limit only";

        if( getMatcher("game_no_limit_tourney").isEnabled()) return "no limit only";

        return "no";
    }

    public int getSeatOffset()
    {
        return seatOffset;
    }

    /**
     * Maps a parsed seat number to a TableState seat. With seatOffset 0, parsed seat 3 gives
     * (3+0-1) % MAX_SEATS = 2.
     */
    private int toTableSeat(int pos)
    {
        return (pos+seatOffset-1)%TableState.MAX_SEATS;
    }

    /**
     * Maps a TableState seat back to an index into the parsed seat array, undoing toTableSeat
     * for seats 1 to 10. With seatOffset 0, table seat 2 gives parsed seat 3; with seatOffset 1,
     * table seat 0 gives parsed seat 10.
     */
    private int toParsedSeat(int pos)
    {
        return (pos-seatOffset+TableState.MAX_SEATS)%TableState.MAX_SEATS+1;
    }

    /**
     * Only seats from 1 to MAX_SEATS, inclusive, are accepted.
     */
    private boolean isValidSeat(int seat)
    {
        if (seat > TableState.MAX_SEATS || seat <= 0) return false;
        return true;
    }

    /**
     * Parses one hand's lines and returns a HandRecord, or null if any step reported a failure. It
     * resets the per-hand state first, so it can be called again on the same instance.
     */
    public HandRecord parseGame(ArrayList gameLines)
    {
        String str;
        currentLine=null;

        currentGame  = new ParsedGame();
        currentGame.setSiteName(getParserName());
        currentGame.setStrictMode(strictMode);
        parseFailed = false;

        // Header fields are read from the first lines joined together, so patterns that span
        // several lines can match. Its result is not checked.
        parseHeaderInfo(gameLines);

        Iterator iter = gameLines.iterator();

        while(iter.hasNext())
        {
            str = (String) iter.next();
            currentLine = str;

            // parseLine returns false on the end-of-game line, and any lines after it are ignored.
            if(!parseLine()) { break; }
        }

        return finishGame();
    }

    /**
     * Runs every parse step on currentLine and returns false once the line ends the hand.
     */
    private boolean parseLine()
    {
        boolean success=false;

        // The non-short-circuit |= makes every step run even after one has matched, so one line
        // can feed several fields.
        success |= parsePlayerInfo();
        success |= parseTableInfo();
        success |= parseGameType();
        success |= parseBlinds();
        success |= parseBoardCards();
        success |= parseShowdownAndRake();
        success |= parseActions();
        success |= parseInfo();

        // a matched fail pattern has already marked the game as failed
        if (checkFailMatchers())
        {
            // A fail pattern keeps the loop going, even if the same line also matches end_of_game.
            // finishGame later drops the hand because parseFailed is set.
            return true;
        }

        if (!success)
        {
            logWarning("line no match");
        }

        // A line that no step recognised only logs a warning and does not fail the hand.
        return !isEndOfGame();
    }

    /**
     * Builds and replays the TableState from currentGame, then cross-checks the results. Any
     * failing check returns null. Reports made during blind setup and betting set parseFailed
     * without stopping, and the parseFailed check after the betting rounds catches them.
     */
    private HandRecord finishGame()
    {
        if(null != currentGame)
        {
            if(parseFailed) return null;

            if(!currentGame.isValid())
            {
                reportError(currentGame.getErrorMessage(),true);
                return null;
            }

            // The table's big blind is passed as twice the parsed small blind amount, not the
            // parsed big blind. A 0.25 small blind gives 0.5.
            currentHand = new TableState();
            // set table
            currentHand.setGameParameters(currentGame.getLimitType(),currentGame.getSmallBlindAmount(),currentGame.getSmallBlindAmount() *2);
            // set button
            currentHand.setButtonSeat(toTableSeat(currentGame.getButtonSeat()));
            // set blind seats
            currentHand.setSmallBlindSeat(toTableSeat(currentGame.getSmallBlindSeat()));

            currentHand.setBigBlindSeat(toTableSeat(currentGame.getBigBlindSeat()));

            // The game type step stores mode 0 for ring matchers and 1 for tourney matchers, so
            // any nonzero mode counts as a tournament.
            currentHand.setTournament(currentGame.getGameMode() != 0);
            // seat the players
            ParsedSeat[] seatList = currentGame.getSeats();
            // The parsed seat array is indexed by parsed seat number. Each index is mapped through
            // toTableSeat before it reaches the table.
            for(int seat=0;seat<seatList.length; seat++)
            {
                ParsedSeat player = seatList[seat];
                if(player != null)
                {
                   currentHand.addPlayer(player.getName(),toTableSeat(seat));
                   currentHand.getTablePlayer(toTableSeat(seat)).setBankRoll(player.getBankroll());
                   currentHand.getTablePlayer(toTableSeat(seat)).setDealtIn(player.isDealtIn());
                }
            }
            currentHand.setGameId(currentGame.getGameId());
            // check blinds
            if(currentHand.inGame(currentHand.getSmallBlindSeat()))
            {
                // small blind action
                currentHand.setCurrentPlayerSeat(toTableSeat(currentGame.getSmallBlindSeat()));

                // make sure the correct player is posting the small blind
                int activePlayer=currentHand.getCurrentPlayerSeat();
                currentHand.postSmallBlind();
                // getNextAction consumes the seat's first preflop action, so the later betting
                // replay starts after the blind. A wrong action type only sets parseFailed here.
                if(seatList[toParsedSeat(activePlayer)].getNextAction(0).getType() != Action.SMALL_BLIND)
                {
                    reportError("expecting small blind action",true);
                }
            }
            else
            {
                // With no player in the small blind seat, the seat after the button, as a parsed
                // number, becomes the small blind seat without any post.
                currentHand.setSmallBlindSeat(toTableSeat(currentGame.getButtonSeat() + 1));
            }

            if(currentHand.inGame(currentHand.getBigBlindSeat()))
            {
                // big blind action
                currentHand.setCurrentPlayerSeat(toTableSeat(currentGame.getBigBlindSeat()));

                // make sure the correct player is posting the big blind
                int activePlayer=currentHand.getCurrentPlayerSeat();
                currentHand.postBigBlind();

                if(seatList[toParsedSeat(activePlayer)].getNextAction(0).getType() != Action.BIG_BLIND)
                {
                    reportError("expecting big blind  action",true);
                }
            }
            else
            {
                // A hand whose big blind seat is not in the game always fails.
                reportError("dead big blind not possible",true);
            }

            // Moves the turn past the big blind, so preflop betting starts from the next seat.
            currentHand.advanceToNextPlayer();
            Action action;
            int actionNum;

            // deal with blinds posted out of turn
            for(int i = 0; i< seatList.length; i++)
            {
                ParsedSeat seatInfo = seatList[i];
                if(seatInfo == null) continue;

                // Picks out seats that posted a blind but are not the seat currentGame names for
                // that blind, comparing the parsed seat number with the array index.
                if( (seatInfo.postedBigBlind() &&
                    currentGame.getBigBlindSeat() != i) ||
                    (seatInfo.postedSmallBlind() &&
                    currentGame.getSmallBlindSeat() != i) )
                {
                    actionNum=0;
                    // Keeps going while the peeked preflop action is a blind, consuming each one
                    // with getNextAction. Small or dead posts go to the table as out-of-turn small
                    // blinds; big or posted blinds go as out-of-turn big blinds.
                    while (seatInfo.getAction(0,actionNum++).isBlind())
                    {
                       action = seatInfo.getNextAction(0);
                       // small blind or dead blind
                       if(action.getType() == Action.SMALL_BLIND ||
                          action.getType() == Action.POST_DEAD)
                       {
                           currentHand.postSmallBlindOutOfTurn(toTableSeat(i),action.getAmount());

                       }
                       // big blind or posted blind
                       else if((action.getType() == Action.BIG_BLIND) ||
                                (action.getType() == Action.POST_BLIND))
                       {
                           currentHand.postBigBlindOutOfTurn(toTableSeat(i),action.getAmount());
                       }
                       else
                       {
                           reportError("expecting blind out of turn action",true);
                       }
                    }
                }
            }
            // stays true only when all four betting rounds complete
            boolean hiddenCards = true;

            // Each round runs only if the one before returned true. A fold that ends the hand or a
            // missing action returns false and stops dealing the rest of the board.
            if(processBettingRound(seatList,0)) //Preflop
            {
                currentHand.dealFlop(currentGame.getBoardCard(0),currentGame.getBoardCard(1),currentGame.getBoardCard(2));
                if(processBettingRound(seatList,1)) //Flop
                {
                    currentHand.dealTurn(currentGame.getBoardCard(3));
                    if(processBettingRound(seatList,2)) //Turn
                    {
                        currentHand.dealRiver(currentGame.getBoardCard(4));

                        if(processBettingRound(seatList,3) ) //River
                        {

                        }else hiddenCards=false;
                    }else hiddenCards=false;
                }else hiddenCards=false;
            }else hiddenCards=false;

            // Catches any failing report made during blind posting or the betting rounds.
            if(parseFailed) return null;

            // verifyConsistency is called only in strict mode.
            if(strictMode) currentHand.verifyConsistency();

            double zeroSumTest=0;
            boolean haveWinner=false;

            // Checks each dealt-in player's parsed figures against the replayed table. The first
            // net gain mismatch on a player who is not all in, a missing hole card, or an unused
            // action fails the hand.
            for(int seat=0;seat<seatList.length;seat++)
            {
                ParsedSeat player = seatList[seat];
                TablePlayer tablePlayer = currentHand.getTablePlayer(toTableSeat(seat));

                if(player != null )
                {
                   if(player.isDealtIn())
                   {
                       zeroSumTest += player.getNetGain();
                       // A disagreement between the parsed all-in flag and the table's only logs a
                       // warning.
                       if(player.isAllIn() != tablePlayer.isAllIn())
                       {
                         logWarning("player all in checked failed");
                       }
                      // set amount collected
                      if(WindowHelper.compare(player.getAmountWon(),0) != 0)
                      {
                          // Any player with a nonzero amount won counts as a winner and is set as
                          // the table's winner. If several players won, the last one checked is
                          // the one set.
                          haveWinner=true;
                          currentHand.setWinner(player.getName());
                          currentHand.getTablePlayer(toTableSeat(seat)).setAmountWon(player.getAmountWon());
                          // Only when all four rounds were played must a winner whose last action
                          // is not a fold show both hole cards.
                          if(hiddenCards)
                          {
                              // Players whose last action is a fold, or who have no action at all,
                              // are exempt from the hole card check.
                              if(player.getLastAction() != null &&
                                  player.getLastAction().getType() != Action.FOLD)
                              {
                                if( player.getHoleCard(1) == null || player.getHoleCard(2) == null)
                                {
                                    reportError("player is missing hole cards",true);
                                    return null;
                                }
                              }
                          }
                      }

                      // Hole cards reach the table only when both are known. A single known card
                      // is not passed on.
                      if(player.getHoleCard(1) != null && player.getHoleCard(2) != null)
                      {
                         currentHand.setHoleCards(player.getName(), player.getHoleCard(1), player.getHoleCard(2));
                      }
                      // WindowHelper.compare is used instead of ==, because values built by adding
                      // and subtracting doubles seldom match exactly.
                      if(WindowHelper.compare(player.getNetGain(),currentHand.getTablePlayer(toTableSeat(seat)).getNetGain()) != 0)
                      {
                          // All-in players may differ from the replay without failing the hand,
                          // because the replay's net gain for them may not match the parsed
                          // figure.
                          if(player.isAllIn()) // all-in player
                          {
                              ClientContext.debug("BBB: HERE");
                          }
                          else
                          {
                              reportError("player (" +player.getName()+")"+ " net gain incorrect",true);
                              return null;
                          }
                      }
                      // A seat with parsed actions that the replay never consumed means the replay
                      // went differently from the text, so the hand fails.
                      if (!player.usedAllActions())
                      {
                          reportError("player is not use all actions",true);
                          return null;
                      }
                   }
                }
            }

            // A small blind seat of -1 exempts the hand from needing a winner.
            if(!haveWinner && currentGame.getSmallBlindSeat() != -1)
            {
                reportError("game does not contain a winner",true);
                return null;
            }

            // Only NaN is rejected here. An imbalance that is finite is handled with the rake
            // below.
            if(Double.isNaN(zeroSumTest))
            {
                reportError("game expected to be zerosum: "+zeroSumTest, true);
                return null;
            }
            // A rake of -1 means no rake line was read. Otherwise the read rake is added, and a
            // net sum further than 0.01 from zero only logs a warning.
            if(currentGame.getRake()!=-1)
            {
                // rake was read from the hand
                currentHand.setRake(currentGame.getRake());
                zeroSumTest += currentGame.getRake();
                if(Math.abs(zeroSumTest) > 0.01)
                {
                    logWarning("game expected to be zerosum: "+zeroSumTest);
                }
            }
            else
            {
                // we didn't see any rake, set rake to amount required to
                // set the game zero-sum
                double rake = -zeroSumTest;
                // rake is rounded to nearest .01
                currentGame.setRake(Math.round(100*rake)/100.0);

                // The inferred rake is the amount that makes the hand sum to zero, rounded to
                // cents. Net gains summing to -1.125 give Math.round(112.5)/100.0 = 1.13.
                currentHand.setRake(currentGame.getRake());
                ClientContext.debug("BBB: rake set "+currentHand.getRake());
            }

            // Validity is checked again because the rake and winnings have been filled in since
            // the first check.
            if(!currentGame.isValid())
            {
                reportError(currentGame.getErrorMessage(), true);
                return null;
            }

            if(parseFailed) return null;

            if(!currentGame.isGameOver())
            {
                logWarning("game not over flag not set");
            }

            ClientContext.debug("gameDone\n\n");
            HandRecord newGame=null;
            // A dry run stops here with newGame null. That is the mode used when a written hand is
            // re-read for checking.
            if(!dryRun)
                newGame = new HandRecord(
              this.currentHand,
              currentGame.getSiteName(),
              currentGame.getTableName(),
              currentGame.getGameDescription(),
              null,
              currentGame.getDate().getTime());
            // The hero's seat is looked up by the name a hero_cards line supplied.
            if(newGame != null)
                newGame.setHeroSeat(newGame.getSeat(currentGame.getHeroName()));

            /*
            checks that the hand that will be written matches the hand
            that was read
             */
            if(ClientContext.isDebugMode() && !dryRun)
            {
                // In debug mode a hand is kept only if writing it out and reading it back gives an
                // equivalent ParsedGame.
                if(!verifyRoundTrip(newGame))
                {
                    reportError("Hand not supported within definition",true);
                    return null;
                }
            }

            return newGame;

        }
        else
        {
            reportError("game is null",true);
        }

        return null;
    }

    /**
     * Builds the text transcript of newGame, splits it into lines and parses them with a second
     * parser. It returns whether that parser's ParsedGame is equivalent to this one's.
     */
    private boolean verifyRoundTrip(HandRecord newGame)
    {
        String str;
        // second parser re-reads the written hand
        HandHistoryParser verifyParser = new PokerAcademyParser();
        // Dry run keeps the second parse from making its own HandRecord and from running this
        // check again.
        verifyParser.setDryRun(true); 
        str = GameTranscript.buildTranscript(newGame,true,true);

        String lines [] = str.split("\\n");
        ArrayList verifyLines = new ArrayList(Arrays.asList(lines));

        verifyParser.parseGame(verifyLines);
        // The return value of the second parseGame is ignored. The comparison uses its currentGame
        // even when that parse reported failures.
        if(!verifyParser.currentGame.isEquivalent(currentGame))
        {
            return false;
        }

        return true;
    }

    private void setDryRun(boolean b)
    {
        dryRun = b;
    }

   /**
    * Feeds each seat's parsed actions for one round into currentHand until no player is left to
    * act or isRoundComplete says the round is over. It returns false when a fold ends the hand or
    * an action is missing, and true otherwise.
    */
   boolean processBettingRound(ParsedSeat[] handInfo, int round)
   {
       int playerPos = currentHand.getCurrentPlayerSeat();
       int index;
       Action nextAction;

       // getNumToAct is read again after every action, so raises that reopen the betting keep the
       // loop going.
       while(currentHand.getNumToAct() > 0)
       {
           // Ends the round early when betting has settled, for example when all but one of the
           // remaining players are all in.
           if(isRoundComplete())
           {
               return true;
           }

           TablePlayer currentPlayer = currentHand.getCurrentTablePlayer();

           // All-in players are skipped without consuming any of their parsed actions.
           if(currentPlayer.isAllIn())
           {
               currentHand.skipAllInPlayer();
               playerPos = currentHand.advanceToNextPlayer();
               continue;
           }

           // Turns the table seat back into an index into the parsed seat array. toParsedSeat must
           // stay the inverse of toTableSeat, or actions get charged to the wrong player.
           index = toParsedSeat(playerPos);
           nextAction=handInfo[index].getNextAction(round);

           if(nextAction == null)
           {
               // a missing action means the parse failed
               reportError("nextAction is null",true);
               return false;
           }

           switch (nextAction.getType())
           {
                case Action.FOLD:
                {
                    // A fold that leaves the hand over returns false, so the caller deals no
                    // further board cards.
                    if(checkHandOver())
                    {
                        return false;
                    }
                    break;
                }
                case Action.CALL:
                case Action.CHECK:
                {
                    currentHand.checkOrCall();

                    break;
                }
                case Action.BET:
                case Action.RAISE:
                {
                    // Bets and raises pass the parsed amount. Checks and calls let the table work
                    // out the amount.
                    currentHand.betOrRaise(nextAction.getAmount());
                    break;
                }
                case Action.SMALL_BLIND: //unsupported right now
                {
                    // The failure is recorded, but the loop still advances to the next player.
                    reportError("double small blind not supported",true);
                    break;
                }
                default:
                {
                    reportError("action not found",true);
                }
           }
            // Moves the turn to the next player whatever the action was, including after a failing
            // report.
            playerPos = currentHand.advanceToNextPlayer();
       }

       return true;
   }

    /**
     * Returns false as soon as an active player who is not all in still owes money, or once two
     * such players are found. So the round is complete only when at most one active player can
     * still act and that player owes nothing.
     */
    public boolean isRoundComplete()
    {
        int numCanAct=0;
        double amountToCall;

        //is round complete
        for(int i=0;i<currentHand.getNumSeats();i++)
        {
            if(currentHand.isActive(i))
            {
                TablePlayer tp = currentHand.getTablePlayer(i);
                if(!tp.isAllIn())
                {
                    numCanAct++;
                    amountToCall=currentHand.getAmountToCall(i);
                    if(amountToCall > 0.0)
                    {
                        return false;
                    }
                }

                // Three active players, two of them all in and one owing nothing, give true. Two
                // active players who are not all in give false even when neither owes anything.
                if(numCanAct > 1)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true when the current table player is all in. Otherwise it logs a warning and
     * returns false.
     */
    private boolean verifyAllIn()
    {
        if(currentHand.getCurrentTablePlayer().isAllIn())
        {
            ClientContext.debug("BBB: player all in");
            return true;
        }
        logWarning("player all-in, but not all in: "+currentHand.getCurrentTablePlayer());
        return false;
    }

    /**
     * Applies a fold to currentHand. When fold() returns true, the hand is ended and true is
     * returned so the betting round stops.
     */
    protected boolean checkHandOver()
    {
           if(currentHand.fold())
           {
              currentHand.endHand();

              return true;
           }

        return false;
    }

    /**
     * Recognises info lines and the end-of-game line, so neither draws a "line no match" warning.
     */
    private boolean parseInfo()
    {
        boolean found=false;
        if(this.getMatcher("info").matches(this.currentLine))
        {
           found = true;
        }
        if(isEndOfGame())
        {
            found = true;
        }
        return found;
    }

    /**
     * Tests all fail matchers and does not stop at the first hit. Each match reports its own label
     * as a failure and counts it.
     */
    private boolean checkFailMatchers()
    {
        RegexGroups curMatcher;
        boolean errorState = false;
        for(int i=0;i<getFailMatchers().size();i++)
        {
            curMatcher = (RegexGroups) getFailMatchers().get(i);
            if(curMatcher != null && curMatcher.matches(this.currentLine))
            {
               this.reportError(curMatcher.getLabel(),true);
               errorState = true;
            }
        }
        return errorState;
    }

    /**
     * Lines matching end_of_game close the hand in both parseLine and readGameLines.
     */
    private boolean isEndOfGame()
    {
        if(getMatcher("end_of_game").matches(this.currentLine))
           {
                return true;
           }
        else
        {
            return false;
        }
    }

    /**
     * Joins the first five lines, starting with a newline, and matches them against header_info.
     * Group 1 is the game id, 2 the date, 3 the table name and 4 an optional site name.
     */
    private boolean parseHeaderInfo(ArrayList gameLines)
    {
        String str="\n";
        long gameID;
        for(int i=0;i<MAX_WINDOW_SIZE && i < gameLines.size();i++)
        {
            str += gameLines.get(i)+"\n";
        }
        if (getMatcher("header_info").matches(str))
        {
            gameID= getMatcher("header_info").getLong(1);
            // A negative id fails the hand here, while the same value on a game_id line only
            // warns.
            if (gameID < 0)
            {
                reportError("game id is less than 0",true);
            }
            else
            {
                currentGame.setGameId(gameID);
            }
            parseDate(getMatcher("header_info").getGroup(2));
            currentGame.setTableName(getMatcher("header_info").getGroup(3));
            // Group 4, when present, replaces the site name that parseGame set from the parser
            // name.
            if(getMatcher("header_info").getGroup(4) != null)
            currentGame.setSiteName(getMatcher("header_info").getGroup(4));

            return true;
        }
        return false;
    }

    /**
     * Parses with the fallback scheme and stores the date only when it succeeds and is not before
     * the epoch. Both kinds of rejection only warn and leave the game's date unchanged.
     */
    private boolean parseDate(String dateStr)
    {
        Date date = parseDateWithFallback(dateStr,dateFormat,altDateFormat,dateTokenIndex);
        if(date == null)
        {
            logWarning("unparseable date, string:"+dateStr);
            return false;
        }
        else if(date.before(new Date(0)))
        {
            // Date(0) is the epoch instant, so any earlier date is treated as misparsed.
            logWarning("date before jan 1970, string:"+dateStr);
            return false;
        }

        currentGame.setDate(date);

        return true;
    }

    /**
     * Reads date, game id, table name, stakes and blind sizes from one line. It returns true only
     * for the table name, stakes and blind size matches, so a line matching only date_time or
     * game_id counts as unrecognised unless another step takes it.
     */
    private boolean parseTableInfo()
    {
      boolean retVal=false;

      if(getMatcher("date_time").matches(this.currentLine))
      {
          parseDate(getMatcher("date_time").getGroup(1));
      }
      // The id is stored before it is checked, so a negative value is kept and only logged.
      if(getMatcher("game_id").matches(this.currentLine))
         {
           long gameID= getMatcher("game_id").getLong(1);
           currentGame.setGameId(gameID);

           if(currentGame.getGameId()< 0)
           {
             logMatchWarning( "gameid value less than 0", getMatcher("game_id"));
           }
        }

      if( getMatcher("table_name").matches(this.currentLine))
          {
           currentGame.setTableName( getMatcher("table_name").getGroup(1));
           retVal = true;
         }
        if( getMatcher("stakes").matches(this.currentLine))
           {
            double smallBlind =  getMatcher("stakes").getDouble(1);
            double bigBlind =  getMatcher("stakes").getDouble(2);
            // NaN fails every comparison, so it needs its own isNaN check. Accepted values run
            // from 0.01 to 1e6, and anything outside only warns and is not stored.
            if(smallBlind < 0.01 || smallBlind > 1e6 || Double.isNaN(smallBlind) ||
               bigBlind < 0.01 || bigBlind > 1e6 || Double.isNaN(bigBlind))
            {
                logMatchWarning("stakes of \'"+smallBlind + "\' \\ \'"+ bigBlind+ "\' is outside of allowable range",
                                getMatcher("stakes"));
            }
            else
            {

            currentGame.setSmallStake(smallBlind);
            currentGame.setBigStake(bigBlind);
            retVal = true;
            }
         }
         if( getMatcher("small_blind_size").matches(this.currentLine))
           {
            double smallBlind = getMatcher("small_blind_size").getDouble(1);
            if(smallBlind < 0.01 || smallBlind > 1e6 || Double.isNaN(smallBlind))
            {
                this.logMatchWarning("smallBlind of \'"+smallBlind+ "\'is outside of allowable range",
                                     getMatcher("small_blind_size"));
            }
            else
            {
                currentGame.setSmallBlindSize(smallBlind);
                retVal = true;
            }
         }
         if( getMatcher("big_blind_size").matches(this.currentLine))
           {
            double bigBlind = getMatcher("big_blind_size").getDouble(1);
            if( bigBlind < 0.01 || bigBlind > 1e6 || Double.isNaN(bigBlind))
            {
                logMatchWarning("bigBlind of \'"+bigBlind+"\' is outside of allowable range",
                                getMatcher("big_blind_size"));
            }
            else
            {

            currentGame.setBigBlindSize( bigBlind);
            retVal = true;
            }
         }

        return retVal;
      }

    /**
     * Stores limit type 0, 1 or 3 for the fixed, pot and no-limit matchers, and mode 0 for ring or
     * 1 for tournament. If a line matches several, the last one checked wins.
     */
    private boolean parseGameType()
    {
          boolean retVal=false;

          if( getMatcher("game_fix_limit_ring").matches(this.currentLine))
          {
              currentGame.setLimitType(0);
              currentGame.setGameMode(0);
              retVal = true;
          }
          if( getMatcher("game_pot_limit_ring").matches(this.currentLine))
          {
              currentGame.setLimitType(1);
              currentGame.setGameMode(0);
              retVal = true;
          }
          if( getMatcher("game_no_limit_ring").matches(this.currentLine))
          {
              currentGame.setLimitType(3);
              currentGame.setGameMode(0);
              retVal = true;
          }
          if( getMatcher("game_fix_limit_tourney").matches(this.currentLine))
          {
              currentGame.setLimitType(0);
              currentGame.setGameMode(1);
              retVal = true;
          }
          if( getMatcher("game_pot_limit_tourney").matches(this.currentLine))
          {
              currentGame.setLimitType(1);
              currentGame.setGameMode(1);
              retVal = true;
          }
          if( getMatcher("game_no_limit_tourney").matches(this.currentLine))
          {
              currentGame.setLimitType(3);
              currentGame.setGameMode(1);
              retVal = true;
          }

    return retVal;
    }

    /**
     * Stores the button by player name or by seat, depending on the matcher. The small and big
     * blind matches only mark the line as recognised; the posts themselves are recorded by
     * parseActions, which holds the same matcher objects.
     */
    private boolean parseBlinds()
    {
        boolean retVal=false;

        if( getMatcher("button").matches(this.currentLine))
               {
                   int position;
                   String buttonPlayer;

                   // hasPlayerName tells whether group 1 of this matcher holds a name or a seat
                   // number.
                   if( getMatcher("button").hasPlayerName())
                   {
                       buttonPlayer =  getMatcher("button").getGroup(1);
                       currentGame.setButtonPlayer(buttonPlayer);
                   }
                   else
                   {
                   position =  getMatcher("button").getInt(1);
                   currentGame.setButtonSeat(position);
                   }

                   retVal = true;
               }

              if( getMatcher("post_small_blind").matches(this.currentLine))
               {
                   int position;
                   String name;
                   if( getMatcher("post_small_blind").hasPlayerName())
                   {
                       name =  getMatcher("post_small_blind").getGroup(1);
                   }
                   else
                   {
                       position =  getMatcher("post_small_blind").getInt(1);
                   }

                   retVal = true;
               }

              if( getMatcher("post_big_blind").matches(this.currentLine))
               {
                   int position;
                   String name;
                   if( getMatcher("post_big_blind").hasPlayerName())
                   {
                       name =  getMatcher("post_big_blind").getGroup(1);
                   }
                   else
                   {
                       position =  getMatcher("post_big_blind").getInt(1);
                   }
                   retVal = true;
               }

        return retVal;
    }

    /**
     * Adds a seated player from group 1 (seat), 2 (name) and 3 (bankroll), or a sitting-out player
     * with bankroll 0. A bad seat or bankroll fails the hand.
     */
    private boolean parsePlayerInfo()
    {
       int seat;
       String playerName;
       double bankroll;

      if( getMatcher("player_info").matches(this.currentLine))
               {
                   seat =  getMatcher("player_info").getInt(1);
                   playerName =  getMatcher("player_info").getGroup(2);
                   bankroll =  getMatcher("player_info").getDouble(3);

                   // Invalid seats are reported and the player is not added.
                   if(!isValidSeat(seat))
                    {
                       String errorString = "seat '"+
                                             seat+
                                             "' is not valid";

                       reportParseError(errorString, getMatcher("player_info"),true);
                    }
                   else if(bankroll < 0 || Double.isNaN(bankroll))
                   {
                    reportParseError("bankroll is not valid: "+bankroll,
                                      getMatcher("player_info"),true);
                   }
                   else
                   {
                       currentGame.addPlayer(playerName,bankroll,seat);
                   }

                   // Returns true even after a failure report, so the line still counts as
                   // recognised.
                   return true;
               }

       // Sitting-out players are added without the seat range check.
       if( getMatcher("player_sitting_out").matches(this.currentLine))
               {
                   seat =  getMatcher("player_sitting_out").getInt(1);
                   playerName =  getMatcher("player_sitting_out").getGroup(2);

                   currentGame.addPlayer(playerName,0,seat);
                   return true;
               }
        return false;

    }

    /**
     * Each board matcher is tested separately, so one line can set the flop, turn and river.
     */
    private boolean parseBoardCards()
    {
        boolean retVal=false;

         if( getMatcher("flop_cards").matches(this.currentLine))
                {

                   currentGame.setFlop(toCard(getMatcher("flop_cards").getGroup(1)),
                                 toCard(getMatcher("flop_cards").getGroup(2)),
                                 toCard(getMatcher("flop_cards").getGroup(3)));
                   retVal = true;
                }
         if( getMatcher("turn_card").matches(this.currentLine))
                {
                   currentGame.setTurn(toCard(getMatcher("turn_card").getGroup(1)));
                   retVal = true;
                }
         if( getMatcher("river_card").matches(this.currentLine))
                {
                   currentGame.setRiver(new Card( getMatcher("river_card").getGroup(1)));
                   retVal = true;
                }

        return retVal;
    }

    /**
     * Every card string here comes from a regex group and goes straight to the Card constructor.
     */
    private Card toCard(String str)
    {
        return new Card(str);
    }

    /**
     * Records shown, mucked and hero hole cards, the rake, and collected winnings. Card lines
     * carry a player name or a seat in group 1 and cards in groups 2 and 3, with group 3 optional.
     */
    private boolean parseShowdownAndRake()
    {
        boolean retVal=false;
        RegexGroups curMatcher;
        RegexGroups collected;
        double amount;

     // cards are shown, but it may not be a showdown
     for(int i=0;i<getCardMatchers().size();i++)
       {

          curMatcher = (RegexGroups) getCardMatchers().get(i);

          if(curMatcher.matches(this.currentLine))
                {
                    boolean heroFlag = false;
                    // Only the matcher named "hero_cards" marks whose cards belong to the hero, by
                    // name or by seat.
                    if(curMatcher.getName().equalsIgnoreCase("hero_cards"))
                    {
                        heroFlag = true;
                    }
                    retVal=true;
                    String card_1, card_2;
                    // card_2 is null when the second group did not take part in the match, and
                    // then only one card is set.
                    card_1 =  curMatcher.getGroup(2);
                    card_2 =  curMatcher.getGroup(3);
                    //card_2 is optional

                    if(curMatcher.hasPlayerName())
                    {
                       String player =  curMatcher.getGroup(1);

                       if(card_2 == null)
                       {
                           currentGame.setPlayerCard(player,toCard(card_1));
                       }
                       else
                       {
                        currentGame.setPlayerCards(player,
                               toCard(card_1),
                               toCard(card_2));
                       }
                        if(heroFlag)
                        {
                          currentGame.setHeroName(player);
                        }
                    }
                    else
                    {
                        int seatNum =  curMatcher.getInt(1);
                        if(card_2 == null)
                       {
                           currentGame.setSeatCard(seatNum,toCard(card_1));
                       }
                       else
                       {
                        currentGame.setSeatCards(seatNum,
                         toCard(card_1),
                         toCard(card_2));
                       }
                       if(heroFlag)
                       {
                           currentGame.setHeroSeat(seatNum);
                       }

                       retVal = true;
                    }
                }
        }

        // A negative or NaN rake only warns, so the rake stays unset and finishGame infers it
        // instead.
        if( getMatcher("rake").matches(this.currentLine))
         {
            amount = getMatcher("rake").getDouble(1);
            if(amount < 0 || Double.isNaN(amount))
            {
                this.logMatchWarning("rake is not valid: "+amount,
                                      getMatcher("rake"));
            }
            else
            {

                currentGame.setRake(amount);

                retVal = true;
            }
         }

         if( getMatcher("collected").matches(this.currentLine))
         {
            // The collected flag is set before the amount is validated, so it stays set even when
            // the amount is rejected below.
            currentGame.markCollected();
            retVal = true;

            collected = getMatcher("collected");
            amount = collected.getDouble(3);
            if(amount < 0 || Double.isNaN(amount))
            {
               this.logMatchWarning("amount is not valid: "+amount,
                                      getMatcher("collected"));
               // Returns false straight away on a bad amount, leaving the line unrecognised unless
               // another step matched it.
               return false;
            }
            if(collected.hasPlayerName())
            {
               String player = collected.getGroup(1);
               currentGame.addPlayerWinnings(player,
                                amount);
            }
            else
            {
               int seatNum = collected.getInt(1);

               currentGame.addSeatWinnings(seatNum,
                                amount);
            }
        }


        return retVal;
    }

    /**
     * Tests every action matcher against the line. Each matcher that matches adds an action with
     * its label as the code and group 3 as the amount, for a player name or a seat from group 1.
     */
    private boolean parseActions()
    {
        boolean retVal=false;
        RegexGroups curMatcher;

        for(int i=0;i<getActionMatchers().size();i++)
       {

          curMatcher = (RegexGroups) getActionMatchers().get(i);

          if(curMatcher != null && curMatcher.matches(this.currentLine))
                {
                    if(curMatcher.hasPlayerName())
                    {
                        // Actions are added in matcher list order, and that is the order
                        // finishGame and processBettingRound later consume them with
                        // getNextAction.
                        currentGame.addPlayerAction(curMatcher.getGroup(1),curMatcher.getLabel(), curMatcher.getDouble(3));
                    }
                    else
                    {
                        currentGame.addSeatAction(curMatcher.getInt(1),curMatcher.getLabel() ,curMatcher.getDouble(3));
                    }
                        retVal = true;
               }
       }
       return retVal;
    }


    /**
     * This function should be used whenever evaluation of the line
     * did not halt parsing immediately
     * @param message the warning to print
     */
    private void logWarning(String message)
    {
        reportError(message,false);
    }

    /**
     * Shortcut for reportParseError with no matcher. With failFlag true it fails the current hand.
     */
    private void reportError(String message,boolean failFlag)
    {
        reportParseError(message, null,failFlag);
    }

    /**
     * Prints the matched pattern too, but never fails the hand.
     */
    private void logMatchWarning(String message, RegexGroups matcher)
    {
        reportParseError(message, matcher,false);
    }

    /**
     * Every report goes to standard output with the game id and the current line. It expects
     * currentGame to be set, since it reads the game id from it.
     */
    private void reportParseError(String message, RegexGroups matcher, boolean failFlag)
    {
        System.out.println("PARSE Error ("+currentGame.getGameId()+"): "+message);
        System.out.println(currentLine);
        if(matcher != null && matcher.isEnabled())
        {
            System.out.println("BBB: regexp: "+matcher.getMatchedPattern()+"\n");
        }
        // Only failing reports change state: lastError, parseFailed and the count for this exact
        // message.
        if (failFlag)
        {
            lastError=message;
            parseFailed = true;
            Integer value = (Integer) errorCounts.get(message);
            if (value == null)
            {
                errorCounts.put(message,new Integer(1));
            }
            else
            {
                errorCounts.put(message,new Integer(value.intValue()+1));
            }
        }
    }

    public String getLastError()
    {
        return lastError;
    }

    private long bytesRead;
    /** How far back the line that starts the next hand can be read again, in chars. */
    private static final int MARK_LIMIT = 1 << 16;
    /**
     * Returns the lines of the next hand, from a game_id line through an end_of_game line, the
     * line before the next game_id line, or end of input. Lines before the first game_id are
     * skipped. It returns null at end of input when no hand began, and after an I/O error.
     */
    public ArrayList readGameLines(BufferedReader br)
    {
        boolean inGame=false;
        ArrayList gameLines=null;
        String str, newStr;
        // The count restarts on every call, so it covers only the lines read for the last hand
        // (and the next hand's first line, when that ended it), adding one per line terminator.
        bytesRead = 0;

        if(br == null) return null;

        try
        {
            //read in game
            br.mark(MARK_LIMIT);
            // The mark set before each line lets the reader step back to the start of the line
            // that opens the next hand.
            while((str=br.readLine()) != null)
            {
                bytesRead += str.length()+1;
                // a trailing '=' continues the line on the next one
                while(str.endsWith("="))
                {
                    // Joins continued lines, dropping the '='. If input ends during a
                    // continuation, the partial line is dropped and the lines collected so far are
                    // returned.
                    newStr = br.readLine();
                    if(newStr == null) return gameLines;
                    bytesRead += newStr.length()+1;
                    str = str.substring(0,str.length()-1)+newStr;
                }

                // A trailing "=20" is removed after joining, so it never reaches the matchers.
                if(str.endsWith("=20"))
                {
                    str = str.substring(0,str.length()-3) ;
                }

                // game_id marks the start of a hand. A second one means the current hand had no
                // end line.
                if(getMatcher("game_id").matches(str))
                {
                     if(inGame == true)
                     {
                                  // this line starts the next hand, so it is read again then
                                  br.reset();
                                  return gameLines;
                     }

                     // A new list is started for each hand, and the game_id line is its first
                     // entry.
                     inGame = true;
                     gameLines = new ArrayList();
                }
                if(inGame==true)
                {
                    gameLines.add(str);

                     // A hand closes on its end-of-game line, which is included, and reading stops
                     // right after it.
                     if(getMatcher("end_of_game").matches(str))
                     {
                       return gameLines;
                     }
                }
                // The mark moves to the next line start, so a reset rewinds by exactly one
                // (joined) line.
                br.mark(MARK_LIMIT);
           }
        }catch(IOException e)
        {
          e.printStackTrace();
          return null;
        }

      // At end of input a hand begun without an end line is still returned, and the caller then
      // parses it.
      return gameLines;
    }

    public long getBytesRead()
    {
        return bytesRead;
    }

    /**
     * Looks up a registered matcher. An unknown name is reported as a failure and null is
     * returned, which the caller will then dereference.
     */
    protected RegexGroups getMatcher(String matchName)
    {
        if(matchers.get(matchName) == null)
        {
          reportError("game matcher: '"+matchName+"' not found",true);
        }
        return (RegexGroups) matchers.get(matchName);
    }

    /** The matcher of this name, made when there is none yet. */
    protected RegexGroups addMatcher(String id)
    {
       RegexGroups matcher = (RegexGroups) matchers.get(id);
       if (matcher == null)
       {
           matcher = new RegexGroups(id);
           matchers.put(id, matcher);
       }
       return matcher;
    }

    /**
     * put replaces any matcher already registered under this id, unlike addMatcher, which keeps
     * it.
     */
    private void addActionMatcher(String id, String actionId)
    {
        matchers.put(id, new RegexGroups(id,actionId));

    }

    private void addActionMatcherWithSlots(String id, String actionId, int[] slots)
    {
        matchers.put(id, new RegexGroups(id,actionId, slots));

    }

    /**
     * Registers every matcher name the parse steps look up, each with no pattern. The constructor
     * calls it before configure, so the subclass finds all of them by name.
     */
    public void registerMatchers()
    {

        addMatcher("header_id");
        addMatcher("header_info");
        //game id
        addMatcher("game_id");
        addMatcher("table_name");
        //fixed limit
        addMatcher("game_fix_limit_ring");
        //pot limit
        addMatcher("game_pot_limit_ring");
        //no limit
        addMatcher("game_no_limit_ring");
        //fixed limit
        addMatcher("game_fix_limit_tourney");
        //pot limit
        addMatcher("game_pot_limit_tourney");
        //no limit
        addMatcher("game_no_limit_tourney");
        addMatcher("stakes");
        addMatcher("small_blind_size");
        addMatcher("big_blind_size");
        addMatcher("button");
        // The button matcher starts disabled. Only code outside this class can enable it.
        getMatcher("button").setEnabled(false);
        addMatcher("date_time");
        addMatcher("player_info");
        addMatcher("player_sitting_out");
        addMatcher("hero_cards");
        addMatcher("flop_cards");
        addMatcher("turn_card");
        addMatcher("river_card");

        // group slots shared by the matchers that carry an amount
        int slots[] = new int[4];
        slots[1] = 1;
        slots[3] = 2;
        // The same slots array, with entries 1 and 3 set and the rest zero, goes to the blind,
        // bet, raise, all-in and collected matchers. The fold, check and call matchers are made
        // without it.
        addActionMatcherWithSlots("post_small_blind","s",slots);
        addActionMatcherWithSlots("post_big_blind"  ,"B",slots);
        addActionMatcherWithSlots("post_dead"       ,"d",slots);
        addActionMatcherWithSlots("post_blind"      ,"P",slots);
        addActionMatcherWithSlots("post_double_blind","D",slots);
        addActionMatcher("folds"         ,"f");
        addActionMatcher("checks"        ,"k");
        addActionMatcher("calls"         ,"c");
        addActionMatcherWithSlots("bets"           ,"b",slots);
        addActionMatcherWithSlots("raises"         ,"r",slots);
        addActionMatcherWithSlots("all_in"         ,"A",slots);

        addMatcher("rake");
        addMatcher("shown_cards");
        addMatcher("mucked_cards");
        // Collected is built like an action matcher but with a null action code. It is not in the
        // action list and is read only by parseShowdownAndRake.
        addActionMatcherWithSlots("collected" ,null,slots);
        //used to determine if 'game lines' are done
        addMatcher("end_of_game");
        addMatcher("info");
        // fail codes: a match marks the parse as failed
        addMatcher("fail1");
        addMatcher("fail2");
        addMatcher("fail3");
        addMatcher("fail4");
        addMatcher("fail5");

    }

    /**
     * Order is shown, mucked, hero. The list is fixed on first use, so matchers replaced in
     * matchers afterwards are not seen here.
     */
    public ArrayList getCardMatchers()
    {
        if(cardMatchers == null)
        {
            cardMatchers = new ArrayList();
            cardMatchers.add(getMatcher("shown_cards"));
            cardMatchers.add(getMatcher("mucked_cards"));
            cardMatchers.add(getMatcher("hero_cards"));
        }
        return cardMatchers;
    }

    /**
     * Decides the order in which parseActions tests action patterns and records matches on one
     * line.
     */
    public ArrayList getActionMatchers()
    {
        if (actionMatchers == null)
        {
           actionMatchers = new ArrayList();
           actionMatchers.add(getMatcher("post_small_blind"));
           actionMatchers.add(getMatcher("post_big_blind"));
           actionMatchers.add(getMatcher("post_dead"));
           actionMatchers.add(getMatcher("post_blind"));
           actionMatchers.add(getMatcher("post_double_blind"));
           actionMatchers.add(getMatcher("folds"));
           actionMatchers.add(getMatcher("checks"));
           actionMatchers.add(getMatcher("calls"));
           actionMatchers.add(getMatcher("bets"));
           actionMatchers.add(getMatcher("raises"));
           actionMatchers.add(getMatcher("all_in"));
        }
        return actionMatchers;
    }

    /**
     * All five fail slots are always tested, whether or not a pattern was set up for them.
     */
    public ArrayList getFailMatchers()
    {
        if (failMatchers == null)
        {
            failMatchers = new ArrayList();
            failMatchers.add(getMatcher("fail1"));
            failMatchers.add(getMatcher("fail2"));
            failMatchers.add(getMatcher("fail3"));
            failMatchers.add(getMatcher("fail4"));
            failMatchers.add(getMatcher("fail5"));
        }
        return failMatchers;
    }

    /**
     * Parses one file, or every entry of a directory recursively, printing how many hands each
     * added and failed. For a directory it returns the parser of the last entry, or null if that
     * entry had none.
     */
    public static HandHistoryParser parseFile(File curFile)
    {
        int fileAdd = 0,errors=0;
        HandHistoryParser parser=null;

        if(curFile.isDirectory())
        {
            File [] files = curFile.listFiles();
            for(int j=0;j<files.length;j++)
            {
                // Each file gets its own parser from findParser, so counts are per file, not
                // totals for the directory.
                parser = parseFile(files[j]);
              if(parser != null)
              {
                 errors = parser.getErrorCount();
                 fileAdd = parser.getCollector().size();
                 System.out.println("BBB: file: "+curFile+" add: "+fileAdd+" err: "+errors);
              }
              else
              {
                  System.out.println("BBB: file: "+curFile+", could not find parser");
              }
            }
           // Parsers of earlier entries are discarded, and their hands are not merged into the
           // returned one.
           return parser;
        }
        else
        {
            System.out.println("file: "+ curFile);
            BufferedReader br = null;
            try
            {
             br = new BufferedReader(
                    new InputStreamReader(
                    new FileInputStream(
                    curFile)));
            } catch (Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
            if(br != null)
            {
              // findParser rewinds the reader on success, so parse starts at the top of the file.
              parser = findParser(br);
              if(parser != null)
              {
                 parser.parse(br);
                 errors = parser.getErrorCount();
                 fileAdd = parser.getCollector().size();
                 System.out.println("BBB: file: "+curFile+" add: "+fileAdd+" err: "+errors);
              }
              else
              {
                  System.out.println("BBB: file: "+curFile+" parser not found.");
              }
              try
              {
                 br.close();
              } catch (IOException ex)
              {
                 ex.printStackTrace();
              }
          }
       }
       return parser;
    }

    /**
     * Splits on single spaces, drops the token at index and joins the rest with single spaces.
     * removeToken("Tue Aug 31 2004", 2) gives "Tue Aug 2004", and index 0 gives "Aug 31 2004".
     * Runs of spaces yield empty tokens, and those count toward the index.
     */
    public static String removeToken(String str, int index)
    {
        String [] split = str.split(" ");

        StringBuffer buffer = new StringBuffer();
        for(int j=0;j<split.length;j++)
        {
            if(j != index)
            {
                //correct blank spaces, if last match that was excluded
                if(j != 0 && !(index == 0 && j== 1)) buffer.append(" ");
                buffer.append(split[j]);
            }
        }
        return buffer.toString();
    }

    /**
     * Tries dateFormat on the whole string, then altDateFormat with token skip removed. Both
     * failures give null rather than an exception. With skip 4, "Tue Aug 31 21:51:50 EDT 2004" is
     * retried as "Tue Aug 31 21:51:50 2004".
     */
    public static Date parseDateWithFallback(String dateStr, SimpleDateFormat dateFormat, SimpleDateFormat altDateFormat, int skip)
    {
      Date date=null;
      try
      {
         date = dateFormat.parse(dateStr);
      } catch(ParseException ex)
      {
          // retry without the token at index skip
          try
          {
            date = altDateFormat.parse(removeToken(dateStr,skip));
          }catch(ParseException ex2)
          {

          }
      }

      return date;
    }

    /**
     * @param argv the command line arguments
     */
    public static void main(String argv[])
    {
        // Parses the file or folder given, else every hand history file under the client data
        // folder.
        File fileSys = argv.length > 0 ? new File(argv[0]) : ClientContext.getDataFolder();

        SimpleDateFormat s = new  SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");

        try
        {
            Date d = s.parse("Tue Aug 31 21:51:50 EDT 2004");
        }
        catch (Exception e)
        {
        }

        // Results are only printed per file. The returned parser and its hands are discarded.
        HandHistoryParser.parseFile(fileSys);
    }

 }
