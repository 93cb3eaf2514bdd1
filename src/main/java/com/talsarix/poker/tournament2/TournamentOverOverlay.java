/*
 * Shows one player's end-of-tournament screen: an HTML summary of the result above a centred row
 * of buttons. refresh stores the event and then rebuilds. buildPanel asks createButtonPanel and
 * createSummaryPanel for their parts, and buildSummaryHtml reads place, prize, profit and winner
 * status from the Tournament for the player name given at construction. Real-money tournaments get
 * a single lobby button and other tournaments get quit and continue buttons; requestDefaultFocus
 * picks the matching button, and the lobby and quit handlers switch views through the PokerApp
 * singleton.
 */
package com.talsarix.poker.tournament2;

import com.ui.html.SummaryPanel;
import com.talsarix.ui.Colors;
import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.Action;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.tournament.Tournament;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TournamentOverOverlay extends TournamentOverlayBase {
  /**
   * The buttons are built once per overlay with labels from ClientContext resource keys, while the
   * panel that holds them is created anew on each createButtonPanel call.
   */
  private JButton continueButton = new JButton(ClientContext.getString(
      "TournamentOverOverlay.ContinueTournamentButton"));
  private JButton quitButton = new JButton(ClientContext.getString(
      "TournamentOverOverlay.QuitTournamentButton"));
  private JButton backToLobbyButton = new JButton(ClientContext.getString(
      "TournamentOverOverlay.BackToLobbyButton"));

  /**
   * Every summary figure and the choice of buttons come from these two values.
   */
  private Tournament tournament = null;
  private String playerName = null;

  public TournamentOverOverlay(Tournament tournament, String name) {
    this.tournament = tournament;
    this.playerName = name;


  }

  public void refresh(TournamentEvent e) {
    // The event is stored before the rebuild so the rebuilt content can see it.
    setEvent(e);
    rebuild();
  }

  public JLabel createHeadingLabel() {
    return new JLabel(
        ClientContext.getString("TournamentOverOverlay.TournamentSummaryHeading"), JLabel.CENTER);
  }

  private JPanel createSummaryPanel() {

    // The HTML is rebuilt on each call, so it shows the tournament's values at that moment. It is
    // shown at a preferred size of 400 by 240 with empty borders on the panel, its content and its
    // viewport.
    SummaryPanel body = new SummaryPanel();
    body.getContent().setFocusable(false);
    body.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    body.getContent().setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    body.setHtml(buildSummaryHtml());
    body.getViewport().setBorder(BorderFactory.createEmptyBorder());
    body.setPreferredSize(new Dimension(400, 240));

    return body;
  }

  private String buildSummaryHtml() {
    String tournamentName = tournament.getInfo().getName();
    double prizePool = tournament.getPrizePool();
    int place = tournament.getPlace(playerName);
    int entrants = tournament.getTotalEntrants();
    boolean won = tournament.isWinner(playerName);
    double profit = tournament.getProfit(playerName);
    double prize = tournament.getPrize(playerName);

    StringBuffer body = new StringBuffer();
    body.append("<html>");
    body.append("<body color=\"").append(WindowHelper.toHex(Colors.TEXT)).append("\">");

    // A place of -1 shows only a generic "tournament over" heading, with no place, prize or profit
    // lines.
    if (place == -1) {
      body.append("<h3 align=\"center\">").append(ClientContext.getString(
            "TournamentOverOverlay.TournamentOver")).append("</h3>");

    } else {

      // The title is chosen in order: a winner comes first, then any prize above zero ("in the
      // money"), and otherwise the player finished out of the money.
      if (won) {
        body.append("<h3 align=\"center\">").append(ClientContext.getString(
            "TournamentOverOverlay.YouWonTitle")).append("</font></h3>");
      } else if (prize > 0) {
        body.append("<h3 align=\"center\">").append(ClientContext.getString(
            "TournamentOverOverlay.FinishedInTheMoneyTitle")).append("</h3>");
      } else {
        body.append("<h3 align=\"center\">").append(ClientContext.getString(
            "TournamentOverOverlay.FinishedOutOfTheMoneyTitle")).append("</h3>");
      }

      body.append("<p align=\"center\">");
      // A winner's line gives the entrant count and tournament name. Everyone else gets the
      // ordinal place, for example "3rd", through the in-the-money pattern, even when no prize was
      // won.
      if (won) {
        body.append(ClientContext.formatString(
            "TournamentOverOverlay.YouWonPattern",
            new Object[] {new Integer(entrants), tournamentName}
            ));
      } else {
        body.append(ClientContext.formatString(
            "TournamentOverOverlay.FinishedInTheMoneyPattern",
            new Object[] {ordinalSuffix(place), new Integer(entrants), tournamentName}
            ));
      }
      body.append("</p>");

      // This line appears only when a prize was paid, showing the formatted prize beside the whole
      // prize pool.
      if (prize > 0) {
        body.append("<p align=\"center\">");
        body.append(ClientContext.formatString(
            "TournamentOverOverlay.WonOutOfTotalPrizePoolPattern",
            new Object[] {Action.formatCash(prize), Action.formatCash(prizePool)}
        ));
        body.append("</p>");
      }

      body.append("<p align=\"center\">");
      // The amount is always formatted without its sign, and the pattern carries the meaning. A
      // profit of -20 uses LostPattern with 20, and a profit of exactly 0 uses BuyBackPattern.
      Object[] o = new Object[] {Action.formatCash(Math.abs(profit))};
      if (profit > 0) {
        body.append(ClientContext.formatString("TournamentOverOverlay.ProfitPattern", o));
      } else if (profit < 0) {
        body.append(ClientContext.formatString("TournamentOverOverlay.LostPattern", o));
      } else {
        body.append(ClientContext.formatString("TournamentOverOverlay.BuyBackPattern", o));
      }
      body.append("</p>");
    }
    body.append("</body>");
    body.append("</html>");

    return body.toString();
  }

  private String ordinalSuffix(int i) {

    StringBuffer val = new StringBuffer();
    val.append(i);
    // For 112 the last digit is 2 and 112 % 100 is 12, so 12 - 2 = 10 and the result is "112th".
    // For 22 the difference is 20, so the method falls through to the switch.
    int num = i % 10;
    // 10 to 19 always take "th", as do 110 to 119 and so on
    if ( (i % 100 - num) == 10) {
      val.append("th");
      return val.toString();
    }
    // Outside the teens, the last digit picks the suffix: 101 gives "101st", 23 gives "23rd", and
    // 0 gives "0th".
    switch (num) {
      case 1:
        val.append("st");
        break;
      case 2:
        val.append("nd");
        break;
      case 3:
        val.append("rd");
        break;
      default:
        val.append("th");

    }
    return val.toString();
  }

  public void requestDefaultFocus() {

    // The button chosen here matches the one createButtonPanel adds for the same kind of
    // tournament.
    if (tournament.isRealMoney()) {
      backToLobbyButton.requestFocus();
    } else {
      quitButton.requestFocus();

    }

  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    // The glue at both ends centres the buttons, and a 20-pixel strut separates quit from
    // continue.
    buttonPanel.add(Box.createHorizontalGlue());
    // Real-money tournaments offer no continue option, only the return to the lobby.
    if (tournament.isRealMoney()) {
      backToLobbyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          returnToLobby();
        }
      });
      buttonPanel.add(backToLobbyButton);

    } else {
      quitButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          quitTournament();
        }
      });
      buttonPanel.add(quitButton);
      buttonPanel.add(Box.createHorizontalStrut(20));
      continueButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          continueTournament();
        }
      });
      buttonPanel.add(continueButton);
    }
    buttonPanel.add(Box.createHorizontalGlue());

    return buttonPanel;
  }

  public JPanel buildPanel() {
    JPanel buttonPanel = createButtonPanel();
    JPanel summaryPanel = createSummaryPanel();

    // The summary goes north and the buttons south of a BorderLayout with 5-pixel gaps, so each
    // part keeps its preferred height.
    OverlayPanel content = new OverlayPanel();
    content.setLayout(new BorderLayout(5, 5));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    content.add(summaryPanel, BorderLayout.NORTH);
    content.add(buttonPanel, BorderLayout.SOUTH);

    return content;
  }

  private void returnToLobby() {


    // If a tournament is marked active, the flag is cleared before the tournament lobby is shown;
    // otherwise the main lobby is shown.
    if (PokerApp.getInstance().isTournamentActive()) {
      PokerApp.getInstance().setTournamentActive(false);
      PokerApp.getInstance().showTournamentLobby();
    } else {
      PokerApp.getInstance().showLobby();
    }
  }

  private void quitTournament() {
    // The tournament view ends first. The active flag, which is left unchanged here, then decides
    // between the tournament lobby and the main lobby.
    PokerApp.getInstance().endTournamentView();

    if (PokerApp.getInstance().isTournamentActive()) {
      PokerApp.getInstance().showTournamentLobby();
    } else {
      PokerApp.getInstance().showLobby();
    }
  }

  private void continueTournament() {
    // Continuing only dismisses the overlay and leaves the current view as it is.
    dismiss(true);
  }
}
