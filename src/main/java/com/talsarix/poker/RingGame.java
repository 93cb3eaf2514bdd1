/*
 * Builds the table in the constructor, from the seats saved in the preferences when there are any
 * and from the bot profiles otherwise, then registers the hand log and itself as observers of the
 * dealer. The caller drives play through playHand, which first reseats the bots if refresh was
 * called and tops up broke stacks. save, reset and canDeal all work on the one TableState the
 * dealer holds. As an observer it does nothing but slow bot actions down, blocking whichever
 * thread calls actionEvent.
 */
package com.talsarix.poker;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.poker.strategy.HumanPlayer;
import com.talsarix.ui.WindowHelper;

import java.util.ArrayList;

/**
 * A ring game at one table: the human at its seat and bots made from the shipped profiles in the
 * others, PLAYERS seats in all, each buying in for BUY_IN big blinds and again when broke. Bots
 * take ACTION_DELAY milliseconds over each action so that the human can follow them.
 */
public class RingGame implements GameObserver {
    /**
     * Owns the TableState that every method here reads and changes.
     */
    private final TableDealer dealer = new TableDealer();
    /**
     * Gets the dealer's events as an observer and is handed out through getHandHistory.
     */
    private final HandLog handHistory = new HandLog();
    /**
     * Fixed at construction; bot seats are counted on from it, and seatSaved uses it to tell the
     * human's entry from the bots'.
     */
    private final int humanSeat;
    /**
     * Volatile, so a refresh made on another thread is seen by the thread in playHand, which reads
     * and clears it.
     */
    private volatile boolean botsChanged = false;

    public RingGame(HumanPlayer human, String humanName, int humanSeat) {
        this.humanSeat = humanSeat;
        dealer.setSeatPlayer(humanSeat, humanName, human);
        // When SAVED_TABLE is absent or empty the table is built fresh by reset; otherwise
        // seatSaved rebuilds it from the stored seats and stacks.
        String saved = ClientContext.getPreferences().getPreference("SAVED_TABLE", "");
        if (saved.length() == 0)
            reset();
        else
            seatSaved(saved);
        dealer.getTableState().setTableName(ClientContext.getString("RingGame.TableName"));
        dealer.addObserver(handHistory);
        dealer.addObserver(this);
    }

    /** Seats the bots beside the human, drawn in turn from the profiles of the table's game. */
    private void seatBots() {
        Preferences config = ClientContext.getGameConfig();
        // Clamped to between 2 and MAX_SEATS, so a PLAYERS of 0 or 1 still gives a heads-up table
        // of two.
        int players = Math.max(2, Math.min(TableState.MAX_SEATS, config.getIntPreference("PLAYERS", 6)));
        // Only profiles whose no-limit flag matches the table's are used; if none match, all
        // profiles are used, so the list is empty only when BotProfile.getAll is.
        ArrayList profiles = new ArrayList();
        ArrayList all = BotProfile.getAll();
        for (int i = 0; i < all.size(); i++)
            if (((BotProfile) all.get(i)).isNoLimit() == dealer.getTableState().isNoLimit())
                profiles.add(all.get(i));
        if (profiles.isEmpty())
            profiles = all;
        // The seats after the human's, counted modulo MAX_SEATS, take profiles in turn, and names
        // repeat with a suffix once the list runs out: with profiles A and B and 6 players, the
        // five bot seats get A, B, A-2, B-2, A-3.
        for (int i = 1; i < players; i++) {
            BotProfile profile = (BotProfile) profiles.get((i - 1) % profiles.size());
            int round = (i - 1) / profiles.size();
            dealer.setSeatPlayer((humanSeat + i) % TableState.MAX_SEATS,
                    round == 0 ? profile.getName() : profile.getName() + "-" + (round + 1),
                    BotProfile.createPlayer(profile.getPath()));
        }
        // Empties the seats past the last bot, so lowering PLAYERS drops earlier bots; i stays
        // below MAX_SEATS, so the human's seat is never reached.
        for (int i = players; i < TableState.MAX_SEATS; i++)
            dealer.removeSeat((humanSeat + i) % TableState.MAX_SEATS);
    }

    /** The seats a saved table had, each "seat:name:stack;", the human at its own seat. */
    private void seatSaved(String saved) {
        // Each entry is seat:name:stack, e.g. "4:Bot:150.0"; a short entry or a non-number throws
        // out of the constructor.
        String[] seats = saved.split(";");
        for (int i = 0; i < seats.length; i++) {
            String[] seat = seats[i].split(":");
            int s = Integer.parseInt(seat[0]);
            BotProfile profile = BotProfile.findProfile(seat[1]);
            // A bot whose profile is no longer found is skipped and its seat is left alone; the
            // human's entry is never skipped and only restores the stack, keeping the name given
            // to the constructor.
            if (s != humanSeat && profile == null)
                continue;
            if (s != humanSeat)
                dealer.setSeatPlayer(s, seat[1], BotProfile.createPlayer(profile.getPath()));
            dealer.getTableState().getTablePlayer(s).setBankRoll(Double.parseDouble(seat[2]));
        }
    }

    /** Keeps the seats, their stacks and the stakes in the settings, for the next start. */
    public void save() {
        // Writes only occupied seats, in seat order, in the format seatSaved reads back.
        TableState t = dealer.getTableState();
        StringBuffer seats = new StringBuffer();
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (t.getTablePlayer(s) != null)
                seats.append(s).append(':').append(t.getPlayerName(s)).append(':').append(t.getBankRoll(s)).append(';');
        Preferences config = ClientContext.getPreferences();
        config.setPreference("SAVED_TABLE", seats.toString());
        config.setPreference("SMALL_BLIND", t.getSmallBlindSize());
        config.setPreference("BIG_BLIND", t.getBigBlindSize());
        config.setPreference("NO_LIMIT", t.isNoLimit());
    }

    /** New bots drawn from the profiles, a fresh buy-in for every seat, hands counted anew. */
    public void reset() {
        seatBots();
        TableState t = dealer.getTableState();
        // BUY_IN counts big blinds, e.g. the default 100 with a big blind of 2 gives every seat
        // 200.
        double buyIn = ClientContext.getGameConfig().getPreference("BUY_IN", 100.0) * t.getBigBlindSize();
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (t.getTablePlayer(s) != null) {
                t.getTablePlayer(s).setBankRoll(buyIn);
                // Sitting-out flags are cleared as well, so every seated player starts unflagged.
                t.getTablePlayer(s).setSittingOut(false);
            }
        t.setHandNumber(0);
    }

    /** The bots' profiles have changed: the next hand is played by bots drawn from them anew. */
    public void refresh() {
        botsChanged = true;
    }

    public TableDealer getDealer() {
        return dealer;
    }

    public HandLog getHandHistory() {
        return handHistory;
    }

    /** Plays one hand, after buying chips for the broke; false when fewer than two can play. */
    public boolean playHand() {
        // Bots change only here, before a hand starts, never at the moment refresh is called.
        if (botsChanged) {
            botsChanged = false;
            seatBots();
        }
        TableState t = dealer.getTableState();
        // Only stacks at or below zero get a full buy-in; a short but positive stack plays on as
        // it is.
        double buyIn = ClientContext.getGameConfig().getPreference("BUY_IN", 100.0) * t.getBigBlindSize();
        for (int s = 0; s < TableState.MAX_SEATS; s++) {
            TablePlayer p = t.getTablePlayer(s);
            if (p != null && p.getBankRoll() <= 0)
                p.setBankRoll(buyIn);
        }
        // The result of TableDealer.startOverride is returned unchanged.
        return dealer.startOverride();
    }

    /** Whether a hand can be dealt: two players or more are not sitting out. */
    public boolean canDeal() {
        // Empty seats and players sitting out are not counted; e.g. three seated with one sitting
        // out gives 2, enough to deal.
        int ready = 0;
        for (int s = 0; s < TableState.MAX_SEATS; s++) {
            TablePlayer p = dealer.getTableState().getTablePlayer(s);
            if (p != null && !p.isSittingOut())
                ready++;
        }
        return ready >= 2;
    }

    public void actionEvent(int seat, Action action) {
        // Only bot actions that are not blinds wait ACTION_DELAY ms (600 by default), so the
        // human's actions and posted blinds go through at once.
        if (seat != humanSeat && !action.isBlind())
            WindowHelper.sleep(ClientContext.getGameConfig().getIntPreference("ACTION_DELAY", 600));
    }
}
