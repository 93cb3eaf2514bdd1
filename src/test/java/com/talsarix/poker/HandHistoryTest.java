/*
 * Reads hand histories: five samples in different site formats must give the same hand, dates must
 * parse under a non-English locale, broken hands are counted, and layout variants still parse.
 * With the shared program it also plays hands, checks the history window's list, transcript and
 * row colours, replays a recorded hand through the engine, and checks that the chosen statistics
 * unit changes labels and figures. Tests that change shared preferences put them back in finally
 * blocks.
 */
package com.talsarix.poker;

import static org.junit.Assert.*;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.R.ColorPrefsDialog;
import com.talsarix.poker.R.HandHistoryFrame;
import com.talsarix.poker.R.HandHistoryReader;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.R.Session;
import com.talsarix.poker.R.StatsView;
import com.talsarix.poker.R.TournamentSession;
import com.talsarix.poker.engine.GameRunner;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.history.parsers.HandHistoryParser;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hands read from each site's format, the history window, replays and the display units. */
public class HandHistoryTest {
    private static PokerApp app;

    @BeforeClass
    public static void start() throws Exception {
        // Starts the single program instance, or reuses it, for the window and play tests.
        app = Components.app();
    }

    private static File sample(String name) {
        // Samples are test resources under /histories. getPath gives a usable file only while they
        // sit as plain files on the class path.
        return new File(HandHistoryTest.class.getResource("/histories/" + name).getPath());
    }

    private static HandRecord readOne(String file, String parserName) {
        HandHistoryParser parser = HandHistoryParser.parseFile(sample(file));
        // Each sample must be claimed by the expected parser and read with no errors; the first
        // record is returned.
        assertEquals(parserName, parser.getParserName());
        assertEquals(0, parser.getErrorCount());
        return parser.getCollector().getRecord(0);
    }

    @Test
    public void eachSitesFormatReadsTheSameHand() {
        // Pairs a sample file with the parser name expected to claim it. The fourth file is
        // another layout read by the same parser as the third.
        String[][] formats = { { "academy.txt", "Poker Academy" }, { "stars.txt", "Poker Stars" }, { "party.txt", "Party Poker" },
                { "party-legacy.txt", "Party Poker" }, { "paradise.txt", "Paradise Poker" } };
        for (int f = 0; f < formats.length; f++) {
            HandRecord hand = readOne(formats[f][0], formats[f][1]);
            // All five describe one hand: blinds of 1 and 2, the button in seat 1, and hero in
            // seat 2 holding Ah Kd.
            assertEquals(formats[f][0], 1.0, hand.getSmallBlind(), 1e-9);
            assertEquals(2.0, hand.getBigBlind(), 1e-9);
            assertEquals(1, hand.getButtonSeat());
            assertEquals("Ah Kc 2c", hand.getBoard().toString());
            assertEquals("Ah Kd", hand.getHoleCards(2).toString());
            // The pot of 12 is hero's 6, alice's 2 and bob's 4, so hero nets 12 - 6 = 6.
            assertEquals(12, hand.getAmountWon(2), 1e-9);
            assertEquals(6, hand.getNetWon(2), 1e-9);
            assertEquals(-2, hand.getNetWon(0), 1e-9);
            assertEquals(-4, hand.getNetWon(1), 1e-9);
            StringBuffer actions = new StringBuffer();
            // The steps are rebuilt as "name action;" text, so every format is checked against one
            // transcript.
            for (int i = 0; i < hand.getSteps().size(); i++) {
                TableState.Step step = (TableState.Step) hand.getSteps().get(i);
                actions.append(hand.getPlayerName(step.seat)).append(' ').append(step.action).append(';');
            }
            assertEquals(formats[f][0], "hero posts small blind $1;alice posts big blind $2;bob calls $2;hero raises $2;"
                    + "alice folds;bob calls $2;hero bets $2;bob folds;", actions.toString());
        }
    }

    @Test
    public void datesReadInEnglishWhateverTheMachinesLanguage() {
        Locale before = Locale.getDefault();
        // Under a German default locale, month names would not read as English, so this proves the
        // parsers do not rely on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 31 August 2004 at 21:51:50, give or take the time zone
            long written = 1093989110000L;
            for (int i = 0; i < 2; i++) {
                long read = readOne(i == 0 ? "stars.txt" : "party.txt", i == 0 ? "Poker Stars" : "Party Poker").getTimestamp();
                // The read time may be up to 14 * 3600 * 1000 ms, fourteen hours, either side of
                // the written one.
                assertTrue(String.valueOf(read), Math.abs(read - written) <= 14 * 3600 * 1000L);
            }
        } finally {
            // The default locale is JVM-wide, so it is put back even when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aHandThatCannotBeReadIsCountedAndAnUnknownFileReported() throws Exception {
        HandHistoryParser parser = HandHistoryParser.parseFile(sample("garbled.txt"));
        // The garbled sample gives one collected hand and one error, which is counted under its
        // reason text.
        assertEquals(1, parser.getCollector().size());
        assertEquals(1, parser.getErrorCount());
        assertTrue(parser.getErrorCounts().containsKey("Antes are not currently supported"));

        final String[] report = new String[1];
        final File notes = File.createTempFile("notes", ".txt");
        // A file with hand-free text must be reported by name through the window's import.
        java.nio.file.Files.write(notes.toPath(), "No hands here.\nJust notes.\n".getBytes());
        // The window is Swing, so it is built, used and disposed on the event thread;
        // invokeAndWait makes the report readable afterwards.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                HandHistoryFrame window = new HandHistoryFrame(app);
                report[0] = window.importFile(notes);
                window.dispose();
            }
        });
        assertTrue(report[0], report[0].contains(notes.getName()) && report[0].contains("no hand-history format"));
        notes.delete();

        // A nanoTime suffix gives a name unlikely to exist, and parseFile returns null for a
        // missing file.
        File missing = new File(notes.getParentFile(), "missing" + System.nanoTime() + ".txt");
        assertNull(HandHistoryParser.parseFile(missing));
    }

    /** Reads text written as a file, as an import does. */
    private static HandHistoryParser parseText(String text) throws Exception {
        File file = File.createTempFile("hands", ".txt");
        Files.writeString(file.toPath(), text);
        HandHistoryParser parser = HandHistoryParser.parseFile(file);
        // The parser has already read the file, so it can be deleted before its results are
        // checked.
        file.delete();
        return parser;
    }

    @Test
    public void handsWithNoEndLineBothHoleCardsOnOneLineAndStacksInThousandsAreRead() throws Exception {
        String stars = Files.readString(sample("stars.txt").toPath());
        // Trimming removes the trailing blank lines, so the two copies meet with no blank line
        // between them. Changing #3001 to #3002 makes the second copy a different hand.
        String oneHand = stars.trim() + "\n";
        HandHistoryParser parser = parseText(oneHand + oneHand.replace("#3001", "#3002"));
        assertEquals(2, parser.getCollector().size());

        String paradise = Files.readString(sample("paradise.txt").toPath());
        // Merges the two separate hole-card lines into one bracket.
        HandRecord hand = parseText(paradise.replace("[ Ah ]\nDealt to hero [ Kd ]", "[ Ah Kd ]")).getCollector().getRecord(0);
        assertEquals("Ah Kd", hand.getHoleCards(2).toString());

        String party = Files.readString(sample("party-legacy.txt").toPath());
        // A thousands separator in a stack: $1,050.00 must read as 1050.
        hand = parseText(party.replace("$50.00", "$1,050.00")).getCollector().getRecord(0);
        assertEquals(1050, hand.getStack(0), 1e-9);
    }

    /** A colour the history window paints its rows with, as the colour dialog keeps it. */
    private static Color color(String name) throws Exception {
        // The colours are private statics of the dialog, read by reflection; get(null) works only
        // because they are static.
        Field field = ColorPrefsDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Color) field.get(null);
    }

    @Test
    public void historyWindowListsTheHandsAndShowsTheSelectedTranscript() throws Exception {
        // Plays two hands, folding whenever the human is to act and polling every 5 ms until each
        // hand ends.
        for (int i = 0; i < 2; i++) {
            app.tableDisplay.getDealButton().doClick();
            while (app.isHandInProgress()) {
                if (app.humanPlayer.isToAct())
                    app.doAction(Action.foldAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
                Thread.sleep(5);
            }
        }
        final HandHistoryFrame[] window = new HandHistoryFrame[1];
        final String[] shown = new String[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new HandHistoryFrame(app);
                // The text is read before the import, and it must begin with the last played
                // hand's site and game id.
                shown[0] = ((JTextArea) Components.first(window[0].getContentPane(), JTextArea.class)).getText();
                window[0].importFile(sample("stars.txt"));
            }
        });
        List played = app.getHandHistory().getHands();
        HandRecord last = (HandRecord) played.get(played.size() - 1);
        // The import adds the one sample hand to the hands already played.
        assertEquals(played.size() + 1, window[0].getHands().size());
        assertTrue(shown[0], shown[0].startsWith(last.getSite() + " #" + last.getGameId()));
        final JTable table = (JTable) Components.first(window[0].getContentPane(), JTable.class);
        final Color[] colors = { color("positiveColor"), color("negativeColor"), color("neutralColor") };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With no selection, the selection colour cannot hide the row colour.
                table.clearSelection();
                for (int row = 0; row < table.getRowCount(); row++) {
                    String text = (String) table.getValueAt(row, 2);
                    double won;
                    try {
                        // Column 2 holds the amount won as grouped text with two decimals; an
                        // empty cell counts as zero.
                        won = text.isEmpty() ? 0 : new DecimalFormat("#,##0.00").parse(text).doubleValue();
                    } catch (ParseException e) {
                        throw new AssertionError(e);
                    }
                    // prepareRenderer gives the component as the table would paint column 0, so
                    // its background is the row colour.
                    Color painted = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground();
                    // A positive amount expects the positive colour, a negative amount the
                    // negative colour, and zero the neutral colour.
                    assertEquals(colors[won > 0 ? 0 : won < 0 ? 1 : 2], painted);
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0].dispose();
            }
        });
    }

    @Test
    public void aReplayedHandEndsWithTheRecordedStacks() {
        HandRecord hand = readOne("academy.txt", "Poker Academy");
        HandHistoryReader reader = new HandHistoryReader();
        reader.setRecord(hand);
        // The reader feeds the recorded hand into a GameRunner, and the game is replayed with
        // output silenced.
        GameRunner runner = new GameRunner(reader, null);
        runner.reset();
        runner.getSettings().setSilent(true);
        runner.startGame();
        runner.runGame();
        // Each of the three seats must end with its starting stack plus its net win, so hero ends
        // with the starting stack plus 6.
        for (int s = 0; s < 3; s++)
            assertEquals(hand.getStack(s) + hand.getNetWon(s), runner.getDealer().getTableState().getBankRoll(s), 1e-9);
    }

    @Test
    public void unitsChosenInTheDialogChangeTheStatisticsLabelsAndFigures() throws Exception {
        // Plays one hand by calling, so the last session has figures to show.
        app.tableDisplay.getDealButton().doClick();
        while (app.isHandInProgress()) {
            if (app.humanPlayer.isToAct())
                app.doAction(Action.callAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
            Thread.sleep(5);
        }
        final StatsView[] view = new StatsView[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new StatsView(app);
            }
        });
        int units = ColorPrefsDialog.getUnits();
        // Picks the unit not in force, 2 when the current one is 1 and otherwise 1, so the change
        // can be seen.
        final int chosen = units == 1 ? 2 : 1;
        // The dialog is opened without waiting, because the test must find it and operate it while
        // it is up.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                app.getPreferencesPanel().show();
            }
        });
        ColorPrefsDialog dialog = null;
        // Polls the open windows up to 200 times at 10 ms intervals, about two seconds, for the
        // showing dialog.
        for (int i = 0; i < 200 && dialog == null; i++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof ColorPrefsDialog && windows[w].isShowing())
                    dialog = (ColorPrefsDialog) windows[w];
            Thread.sleep(10);
        }
        final ColorPrefsDialog shown = dialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the radio button for the chosen unit by its resource text, then presses
                // OK.
                Components.button(shown, ClientContext.getString(chosen == 1 ? "Stats.StatsPrefs.BigBetsPerHour" : "Stats.StatsPrefs.DollarsPerHour")).setSelected(true);
                Components.button(shown, ClientContext.getString("Stats.StatsPrefs.OKButton")).doClick();
            }
        });
        try {
            assertEquals(chosen, ColorPrefsDialog.getUnits());
            JTable table = view[0].getTable();
            assertEquals(ColorPrefsDialog.perHandLabel(chosen), table.getColumnName(6));
            List hands = app.getHandHistory().getHands();
            Session session = ((HandRecord) hands.get(hands.size() - 1)).getSession();
            double won = session.getAmount(null);
            // In unit 1 the amount is divided by twice the stake, so 6 won at a stake of 1 gives
            // 3; in unit 2 it stays as it is.
            assertEquals(chosen == 1 ? won / (2 * session.getStake()) : won, session.inUnits(won, ColorPrefsDialog.getUnits()), 1e-9);
            assertTrue(String.valueOf(view[0].getFigure(session, 5)).endsWith(ColorPrefsDialog.shortUnitLabel(chosen)));
        } finally {
            // Puts back the stored unit, then calls perHourLabel with -1, the form that reads the
            // stored preference.
            ClientContext.getPreferences().putInt("PLAYER_STATS_UNITS", units);
            ColorPrefsDialog.perHourLabel(-1);
        }
    }

    @Test
    public void tournamentHandsJoinTheirTournamentBesideRingSittings() {
        Session ring = Session.forTable("Site", "Ring");
        TableState table = new TableState();
        table.addPlayer("A", 0).setBankRoll(100);
        table.addPlayer("B", 1).setBankRoll(100);
        table.setTournament(true);
        HandRecord hand = new HandRecord(table, "Site", "Cup", null, null, 0);
        // A ring session at the same site must not capture the tournament hand: findOrCreate puts
        // it into a tournament session, and the ring session stays active.
        TournamentSession cup = TournamentSession.findOrCreate(hand, 42, "", "Site");
        assertSame(cup, hand.getSession());
        assertTrue(ring.isActive());
        assertEquals(1, cup.getHands().size());
        // The stakes text is the pattern filled with $10 and $20.
        assertEquals(ClientContext.formatString("Stats.TournamentSession.StakesPattern", new Object[] { "$10", "$20" }), cup.getStakesText());
        cup.close();
        ring.close();
    }

    @Test
    public void storedUnitsNameThePerHourFigures() {
        int before = ClientContext.getPreferences().getInt("PLAYER_STATS_UNITS", 2);
        // With unit 1 stored, -1 makes the labels follow the preference, giving the BBPerHour and
        // BBWon texts.
        ClientContext.getPreferences().putInt("PLAYER_STATS_UNITS", 1);
        try {
            assertEquals(ClientContext.getString("Stats.StatsPrefs.BBPerHour"), ColorPrefsDialog.perHourLabel(-1));
            assertEquals(ClientContext.getString("Stats.StatsPrefs.BBWon"), ColorPrefsDialog.wonAmountLabel(-1));
        } finally {
            ClientContext.getPreferences().putInt("PLAYER_STATS_UNITS", before);
            ColorPrefsDialog.perHourLabel(-1);
        }
    }
}
