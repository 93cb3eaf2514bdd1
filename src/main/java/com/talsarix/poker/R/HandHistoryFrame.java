/*
 * Shows a window that lists hand records, with the transcript of the selected one below the list.
 * It starts from a copy of the client's played hands and registers itself with the client's hand
 * history, so later hands arrive through addHand; release unregisters it when the window closes.
 * More hands can be imported from a file or folder through the history parsers. The selected row
 * drives showTranscript, and the hole-card flag changes how that transcript is rendered.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.history.parsers.HandHistoryParser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The hand-history window: the hands played here and those imported, newest first, and the
 * transcript of the one selected. Its File menu imports a history file, its Options menu sets the
 * colours and units; while it is open and AUTO_UPDATE is on, each hand is added as it ends.
 */
public class HandHistoryFrame extends JFrame
{
  protected final PokerApp client;
  /**
   * Seeded from a copy of the client's played hands at construction, then grown by addHand and by
   * imports.
   */
  private final HandHistoryReader hands = new HandHistoryReader();
  protected final HandHistoryTable table;
  private final JTextArea transcript = new JTextArea(20, 64);
  private boolean showingHoleCards = true;

  public HandHistoryFrame(PokerApp client)
  {
    super(Logger.getString("Stats.HandHistoryFrame.Title"));
    this.client = client;
    List played = client.getHandHistory().getHands();
    for (int i = 0; i < played.size(); i++)
      hands.addHand((HandRecord)played.get(i));
    // Overriding onSelectionChange is how a new row selection reaches showTranscript.
    table = new HandHistoryTable(this) {
      public void onSelectionChange(int index)
      {
        showTranscript();
      }
    };
    transcript.setEditable(false);
    transcript.setFont(new Font("Monospaced", Font.PLAIN, 12));
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(transcript));
    split.setResizeWeight(0.4);
    getContentPane().add(split, BorderLayout.CENTER);
    HandHistoryMenuBar menus = new HandHistoryMenuBar(this);
    // Inserted at index 0 so Import comes first in the File menu.
    menus.fileMenu.insert(item("Stats.HandHistoryFrame.Import", new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        chooseImport();
      }
    }), 0);
    menus.optionsMenu.add(item("Stats.HandHistoryFrame.Colors", new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        new ColorPrefsDialog(HandHistoryFrame.this);
        // Repaints the table once the dialog call returns, so the row colours reflect any new
        // settings.
        HandHistoryFrame.this.table.repaint();
      }
    }));
    setJMenuBar(menus);
    // Pairs with removeWindow in release; DISPOSE_ON_CLOSE is what lets windowClosed fire, so the
    // window is unregistered when it closes.
    client.getHandHistory().addWindow(this);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e)
      {
        release();
      }
    });
    pack();
    setLocationRelativeTo(client.getFrame());
    // Selects the first row when there is one, so a hand is selected from the start.
    if (hands.size() > 0)
      table.setRowSelectionInterval(0, 0);
    setVisible(true);
  }

  private static JMenuItem item(String key, ActionListener action)
  {
    JMenuItem item = new JMenuItem(Logger.getString(key));
    item.addActionListener(action);
    return item;
  }

  /** None: each hand's own hero (the player, in the hands played here) colours its row. */
  public String getHeroName()
  {
    return null;
  }

  public HandHistoryReader getHands()
  {
    return hands;
  }

  public HandRecord getSelectedHand()
  {
    return table.getSelectedEntry();
  }

  /** Adds a hand that has just ended, at the top of the list. */
  public void addHand(final HandRecord hand)
  {
    // The work is queued on the event dispatch thread, since the caller may run on another thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        int selected = table.getSelectedRow();
        hands.addHand(hand);
        table.refresh();
        // The new hand goes in at the top, so the old selection moves down one row: if row 2 was
        // selected, row 3 is selected after the refresh, and that is the same hand.
        if (selected >= 0)
          table.setRowSelectionInterval(selected + 1, selected + 1);
      }
    });
  }

  private void showTranscript()
  {
    HandRecord hand = table.getSelectedEntry();
    // With nothing selected the transcript is cleared.
    transcript.setText(hand == null ? "" : GameTranscript.getTranscript(hand, showingHoleCards));
    // Moves the caret to the start so the transcript is shown from its first line.
    transcript.setCaretPosition(0);
  }

  public boolean isShowingHoleCards()
  {
    return showingHoleCards;
  }

  public void setShowingHoleCards(boolean showing)
  {
    showingHoleCards = showing;
    showTranscript();
  }

  private void chooseImport()
  {
    JFileChooser chooser = new JFileChooser(Logger.getDataFolder());
    // Folders can be chosen too; importFile then reads each entry in them.
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      JOptionPane.showMessageDialog(this, importFile(chooser.getSelectedFile()));
  }

  /**
   * Reads a history file, or every file of a folder, in any format the parsers know, and lists
   * the hands; returns what was read, and what could not be.
   */
  public String importFile(File file)
  {
    if (file.isDirectory()) {
      StringBuffer report = new StringBuffer();
      File[] files = file.listFiles();
      // listFiles gives null when the folder cannot be read, which ends the loop with an empty
      // report; subfolders recurse, and each result gets its own line.
      for (int i = 0; files != null && i < files.length; i++)
        report.append(importFile(files[i])).append('\n');
      return report.toString();
    }
    HandHistoryParser parser = HandHistoryParser.parseFile(file);
    // No parser recognised the file, so nothing is added and the message names the file.
    if (parser == null)
      return Logger.formatString("Stats.HandHistoryFrame.UnknownFormatPattern", new Object[] { file.getName() });
    HandCollection read = parser.getCollector();
    for (int i = 0; i < read.size(); i++)
      hands.addHand(read.getRecord(i));
    // One refresh per file, after all of its hands are added.
    table.refresh();
    // The arguments are the file name, the parser name, the number of hands read, the error count,
    // and the kinds of error, or an empty string when there were none.
    return Logger.formatString("Stats.HandHistoryFrame.ImportedPattern", new Object[] { file.getName(), parser.getParserName(),
        new Integer(read.size()), new Integer(parser.getErrorCount()), parser.getErrorCount() == 0 ? "" : parser.getErrorCounts().keySet().toString() });
  }

  public void quitForm()
  {
    client.closeWindow();
  }

  public void showHelpDialog()
  {
    JOptionPane.showMessageDialog(this, Logger.getString("Stats.HandHistoryFrame.Help"));
  }

  private void release()
  {
    table.release();
    client.getHandHistory().removeWindow(this);
  }
}
