/*
 * Counts every fold, check or call, and bet or raise by player name into one static HistoryStore
 * that all instances share. It turns seats into names with the GameInfo from the latest
 * gameStartEvent.
 */
package com.talsarix.poker.observer;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.poker.stats.HistoryStore;

/**
 * Models the opponents at tournament tables: records each player's folds (0), checks and calls
 * (1), and bets and raises (2) by name in one history shared by every table.
 */
public class TournamentObserver implements GameObserver {
    private static final HistoryStore history = new HistoryStore();
    private GameInfo gameInfo;

    public static HistoryStore getHistory() {
        return history;
    }

    public void gameStartEvent(GameInfo info) {
        gameInfo = info;
    }

    public void actionEvent(int seat, Action action) {
        // Actions that are none of these map to -1 and are not recorded.
        int outcome = action.isFold() ? 0 : action.isCheck() || action.isCall() ? 1 : action.isBetOrRaise() ? 2 : -1;
        if (outcome >= 0) {
            // Locks the shared store, since every instance writes to the same one.
            synchronized (history) {
                history.record(outcome, gameInfo.getPlayerName(seat));
            }
        }
    }
}
