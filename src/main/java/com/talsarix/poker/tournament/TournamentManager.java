package com.talsarix.poker.tournament;

import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.poker.strategy.BotPlayer;
import com.talsarix.poker.strategy.DummyPlayer;
import com.talsarix.poker.strategy.HumanPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A manager for a tournament.
 */
public class TournamentManager implements TournamentData.SeatPlacer {

    /**
     * Enumeration of logical tournament states.
     */
    public static final int STATE_START 			= 0;
    public static final int STATE_PLAYING			= 1;
    public static final int STATE_ABORTING 			= 2;
    public static final int STATE_ABORT_READY 		= 3;
    public static final int STATE_ABORT_DONE 		= 4;
    public static final int STATE_PLAYING_DONE 		= 5;
    public static final int STATE_DONE 				= 6;

    private static final boolean DEBUG = false;

    private boolean initialized = false;

    /**
     * The tournament data object for this tournament.
     */
    protected TournamentData tournament = null;

    /**
     * The TableDealer objects for the tournament.
     */
    protected List dealers = new ArrayList();

    /**
     * There is one entry per dealer in sorted order. Negative means players left that table,
     * positive means players joined it. The array stays null until the first balanceTables.
     */
    int [] seatDeltas = null;   /* Net change of players per dealer
                                 * while balancing the tables */
    long handStartTime = -1;	  /* start time, in milliseconds,
     * of the current round; used to
     * accumulate the elapsed time */

    /**
     * A flag set when the "featured" table has completed.
     */
    volatile boolean featTableDone = false;
    /**
     * This is set by the background thread, or up front when there is none. awaitTablesDone needs
     * it and featTableDone both true.
     */
    volatile boolean bkgrndTablesDone = false;

    TourneyLogger eventLog = new TourneyLogger();

    /**
     * A set of TournamentListener objects
     */
    protected Set listeners = new HashSet(Collections.singleton(eventLog));

    RebuyPolicy rebuyPolicy = new RebuyPolicy();

    /**
     * This maps a seat name to its dealer. It is stale after players move, until
     * rebuildDealerIndex runs.
     */
    HashMap dealerByName = new HashMap();

    /**
     * A new manager starts in STATE_DONE, not STATE_START. playRound returns at once unless the
     * state is STATE_START, and only prePlayGame sets that. So prePlayGame must run before every
     * round, including the first.
     */
    private volatile int state 	    = STATE_DONE;
    /**
     * This holds the state as it was when abortGame was called. confirmAbort resumes the dealers
     * only if it was STATE_PLAYING. postPlayGame uses it to tell an abort issued during play
     * (skip the round's stats) from one issued after the tables finished (record the stats, then
     * complete the abort).
     */
    private volatile int internalState = STATE_DONE;

    /** Whether the last prePlayGame advanced the level. */
    private volatile boolean levelChanged = false;


    /**
     * This monitor guards state, internalState and both done flags. Every change to them is
     * followed by notifyAll, because awaitTablesDone, completeAbort and confirmAbort all block in
     * wait() loops on it. A change without notifyAll can leave one of them waiting forever.
     */
    Object stateLock = new Object();


    /**
     * A Comparator class for entries used in sorting them
     * by how many active players they have.
     */
    private static final Comparator CHIP_ORDER = new Comparator() {
        // This sorts by player count, most first. Player counts are passed through compareChips,
        // which widens them to double.
        public int compare(Object one, Object two) {
            TableDealer t1 = (TableDealer)one;
            TableDealer t2 = (TableDealer)two;

            int comp = compareChips( t1.getTableState().getPlayerCount(), t2.getTableState().getPlayerCount() );

            // most players first
            if ( comp != 0 )
                comp = -comp;

            return comp;
        }
    };

    private volatile boolean paused = false;

    static Class cachedClass;

    /**
     * Seat the players at the table.
     * Put them all on the table w/ 0 dollars in their bankroll.
     * Then cycle through them and add their bankrolls.
     */
    public static void seatPlayers( TableDealer tab, List players,
                                    TournamentData tourM, SeatAssigner assigner ) {
        tab.getTableState().setBotMode( tourM.getOptions().usesAmanda() );
        tab.reset();
        tab.setOwner(null);

        // This shuffles the caller's list in place. The list must hold 2 to 10 players, since
        // seatPattern returns null outside that range.
        Collections.shuffle(players);  // scramble the players so they get random seats

        // determine the seat positions
        int [] ring = seatPattern( players.size() );

        for (int i=0; i < players.size(); i++) {
            TourneyPlayer player = (TourneyPlayer)players.get(i);

            assigner.seatPlayer( tab, player, ring[i] );
        }

        // The button goes to the lowest-numbered seat in the game, or -1 if nobody is seated.
        int button = -1;

        for (int i=0;i < TableState.MAX_SEATS; i++)
            if ( tab.getTableState().inGame( i ) ) {
                button = i;
                break;
            }

        tab.setButton( button, false );

    }

    /**
     * Based on the # of players, create a seat layout for them
     */
    public static int [] seatPattern( int n ) {
        // This spreads n players over seats 0..9 with seat 0 always used. For example, n=5 gives
        // 0,2,4,6,8. A lone player sits at seat 0, and more than 10 get the ten seats.
        if (n < 2)
            return new int [] { 0 };
        if (n > 10)
            return seatPattern( 10 );
        if (n == 2) {
            int [] posits = new int [2];
            posits[0] = 0;
            posits[1] = 5;
            return posits;
        } else if (n == 3) {
            int [] posits = new int [3];
            posits[0] = 0;
            posits[1] = 3;
            posits[2] = 7;
            return posits;
        } else if (n == 4) {
            int [] posits = new int [4];
            posits[0] = 0;
            posits[1] = 2;
            posits[2] = 5;
            posits[3] = 7;
            return posits;
        } else if (n == 5) {
            int [] posits = new int [5];
            posits[0] = 0;
            posits[1] = 2;
            posits[2] = 4;
            posits[3] = 6;
            posits[4] = 8;
            return posits;
        } else if (n == 6) {
            int [] posits = new int [6];
            posits[0] = 0;
            posits[1] = 2;
            posits[2] = 3;
            posits[3] = 5;
            posits[4] = 7;
            posits[5] = 8;
            return posits;
        } else if (n == 7) {
            int [] posits = new int [7];
            posits[0] = 0;
            posits[1] = 2;
            posits[2] = 3;
            posits[3] = 4;
            posits[4] = 6;
            posits[5] = 7;
            posits[6] = 8;
            return posits;
        } else if (n == 8) {
            int [] posits = new int [8];
            posits[0] = 0;
            posits[1] = 1;
            posits[2] = 3;
            posits[3] = 4;
            posits[4] = 5;
            posits[5] = 6;
            posits[6] = 7;
            posits[7] = 8;
            return posits;
        } else if (n == 9) {
            int [] posits = new int [9];
            posits[0] = 0;
            posits[1] = 1;
            posits[2] = 2;
            posits[3] = 3;
            posits[4] = 4;
            posits[5] = 6;
            posits[6] = 7;
            posits[7] = 8;
            posits[8] = 9;
            return posits;
        } else if (n == 10) {
            int [] posits = new int [10];
            posits[0] = 0;
            posits[1] = 1;
            posits[2] = 2;
            posits[3] = 3;
            posits[4] = 4;
            posits[5] = 5;
            posits[6] = 6;
            posits[7] = 7;
            posits[8] = 8;
            posits[9] = 9;
            return posits;
        }

        return null;
    }



    public TournamentManager( TournamentConfig options, String tournamentName, boolean timed ) {
        this( options, tournamentName, timed, ClientContext.getDefaultLimit() );
    }

    public TournamentManager( TournamentConfig options, String tournamentName, boolean timed, int limit ) {
        tournament = new TournamentData();
        tournament.setConfig( options );
        tournament.setName( tournamentName );
        tournament.setTimed( timed );
        // The limit argument is always used as the seed. For an untimed tournament the limit
        // itself is set to -1.
        if ( timed ) {
            tournament.setLimit( limit );

            tournament.setSeed( limit );
        }
        else {
            tournament.setLimit( -1 );
            tournament.setSeed( limit );
        }
    }



    /**
     * Restores a tournament manager (and all its
     * underlying tables) from the saved tournament data.
     */
    public TournamentManager( TournamentData tModel ) {
        // A restored manager is left in STATE_DONE, so prePlayGame must run before playRound. No
        // listener can be registered yet, so notifyLevelChange here only registers the dealers
        // with the tournament data.
        tournament = tModel;

        loadDealers();
        notifyLevelChange();

        seatDeltas = null;
    }

    /**
     * Loads the dealers from the tables.
     */
    private void loadDealers() {
        List tables = tournament.getTableStates();

        for (int i=0; i < tables.size(); i++) {
            com.talsarix.poker.tournament.TableState state = (com.talsarix.poker.tournament.TableState)tables.get(i);

            if (state == null) {
                assert false;
                continue;
            }

            TableDealer dealer = createDealer( state );
            dealers.add( dealer );
        }

        rebuildDealerIndex();
    }

    /**
     * Creates a dealer to handle a tournament table.
     */
    private TableDealer createDealer( com.talsarix.poker.tournament.TableState data ) {
        // Bankrolls come from the TourneyPlayer records, not from the table info. A seat whose
        // name has no player record is left empty.
        TableDealer tab = new TourneyTable();

        tab.getTableState().setBotMode( tournament.isBotGame() );

        tab.reset();
        tab.setOwner(null);

        for (int i=0; i < TableState.MAX_SEATS; i++) {
            String name = data.getSeatName(i);
            if ( name == null )
                continue;

            // Load the player and bankroll from the tournament data object
            TourneyPlayer player = tournament.getPlayer( name );

            if (player == null) {
                ClientContext.log("No tournament player entry for a name in a tournament dealer info object!");
                assert false;
                continue;
            }

            tab.setSeatPlayer( i, name, player.getPlayer() );

            tab.getSeatInfo(i).setBankRoll( player.getChips() );
            tab.getSeatInfo(i).setInGame(true);
        }

        // Button and blinds are restored only after the seats are filled, so they refer to
        // occupied seats.
        tab.setSeatPositions( data.getDealerSeat(),
                data.getSmallBlindSeat(),
                data.getBigBlindSeat(),
                data.isHandActive() );

        return tab;
    }


    /**
     * Returns the dealer or table at index i.
     */
    protected TableDealer dealerAt( int i ) {
        return (TableDealer)dealers.get(i);
    }

    /**
     * Returns true if the passed-in dealer is controlled by
     * this tournament.
     */
    public boolean containsDealer( TableDealer dealer ) {
        for (Iterator i = dealers.iterator(); i.hasNext(); )
            if ( dealer.equals( i.next() ) )
                return true;

        return false;
    }

    /**
     * Returns the dealer seating the named player.
     */
    public TableDealer findDealer( String name ) {
        return (TableDealer)dealerByName.get( name );
    }


    public TableDealer getFirstDealer() {
        // This throws IndexOutOfBoundsException when there are no dealers.
        return dealerAt(0);
    }




    /**
     * Plays an entire round of poker.
     *
     * @param dispDealer - The dealer displayed as the featured table, or
     *                     null if the entire set of tables should be played
     *                     in the calling thread.
     */
    public synchronized void playRound( final TableDealer dispDealer ) {
        // check whether we can start
        synchronized( stateLock ) {
            // short-circuit;
            if ( state != STATE_START )
                return;
        }


        // initiate the beginning
        runTables( dispDealer );

        // await the game outcome
        synchronized( stateLock ) {
            // await game conditions
            awaitTablesDone();

            assert (bkgrndTablesDone && featTableDone) :
                "bkgrndTablesDone = " + bkgrndTablesDone + ", featTableDone = " + featTableDone;

            // check for normal operation
            if ( state == STATE_ABORTING ) {
                // The abort is left in STATE_ABORTING on purpose. postPlayGame sees it and
                // completes the handshake with confirmAbort.
                return;
            }

            // House cleaning
            this.state = STATE_PLAYING_DONE;
            // STATE_PLAYING_DONE is the only state in which postPlayGame records the round
            // normally.
            stateLock.notifyAll();
        }
    }

    /**
     * Asks the dealers to run.
     */
    private void runTables( TableDealer dispDealer ) {


        synchronized( stateLock ) {
            assert (state != STATE_ABORTING) :
                "state = " + getStateName();

            // disable overrides on the tournament tables
            for (int i=0; i < dealers.size(); i++) {
                TableDealer tab = null;

                tab = dealerAt(i);

                if ( tab instanceof TourneyTable ) {
                    TourneyTable ttab = (TourneyTable)tab;
                    ttab.setOverrideEnabled(false);
                }
            }

            // record the start time
            this.handStartTime = System.currentTimeMillis();

            // set the starting point
            this.state					= STATE_PLAYING;
            // Both flags are cleared before any table starts. This makes awaitTablesDone block
            // until each path sets its own flag back to true.
            this.bkgrndTablesDone 		= false;
            this.featTableDone 			= false;

            stateLock.notifyAll();
        }

        if ( dispDealer != null ) {

            // start with the other tables
            synchronized( stateLock ) {
                // An abort raised before any table starts marks both paths done, so
                // awaitTablesDone in playRound returns without playing.
                if ( state == STATE_ABORTING ) {
                    this.bkgrndTablesDone = true;
                    this.featTableDone	= true;
                    stateLock.notifyAll();
                    return;
                }
                this.bkgrndTablesDone = false;
                this.featTableDone	= false;
                stateLock.notifyAll();
            }

            // check for catching up with aborting

            if ( state == STATE_ABORTING ) {
                // state is volatile, so this re-check outside the lock sees an abort issued since
                // the block above.
                synchronized( stateLock ) {
                    this.bkgrndTablesDone 	= true;
                    this.featTableDone 		= true;
                    stateLock.notifyAll();

                }
                return;
            }

            // The background thread is started before the featured table runs, so the two run
            // concurrently. The featured table runs in the calling thread.
            startBackgroundThread( dispDealer );

            if ( state != STATE_ABORTING )
                dispDealer.startOverride();

        } else {
            // Without a featured table no background thread exists, so its flag is set true up
            // front. Every dealer then runs one after another in this thread.
            synchronized( stateLock ) {
                this.bkgrndTablesDone = true;
                this.featTableDone = false;
                stateLock.notifyAll();
            }
            for (int i=0; i < dealers.size(); i++) {
                // An abort is noticed only between tables. A table already running is stopped
                // through abortDealers instead.
                if ( state == STATE_ABORTING )
                    break;

                TableDealer tab = dealerAt(i);
                tab.startOverride();
            }
        }

        // This is reached on both paths. In the sequential path it marks the end of the whole
        // loop, not just one table.
        synchronized( stateLock ) {
            this.featTableDone = true;
            stateLock.notifyAll();
        }
    }
    /**
     * Waits until both the featured table and all the
     * background tables are done.
     */
    private void awaitTablesDone() {
        synchronized( stateLock ) {

            // await other tables
            while ( (bkgrndTablesDone	!= true) ||
                    (featTableDone 		!= true) ) {

                // An interrupt is ignored. The wait only ends once both flags are true, and wait()
                // releases stateLock while blocked, which lets the other threads set them.
                try {
                    stateLock.wait();
                }
                catch( InterruptedException eek ) {
                    // continue
                }
            }
        }

    }



    /**
     * Completes an abort operation issued externally.
     * The abort may be issued or detected anywhere within the game.
     */
    private void completeAbort() {
        // This is one half of a handshake. STATE_ABORT_READY releases confirmAbort, and only
        // confirmAbort sets STATE_ABORT_DONE. The caller therefore stays blocked until some other
        // thread calls confirmAbort. wait() releases stateLock even though the caller already
        // holds it.
        synchronized( stateLock ) {
            // signal all our threads that we are aborting
            state = STATE_ABORT_READY;

            stateLock.notifyAll();

            // await exit conditions
            while( state == STATE_ABORT_READY ) {
                try {
                    stateLock.wait();
                }
                catch( InterruptedException eek ) {
                    // resume
                }

            }

            assert state == STATE_ABORT_DONE :
                    "state = " + getStateName();

        }
    }



    /**
     * Requests that the current round be aborted.
     */
    public void abortGame() {
        // This is an unlocked fast path. state is volatile, and there is nothing to abort once a
        // round is done or an abort has completed.
        if ( (state == STATE_DONE) || (state == STATE_ABORT_DONE) ) {
            return;
        }

        synchronized( stateLock ) {
            // An abort already under way keeps the state it saved and its handshake.
            if ( (state == STATE_ABORTING) || (state == STATE_ABORT_READY) )
                return;

            // This captures the pre-abort state before it is overwritten with STATE_ABORTING.
            internalState = state;

            // Outside STATE_PLAYING no table is running. In that case the abort only suspends
            // rebuys; the dealers are left alone. prePlayGame lifts the suspension.
            if ( state != STATE_PLAYING ) {
                rebuyPolicy.setSuspended(true);
                state = STATE_ABORTING;
                stateLock.notifyAll();
            } else {
                state = STATE_ABORTING;
                stateLock.notifyAll();

                // Dealers are aborted only when they are actually playing. confirmAbort later
                // calls runIfEnabled on each of them.
                abortDealers();
            }
        }
    }


    private void abortDealers() {
        for (int i=0; i < dealers.size(); i++)
            dealerAt(i).abort();
    }


    public void confirmAbort() {
        if ( (state == STATE_DONE) || (state == STATE_ABORT_DONE) )
            return;

        // This waits for completeAbort, called from postPlayGame, to reach STATE_ABORT_READY. The
        // dealers are resumed only if play was interrupted, and STATE_ABORT_DONE then releases
        // completeAbort.
        synchronized( stateLock ) {

            // get tournament ready to abort
            while( state != STATE_ABORT_READY ) {
                try {
                    stateLock.wait();
                }
                catch( InterruptedException eek) {
                    // continue
                }
            }

            assert state == STATE_ABORT_READY :
                    "  state = " + getStateName();


            if ( internalState == STATE_PLAYING )
                resumeDealers();

            state = STATE_ABORT_DONE;
            stateLock.notifyAll();
        }
    }

    private void resumeDealers() {
        // resume internally aborted tables
        for (int i=0; i < dealers.size(); i++) {
            TableDealer dealer = dealerAt(i);
            dealer.runIfEnabled();
        }

    }


    public boolean isLevelChanged() {
        return levelChanged;
    }

    public int getState() {
        return state;
    }

    /**
     * This is true for every state except STATE_DONE and STATE_ABORT_DONE, including STATE_START
     * and STATE_PLAYING_DONE.
     */
    public boolean isInProgress() {
        if ( ( getState() != STATE_DONE ) &&
                ( getState() != STATE_ABORT_DONE ) ) {
            return true;
        }

        return false;
    }



    public String getStateName() {
        return stateName(state);
    }


    /**
     * These labels are used only in log output.
     */
    private String stateName( int state ) {
        switch( state ) {
            case( STATE_START ) :
                return "GAME_START";
            case( STATE_PLAYING ) :
                return "GAME_PLAYING";
            case( STATE_ABORTING ) :
                return "GAME_ABORTING";
            case( STATE_ABORT_READY ) :
                return "GAME_ABORT_READY";
            case( STATE_ABORT_DONE ) :
                return "GAME_ABORT_DONE";
            case( STATE_PLAYING_DONE ) :
                return "GAME_PLAYING_DONE";
            case( STATE_DONE ) :
                return "GAME_DONE";
            default :
                return "UNKNOWN";
        }
    }



    // hand off the other table threads
    private void startBackgroundThread( final TableDealer dispDealer ) {
        Thread t = new Thread( new Runnable() {
            public void run() {
                playBackgroundTables( dispDealer );
            }
        }, "PlayBackgroundTables" );

        // Minimum priority favors the featured table, which runs in the calling thread.
        t.setPriority( Thread.MIN_PRIORITY );

        t.start(); // play on
    }

    /**
     * This runs on the low-priority thread. It plays every dealer except the featured one,
     * stopping between tables on an abort. It always sets bkgrndTablesDone at the end, even after
     * an abort, so awaitTablesDone can return.
     */
    private void playBackgroundTables( TableDealer d ) {
        synchronized( stateLock ) {
            this.bkgrndTablesDone = false;
            stateLock.notifyAll();
        }

        for (int i=0; i < dealers.size(); i++) {
            if ( state == STATE_ABORTING )
                break;

            TableDealer tab = dealerAt(i);

            if ( tab != d )
                tab.startOverride();
        }


        synchronized( stateLock ) {
            this.bkgrndTablesDone = true;
            stateLock.notifyAll();

        }
    }



    /**
     * Returns the underlying tournament data object for this tournament.
     */
    public TournamentData getTournament() {
        return tournament;
    }


    /**
     * Set up the tournament: split the players into tables
     * and seat them at random.
     */
    private void setupTournament() {
        // determine how many players we have to work with
        List players = tournament.getPlayers();

        assert (players.size() == tournament.getPlayerCount() );


        int [] seating = splitIntoTables( players.size(), tournament.getOptions().getSeatsPerTable() );

        ClientContext.log("===============================================");
        ClientContext.log("Setting up a " + seating.length + "-Table Tournament");
        ClientContext.log("===============================================");

        // Players come seated randomly
        List copy = new ArrayList();
        // The shuffle works on a copy, so the order of the tournament's own player list is
        // untouched.
        for (int i=0; i < players.size(); i++)
            copy.add( players.get(i) );
        Collections.shuffle(copy);

        // Players are dealt consecutively from the shuffled copy, filling table i with seating[i]
        // of them.
        int p = 0;
        for (int i=0; i < seating.length; i++) {
            List tablePlayers = new ArrayList();
            for (int t=0; t < seating[i]; t++) {
                tablePlayers.add( copy.get(p) );
                p++;
            }

            TableDealer tab = addEmptyDealer();

            // Each seat's bankroll is taken from the player's chips in the tournament data.
            seatPlayers( tab, tablePlayers, tournament,
                    new SeatAssigner() {
                        public void seatPlayer( TableDealer tab, TourneyPlayer player, int index ) {
                            tab.setSeatPlayer( index, player.getName(), player.getPlayer() );

                            tab.getSeatInfo(index).setBankRoll( player.getChips() );
                            tab.getSeatInfo(index).setInGame( true );
                        }
                    } );
        }

        rebuildDealerIndex();
    }

    protected TableDealer addEmptyDealer() {
        // return the new TableDealer
        TableDealer t = new TourneyTable();

        dealers.add( t );

        return t;
    }


    /**
     * Split a total number of players into a number of tables that will most nearly
     * fill the table capacity on all tables.
     */
    public static int [] splitIntoTables( int numPlayers, int maxPlayers ) {
        // maxPlayers must be positive. Example: 23 players at 10 seats gives 3 tables and 7.67 per
        // table. That means large tables of 8, small ones of 7, and 23 - 3*7 = 2 large tables, so
        // [8,8,7]. With 0 players the result is empty.
        int numTables = (int)Math.ceil((double)numPlayers/maxPlayers);

        double playersPerTable	= (double)numPlayers/numTables;

        int playersLarge 	= (int)Math.ceil(playersPerTable);
        int playersSmall 	= (int)Math.floor(playersPerTable);

        // This is the remainder left after giving every table the smaller size. Those tables each
        // get one extra player.
        int numLarge		= numPlayers - numTables*playersSmall;

        int [] seatingArray = new int [numTables];

        for (int i=0; i < seatingArray.length; i++)
            if ( i < numLarge )
                seatingArray[i] = playersLarge;
            else
                seatingArray[i] = playersSmall;

        int total = 0;

        for (int s=0; s < seatingArray.length; s++) {
            total += seatingArray[s];
        }

        assert total == numPlayers;

        return seatingArray;
    }


    /**
     * Re-balance the tables after players have been eliminated in a tournament.
     */
    private void balanceTables() {
        // remove busted players
        removeBustedPlayers();

        // Busted players are removed first, so the counts and targets below reflect only the
        // survivors.
        removeEmptyDealers();

        // short circuit 1-table games
        if ( tournament.getPlayerCount() == 1 )
            return;


        // These targets are for the surviving players only. For example, 17 players at 10 seats
        // gives [9,8].
        int [] tableTotals = splitIntoTables( tournament.getPlayerCount(), tournament.getOptions().getSeatsPerTable() );

        assert( dealers.size() >= tableTotals.length );

        // one target per dealer; surplus dealers get a target of zero
        int [] expandedTotals = new int [dealers.size()];
        // Dealers are sorted by player count, most first, so the surplus dealers with a target of
        // zero are the smallest tables. Their players get drained into the earlier ones.
        for (int i=0; i < tableTotals.length; i++)
            expandedTotals[i] = tableTotals[i];

        // sort the dealers by their opposite player counts
        ClientContext.log("Existing dealers:");
        logDealerCounts();
        // Collections.sort is stable, so tables with equal counts keep their order. For example,
        // counts [2,9,6] become [9,6,2].
        Collections.sort( dealers, CHIP_ORDER );

        ClientContext.log("Existing dealers (sorted):");
        logDealerCounts();

        resetSeatDeltas();

        // Find a table with extra players.
        // When you find one, find a table later in the chain that needs some.
        // When you are out of tables, move to the next and repeat
        for (int d=0; d < dealers.size(); d++) {
            // get the table
            TableDealer dealer = dealerAt(d);

            // get the number of active players on the table
            int players = dealer.getTableState().getPlayerCount();

            // when no players remain, just skip it
            if ( players == 0 )
                continue;

            // try to fill the table
            if ( players > expandedTotals[d] ) {
                // Players move only between this table and ones later in the sorted list. Example:
                // counts [9,6,2] with targets [9,8,0]. Table 1 needs 2, table 2 has 2 over them,
                // so 2 move and seatDeltas becomes [0,+2,-2]. Table 2 is then removed as empty.
                int extra = players - expandedTotals[d];

                // find another table to move players to
                for (int i=d+1; i < dealers.size(); i++) {
                    TableDealer dest = dealerAt(i);

                    // get the number of players at the second table
                    int otherPlayers = dest.getTableState().getPlayerCount();

                    if ( otherPlayers < expandedTotals[i] ) {
                        int needed = expandedTotals[i] - otherPlayers;

                        if ( extra <= needed ) {
                            movePlayers( dealer, dest, extra );

                            seatDeltas[d] -= extra;
                            seatDeltas[i] += extra;

                            break;
                        } else {
                            // fill the other table and keep looking
                            movePlayers( dealer, dest, needed );

                            extra -= needed;

                            seatDeltas[d] -= needed;
                            seatDeltas[i] += needed;
                        }
                    }
                }
            } else if ( players < expandedTotals[d] ) {
                // get the number of players the dealer needs
                int needed = expandedTotals[d] - players;

                // need to find another dealer to fill this one
                for (int i=d+1; i < dealers.size(); i++) {
                    TableDealer dest = dealerAt(i);

                    // if other players exist, compare maxes
                    int otherPlayers = dest.getTableState().getPlayerCount();

                    if ( otherPlayers > expandedTotals[i] ) {
                        int extraPlayers = otherPlayers - expandedTotals[i];

                        // this dealer has enough to fill the table
                        if ( extraPlayers >= needed ) {
                            movePlayers( dest, dealer, needed );

                            seatDeltas[d] += needed;
                            seatDeltas[i] -= needed;

                            break;
                        } else {
                            movePlayers( dest, dealer, extraPlayers );

                            needed 		-= extraPlayers;

                            seatDeltas[d] += extraPlayers;
                            seatDeltas[i] -= extraPlayers;
                        }
                    }
                }
            }
        }

        removeEmptyDealers();

        // Only dealers whose seating changed get their button reset.
        for (int i=0; i < dealers.size(); i++) {
            TableDealer dealer = dealerAt(i);

            // do nothing when we have nothing moved out
            if ( seatDeltas[i] == 0 )
                continue;

            updateDealer( dealer );
        }

        ClientContext.log("Dealers after balancing:");
        logDealerCounts();
    }

    /**
     * Move a number of players from one table to another.
     * The players are moved in seat order.
     */
    private void movePlayers( TableDealer t1, TableDealer t2, int toMove ) {
        // Players leave t1 from the lowest seat up. Empty and all-in seats are skipped. Each
        // player takes the lowest empty seat of t2, so t2 needs at least toMove empty seats. If t1
        // has fewer than toMove movable players, fewer move.
        int moved = 0;

        for (int i=0; i < TableState.MAX_SEATS; i++) {
            if ( t1.getTableState().isSeatEmpty(i) )
                continue;
			
            /*	Only move the player if they are not already ALL IN 
			 */
            if ( t1.getSeatInfo(i).isAllIn() )
                continue;

            // The name, player and info are read before removeSeat clears the seat.
            String name = t1.getSeatName( i );
            Player player = t1.getSeatPlayer( i );
            PlayerInfo info = t1.getSeatInfo(i);

            t1.removeSeat( i );

            for (int k=0; k < TableState.MAX_SEATS; k++)
                if ( t2.getTableState().isSeatEmpty(k) ) {
                    t2.setSeatPlayer( k, name, player );

                    t2.getTableState().getSeatInfo(k).setBankRoll( info.getBankRoll() );
                    t2.getTableState().getSeatInfo(k).setInGame( info.inGame() );

                    // Listeners get both seat indices, for example a move from seat 3 to seat 7.
                    notifyPlayerMoved( name, t1, t2, i, k );

                    moved++;
                    break;
                }

            if ( moved == toMove )
                break;
        }

        assert moved == toMove;
    }

    private void compactSeats( TableDealer dealer ) {
        int playerCount = dealer.getTableState().getPlayerCount();
        int [] seats = seatPattern( playerCount );

        // gather the active players, empty the seats,
        // then put the players back in the seat pattern

        int index = 0;

        String []	 names = new String [ playerCount ];
        Player []	 players = new Player [ playerCount];
        PlayerInfo [] infos = new PlayerInfo [ playerCount];

        for (int i=0; i < TableState.MAX_SEATS; i++) {
            if ( dealer.getTableState().inGame( i ) && !(dealer.getSeatInfo(i).isAllIn()) ) {
                names[index]		= dealer.getSeatName( i );
                players[index] 		= dealer.getSeatPlayer(i);
                infos[index] 		= dealer.getSeatInfo( i );

                index++;
            }
        }

        dealer.reset();

        // put them back
        int k = 0;

        for (int i=0; i < TableState.MAX_SEATS; i++) {

            if ( k >= seats.length )
                break;

            if ( i != seats[k] )
                continue;

            dealer.setSeatPlayer( i, names[k], players[k] );

            dealer.getTableState().getSeatInfo( i ).setBankRoll( infos[k].getBankRoll() );
            dealer.getTableState().getSeatInfo( i ).setInGame( infos[k].inGame() );

            // set the dealer to the very first seat we encounter
            if ( k == 0 )
                dealer.setButton( i, false );

            k++;
        }

    }

    /**
     * Resets the button of a dealer whose players changed.
     */
    private void updateDealer( TableDealer src ) {
        src.setButton( src.getButtonSeat(), true );
    }


    /**
     * Remove any tables with no players.
     */
    private void removeEmptyDealers() {
        int counter = 0;

        for (Iterator d = dealers.iterator(); d.hasNext(); ) {
            TableDealer dealer = (TableDealer)d.next();


            if ( dealer.getTableState().getPlayerCount() == 0 ) {
                // move observing players to the first table
                if ( tournament.isInteractive() ) {
                    // Player observers of an empty table are moved to the first dealer before this
                    // dealer is disposed.
                    for( Iterator it = ((Set)dealer.getObservers()).iterator(); it.hasNext(); ) {
                        Object observer = it.next();

                        if ( observer instanceof Player ) {
                            addToFirstDealer( (GameObserver)observer );
                        }
                    }
                }

                dealer.dispose();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the dealers.
                d.remove();

                counter++;
            }
        }

        // Listeners receive the number of tables removed, and only when at least one was removed.
        if ( counter > 0 )
            notifyTablesRemoved( counter );
    }


    /**
     * Forward an observer to the first table that still has players, so never to the empty
     * table it leaves.
     */
    private void addToFirstDealer( GameObserver observer ) {
        for (int i=0; i < dealers.size(); i++) {
            TableDealer d = dealerAt(i);

            if ( d.getTableState().getPlayerCount() > 0 ) {
                d.addObserver( observer );
                return;
            }
        }
    }


    /**
     * Remove busted players from their tables.
     */
    private void removeBustedPlayers() {
        int counter = 0;

        for (Iterator d = dealers.iterator(); d.hasNext(); ) {
            TableDealer t = (TableDealer)d.next();

            // search all seats for busted players
            for (int i=0; i < TableState.MAX_SEATS; i++) {
                if ( t.getTableState().isSeatEmpty(i) )
                    continue;

                // the all-in flag is set when a player wipes out
                if ( t.getTableState().getSeatInfo(i).isAllIn() ) {
                    // Between rounds the all-in flag marks a player who has lost everything. Such
                    // a player is removed from the seat.
                    String name = t.getSeatName(i);
                    Player player = t.getSeatPlayer(i);

                    // kick him out of the game
                    t.removeSeat( i );

                    counter++;

                    // put him back in as an observer
                    if ( tournament.isInteractive() ) {
                        // In interactive play the busted player stays at the same table as an
                        // observer. Otherwise the player object in the tournament record is
                        // cleared.
                        if ( player != null )
                            t.addObserver( player );
                    } else
                        // try to clear his player
                        tournament.getPlayer( name ).setPlayer( null );
                }
            }
        }

        ClientContext.log("removed " + counter + " busted players");
    }



    /**
     * This logs the non-empty, non-all-in seats per dealer, e.g. "[9,8,2]".
     */
    private void logDealerCounts() {
        StringBuffer s = new StringBuffer("[");
        boolean first = true;

        for (Iterator i=dealers.iterator(); i.hasNext(); ) {
            TableDealer t = (TableDealer)i.next();
            int cnt = 0;

            for (int j=0; j < TableState.MAX_SEATS; j++) {
                if ( t.getTableState().isSeatEmpty(j) )
                    continue;

                if ( t.getTableState().getSeatInfo(j).isAllIn() )
                    continue;

                cnt++;
            }

            if ( first ) {
                first = false;
                s.append(cnt);
            } else
                s.append( "," + cnt );
        }

        s.append("]");

        ClientContext.log(s.toString());
    }


    /**
     * Just zeroes the seat deltas array.
     */
    private void resetSeatDeltas() {
        // The array is sized to the dealer count at this moment and indexed in sorted dealer
        // order.
        seatDeltas = new int [dealers.size()];

        for (int i=0; i < dealers.size(); i++)
            seatDeltas[i] = 0;
    }




    public void startTournament() {
        ClientContext.log("Starting tournament...");

        // The level is set before seating. notifyLevelChange at the end both announces it and
        // registers the new dealers.
        tournament.setLevel( tournament.getStartLevel() );

        setupTournament();

        tournament.setDealers( dealers );

        // The bust count starts at zero before any hand.
        tournament.setBustCount( 0, this );

        tournament.refresh();

        // start
        if ( tournament.isInteractive() )
            notifyRoundComplete();

        // The round-complete event is sent only in interactive tournaments and always comes before
        // the started event.
        notifyTournamentStarted();

        notifyLevelChange();

    }




    private void logHandState( TableDealer t ) {
        TableState info = t.getTableState();

        ClientContext.log( "HAND #" + info.getHandNumber() );

        // dump the persons
        for (int i=0; i < info.getNumSeats(); i++) {
            if ( info.inGame(i) ) {
                // "*" marks the dealer seat, and names are padded to 11 characters.
                ClientContext.log( (i==info.getDealerSeat()?"*":" ") +
                        com.talsarix.util.TextFormat.padRight(info.getPlayerName(i),11) + " $" +
                        (int)info.getSeatInfo(i).getBankRoll() );

            }
        }

        ClientContext.log("------------------");
    }



    /**
     * The post processing for each round.
     *
     * Handles rebuys, updates the tournament data and notifies
     * the listeners, then sets the state of this tournament to "done".
     * An abort requested during the round is completed here.
     */
    public void postPlayGame() {
        int busted = 0;

        synchronized( stateLock ) {
            // called after the round of poker is complete
            ClientContext.log("begin postPlayGame()");

            ClientContext.log( "state = " + getStateName() );

            ClientContext.log( "int. state = " + stateName(internalState) );

            // If no round finished (for example postPlayGame called twice, or before playRound),
            // this method does nothing. The hands played and the elapsed time are then left
            // untouched.
            if ( state != STATE_PLAYING_DONE ) {
                // short-circuit the context
                if ( state != STATE_ABORTING ) {
                    ClientContext.log("short-circuiting postPlayGame()");
                    ClientContext.log( "state = " + getStateName() );

                    ClientContext.log("end postPlayGame()");

                    return;
                }

                // abort issued while the tables were still playing
                if ( internalState != STATE_PLAYING_DONE ) {
                    // This abort was issued before or during play. completeAbort blocks until
                    // another thread calls confirmAbort, and the hand count, elapsed time and
                    // rebuys for this round are skipped.
                    completeAbort();

                    ClientContext.log("Handled abort initiated during GAME_PLAYING");

                    ClientContext.log( "state = " + getStateName() );

                    ClientContext.log("end postPlayGame() with abort done");

                    return;
                }
            }
        }

        // housekeeping portion of processing
        tournament.setHandsPlayed( tournament.getHandsPlayed() + 1 );
        // This adds the wall-clock time since runTables stamped handStartTime. For example, 1500
        // ms earlier adds 1500.
        tournament.setElapsedMillis( tournament.getElapsedMillis() + (System.currentTimeMillis() - handStartTime) );


        // process the rebuys for all the dealers and tables
        busted = processRebuys();

        updateTournamentStats( busted );


        tournament.setBustCount( busted, this );


        // refresh
        tournament.setDealers( dealers );

        tournament.refresh();

        // announce results
        notifyHandComplete();



        if ( tournament.isOver() ) {
            for (int i=0; i < tournament.getPlayers().size(); i++) {
                TourneyPlayer player = (TourneyPlayer)tournament.getPlayers().get(i);
                if ( player.getPayout() > 0 )
                    notifyWinnings( player.getName(), player.getPayout() );
            }
            notifyTournamentOver();
        }

        // This abort arrived after the tables finished (internalState is STATE_PLAYING_DONE). The
        // round's results are recorded first and the abort is completed only afterwards.
        synchronized( stateLock ) {
            // cleanup the abort issued after the tables finished
            if ( state == STATE_ABORTING ) {
                completeAbort();

                ClientContext.log("cleaning up post game-playing abort");
                assert internalState == STATE_PLAYING_DONE :
                        "state = " + getStateName() + ", int. state = " + stateName(internalState);

                assert state == STATE_ABORT_DONE :
                        "state = " + getStateName() + ", int. state = " + stateName(internalState);


            }

            // House cleaning for next time we run
            this.state 			= STATE_DONE;
            // STATE_DONE lets prePlayGame start the next round. The early abort return instead
            // leaves STATE_ABORT_DONE, which prePlayGame accepts as well.
            stateLock.notifyAll();
        }

        ClientContext.log("end postPlayGame() normal");
    }


    /**
     * Processes any needed initialization for the very next round.
     * This includes a rebalance and level advancement.
     */
    public void prePlayGame() {
        // A round can only be prepared from STATE_DONE or STATE_ABORT_DONE. In any other state
        // this returns without balancing or level changes.
        synchronized( stateLock ) {

            ClientContext.log("begin prePlayGame()");

            ClientContext.log( "state = " + getStateName() );

            // make sure we are in "waiting" state
            if ( (state != STATE_DONE) && (state != STATE_ABORT_DONE) )
                return;

            rebuyPolicy.setSuspended(false);

            this.state			= STATE_START;
            this.internalState	= STATE_START;

            stateLock.notifyAll();
        }

        // Balancing happens outside stateLock and after the state is already STATE_START.
        balanceTables();


        tournament.setDealers( dealers );

        // update the name lookups - important that this happen AFTER rebalancing
        rebuildDealerIndex();

        if ( !tournament.isOver() ) {
            // handle level advancement
            int oldLevel = tournament.getLevel();
            // newLevel starts equal to oldLevel, so listeners are notified only if the loop
            // advanced at least once.
            int newLevel = tournament.getLevel();

            // The arguments do not change inside the loop. It ends only because setLevel changes
            // what the schedule's checks see, so the schedule must read the new level. Minutes are
            // whole: 150000 ms gives 2.
            while( tournament.getSchedule().shouldAdvanceByHands(tournament.getHandsPlayed())  ||
                    tournament.getSchedule().shouldAdvanceByTime( tournament.getElapsedMillis()/60000 ) ||
                    tournament.getSchedule().shouldAdvanceByPlayers( tournament.getPlayerCount() ) ) {
                newLevel++;

                tournament.setLevel( newLevel );
            }

            // if we have crossed the leveling point, then notify the listeners
            levelChanged = newLevel != oldLevel;
            if ( levelChanged ) {
                ClientContext.log("Incrementing tournament level...");
                ClientContext.log( "   handsPlayed: " + tournament.getHandsPlayed() );

                notifyLevelChange();

                // The pause loop runs only when debug is enabled. setPaused ignores calls
                // otherwise.
                if ( ClientContext.isDebugMode() ) {
                    while ( paused ) {
                        sleepQuietly(100);
                    }
                }
            }
        }

        ClientContext.log("end prePlayGame()");

    }



    /** Allow fast lookup of dealers from player names */
    protected void rebuildDealerIndex() {
        // A name seated at two dealers would map to the later one. prePlayGame rebuilds this
        // after balancing because moves change each player's dealer.
        dealerByName.clear();

        for (int i=0; i < dealers.size(); i++) {
            TableDealer dealer = dealerAt(i);

            for (int s=0; s < TableState.MAX_SEATS; s++) {
                if ( dealer.getTableState().isSeatEmpty( s ) )
                    continue;

                dealerByName.put( dealer.getSeatName(s), dealer );
            }
        }
    }


    /** Offers rebuys to players low on chips; returns the number of busted players */
    private int processRebuys() {
        // A player counts as busted only when the table bankroll is exactly 0 after any rebuy.
        // Players whose record shows no chips are skipped.
        int busted = 0;

        List players = tournament.getPlayers();

        for (int i=0; i < players.size(); i++) {
            TourneyPlayer player = (TourneyPlayer)(players.get(i));

            // skip players already out
            if ( player.getChips() <= 0 )
                continue;

            // This needs the index rebuilt after the last balancing.
            TableDealer dealer = findDealer( player.getName() );

            assert dealer != null;

            // get the "true" busted flag from the bankroll
            double bankRoll = dealer.getTableState().getSeatInfo(player.getName()).getBankRoll();

            // check rebuys
            int rebuys = 0; // how many we want to give back

            // first check max rebuys vs bankroll schedule
            // if we qualify, then see how many goal rebuys we can fit in
            if ( player.getRebuyCount() < tournament.getOptions().getMaxRebuys() &&
                    ( bankRoll <= tournament.getSchedule().getRebuyThreshold() ) ) {
                // This offers the fewest rebuys that reach the goal, capped by the rebuys left.
                // For example, bankroll 200, 1000 chips per rebuy, goal 1500, max 3, none used:
                // 200 and then 1200 are below 1500, so 2 are offered.
                while( rebuys < (tournament.getOptions().getMaxRebuys() - player.getRebuyCount()) ) {
                    if ( bankRoll + rebuys*tournament.getSchedule().getRebuyChips()
                            >= tournament.getSchedule().getRebuyGoal() )
                        break;

                    rebuys++;
                }
            }

            if ( rebuys > 0 ) {
                // ask the rebuy policy how many rebuys to take
                int desiredRebuys = rebuyPolicy.decideRebuys( this, player.getName(), rebuys );

                // The policy's answer is used as given. Chips and cost scale with it, e.g. 2
                // rebuys at fee 10 cost 20.
                if ( desiredRebuys > 0 ) {
                    // add the chips
                    double added    = desiredRebuys * tournament.getSchedule().getRebuyChips();
                    double updated  = bankRoll + added;
                    double cost     = desiredRebuys * tournament.getSchedule().getRebuyFee();

                    // update all the player records
                    player.addRebuyEntry( tournament.getLevel(), desiredRebuys, tournament.getSchedule().getRebuyChips(), tournament.getSchedule().getRebuyFee() );
                    player.setChips( updated );

                    // The table bankroll and the player record are updated together, so both show
                    // the rebuy.
                    dealer.getTableState().getSeatInfo(player.getName()).setBankRoll( updated );
                    bankRoll = updated;

                    notifyRebuy( player.getName(), added, cost );
                }
            }


            // count players left without chips
            if ( bankRoll == 0.0 )
                busted++;
        }

        return busted;


    }


    /**
     * Called after the player counts have been updated.
     * Eliminates players without chips and updates the tournament statistics.
     */
    private void updateTournamentStats( int busted ) {
        int left = tournament.getPlayersLeft() - busted;
        tournament.setPlayersLeft(left);

        double chipStat 	= 0;
        double totalChips	= 0;

        double minChips		= Double.MAX_VALUE;
        int active  		= 0;

        // handle elimination; of those out in the same round, the bigger stack places higher
        List players = new ArrayList( tournament.getPlayers() );
        Collections.sort( players, TourneyPlayer.getRankingComparator() );
        int placed = 0;

        for (int i=0; i < players.size(); i++) {
            TourneyPlayer player = (TourneyPlayer)players.get(i);

            // skip players already out
            if ( player.getChips() <= 0 )
                continue;

            TableDealer dealer = findDealer( player.getName() );

            // get the "true" busted flag from the bankroll
            double bankRoll = dealer.getTableState().getSeatInfo(player.getName()).getBankRoll();

            // the player's chip count before this update
            double exitChips = player.getChips();

            if ( bankRoll == 0 ) {
                player.setBust( tournament.getLevel(), exitChips );

                // set this busted player's place
                player.setPlace(left + 1 + placed++);

                notifyPlayerLeft( player.getName() );
            } else {
                if ( bankRoll > chipStat )
                    chipStat = bankRoll;

                if ( bankRoll < minChips )
                    minChips = bankRoll;

                // update total purses
                totalChips = totalChips + bankRoll;

                active++;
            }


            // copy the table bankroll back into the player record
            player.setChips( bankRoll );
        }

        tournament.setChipStat( chipStat );
        tournament.setMinChips( minChips );
        tournament.setTotalChips(totalChips );
        tournament.setActiveCount( active );

        tournament.calculateAverages();
        tournament.calculateRanks();

        // totals and payouts
        tournament.calculateTotals();
        tournament.calculatePayouts();

        tournament.setChipStat( tournament.getChipStat() + tournament.getOptions().getStartingChips() - tournament.getPlayerCount() );

        tournament.refresh();
    }

    private int countBusted() {
        int cnt = 0;
        List players = tournament.getPlayers();

        for (int i=0; i < players.size(); i++) {
            TourneyPlayer player = (TourneyPlayer)(players.get(i));

            if ( player == null )
                continue;

            // skip players already out
            if ( player.getChips() <= 0 )
                continue;

            TableDealer dealer = findDealer( player.getName() );

            double bankRoll = dealer.getTableState().getSeatInfo(player.getName()).getBankRoll();

            if ( bankRoll == 0 )
                cnt++;
        }

        return cnt;
    }



    /** Rough heuristic to log memory usage */
    private void logMemory() {
        // force finalization
        System.runFinalization();
        // then force garbage collection
        System.gc();

        ClientContext.log("MEM: " + com.talsarix.ui.WindowHelper.getMemoryUsage());
    }

    /** Helper function meant to aid in filling out a table; the entrants already added count */
    public void fillWithBots( int numToFill ) {
        int entered = tournament.getPlayers().size();

        if ( entered + numToFill > tournament.getOptions().getMaxPlayers() ) {
            ClientContext.log("Limiting tournament to max # of players: " + tournament.getOptions().getMaxPlayers());
            numToFill = tournament.getOptions().getMaxPlayers() - entered;
        }

        if ( entered + numToFill < tournament.getOptions().getMinPlayers() ) {
            ClientContext.log("Making sure there is the needed minimum # of players: " + tournament.getOptions().getMinPlayers());
            numToFill = tournament.getOptions().getMinPlayers() - entered;
        }

        BotProfile profile = null;

        for (int i=0; i < numToFill; i++) {
            String bName = (tournament.getOptions().usesAmanda())?"Amanda":"Soli";

            profile = BotProfile.findProfile(bName);

            if ( profile != null ) {
                Player p = BotProfile.createPlayer( profile.getPath() );
                if ( p != null ) {
                    addPlayer( bName + "-" + i, p );
                }
            }
        }

    }



    /**
     * This returns the sign of a - b. NaN compares equal to anything.
     */
    private static int compareChips( double a, double b ) {
        int result = 0;

        if ( a < b )
            result = -1;
        else if ( a > b )
            result = 1;

        return result;
    }



    /** Replaces the rebuy policy; a null policy is ignored. */
    public void setRebuyPolicy( RebuyPolicy policy ) {
        if (policy != null)
            this.rebuyPolicy = policy;
    }



    /**
     * Prepares the tables for a single human user with the given dealer
     * as the featured table, if the tournament is at the start of a round.
     */
    public void makeSingleUserIfIdle(TableDealer dealer, PokerApp app, String profileName, HumanPlayer player) {

        // anybody home?
        synchronized( stateLock ) {
            ClientContext.log("begin makeSingleUser()");

            ClientContext.log( "state = " + getStateName() );
            ClientContext.log( "int. state = " + stateName(internalState) );


            // Tables are reconfigured only between prePlayGame and playRound. The lock covers
            // only this check.
            if ( state != STATE_START ) {
                ClientContext.log("end makeSingleUser()");
                return;
            }

        }

        makeSingleUser(dealer, app, profileName, player);
    }

    public void makeSingleUser( TableDealer dealer, PokerApp app, String profileName, HumanPlayer player ) {
        if ( dealer == null ) {
            // dealers should never be null
            assert false :
                    "Passed in dealer to makeSingleUser() is null";

            return;
        }

        // Phases are 0 = featured, 1 = flop, 2 = turn, 3 = river. The goals are per table count;
        // for example, 4 tables want 2 at flop and 2 at turn.
        long startTime = System.currentTimeMillis();

        // phases: 0 = pre-flop (featured), 1 = flop, 2 = turn, 3 = river, otherwise showdown
        int preflopGoal 	= 0;
        int flopGoal 		= 0;
        int turnGoal 		= 0;
        int riverGoal 		= 0;
        int showdownGoal 	= 0;



        // define the phases by table sizes
        if (dealers.size() <= 2) {
            preflopGoal	= 1;
            flopGoal	= 1;
        } else if (dealers.size() <= 5) {
            preflopGoal	= 1;
            flopGoal	= 2;
            turnGoal	= 2;
        } else if (dealers.size() <= 50) {
            preflopGoal  	= 1;
            flopGoal		= 0;
            turnGoal		= 49;
        } else {
            preflopGoal		= 1;
        }


        // classify the dealers
        int preflopCount 	= 0;
        int flopCount		= 0;
        int turnCount		= 0;
        int riverCount		= 0;
        int showdownCount 	= 0;

        for (int i=0; i < dealers.size(); i++) {
            TourneyTable table = (TourneyTable)dealers.get(i);

            // The passed dealer is always the featured one. Any other featured or flop table is
            // demoted to flop, so only one featured table remains.
            if ( table == dealer ) {
                preflopCount++;
                table.setPhase( TourneyTable.PHASE_PREFLOP );
            } else if ( table.isFlop() || table.isPreflop() ) {
                if ( table.isPreflop() )
                    ClientContext.log("Took featured table status away from a dealer!");

                table.setPhase( TourneyTable.PHASE_FLOP );
                flopCount++;
            } else if ( table.isTurn() ) {
                turnCount++;
            } else if ( table.isRiver() ) {
                riverCount++;
            } else
                showdownCount++;
        }

        // now get the dealers in the proper phases
        for (int i=0; i < dealers.size(); i++) {
            TourneyTable table = (TourneyTable)dealers.get(i);

            // Each table is looked at once. Tables in later phases are pulled forward to flop
            // until its goal is met, then to turn, and any showdown table left moves to river.
            if ( flopCount < flopGoal ) {
                if ( table.isTurn() ) {
                    table.setPhase( TourneyTable.PHASE_FLOP );
                    flopCount++;
                    turnCount--;
                } else if ( table.isRiver() ) {
                    table.setPhase( TourneyTable.PHASE_FLOP );
                    flopCount++;
                    riverCount--;
                } else if ( table.isShowdown() ) {
                    table.setPhase( TourneyTable.PHASE_FLOP );
                    flopCount++;
                    showdownCount--;
                }
            } else if ( turnCount < turnGoal ) {
                if ( table.isRiver() ) {
                    table.setPhase( TourneyTable.PHASE_TURN );
                    turnCount++;
                    riverCount--;
                } else if ( table.isShowdown() ) {
                    table.setPhase( TourneyTable.PHASE_TURN );
                    turnCount++;
                    showdownCount--;
                }
            } else {
                if ( table.isShowdown() ) {
                    table.setPhase( TourneyTable.PHASE_RIVER );
                    riverCount++;
                    showdownCount--;
                }
            }
        }


        List players = tournament.getPlayers();

        // Loop over the players and seat them finally
        for (int i=0; i < players.size(); i++) {
            TourneyPlayer tPlayer = (TourneyPlayer)players.get(i);

            // handle just the non-busted players
            if ( tPlayer.getChips() <= 0 )
                continue;

            TourneyTable table = (TourneyTable)findDealer( tPlayer.getName() );

            // this should never be null
            if ( table == null ) {
                assert false;
                continue;
            }

            // Featured and flop tables keep real players, and the profile player is matched to the
            // human. Turn tables get bots and river tables get DummyPlayers, so the profile player
            // must not sit at either.
            if ( table.isPreflop() || table.isFlop() ) {
                if ( tPlayer.getName().equals( profileName ) ) {
                    syncHumanPlayer( table, tPlayer, player );
                } else {
                    seatFallbackPlayer( table, tPlayer );
                }
            } else if ( table.isTurn() ) {
                assert !tPlayer.getName().equals( profileName ) :
                        "Trying to make the profile player mediumweight";
                seatBotPlayer( table, tPlayer );
            } else if ( table.isRiver() ) {
                assert !tPlayer.getName().equals( profileName ) :
                        "Trying to make the profile player mediumweight";
                seatDummyPlayer( table, tPlayer );
            } else {
                assert false;
            }
        }



        // now turn on either visibility or simulation of all the tables

        for (int i=0; i < dealers.size(); i++) {
            TourneyTable table = (TourneyTable)dealerAt(i);

            // Only the featured table gets setPokerApp and a human seat. Every other table uses
            // detachPokerApp.
            if (table.isPreflop()) {
                // add the tourney guy
                if ( !table.hasTourneyObserver() )
                    table.addTourneyObserver();

                table.getTableState().setSimulated( false );
                table.getTableState().setVisible( false );

                if ( app != null )
                    table.setPokerApp( app );

                if ( profileName != null ) {
                    int seat = table.getTableState().getPlayerSeat( profileName );

                    if ( seat >= 0 )
                        table.setHumanSeat( seat );
                }

            } else if (table.isFlop()) {
                // add the tourney guy
                if ( !table.hasTourneyObserver() )
                    table.addTourneyObserver();

                table.getTableState().setSimulated( true );
                table.getTableState().setVisible( true );

                if ( app != null )
                    table.detachPokerApp( app );

            } else {
                // remove the tourney guy
                if ( table.hasTourneyObserver() ) {
                    ClientContext.log("Actually removing a modeller from a tournament dealer!");
                    table.removeTourneyObservers();
                }

                table.getTableState().setSimulated( true );
                table.getTableState().setVisible( true );

                if ( app != null )
                    table.detachPokerApp( app );
            }
        }

        ClientContext.log("end makeSingleUser()");
    }



    private void syncHumanPlayer( TableDealer dealer, TourneyPlayer tPlayer, HumanPlayer human ) {
        // If the record does not hold a HumanPlayer, the given human replaces it in both the
        // record and the seat, with the bankroll taken from the record. Otherwise the seat is only
        // checked against the record.
        if ( (tPlayer.getPlayer() == null) || !(tPlayer.getPlayer() instanceof HumanPlayer) ) {
            ClientContext.log("Need to add the human player to the manager");

            String name = tPlayer.getName();
            int seat = dealer.getTableState().getPlayerSeat(name);

            assert (seat != -1) : "Can't find the player in the dealer";

            assert (dealer.getSeatInfo(seat).getBankRoll() ==
                    tPlayer.getChips());

            tPlayer.setPlayer( human ); // registered in the tournament

            assert (dealer.getSeatPlayer(seat) == null) ||
                    (dealer.getSeatPlayer(seat) == tPlayer.getPlayer());

            dealer.setSeatPlayer( seat, name, tPlayer.getPlayer() );

            dealer.getSeatInfo( seat ).setBankRoll( tPlayer.getChips() );

            dealer.getSeatInfo(seat).setInGame( true );


            ClientContext.log("Put the human player into both the dealer and manager!");
        } else {
            int seat = dealer.getTableState().getPlayerSeat( tPlayer.getName() );
            assert (seat != -1) : "Can't find the player in the dealer";

            if ( dealer.getSeatInfo(seat).getBankRoll() != tPlayer.getChips() )
                ClientContext.log("Chips are out of wack!");

            assert (dealer.getSeatInfo(seat).getBankRoll() ==
                    tPlayer.getChips()) :
                    "dealer chips: " + dealer.getSeatInfo(seat).getBankRoll() + ", tourn player chips: " + tPlayer.getChips();

            assert( dealer.getSeatPlayer(seat) == tPlayer.getPlayer() ) &&
                    ( tPlayer.getPlayer() == human );

        }

    }


    private void seatFallbackPlayer( TableDealer dealer, TourneyPlayer tPlayer ) {
        // Only a missing, dummy or bot player is replaced. Any other player object is left seated
        // as it is.
        if ( !isReplaceable( tPlayer.getPlayer() ) )
            return;

        String name = tPlayer.getName();

        // seat the player in the tourney dealer seat assigned
        int seat = dealer.getTableState().getPlayerSeat( name );

        assert (seat != -1);

        assert (tPlayer.getChips() == dealer.getSeatInfo(seat).getBankRoll());

        // This falls back to a DummyPlayer, so the seat never gets a null player.
        tPlayer.resolvePlayer();

        // check to make sure we have a player object
        if ( tPlayer.getPlayer() == null ) {
            com.talsarix.util.Debug.error("Player could not be created for " + name);

            com.talsarix.util.Debug.error("Creating DummyPlayer as substitute");

            tPlayer.setPlayer( new DummyPlayer() );
        }

        dealer.setSeatPlayer( seat, name, tPlayer.getPlayer() );

        // set the dealers bankroll
        dealer.getSeatInfo( seat ).setBankRoll( tPlayer.getChips() );

        // set the dealer as inGame
        dealer.getSeatInfo( seat ).setInGame( true );

    }

    // seat a bot - create a new bot if they are not registered in the manager
    private void seatBotPlayer( TableDealer dealer, TourneyPlayer tPlayer ) {
        // A player already counted as a bot is left unchanged.
        if ( !isNotBot( tPlayer.getPlayer() ) )
            return;


        String name = tPlayer.getName();

        // seat the player in the tourney dealer seat assigned
        int seat = dealer.getTableState().getPlayerSeat( name );

        assert (seat != -1);

        assert ( dealer.getSeatInfo(seat).getBankRoll() ==
                tPlayer.getChips() );

        // get the right player object
        if ( tournament.isBotGame() )
            tPlayer.setPlayer( new DummyPlayer() );
        else {
            if ( (tPlayer.getPlayer() == null) ||
                    !(tPlayer.getPlayer() instanceof BotPlayer) ) {
                // need to create a BotPlayer
                BotProfile profile = BotProfile.findProfile( "Soli" );

                // If the profile is not found, the player is left as it was.
                if ( profile != null ) {
                    Player p = BotProfile.createPlayer( profile.getPath() );
                    if ( p != null )
                        tPlayer.setPlayer( p );
                    else {
                        assert false;
                        // something is wrong
                        tPlayer.setPlayer( new DummyPlayer() );
                    }

                }
            }
        }

        assert tPlayer.getPlayer() != null : "Couldn't create player for " + tPlayer.getName();

        dealer.setSeatPlayer( seat, name, tPlayer.getPlayer() );

        // set the dealers bankroll
        dealer.getSeatInfo( seat ).setBankRoll( tPlayer.getChips() );

        // set the dealer as in game
        dealer.getSeatInfo( seat ).setInGame( true );

    }

    private void seatDummyPlayer( TableDealer dealer, TourneyPlayer tPlayer ) {
        // A player that is already a DummyPlayer is left unchanged.
        if ( !isNotDummy( tPlayer.getPlayer() ) )
            return;


        String name = tPlayer.getName();

        int seat = dealer.getTableState().getPlayerSeat( name );

        assert seat != -1;

        assert( dealer.getSeatInfo(seat).getBankRoll() == tPlayer.getChips() );

        // we are the dummy simulation
        tPlayer.setPlayer( new DummyPlayer() );

        dealer.setSeatPlayer( seat, name, tPlayer.getPlayer() );

        // set the dealers bankroll
        dealer.getSeatInfo( seat ).setBankRoll( tPlayer.getChips() );

        // set the dealer as in game
        dealer.getSeatInfo( seat ).setInGame( true );
    }


    /**
     * True if the player object may be replaced: it is missing,
     * a dummy or a bot.
     */
    private boolean isReplaceable( Player p ) {
        if ( (p == null) ||
                isDummy(p) ||
                isBot(p) ) {
            return true;
        } else
            return false;
    }

    private boolean isNotBot( Player p ) {
        if ( (p == null) ||
                !isBot(p) )
            return true;
        else
            return false;
    }

    private boolean isNotDummy( Player p ) {
        if ( (p == null) ||
                !isDummy(p) )
            return true;
        else
            return false;
    }

    private boolean isDummy( Player p ) {
        if ( p instanceof DummyPlayer )
            return true;
        else
            return false;
    }

    /**
     * In bot games a "bot" is a DummyPlayer; otherwise it is a BotPlayer.
     */
    private boolean isBot( Player p )  {
        if( ( tournament.isBotGame() && (p instanceof DummyPlayer) ) ||
                ( !tournament.isBotGame() && (p instanceof BotPlayer) ) ) {
            return true;
        } else
            return false;
    }

    private boolean isHuman( Player p ) {
        if ( !(p instanceof DummyPlayer) )
            return true;
        else
            return false;
    }

    private void logTournamentCounts() {
        int tableCount 		 = 0;
        int playerCount		 = 0;
        HashMap playerCounts = new HashMap();
        HashMap dealerCounts = new HashMap();


        for (int i=0; i < dealers.size(); i++) {
            TableDealer dealer = dealerAt(i);

            tableCount++;

            Integer k = (Integer)dealerCounts.get( dealer.getClass().getName() );
            if ( k != null ) {
                int temp = k.intValue();
                dealerCounts.put( dealer.getClass().getName(), new Integer(temp+1) );
            } else
                dealerCounts.put( dealer.getClass().getName(), new Integer(1) );


            // walk the players
            for (int p=0; p < TableState.MAX_SEATS; p++) {
                String nickname = dealer.getSeatName( p );

                if ( nickname == null )
                    continue;

                TourneyPlayer tPlayer	= tournament.getPlayer( nickname );
                Player player 			= tPlayer.getPlayer();

                Player player2			= dealer.getSeatPlayer( p );

                assert( player == player2 );

                if ( player == null ) {
                    Integer j = (Integer)playerCounts.get("null");
                    if ( j != null ) {
                        int temp = j.intValue();
                        playerCounts.put( "null", new Integer(temp+1) );
                    } else
                        playerCounts.put( "null", new Integer(1) );
                } else {
                    Integer j = (Integer)playerCounts.get( player.getClass().getName() );
                    if ( j != null ) {
                        int temp = j.intValue();
                        playerCounts.put( player.getClass().getName(), new Integer(temp+1) );
                    } else
                        playerCounts.put( player.getClass().getName(), new Integer(1) );
                }
                playerCount++;

            }
        }

        ClientContext.log("=================== PLAY GAME ========================");

        ClientContext.log("NumPlayers: " + playerCount + ", NumDealers: " + tableCount);

        // now count the players, but do it by groups
        Iterator i = playerCounts.entrySet().iterator();

        ClientContext.log("Players: ");

        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();

            String key 		= (String)entry.getKey();
            Integer count	= (Integer)entry.getValue();

            ClientContext.log("  PlayerClassName: " + key + ", Count: " + count);

        }

        ClientContext.log("Dealers: ");

        i = dealerCounts.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();

            String key 		= (String)entry.getKey();
            Integer count	= (Integer)entry.getValue();

            ClientContext.log("  DealerClassName: " + key + ", Count: " + count);

        }

        ClientContext.log("======================================================");

    }


    /**
     * Return the tournament name.
     */
    public String getDisplayName() {
        String name = tournament.getName();

        // When no name is set, a formatted name is used instead.
        if ( name == null ) {
            name = tournament.formatName( true );
        }

        return name;
    }


    /**
     * Registers all the dealers with the tournament data.
     */
    private void registerDealers() {
        for (int i=0; i < dealers.size(); i++) {
            TableDealer dealer = dealerAt(i);

            tournament.registerDealer( dealer );
        }
    }


    /**
     * Returns true if there is a tournament and it is over.
     */
    public boolean hasTournament() {
        if ( tournament == null )
            return false;
        else
            return tournament.isOver();
    }


    /**
     * Removes all the dealer objects.
     */
    public synchronized void clearDealers() {
        for (Iterator i = dealers.iterator(); i.hasNext(); )
            ( (TableDealer)(i.next()) ).dispose();

        dealers.clear();
        // This also drops every listener, not just the dealers.
        listeners.clear();
    }


    public void resetTournament() {
        tournament.reset();
    }


    public void addPlayer( String bNick, Player bot ) {
        // Listeners hear of the player before it is added to the tournament data, so they cannot
        // yet find it there.
        notifyPlayerAdded( bNick );

        tournament.addPlayer( new TourneyPlayer(bNick, tournament.getOptions().getStartingChips(), bot) );
    }


    /**
     * All tables run in the calling thread, with no featured table.
     */
    public synchronized void playBackgroundRound() {
        playRound( null );
    }



    /**
     * Listener mechanism for tournament-specific events.
     */
    public void addListener( TournamentListener l ) {
        // Listeners live in a HashSet, so notification order is unspecified. A listener that adds
        // or removes listeners while being notified causes a ConcurrentModificationException.
        listeners.add(l);
    }
    public void removeListener( TournamentListener l ) {
        listeners.remove(l);
    }
    public boolean hasListener( TournamentListener l ) {

        return listeners.contains(l);
    }
    public Set getListeners() {
        return listeners;
    }
    public void notifyLevelChange() {
        // Listeners get a level one higher than the stored one, e.g. stored 0 is reported as 1.
        // The dealers are registered before any listener runs.
        int level 		=  tournament.getLevel() + 1;
        double small 	= tournament.getSmallBlind();
        double big		= tournament.getBigBlind();
        double ante		= tournament.getAnte();

        registerDealers();

        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onLevelAdvanced( level, small, big, ante );
        }
    }
    public void notifyBreak( int breakNumber ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ((TournamentListener)i.next()).onBreak(breakNumber);
        }
    }
    public void notifyPlayerAdded( String name ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onJoined(name);
        }
    }
    public void notifyRebuy( String name, double chipsBought, double chipsCost ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ((TournamentListener)i.next()).onRebuy(name, chipsBought, chipsCost);
        }
    }
    /**
     * This fires onRebuy, the same event as notifyRebuy.
     */
    public void notifyChipsUpdated( String name, double chipsBought, double chipsCost ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onRebuy(name, chipsBought, chipsCost);
        }
    }
    public void notifyPlayerLeft( String name ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onBust( name );
        }
    }
    public void notifyPlayerMoved( String name, TableDealer t1, TableDealer t2, int seat1, int seat2 ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onPlayerMoved( name, t1, t2, seat1, seat2 );
        }
    }
    /**
     * The argument passed on is the number of tables removed.
     */
    public void notifyTablesRemoved( int removeCount ) {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onTablesRemoved( removeCount );
        }
    }
    public void notifyTournamentStarted() {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onTournamentStarted();
        }
    }
    public void notifyTournamentOver() {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onTournamentOver();
        }
    }
    public void notifyHandComplete() {
        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onTournamentInfoUpdated();
        }
    }

    public void notifyRoundComplete() {

        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onEmptyEvent();
        }
    }

    public void notifyWinnings( String name, double winnings ) {

        for (Iterator i=listeners.iterator(); i.hasNext(); ) {
            ( (TournamentListener)i.next() ).onPayout( name, winnings );
        }
    }



    protected TableDealer getPrimaryDealer() {
        return dealerAt(0);
    }



    public String 	getLabel() 		{ return getDisplayName();	}
    /**
     * Dealer settings are ignored. The manager always reports itself enabled.
     */
    public void 	setOptions( com.talsarix.poker.server.dealer.DealerSettings st) 	{	}

    public boolean 	isEnabled() 	{ return true;		}
    public void 	setEnabled(boolean b) 	{	}


    public void setPaused(boolean b){
        if ( !ClientContext.isDebugMode() )
            return;
        paused = b;
    }


    private void sleepQuietly( long ms ) {
        // An interrupt is swallowed and the interrupt flag is left cleared.
        try {
            Thread.sleep( ms );
        } catch( InterruptedException eek ) {
        }
    }



    /**
     * index is a seat number 0..9 taken from seatPattern.
     */
    public static interface SeatAssigner {
        public void seatPlayer( TableDealer tab, TourneyPlayer player, int index );
    }



}
