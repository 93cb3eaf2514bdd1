/*
 * Observes games: gameStartEvent keeps the table state, and gameOverEvent turns that state into a
 * HandRecord. The record is kept in memory by the reader, appended as text to the history file
 * and, unless AUTO_UPDATE is off, handed to every registered history window. Windows register and
 * unregister through addWindow and removeWindow; getWindows and toggle count only the visible ones
 * as open. gameStartEvent must come before gameOverEvent, since the record is built from the state
 * it stored.
 */
package com.talsarix.poker;

import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.poker.R.GameTranscript;
import com.talsarix.poker.R.HandHistoryFrame;
import com.talsarix.poker.R.HandHistoryReader;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.R.TournamentSession;
import com.talsarix.poker.game.TableState;
import com.talsarix.util.ProductInfo;
import com.talsarix.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each hand dealt at the tables it watches (the ring table, and the featured table of a
 * tournament) as a HandRecord when the hand ends, and appends its transcript to the history file,
 * data/hands.txt. With AUTO_UPDATE set, the open hand-history windows take each hand as it ends.
 */
public class HandLog implements GameObserver {
    /** Ends each hand in the history file, as the hand-history format has it. */
    public static final String END_OF_HAND = "******************************";
    private final HandHistoryReader hands = new HandHistoryReader();
    /**
     * Every registered window, hidden ones included; getWindows filters it down to the visible
     * ones.
     */
    private final List windows = new CopyOnWriteArrayList();
    /**
     * Null until the first gameStartEvent; each new start replaces it.
     */
    private TableState state;
    /**
     * -1 until setTournamentId is called; it is stamped only on hands whose table state is a
     * tournament.
     */
    private int tournamentId = -1;

    /** The tournament whose featured table's hands come next. */
    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
    }

    /** The program's history file. */
    public static File getHistoryFile() {
        return ClientContext.getDataFile("hands.txt");
    }

    /** The hands ended so far, oldest first. */
    public List getHands() {
        return hands.getHands();
    }

    public void addWindow(HandHistoryFrame window) {
        windows.add(window);
    }

    public void removeWindow(HandHistoryFrame window) {
        windows.remove(window);
    }

    /** Closes the history windows open, or opens one when none is. */
    public void toggle() {
        // Decided before the loop: every registered window is disposed, hidden ones too, and a new
        // one is opened only when none was visible.
        boolean open = !getWindows().isEmpty();
        for (int i = 0; i < windows.size(); i++)
            ((HandHistoryFrame) windows.get(i)).dispose();
        if (!open)
            PokerApp.getInstance().showHistory();
    }

    /** The history windows open, the last opened last; one hidden by File > Close counts as closed. */
    public List getWindows() {
        List open = new ArrayList();
        for (int i = 0; i < windows.size(); i++)
            if (((HandHistoryFrame) windows.get(i)).isVisible())
                open.add(windows.get(i));
        return open;
    }

    public void gameStartEvent(GameInfo info) {
        // The GameInfo must be a TableState, or the cast throws.
        state = (TableState) info;
    }

    public void gameOverEvent() {
        // Timestamped when the hand ends, not when it started.
        HandRecord record = new HandRecord(state, ProductInfo.NAME, state.getTableName(), null, null, System.currentTimeMillis());
        // The seat that getSeat finds for the player's name becomes the hero's seat.
        record.setHeroSeat(record.getSeat(ClientContext.getPlayerName()));
        if (state.isTournament()) {
            record.setTournamentId(tournamentId);
            // Ties the hand to a tournament session under the same id that was stamped on the
            // record just above.
            TournamentSession.findOrCreate(record, tournamentId, "", ProductInfo.NAME);
        }
        hands.addHand(record);
        // Each hand is written as its transcript, then END_OF_HAND and a blank line, so the marker
        // separates hands in the file.
        Utils.appendToFile(GameTranscript.buildTranscript(record, true, true) + END_OF_HAND + "\n\n", getHistoryFile().getPath());
        // AUTO_UPDATE defaults to true; with it off, the hand is still kept and written, only the
        // open windows are left as they were.
        if (ClientContext.getPreferences().getBoolean("AUTO_UPDATE", true))
            for (int i = 0; i < windows.size(); i++)
                ((HandHistoryFrame) windows.get(i)).addHand(record);
    }
}
