/*
 * The constructor loads the levels and prize percentages from the structure file before building
 * the form, so the fields start filled. Level editing changes the one TournamentLevels object in
 * place, and showLevels rebuilds the list from it after each change. start reads the form, checks
 * the prizes and the entrant count, writes the structure back, then builds a TournamentManager
 * with the human and bots and hands it to PokerApp. load and save are the only methods that touch
 * the file, and readPrizes turns the prize text into a normalized PayoutTable.
 */
package com.talsarix.poker;

import com.talsarix.poker.tournament.BuyIn;
import com.talsarix.poker.tournament.BuyInListEditor;
import com.talsarix.poker.tournament.Payout;
import com.talsarix.poker.tournament.PayoutTable;
import com.talsarix.poker.tournament.TournamentConfig;
import com.talsarix.poker.tournament.TournamentLevel;
import com.talsarix.poker.tournament.TournamentLevels;
import com.talsarix.poker.tournament.TournamentLevelsHandler;
import com.talsarix.poker.tournament.TournamentManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tournament lobby: the user sets up a tournament against bots (entrants, seats per table,
 * chips, rebuys, buy-in, blind levels and prizes) and starts it at the table. The levels and the
 * prizes are kept between runs in data/tourneys/structure.xml.
 */
public class TournamentLobby extends JDialog {
    /**
     * Passed to TournamentConfig as its player limits; the entrants spinner allows 1 to 1000, so
     * start is where the count is checked.
     */
    public static final int MIN_ENTRANTS = 2;
    public static final int MAX_ENTRANTS = 100;
    /**
     * Choices for the bots box; start uses only the selected index, passing index 1 as true to
     * TournamentConfig.
     */
    private static final String[] BOTS = { "Soli", "Amanda" };
    /**
     * Kept parallel with UNIT_TYPES: the unit shown at index i is scaled with UNIT_TYPES[i], so
     * both arrays need the same order and length.
     */
    private static final String[] UNITS = { "TournamentLevel.UnitStringhand", "TournamentLevel.UnitStringmin", "TournamentLevel.UnitStringbust" };
    private static final int[] UNIT_TYPES = { TournamentLevel.TYPE_HANDS, TournamentLevel.TYPE_MINUTES, TournamentLevel.TYPE_BUSTS };

    private final PokerApp app;
    final JTextField name = new JTextField(ClientContext.getString("TournamentLobby.DefaultName"), 16);
    final JSpinner entrants = new JSpinner(new SpinnerNumberModel(10, 1, 1000, 1));
    final JSpinner seats = new JSpinner(new SpinnerNumberModel(10, 2, 10, 1));
    final JSpinner chips = new JSpinner(new SpinnerNumberModel(1000, 10, 1000000, 100));
    final JSpinner rebuys = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
    final JComboBox bots = new JComboBox(BOTS);
    final JCheckBox timed = new JCheckBox(ClientContext.getString("TournamentLobby.Timed"));
    final BuyInListEditor buyIns = new BuyInListEditor(null);
    /**
     * Replaced by load and edited in place by the level buttons; start hands the config a new
     * TournamentLevels built from it.
     */
    TournamentLevels levels;
    /**
     * Display strings rebuilt by showLevels; row i shows level i.
     */
    final DefaultListModel levelItems = new DefaultListModel();
    final JList levelList = new JList(levelItems);
    final JSpinner every = new JSpinner(new SpinnerNumberModel(10, 1, 1000, 1));
    final JComboBox units = new JComboBox();
    final JTextField prizes = new JTextField(16);
    /**
     * Starts as a single space and is set back to one after a successful start.
     */
    final JLabel message = new JLabel(" ");

    public TournamentLobby(PokerApp app) {
        super(app.getFrame(), ClientContext.getString("TournamentLobby.Title"), false);
        this.app = app;
        // Added in UNITS order, so the selected index maps straight into UNIT_TYPES.
        for (int i = 0; i < UNITS.length; i++)
            units.addItem(ClientContext.getString(UNITS[i]));
        // Three default buy-ins, with the first row selected so start finds a buy-in from the
        // outset.
        List defaults = new ArrayList();
        defaults.add(new BuyIn(10, 1));
        defaults.add(new BuyIn(20, 2));
        defaults.add(new BuyIn(50, 5));
        buyIns.setBuyInList(defaults);
        buyIns.setSelectedRow(0);
        // Loaded before the form is built, so prizes and levelList already hold the file's values
        // when the dialog is packed.
        load(getStructureFile());

        JPanel form = new JPanel(new GridLayout(0, 2, 5, 3));
        addRow(form, "TournamentLobby.Name", name);
        addRow(form, "TournamentLobby.Entrants", entrants);
        addRow(form, "TournamentLobby.Seats", seats);
        addRow(form, "TournamentLobby.Chips", chips);
        addRow(form, "TournamentLobby.Rebuys", rebuys);
        addRow(form, "TournamentLobby.Bots", bots);
        addRow(form, "TournamentLobby.Prizes", prizes);
        form.add(timed);

        JPanel levelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        levelButtons.add(button("TournamentLobby.Insert", () -> insertLevel()));
        levelButtons.add(button("TournamentLobby.Remove", () -> removeLevel()));
        levelButtons.add(button("TournamentLobby.Scale", () -> scaleLevels()));
        levelButtons.add(every);
        levelButtons.add(units);
        JPanel levelPanel = new JPanel(new BorderLayout());
        levelPanel.setBorder(BorderFactory.createTitledBorder(ClientContext.getString("TournamentLobby.Levels")));
        levelPanel.add(new JScrollPane(levelList), BorderLayout.CENTER);
        levelPanel.add(levelButtons, BorderLayout.SOUTH);
        buyIns.setBorder(BorderFactory.createTitledBorder(ClientContext.getString("TournamentLobby.BuyIn")));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        message.setForeground(Color.RED);
        buttons.add(message);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(button("TournamentLobby.Start", () -> start()));
        // Cancel only hides the dialog, so the form keeps its values for the next time it is
        // shown.
        buttons.add(button("TournamentLobby.Cancel", () -> setVisible(false)));

        JPanel top = new JPanel(new BorderLayout(10, 5));
        top.add(form, BorderLayout.CENTER);
        top.add(buyIns, BorderLayout.EAST);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(top, BorderLayout.NORTH);
        content.add(levelPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(app.getFrame());
    }

    private static void addRow(JPanel form, String key, java.awt.Component field) {
        form.add(new JLabel(ClientContext.getString(key)));
        form.add(field);
    }

    private static JButton button(String key, Runnable action) {
        JButton b = new JButton(ClientContext.getString(key));
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Where the lobby keeps the structure between runs. */
    public static File getStructureFile() {
        return ClientContext.getDataFile("tourneys/structure.xml");
    }

    /** Reads the levels and prizes from file; the defaults when it is missing or unreadable. */
    void load(File file) {
        // Defaults are set first, so a failure part-way leaves defaults for whatever was not yet
        // read: a SAX failure keeps the default levels and prizes, and a failure after it keeps
        // the file's levels with the default prizes.
        levels = TournamentLevels.createDefaultLevels();
        PayoutTable payouts = null;
        if (file.exists()) {
            try {
                TournamentLevelsHandler handler = new TournamentLevelsHandler();
                // The file is parsed twice: by SAX through TournamentLevelsHandler for the levels,
                // then as a DOM for the payouts, where only the first payouts element is used.
                SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
                // A file with no levels keeps the defaults rather than an empty structure.
                if (handler.getLevels().getLevelCount() > 0)
                    levels = handler.getLevels();
                NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName(PayoutTable.PAYOUTS_TAG);
                if (tables.getLength() > 0)
                    payouts = PayoutTable.fromXml((Element) tables.item(0));
            } catch (Exception e) {
                ClientContext.logError("Cannot read " + file + ": " + e);
            }
        }
        if (payouts == null)
            payouts = readPrizes("50 30 20");
        StringBuffer text = new StringBuffer();
        // Each payout covers places firstSpot to lastSpot, and its percent is written once per
        // place: a payout for places 4 to 6 at 5 gives "5 5 5", the one-number-per-place form
        // readPrizes reads back.
        for (int i = 0; i < payouts.getPayouts().size(); i++) {
            Payout p = (Payout) payouts.getPayouts().get(i);
            for (int spot = p.getFirstSpot(); spot <= p.getLastSpot(); spot++)
                text.append(text.length() > 0 ? " " : "").append(formatNumber(p.getPercent()));
        }
        prizes.setText(text.toString());
        showLevels();
    }

    /** Writes the levels and prizes as TournamentLevels and PayoutTable put them in XML. */
    static void save(File file, TournamentLevels levels, PayoutTable payouts) throws IOException {
        // getParentFile must not be null, so the path needs a directory part; missing directories
        // are created.
        file.getParentFile().mkdirs();
        // FileWriter writes in the platform's default charset.
        Writer out = new FileWriter(file);
        try {
            out.write("<tournament>\n" + levels.toXmlNode() + "\n" + payouts.toXmlNode() + "\n</tournament>\n");
        } finally {
            // Closed even when the write throws; the exception still reaches the caller.
            out.close();
        }
    }

    /** The prize of each place in turn, in percent of the pool, separated by spaces. */
    static PayoutTable readPrizes(String text) {
        PayoutTable payouts = new PayoutTable(MIN_ENTRANTS, Integer.MAX_VALUE);
        // Spaces, commas and semicolons all separate, so "50, 30;20" gives 50 30 20; split leaves
        // at most one empty entry, at the front (empty text or a leading comma), and remove drops
        // it.
        List percents = new ArrayList(Arrays.asList(text.trim().split("[\\s,;]+")));
        percents.remove("");
        for (int i = 0; i < percents.size(); i++)
            payouts.addPayout(new Payout(i + 1, i + 1, Double.parseDouble((String) percents.get(i)), null));
        payouts.normalizePayouts();
        return payouts;
    }

    private static String formatNumber(double d) {
        // Whole numbers lose the decimal point, so 50.0 gives "50" while 12.5 stays "12.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private void showLevels() {
        // The selection is kept by index across the rebuild and clamped to the last row; with none
        // it stays -1. E.g. removing row 4 of 5 leaves 4 rows and selects index 3.
        int selected = levelList.getSelectedIndex();
        levelItems.clear();
        for (int i = 0; i < levels.getLevelCount(); i++)
            levelItems.addElement((i + 1) + ". " + levels.getLevel(i));
        levelList.setSelectedIndex(Math.min(selected, levelItems.size() - 1));
    }

    void insertLevel() {
        // With nothing selected the new level goes in at index 0; its contents are decided by
        // TournamentLevels.insertLevel.
        levels.insertLevel(Math.max(0, levelList.getSelectedIndex()));
        showLevels();
    }

    void removeLevel() {
        int selected = levelList.getSelectedIndex();
        // Does nothing without a selection, and always keeps at least one level.
        if (selected >= 0 && levels.getLevelCount() > 1) {
            levels.removeLevel(selected);
            showLevels();
        }
    }

    /** Every level but the last lasts the chosen number of hands, minutes or busts. */
    void scaleLevels() {
        // The count comes from the spinner, 1 to 1000, and the unit from the UNIT_TYPES entry at
        // the box's index.
        levels.scaleAllBlinds(((Number) every.getValue()).intValue(), UNIT_TYPES[units.getSelectedIndex()]);
        showLevels();
    }

    /**
     * Starts the tournament set up here, and keeps its structure; false, with the reason shown,
     * when the entrants or the prizes cannot be played.
     */
    boolean start() {
        PayoutTable payouts;
        try {
            // Prizes are parsed first; only a non-number is reported here, other exceptions are
            // not caught.
            payouts = readPrizes(prizes.getText());
        } catch (NumberFormatException e) {
            message.setText(ClientContext.getString("TournamentLobby.BadPrizes"));
            return false;
        }
        int count = ((Number) entrants.getValue()).intValue();
        int chipsEach = ((Number) chips.getValue()).intValue();
        int rebuysEach = ((Number) rebuys.getValue()).intValue();
        // Needs a selected row, as set in the constructor.
        BuyIn buyIn = buyIns.getSelectedBuyIn();
        // With rebuys allowed, every level's rebuy is set in place on the lobby's own levels
        // before the config gets its copy, so the change is also written to the structure file.
        for (int i = 0; rebuysEach > 0 && i < levels.getLevelCount(); i++)
            levels.getLevel(i).setRebuy(0, 0, chipsEach, buyIn.getPrize());
        TournamentConfig config = new TournamentConfig(((Number) seats.getValue()).intValue(), MIN_ENTRANTS, MAX_ENTRANTS,
                chipsEach, rebuysEach, bots.getSelectedIndex() == 1, buyIn.getPrize(), buyIn.getHouse(),
                new TournamentLevels(levels), payouts);
        // Checked against the limits the built config reports, after it is made.
        if (count < config.getMinPlayers() || count > config.getMaxPlayers()) {
            message.setText(ClientContext.formatString("TournamentLobby.EntrantsPattern",
                    new Object[] { Integer.valueOf(config.getMinPlayers()), Integer.valueOf(config.getMaxPlayers()) }));
            return false;
        }
        try {
            save(getStructureFile(), levels, payouts);
        } catch (IOException e) {
            ClientContext.logError("Cannot save the tournament structure: " + e);
        }
        TournamentManager manager = new TournamentManager(config, name.getText(), timed.isSelected());
        // The human joins first and count - 1 bots fill the rest, so the entrant count includes
        // the human.
        manager.addPlayer(app.heroName, app.humanPlayer);
        manager.fillWithBots(count - 1);
        message.setText(" ");
        // The lobby is hidden before the tournament is handed to the app.
        setVisible(false);
        app.startTournament(manager);
        return true;
    }
}
