package com.talsarix.poker;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.poker.display.TableDisplay;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.strategy.HumanPlayer;
import com.talsarix.util.ProductInfo;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The program: its main window with the table, menu bar, toolbar and status line, and the ring
 * game played at the table. Hands are played one at a time on the worker thread; the human acts
 * through the table display, its keys and the mouse wheel.
 */
public class PokerApp implements PreferenceChangeListener {
    /** The seat of the human, drawn at the bottom of the table. */
    public static int humanSeat = 0;
    private static PokerApp instance;

    public final HumanPlayer humanPlayer = new HumanPlayer();
    final RingGame controller;
    final TableDisplay tableDisplay;
    final PokerMenuHandler menuBar;
    private final Toolbar toolbar;
    private final JLabel statusLine = new JLabel(" ");
    private final JFrame frame = new JFrame(ProductInfo.NAME);
    volatile Thread workerThread;
    final BlockingQueue taskQueue = new LinkedBlockingQueue();
    volatile boolean paused = false;
    public volatile boolean dealDisabled = false;
    private volatile boolean dealPending = false;
    private final Timer autoDealTimer;

    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(new Start());
    }

    /** Builds the program on the Swing thread. */
    static final class Start implements Runnable {
        public void run() {
            new PokerApp();
        }
    }

    PokerApp() {
        instance = this;
        controller = new RingGame(humanPlayer, ClientContext.getPreferences().getPreference("PLAYER_NAME", "Player"), humanSeat);
        tableDisplay = new TableDisplay(this);
        tableDisplay.setDealer(controller.getDealer());
        controller.getDealer().addObserver(tableDisplay);
        humanPlayer.controller.setDecider(tableDisplay);
        menuBar = new PokerMenuHandler(this);
        toolbar = new Toolbar(this);
        autoDealTimer = new Timer(ClientContext.getPreferences().getIntPreference("AUTO_DEAL_DELAY", 2000), new PokerApp$9(this));
        autoDealTimer.setRepeats(false);

        frame.setJMenuBar(menuBar.getMenuBar());
        frame.getContentPane().add(toolbar, BorderLayout.NORTH);
        frame.getContentPane().add(tableDisplay, BorderLayout.CENTER);
        frame.getContentPane().add(statusLine, BorderLayout.SOUTH);
        statusLine.setVisible(ClientContext.isShowStatus());
        ClientContext.getPreferences().addPreferenceChangeListener(this);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new PokerApp$1(this));
        tableDisplay.addKeyListener(new PokerApp$11(this));
        tableDisplay.addMouseWheelListener(new PokerApp$10(this));
        frame.pack();
        int x = ClientContext.getPreferences().getIntPreference("MAIN_X");
        int y = ClientContext.getPreferences().getIntPreference("MAIN_Y");
        if (x >= 0 && y >= 0)
            frame.setLocation(x, y);
        else
            frame.setLocationRelativeTo(null);
        frame.addComponentListener(new WindowPositionListener("MAIN", frame));

        workerThread = new Thread(new PokerApp$5(this), "PokerWorker");
        workerThread.setDaemon(true);
        workerThread.start();
        frame.setVisible(true);
        tableDisplay.requestFocusInWindow();
        setStatus(ClientContext.getString("PokerApp.PressDeal"));
        if (isAutoDeal())
            taskQueue.add(new PokerApp$7(this));
    }

    public static PokerApp getInstance() {
        return instance;
    }

    public JFrame getFrame() {
        return frame;
    }

    public TableDisplay getTableDisplay() {
        return tableDisplay;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The state of the hand at the table. */
    public TableState getGameInfo() {
        return controller.getDealer().getTableState();
    }

    public void setStatus(String text) {
        statusLine.setText(text);
    }

    // ---- dealing ----

    public boolean isHandInProgress() {
        return dealPending || controller.getDealer().isHandInProgress();
    }

    /** Queues the next hand for the worker thread. */
    public void dealHand() {
        if (isHandInProgress() || dealDisabled)
            return;
        dealPending = true;
        taskQueue.add(new PokerApp$6(this));
        tableDisplay.refresh();
    }

    /** Plays the next hand; runs on the worker thread. */
    public void startNextHand() {
        autoDealTimer.stop();
        dealPending = true;
        setStatus(ClientContext.getString("PokerApp.Playing"));
        controller.playHand();
        dealPending = false;
        dealDisabled = !controller.canDeal();
        setStatus(ClientContext.getString(dealDisabled ? "PokerApp.NotEnoughPlayers" : "PokerApp.PressDeal"));
        menuBar.updateSeats();
        tableDisplay.refresh();
        if (isAutoDeal() && !paused)
            autoDealTimer.restart();
    }

    public boolean isAutoDeal() {
        return ClientContext.getPreferences().getBoolean("AUTO_DEAL", false);
    }

    /** Turns automatic dealing on or off; turned on, it deals now when it can. */
    public void setAutoDeal(boolean on) {
        ClientContext.getPreferences().putBoolean("AUTO_DEAL", on);
        if (on)
            taskQueue.add(new PokerApp$7(this));
        else
            autoDealTimer.stop();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused && isAutoDeal())
            taskQueue.add(new PokerApp$7(this));
    }

    // ---- the human ----

    /** Hands the human's action to the table when the human is to act. */
    public void doAction(Action action) {
        humanPlayer.controller.submit(action);
        tableDisplay.refresh();
    }

    public void toggleSitOut() {
        TablePlayer me = getGameInfo().getTablePlayer(humanSeat);
        setSeatSitOut(humanSeat, !me.isSittingOut());
    }

    /** Sits the seat's player out from the next hand, or back in; the human folds at once. */
    public void setSeatSitOut(int seat, boolean sitOut) {
        TablePlayer p = getGameInfo().getTablePlayer(seat);
        if (p == null)
            return;
        p.setSittingOut(sitOut);
        if (seat == humanSeat) {
            toolbar.sitOut.setSelected(sitOut);
            if (sitOut && humanPlayer.isToAct())
                doAction(Action.foldAction(getGameInfo().getAmountToCall(seat)));
        }
        dealDisabled = !controller.canDeal();
        menuBar.updateSeats();
        tableDisplay.refresh();
    }

    /** True while the program is busy with something the menu must not interrupt. */
    public boolean isBusy() {
        return !frame.isShowing();
    }

    // ---- the menu's display settings ----

    /** Whether the other players' cards are shown, before the menu item changes it. */
    public boolean isAllFaceUp() {
        return tableDisplay.isAllFaceUp();
    }

    public void refreshFaceDown() {
        tableDisplay.refreshFaceDown();
    }

    public void preferenceChange(PreferenceChangeEvent event) {
        if (event.getKey().equals("SHOW_STATUS"))
            statusLine.setVisible(ClientContext.isShowStatus());
        if (event.getKey().equals("SHOW_LOGO") || event.getKey().equals("DISPLAY_OPTION"))
            tableDisplay.refresh();
    }

    /** Saves the settings and ends the program. */
    public void closeWindow() {
        ClientContext.flushPreferences();
        workerThread = null;
        frame.dispose();
        System.exit(0);
    }
}
