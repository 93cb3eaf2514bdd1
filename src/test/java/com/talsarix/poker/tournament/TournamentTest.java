/*
 * Drives whole bot tournaments through TournamentManager and checks what comes out: chips are
 * conserved, tables shrink and merge, busted players get ordered places, hands at different tables
 * get distinct numbers, and the standings dialog lists players in the expected order. Each manager
 * round is the sequence prePlayGame, playBackgroundRound, postPlayGame, and every test keeps that
 * order. The later tests skip the manager. They hand TournamentData and PlayerConnection objects
 * straight to a TournamentGameLoop, then check the table snapshot, how seats are counted, and one
 * real threaded hand.
 */
package com.talsarix.poker.tournament;

import static org.junit.Assert.*;

import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.server.dealer.PlayerConnection;
import com.talsarix.poker.server.dealer.TournamentTable;
import com.talsarix.poker.server.dealer.loop.TournamentGameLoop;
import com.talsarix.poker.strategy.DummyPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TournamentTest {

    private static TournamentConfig config() {
        return new TournamentConfig(10, 2, 100, 1000, 0, false, 10, 1, TournamentLevels.createDefaultLevels(), null);
    }

    private static double chips(TournamentData data) {
        // Busted players are summed too, at 0, so a constant total means no hand created or lost
        // chips.
        double total = 0;
        for (int i = 0; i < data.getPlayers().size(); i++)
            total += ((TourneyPlayer) data.getPlayers().get(i)).getChips();
        return total;
    }

    /** A started tournament of 23 bots, at three tables. */
    private static TournamentManager twentyThreeBots() {
        TournamentManager manager = new TournamentManager(config(), "Test", false);
        for (int i = 0; i < 23; i++)
            manager.addPlayer("P" + i, new DummyPlayer());
        manager.startTournament();
        return manager;
    }

    @Test
    public void botTournamentBalancesTablesAndPlacesTheBusted() {
        TournamentManager manager = twentyThreeBots();
        TournamentData data = manager.getTournament();
        assertEquals(3, data.getTableStates().size());
        // Rounds run until at most 9 players remain. The cap of 5000 makes a stalled field fail
        // the asserts instead of looping forever, and the chip total must hold after every round.
        for (int round = 0; round < 5000 && data.getPlayerCount() > 9; round++) {
            manager.prePlayGame();
            manager.playBackgroundRound();
            manager.postPlayGame();
            assertEquals(23000, chips(data), 1e-6);
        }
        // One more prePlayGame, with no hand played, is expected to bring the last 9 or fewer onto
        // a single table.
        manager.prePlayGame();
        assertEquals(1, data.getTableStates().size());
        int left = data.getPlayerCount();
        assertEquals(left, ((TableState) data.getTableStates().get(0)).getPlayerCount());
        for (int i = 0; i < data.getPlayers().size(); i++) {
            TourneyPlayer p = (TourneyPlayer) data.getPlayers().get(i);
            // Places split at the number left: players who still hold chips take places 1 to left,
            // and the busted take places beyond it.
            assertTrue(p.getChips() > 0 ? p.getPlace() <= left : p.getPlace() > left);
        }
    }

    @Test
    public void handsOfTheTournamentsTablesTakeNumbersOfTheirOwn() {
        TournamentManager manager = twentyThreeBots();
        final List numbers = new ArrayList();
        GameObserver counter = new GameObserver() {
            public void gameStartEvent(GameInfo info) {
                // This is the game package's TableState, not the tournament snapshot class of the
                // same name.
                numbers.add(((com.talsarix.poker.game.TableState) info).getGameId());
            }
        };
        // Several players share one dealer, so the set keeps one observer per table and no game
        // start is counted twice.
        Set dealers = new HashSet();
        for (int i = 0; i < 23; i++)
            dealers.add(manager.findDealer("P" + i));
        for (Object dealer : dealers)
            ((TableDealer) dealer).addObserver(counter);
        for (int round = 0; round < 10; round++) {
            manager.prePlayGame();
            manager.playBackgroundRound();
            manager.postPlayGame();
        }
        // Equal sizes mean no game id repeated, across all tables and all ten rounds.
        assertEquals(numbers.size(), new HashSet(numbers).size());
    }

    /** Four players, P0 and P1 out in the first round with 500 and 1500 chips at its start. */
    private static TournamentData twoOfFourOut() {
        TournamentManager manager = new TournamentManager(config(), "Test", false);
        for (int i = 0; i < 4; i++)
            manager.addPlayer("P" + i, new DummyPlayer());
        manager.startTournament();
        TournamentData data = manager.getTournament();
        manager.prePlayGame();
        data.getPlayer("P0").setChips(500);
        data.getPlayer("P1").setChips(1500);
        // Zeroing their table bankrolls puts P0 and P1 out in this round. The tournament stacks of
        // 500 and 1500 set just above are what their places are ranked by.
        for (int i = 0; i < 2; i++)
            manager.findDealer("P" + i).getTableState().getSeatInfo("P" + i).setBankRoll(0);
        manager.playBackgroundRound();
        manager.postPlayGame();
        return data;
    }

    @Test
    public void playersOutInTheSameRoundTakeDistinctPlacesByStack() {
        TournamentData data = twoOfFourOut();
        // P1 began the round with more chips, so it takes the better of the two places left, 3.
        assertEquals(3, data.getPlayer("P1").getPlace());
        assertEquals(4, data.getPlayer("P0").getPlace());
    }

    @Test
    public void standingsListThePlayersStillInByChipsThenTheBustedByPlace() throws Exception {
        final TournamentData data = twoOfFourOut();
        final JTable[] table = new JTable[1];
        // The Swing components are built and filled on the event thread; only the JTable leaves
        // it, through the array.
        SwingUtilities.invokeAndWait(() -> {
            new StandingsPanel("P2").model.sortByColumn(StandingsTableModel.COL_CHIPS);
            StandingsDialog dialog = new StandingsDialog(new JFrame(), "P2");
            dialog.update(data);
            table[0] = dialog.getPanel().getTable();
        });
        // Column 1 holds the name. The first two rows must be the players still in, by chips
        // descending, followed by the busted in place order.
        TourneyPlayer first = data.getPlayer((String) table[0].getValueAt(0, 1));
        TourneyPlayer second = data.getPlayer((String) table[0].getValueAt(1, 1));
        assertTrue(second.getChips() > 0 && first.getChips() >= second.getChips());
        assertEquals("P1", table[0].getValueAt(2, 1));
        assertEquals("P0", table[0].getValueAt(3, 1));
    }

    @Test
    public void botsFillTheFieldBesideTheHuman() {
        TournamentManager manager = new TournamentManager(config(), "Test", false);
        manager.addPlayer("Human", new DummyPlayer());
        manager.fillWithBots(1);
        assertEquals(2, manager.getTournament().getPlayers().size());
    }

    @Test
    public void buyInEditorShowsTheListItIsGiven() {
        BuyInListEditor editor = new BuyInListEditor(null);
        List buyIns = new ArrayList();
        buyIns.add(new BuyIn(10, 1));
        buyIns.add(new BuyIn(20, 2));
        editor.setBuyInList(buyIns);
        assertEquals(2, editor.table.getRowCount());
        assertEquals(20.0, ((Number) editor.table.getValueAt(1, 0)).doubleValue(), 0);

        // Insert adds a third row. With nothing selected, remove is expected to take nothing away,
        // so the list keeps 3.
        editor.insertButton.doClick();
        editor.table.clearSelection();
        editor.removeButton.doClick();
        assertEquals(3, editor.getBuyInList().size());
    }

    /** P0 to P2 with 1000 chips each, and a server connection for each put in connections. */
    private static TournamentData threePlayers(Collection connections) {
        // No manager is involved: the data and connections go straight to a TournamentGameLoop in
        // the tests below.
        TournamentData data = new TournamentData();
        data.setConfig(config());
        for (int i = 0; i < 3; i++) {
            data.addPlayer(new TourneyPlayer("P" + i, 1000, new DummyPlayer()));
            connections.add(new PlayerConnection("P" + i, true, 1000));
        }
        return data;
    }

    @Test
    public void snapshotNamesTheSeatsAndTheServerTable() {
        Set connections = new HashSet();
        TournamentData data = threePlayers(connections);
        TournamentGameLoop loop = TournamentGameLoop.create();
        // The fields are set directly, and tableNumber 4 is what the snapshot must report as its
        // id.
        loop.table = new TournamentTable(data);
        loop.tableNumber = 4;
        loop.seatPlayers(connections, 0);

        TableState snapshot = new TableState(loop);
        assertEquals(4, snapshot.getTableId());
        assertEquals(3, snapshot.getPlayerCount());
        assertEquals(0, snapshot.getDealerSeat());
        assertTrue(snapshot.hasPlayerNamed("P2"));
        assertEquals(-1, new TableState(new TourneyTable()).getTableId());
    }

    @Test
    public void seatsGivenAtOnceAreCountedOnceTheGameHoldsThem() {
        List connections = new ArrayList();
        TournamentData data = threePlayers(connections);
        TournamentGameLoop loop = TournamentGameLoop.create();
        loop.table = new TournamentTable(data);
        // All three are seated in one call. Seating each again at the seat it already holds must
        // leave the count at 3, not 6.
        loop.seatWaitingPlayers(new HashSet(connections), 3, true);
        assertEquals(3, loop.getPlayerCount());
        for (int i = 0; i < connections.size(); i++) {
            PlayerConnection conn = (PlayerConnection) connections.get(i);
            loop.seatPlayer(loop, data.getPlayer(conn.getName()), conn.getSeat());
        }
        assertEquals(3, loop.getPlayerCount());
    }

    /**
     * The timeout bounds the polling loop below in case no hand ever finishes.
     */
    @Test(timeout = 30000)
    public void serverTablePlaysHandsForItsConnections() throws InterruptedException {
        List connections = new ArrayList();
        TournamentData data = threePlayers(connections);
        TournamentTable room = new TournamentTable(data);
        TournamentGameLoop loop = TournamentGameLoop.create();
        loop.table = room;
        loop.tableNumber = 1;
        loop.seatPlayers(new HashSet(connections), 0);
        loop.startLoop(1);
        // Releases the table, which waits on startSignal before it deals.
        room.startSignal.set(true);
        // TournamentTable.process copies the table stacks to the entrants and then raises hands
        // played, so once one hand is counted the stacks are current.
        while (data.getHandsPlayed() < 1)
            Thread.sleep(50);
        loop.requestStop();

        // The three stacks of 1000 must still sum to 3000 after the hand.
        assertEquals(3000, chips(data), 1e-6);
        for (int i = 0; i < connections.size(); i++) {
            List sent = ((PlayerConnection) connections.get(i)).sent;
            boolean holeCards = false;
            for (int m = 0; m < sent.size(); m++)
                holeCards |= ((String) sent.get(m)).startsWith("hole\t");
            assertTrue(holeCards);
        }
    }
}
