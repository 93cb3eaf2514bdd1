package com.talsarix.poker;

import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.poker.R.GameTranscript;
import com.talsarix.poker.R.HandHistoryReader;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.game.TableState;
import com.talsarix.util.ProductInfo;
import com.talsarix.util.Utils;

import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Records each hand dealt at the tables it watches (the ring table, and the featured table of a
 * tournament) as a HandRecord when the hand ends, and
 * appends its transcript to the history file, data/hands.txt. The hands of this session are shown
 * as text in a window the history key shows and hides; with AUTO_UPDATE set the open window takes
 * each hand as it ends, otherwise it is brought up to date when it is shown.
 */
public class HandLog extends JFrame implements GameObserver {
    /** Ends each hand in the history file, as the hand-history format has it. */
    public static final String END_OF_HAND = "******************************";
    private final HandHistoryReader hands = new HandHistoryReader();
    private final JTextArea text = new JTextArea(30, 50);
    private TableState state;

    public HandLog() {
        super(ClientContext.getString("HandLog.Title"));
        text.setEditable(false);
        text.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(text));
        pack();
    }

    /** The program's history file. */
    public static File getHistoryFile() {
        return ClientContext.getDataFile("hands.txt");
    }

    public void toggle() {
        if (!isVisible())
            update();
        setVisible(!isVisible());
    }

    private void update() {
        List all = hands.getHands();
        StringBuffer b = new StringBuffer();
        for (int i = all.size() - 1; i >= 0; i--)
            b.append(GameTranscript.getTranscript((HandRecord) all.get(i), true)).append('\n');
        text.setText(b.toString());
        text.setCaretPosition(0);
    }

    /** The hands ended so far, oldest first. */
    public List getHands() {
        return hands.getHands();
    }

    public void gameStartEvent(GameInfo info) {
        state = (TableState) info;
    }

    public void gameOverEvent() {
        HandRecord record = new HandRecord(state, ProductInfo.NAME, state.getTableName(), null, null, System.currentTimeMillis());
        record.setHeroSeat(record.getSeat(ClientContext.getPreferences().getPreference("PLAYER_NAME", "Player")));
        hands.addHand(record);
        Utils.appendToFile(GameTranscript.buildTranscript(record, true, true) + END_OF_HAND + "\n\n", getHistoryFile().getPath());
        if (isVisible() && ClientContext.getPreferences().getBoolean("AUTO_UPDATE", true))
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    update();
                }
            });
    }
}
