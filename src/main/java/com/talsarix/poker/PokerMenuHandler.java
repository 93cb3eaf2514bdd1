/*
 * Builds the main window's menu bar once, at construction, and joins each item to a listener that
 * acts on the client. Check items take their starting state from the preferences, keyed by a
 * setting name, with a default used when nothing is stored. Two pieces of state outlive the
 * constructor: the seat items, which updateSeats rewrites from the client's table state, and the
 * standings item, which setStandingsEnabled switches on and off. F10 toggles the bar's visibility
 * and keeps the View menu's menu-bar check item in step with it.
 */
package com.talsarix.poker;

import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds the main window's menu bar and joins each item to its listener; the listeners act on
 * the client, the program itself.
 */
public class PokerMenuHandler {
    /**
     * The program the listeners act on; it must already hold its table state when this is built,
     * since the constructor calls updateSeats.
     */
    final PokerApp client;
    private final JMenuBar menuBar = new JMenuBar();
    /**
     * One item per seat, indexed by seat number; they are created in the constructor and kept so
     * updateSeats can relabel, hide or enable them later.
     */
    private final JMenuItem[] seatItems = new JMenuItem[TableState.MAX_SEATS];
    /**
     * Kept as a field rather than built by item(), so it can be enabled later; it starts disabled
     * until setStandingsEnabled(true).
     */
    private final JMenuItem standingsItem = new JMenuItem(ClientContext.getString("PokerMenu.Standings"));

    public PokerMenuHandler(PokerApp client) {
        this.client = client;
        JMenu view = new JMenu(ClientContext.getString("PokerMenu.View"));
        // A stored preference wins over the default given here; for example FACE_DOWN starts
        // unchecked only when no value is stored or the stored value is false.
        JCheckBoxMenuItem item = check(view, "PokerMenu.AllFaceUp", "ALL_FACE_UP", false);
        item.addActionListener(new AllFaceUpToggleListener(this, item));
        item = check(view, "PokerMenu.FaceDown", "FACE_DOWN", false);
        item.addActionListener(new FaceDownToggleListener(this, item));
        item = check(view, "PokerMenu.FourColor", "FOUR_COLOR", false);
        item.addActionListener(new FourColorToggleListener(this, item));
        item = check(view, "PokerMenu.FreezeButton", "FREEZE_BUTTON", false);
        item.addActionListener(new FreezeButtonToggleListener(this, item));
        view.addSeparator();
        // These four fall back to the client context's current values rather than to a fixed
        // default.
        item = check(view, "PokerMenu.ShowLogo", "SHOW_LOGO", ClientContext.isShowLogo());
        item.addActionListener(new ShowLogoToggleListener(this, item));
        item = check(view, "PokerMenu.DisplayOption", "DISPLAY_OPTION", ClientContext.isDisplayOption());
        item.addActionListener(new DisplayOptionToggleListener(this, item));
        item = check(view, "PokerMenu.Toolbar", "SHOW_TOOLBAR", ClientContext.isShowToolbar());
        item.addActionListener(new ToolbarToggleListener(this, item));
        item = check(view, "PokerMenu.StatusLine", "SHOW_STATUS", ClientContext.isShowStatus());
        item.addActionListener(new StatusLineToggleListener(this, item));
        item = check(view, "PokerMenu.AutoUpdate", "AUTO_UPDATE", true);
        item.addActionListener(new AutoUpdateToggleListener(this, item));
        menuBar.add(view);

        // The View menu is already on the bar, but items added after that still appear in it.
        view.addSeparator();
        item(view, "PokerMenu.Layout", new LayoutMenuListener(this));
        item(view, "PokerMenu.DemoRatings", new DemoRatingsMenuListener(this));
        item = check(view, "PokerMenu.MenuBar", "SHOW_MENU", true);
        item.addActionListener(e -> client.setMenuBarShown(((JCheckBoxMenuItem) e.getSource()).isSelected()));
        // An effectively final copy of the item, needed because item is reassigned and the
        // anonymous action below captures it.
        JCheckBoxMenuItem menuBarItem = item;
        // Binds F10 for the whole focused window, not only when the bar itself has focus.
        menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "menu");
        menuBar.getActionMap().put("menu", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Selects the check item for the opposite of the bar's current visibility and then
                // applies that, so the item and the bar stay in step however the toggle was
                // reached.
                menuBarItem.setSelected(!menuBar.isVisible());
                client.setMenuBarShown(menuBarItem.isSelected());
            }
        });

        JMenu game = new JMenu(ClientContext.getString("PokerMenu.Game"));
        item(game, "PokerMenu.Options", new OptionsMenuListener(this));
        item(game, "PokerMenu.ResetTable", new ResetTableMenuListener(this));
        item(game, "PokerMenu.SaveTable", new SaveTableMenuListener(this));
        item(game, "PokerMenu.CloseTable", new CloseTableMenuListener(this));
        item(game, "PokerMenu.ReloadSettings", new ReloadSettingsMenuListener(this));
        game.addSeparator();
        item(game, "PokerMenu.Limits", new LimitsMenuListener(this));
        item(game, "PokerMenu.Bankroll", new BankrollMenuListener(this));
        item(game, "PokerMenu.Backup", new BackupMenuListener(this));
        // Index 0 puts Game before View on the bar, although it is built second.
        menuBar.add(game, 0);

        JMenu seats = new JMenu(ClientContext.getString("PokerMenu.Seats"));
        for (int s = 0; s < seatItems.length; s++) {
            seatItems[s] = new JMenuItem();
            // Each listener holds its seat index, so item s always stands for seat s.
            seatItems[s].addActionListener(new SitInMenuListener(this, s));
            seats.add(seatItems[s]);
        }
        menuBar.add(seats);
        // Fills in labels and visibility now; until this call every seat item has no text.
        updateSeats();

        JMenu history = new JMenu(ClientContext.getString("PokerMenu.History"));
        item(history, "PokerMenu.ShowHistory", new ShowHistoryMenuListener(this));
        item(history, "PokerMenu.NewHistoryWindow", new HandHistoryOpenListener(this));
        item(history, "PokerMenu.Replay", new ReplayMenuListener(this));
        item(history, "PokerMenu.Statistics", new StatisticsMenuListener(this));
        item(history, "PokerMenu.Summary", new SummaryMenuListener(this));
        item(history, "PokerMenu.ColorsAndUnits", new ColorsAndUnitsMenuListener(this));
        menuBar.add(history);

        JMenu opponents = new JMenu(ClientContext.getString("PokerMenu.Opponents"));
        item(opponents, "PokerMenu.OpponentManager", new OpponentEditorMenuListener(this));
        item(opponents, "PokerMenu.OpponentProfiles", new OpponentEditorShowListener(this));
        menuBar.add(opponents);

        JMenu tournament = new JMenu(ClientContext.getString("PokerMenu.Tournament"));
        item(tournament, "PokerMenu.TournamentLobby", e -> client.showTournamentLobby());
        standingsItem.addActionListener(e -> client.showStandings());
        standingsItem.setEnabled(false);
        tournament.add(standingsItem);
        item(tournament, "PokerMenu.RingTable", e -> client.showLobby());
        menuBar.add(tournament);

        JMenu server = new JMenu(ClientContext.getString("PokerMenu.Server"));
        item(server, "PokerRequest.B", new RequestBMenuListener(this));
        item(server, "PokerRequest.D", new RequestDMenuListener(this));
        item(server, "PokerRequest.E", new RequestEMenuListener(this));
        item(server, "PokerRequest.R", new RequestRMenuListener(this));
        item(server, "PokerRequest.O", new RequestOMenuListener(this));
        item(server, "PokerRequest.S", new RequestSMenuListener(this));
        menuBar.add(server);

        JMenu help = new JMenu(ClientContext.getString("PokerMenu.Help"));
        item(help, "PokerMenu.Help", new HelpMenuListener(this));
        item(help, "PokerMenu.Tips", new TipsMenuListener(this));
        item(help, "PokerMenu.Website", new WebsiteMenuListener(this));
        item(help, "PokerMenu.Log", new LogMenuListener(this));
        item(help, "PokerMenu.About", new AboutMenuListener(this));
        menuBar.add(help);
        // The bar's visibility comes from the same SHOW_MENU preference as the check item above,
        // and defaults to shown.
        menuBar.setVisible(ClientContext.getPreferences().getBoolean("SHOW_MENU", true));
    }

    public void setStandingsEnabled(boolean enabled) {
        standingsItem.setEnabled(enabled);
    }

    public boolean isStandingsEnabled() {
        return standingsItem.isEnabled();
    }

    private JCheckBoxMenuItem check(JMenu menu, String key, String setting, boolean selected) {
        // The preference stored under setting, if any, overrides selected; the label comes from
        // the string resources under key.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(ClientContext.getString(key),
                ClientContext.getPreferences().getBoolean(setting, selected));
        menu.add(item);
        return item;
    }

    private static void item(JMenu menu, String key, ActionListener listener) {
        JMenuItem item = new JMenuItem(ClientContext.getString(key));
        item.addActionListener(listener);
        menu.add(item);
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public void setMenuVisible(boolean visible) {
        menuBar.setVisible(visible);
    }

    /** One "sit in" item for each occupied seat, enabled while its player sits out. */
    public void updateSeats() {
        // Reads the client's current table state on each call; the items keep whatever the last
        // call set until this is called again.
        TableState t = client.getGameInfo();
        for (int s = 0; s < seatItems.length; s++) {
            TablePlayer p = t.getTablePlayer(s);
            // Empty seats are hidden, not removed, so array indices stay aligned with seat
            // numbers.
            seatItems[s].setVisible(p != null);
            if (p != null) {
                seatItems[s].setText(ClientContext.formatString("PokerMenu.SitInPattern", new Object[] { p.getName() }));
                // Enabled only while the player sits out, so a player already seated cannot be sat
                // in again.
                seatItems[s].setEnabled(p.isSittingOut());
            }
        }
    }
}
