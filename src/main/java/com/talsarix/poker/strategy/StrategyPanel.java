/*
 * Editor for a bot's strategy Preferences. refresh loads every widget from the stored values, and
 * each widget's listener, given this panel and the widget, writes its changes back. The Preview
 * bar paints the post-flop fold, call and raise bands from POSTFLOP_CALL and POSTFLOP_RAISE. The
 * sliders run 0 to 100 with a scale for each setting, some inverted, so refresh and the listeners
 * must agree on each mapping. In debug mode a StrategyDebugPanel on the same Preferences is added
 * at the east.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Edits a bot's strategy settings: each widget writes its setting into the bot's preferences,
 * and the preview draws the post-flop fold, call and raise ranges.
 */
public class StrategyPanel extends JPanel {
    /**
     * A box index is the PREFLOP_TIGHTNESS value, and BotPlayer treats 0 and 2 specially, so
     * reordering these changes how bots play.
     */
    static final String[] TIGHTNESS_KEYS = { "StrategyPanel.Tight", "StrategyPanel.Moderate",
            "StrategyPanel.Loose", "StrategyPanel.LowLimit", "StrategyPanel.SmallStakes" };

    final Preferences preferences;
    final JSlider handRank = new JSlider(0, 100);
    final JSlider checkRaise = new JSlider(0, 100);
    final JSlider pfDeception = new JSlider(0, 100);
    final JSlider postflopCall = new JSlider(0, 100);
    final JSlider postflopRaise = new JSlider(0, 100);
    final JComboBox tightness = tightnessBox();
    final JCheckBox impliedOdds = new JCheckBox(ClientContext.getString("StrategyPanel.ImpliedOdds"));
    final JCheckBox showdownOdds = new JCheckBox(ClientContext.getString("StrategyPanel.ShowdownOdds"));
    private final JComponent preview = new Preview();

    public StrategyPanel(Preferences preferences) {
        super(new BorderLayout(4, 4));
        this.preferences = preferences;
        // Runs before any listener is attached, so loading the values doesn't write them back.
        refresh();
        JPanel rows = new JPanel(new GridLayout(0, 2, 4, 4));
        addRow(rows, "StrategyPanel.PreflopStyle", tightness);
        addRow(rows, "StrategyPanel.HandRange", handRank);
        addRow(rows, "StrategyPanel.PreflopDeception", pfDeception);
        addRow(rows, "StrategyPanel.PostflopTightness", postflopCall);
        addRow(rows, "StrategyPanel.PostflopAggression", postflopRaise);
        addRow(rows, "StrategyPanel.CheckRaise", checkRaise);
        rows.add(impliedOdds);
        rows.add(showdownOdds);
        JButton refreshButton = new JButton(ClientContext.getString("StrategyPanel.Refresh"));
        rows.add(refreshButton);
        add(rows, BorderLayout.CENTER);
        preview.setBorder(BorderFactory.createTitledBorder(ClientContext.getString("StrategyPanel.Preview")));
        add(preview, BorderLayout.SOUTH);
        if (ClientContext.isDebugMode())
            add(new StrategyDebugPanel(preferences), BorderLayout.EAST);

        tightness.addActionListener(new PreflopTightnessListener(this, tightness));
        handRank.addChangeListener(new HandRankListener(this, handRank));
        pfDeception.addChangeListener(new PfDeceptionListener(this, pfDeception));
        postflopCall.addChangeListener(new PostflopCallListener(this, postflopCall));
        postflopRaise.addChangeListener(new PostflopRaiseListener(this, postflopRaise));
        checkRaise.addChangeListener(new CheckRaiseListener(this, checkRaise));
        impliedOdds.addItemListener(new ImpliedOddsListener(this, impliedOdds));
        showdownOdds.addItemListener(new ShowdownOddsListener(this, showdownOdds));
        refreshButton.addActionListener(new RefreshListener(this));
    }

    static JComboBox tightnessBox() {
        // Labels are looked up in TIGHTNESS_KEYS order, which keeps each box index equal to its
        // stored value.
        String[] names = new String[TIGHTNESS_KEYS.length];
        for (int i = 0; i < names.length; i++)
            names[i] = ClientContext.getString(TIGHTNESS_KEYS[i]);
        return new JComboBox(names);
    }

    static void addRow(JPanel rows, String key, JComponent widget) {
        // Each call adds two cells, a label then the widget, filling one row of the two-column
        // grid.
        rows.add(new JLabel(ClientContext.getString(key)));
        rows.add(widget);
    }

    /** Sets every widget from the preferences. */
    public void refresh() {
        tightness.setSelectedIndex(getPreflopTightness());
        // Inverted: the default HANDRANK of 0.6 shows 40.
        handRank.setValue((int) Math.round((1 - getHandRank()) * 100));
        // 0.25 is the full scale, so 0.05 shows 20.
        pfDeception.setValue((int) Math.round(getPfDeception() / 0.25 * 100));
        postflopCall.setValue((int) Math.round(getPostflopCall() * 100));
        // Shows the aggression inverted: call 0.5 and raise 0.75 give an aggression of 0.5, shown
        // as 50.
        postflopRaise.setValue((int) Math.round((1 - getPostflopAggression()) * 100));
        // 0.5 is the full scale, so the default 0.1 shows 20.
        checkRaise.setValue((int) Math.round(getCheckRaise() / 0.5 * 100));
        impliedOdds.setSelected(isUseImpliedOdds());
        showdownOdds.setSelected(isUseShowdownOdds());
        // The preview reads the preferences when it paints, so it is repainted here.
        preview.repaint();
    }

    public static JComponent getPreview(StrategyPanel panel) {
        return panel.preview;
    }

    public double getHandRank() {
        return BotPlayer.setting(preferences, "HANDRANK");
    }

    public int getPreflopTightness() {
        return (int) BotPlayer.setting(preferences, "PREFLOP_TIGHTNESS");
    }

    public double getPfDeception() {
        return BotPlayer.setting(preferences, "PF_DECEPTION");
    }

    public double getCheckRaise() {
        return BotPlayer.setting(preferences, "CHECK_RAISE");
    }

    public double getPostflopCall() {
        return BotPlayer.setting(preferences, "POSTFLOP_CALL");
    }

    public double getPostflopRaise() {
        return BotPlayer.setting(preferences, "POSTFLOP_RAISE");
    }

    /** Where the raise threshold sits between the call threshold and 1. */
    public double getPostflopAggression() {
        double call = getPostflopCall();
        // The fraction of the gap from call to 1 at which raise sits: call 0.5 and raise 0.75 give
        // 0.25 / 0.5 = 0.5. A call threshold of 1 or more returns 0, which avoids a division by
        // zero.
        return call >= 1 ? 0 : (getPostflopRaise() - call) / (1 - call);
    }

    public boolean isUseImpliedOdds() {
        return preferences.getBoolean("USE_IMPLIED_ODDS", true);
    }

    public boolean isUseShowdownOdds() {
        return preferences.getBoolean("USE_SHOWDOWN_ODDS", true);
    }

    /** The chance of winning, left to right, coloured by what the bot does with it after the flop. */
    private class Preview extends JComponent {
        Preview() {
            setPreferredSize(new java.awt.Dimension(200, 40));
        }

        protected void paintComponent(Graphics g) {
            int x = getInsets().left, y = getInsets().top;
            int w = getWidth() - x - getInsets().right, h = getHeight() - y - getInsets().bottom;
            // Band edges in pixels: a width of 200 with call 0.5 and raise 0.75 puts them at x +
            // 100 and x + 150.
            int call = x + (int) (w * getPostflopCall()), raise = x + (int) (w * getPostflopRaise());
            // Red up to the call edge is folding, yellow up to the raise edge is calling, and
            // green to the right end is raising.
            g.setColor(new Color(220, 120, 120));
            g.fillRect(x, y, call - x, h);
            g.setColor(new Color(230, 220, 120));
            g.fillRect(call, y, raise - call, h);
            g.setColor(new Color(120, 200, 120));
            g.fillRect(raise, y, x + w - raise, h);
        }
    }
}
