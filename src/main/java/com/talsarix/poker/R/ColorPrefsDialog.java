/*
 * Shows a modal dialog for choosing the background colours of winning, neutral and losing rows and
 * the unit that stats are shown in, and holds those choices in static fields. The static colours
 * are read from preferences when the class loads, with built-in defaults when a key is missing.
 * The constructor fills the swatches from the current statics, builds the panels and blocks until
 * the dialog closes. OK writes changed colours and the chosen unit index back to the statics and
 * to preferences, while Cancel or closing the window keeps nothing. The static label helpers turn
 * a unit index of 0 to 3 into localized text, reading the stored index again whenever the cache
 * holds -1.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;
import com.talsarix.widgets.ColorSwatch;
import com.talsarix.ui.WindowHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ColorPrefsDialog extends JDialog
{
  public static final String POSITIVE_KEY = "POSITIVE_COLOR";
  public static final String NEUTRAL_KEY = "NEUTRAL_COLOR";
  public static final String NEGATIVE_KEY = "NEGATIVE_COLOR";
  protected static Color DEFAULT_POSITIVE = new Color(200, 255, 200);
  protected static Color DEFAULT_NEUTRAL = new Color(240, 240, 240);
  protected static Color DEFAULT_NEGATIVE = new Color(255, 200, 200);
  
  /**
   * Static initializers run in source order, so the DEFAULT_* fields above must stay before these
   * loads, which read them as fallbacks; moved below, the loads would see null.
   */
  protected static Color positiveColor = loadPositiveColor();
  protected static Color neutralColor = loadNeutralColor();
  protected static Color negativeColor = loadNegativeColor();
  /**
   * HandHistoryTable paints the selected row with these shades and the other rows with the base
   * colours. saveColors updates each shade with its base.
   */
  protected static Color positiveDarker = positiveColor.darker();
  protected static Color neutralDarker = neutralColor.darker();
  protected static Color negativeDarker = negativeColor.darker();
  
  /**
   * -1 means re-read PLAYER_STATS_UNITS, as on first use and after the dialog stores a choice.
   */
  private static int units = -1;
  /**
   * The row index is the value stored under PLAYER_STATS_UNITS: 0 small bets, 1 big bets, 2
   * dollars, 3 tournaments. These are the same indices the switch statements below use, and only
   * element [i][0] of each row is read.
   */
  private static final String[][] UNIT_LABELS = {
    { Logger.getString("Stats.StatsPrefs.SmallBetsPerHour") }, 
    { Logger.getString("Stats.StatsPrefs.BigBetsPerHour") }, 
    { Logger.getString("Stats.StatsPrefs.DollarsPerHour") }, 
    { Logger.getString("Stats.StatsPrefs.TournamentsPerHour") } };
  
  private ButtonGroup unitGroup = new ButtonGroup();
  /**
   * The slot index is the unit value, so saveColors can store the loop index directly.
   */
  private JRadioButton[] unitButtons = new JRadioButton[UNIT_LABELS.length];
  private ColorSwatch positiveSwatch = new ColorSwatch();
  private ColorSwatch neutralSwatch = new ColorSwatch();
  private ColorSwatch negativeSwatch = new ColorSwatch();
  
  public ColorPrefsDialog(JFrame frame)
  {
    super(frame);
    
    // Runs before the panels are built, so each swatch opens showing the colour in use now rather
    // than the default.
    applySwatchColors();
    
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    panel.setLayout(new BorderLayout(12, 12));
    panel.add(createColorPanel(), BorderLayout.CENTER);
    panel.add(createUnitsPanel(), BorderLayout.EAST);
    panel.add(createButtonPanel(), BorderLayout.SOUTH);
    getContentPane().add(panel);
    
    setTitle(Logger.getString("Stats.StatsPrefs.ColorPreferences"));
    setResizable(false);
    // Closing the window acts like Cancel.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    WindowHelper.center(this);
    
    // A modal dialog's setVisible(true) blocks until dispose, so the caller's constructor call
    // returns only after OK, Cancel or close.
    setModal(true);
    setVisible(true);
  }
  
  private void applySwatchColors()
  {
    this.positiveSwatch.setBackground(positiveColor);
    this.neutralSwatch.setBackground(neutralColor);
    this.negativeSwatch.setBackground(negativeColor);
  }
  
  private JPanel createUnitsPanel()
  {
    JPanel panel = new JPanel(new GridLayout(UNIT_LABELS.length, 1));
    panel.setBorder(BorderFactory.createTitledBorder(Logger.getString("Stats.StatsPrefs.DisplayUnits")));
    
    // The stored index picks the button, with 0 as the fallback. A stored value outside 0 to 3
    // leaves no button selected, and OK then writes no unit.
    int selected = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
    for (int i = 0; i < UNIT_LABELS.length; i++)
    {
      this.unitButtons[i] = new JRadioButton(UNIT_LABELS[i][0]);
      this.unitGroup.add(this.unitButtons[i]);
      panel.add(this.unitButtons[i]);
      if (i == selected) {
        this.unitButtons[i].setSelected(true);
      }
    }
    return panel;
  }
  
  private JPanel createColorPanel()
  {
    this.positiveSwatch.setSwatchSize(24, 24);
    // Editable so the user can change each colour. saveColors reads the result back through
    // getColor.
    this.positiveSwatch.setEditable(true);
    this.neutralSwatch.setSwatchSize(24, 24);
    this.neutralSwatch.setEditable(true);
    this.negativeSwatch.setSwatchSize(24, 24);
    this.negativeSwatch.setEditable(true);
    
    // Three label/swatch pairs in one row. Labels are right-aligned.
    JPanel panel = new JPanel(new GridLayout(1, 6, 4, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
    panel.add(new JLabel(Logger.getString("Stats.StatsPrefs.WinningTitle"), JLabel.RIGHT));
    panel.add(this.positiveSwatch);
    
    panel.add(new JLabel(Logger.getString("Stats.StatsPrefs.NeutralTitle"), JLabel.RIGHT));
    panel.add(this.neutralSwatch);
    
    panel.add(new JLabel(Logger.getString("Stats.StatsPrefs.LosingTitle"), JLabel.RIGHT));
    panel.add(this.negativeSwatch);
    return panel;
  }
  
  private JPanel createButtonPanel()
  {
    // Reset only changes the swatches. Nothing is kept unless OK follows.
    JButton resetButton = new JButton(Logger.getString("Stats.StatsPrefs.RestorToDefaultButton"));
    resetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ColorPrefsDialog.this.resetSwatches();
      }
    });
    JButton okButton = new JButton(Logger.getString("Stats.StatsPrefs.OKButton"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The save has to run before dispose, while the swatch and button state is still being
        // read from this dialog.
        ColorPrefsDialog.this.saveColors();
        ColorPrefsDialog.this.dispose();
      }
    });
    JButton cancelButton = new JButton(Logger.getString("Stats.StatsPrefs.CancelButton"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel leaves the static colours, the cached units and the preferences unchanged.
        ColorPrefsDialog.this.dispose();
      }
    });
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    buttonPanel.add(Box.createHorizontalStrut(6));
    buttonPanel.add(resetButton);
    // The glue takes up the spare width, pushing Reset to the left edge and OK and Cancel to the
    // right.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(12));
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createHorizontalStrut(12));
    buttonPanel.add(cancelButton);
    buttonPanel.add(Box.createHorizontalStrut(6));
    return buttonPanel;
  }
  
  private void resetSwatches()
  {
    // Sets the defaults on the swatches only. If a colour already equals its default, saveColors
    // sees no change and writes nothing for it.
    this.positiveSwatch.setColor(DEFAULT_POSITIVE);
    this.neutralSwatch.setColor(DEFAULT_NEUTRAL);
    this.negativeSwatch.setColor(DEFAULT_NEGATIVE);
  }
  
  /**
   * Only changed colors are written, then the units chosen. Updating the static fields changes
   * every table's painting, and the darker shade is updated with its base.
   */
  private void saveColors()
  {
    if (!positiveColor.equals(this.positiveSwatch.getColor()))
    {
      positiveColor = this.positiveSwatch.getColor();
      positiveDarker = positiveColor.darker();
      // getRGB packs the colour as an ARGB int. The load reads it back with new Color(int), which
      // always makes it opaque, so any alpha is not kept.
      Logger.getPreferences().putInt(POSITIVE_KEY, positiveColor.getRGB());
    }
    if (!neutralColor.equals(this.neutralSwatch.getColor()))
    {
      neutralColor = this.neutralSwatch.getColor();
      neutralDarker = neutralColor.darker();
      Logger.getPreferences().putInt(NEUTRAL_KEY, neutralColor.getRGB());
    }
    if (!negativeColor.equals(this.negativeSwatch.getColor()))
    {
      negativeColor = this.negativeSwatch.getColor();
      negativeDarker = negativeColor.darker();
      Logger.getPreferences().putInt(NEGATIVE_KEY, negativeColor.getRGB());
    }
    // The buttons share one ButtonGroup, so at most one is selected and at most one index is
    // written.
    for (int i = 0; i < this.unitButtons.length; i++)
      if (this.unitButtons[i].isSelected())
      {
        // Clearing the cache makes the next accessor read the index just stored.
        units = -1;
        Logger.getPreferences().putInt("PLAYER_STATS_UNITS", i);
      }
  }
  
  private static Color loadPositiveColor()
  {
    // With no stored value, the default's packed RGB is used. For (200, 255, 200) that is
    // 0xFFC8FFC8.
    int rgb = Logger.getPreferences().getInt(POSITIVE_KEY, DEFAULT_POSITIVE.getRGB());
    return new Color(rgb);
  }
  
  private static Color loadNeutralColor()
  {
    int rgb = Logger.getPreferences().getInt(NEUTRAL_KEY, DEFAULT_NEUTRAL.getRGB());
    return new Color(rgb);
  }
  
  private static Color loadNegativeColor()
  {
    int rgb = Logger.getPreferences().getInt(NEGATIVE_KEY, DEFAULT_NEGATIVE.getRGB());
    return new Color(rgb);
  }
  
  /**
   * The stored index is read lazily on the first call and then cached. Index 3 (tournaments) makes
   * all three is* checks return false.
   */
  public static boolean isSmallBetsUnits()
  {
    if (units == -1) {
      units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
    }
    if (units == 0) {
      return true;
    }
    return false;
  }
  
  public static boolean isBigBetsUnits()
  {
    if (units == -1) {
      units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
    }
    if (units == 1) {
      return true;
    }
    return false;
  }
  
  public static boolean isDollarsUnits()
  {
    if (units == -1) {
      units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
    }
    if (units == 2) {
      return true;
    }
    return false;
  }
  
  /**
   * Passes the cached index. When it is -1, perHandLabel loads it and repeats the lookup with the
   * loaded index.
   */
  public static String currentPerHandLabel()
  {
    return perHandLabel(units);
  }
  
  /**
   * The parameter hides the static field, so the cache is written through the class name. Passing
   * -1 reloads the cache as a side effect, and any value other than -1 to 3 gives the unknown
   * label.
   */
  public static String perHandLabel(int units)
  {
    switch (units)
    {
    case -1: 
      ColorPrefsDialog.units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
      return currentPerHandLabel();
    case 0: 
      return Logger.getString("Stats.StatsPrefs.SBPerHand");
    case 1: 
      return Logger.getString("Stats.StatsPrefs.BBPerHand");
    case 2: 
      return Logger.getString("Stats.StatsPrefs.DollarsPerHand");
    case 3: 
      return Logger.getString("Stats.StatsPrefs.TournamentsPerHand");
    }
    return Logger.getString("Stats.StatsPrefs.UnknownPerHand");
  }
  
  public static String currentPerHourLabel()
  {
    return perHourLabel(units);
  }
  
  /**
   * Works like perHandLabel but returns per-hour wording. Passing -1 also refreshes the cache.
   */
  public static String perHourLabel(int units)
  {
    switch (units)
    {
    case -1: 
      ColorPrefsDialog.units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
      return currentPerHourLabel();
    case 0: 
      return Logger.getString("Stats.StatsPrefs.SBPerHour");
    case 1: 
      return Logger.getString("Stats.StatsPrefs.BBPerHour");
    case 2: 
      return Logger.getString("Stats.StatsPrefs.DolPerHour");
    case 3: 
      return Logger.getString("Stats.StatsPrefs.TPerHour");
    }
    return Logger.getString("Stats.StatsPrefs.UnkPerHour");
  }
  
  public static String currentUnitLabel()
  {
    return perHandLabel(units);
  }
  
  /**
   * For -1, the stored index is loaded into the cache and the method calls itself with that index.
   * Other values outside 0 to 3 fall back to the generic amount-won text.
   */
  public static String wonAmountLabel(int units)
  {
    switch (units)
    {
    case -1: 
      ColorPrefsDialog.units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
      return wonAmountLabel(ColorPrefsDialog.units);
    case 0: 
      return Logger.getString("Stats.StatsPrefs.SBWon");
    case 1: 
      return Logger.getString("Stats.StatsPrefs.BBWon");
    case 2: 
      return Logger.getString("Stats.StatsPrefs.MoneyWon");
    case 3: 
      return Logger.getString("Stats.StatsPrefs.TournamentsWon");
    }
    return Logger.getString("Stats.StatsPrefs.AmountWon");
  }
  
  /**
   * Returns the spelled-out unit names, such as small bets or dollars, where wonAmountLabel gives
   * its own set of keys. The fallback is the same.
   */
  public static String wonTotalLabel(int units)
  {
    switch (units)
    {
    case -1: 
      ColorPrefsDialog.units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
      return wonTotalLabel(ColorPrefsDialog.units);
    case 0: 
      return Logger.getString("Stats.StatsPrefs.SmallBetsWon");
    case 1: 
      return Logger.getString("Stats.StatsPrefs.BigBetsWon");
    case 2: 
      return Logger.getString("Stats.StatsPrefs.DollarsWon");
    case 3: 
      return Logger.getString("Stats.StatsPrefs.TournamentChipsWon");
    }
    return Logger.getString("Stats.StatsPrefs.AmountWon");
  }
  
  /**
   * Falls back to small bets when the preference is missing, as the other reads and the dialog do.
   */
  public static int getUnits()
  {
    if (units == -1) {
      units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
    }
    return units;
  }
  
  /**
   * Returns the abbreviated unit names for the same indices. Unknown indices share the generic
   * amount-won text.
   */
  public static String shortUnitLabel(int units)
  {
    switch (units)
    {
    case -1: 
      ColorPrefsDialog.units = Logger.getPreferences().getInt("PLAYER_STATS_UNITS", 0);
      return shortUnitLabel(ColorPrefsDialog.units);
    case 0: 
      return Logger.getString("Stats.StatsPrefs.SB");
    case 1: 
      return Logger.getString("Stats.StatsPrefs.BB");
    case 2: 
      return Logger.getString("Stats.StatsPrefs.Money");
    case 3: 
      return Logger.getString("Stats.StatsPrefs.T");
    }
    return Logger.getString("Stats.StatsPrefs.AmountWon");
  }
}
