/*
 * Builds the main window and coordinates play between two threads. The Swing thread reacts to
 * menus, keys and the mouse wheel. Game work such as hands, replays, resets and tournament starts
 * is queued on taskQueue for the daemon worker started in the constructor. dealHand queues a
 * NextHandTask. startNextHand plays a ring hand through the RingGame or a round through the
 * TournamentManager, then recomputes dealDisabled and arms the next automatic deal. The table
 * display is pointed at whichever dealer is in play (ring, tournament or replay) and pointed back
 * afterwards; humanSeat and the volatile flags are read by both threads.
 */
package com.talsarix.poker;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.poker.R.ColorPrefsDialog;
import com.talsarix.poker.R.HandHistoryDialog;
import com.talsarix.poker.R.HandHistoryFrame;
import com.talsarix.poker.R.HandHistoryReader;
import com.talsarix.poker.R.HandRecord;
import com.talsarix.poker.R.PlayerSummaryPanel;
import com.talsarix.poker.R.StatsView;
import com.talsarix.poker.R.Session;
import com.talsarix.poker.R.TournamentSession;
import com.talsarix.poker.display.TableDisplay;
import com.talsarix.poker.engine.GameRunner;
import com.talsarix.poker.opponent.OpponentManagerFrame;
import com.talsarix.poker.server.GameServer;
import com.talsarix.poker.game.GameState;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.strategy.HumanPlayer;
import com.talsarix.poker.tournament.StandingsDialog;
import com.talsarix.poker.tournament.TournamentData;
import com.talsarix.poker.tournament.TournamentInfo;
import com.talsarix.poker.tournament.TournamentListener;
import com.talsarix.poker.tournament.TournamentManager;
import com.talsarix.poker.tournament.TournamentResult;
import com.talsarix.poker.tournament2.PokerRequest;
import com.talsarix.poker.tournament2.TournamentOverlayBase;
import com.talsarix.poker.ui.OptionsContext;
import com.talsarix.poker.ui.TableImageOptionsPanel;
import com.talsarix.licence.LicenceService;
import com.talsarix.support.FileUtils;
import com.talsarix.ui.WindowHelper;
import com.talsarix.util.ProductInfo;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The program: its main window with the table, menu bar, toolbar and status line, and the ring
 * game or the tournament played at the table. Hands are played one at a time on the worker
 * thread; the human acts through the table display, its keys and the mouse wheel.
 */
public class PokerApp implements PreferenceChangeListener, TournamentListener {
    /** The seat of the human, drawn at the bottom of the table. */
    public static int humanSeat = 0;
    /**
     * Set by the constructor, so getInstance returns null before the program is built.
     */
    private static PokerApp instance;

    static Image fireworksImage;
    /**
     * Copies humanSeat when the app is built, so endTournamentView can put the human back in the
     * ring seat after a tournament moved it.
     */
    private final int ringSeat = humanSeat;

    public final HumanPlayer humanPlayer = new HumanPlayer();
    /**
     * Read once at construction; the ring game, the standings and the tournament lookups all use
     * this name.
     */
    final String heroName = ClientContext.getPlayerName();
    final RingGame controller;
    final TableDisplay tableDisplay;
    final PokerMenuHandler menuBar;
    private final Toolbar toolbar;
    private final JLabel statusLine = new JLabel(" ");
    private final JFrame frame = new JFrame(ProductInfo.NAME);
    volatile Thread workerThread;
    /**
     * Unbounded, so add never blocks and any thread can queue work without waiting.
     */
    final BlockingQueue taskQueue = new LinkedBlockingQueue();
    /**
     * While true, neither startNextHand nor beginTournament arms the next automatic deal, and a
     * busted human's rounds are not queued.
     */
    volatile boolean paused = false;
    /**
     * Recomputed from canDeal after each hand, sit-out change and reset; while true, dealHand
     * ignores requests.
     */
    public volatile boolean dealDisabled = false;
    /**
     * Set when a hand is queued and cleared after it is played, so isHandInProgress is already
     * true before the worker starts the hand. A replay also holds it true while it runs.
     */
    private volatile boolean dealPending = false;
    /**
     * One-shot timer. startNextHand and beginTournament restart it when automatic dealing is on,
     * and it is stopped when a hand starts or the table closes.
     */
    private final Timer autoDealTimer;
    private final SoundPlayer soundPlayer = new SoundPlayer();
    TournamentLobby tournamentLobby;
    /** The last tournament started; it is played at the table while tournamentActive. */
    TournamentManager tournamentManager;
    /**
     * True while the tournament's table is the one shown; it also gates the tournament events that
     * reach the Swing thread.
     */
    private volatile boolean tournamentActive = false;
    StandingsDialog standingsDialog;
    private Session selectedSession;
    /**
     * Seconds since the epoch when the current tournament began; -1 before any.
     */
    private int tournamentId = -1;
    /**
     * Set by closeTable and cleared only by resetTable; while set, canDeal is false at the ring
     * table.
     */
    private volatile boolean tableClosed = false;
    /**
     * Number of the last tip shown, 0 before the first.
     */
    private int tipShown = 0;
    private final SeatRatings seatRatings = new SeatRatings();
    /** The help page that Help > Website opens (HELP_URL in the settings), the local one by default. */
    public static final String DEFAULT_URL = ClientContext.getPreferences().getPreference("HELP_URL",
            ClientContext.getDataFile("help.html").getAbsoluteFile().toURI().toString());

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
        // Set before anything else is built, so getInstance already returns this app while the
        // parts below are created.
        instance = this;
        controller = new RingGame(humanPlayer, heroName, humanSeat);
        tableDisplay = new TableDisplay(this);
        // The display both draws the ring dealer and observes it.
        tableDisplay.setDealer(controller.getDealer());
        controller.getDealer().addObserver(tableDisplay);
        // The table display is the human player's decider, so the human's choices come from clicks
        // and keys on the table.
        humanPlayer.controller.setDecider(tableDisplay);
        menuBar = new PokerMenuHandler(this);
        toolbar = new Toolbar(this);
        // AUTO_DEAL_DELAY is in milliseconds, 2000 by default, and is read only here.
        autoDealTimer = new Timer(ClientContext.getPreferences().getIntPreference("AUTO_DEAL_DELAY", 2000), new AutoDealAction(this));
        // Fires once per restart, so each finished hand arms its own next deal.
        autoDealTimer.setRepeats(false);

        frame.setJMenuBar(menuBar.getMenuBar());
        // F10 is bound across the whole window to the menu bar's own "menu" action, so it works
        // wherever the focus is in the frame.
        frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "menu");
        frame.getRootPane().getActionMap().put("menu", menuBar.getMenuBar().getActionMap().get("menu"));
        frame.getContentPane().add(toolbar, BorderLayout.NORTH);
        frame.getContentPane().add(tableDisplay, BorderLayout.CENTER);
        frame.getContentPane().add(statusLine, BorderLayout.SOUTH);
        statusLine.setVisible(ClientContext.isShowStatus());
        ClientContext.getPreferences().addPreferenceChangeListener(this);
        // Closing is left to MainWindowListener, which calls closeWindow, so the settings are
        // flushed before exit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new MainWindowListener(this));
        tableDisplay.addKeyListener(new TableKeyListener(this));
        tableDisplay.addMouseWheelListener(new BetWheelListener(this));
        frame.pack();
        // MAIN_X and MAIN_Y are used only when both are zero or more; otherwise the window is
        // centred on the screen.
        int x = ClientContext.getPreferences().getIntPreference("MAIN_X");
        int y = ClientContext.getPreferences().getIntPreference("MAIN_Y");
        if (x >= 0 && y >= 0)
            frame.setLocation(x, y);
        else
            frame.setLocationRelativeTo(null);
        frame.addComponentListener(new WindowPositionListener("MAIN", frame));

        // A daemon, so it never keeps the JVM alive on its own. It is started before the frame
        // shows, so work queued from then on can run.
        workerThread = new Thread(new WorkerLoop(this), "PokerWorker");
        workerThread.setDaemon(true);
        workerThread.start();
        frame.setVisible(true);
        tableDisplay.requestFocusInWindow();
        setStatus(ClientContext.getString("PokerApp.PressDeal"));
        // With automatic dealing already on at startup, the first deal is queued right away rather
        // than waiting for a hand to end.
        if (isAutoDeal())
            taskQueue.add(new AutoDealTask(this));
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

    /** Records the hands played at the table shown. */
    public HandLog getHandHistory() {
        return controller.getHandHistory();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The state of the hand at the table shown. */
    public TableState getGameInfo() {
        return tableDisplay.getDealer().getTableState();
    }

    public void setStatus(String text) {
        statusLine.setText(text);
    }

    // ---- dealing ----

    public boolean isHandInProgress() {
        // dealPending covers the gap between queuing a hand and the dealer starting it, so a
        // second click cannot queue a second hand.
        return dealPending || controller.getDealer().isHandInProgress();
    }

    /** Queues the next hand for the worker thread. */
    public void dealHand() {
        if (isHandInProgress() || dealDisabled)
            return;
        // Set on the calling thread before the task is queued, so a repeated call already sees a
        // hand in progress.
        dealPending = true;
        taskQueue.add(new NextHandTask(this));
        tableDisplay.refresh();
    }

    /** Plays the next hand; runs on the worker thread. */
    public void startNextHand() {
        // A deal arriving by click or queue cancels a pending automatic deal, so only one hand
        // follows.
        autoDealTimer.stop();
        dealPending = true;
        // In a tournament, a round is played only while it isn't over. A finished one deals
        // nothing, and canDeal then turns dealing off.
        if (tournamentActive) {
            if (isTournamentPlaying())
                playTournamentRound();
        } else {
            setStatus(ClientContext.getString("PokerApp.Playing"));
            controller.playHand();
        }
        // Cleared only after the hand is fully played, so isBusy and dealHand keep refusing until
        // then.
        dealPending = false;
        dealDisabled = !canDeal();
        if (tournamentActive)
            setStatus(tournamentStatus());
        else
            setStatus(ClientContext.getString(dealDisabled ? "PokerApp.NotEnoughPlayers" : "PokerApp.PressDeal"));
        menuBar.updateSeats();
        tableDisplay.refresh();
        // A human with no chips left doesn't wait for clicks: the next round is queued at once, so
        // the tournament plays on to its end. Otherwise the timer arms the next deal when
        // automatic dealing is on. Either way, pausing stops the chain.
        if (isTournamentPlaying() && tournamentManager.getTournament().getPlayer(heroName).getChips() <= 0 && !paused)
            taskQueue.add(new NextHandTask(this));
        else if (isAutoDeal() && !paused)
            autoDealTimer.restart();
    }

    private boolean canDeal() {
        // In a tournament only whether it is still running counts. At the ring table a closed
        // table blocks dealing whatever the controller says.
        return tournamentActive ? isTournamentPlaying() : !tableClosed && controller.canDeal();
    }

    public boolean isAutoDeal() {
        return ClientContext.getPreferences().getBoolean("AUTO_DEAL", false);
    }

    /** Turns automatic dealing on or off; turned on, it deals now when it can. */
    public void setAutoDeal(boolean on) {
        ClientContext.getPreferences().putBoolean("AUTO_DEAL", on);
        // Queued rather than dealt here, so it runs on the worker after any hand in progress.
        // Turning it off only stops the timer; a hand already queued still plays.
        if (on)
            taskQueue.add(new AutoDealTask(this));
        else
            autoDealTimer.stop();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // Unpausing with automatic dealing on queues a deal at once, since no timer was armed
        // while paused.
        if (!paused && isAutoDeal())
            taskQueue.add(new AutoDealTask(this));
    }

    // ---- the human ----

    /** Hands the human's action to the table when the human is to act. */
    public void doAction(Action action) {
        // The controller receives the action; the refresh shows the table with it taken.
        humanPlayer.controller.submit(action);
        tableDisplay.refresh();
    }

    public void toggleSitOut() {
        TablePlayer me = getGameInfo().getTablePlayer(humanSeat);
        setSeatSitOut(humanSeat, !me.isSittingOut());
    }

    /** Sits the seat's player out from the next hand, or back in; the human folds at once. */
    public void setSeatSitOut(int seat, boolean sitOut) {
        // An empty seat has no player, and the call does nothing.
        TablePlayer p = getGameInfo().getTablePlayer(seat);
        if (p == null)
            return;
        p.setSittingOut(sitOut);
        if (seat == humanSeat) {
            toolbar.sitOut.setSelected(sitOut);
            // A human sitting out while asked to act folds right away, with the amount to call at
            // that seat, so the hand doesn't wait on them.
            if (sitOut && humanPlayer.isToAct())
                doAction(Action.foldAction(getGameInfo().getAmountToCall(seat)));
        }
        // Sitting out can leave too few players, so dealing is re-checked here and not just after
        // the next hand.
        dealDisabled = !canDeal();
        menuBar.updateSeats();
        tableDisplay.refresh();
    }

    /** True while a hand is being played or a dialog waits for an answer. */
    public boolean isBusy() {
        // A frame that is not showing counts as busy, as does any modal dialog on screen, even one
        // owned by another window.
        if (isHandInProgress() || !frame.isShowing())
            return true;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing())
                return true;
        return false;
    }

    // ---- the table ----

    /** New stacks and bots at the ring table, its hands counted from one again; play resumes. */
    public void resetTable() {
        // Queued so the reset runs on the worker after any hand in progress, never during it. It
        // also reopens a table left by closeTable.
        taskQueue.add((Runnable) () -> {
            tableClosed = false;
            controller.reset();
            dealDisabled = !canDeal();
            setStatus(ClientContext.getString("PokerApp.PressDeal"));
            menuBar.updateSeats();
            tableDisplay.refresh();
        });
    }

    /** Keeps the ring table's seats, stacks and stakes in the settings, seated again next time. */
    public void saveTable() {
        controller.save();
        ClientContext.flushPreferences();
        setStatus(ClientContext.getString("PokerApp.TableSaved"));
    }

    /** Shows or hides the menu bar, as the settings keep it (SHOW_MENU); F10 brings it back. */
    public void setMenuBarShown(boolean shown) {
        ClientContext.getPreferences().putBoolean("SHOW_MENU", shown);
        // The preference is written now; the menu bar itself changes later, on the Swing thread.
        SwingUtilities.invokeLater(new MenuBarVisibilityTask(this, shown));
    }

    /** Switches the table display between its layouts: with or without the side panel. */
    public void toggleLayout() {
        tableDisplay.toggleChat();
    }

    /** Leaves the table once the hand being played ends; Reset Table deals again. */
    public void closeTable() {
        // Only flags are set and the timer stopped: a hand already being played runs to its end,
        // and nothing new is dealt until resetTable clears tableClosed.
        tableClosed = true;
        dealDisabled = true;
        autoDealTimer.stop();
        setStatus(ClientContext.getString("PokerApp.TableClosed"));
        tableDisplay.refresh();
    }

    /** Reads data/settings.prefs and the messages again; the table takes its stakes from them. */
    public void reloadConfig() {
        // The settings are reloaded at once, but the new stakes are applied on the worker, so a
        // hand in progress keeps the ones it began with.
        ClientContext.reload();
        taskQueue.add((Runnable) () -> {
            GameState.of(controller.getDealer().getTableState()).configure(ClientContext.getGameConfig());
            statusLine.setVisible(ClientContext.isShowStatus());
            tableDisplay.refresh();
        });
    }

    /** The table's stakes, what a bet and a raise may be, the raise cap and the buy-in. */
    public void showLimits() {
        TableState t = getGameInfo();
        // No-limit games show no raise cap; limit games cap raises at TableState.MAX_RAISES.
        String cap = t.isNoLimit() ? ClientContext.getString("PokerApp.NoCap") : String.valueOf(TableState.MAX_RAISES);
        // Limit bets are one and two big blinds: a big blind of 2 gives bets of 2 and 4.
        String bets = t.isNoLimit() ? ClientContext.formatString("PokerApp.NoLimitBetsPattern", new Object[] { Action.formatCash(t.getBigBlindSize()) })
                : ClientContext.formatString("PokerApp.LimitBetsPattern", new Object[] { Action.formatCash(t.getBigBlindSize()), Action.formatCash(2 * t.getBigBlindSize()) });
        // BUY_IN counts big blinds, 100 by default, so with a big blind of 2 the buy-in shown is
        // 200.
        showMessage(ClientContext.getString("PokerMenu.Limits"), ClientContext.formatString("PokerApp.LimitsPattern", new Object[] {
                Action.formatCash(t.getSmallBlindSize()), Action.formatCash(t.getBigBlindSize()), bets, cap,
                Action.formatCash(ClientContext.getGameConfig().getPreference("BUY_IN", 100.0) * t.getBigBlindSize()) }));
    }

    /** The human's stack at the table and what the sittings have won or lost in all. */
    public void showBankroll() {
        // An empty human seat shows a stack of 0.
        TablePlayer me = getGameInfo().getTablePlayer(humanSeat);
        double won = 0;
        // Adds up the hero's amount over every recorded session, ring sittings and tournaments
        // alike.
        for (int i = 0; i < Session.getSessions().size(); i++)
            won += Session.getSession(i).getAmount(heroName);
        showMessage(ClientContext.getString("PokerMenu.Bankroll"), ClientContext.formatString("PokerApp.BankrollPattern",
                new Object[] { Action.formatCash(me == null ? 0 : me.getBankRoll()), Action.formatCash(won) }));
    }

    // ---- help and information ----

    /** The next of the tips in the messages, PokerApp.Tip1 on. */
    public void showTips() {
        // PokerApp.TipCount must parse as a positive integer; zero makes the modulo throw.
        int tips = Integer.parseInt(ClientContext.getString("PokerApp.TipCount"));
        // Cycles 1 to TipCount and back: with 3 tips, tipShown goes 0→1, 1→2, 2→3, then 3→1.
        tipShown = tipShown % tips + 1;
        showMessage(ClientContext.getString("PokerMenu.Tips"), ClientContext.getString("PokerApp.Tip" + tipShown));
    }

    /** The help page shipped in data/, in a window. */
    public void showHelp() {
        try {
            // A missing file or unreadable page throws IOException, which is logged and shows no
            // window.
            JEditorPane page = new JEditorPane(ClientContext.getDataFile("help.html").toURI().toURL());
            page.setEditable(false);
            JScrollPane scroller = new JScrollPane(page);
            scroller.setPreferredSize(new Dimension(560, 480));
            JFrame window = new JFrame(ClientContext.getString("PokerMenu.Help"));
            window.getContentPane().add(scroller);
            window.pack();
            window.setLocationRelativeTo(frame);
            window.setVisible(true);
        } catch (IOException e) {
            ClientContext.logError("Cannot show the help: " + e);
        }
    }

    /** Opens the address in the system's browser; where there is none, shows the address. */
    public void openUrl(String url) {
        try {
            // Any failure, including an unsupported desktop or a missing desktop class, falls back
            // to showing the address in a message.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception | LinkageError e) {
            showMessage(ClientContext.getString("PokerMenu.Website"), ClientContext.formatString("PokerApp.UrlPattern", new Object[] { url }));
        }
    }

    public void showAbout() {
        showMessage(ClientContext.getString("PokerMenu.About"), ClientContext.formatString("PokerApp.AboutPattern",
                new Object[] { ProductInfo.NAME, ProductInfo.getVersion() }));
    }

    /** The end of the program's log, data/poker.log. */
    public void showLog() {
        // The caret is put at the end of the text, so the newest lines are in view when the window
        // opens.
        JTextArea text = new JTextArea(ClientContext.readLogTail(20000), 24, 80);
        text.setEditable(false);
        text.setCaretPosition(text.getDocument().getLength());
        JFrame window = new JFrame(ClientContext.getString("PokerMenu.Log"));
        window.getContentPane().add(new JScrollPane(text));
        window.pack();
        window.setLocationRelativeTo(frame);
        window.setVisible(true);
    }

    /** Copies data/ into a folder the user picks. */
    public void showBackup() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the chooser copies nothing.
        if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
            backupTo(chooser.getSelectedFile());
    }

    /** Copies data/ to folder/data; false, with the reason shown, when it cannot. */
    public boolean backupTo(File folder) {
        try {
            // The copy goes into a folder with the data folder's own name inside the chosen one.
            FileUtils.copyDirectory(ClientContext.getDataFolder(), new File(folder, ClientContext.getDataFolder().getName()));
            setStatus(ClientContext.formatString("PokerApp.BackedUpPattern", new Object[] { folder.getPath() }));
            return true;
        } catch (IOException e) {
            showMessage(ClientContext.getString("PokerMenu.Backup"), e.toString());
            return false;
        }
    }

    // ---- the game server ----

    /** Sends the request to the game server and shows its answer. */
    public void sendRequest(PokerRequest request) {
        // The server's answer is passed straight back to the request, which shows it itself.
        request.showAnswer(GameServer.getInstance().answer(request));
    }

    /** Ratings beside the seats' names are shown when the program runs without a licence. */
    public boolean isDemoMode() {
        return !isLicensed();
    }

    public SeatRatings getSeatRatings() {
        return seatRatings;
    }

    // ---- the menu's display settings ----

    /** Whether the other players' cards are shown, before the menu item changes it. */
    public boolean isAllFaceUp() {
        return tableDisplay.isAllFaceUp();
    }

    public void refreshFaceDown() {
        tableDisplay.refreshFaceDown();
    }

    /**
     * Only SHOW_STATUS, SHOW_LOGO and DISPLAY_OPTION are acted on; other keys are ignored.
     */
    public void preferenceChange(PreferenceChangeEvent event) {
        if (event.getKey().equals("SHOW_STATUS"))
            statusLine.setVisible(ClientContext.isShowStatus());
        if (event.getKey().equals("SHOW_LOGO") || event.getKey().equals("DISPLAY_OPTION"))
            tableDisplay.refresh();
    }

    // ---- options ----

    /** Opens the options: the felt, table and carpet the table is drawn with. */
    public void openOptions() {
        JDialog dialog = new JDialog(frame, ClientContext.getString("PokerApp.OptionsTitle"));
        TableImageOptionsPanel panel = new TableImageOptionsPanel();
        panel.initialize(new OptionsContext(dialog));
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    // ---- bot profiles and the licence ----

    /** Opens the opponent manager over the bots' profiles. */
    public void showOpponentEditor() {
        OpponentManagerFrame.getInstance().setVisible(true);
    }

    /** The program itself, the window the bots' list belongs to. */
    public PokerApp getMainWindow() {
        return this;
    }

    /** The bots the ring table draws its players from. */
    public RingGame getOpponentList() {
        return controller;
    }

    /** Whether the licence service has licensed this copy. */
    public boolean isLicensed() {
        return LicenceService.isLicensed(ProductInfo.NAME);
    }

    /** Whether locked features (such as deleting a profile) are open: only when licensed. */
    public boolean isUnlocked() {
        return isLicensed();
    }

    /** Asked before an unlicensed save: tells the user it needs a licence, and refuses. */
    public boolean checkSaveAllowed() {
        return refuseForLicence();
    }

    /** Asked before an action that is locked: tells the user it needs a licence, and refuses. */
    public boolean allowLockedAction() {
        return refuseForLicence();
    }

    /**
     * Shared by both licence checks: the status line and the message carry the same text, and the
     * false result tells the caller not to go on.
     */
    private boolean refuseForLicence() {
        setStatus(ClientContext.getString("PokerApp.NeedsLicence"));
        showMessage(ProductInfo.NAME, ClientContext.getString("PokerApp.NeedsLicence"));
        return false;
    }

    /** Shows text in a window of its own over the main one, and goes on; returns the window. */
    public JDialog showMessage(String title, Object text) {
        // Made non-modal, so the caller carries on at once; because isBusy counts only modal
        // dialogs, these messages don't hold up dealing.
        JDialog dialog = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(frame, title);
        dialog.setModal(false);
        dialog.setVisible(true);
        return dialog;
    }

    /** A profile was saved without a licence: the ring table takes the bots as they now are. */
    public void onProfileSaved() {
        // The ring game reloads its bots, so a saved profile shows at the table.
        getOpponentList().refresh();
    }

    /** A locked action was let through without a licence: the user is reminded of it. */
    public void afterLockedAction() {
        setStatus(ClientContext.getString("PokerApp.NeedsLicence"));
    }

    // ---- hand histories ----

    /** Brings the hand-history window to the front, opening one when none is open. */
    public void showHistory() {
        // Only visible windows count; the last one opened is brought to the front.
        List windows = getHandHistory().getWindows();
        if (windows.isEmpty())
            new HandHistoryFrame(this);
        else
            ((HandHistoryFrame) windows.get(windows.size() - 1)).toFront();
    }

    /** Replays the hand selected in the history window; without one, the hands to pick from. */
    public void showReplay() {
        List windows = getHandHistory().getWindows();
        // The selection comes from the last visible history window. With no window or no
        // selection, the picker opens instead, but only when any hand has been recorded.
        HandRecord hand = windows.isEmpty() ? null : ((HandHistoryFrame) windows.get(windows.size() - 1)).getSelectedHand();
        if (hand != null)
            replay(hand);
        else if (!getHandHistory().getHands().isEmpty())
            new HandHistoryDialog(this);
    }

    /** Plays a recorded hand again at the table once the hand in progress is over. */
    public void replay(HandRecord hand) {
        // Runs on the worker: the display is switched to a one-off runner's dealer, the hand is
        // played out, and the previous dealer and human seat are restored. Meanwhile dealPending
        // keeps new deals out.
        taskQueue.add((Runnable) () -> {
            HandHistoryReader reader = new HandHistoryReader();
            reader.setRecord(hand);
            GameRunner runner = new GameRunner(reader, tableDisplay);
            runner.reset();
            TableDealer shown = tableDisplay.getDealer();
            int seat = humanSeat;
            dealPending = true;
            // Shows the hand from the recorded hero's seat when it has one (0 or more); otherwise
            // the current seat is kept.
            if (hand.getHeroSeat() >= 0)
                humanSeat = hand.getHeroSeat();
            tableDisplay.setDealer(runner.getDealer());
            setStatus(ClientContext.formatString("PokerApp.ReplayPattern", new Object[] { String.valueOf(hand.getGameId()) }));
            runner.startGame();
            runner.runGame();
            // Holds the final position on screen for three action pauses before switching back.
            WindowHelper.sleep(GameRunner.ACTION_PAUSE * 3);
            // The seat and dealer are restored before dealPending is cleared, so no deal can start
            // against the replay's state.
            humanSeat = seat;
            tableDisplay.setDealer(shown);
            dealPending = false;
            setStatus(ClientContext.getString("PokerApp.PressDeal"));
        });
    }

    /** The sittings and what the hero won in them, over the players of the one selected. */
    public void showStatistics() {
        StatsView view = new StatsView(this);
        JPanel summary = new JPanel(new BorderLayout());
        summary.add(new PlayerSummaryPanel(view));
        // Each selection change rebuilds the summary later on the Swing thread, with a new
        // PlayerSummaryPanel built from the view.
        view.getTable().getSelectionModel().addListSelectionListener(e -> SwingUtilities.invokeLater(() -> {
            summary.removeAll();
            summary.add(new PlayerSummaryPanel(view));
            summary.revalidate();
            summary.repaint();
        }));
        JFrame window = new JFrame(ClientContext.getString("PokerApp.StatisticsTitle"));
        window.getContentPane().add(view, BorderLayout.CENTER);
        window.getContentPane().add(summary, BorderLayout.SOUTH);
        showWindow(window);
    }

    /**
     * The players of the selected sitting, the last one when none is selected, with their totals;
     * for a tournament, its summary above them.
     */
    public void showSummary() {
        StatsView view = new StatsView(this);
        JFrame window = new JFrame(ClientContext.getString("PokerApp.SummaryTitle"));
        window.getContentPane().add(new PlayerSummaryPanel(view));
        // Only a tournament session gets the text summary above the players.
        if (selectedSession instanceof TournamentSession) {
            JTextArea summary = new JTextArea(TournamentSession.formatSummary((TournamentSession) selectedSession));
            summary.setEditable(false);
            window.getContentPane().add(summary, BorderLayout.NORTH);
        }
        showWindow(window);
    }

    private void showWindow(JFrame window) {
        // Each statistics or summary window is disposed when closed, so opening them again doesn't
        // pile up hidden frames.
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.pack();
        window.setLocationRelativeTo(frame);
        window.setVisible(true);
    }

    /** The sitting the statistics and the player summary are about, or null. */
    public Session getSelectedSession() {
        return selectedSession;
    }

    public void setSelectedSession(Session session) {
        selectedSession = session;
    }

    /** The colours and units of the history and the statistics. */
    public PreferencesPanel getPreferencesPanel() {
        // A new object on each call; it holds no state of its own.
        return new PreferencesPanel();
    }

    /** Opens the colours and units dialog over the main window. */
    public class PreferencesPanel {
        public void show() {
            new ColorPrefsDialog(frame);
        }
    }

    // ---- tournaments ----

    /** Opens the lobby where a tournament against bots is set up and started. */
    public void showTournamentLobby() {
        // Created on first use and reused after that.
        if (tournamentLobby == null)
            tournamentLobby = new TournamentLobby(this);
        tournamentLobby.setVisible(true);
    }

    /** Plays the manager's tournament at the table once the hand in progress is over. */
    public void startTournament(TournamentManager manager) {
        // Queued so the switch happens on the worker, after any ring hand in progress.
        taskQueue.add((Runnable) () -> beginTournament(manager));
    }

    /** Runs on the worker thread: the human's tournament table is shown, ready to deal. */
    private void beginTournament(TournamentManager manager) {
        // A tournament already on the table is left first, so the human returns to the ring seat
        // before the new one is set up.
        if (tournamentActive)
            endTournamentView();
        tournamentManager = manager;
        // Seconds since the epoch identify the tournament in the hand log, the results and the
        // sessions; two started within the same second would share an id.
        tournamentId = (int) (System.currentTimeMillis() / 1000);
        getHandHistory().setTournamentId(tournamentId);
        // This app listens before startTournament runs, and tournamentActive is already true, so
        // whileTournamentShown lets the start event through to the standings.
        manager.addListener(this);
        tournamentActive = true;
        manager.startTournament();
        TableDealer featured = manager.findDealer(heroName);
        // The hero's seat at the featured table replaces the ring seat until endTournamentView.
        humanSeat = featured.getTableState().getPlayerSeat(heroName);
        tableDisplay.setDealer(featured);
        // Requested later on the Swing thread, since this runs on the worker.
        SwingUtilities.invokeLater(() -> tableDisplay.requestFocus());
        // Nothing is dealt here: the first hand waits for the player or, with automatic dealing
        // on, the timer.
        dealDisabled = false;
        setStatus(tournamentStatus());
        if (isAutoDeal() && !paused)
            autoDealTimer.restart();
    }

    /** One hand at every table; the human's table is played in sight while the human is in. */
    private void playTournamentRound() {
        TournamentManager manager = tournamentManager;
        // prePlayGame and postPlayGame bracket every round, whether or not the hero's table is
        // shown.
        manager.prePlayGame();
        TableDealer featured = manager.findDealer(heroName);
        setStatus(tournamentStatus());
        // When findDealer finds no table for the hero, the round is played without a table in
        // sight.
        if (featured != null) {
            featured.getTableState().setTableName(manager.getDisplayName());
            featured.getTableState().setTournament(true);
            // The human player is handed to the featured table before its round is played.
            manager.makeSingleUserIfIdle(featured, this, heroName, humanPlayer);
            manager.playRound(featured);
        } else {
            manager.playBackgroundRound();
        }
        manager.postPlayGame();
    }

    public boolean isTournamentActive() {
        return tournamentActive;
    }

    public void setTournamentActive(boolean active) {
        tournamentActive = active;
    }

    private boolean isTournamentPlaying() {
        // tournamentActive is checked first, so the manager is not read when no tournament is in
        // play.
        return tournamentActive && !tournamentManager.getTournament().isOver();
    }

    /** The level, its blinds and ante, how long it lasts and how many are left. */
    private String tournamentStatus() {
        TournamentData t = tournamentManager.getTournament();
        // On the last level the text says it lasts until the tournament ends. Otherwise the level
        // describes how long until it changes, from hands played, whole minutes elapsed (150000 ms
        // gives 2) and players knocked out (entrants minus players left).
        String until = t.getLevel() >= t.getOptions().getLevels().getLevelCount() - 1
                ? ClientContext.getString("TournamentLevel.UntilTournamentEnds")
                : t.getCurrentLevel().describeUntil(t.getHandsPlayed(), (int) (t.getElapsedMillis() / 60000),
                        t.getTotalEntrants() - t.getPlayerCount());
        // Levels count from 0, so level 0 shows as 1.
        return ClientContext.formatString("PokerApp.TournamentPattern", new Object[] { Integer.valueOf(t.getLevel() + 1),
                Action.formatCash(t.getSmallBlind()), Action.formatCash(t.getBigBlind()), Action.formatCash(t.getAnte()),
                until, Integer.valueOf(t.getPlayerCount()) });
    }

    /** Fills the standings window with the tournament, and shows it when asked to. */
    void updateStandings(TournamentInfo info, boolean show) {
        // Created on first use and reused, so later updates fill the same window.
        if (standingsDialog == null)
            standingsDialog = new StandingsDialog(frame, heroName);
        standingsDialog.update(info);
        if (show)
            standingsDialog.setVisible(true);
    }

    public void showStandings() {
        // Needs a tournament to have been started, since tournamentManager is null until then.
        updateStandings(tournamentManager.getTournament(), true);
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public void showOverlay(TournamentOverlayBase overlay) {
        showOverlay(overlay, null);
    }

    /** Shows the overlay over the table, under the image when there is one. */
    public void showOverlay(TournamentOverlayBase overlay, Image image) {
        // The glass pane is cleared and laid out again each time, so only one overlay shows. The
        // image goes in the first row and the overlay in row 1 beneath it.
        JPanel glass = (JPanel) frame.getGlassPane();
        glass.removeAll();
        glass.setLayout(new GridBagLayout());
        GridBagConstraints place = new GridBagConstraints();
        if (image != null)
            glass.add(new JLabel(new ImageIcon(image)), place);
        place.gridy = 1;
        overlay.rebuild();
        glass.add(overlay.getPanel(), place);
        glass.setVisible(true);
        glass.revalidate();
        // Focus goes to the overlay last, once it is on the pane.
        overlay.requestDefaultFocus();
    }

    /** Leaves the tournament's table: no more of its hands are played here, the ring table is shown. */
    public void endTournamentView() {
        // Returns at once without a tournament, so repeated calls do nothing.
        if (!tournamentActive)
            return;
        tournamentActive = false;
        // The standings window is closed later on the Swing thread, while the rest of the switch
        // happens here.
        SwingUtilities.invokeLater(new StandingsCloseTask(this));
        frame.getGlassPane().setVisible(false);
        // The hero's seat at the featured table is marked sitting out, but only when the hero is
        // still the player there.
        TablePlayer me = getGameInfo().getTablePlayer(humanSeat);
        if (me != null && me.getName().equals(heroName))
            me.setSittingOut(true);
        // A pending decision is answered with a fold, so the featured table's hand isn't left
        // waiting for the human.
        if (humanPlayer.isToAct())
            doAction(Action.foldAction(getGameInfo().getAmountToCall(humanSeat)));
        // The seat goes back before the dealer switch, so the ring table is drawn from the ring
        // seat.
        humanSeat = ringSeat;
        dealDisabled = !canDeal();
        tableDisplay.setDealer(controller.getDealer());
        setStatus(ClientContext.getString("PokerApp.PressDeal"));
    }

    /** Back to the ring table. */
    public void showLobby() {
        endTournamentView();
        tableDisplay.requestFocusInWindow();
    }

    /** Runs the task on the Swing thread, unless the tournament has left the table. */
    private void whileTournamentShown(Runnable task) {
        // Events arriving after endTournamentView are dropped.
        if (tournamentActive)
            SwingUtilities.invokeLater(task);
    }

    public void onTournamentStarted() {
        whileTournamentShown(new StandingsUpdateTask(this, tournamentManager.getTournament(), true));
    }

    public void onTournamentInfoUpdated() {
        whileTournamentShown(new StandingsUpdateTask(this, tournamentManager.getTournament(), false));
    }

    public void onLevelAdvanced(int level, double smallBlind, double bigBlind, double ante) {
        whileTournamentShown(new StandingsLevelChangeTask(this, tournamentManager.getTournament()));
    }

    /** Keeps the results, and shows them in the tournament's sitting. */
    public void onTournamentOver() {
        // Results are saved even when the tournament is no longer shown; only the notice on screen
        // depends on tournamentActive.
        TournamentResult.save(tournamentId, tournamentManager.getTournament(), heroName);
        TournamentSession session = TournamentSession.findById(tournamentId);
        // A tournament with no session under this id skips the reload.
        if (session != null)
            session.loadTournament(tournamentId);
        whileTournamentShown(new TournamentOverTask(this, tournamentManager.getTournament(), heroName));
    }

    // The table display, the status line and the standings show the other events.

    public void onBreak(int level) {
    }

    public void onJoined(String playerName) {
    }

    public void onRebuy(String playerName, double chips, double price) {
    }

    public void onBust(String playerName) {
    }

    public void onPlayerMoved(String playerName, TableDealer oldDealer, TableDealer newDealer, int oldSeat, int newSeat) {
    }

    public void onTablesRemoved(int removeCount) {
    }

    public void onEmptyEvent() {
    }

    public void onPayout(String playerName, double amount) {
    }

    /** Saves the settings and ends the program. */
    public void closeWindow() {
        // Flushed first, so changes made during the run are kept.
        ClientContext.flushPreferences();
        workerThread = null;
        frame.dispose();
        // The worker is a daemon, so it ends with the program.
        System.exit(0);
    }
}
