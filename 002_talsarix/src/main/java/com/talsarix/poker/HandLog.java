package com.talsarix.poker;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The hands played at the table this session, as text, in a window the history key shows and
 * hides. With AUTO_UPDATE set the open window takes each hand as it ends; otherwise it is brought
 * up to date when it is shown.
 */
public class HandLog extends JFrame implements GameObserver {
    private final List hands = new ArrayList();
    private final StringBuffer current = new StringBuffer();
    private final JTextArea text = new JTextArea(30, 50);
    private GameInfo gameInfo;

    public HandLog() {
        super(ClientContext.getString("HandLog.Title"));
        text.setEditable(false);
        text.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(text));
        pack();
    }

    public void toggle() {
        if (!isVisible())
            update();
        setVisible(!isVisible());
    }

    private synchronized void update() {
        StringBuffer all = new StringBuffer();
        for (int i = hands.size() - 1; i >= 0; i--)
            all.append(hands.get(i)).append('\n');
        text.setText(all.toString());
        text.setCaretPosition(0);
    }

    /** The hands ended so far, oldest first. */
    public synchronized List getHands() {
        return new ArrayList(hands);
    }

    private void line(String s) {
        current.append(s).append('\n');
    }

    public void gameStartEvent(GameInfo info) {
        gameInfo = info;
        current.setLength(0);
        line(ClientContext.formatString("HandLog.HandPattern", new Object[] { Integer.valueOf(hands.size() + 1),
                Action.formatCash(info.getSmallBlindSize()), Action.formatCash(info.getBigBlindSize()) }));
    }

    public void actionEvent(int seat, Action action) {
        if (!action.isAllInPass())
            line(gameInfo.getPlayerName(seat) + " " + action.toStringForTranscript(false));
    }

    public void stageEvent(int stage) {
        if (stage > 0)
            line(ClientContext.getString("HandLog.Stage" + stage) + " " + gameInfo.getBoard());
    }

    public void showdownEvent(int seat, Card c1, Card c2) {
        line(ClientContext.formatString("HandLog.ShowsPattern", new Object[] { gameInfo.getPlayerName(seat), c1, c2 }));
    }

    public void winEvent(int seat, double amount, String handDescription) {
        line(ClientContext.formatString(handDescription == null ? "TableDisplay.WinsPattern" : "TableDisplay.WinsWithPattern",
                new Object[] { gameInfo.getPlayerName(seat), Action.formatCash(amount), handDescription }));
    }

    public void gameOverEvent() {
        synchronized (this) {
            hands.add(current.toString());
        }
        if (isVisible() && ClientContext.getPreferences().getBoolean("AUTO_UPDATE", true))
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    update();
                }
            });
    }
}
