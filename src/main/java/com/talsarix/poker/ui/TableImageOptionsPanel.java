/*
 * Lets the player choose felt, table and carpet images separately for limit and no-limit tables,
 * with a thumbnail preview of each choice. populateCombos fills six combo boxes from the files in
 * data/pix/bigtables, turning each file's internal name into a localized display name and back
 * through one shared map. buildKey joins the three selections and the limit kind into a key such
 * as "L-green-oak-red". getThumbnail turns a key into an icon, either from a stored JPEG or by
 * compositing and shrinking the full-size images, and keeps the icons in memory. Any combo change
 * refreshes both previews, and OK writes the internal names into the shared TableImageSettings.
 */
package com.talsarix.poker.ui;

import com.talsarix.poker.Logger;
import com.talsarix.poker.settings.TableImageSettings;
import com.talsarix.support.ErrorReporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TableImageOptionsPanel extends OptionsPanel implements ActionListener {
   /**
    * File-name prefixes under bigtables. Limit felts use "felt-" and no-limit felts use "feltNL-".
    * The two never overlap, because "feltNL-x" has 'N' where "felt-" has its hyphen.
    */
   public static final String CARPET_PREFIX = "carpet-";

   public static final String FELT_PREFIX = "felt-";

   public static final String FELT_NL_PREFIX = "feltNL-";

   public static final String TABLE_PREFIX = "table-";

   private JLabel limitImageLabel;

   private JLabel noLimitImageLabel;

   /**
    * Maps a thumbnail key such as "NL-green-oak-red" to its Icon. Failed generations return null
    * and are never stored.
    */
   private Map thumbnailCache;

   private JComboBox carpetLimitCombo;

   private JComboBox carpetNoLimitCombo;

   private JComboBox feltLimitCombo;

   private JComboBox feltNoLimitCombo;

   private JComboBox tableLimitCombo;

   private JComboBox tableNoLimitCombo;

   /**
    * Maps an internal image name to its localized display name. It is created lazily by
    * getDisplayNames and filled by toDisplayName.
    */
   private HashMap displayNameMap;

   /**
    * The combos must exist before the preview labels are built from their selections. The final
    * actionPerformed(null) sets both icons from the current selections, so it needs
    * limitImageLabel and noLimitImageLabel to have been created by this point.
    */
   public void initialize(OptionsContext ctx) {
      setContext(ctx);

      thumbnailCache = new HashMap();

      populateCombos();

      layoutPanel();
      actionPerformed(null);
   }

   public JLabel createHeadingLabel() {
      return new JLabel(Logger.getString("TableImageOptions.TableImageOptionsHeading"), JLabel.CENTER);
   }

   /**
    * Reads the selected item of every combo, so populateCombos must already have run. Each side's
    * thumbnail sits to the right of its three combos.
    */
   public JPanel buildPanel() {
      limitImageLabel = new JLabel(getThumbnail(buildKeyFromCombos(feltLimitCombo,
            tableLimitCombo, carpetLimitCombo, false)));

      noLimitImageLabel = new JLabel(getThumbnail(buildKeyFromCombos(feltNoLimitCombo,
            tableNoLimitCombo, carpetNoLimitCombo, true)));

      JButton okButton = new JButton(Logger.getString("TableImageOptions.OKButton"));
      JButton cancelButton = new JButton(Logger.getString("TableImageOptions.CancelButton"));

      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            saveSettings(true);
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            saveSettings(false);
         }
      });

      JPanel pnlLimit = new JPanel();
      pnlLimit.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
            Color.GRAY, Color.BLACK), Logger.getString("TableImageOptions.LimitTable"),
            TitledBorder.LEADING, TitledBorder.TOP, null, Color.WHITE));
      pnlLimit.setLayout(new BorderLayout(4, 4));
      pnlLimit.add(createComboSection(feltLimitCombo, tableLimitCombo, carpetLimitCombo),
            BorderLayout.NORTH);
      JPanel pnlLimitThumb = new JPanel(new BorderLayout());
      pnlLimitThumb.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 10));
      limitImageLabel.setMinimumSize(limitImageLabel.getPreferredSize());
      pnlLimitThumb.add(limitImageLabel, BorderLayout.CENTER);

      pnlLimit.add(pnlLimitThumb, BorderLayout.EAST);

      JPanel pnlNoLimit = new JPanel();
      pnlNoLimit.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
            Color.GRAY, Color.BLACK), Logger.getString("TableImageOptions.NoLimitTable"),
            TitledBorder.LEADING, TitledBorder.TOP, null, Color.WHITE));
      pnlNoLimit.setLayout(new BorderLayout(4, 4));
      pnlNoLimit.add(createComboSection(feltNoLimitCombo, tableNoLimitCombo, carpetNoLimitCombo),
            BorderLayout.NORTH);
      JPanel pnlNoLimitThumb = new JPanel(new BorderLayout());
      pnlNoLimitThumb.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 10));
      pnlNoLimitThumb.add(noLimitImageLabel, BorderLayout.CENTER);
      pnlNoLimit.add(pnlNoLimitThumb, BorderLayout.EAST);

      JPanel pnlButtons = new JPanel();
      pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.X_AXIS));
      pnlButtons.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      pnlButtons.add(Box.createHorizontalGlue());
      pnlButtons.add(okButton);
      pnlButtons.add(Box.createHorizontalStrut(5));
      pnlButtons.add(cancelButton);
      pnlButtons.add(Box.createHorizontalGlue());

      JPanel tmp = new BackgroundPanel();
      tmp.setLayout(new BorderLayout(8, 8));
      tmp.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
      tmp.add(pnlLimit, BorderLayout.WEST);
      tmp.add(pnlNoLimit, BorderLayout.EAST);
      tmp.add(pnlButtons, BorderLayout.SOUTH);

      return tmp;
   }

   private JPanel createLabelColumn() {
      JPanel tmp = new JPanel(new GridLayout(3, 1, 5, 5));
      tmp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      JLabel temp = new JLabel(Logger.getString("TableImageOptions.FeltTitle"), JLabel.RIGHT);
      tmp.add(temp);
      temp = new JLabel(Logger.getString("TableImageOptions.TableTitle"), JLabel.RIGHT);
      tmp.add(temp);
      temp = new JLabel(Logger.getString("TableImageOptions.CarpetTitle"), JLabel.RIGHT);
      tmp.add(temp);

      return tmp;
   }

   private JPanel createComboColumn(JComboBox feltCombo, JComboBox tableCombo, JComboBox carpetCombo) {
      JPanel tmp = new JPanel(new GridLayout(3, 1, 5, 5));
      tmp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      tmp.add(feltCombo);
      tmp.add(tableCombo);
      tmp.add(carpetCombo);

      return tmp;
   }

   private JPanel createComboSection(JComboBox feltCombo, JComboBox tableCombo, JComboBox carpetCombo) {
      JPanel tmp = new JPanel(new BorderLayout(4, 4));
      tmp.add(createLabelColumn(), BorderLayout.WEST);
      tmp.add(createComboColumn(feltCombo, tableCombo, carpetCombo), BorderLayout.CENTER);
      tmp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      return tmp;
   }

   /**
    * Both previews are rebuilt whichever combo fired, and evt is never read, which is why
    * initialize can pass null. After the first call, repeated selections are cheap map lookups.
    */
   public void actionPerformed(ActionEvent evt) {
      limitImageLabel.setIcon(getThumbnail(buildKeyFromCombos(feltLimitCombo, tableLimitCombo,
            carpetLimitCombo, false)));

      noLimitImageLabel.setIcon(getThumbnail(buildKeyFromCombos(feltNoLimitCombo, tableNoLimitCombo,
            carpetNoLimitCombo, true)));
   }

   /**
    * The lookup order is the in-memory cache, then the stored JPEG under data/pix/thumbtables,
    * then generation from the big images. A generated thumbnail is written to disk and then looked
    * up again through a recursive call, which takes the file branch, so it is cached just like a
    * stored one.
    */
   private Icon getThumbnail(String key) {
      if (thumbnailCache.containsKey(key))
         return (Icon) thumbnailCache.get(key);

      String outputFilename = "data/pix/thumbtables/" + key + ".jpg";
      File outputFile = new File(outputFilename);
      if (outputFile.exists()) {
         ImageIcon tmp = new ImageIcon(outputFile.toString());
         thumbnailCache.put(key, tmp);
         return tmp;
      }

      // the thumbnail doesn't exist yet, so generate it from the big images
      String[] tmpArr = key.split("-");

      // Parts are taken by position after splitting on "-": [0] is NL or L, then felt, table,
      // carpet. The key therefore needs exactly four parts, and an internal name that contains a
      // hyphen would shift them.
      try {

         String feltPrefix = FELT_PREFIX;
         if (tmpArr[0].equals("NL"))
            feltPrefix = FELT_NL_PREFIX;

         String feltName = feltPrefix + tmpArr[1] + ".png";
         BufferedImage feltImage = ImageIO.read(Logger.openResource("pix/bigtables/" + feltName));

         String tableName = TABLE_PREFIX + tmpArr[2] + ".png";
         BufferedImage tableImage = ImageIO.read(Logger.openResource("pix/bigtables/" + tableName));

         String carpetName = CARPET_PREFIX + tmpArr[3] + ".png";
         BufferedImage carpetImage = ImageIO.read(Logger.openResource("pix/bigtables/" + carpetName));

         // The composite takes the table image's size and the thumbnail is one fifth of it in each
         // direction, using integer division. For example, an 800x600 table gives a 160x120
         // thumbnail.
         int w = tableImage.getWidth(), h = tableImage.getHeight(), w2 = tableImage.getWidth() / 5, h2 = tableImage.getHeight() / 5;

         BufferedImage bigImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
         Graphics2D bigG = bigImage.createGraphics();

         // Drawing order sets the layering: the carpet is the bottom layer, the table is drawn
         // over it, and the felt is drawn last, on top. Every layer is stretched to the table's
         // size.
         bigG.drawImage(carpetImage, 0, 0, w, h, null);
         bigG.drawImage(tableImage, 0, 0, w, h, null);
         bigG.drawImage(feltImage, 0, 0, w, h, null);

         // Area averaging blends all source pixels under each target pixel, which keeps detail
         // when shrinking by a factor of five. The filtered result is an AWT Image, so it is drawn
         // into a BufferedImage before it can be written out.
         AreaAveragingScaleFilter filt = new AreaAveragingScaleFilter(w2, h2);

         Image tmp = createImage(new FilteredImageSource(bigImage.getSource(), filt));

         // now convert tmp to a regular buffered image.
         BufferedImage smallImage = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);
         Graphics2D smallG = smallImage.createGraphics();
         smallG.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
               RenderingHints.VALUE_INTERPOLATION_BILINEAR);
         smallG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);

         smallG.drawImage(tmp, 0, 0, w2, h2, null);

         // store the thumbnail in the cache dir
         System.out.println("gen: " + outputFilename);
         // mkdirs creates the thumbtables folder on first use. Without it, the write would fail
         // when no thumbnail has been stored yet.
         outputFile.getParentFile().mkdirs();
         ImageIO.write(smallImage, "jpeg", new File(outputFilename));
         // repeat call.
         return getThumbnail(key);
      } catch (IOException e) {
         // On a missing or unreadable image, the error is reported and null is returned. The label
         // then shows no icon, and nothing is cached, so the next request tries again.
         ErrorReporter.report(
               Logger.getString("TableImageOptions.ErrorProblemGeneratingTableThumbnails"), e);
         return null;
      }
   }

   /**
    * Cancel closes the panel without touching the settings. OK stores each pair as {limit,
    * noLimit}, index 0 and index 1, matching the indexes that populateCombos passes to isSelected.
    * The settings are reloaded only when their name changes, and are then saved.
    */
   private void saveSettings(boolean save) {
      if (!save) {
         closePanel(false);
         return;
      }

      TableImageSettings tis = TableImageSettings.INSTANCE;
      String prevName = tis.getName();

      tis.setFelts(new String[] { fromDisplayName(feltLimitCombo.getSelectedItem().toString()),
            fromDisplayName(feltNoLimitCombo.getSelectedItem().toString()) });

      tis.setTables(new String[] { fromDisplayName(tableLimitCombo.getSelectedItem().toString()),
            fromDisplayName(tableNoLimitCombo.getSelectedItem().toString()) });

      tis.setCarpets(new String[] { fromDisplayName(carpetLimitCombo.getSelectedItem().toString()),
            fromDisplayName(carpetNoLimitCombo.getSelectedItem().toString()) });

      if (!tis.getName().equals(prevName))
         tis.reload();

      tis.save();
      closePanel(true);
   }

   /**
    * Returns the text between the first hyphen and ".png". For example, "carpet-red.png" gives a1
    * = 7 and a2 = 10, so the result is "red".
    */
   private String extractTableName(String filename) {
      int a1 = filename.indexOf('-') + 1;
      int a2 = filename.indexOf(".png");

      if (a1 < 0 || a2 < 0)
         return "";

      return filename.substring(a1, a2);
   }

   private HashMap getDisplayNames() {
      if (displayNameMap == null)
         displayNameMap = new HashMap();

      return displayNameMap;
   }

   /**
    * Each result is cached, so every internal name is looked up once and always maps to the same
    * display string, which fromDisplayName relies on.
    */
   private String toDisplayName(String internalName) {
      // this method converts an internalName like "coolGuy" and turns
      // it into "String key=TableImageOptions.coolGuy"

      // Then performs Logger.getString(key) to recover the display string.

      if (getDisplayNames().containsKey(internalName))
         return (String) getDisplayNames().get(internalName);

      // Spaces are removed to form the key, so "cool Guy" looks up TableImageOptions.coolGuy.
      String key = "TableImageOptions." + internalName.replaceAll(" ", "");
      String result = Logger.getString(key);
      getDisplayNames().put(internalName, result);
      return result;
   }

   /**
    * A string that is not a known display name is returned unchanged. That lets internal names
    * pass through, so calling this twice is harmless. If two internal names share one display
    * name, the match depends on HashMap iteration order.
    */
   private String fromDisplayName(String displayName) {
      if (!getDisplayNames().containsValue(displayName))
         return displayName;

      for (Iterator iter = getDisplayNames().keySet().iterator(); iter.hasNext();) {
         String key = (String) iter.next();
         if (((String) getDisplayNames().get(key)).compareTo(displayName) == 0)
            return key;
      }

      return "";
   }

   /**
    * The limit and no-limit combos for carpets and tables receive identical items, while felts are
    * split by prefix. A file whose name matches no prefix still gets a display name but is added
    * to no combo.
    */
   private void populateCombos() {
      File folder = new File("data/pix/bigtables/");
      File[] files = folder.listFiles();
      carpetLimitCombo = new JComboBox();
      carpetNoLimitCombo = new JComboBox();
      feltLimitCombo = new JComboBox();
      feltNoLimitCombo = new JComboBox();
      tableLimitCombo = new JComboBox();
      tableNoLimitCombo = new JComboBox();

      TableImageSettings tis = TableImageSettings.INSTANCE;

      for (int i = 0; i < files.length; i++) {
         if (files[i].isDirectory())
            continue;

         String filename = files[i].getName();
         String realTableName = extractTableName(filename);
         String tableName = toDisplayName(realTableName);

         if (filename.startsWith(CARPET_PREFIX)) {
            carpetLimitCombo.addItem(tableName);
            carpetNoLimitCombo.addItem(tableName);
            // The settings' selection for index 0 (limit) and index 1 (no-limit) decides which
            // item ends up selected. Otherwise a combo keeps its first added item.
            if (tis.isSelected("carpet", 0, realTableName))
               carpetLimitCombo.setSelectedItem(tableName);
            if (tis.isSelected("carpet", 1, realTableName))
               carpetNoLimitCombo.setSelectedItem(tableName);
         }

         if (filename.startsWith(FELT_PREFIX)) {
            feltLimitCombo.addItem(tableName);
            if (tis.isSelected("felt", 0, realTableName))
               feltLimitCombo.setSelectedItem(tableName);
         }

         if (filename.startsWith(FELT_NL_PREFIX)) {
            feltNoLimitCombo.addItem(tableName);
            if (tis.isSelected("felt", 1, realTableName))
               feltNoLimitCombo.setSelectedItem(tableName);
         }

         if (filename.startsWith(TABLE_PREFIX)) {
            tableLimitCombo.addItem(tableName);
            tableNoLimitCombo.addItem(tableName);
            if (tis.isSelected("table", 0, realTableName))
               tableLimitCombo.setSelectedItem(tableName);
            if (tis.isSelected("table", 1, realTableName))
               tableNoLimitCombo.setSelectedItem(tableName);
         }
      }

      // The loops cover every carpet and table with each limit felt under the limit prefix and
      // each no-limit felt under the no-limit prefix. For example, 3 limit felts, 1 no-limit felt,
      // 2 carpets and 4 tables make 32 thumbnails.
      if (Logger.isPrecacheEnabled()) {
         // pre-generate the thumbnails for every combination of the combos
         for (int f = 0; f < Math.max(feltLimitCombo.getItemCount(), feltNoLimitCombo.getItemCount()); f++)
            for (int crp = 0; crp < carpetLimitCombo.getItemCount(); crp++)
               for (int c = 0; c < tableLimitCombo.getItemCount(); c++) {
                  // only filling the cache here, the returned icons are ignored
                  if (f < feltLimitCombo.getItemCount())
                     getThumbnail(buildKey((String) feltLimitCombo.getItemAt(f),
                           (String) tableLimitCombo.getItemAt(c), (String) carpetLimitCombo.getItemAt(crp),
                           false));
                  // The no-limit thumbnails reuse the limit table and carpet combos, which is
                  // correct only because both sides hold the same table and carpet items.
                  if (f < feltNoLimitCombo.getItemCount())
                     getThumbnail(buildKey((String) feltNoLimitCombo.getItemAt(f),
                           (String) tableLimitCombo.getItemAt(c), (String) carpetLimitCombo.getItemAt(crp),
                           true));
               }
      }

      // Listeners are added only after filling and selecting. Otherwise addItem and
      // setSelectedItem would call actionPerformed before the preview labels exist.
      carpetLimitCombo.addActionListener(this);
      carpetNoLimitCombo.addActionListener(this);
      feltLimitCombo.addActionListener(this);
      feltNoLimitCombo.addActionListener(this);
      tableLimitCombo.addActionListener(this);
      tableNoLimitCombo.addActionListener(this);
   }

   private String buildKeyFromCombos(JComboBox felt, JComboBox table, JComboBox carpet,
         boolean forNoLimit) {
      return buildKey(fromDisplayName(felt.getSelectedItem().toString()), fromDisplayName(table
            .getSelectedItem().toString()), fromDisplayName(carpet.getSelectedItem().toString()),
            forNoLimit);
   }

   /**
    * The key has the form "L-" or "NL-", then felt, table and carpet, joined by hyphens. For
    * example, ("green", "oak", "red", true) gives "NL-green-oak-red".
    */
   private String buildKey(String feltTag, String tableTag, String carpetTag, boolean forNoLimit) {
      // the tags may be display names, so they are translated back to the
      // internal names here.
      return (forNoLimit ? "NL-" : "L-") + fromDisplayName(feltTag) + "-" + fromDisplayName(tableTag)
            + "-" + fromDisplayName(carpetTag);
   }

}
