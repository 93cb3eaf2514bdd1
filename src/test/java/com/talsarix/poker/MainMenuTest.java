/*
 * Drives the main window's menus on one shared app and checks what each command changes: the table
 * felt, reset bankrolls, a saved table, reloaded stakes, a backup, server requests, demo ratings
 * and tournament seat patterns. Menu items are found by their localized text and clicked on the
 * Swing thread. Commands that hand work to the app's taskQueue are followed by settle, so the
 * assertions see the finished result. Every test acts on the same table and preferences, so tests
 * that change a setting restore it in a finally block.
 */
package com.talsarix.poker;

import static org.junit.Assert.*;

import com.talsarix.poker.game.TableState;
import com.talsarix.poker.server.GameServer;
import com.talsarix.poker.settings.TableImageSettings;
import com.talsarix.poker.strategy.HumanPlayer;
import com.talsarix.poker.tournament.TournamentManager;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's Game, View, Server and Help menus, as main builds the program. */
public class MainMenuTest {
    /**
     * Created once in start and shared by every test, so a change one test leaves behind is seen
     * by the others.
     */
    private static PokerApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = Components.app();
    }

    /**
     * Searches every menu of the bar, in order, for the first item whose text equals the localized
     * string for key, and clicks it on the Swing thread. Listener work that runs directly on the
     * event thread is finished when this returns. The test fails if no item matches.
     */
    private static void click(final String key) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int m = 0; m < app.menuBar.getMenuBar().getMenuCount(); m++) {
                    JMenu menu = app.menuBar.getMenuBar().getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++)
                        if (menu.getItem(i) != null && ClientContext.getString(key).equals(menu.getItem(i).getText())) {
                            menu.getItem(i).doClick();
                            // Only the first matching item is clicked, even if a later menu has an
                            // item with the same label.
                            return;
                        }
                }
                fail("no menu item " + key);
            }
        });
    }

    /** Waits until the worker has run what was queued before this. */
    private static void settle() throws Exception {
        // A one-element array lets the anonymous task set the flag that the polling loop below
        // reads.
        final boolean[] done = { false };
        // The marker task runs only after everything queued before it, so its flag shows that the
        // earlier work is done.
        app.taskQueue.add(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        // Polls up to 500 times at 10 ms, about 5 seconds. If the marker never runs, the method
        // returns without failing and the caller's assertions fail instead.
        for (int i = 0; i < 500 && !done[0]; i++)
            Thread.sleep(10);
        // An empty task on the Swing thread runs only after any UI updates the worker posted
        // before it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Scans Window.getWindows from the end, so among several showing dialogs with the same title
     * the last one listed is returned. It returns null when none is showing, which the callers
     * assert against.
     */
    private static JDialog showing(String title) {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--)
            if (windows[i] instanceof JDialog && windows[i].isShowing() && title.equals(((JDialog) windows[i]).getTitle()))
                return (JDialog) windows[i];
        return null;
    }

    @Test
    public void theFeltChosenInTheOptionsIsTheOneTheTableDraws() throws Exception {
        String before = TableImageSettings.INSTANCE.getName();
        click("PokerMenu.Options");
        // The Options dialog must already be showing when click returns, or this lookup gives
        // null.
        final JDialog options = showing(ClientContext.getString("PokerApp.OptionsTitle"));
        assertNotNull(options);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first combo box in the dialog is taken to be the felt list.
                JComboBox felts = (JComboBox) Components.first(options, JComboBox.class);
                felts.setSelectedItem(ClientContext.getString("TableImageOptions.blue"));
                Components.button(options, ClientContext.getString("TableImageOptions.OKButton")).doClick();
            }
        });
        try {
            assertFalse(options.isShowing());
            // Slot 2 of the table's image paths must now point at the blue felt file.
            assertTrue(app.getTableDisplay().getTableImages()[2].endsWith("felt-blue.png"));
            assertTrue(new File("data/pix/thumbtables").isDirectory());
        } finally {
            // Puts the felts back to green and red and saves them. The final assertion then checks
            // that this restores the name read at the start.
            TableImageSettings.INSTANCE.setFelts(new String[] { "green", "red" });
            TableImageSettings.INSTANCE.save();
            assertEquals(before, TableImageSettings.INSTANCE.getName());
        }
    }

    @Test
    public void resetGivesEverySeatItsBuyIn() throws Exception {
        click("PokerMenu.ResetTable");
        settle();
        TableState t = app.controller.getDealer().getTableState();
        // The expected stack is the BUY_IN preference (default 100) times the big blind. For
        // example, 100 with a big blind of 2 gives 200 on every occupied seat.
        double buyIn = ClientContext.getGameConfig().getPreference("BUY_IN", 100.0) * t.getBigBlindSize();
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            if (t.getTablePlayer(s) != null)
                assertEquals(buyIn, t.getBankRoll(s), 1e-9);
        assertEquals(0, t.getHandNumber());
        assertTrue(app.tableDisplay.getDealButton().isEnabled());
    }

    @Test
    public void aSavedTableIsSeatedAgainAtTheNextStart() throws Exception {
        TableState t = app.controller.getDealer().getTableState();
        // Setting a stack that differs from any buy-in proves that the saved value, not a fresh
        // one, is what comes back.
        t.getTablePlayer(PokerApp.humanSeat).setBankRoll(123);
        click("PokerMenu.SaveTable");
        try {
            // A new RingGame for the same hero and seat loads the saved table. Its seats must
            // match the live one seat for seat: occupied or empty, name and stack.
            TableState again = new RingGame(new HumanPlayer(), app.heroName, PokerApp.humanSeat).getDealer().getTableState();
            for (int s = 0; s < TableState.MAX_SEATS; s++) {
                assertEquals(t.getTablePlayer(s) == null, again.getTablePlayer(s) == null);
                if (t.getTablePlayer(s) != null) {
                    assertEquals(t.getPlayerName(s), again.getPlayerName(s));
                    assertEquals(t.getBankRoll(s), again.getBankRoll(s), 1e-9);
                }
            }
            assertEquals(123, again.getBankRoll(PokerApp.humanSeat), 1e-9);
        } finally {
            // Clearing SAVED_TABLE keeps later starts from seating this table again.
            ClientContext.getPreferences().setPreference("SAVED_TABLE", "");
            ClientContext.flushPreferences();
        }
    }

    @Test
    public void reloadAppliesAChangedStake() throws Exception {
        TableState t = app.controller.getDealer().getTableState();
        double before = t.getBigBlindSize();
        // Flushing first makes the file on disk hold the current preferences before it is read as
        // text and restored afterwards.
        ClientContext.flushPreferences();
        File prefs = ClientContext.getDataFile("settings.prefs");
        String text = new String(Files.readAllBytes(prefs.toPath()));
        try {
            // The new blinds are appended after the existing entries, and the reload must apply
            // them, giving a big blind of 10.
            Files.write(prefs.toPath(), (text + "\nSMALL_BLIND=5\nBIG_BLIND=10\n").getBytes());
            click("PokerMenu.ReloadSettings");
            settle();
            assertEquals(10, t.getBigBlindSize(), 1e-9);
        } finally {
            // Restores the preferences, the file text and the live table. The small blind is taken
            // as half of the old big blind.
            ClientContext.getPreferences().setPreference("SMALL_BLIND", before / 2);
            ClientContext.getPreferences().setPreference("BIG_BLIND", before);
            Files.write(prefs.toPath(), text.getBytes());
            t.setBlinds(before / 2, before);
        }
    }

    @Test
    public void backupCopiesTheDataFolder() throws Exception {
        File folder = Files.createTempDirectory("backup").toFile();
        assertTrue(app.backupTo(folder));
        assertTrue(new File(folder, "data/messages.properties").isFile());
        // The data folder copied must include this profile file, or the assertion fails.
        assertTrue(new File(folder, "data/profiles/Soli.pd").isFile());
    }

    @Test
    public void eachRequestReachesTheServerAndIsAnsweredButSNotWhenReadOnly() throws Exception {
        // For each code, the server's counter for it must rise by exactly one, and an answer
        // dialog titled with the same localized string must show. That dialog is disposed so the
        // next lookup cannot find it.
        String[] codes = { "B", "D", "E", "R", "O", "S" };
        for (int i = 0; i < codes.length; i++) {
            int before = GameServer.getInstance().getCount(codes[i]);
            click("PokerRequest." + codes[i]);
            assertEquals(codes[i], before + 1, GameServer.getInstance().getCount(codes[i]));
            JDialog answer = showing(ClientContext.getString("PokerRequest." + codes[i]));
            assertNotNull(codes[i], answer);
            answer.dispose();
        }
        // With READ_ONLY set, the S request must not reach the server at all, so its count stays
        // the same.
        ClientContext.getPreferences().putBoolean("READ_ONLY", true);
        try {
            int before = GameServer.getInstance().getCount("S");
            click("PokerRequest.S");
            assertEquals(before, GameServer.getInstance().getCount("S"));
        } finally {
            ClientContext.getPreferences().putBoolean("READ_ONLY", false);
        }
    }

    @Test
    public void demoRatingsAppearOnSeatsOneToNine() throws Exception {
        // Demo ratings are only checked in demo mode. Each of seats 1 to 9 must then get a rating
        // from 1 to 9.
        assertTrue(app.isDemoMode());
        click("PokerMenu.DemoRatings");
        for (int s = 1; s < 10; s++) {
            int rating = app.getSeatRatings().getRating(s);
            assertTrue(String.valueOf(rating), rating >= 1 && rating <= 9);
        }
    }

    @Test
    public void aLoneOrALargeFieldStillGetsSeats() {
        // One entrant gets the single pattern {0}, and twelve entrants still get a pattern of ten
        // seats.
        assertArrayEquals(new int[] { 0 }, TournamentManager.seatPattern(1));
        assertEquals(10, TournamentManager.seatPattern(12).length);
    }
}
