/*
 * Computer player whose choices come from a Preferences object. getAction picks 0 fold, 1 check or
 * call, or 2 bet or raise: from the heads-up table or the pre-flop heuristics before the flop, and
 * from a simulated win chance after it. It then sizes the bet and passes it through
 * ActionFilter.sanitize. holeCards and gameStartEvent must both have run before getAction. The
 * starting-hand ranks and the heads-up strategy are built once, lazily, and shared by every bot.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Deck;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.HandEvaluator;
import com.talsarix.meerkat.util.NChoose2IntTable;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.histogram.HandHistogram;
import com.talsarix.poker.opponent.OpponentPlayer;
import com.talsarix.poker.preflop.HeadsUpStrategy;
import com.talsarix.poker.preflop.PreflopHeuristics;
import com.talsarix.util.RandomSource;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * A computer opponent deciding from its profile's settings. Before the flop it follows the
 * pre-flop rules (the heads-up tables with one opponent); after it, it compares its chance of
 * beating every opponent with the POSTFLOP_CALL and POSTFLOP_RAISE thresholds.
 */
public class BotPlayer implements OpponentPlayer {
    /**
     * Defaults for the numeric settings; setting fails with a NullPointerException for any key
     * missing here.
     */
    private static final Map DEFAULTS = new HashMap();
    static {
        DEFAULTS.put("HANDRANK", Double.valueOf(0.6));
        DEFAULTS.put("PREFLOP_TIGHTNESS", Double.valueOf(1));
        DEFAULTS.put("POSTFLOP_CALL", Double.valueOf(0.5));
        DEFAULTS.put("POSTFLOP_RAISE", Double.valueOf(0.75));
        DEFAULTS.put("CHECK_RAISE", Double.valueOf(0.1));
        DEFAULTS.put("PF_DECEPTION", Double.valueOf(0.05));
        DEFAULTS.put("NOISE_FACTOR", Double.valueOf(0.2));
        DEFAULTS.put("SIM_NOISE_FACTOR", Double.valueOf(0.2));
    }
    private static NChoose2IntTable startingRanks;
    private static HeadsUpStrategy headsUp;

    private final Preferences preferences;
    private final RandomSource random = RandomSource.getInstance();
    private GameInfo gameInfo;
    private int seat;
    private Card c1, c2;

    public BotPlayer(Preferences preferences) {
        this.preferences = preferences;
    }

    /** A numeric strategy setting of prefs, or its default. */
    static double setting(Preferences prefs, String key) {
        return prefs.getPreference(key, ((Double) DEFAULTS.get(key)).doubleValue());
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /** A new editor of the bot's settings, showing them as they are now. */
    public Component getInfoComponent() {
        return new StrategyPanel(preferences);
    }

    public void holeCards(Card c1, Card c2, int seat) {
        this.c1 = c1;
        this.c2 = c2;
        this.seat = seat;
    }

    public void gameStartEvent(GameInfo info) {
        gameInfo = info;
    }

    public Action getAction() {
        double toCall = gameInfo.getAmountToCall(seat);
        int choice = gameInfo.isPreFlop() ? preflopChoice(toCall) : postflopChoice(toCall);
        // No-limit bets the pot, but at least one big blind; limit uses the current bet size.
        double raise = gameInfo.isNoLimit() ? Math.max(gameInfo.getPotSize(), gameInfo.getBigBlindSize())
                : gameInfo.getCurrentBetSize();
        // Choice 2 becomes a bet when nothing is owed and a raise otherwise.
        Action action = choice == 2 ? (toCall == 0 ? Action.betAction(raise) : Action.raiseAction(toCall, raise))
                : choice == 1 ? Action.callAction(toCall) : Action.foldAction(toCall);
        return ActionFilter.sanitize(action, seat, c1, c2, gameInfo);
    }

    /** 0 folds, 1 checks or calls, 2 bets or raises. */
    private int preflopChoice(double toCall) {
        // Truncated to an index: 0 uses the simple heuristics, and 2 is the loose style that
        // always enters for a big blind.
        int tightness = (int) setting(preferences, "PREFLOP_TIGHTNESS");
        int choice;
        if (gameInfo.getNumPlayers() == 2)
            choice = getHeadsUp().getAction(c1, c2, gameInfo);
        else if (tightness == 0 || preferences.getBoolean("USE_SSH_PREFLOP", false))
            choice = PreflopHeuristics.simpleAction(c1, c2, seat, gameInfo);
        else
            choice = PreflopHeuristics.randomizedAction(c1, c2, seat, gameInfo);
        // a loose player, or one holding a hand ranked high enough, comes in for a big blind
        if (choice == 0 && toCall <= gameInfo.getBigBlindSize()
                && (tightness == 2 || startingRank() >= setting(preferences, "HANDRANK")))
            choice = 1;
        // 3 - choice swaps call and raise; with PF_DECEPTION at 0.05, about one non-fold choice in
        // twenty is flipped, and folds are never flipped.
        if (choice > 0 && random.nextDouble() < setting(preferences, "PF_DECEPTION"))
            choice = 3 - choice;
        return choice;
    }

    private int postflopChoice(double toCall) {
        Hand board = gameInfo.getBoard();
        // The board cards are taken out of the deck handed to winProbability.
        Deck deck = new Deck();
        deck.extractHand(board);
        double p = HandHistogram.winProbability(c1, c2, HandEvaluator.getRanks(board), deck);
        // The chance against one hand is raised to the number of opponents: 0.8 with three active
        // players becomes 0.8^2 = 0.64.
        p = Math.pow(p, Math.max(1, gameInfo.getNumActivePlayers() - 1));
        // Adds uniform noise of up to ±0.1 × NOISE_FACTOR, which is ±0.02 with the default.
        p += (random.nextDouble() - 0.5) * 0.2 * setting(preferences, "NOISE_FACTOR");
        // At or above POSTFLOP_RAISE it raises, except that with nothing to call it checks with
        // CHECK_RAISE's chance.
        if (p >= setting(preferences, "POSTFLOP_RAISE"))
            return toCall == 0 && random.nextDouble() < setting(preferences, "CHECK_RAISE") ? 1 : 2;
        // A free check is never folded, and a chance at or above POSTFLOP_CALL calls.
        if (toCall == 0 || p >= setting(preferences, "POSTFLOP_CALL"))
            return 1;
        double pot = gameInfo.getPotSize() + toCall;
        // River pot odds: a pot of 90 plus 10 to call makes 100, so a p of 0.1 or more calls.
        if (gameInfo.isRiver() && preferences.getBoolean("USE_SHOWDOWN_ODDS", true) && p >= toCall / pot)
            return 1;
        // implied odds count on one more bet from each opponent on later streets
        double implied = pot + gameInfo.getCurrentBetSize() * (gameInfo.getNumActivePlayers() - 1);
        // Before the river, a pot of 100, a bet size of 10 and three active players give 120, so
        // 10 to call needs p of about 0.083.
        if (!gameInfo.isRiver() && preferences.getBoolean("USE_IMPLIED_ODDS", true) && p >= toCall / implied)
            return 1;
        return 0;
    }

    /** The share of other two-card holdings that the hole cards beat. */
    private double startingRank() {
        // Built lazily under the class lock, so bots running at once build the empty-board ranks
        // only once.
        synchronized (BotPlayer.class) {
            if (startingRanks == null)
                startingRanks = HandEvaluator.getRanks(new Hand());
        }
        return HandHistogram.winProbability(c1, c2, startingRanks, new Deck());
    }

    /**
     * Same lazy, locked creation for the shared heads-up table.
     */
    private static synchronized HeadsUpStrategy getHeadsUp() {
        if (headsUp == null)
            headsUp = new HeadsUpStrategy();
        return headsUp;
    }
}
