/*
 * Debug-only panel of four extra bot settings. refresh maps each stored value onto its slider or
 * box, and the listeners attached in the constructor are given this panel and their widget. Values
 * are read through BotPlayer.setting, so an unset key shows the bot's default.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The settings of a bot shown only in debug mode: its noise and the raw pre-flop choices.
 */
public class StrategyDebugPanel extends JPanel {
    final Preferences preferences;
    final JSlider noise = new JSlider(0, 100);
    final JSlider simNoise = new JSlider(0, 100);
    final JSlider pfDeception = new JSlider(0, 100);
    final JComboBox tightness = StrategyPanel.tightnessBox();

    public StrategyDebugPanel(Preferences preferences) {
        super(new GridLayout(0, 2, 4, 4));
        this.preferences = preferences;
        setBorder(BorderFactory.createTitledBorder(ClientContext.getString("StrategyPanel.Debug")));
        // The widgets are filled in before any listener is attached, so setting their values
        // doesn't fire the listeners.
        refresh();
        StrategyPanel.addRow(this, "StrategyPanel.NoiseFactor", noise);
        StrategyPanel.addRow(this, "StrategyPanel.SimNoiseFactor", simNoise);
        StrategyPanel.addRow(this, "StrategyPanel.PreflopDeception", pfDeception);
        StrategyPanel.addRow(this, "StrategyPanel.PreflopStyle", tightness);
        JButton refreshButton = new JButton(ClientContext.getString("StrategyPanel.Refresh"));
        add(refreshButton);

        noise.addChangeListener(new NoiseFactorListener(this, noise));
        simNoise.addChangeListener(new SimNoiseFactorListener(this, simNoise));
        pfDeception.addChangeListener(new PfDeceptionDebugListener(this, pfDeception));
        tightness.addActionListener(new PreflopTightnessDebugListener(this, tightness));
        refreshButton.addActionListener(new RefreshDebugListener(this));
    }

    public void refresh() {
        // Inverted scale: a factor of 0.2 shows 80, and a factor of 0 shows 100.
        noise.setValue((int) Math.round((1 - getNoiseFactor()) * 100));
        simNoise.setValue((int) Math.round((1 - getSimNoiseFactor()) * 100));
        // 0.25 maps to the full 100, so the default 0.05 shows 20.
        pfDeception.setValue((int) Math.round(getPfDeception() / 0.25 * 100));
        // A stored value above 4 or below -1 makes setSelectedIndex throw an
        // IllegalArgumentException.
        tightness.setSelectedIndex(getPreflopTightness());
    }

    public double getNoiseFactor() {
        return BotPlayer.setting(preferences, "NOISE_FACTOR");
    }

    public double getSimNoiseFactor() {
        return BotPlayer.setting(preferences, "SIM_NOISE_FACTOR");
    }

    public double getPfDeception() {
        return BotPlayer.setting(preferences, "PF_DECEPTION");
    }

    public int getPreflopTightness() {
        // Truncated toward zero, the same way BotPlayer reads it.
        return (int) BotPlayer.setting(preferences, "PREFLOP_TIGHTNESS");
    }
}
