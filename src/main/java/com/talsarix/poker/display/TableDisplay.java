/*
 * Swing panel that draws a TableDealer's table and takes the human's input. The dealer, given
 * through setDealer, is the only source of table state: painting and button updates read it
 * through state(), so nothing is drawn or updated before it is set. Game events, button clicks and
 * pre-action ticks all end in refresh(), which moves itself onto the event thread and sets what
 * the human may press from whether the human is to act. The human's actions leave through
 * app.doAction, either from the buttons or from getAction when a pre-action is ticked.
 */
package com.talsarix.poker.display;

import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameInfo;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.Hand;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.settings.TableImageSettings;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.strategy.ActionDecider;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The poker table on screen: the seats with names, stacks, cards and bets, the board and the pot,
 * the human's action buttons, bet field and pre-actions, the deal button and the chat line. It
 * decides the human's action from a ticked pre-action, or waits for the buttons and keys.
 */
public class TableDisplay extends JPanel implements GameObserver, ActionDecider {
    /**
     * One symbol per suit, indexed by Card.getSuit() in drawCard; the two colour arrays use the
     * same index, so all three must keep the same suit order and hold four entries.
     */
    private static final String SUITS = "\u2663\u2666\u2665\u2660";
    private static final Color[] TWO_COLORS = { Color.BLACK, Color.RED, Color.RED, Color.BLACK };
    /**
     * toggleFourColor switches drawCard between this array and TWO_COLORS.
     */
    private static final Color[] FOUR_COLORS = { new Color(0, 130, 0), Color.BLUE, Color.RED, Color.BLACK };

    private final PokerApp app;
    private TableDealer dealer;
    private final ImageCache imageCache = new ImageCache();
    private final BetField betField = new BetField();
    private final PreActions preActions = new PreActions();
    private final DealButton dealButton = new DealButton();
    private final JComponent table = new TablePanel();
    private final JButton foldButton = button("TableDisplay.Fold");
    private final JButton callButton = button("TableDisplay.Call");
    private final JButton raiseButton = button("TableDisplay.Raise");
    private final JButton potButton = button("TableDisplay.Pot");
    private final JButton halfPotButton = button("TableDisplay.HalfPot");
    private final JButton minButton = button("TableDisplay.Min");
    private final JButton allInButton = button("TableDisplay.AllIn");
    private final JPanel chatPanel = new JPanel(new BorderLayout());
    private final JTextArea chatLog = new JTextArea(8, 24);
    private final JTextField chatField = new JTextField();
    /**
     * Both are read from the stored preferences once, when the panel is built; setAllFaceUp and
     * toggleFourColor change only the field, not the preference.
     */
    private boolean allFaceUp = ClientContext.getPreferences().getBoolean("ALL_FACE_UP", false);
    private boolean fourColor = ClientContext.getPreferences().getBoolean("FOUR_COLOR", false);
    /**
     * faceDown mirrors the FACE_DOWN preference; peeking is true while the mouse is over the
     * human's cards, which are then drawn face up whatever faceDown says.
     */
    private boolean faceDown;
    private boolean peeking;

    public TableDisplay(PokerApp app) {
        super(new BorderLayout());
        this.app = app;
        // Loads the face-down setting; the repaint it asks for draws nothing yet, because dealer
        // is still null.
        refreshFaceDown();
        setFocusable(true);
        add(table, BorderLayout.CENTER);

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        controls.add(preActions);
        controls.add(dealButton);
        controls.add(foldButton);
        controls.add(callButton);
        controls.add(betField);
        controls.add(raiseButton);
        controls.add(minButton);
        controls.add(halfPotButton);
        controls.add(potButton);
        controls.add(allInButton);
        add(controls, BorderLayout.SOUTH);

        chatLog.setEditable(false);
        chatLog.setLineWrap(true);
        chatPanel.add(new JScrollPane(chatLog), BorderLayout.CENTER);
        chatPanel.add(chatField, BorderLayout.SOUTH);
        add(chatPanel, BorderLayout.EAST);

        // One listener serves every button, and onButton tells them apart by the event source.
        ActionListener buttons = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onButton(e.getSource());
            }
        };
        JButton[] all = { foldButton, callButton, raiseButton, potButton, halfPotButton, minButton, allInButton, dealButton };
        for (int i = 0; i < all.length; i++)
            all[i].addActionListener(buttons);
        chatField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                say(ClientContext.formatString("TableDisplay.ChatPattern", new Object[] { chatField.getText() }));
                chatField.setText("");
                // Gives keyboard focus back to the panel, so that after a chat line is sent, key
                // input reaches the table again.
                TableDisplay.this.requestFocusInWindow();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TableDisplay.this.requestFocusInWindow();
            }
        });
        table.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Hit-tests against the human's card rectangle; the table is repainted only when
                // the peek state flips, not on every mouse move.
                boolean over = cardArea(PokerApp.humanSeat).contains(e.getPoint());
                if (over != peeking) {
                    peeking = over;
                    table.repaint();
                }
            }
        });
    }

    /**
     * Buttons are not focusable, so the panel keeps keyboard focus after a click.
     */
    private static JButton button(String key) {
        JButton b = new JButton(ClientContext.getString(key));
        b.setFocusable(false);
        return b;
    }

    public void setDealer(TableDealer dealer) {
        this.dealer = dealer;
        // Refreshes at once, so the buttons match the new table.
        refresh();
    }

    /** The table shown. */
    public TableDealer getDealer() {
        return dealer;
    }

    /**
     * Precondition for every caller: setDealer has already been called, since dealer is used here
     * without a check.
     */
    private TableState state() {
        return dealer.getTableState();
    }

    private void onButton(Object source) {
        TableState t = state();
        // The amount owed is read before the click is handled, so fold and call carry the amount
        // owed at the moment of the click.
        double toCall = t.getAmountToCall(PokerApp.humanSeat);
        // Raise sends the bet field's current amount. Pot, half-pot and min only change that
        // amount, and the bet goes out on a later Raise click.
        if (source == dealButton)
            app.dealHand();
        else if (source == foldButton)
            app.doAction(Action.foldAction(toCall));
        else if (source == callButton)
            app.doAction(Action.callAction(toCall));
        else if (source == raiseButton)
            betField.submit();
        else if (source == allInButton)
            goAllIn();
        else if (source == potButton)
            betPot();
        else if (source == halfPotButton)
            betHalfPot();
        else if (source == minButton)
            betMinimum();
        // Refreshes after every click, so the bet label and the buttons show the result.
        refresh();
        requestFocusInWindow();
    }

    /** Updates the buttons and redraws the table; may be called from any thread. */
    public void refresh() {
        // Swing components may only be touched on the event thread, so a call from any other
        // thread reposts itself there and returns at once; the update then happens later, not
        // before this method returns.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refresh();
                }
            });
            return;
        }
        // Before setDealer there is nothing to show.
        if (dealer == null)
            return;
        TableState t = state();
        boolean toAct = app.humanPlayer.isToAct();
        // With FREEZE_BUTTON on, the action controls stay visible but disabled while it is not the
        // human's turn; whether they are enabled still follows toAct alone.
        boolean frozen = ClientContext.getPreferences().getBoolean("FREEZE_BUTTON", false);
        double toCall = t.getAmountToCall(PokerApp.humanSeat);
        // While the field is locked and not being typed into, it follows the table's minimum
        // raise. Once the user picks an amount the field is unlocked and keeps that amount.
        if (betField.isLocked() && !betField.isEditing())
            betField.show(t.getMinRaise());
        // The Call label carries the amount owed; when nothing is owed the button becomes Check.
        callButton.setText(toCall > 0 ? ClientContext.formatString("TableDisplay.CallPattern", new Object[] { cash(toCall) })
                : ClientContext.getString("TableDisplay.Check"));
        // In no-limit the label shows the bet field's amount, otherwise the fixed bet size of the
        // round. The Raise or Bet wording follows whether there is a bet to call.
        raiseButton.setText(ClientContext.formatString(toCall > 0 ? "TableDisplay.RaisePattern" : "TableDisplay.BetPattern",
                new Object[] { cash(t.isNoLimit() ? betField.amount : t.getCurrentBetSize()) }));
        JComponent[] actions = { foldButton, callButton, raiseButton };
        for (int i = 0; i < actions.length; i++) {
            actions[i].setVisible(toAct || frozen);
            actions[i].setEnabled(toAct);
        }
        // This overrides the enabling done in the loop above, so it must come after that loop.
        raiseButton.setEnabled(toAct && t.canRaise(PokerApp.humanSeat));
        JComponent[] noLimit = { betField, potButton, halfPotButton, minButton, allInButton };
        for (int i = 0; i < noLimit.length; i++) {
            // The amount controls exist only on no-limit tables.
            noLimit[i].setVisible(t.isNoLimit() && (toAct || frozen));
            noLimit[i].setEnabled(toAct);
        }
        // Pre-actions are offered only while the human waits for a turn in a hand the human is
        // still in.
        preActions.setVisible(!toAct && app.isHandInProgress() && t.inGame(PokerApp.humanSeat));
        // dealDisabled blocks dealing even between hands.
        dealButton.setEnabled(!app.isHandInProgress() && !app.dealDisabled);
        // When the display is inactive the repaint is skipped, since paintComponent would draw
        // nothing anyway.
        if (DisplayState.isActive())
            repaint();
    }

    /**
     * With the display option on, amounts are shown in big blinds: with a big blind of 20, an
     * amount of 50 passes 2.5 to the pattern. Otherwise they are shown as chips through
     * Action.formatCash.
     */
    private String cash(double amount) {
        if (ClientContext.isDisplayOption())
            return ClientContext.formatString("TableDisplay.BigBlindsPattern",
                    new Object[] { Double.valueOf(amount / state().getBigBlindSize()) });
        return Action.formatCash(amount);
    }

    // ---- the human's decisions ----

    /** Plays a ticked pre-action for the human; otherwise the buttons and keys will. */
    public Action getAction() {
        // take() also unticks the box, so a pre-action is used for one decision only.
        int pre = preActions.take();
        TableState t = state();
        double toCall = t.getAmountToCall(PokerApp.humanSeat);
        Action action = null;
        // Raise uses the bet field's amount. All-in raises by the whole stack less the call: a
        // stack of 500 with 50 to call gives a raise of 450, so the call plus the raise puts in
        // all 500.
        if (pre == PreActions.FOLD)
            action = Action.foldAction(toCall);
        else if (pre == PreActions.CALL)
            action = Action.callAction(toCall);
        else if (pre == PreActions.RAISE)
            action = raise(betField.amount);
        else if (pre == PreActions.ALL_IN)
            action = raise(t.getBankRoll(PokerApp.humanSeat) - toCall);
        // When no box was ticked, null is returned and nothing is sent.
        if (action != null)
            app.doAction(action);
        refresh();
        return action;
    }

    private Action raise(double amount) {
        // When a bet is owed, the call goes into the raise action; when nothing is owed, the same
        // amount becomes a bet.
        double toCall = state().getAmountToCall(PokerApp.humanSeat);
        return toCall > 0 ? Action.raiseAction(toCall, amount) : Action.betAction(amount);
    }

    public double getBetAmount() {
        return betField.amount;
    }

    public BetField getBetField() {
        return betField;
    }

    public void betPot() {
        TableState t = state();
        // Pot-sized means the pot plus the amount to call: a pot of 100 with 20 to call sets 120.
        // setAmount unlocks the field, so refresh stops resetting it to the minimum raise.
        betField.setAmount(t.getPotSize() + t.getAmountToCall(PokerApp.humanSeat));
    }

    public void betHalfPot() {
        TableState t = state();
        // Half of the same sum: a pot of 100 with 20 to call gives 60.
        betField.setAmount((t.getPotSize() + t.getAmountToCall(PokerApp.humanSeat)) / 2);
    }

    public void betMinimum() {
        // This also unlocks the field, so it keeps this amount even if the table's minimum raise
        // changes later.
        betField.setAmount(state().getMinRaise());
    }

    public void goAllIn() {
        TableState t = state();
        // Sent at once rather than staged in the bet field; it uses the same stack-minus-call sum
        // as the all-in pre-action.
        app.doAction(raise(t.getBankRoll(PokerApp.humanSeat) - t.getAmountToCall(PokerApp.humanSeat)));
    }

    public PreActions getPreActions() {
        return preActions;
    }

    public DealButton getDealButton() {
        return dealButton;
    }

    public void toggleChat() {
        chatPanel.setVisible(!chatPanel.isVisible());
        // revalidate makes the BorderLayout give the chat column's space back to the table, or
        // take it again.
        revalidate();
    }

    private void say(String line) {
        chatLog.append(line + "\n");
        // Moves the caret to the end, so the scroll pane follows the newest line.
        chatLog.setCaretPosition(chatLog.getDocument().getLength());
    }

    // ---- how cards are drawn ----

    public boolean isAllFaceUp() {
        return allFaceUp;
    }

    public void setAllFaceUp(boolean up) {
        allFaceUp = up;
        repaint();
    }

    /** Turns the other players' cards face down again. */
    public void clearFaceUp() {
        setAllFaceUp(false);
    }

    public void toggleFourColor() {
        // Takes effect on the next repaint; no repaint is asked for here.
        fourColor = !fourColor;
    }

    /** Takes up the FACE_DOWN setting: the human's cards face down unless the mouse is on them. */
    public void refreshFaceDown() {
        // Read from the preferences again on every call, so a changed option shows without
        // rebuilding the panel.
        faceDown = ClientContext.getPreferences().getBoolean("FACE_DOWN", false);
        repaint();
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    // ---- events ----

    public void gameStartEvent(GameInfo info) {
        // A new hand, a new stage and the end of a hand each drop any ticked pre-action, so a tick
        // never carries over into another betting round.
        preActions.take();
        refresh();
    }

    public void gameStateChanged() {
        refresh();
    }

    public void stageEvent(int stage) {
        preActions.take();
        refresh();
    }

    public void winEvent(int seat, double amount, String handDescription) {
        String name = state().getPlayerName(seat);
        // The description may be null, as for a pot won without a showdown, and then only the name
        // and the amount are logged.
        say(handDescription == null
                ? ClientContext.formatString("TableDisplay.WinsPattern", new Object[] { name, cash(amount) })
                : ClientContext.formatString("TableDisplay.WinsWithPattern", new Object[] { name, cash(amount), handDescription }));
        refresh();
    }

    public void gameOverEvent() {
        preActions.take();
        refresh();
    }

    // ---- layout of the seats ----

    private Rectangle seatArea(int seat) {
        // Seats lie on an ellipse around the centre, rotated so the human's seat is at angle pi/2,
        // the bottom of the screen, because y grows downward; later seats follow clockwise on
        // screen. Adding MAX_SEATS before the modulo keeps the index non-negative: with the human
        // in seat 3, seat 1 gives MAX_SEATS-2.
        int w = table.getWidth(), h = table.getHeight();
        double angle = Math.PI / 2 + 2 * Math.PI * ((seat - PokerApp.humanSeat + TableState.MAX_SEATS) % TableState.MAX_SEATS)
                / TableState.MAX_SEATS;
        // The radii are pulled in by 70 and 55 pixels, more than the box's half sizes of 55 and
        // 45, so the 110x90 box centred on the point stays inside the panel.
        int x = (int) (w / 2 + (w / 2 - 70) * Math.cos(angle)), y = (int) (h / 2 + (h / 2 - 55) * Math.sin(angle));
        return new Rectangle(x - 55, y - 45, 110, 90);
    }

    /** The carpet, table and felt images chosen in the options, where they can be read. */
    public String[] getTableImages() {
        // Without a dealer, the images for a limit table are chosen.
        boolean noLimit = dealer != null && state().isNoLimit();
        TableImageSettings images = TableImageSettings.INSTANCE;
        return new String[] { images.getImagePath("carpet", noLimit), images.getImagePath("table", noLimit),
                images.getImagePath("felt", noLimit) };
    }

    /** The carpet fills the room, the table the oval, the felt the oval within its rim. */
    private void drawTableImages(Graphics2D g, int w, int h) {
        String[] paths = getTableImages();
        // Same order as paths: carpet, table, felt.
        Shape[] areas = { new Rectangle(0, 0, w, h), new Ellipse2D.Double(36, 36, w - 72, h - 72),
                new Ellipse2D.Double(48, 48, w - 96, h - 96) };
        // The original clip is saved and restored after each image, so each draw is clipped to its
        // own shape only.
        Shape clip = g.getClip();
        for (int i = 0; i < paths.length; i++) {
            Image image = imageCache.load(paths[i]);
            // Images that can't be read are skipped, which leaves the plain colours painted before
            // them.
            if (image == null)
                continue;
            g.setClip(areas[i]);
            Rectangle r = areas[i].getBounds();
            g.drawImage(image, r.x, r.y, r.width, r.height, null);
            g.setClip(clip);
        }
    }

    private Rectangle cardArea(int seat) {
        Rectangle r = seatArea(seat);
        // Covers both hole cards: 17 pixels in from the seat box, two 36-wide cards placed 40
        // apart give 76 wide and 50 high. drawSeat draws them at x+17 and x+57, so the two must
        // agree.
        return new Rectangle(r.x + 17, r.y, 76, 50);
    }

    /** Draws the felt, the logo, the board and pot, and each seat. */
    private class TablePanel extends JComponent {
        TablePanel() {
            setPreferredSize(new Dimension(760, 480));
        }

        protected void paintComponent(Graphics g0) {
            // Nothing is drawn before a dealer is set or while the display is inactive.
            if (dealer == null || !DisplayState.isActive())
                return;
            Graphics2D g = (Graphics2D) g0;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int w = getWidth(), h = getHeight();
            // The plain room colour, felt and rim are painted first so the table shows even when
            // no image loads; the images are drawn over them.
            g.setColor(new Color(40, 30, 20));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(20, 110, 50));
            g.fillOval(40, 40, w - 80, h - 80);
            g.setColor(new Color(90, 60, 30));
            g.setStroke(new BasicStroke(8));
            g.drawOval(40, 40, w - 80, h - 80);
            drawTableImages(g, w, h);
            if (ClientContext.isShowLogo()) {
                Image logo = imageCache.load(ClientContext.getResourcePath("pix/logo.png"));
                if (logo != null)
                    g.drawImage(logo, w / 2 - logo.getWidth(null) / 2, h / 2 - 90, null);
            }
            TableState t = state();
            Hand board = t.getBoard();
            // Board cards are 1-based in Hand, and each is drawn 40 pixels right of the one
            // before, starting 100 left of centre, so the fifth is at centre+60.
            for (int i = 1; i <= board.size(); i++)
                drawCard(g, board.getCard(i), w / 2 - 100 + (i - 1) * 40, h / 2 - 25, true);
            g.setColor(Color.WHITE);
            g.setFont(new Font("SansSerif", Font.BOLD, 14));
            if (t.getPotSize() > 0)
                g.drawString(ClientContext.formatString("TableDisplay.PotPattern", new Object[] { cash(t.getPotSize()) }),
                        w / 2 - 40, h / 2 + 45);
            // Empty seats have no TablePlayer and are not drawn.
            for (int s = 0; s < TableState.MAX_SEATS; s++)
                if (t.getTablePlayer(s) != null)
                    drawSeat(g, t, s);
        }

        private void drawSeat(Graphics2D g, TableState t, int seat) {
            TablePlayer p = t.getTablePlayer(seat);
            Rectangle r = seatArea(seat);
            Hand hand = dealer.getHand(seat);
            // Cards are drawn only for a seat dealt into this hand that is still in it; the
            // human's own cards stay visible after folding.
            if (hand != null && p.isDealtIn() && (p.inGame() || seat == PokerApp.humanSeat)) {
                // The human's cards are face up unless FACE_DOWN is set and the mouse is not over
                // them. Other players' cards are face up only when all-face-up is on, or at the
                // end of the hand for those still in when more than one remains.
                boolean up = seat == PokerApp.humanSeat ? !faceDown || peeking
                        : allFaceUp || (t.isGameOver() && p.inGame() && t.getNumActivePlayers() > 1);
                drawCard(g, hand.getCard(1), r.x + 17, r.y, up);
                drawCard(g, hand.getCard(2), r.x + 57, r.y, up);
            }
            // The seat to act gets a yellow name plate, drawn below the 52-pixel card row.
            g.setColor(seat == t.getCurrentPlayerSeat() ? new Color(250, 220, 90) : new Color(30, 30, 30));
            g.fillRoundRect(r.x, r.y + 52, r.width, 36, 10, 10);
            // Grey for sitting out or folded this hand, black on the yellow plate, white
            // otherwise.
            g.setColor(p.isSittingOut() || (p.isDealtIn() && !p.inGame()) ? Color.GRAY
                    : seat == t.getCurrentPlayerSeat() ? Color.BLACK : Color.WHITE);
            g.setFont(new Font("SansSerif", Font.BOLD, 12));
            g.drawString(p.getName(), r.x + 6, r.y + 67);
            // Ratings of zero or less are not shown.
            int rating = app.getSeatRatings().getRating(seat);
            if (rating > 0)
                g.drawString(ClientContext.formatString("TableDisplay.RatingPattern", new Object[] { Integer.valueOf(rating) }),
                        r.x + r.width - 26, r.y + 67);
            g.setFont(new Font("SansSerif", Font.PLAIN, 12));
            g.drawString(p.isSittingOut() ? ClientContext.getString("TableDisplay.SittingOut") : cash(p.getBankRoll()),
                    r.x + 6, r.y + 83);
            int cx = getWidth() / 2, cy = getHeight() / 2;
            // The bet amount and the dealer button go one third of the way from the seat's centre
            // to the table's centre: a seat centre of (100,400) and a table centre of (380,240)
            // give (193,347), with integer division rounding toward zero.
            int bx = r.x + r.width / 2 + (cx - r.x - r.width / 2) / 3, by = r.y + r.height / 2 + (cy - r.y - r.height / 2) / 3;
            // Round bets are hidden once the hand is over.
            if (p.getAmountInRound() > 0 && !t.isGameOver()) {
                g.setColor(Color.YELLOW);
                g.drawString(cash(p.getAmountInRound()), bx, by);
            }
            if (seat == t.getButtonSeat()) {
                g.setColor(Color.WHITE);
                // The dealer disc sits just left of the point where the bet is drawn.
                g.fillOval(bx - 22, by - 14, 18, 18);
                g.setColor(Color.BLACK);
                g.drawString("D", bx - 17, by);
            }
        }

        private void drawCard(Graphics2D g, Card c, int x, int y, boolean faceUp) {
            g.setStroke(new BasicStroke(1));
            // The back of a card: blue with a white inner border.
            if (!faceUp) {
                g.setColor(new Color(40, 60, 160));
                g.fillRoundRect(x, y, 36, 50, 6, 6);
                g.setColor(Color.WHITE);
                g.drawRoundRect(x + 3, y + 3, 30, 44, 4, 4);
                return;
            }
            g.setColor(Color.WHITE);
            g.fillRoundRect(x, y, 36, 50, 6, 6);
            // The suit index picks both the colour and the symbol, so it must be 0 to 3.
            g.setColor((fourColor ? FOUR_COLORS : TWO_COLORS)[c.getSuit()]);
            g.setFont(new Font("SansSerif", Font.BOLD, 16));
            g.drawString(String.valueOf(Card.getRankChar(c.getRank())), x + 5, y + 20);
            g.setFont(new Font("SansSerif", Font.PLAIN, 18));
            g.drawString(String.valueOf(SUITS.charAt(c.getSuit())), x + 14, y + 42);
        }
    }

    // ---- the parts the program reaches ----

    /** Images loaded once from the data folder; a missing file is null. */
    public static class ImageCache {
        /**
         * Raw map from path to Image. A null value records a file that failed to load, so that
         * file is not read again until clear().
         */
        private final Map images = new HashMap();

        /**
         * Synchronized, so callers on different threads share one map and read each file at most
         * once between clears.
         */
        public synchronized Image load(String path) {
            if (!images.containsKey(path)) {
                Image image = null;
                try {
                    image = ImageIO.read(new File(path));
                } catch (java.io.IOException e) {
                    // ImageIO.read also returns null without throwing when no reader knows the
                    // format; both cases are stored as null.
                    ClientContext.logError("Cannot load " + path + ": " + e);
                }
                images.put(path, image);
            }
            return (Image) images.get(path);
        }

        public synchronized void clear() {
            // Failures are dropped as well, so missing files are tried again on the next load.
            images.clear();
        }
    }

    /**
     * The amount to bet or raise by. While locked it follows the smallest raise allowed; a chosen
     * amount unlocks it. Clicking it starts typing an amount, which Enter takes.
     */
    public class BetField extends JLabel {
        /**
         * In chips, and never negative, because show clamps it.
         */
        private double amount;
        /**
         * While true, refresh keeps overwriting the amount with the minimum raise.
         */
        private boolean locked = true;
        private boolean editing = false;
        /**
         * The characters typed since the last click, shown with a trailing underscore while
         * editing.
         */
        private final StringBuffer typed = new StringBuffer();

        BetField() {
            setPreferredSize(new Dimension(80, 24));
            setOpaque(true);
            setBackground(Color.WHITE);
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // A click starts a fresh entry; the amount already set stays until Enter.
                    editing = true;
                    typed.setLength(0);
                    show(amount);
                }
            });
        }

        void show(double value) {
            // Negative values become 0. While editing, the label shows the typed text instead of
            // the amount, but the amount is still updated.
            amount = Math.max(0, value);
            setText(editing ? typed + "_" : Action.formatCash(amount));
        }

        public void setAmount(double value) {
            // Any explicit amount unlocks the field, so refresh no longer resets it to the minimum
            // raise.
            locked = false;
            show(value);
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public boolean isLocked() {
            return locked;
        }

        public boolean isEditing() {
            return editing;
        }

        /** Takes a typed digit or point; Enter sets the amount, Escape drops it. */
        public void handleKey(KeyEvent e) {
            char c = e.getKeyChar();
            // Enter parses what was typed: "12.5" sets 12.5 and unlocks the field, while empty or
            // unparsable text such as "1.2.3" keeps the old amount.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                editing = false;
                try {
                    setAmount(Double.parseDouble(typed.toString()));
                } catch (NumberFormatException ex) {
                    show(amount);
                }
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                editing = false;
                show(amount);
            } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && typed.length() > 0) {
                typed.setLength(typed.length() - 1);
                show(amount);
            } else if (Character.isDigit(c) || c == '.') {
                typed.append(c);
                show(amount);
            }
        }

        /** Bets or raises by the amount. */
        public void submit() {
            // Goes through raise(), so the amount is a bet when nothing is owed and a raise on top
            // of the call otherwise.
            app.doAction(raise(amount));
        }
    }

    /** Actions ticked ahead of the human's turn; at most one is ticked. */
    public static class PreActions extends JPanel {
        /**
         * The constants double as indexes into boxes, which take() returns directly, so the box
         * order must match them.
         */
        public static final int NONE = -1, FOLD = 0, CALL = 1, RAISE = 2, ALL_IN = 3;
        private final JCheckBox[] boxes = { box("TableDisplay.PreFold"), box("TableDisplay.PreCall"),
                box("TableDisplay.PreRaise"), box("TableDisplay.PreAllIn") };

        PreActions() {
            for (int i = 0; i < boxes.length; i++) {
                add(boxes[i]);
                final int index = i;
                boxes[i].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Ticking a box unticks the others; unticking one by a click leaves all of
                        // them clear.
                        if (boxes[index].isSelected())
                            select(index);
                    }
                });
            }
        }

        private static JCheckBox box(String key) {
            JCheckBox b = new JCheckBox(ClientContext.getString(key));
            b.setFocusable(false);
            return b;
        }

        /**
         * Used for keyboard toggles: a ticked box is unticked, otherwise it becomes the only
         * ticked box.
         */
        private void toggle(int index) {
            if (boxes[index].isSelected())
                boxes[index].setSelected(false);
            else
                select(index);
        }

        private void select(int index) {
            for (int i = 0; i < boxes.length; i++)
                boxes[i].setSelected(i == index);
        }

        public void toggleFold() {
            toggle(FOLD);
        }

        public void toggleCall() {
            toggle(CALL);
        }

        public void toggleRaise() {
            toggle(RAISE);
        }

        public void toggleAllIn() {
            toggle(ALL_IN);
        }

        /** The ticked action, which is unticked; NONE when none is. */
        public int take() {
            // Returns the first ticked box; select keeps it the only one.
            for (int i = 0; i < boxes.length; i++)
                if (boxes[i].isSelected()) {
                    boxes[i].setSelected(false);
                    return i;
                }
            return NONE;
        }
    }

    /** Deals the next hand; active while no hand is being played. */
    public static class DealButton extends JButton {
        DealButton() {
            super(ClientContext.getString("TableDisplay.Deal"));
            setFocusable(false);
        }

        /**
         * Counts as active only when the button can also be seen.
         */
        public boolean isActive() {
            return isEnabled() && isVisible();
        }
    }
}
