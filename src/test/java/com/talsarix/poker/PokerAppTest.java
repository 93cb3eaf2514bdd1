/*
 * Plays real hands at the program's table, started by PokerApp.main with three players, no action
 * delay and auto-deal off. It checks dealing, history writing and parsing, action keys, the mouse
 * wheel, auto-deal, display settings, sitting out, pre-actions and table reset. An observer added
 * in start records every action at the human's seat into humanActions, which tests clear and
 * inspect. waitFor polls a Condition. IDLE answers any pending human decision with a call and
 * holds once no hand runs and Deal is enabled. Most tests begin and end with waitFor(IDLE) to
 * leave the table ready for the next test.
 */
package com.talsarix.poker;

import static org.junit.Assert.*;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.poker.R.GameTranscript;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.display.TableDisplay;
import com.talsarix.poker.history.parsers.HandHistoryParser;
import com.talsarix.poker.game.TableState;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class PokerAppTest {
    private static PokerApp app;
    /**
     * Filled by the dealer's observer as actions happen and read by the tests while they wait.
     */
    private static final List humanActions = new ArrayList();

    @BeforeClass
    public static void start() throws Exception {
        // These are set before main so the app reads them at start. Bots act at once, three seats
        // are filled, and hands start only when Deal is clicked.
        ClientContext.getPreferences().setPreference("ACTION_DELAY", 0);
        ClientContext.getPreferences().setPreference("AUTO_DEAL_DELAY", 10);
        ClientContext.getPreferences().setPreference("PLAYERS", 3);
        ClientContext.getPreferences().putBoolean("AUTO_DEAL", false);
        PokerApp.main(new String[0]);
        app = PokerApp.getInstance();
        // Only actions from the human's seat are kept, so a test can see exactly what the human
        // did in a hand.
        app.controller.getDealer().addObserver(new GameObserver() {
            public void actionEvent(int seat, Action action) {
                if (seat == PokerApp.humanSeat)
                    humanActions.add(action);
            }
        });
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition c) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 seconds. It then checks once more, so a
        // timeout fails with "timed out".
        for (int i = 0; i < 1000 && !c.holds(); i++)
            Thread.sleep(10);
        assertTrue("timed out", c.holds());
    }

    private static final Condition IDLE = new Condition() {
        public boolean holds() {
            // IDLE has a side effect: whenever the human is asked to act it calls the amount owed.
            // A hand being waited on therefore always runs to its end instead of stalling on the
            // human.
            if (app.humanPlayer.isToAct())
                app.doAction(Action.callAction(app.getGameInfo().getAmountToCall(PokerApp.humanSeat)));
            // the Deal button is enabled again by a refresh on the Swing thread
            return !app.isHandInProgress() && app.tableDisplay.getDealButton().isEnabled();
        }
    };

    /**
     * Sums every seat's bankroll. A hand that pays out its whole pot leaves this total unchanged.
     */
    private static double chips() {
        double total = 0;
        for (int s = 0; s < TableState.MAX_SEATS; s++)
            total += app.getGameInfo().getBankRoll(s);
        return total;
    }

    private static void press(int keyCode) throws Exception {
        // The key event is handed straight to the display's listeners on the Swing thread, so it
        // works whether or not the display has keyboard focus.
        final KeyEvent e = new KeyEvent(app.tableDisplay, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                KeyListener[] listeners = app.tableDisplay.getKeyListeners();
                for (int i = 0; i < listeners.length; i++)
                    listeners[i].keyPressed(e);
            }
        });
    }

    /** Deals until a hand comes to the human, who may win the blinds before acting. */
    private static void startHandWithHumanToAct() throws Exception {
        // If a hand ends without the human having to decide, the loop deals again. It returns only
        // with a hand in progress and the human to act.
        do {
            waitFor(IDLE);
            app.tableDisplay.getDealButton().doClick();
            waitFor(new Condition() {
                public boolean holds() {
                    return app.humanPlayer.isToAct() || !app.isHandInProgress();
                }
            });
        } while (!app.humanPlayer.isToAct());
    }

    @Test
    public void dealButtonPlaysAHandThatPaysThePot() throws Exception {
        waitFor(IDLE);
        // The hand count before dealing is recorded so that exactly one new record can be expected
        // afterwards.
        int hands = app.controller.getHandHistory().getHands().size();
        double before = chips();
        app.tableDisplay.getDealButton().doClick();
        waitFor(IDLE);
        List log = app.controller.getHandHistory().getHands();
        assertEquals(hands + 1, log.size());
        String transcript = GameTranscript.getTranscript((HandRecord) log.get(log.size() - 1), true);
        assertTrue(transcript, transcript.contains(" wins "));
        // A total equal within 1e-6 shows the pot was paid out in full, with no chips made or
        // lost.
        assertEquals(before, chips(), 1e-6);
    }

    @Test
    public void aPlayedHandIsWrittenToTheHistoryAndReadsBackAsPlayed() throws Exception {
        startHandWithHumanToAct();
        waitFor(IDLE);
        List log = app.controller.getHandHistory().getHands();
        HandRecord played = (HandRecord) log.get(log.size() - 1);
        // Rereads the history file the app wrote. The parser must recognize its format as "Poker
        // Academy".
        HandHistoryParser parser = HandHistoryParser.parseFile(HandLog.getHistoryFile());
        assertEquals("Poker Academy", parser.getParserName());
        HandRecord read = null;
        // Records are matched on game id. If several match, the last one is kept.
        for (int i = 0; i < parser.getCollector().size(); i++)
            if (parser.getCollector().getRecord(i).getGameId() == played.getGameId())
                read = parser.getCollector().getRecord(i);
        assertNotNull(read);
        assertEquals(played.getBoard(), read.getBoard());
        assertEquals(played.getButtonSeat(), read.getButtonSeat());
        for (int s = 0; s < TableState.MAX_SEATS; s++) {
            assertEquals(played.isValidSeat(s), read.isValidSeat(s));
            if (played.isValidSeat(s)) {
                assertEquals(played.getPlayerName(s), read.getPlayerName(s));
                assertEquals(played.getStack(s), read.getStack(s), 1e-6);
                assertEquals(played.getNetWon(s), read.getNetWon(s), 1e-6);
            }
        }
        // Every step must agree in seat, stage and action text, in the same order as played.
        assertEquals(played.getSteps().size(), read.getSteps().size());
        for (int i = 0; i < played.getSteps().size(); i++) {
            TableState.Step a = (TableState.Step) played.getSteps().get(i), b = (TableState.Step) read.getSteps().get(i);
            assertEquals(a.seat, b.seat);
            assertEquals(a.stage, b.stage);
            assertEquals(a.action.toString(), b.action.toString());
        }
    }

    @Test
    public void actionKeysActOrSetThePreAction() throws Exception {
        startHandWithHumanToAct();
        humanActions.clear();
        // Pressed while the human is to act, the call key acts at once. The action may be a check
        // when nothing is owed.
        press(ClientContext.getCallKey());
        waitFor(new Condition() {
            public boolean holds() {
                return !humanActions.isEmpty();
            }
        });
        assertTrue(((Action) humanActions.get(0)).isCall() || ((Action) humanActions.get(0)).isCheck());

        waitFor(IDLE);
        // Pressed with no hand running, the fold key cannot act, so it is stored as the display's
        // queued pre-action.
        press(ClientContext.getFoldKey());
        assertEquals(TableDisplay.PreActions.FOLD, app.tableDisplay.getPreActions().take());

        startHandWithHumanToAct();
        humanActions.clear();
        // The raise key must produce a bet or raise on the human's turn.
        press(ClientContext.getRaiseKey());
        waitFor(new Condition() {
            public boolean holds() {
                return !humanActions.isEmpty();
            }
        });
        assertTrue(((Action) humanActions.get(0)).isBetOrRaise());
        waitFor(IDLE);
    }

    @Test
    public void wheelMovesTheBetInNoLimitOnly() throws Exception {
        TableState t = app.getGameInfo();
        try {
            t.setNoLimit(true);
            startHandWithHumanToAct();
            final TableDisplay d = app.tableDisplay;
            // bet[0] holds the amount before the wheel turns and bet[1] the amount after. The same
            // wheel task is reused for the limit hand.
            final double[] bet = new double[2];
            final Runnable wheel = new Runnable() {
                public void run() {
                    bet[0] = d.getBetAmount();
                    // A wheel event with rotation -1 and scroll amount 3 is dispatched to the
                    // display. In no-limit the bet must rise by three small blinds, for example
                    // from 4 to 7 with a small blind of 1.
                    d.dispatchEvent(new MouseWheelEvent(d, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                            MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
                    bet[1] = d.getBetAmount();
                }
            };
            SwingUtilities.invokeAndWait(wheel);
            assertEquals(bet[0] + 3 * t.getSmallBlindSize(), bet[1], 1e-9);
            waitFor(IDLE);

            // With limit betting the same wheel turn must leave the bet unchanged.
            t.setNoLimit(false);
            startHandWithHumanToAct();
            SwingUtilities.invokeAndWait(wheel);
            assertEquals(bet[0], bet[1], 1e-9);
        } finally {
            // Limit betting is restored even after a failure, and the hand is played out so the
            // next test starts idle.
            t.setNoLimit(false);
            waitFor(IDLE);
        }
    }

    @Test
    public void autoDealDealsUnlessPaused() throws Exception {
        waitFor(IDLE);
        // Sitting the human out lets auto-deal run hands without the human. The finally block
        // toggles it back.
        app.toggleSitOut();
        try {
            final int hands = app.controller.getHandHistory().getHands().size();
            app.setAutoDeal(true);
            waitFor(new Condition() {
                public boolean holds() {
                    // At least three new hand records show that auto-deal started hands without
                    // any click.
                    return app.controller.getHandHistory().getHands().size() >= hands + 3;
                }
            });
            // After pausing, the current hand may finish, but no hand may be added in the
            // following 300 ms.
            app.setPaused(true);
            waitFor(IDLE);
            int paused = app.controller.getHandHistory().getHands().size();
            Thread.sleep(300);
            assertEquals(paused, app.controller.getHandHistory().getHands().size());
        } finally {
            app.setAutoDeal(false);
            app.setPaused(false);
            app.toggleSitOut();
            waitFor(IDLE);
        }
    }

    /**
     * Paints the display into an off-screen image of its current size, on the Swing thread.
     */
    private static BufferedImage draw() throws Exception {
        final BufferedImage image = new BufferedImage(app.tableDisplay.getWidth(), app.tableDisplay.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                app.tableDisplay.paint(image.getGraphics());
            }
        });
        return image;
    }

    /**
     * Compares pixel by pixel over a's size, so both images are expected to have the same
     * dimensions.
     */
    private static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return false;
        return true;
    }

    /**
     * Unlike a click helper, this takes already localized text. It returns the first matching
     * item, or null, without clicking it.
     */
    private static JMenuItem menuItem(String key) {
        for (int m = 0; m < app.menuBar.getMenuBar().getMenuCount(); m++) {
            JMenu menu = app.menuBar.getMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++)
                if (menu.getItem(i) != null && menu.getItem(i).getText().equals(key))
                    return menu.getItem(i);
        }
        return null;
    }

    @Test
    public void displayCheckBoxStoresItsSettingAndRedraws() throws Exception {
        waitFor(IDLE);
        JCheckBoxMenuItem logo = (JCheckBoxMenuItem) menuItem(ClientContext.getString("PokerMenu.ShowLogo"));
        boolean shown = ClientContext.isShowLogo();
        BufferedImage before = draw();
        // One click must store the inverted value under SHOW_LOGO and change the drawing. A second
        // click must restore it pixel for pixel.
        logo.doClick();
        assertEquals(!shown, ClientContext.getPreferences().getBoolean("SHOW_LOGO", shown));
        assertFalse(same(before, draw()));
        logo.doClick();
        assertTrue(same(before, draw()));
    }

    @Test
    public void sittingOutSkipsTheHumanUntilSittingBackIn() throws Exception {
        waitFor(IDLE);
        // After the sit-out key, a dealt hand must pass without any human action and without
        // dealing the human in.
        press(ClientContext.getSitOutKey());
        humanActions.clear();
        app.tableDisplay.getDealButton().doClick();
        waitFor(IDLE);
        assertTrue(humanActions.isEmpty());
        assertFalse(app.getGameInfo().getTablePlayer(PokerApp.humanSeat).isDealtIn());

        String name = app.getGameInfo().getPlayerName(PokerApp.humanSeat);
        // The sit-in item's label is built from a pattern holding the human's name, so it is
        // looked up with the same formatting.
        JMenuItem sitIn = menuItem(ClientContext.formatString("PokerMenu.SitInPattern", new Object[] { name }));
        assertTrue(sitIn.isEnabled());
        sitIn.doClick();
        startHandWithHumanToAct();
        assertTrue(app.getGameInfo().getTablePlayer(PokerApp.humanSeat).isDealtIn());
        waitFor(IDLE);
    }

    @Test
    public void aPreActionTickedInOneHandIsNotPlayedInTheNext() throws Exception {
        startHandWithHumanToAct();
        // Folding ends the human's part in the hand. The call key pressed afterwards can only tick
        // a pre-action for later.
        press(ClientContext.getFoldKey());
        waitFor(() -> !app.humanPlayer.isToAct());
        press(ClientContext.getCallKey());
        humanActions.clear();
        // In the next hand the human may only have posted blinds before the turn comes. A call
        // here would mean the ticked pre-action carried over.
        startHandWithHumanToAct();
        for (int i = 0; i < humanActions.size(); i++)
            assertTrue(humanActions.get(i).toString(), ((Action) humanActions.get(i)).isBlind());
        waitFor(IDLE);
    }

    @Test
    public void resetTableSeatsThePlayersTheSettingsAskFor() throws Exception {
        waitFor(IDLE);
        JMenuItem reset = menuItem(ClientContext.getString("PokerMenu.ResetTable"));
        try {
            // Reset reads PLAYERS when clicked, so changing it first must leave two seated. The
            // finally block restores the three that start set.
            ClientContext.getPreferences().setPreference("PLAYERS", 2);
            reset.doClick();
            waitFor(() -> app.getGameInfo().getPlayerCount() == 2);
        } finally {
            ClientContext.getPreferences().setPreference("PLAYERS", 3);
            reset.doClick();
            waitFor(() -> app.getGameInfo().getPlayerCount() == 3);
        }
    }
}
