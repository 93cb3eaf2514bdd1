/*
 * Checks the bots' decision code against small tables built by hand. It covers preflop rules for
 * heads-up and ring games, building a bot from a profile file, and how the settings panels'
 * controls write into a profile's Preferences. Each test starts from new objects, with the blinds
 * posted by the seats the table names.
 */
package com.talsarix.poker.strategy;

import static org.junit.Assert.*;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.opponent.BotProfile;
import com.talsarix.poker.opponent.OpponentPlayer;
import com.talsarix.poker.preflop.HeadsUpStrategy;
import com.talsarix.poker.preflop.PreflopHeuristics;

import java.io.File;

import org.junit.Test;

public class StrategyTest {

    /**
     * Seats players p0 up to the given count with 100 each, starts a hand and posts blinds of 1
     * and 2, so the current seat is the first to act before the flop.
     */
    private static TableState table(int players) {
        TableState t = new TableState();
        for (int s = 0; s < players; s++)
            t.addPlayer("p" + s, s).setBankRoll(100);
        t.startHand();
        t.applyAction(t.getSmallBlindSeat(), Action.smallBlindAction(1));
        t.applyAction(t.getBigBlindSeat(), Action.bigBlindAction(2));
        return t;
    }

    @Test
    public void preflopRulesRaiseAcesAndFoldSevenTwo() {
        TableState headsUp = table(2);
        // Heads-up, the small blind acts first before the flop.
        int sb = headsUp.getCurrentPlayerSeat();
        assertEquals(headsUp.getSmallBlindSeat(), sb);
        HeadsUpStrategy strategy = new HeadsUpStrategy();
        // The asserted codes are 2 for aces and 0 for seven-two, for both the heads-up strategy
        // and the ring heuristics.
        assertEquals(2, strategy.getAction(new Card("Ac"), new Card("Ad"), headsUp));
        assertEquals(0, strategy.getAction(new Card("7c"), new Card("2d"), headsUp));

        TableState ring = table(5);
        int seat = ring.getCurrentPlayerSeat();
        assertEquals(2, PreflopHeuristics.simpleAction(new Card("Ah"), new Card("As"), seat, ring));
        assertEquals(0, PreflopHeuristics.simpleAction(new Card("7h"), new Card("2s"), seat, ring));
    }

    @Test
    public void profileMakesABotWithItsSettings() {
        String path = new File(ClientContext.getProfilesDir(), "Amanda.pd").getPath();
        Player player = BotProfile.createPlayer(path);
        assertTrue(player instanceof BotPlayer);
        // The bot's setting is checked against the same file read directly.
        Preferences prefs = ((OpponentPlayer) player).getPreferences();
        assertEquals(new Preferences(path).getPreference("POSTFLOP_RAISE"), prefs.getPreference("POSTFLOP_RAISE"));
        assertEquals("Amanda", BotProfile.findProfile("Amanda").getName());
        assertTrue(((OpponentPlayer) player).getInfoComponent() instanceof StrategyPanel);
    }

    @Test
    public void listenersStoreTheirSettings() throws Exception {
        // An empty temporary file gives fresh Preferences, so every value read below comes from a
        // control.
        Preferences prefs = new Preferences(File.createTempFile("bot", ".pd").getPath());
        StrategyPanel panel = new StrategyPanel(prefs);
        // Slider value 30 gives HANDRANK 0.7, that is 1 − 30/100.
        panel.handRank.setValue(30);
        assertEquals(0.7, prefs.getPreference("HANDRANK", 0.0), 1e-9);
        // Check-raise stores the slider value over 200, so 50 gives 0.25.
        panel.checkRaise.setValue(50);
        assertEquals(0.25, prefs.getPreference("CHECK_RAISE", 0.0), 1e-9);
        // Deception stores the slider value over 400, so 40 gives 0.1.
        panel.pfDeception.setValue(40);
        assertEquals(0.1, prefs.getPreference("PF_DECEPTION", 0.0), 1e-9);
        // Raise is set before call, and the stored raise of 0.8 fits 0.6 + (1 − 0.6) × 50/100, so
        // it follows the call setting.
        panel.postflopRaise.setValue(50);
        panel.postflopCall.setValue(60);
        assertEquals(0.6, prefs.getPreference("POSTFLOP_CALL", 0.0), 1e-9);
        assertEquals(0.8, prefs.getPreference("POSTFLOP_RAISE", 0.0), 1e-9);
        // Tightness index 4 is stored as is and also turns on USE_SSH_PREFLOP.
        panel.tightness.setSelectedIndex(4);
        assertEquals(4, prefs.getIntPreference("PREFLOP_TIGHTNESS"));
        assertTrue(prefs.getBoolean("USE_SSH_PREFLOP", false));
        // Each checkbox is flipped and read back with the opposite value as the default, so a
        // missing key fails the check.
        panel.impliedOdds.setSelected(!panel.impliedOdds.isSelected());
        assertEquals(panel.impliedOdds.isSelected(), prefs.getBoolean("USE_IMPLIED_ODDS", !panel.impliedOdds.isSelected()));
        panel.showdownOdds.setSelected(!panel.showdownOdds.isSelected());
        assertEquals(panel.showdownOdds.isSelected(), prefs.getBoolean("USE_SHOWDOWN_ODDS", !panel.showdownOdds.isSelected()));

        StrategyDebugPanel debug = new StrategyDebugPanel(prefs);
        // Noise 20 gives 0.8 and sim noise 90 gives 0.1, each 1 − value/100.
        debug.noise.setValue(20);
        assertEquals(0.8, prefs.getPreference("NOISE_FACTOR", 0.0), 1e-9);
        debug.simNoise.setValue(90);
        assertEquals(0.1, prefs.getPreference("SIM_NOISE_FACTOR", 0.0), 1e-9);
        // This panel's deception writes the same key, also over 400, so 100 gives 0.25.
        debug.pfDeception.setValue(100);
        assertEquals(0.25, prefs.getPreference("PF_DECEPTION", 0.0), 1e-9);
        // Index 3 on this panel turns on USE_LOW_LIMIT_PREFLOP.
        debug.tightness.setSelectedIndex(3);
        assertTrue(prefs.getBoolean("USE_LOW_LIMIT_PREFLOP", false));
    }
}
