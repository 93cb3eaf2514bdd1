/*
 * Sets up one tournament through the lobby's fields in playATournament: four entrants, 200 chips,
 * one rebuy, prizes of 60 and 40, an inserted level and scaled levels. It then plays it to the end
 * at the app's table. The loop calls for the human whenever asked and clicks Deal whenever no hand
 * runs, for up to two minutes. The tests then inspect the finished TournamentData, the hand
 * history, the standings, the saved structure, the log and the lobby's input checks.
 */
package com.talsarix.poker;

import static org.junit.Assert.*;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.R.TournamentSession;
import com.talsarix.poker.tournament.TournamentResult;
import com.talsarix.poker.strategy.BotPlayer;
import com.talsarix.poker.tournament.PayoutTable;
import com.talsarix.poker.tournament.StandingsPanel;
import com.talsarix.poker.tournament.TournamentData;
import com.talsarix.poker.tournament.TourneyPlayer;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** A tournament set up in the lobby and played at the program's table to its end. */
public class TournamentLobbyTest {
    private static PokerApp app;
    private static TournamentLobby lobby;
    private static TournamentData tournament;
    private static String levelsBefore;
    /**
     * Deleted before play, so the file holds only the lines of the tournament played here.
     */
    private static final File LOG = new File("data/tourneys/temp/log.txt");

    @BeforeClass
    public static void playATournament() throws Exception {
        app = Components.app();
        LOG.delete();
        // The structure file is deleted, so the one read back later must come from this start.
        TournamentLobby.getStructureFile().delete();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.showTournamentLobby();
                lobby = app.tournamentLobby;
                lobby.entrants.setValue(Integer.valueOf(4));
                lobby.chips.setValue(Integer.valueOf(200));
                lobby.rebuys.setValue(Integer.valueOf(1));
                lobby.prizes.setText("60 40");
                // The structure test expects the saved levels to contain a rebuy element and
                // until="4", which these lobby steps produce.
                lobby.levelList.setSelectedIndex(1);
                lobby.insertLevel();
                lobby.every.setValue(Integer.valueOf(4));
                lobby.scaleLevels();
                assertTrue(lobby.start());
                // The level structure is captured as XML right after start, to compare with the
                // one loaded from the saved file.
                levelsBefore = lobby.levels.toXmlNode().toString();
            }
        });
        long end = System.currentTimeMillis() + 120000;
        // The loop runs until a manager exists and its tournament is over, or the two-minute
        // deadline passes.
        while (System.currentTimeMillis() < end && (app.tournamentManager == null || !app.tournamentManager.getTournament().isOver())) {
            if (app.humanPlayer.isToAct())
                app.doAction(Action.callAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
            else if (!app.isHandInProgress())
                app.tableDisplay.getDealButton().doClick();
            Thread.sleep(5);
        }
        tournament = app.tournamentManager.getTournament();
        assertTrue("the tournament did not end", tournament.isOver());
        // The tournament can be over while its last hand is still finishing, so the loop waits for
        // that hand to end.
        while (app.isHandInProgress())
            Thread.sleep(5);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the end overlay, queued by the last round, is up once this runs
            }
        });
    }

    @Test
    public void tournamentFromTheLobbyEndsWithAWinnerPlacesAndPrizesThenQuits() throws Exception {
        assertEquals(4, tournament.getTotalEntrants());
        Set places = new HashSet();
        double paid = 0;
        int winners = 0;
        // Each player's place is collected. The hero must be played by the app's human player and
        // every other entrant by a bot.
        for (int i = 0; i < tournament.getPlayers().size(); i++) {
            TourneyPlayer p = (TourneyPlayer) tournament.getPlayers().get(i);
            places.add(Integer.valueOf(p.getPlace()));
            assertTrue(p.getName(), p.getName().equals(app.heroName) ? p.getPlayer() == app.humanPlayer : p.getPlayer() instanceof BotPlayer);
            paid += p.getPayout();
            if (tournament.isWinner(p.getName())) {
                winners++;
                // The single winner gets 60% of the pool, for example 24 of a pool of 40.
                assertEquals(0.6 * tournament.getPrizePool(), p.getPayout(), 1e-6);
            }
        }
        assertEquals(1, winners);
        // Places must be exactly 1 to 4, each used once.
        assertEquals(new HashSet(java.util.Arrays.asList(new Integer[] { 1, 2, 3, 4 })), places);
        assertTrue(tournament.getPrizePool() >= 4 * 10);
        // Payouts must add up to the whole pool, so second place receives the other 40%.
        assertEquals(tournament.getPrizePool(), paid, 1e-6);
        assertTrue("the end overlay is shown", app.getFrame().getGlassPane().isVisible());
        int recorded = 0;
        for (int i = 0; i < app.getHandHistory().getHands().size(); i++)
            if (((HandRecord) app.getHandHistory().getHands().get(i)).getTable().equals(lobby.name.getText()))
                recorded++;
        assertTrue("the featured table's hands are recorded", recorded > 0);
        HandRecord last = null;
        for (int i = 0; i < app.getHandHistory().getHands().size(); i++)
            if (((HandRecord) app.getHandHistory().getHands().get(i)).getTable().equals(lobby.name.getText()))
                last = (HandRecord) app.getHandHistory().getHands().get(i);
        // The last hand at that table carries the tournament session. Its finish place and profit
        // must match the tournament's, as must the result saved under the session id.
        TournamentSession session = (TournamentSession) last.getSession();
        assertEquals(tournament.getPlace(app.heroName), session.getFinishPlace());
        assertEquals(tournament.getProfit(app.heroName), session.getProfit(), 1e-6);
        assertEquals(tournament.getPlace(app.heroName), TournamentResult.load(session.getId()).findPlayer(app.heroName).getPlace());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Quitting from the end overlay must hide it, end the tournament and give the
                // display back the ring-game dealer with Deal enabled.
                Components.button((Container) app.getFrame().getGlassPane(), ClientContext.getString("TournamentOverOverlay.QuitTournamentButton")).doClick();
            }
        });
        assertFalse(app.getFrame().getGlassPane().isVisible());
        assertFalse(app.isTournamentActive());
        assertSame(app.controller.getDealer(), app.tableDisplay.getDealer());
        assertTrue(app.tableDisplay.getDealButton().isEnabled());
    }

    @Test
    public void anEntrantCountPastTheMaximumIsRefused() throws Exception {
        final TournamentData[] running = { null };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                running[0] = app.tournamentManager.getTournament();
                // One entrant over the maximum must be refused, leaving the running tournament in
                // place. The count is set back to 4 for the other tests.
                lobby.entrants.setValue(Integer.valueOf(TournamentLobby.MAX_ENTRANTS + 1));
                assertFalse(lobby.start());
                lobby.entrants.setValue(Integer.valueOf(4));
            }
        });
        assertTrue(lobby.message.getText().contains(String.valueOf(TournamentLobby.MAX_ENTRANTS)));
        assertSame(running[0], app.tournamentManager.getTournament());
    }

    @Test
    public void standingsListEveryEntrantWithAllTheChips() throws Exception {
        final double[] chips = { 0 };
        final int[] rows = { 0 };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.showStandings();
                // Column 3 of the standings table holds chip counts as text. Commas are removed
                // before each count is parsed.
                JTable table = ((StandingsPanel) app.standingsDialog.getContentPane().getComponent(0)).getTable();
                rows[0] = table.getRowCount();
                for (int r = 0; r < rows[0]; r++)
                    chips[0] += Double.parseDouble(((String) table.getValueAt(r, 3)).replace(",", ""));
            }
        });
        assertTrue(app.standingsDialog.isVisible());
        assertEquals(4, rows[0]);
        double inPlay = 0;
        for (int i = 0; i < tournament.getPlayers().size(); i++)
            inPlay += 200 + 200 * ((TourneyPlayer) tournament.getPlayers().get(i)).getRebuyCount();
        assertEquals(inPlay, chips[0], 1e-6);
    }

    @Test
    public void structureSavedFromTheLobbyReadsBackEqual() {
        assertTrue(levelsBefore, levelsBefore.contains("<rebuy") && levelsBefore.contains("until=\"4\""));
        // Clearing the prizes field first proves that load restores "60 40" from the file.
        lobby.prizes.setText("");
        lobby.load(TournamentLobby.getStructureFile());
        assertEquals(levelsBefore, lobby.levels.toXmlNode().toString());
        assertEquals("60 40", lobby.prizes.getText());
    }

    @Test
    public void logGetsTheLinesOfThePlayedTournament() throws Exception {
        String log = new String(Files.readAllBytes(LOG.toPath()));
        assertTrue(log, log.contains("Tournament Started!"));
        // The first level line must carry the blinds and ante exactly as the lobby's structure set
        // them.
        assertTrue(log, log.contains("Advancing to Level 1: ante = 0.0, sb = 10.0, bb = 20.0"));
        assertTrue(log, log.contains("Bust: "));
        assertTrue(log, log.contains("Payout: "));
        assertTrue(log, log.endsWith("Tournament Over!\n"));
    }

    @Test
    public void noPrizesMeansWinnerTakesAll() {
        // An empty prizes entry pays 100% to first place and nothing to second.
        PayoutTable payouts = TournamentLobby.readPrizes("");
        assertEquals(100, payouts.getPayoutPercent(1), 0);
        assertEquals(0, payouts.getPayoutPercent(2), 0);

        // Six equal shares must total 100 within 1e-6, about 16.67 each.
        PayoutTable equal = TournamentLobby.readPrizes("1 1 1 1 1 1");
        double total = 0;
        for (int place = 1; place <= 6; place++)
            total += equal.getPayoutPercent(place);
        assertEquals(100, total, 1e-6);
    }
}
