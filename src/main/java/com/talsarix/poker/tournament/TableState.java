/*
 * Holds a snapshot of one table's seating for tournament bookkeeping. It stores up to MAX_SEATS
 * seat names, with null meaning an empty seat, plus dealer and blind seat indices (-1 when unset),
 * a hand-in-progress flag, a player count and a table id. The TableDealer constructor copies all
 * of these from a live dealer. Seats and positions can also be filled piecemeal through
 * setSeatName and setSeatPositions. playerCount is set only by that constructor; setSeatName does
 * not change it.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.server.dealer.loop.TournamentGameLoop;

public class TableState {
    public static final int MAX_SEATS = 10;
    String[] seatNames = new String[MAX_SEATS];
    int dealerSeat = -1;
    int smallBlindSeat = -1;
    int bigBlindSeat = -1;
    int playerCount;
    boolean handActive = false;
    int tableId;

    /**
     * Leaves every seat empty and every position at -1; tableId and playerCount keep their default
     * of 0.
     */
    public TableState() {
        for (int i = 0; i < MAX_SEATS; i++) {
            this.seatNames[i] = null;
        }
        this.dealerSeat = -1;
        this.smallBlindSeat = -1;
        this.bigBlindSeat = -1;
        this.handActive = false;
    }
    public TableState(TableDealer td) {
        this();
        // A null dealer yields the empty snapshot built by the default constructor.
        if (td == null) {
            return;
        }
        this.playerCount = 0;
        for (int i = 0; i < MAX_SEATS; i++) {
            // Only seats in the game are copied and counted. For example, players in seats 0, 3
            // and 7 give a playerCount of 3, and all other names stay null.
            if (td.getTableState().inGame(i)) {
                this.seatNames[i] = td.getSeatName(i);
                this.playerCount += 1;
            }
        }
        this.dealerSeat = td.getTableState().getDealerSeat();
        this.smallBlindSeat = td.getTableState().getSmallBlindSeat();
        this.bigBlindSeat = td.getTableState().getBigBlindSeat();
        this.handActive = td.isHandInProgress();
        // Only a TournamentGameLoop carries a table number; any other dealer gets -1.
        if ((td instanceof TournamentGameLoop)) {
            this.tableId = ((TournamentGameLoop) td).tableNumber;
        } else {
            this.tableId = -1;
        }
    }
    public void setSeatPositions(int dealerSeat, int smallBlindSeat, int bigBlindSeat, boolean handActive) {
        this.dealerSeat = dealerSeat;
        this.smallBlindSeat = smallBlindSeat;
        this.bigBlindSeat = bigBlindSeat;
        this.handActive = handActive;
    }
    public void setSeatName(int seatNum, String playerName) {
        // An out-of-range seat is logged and the name is dropped; the assert fails only when
        // assertions are enabled.
        if ((seatNum < 0) || (seatNum >= MAX_SEATS)) {
            ClientContext.logError("BAD SEAT!");
            assert (false);
        } else {
            this.seatNames[seatNum] = playerName;
        }
    }
    public int getDealerSeat() {
        return this.dealerSeat;
    }

    public int getSmallBlindSeat() {
        return this.smallBlindSeat;
    }

    public int getBigBlindSeat() {
        return this.bigBlindSeat;
    }

    public boolean isHandActive() {
        return this.handActive;
    }

    /**
     * An out-of-range seat reads as empty instead of throwing, matching getSeatName below.
     */
    public boolean isSeatOccupied(int seat) {
        if ((seat < 0) || (seat >= MAX_SEATS)) return false;
        if (this.seatNames[seat] == null) return false;
        return true;
    }
    public String getSeatName(int seat) {
        if ((seat < 0) || (seat >= MAX_SEATS)) return null;
        if (this.seatNames[seat] == null) return null;
        return this.seatNames[seat];
    }
    /**
     * Compares with the stored name's equals, so a null argument never matches.
     */
    public boolean hasPlayerNamed(String name) {
        for (int i = 0; i < MAX_SEATS; i++) {
            if ((this.seatNames[i] != null) && (this.seatNames[i].equals(name))) {
                return true;
            }
        }
        return false;
    }
    public int getTableId() {
        return this.tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getPlayerCount() {
        return this.playerCount;
    }
}
