/*
 * Swing panel that edits one bot profile: it loads the profile as an OpponentPlayer and shows its
 * player name, its comments and the player's own info component. The name and comment fields and
 * the save button are created lazily and cached, so bindPattern and the layout code share the same
 * instances. Typing in either field, or any later change to the player's Preferences, marks the
 * editor dirty and enables Save. save() writes the comments into the Preferences and saves them to
 * a ".pd" file in the profiles directory. If the name changed, save() renames that file and
 * updates the manager's list; close() offers to save unsaved changes.
 */
package com.talsarix.poker.opponent;

import com.talsarix.util.ProductInfo;
import com.talsarix.ui.IconButton;
import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.util.PreferenceChangeEvent;
import com.talsarix.meerkat.util.PreferenceChangeListener;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class OpponentEditor extends JPanel
{
    private OpponentPlayer opponent;
    private BotProfile pattern;
    /**
     * Manager frame whose list save() updates after a rename.
     */
    private OpponentManagerFrame patterns;
    private JTextArea commentsArea;
    private JTextField nameField;
    private JButton saveButton, resetButton;
    private JPanel infoPanel;
    private JPanel topPanel;
    private JLabel statusLabel;
    /**
     * Set once any save() gets past the licence check; it is never cleared.
     */
    private boolean saved = false;
    /**
     * Tracks edits made in this panel; isModified() combines it with the Preferences' own dirty
     * flag.
     */
    private boolean dirty = false;
    /**
     * Result of bindPattern; false when the profile did not yield an OpponentPlayer.
     */
    private boolean valid = false;

    public OpponentEditor(BotProfile profile, OpponentManagerFrame manager)
    {
        ClientContext.debug("OppEdit S: " + ProductInfo.getSummary());
        // A null profile leaves an empty panel with no manager or opponent bound, and isProfileValid()
        // false.
        if (profile == null)
        {
            return;
        }
        this.patterns = manager;
        // Binding runs before buildLayout, so the cached fields already hold the profile's text
        // when they are placed in the layout. If binding fails, the layout is still built but the
        // info panel stays empty and getPreferences() returns null.
        this.valid = bindPattern(profile);
        this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        this.setLayout(new BorderLayout());
        this.add(buildLayout(), BorderLayout.CENTER);
        ClientContext.debug("OppEdit F: " + ProductInfo.getSummary());
    }

    private JPanel buildLayout()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(getTopPanel());
        panel.add(getInfoPanel());
        panel.add(Box.createVerticalStrut(5));
        panel.add(createCommentsPanel());
        panel.add(createStatusPanel());
        return panel;
    }

    private JPanel getTopPanel()
    {
        if (this.topPanel == null)
        {
            this.topPanel = new JPanel();
            this.topPanel.setLayout(new BorderLayout());
            this.topPanel.add(createNamePanel(), BorderLayout.CENTER);
            this.topPanel.add(createButtonPanel(), BorderLayout.EAST);
        }
        return this.topPanel;
    }

    private JPanel createNamePanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(ClientContext.getString("OpponentEditor.NameTitle")), BorderLayout.WEST);
        panel.add(getNameField(), BorderLayout.CENTER);

        return panel;
    }

    private JPanel createStatusPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getStatusLabel(), BorderLayout.CENTER);
        return panel;
    }

    private JLabel getStatusLabel()
    {
        if (this.statusLabel == null)
        {
            this.statusLabel = new JLabel(ClientContext.getString("OpponentEditor.StatusOK"), SwingConstants.CENTER);
        }
        return this.statusLabel;
    }

    /**
     * Plain container; bindPattern and resetToDefault put the opponent's info component into it.
     */
    private JPanel getInfoPanel()
    {
        if (this.infoPanel == null)
        {
            this.infoPanel = new JPanel();
        }
        return this.infoPanel;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        panel.add(Box.createHorizontalGlue());
        panel.add(getSaveButton());
        panel.add(Box.createHorizontalStrut(5));
        panel.add(getResetButton());
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private JPanel createCommentsPanel()
    {
        JScrollPane scrollPane = new JScrollPane(getCommentsArea());
        scrollPane.setPreferredSize(new Dimension(300, 70));

        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createTitledBorder(ClientContext.getString("OpponentEditor.CommentsTitle"))));
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.setAlignmentX(0.5f);

        return panel;
    }

    private JLabel createPatternLabel()
    {
        Object[] args = {this.pattern.getName()};
        JLabel label = new JLabel(ClientContext.formatString("OpponentEditor.CommentsForPattern", args));
        label.setAlignmentX(0.5f);
        label.setFont(new Font("Application", Font.BOLD, 14));
        return label;
    }

    private JTextArea getCommentsArea()
    {
        if (this.commentsArea == null)
        {
            this.commentsArea = new JTextArea();
            // keyTyped fires for character input, so only user typing marks the editor dirty;
            // setText calls made while loading do not.
            this.commentsArea.addKeyListener(new KeyListener()
            {
                public void keyTyped(KeyEvent event)
                {
                    setDirty(true);
                }

                public void keyPressed(KeyEvent event)
                {
                }

                public void keyReleased(KeyEvent event)
                {
                }
            });
            this.commentsArea.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            this.commentsArea.setEditable(true);
            this.commentsArea.setWrapStyleWord(true);
            this.commentsArea.setLineWrap(true);
        }
        return this.commentsArea;
    }

    private JTextField getNameField()
    {
        if (this.nameField == null)
        {
            this.nameField = new JTextField();
            this.nameField.addKeyListener(new KeyListener()
            {
                public void keyTyped(KeyEvent event)
                {
                    setDirty(true);
                }

                public void keyPressed(KeyEvent event)
                {
                }

                public void keyReleased(KeyEvent event)
                {
                }
            });
        }
        return this.nameField;
    }

    private JButton getSaveButton()
    {
        if (this.saveButton == null)
        {
            this.saveButton = new IconButton("save.png", ClientContext.getString("OpponentEditor.SaveDescription"));
            this.saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    save();
                }
            });
            // Save starts disabled and is enabled only through setDirty(true).
            this.saveButton.setEnabled(false);
        }
        return this.saveButton;
    }

    private JButton getResetButton()
    {
        if (this.resetButton == null)
        {
            this.resetButton = new JButton(ClientContext.getString("OpponentEditor.ResetToDefault"));
            this.resetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    resetToDefault();
                }
            });
        }
        return this.resetButton;
    }

    private boolean bindPattern(BotProfile profile)
    {
        this.pattern = profile;
        // Anything that is not an OpponentPlayer, including null, fails the instanceof test, so
        // binding returns false and opponent stays unset.
        Player player = BotProfile.createPlayer(this.pattern.getPath());
        if (!(player instanceof OpponentPlayer))
        {
            return false;
        }
        assert player instanceof OpponentPlayer;
        this.opponent = (OpponentPlayer) player;
        // COMMENTS falls back to an empty string, while PLAYER_NAME is read with no default.
        getCommentsArea().setText(Preferences.unmunkString(getPreferences().getPreference("COMMENTS", "")));
        getInfoPanel().add(getOpponent().getInfoComponent());
        getNameField().setText(Preferences.unmunkString(getPreferences().getPreference("PLAYER_NAME")));

        getSaveButton().setEnabled(false);
        // Registered after loading, so only later preference changes enable Save; save() calls
        // setDirty(false) after its own setPreference call, so that write leaves the button
        // disabled.
        getPreferences().addPreferenceChangeListener(new PreferenceChangeListener()
        {
            public void preferenceChange(PreferenceChangeEvent event)
            {
                setDirty(true);
            }
        });

        return true;
    }

    private Preferences getPreferences()
    {
        // Null when binding failed; confirmSaveChanges checks for this, but the other callers
        // assume a bound opponent.
        if (getOpponent() == null)
        {
            return null;
        }
        return getOpponent().getPreferences();
    }

    private OpponentPlayer getOpponent()
    {
        return this.opponent;
    }

    private OpponentManagerFrame getPatterns()
    {
        return this.patterns;
    }

    public BotProfile getPattern()
    {
        return this.pattern;
    }

    public boolean isSaved()
    {
        return this.saved;
    }

    private void setDirty(boolean dirty)
    {
        this.dirty = dirty;
        getSaveButton().setEnabled(dirty);
    }

    private boolean isModified()
    {
        // The non-short-circuit | evaluates both sides; the editor counts as modified if either
        // the Preferences or this panel is dirty.
        return getPreferences().isDirty() | this.dirty;
    }

    public boolean isProfileValid()
    {
        return this.valid;
    }

    public void close()
    {
        // The answer from confirmSaveChanges is ignored here, so closing goes ahead whether or not
        // the user saved.
        confirmSaveChanges();
        if (ClientContext.isDelayEnabled())
        {
            WindowHelper.sleep(100L);
        }
    }

    private void resetToDefault()
    {
        String fileName = getPreferences().getFile().getName();
        // The default profile is first looked up under logs/players using the same file name as
        // the current profile.
        File defaultFile = new File("logs/players/" + fileName);

        // The stored name is kept as stored and written back after clearAll, so a reset keeps the
        // user's player name.
        String playerName = getPreferences().getPreference("PLAYER_NAME");
        if (!defaultFile.exists())
        {
            // fall back to a built-in profile with the same AI name
            ArrayList profiles = BotProfile.loadProfiles(ClientContext.getDefaultProfilesDir());
            String aiName = getPreferences().getPreference("AI_NAME");

            // The loop does not break, so if several built-in profiles share the AI name, the last
            // one wins; if none match, defaultFile still does not exist and the reset does
            // nothing.
            for (int i = 0; i < profiles.size(); i++)
            {
                BotProfile profile = (BotProfile) profiles.get(i);
                if (profile.getPreferences().getPreference("AI_NAME").equals(aiName))
                {
                    defaultFile = new File(profile.getPath());
                }
            }
        }
        if (defaultFile.exists())
        {
            getPreferences().clearAll();
            getPreferences().loadPreferences(defaultFile);
            getPreferences().setPreference("PLAYER_NAME", playerName);
            // Marks the Preferences dirty, so they still count as modified if the following save()
            // is refused by the licence check.
            getPreferences().setDirty(true);
            // The editor shows the reset values, saved or not, and save() writes these comments.
            getCommentsArea().setText(Preferences.unmunkString(getPreferences().getPreference("COMMENTS", "")));
            // The reset is written at once through the same path as the Save button.
            save();
            // The old info component is replaced by a new one from getInfoComponent, and
            // revalidate lays the panel out again.
            getInfoPanel().removeAll();
            getInfoPanel().add(getOpponent().getInfoComponent());
            getInfoPanel().revalidate();
        }
    }

    private void save()
    {
        // Saving proceeds when the app is licensed, or when it is unlicensed and
        // checkSaveAllowed() returns true; otherwise nothing is written and the dirty state is
        // left as it was.
        if (!PokerApp.getInstance().isLicensed() && PokerApp.getInstance().checkSaveAllowed() || PokerApp.getInstance().isLicensed())
        {
            String newName = getNameField().getText();
            String oldName = Preferences.unmunkString(getPreferences().getPreference("PLAYER_NAME"));
            // The target file comes from the name currently stored in the Preferences; for
            // example, an old name "Bob" gives "Bob.pd" in the profiles directory.
            File file = new File(ClientContext.getProfilesDir(), oldName + ".pd");
            boolean renamed = !newName.equals(oldName);

            if (renamed)
            {
                file = renamePattern(newName, file);
                // renamePattern may replace the typed name through ensureValidName, so the final
                // name is read back from the field.
                newName = getNameField().getText();
            }

            // The comments are stored in munked form and written to the file, which is the renamed
            // file after a rename.
            getPreferences().setPreference("COMMENTS", Preferences.munkString(getCommentsArea().getText()));
            getPreferences().savePreferences(file.getPath());
            getStatusLabel().setForeground(Color.black);
            Object[] args = {newName};
            getStatusLabel().setText(ClientContext.formatString("OpponentEditor.StatusSavedPattern", args));
            setDirty(false);

            if (renamed)
            {
                // After a rename, the manager's entry for the old name is replaced by one for the
                // new file; if no entry was deleted, the new profile is inserted instead.
                if (getPatterns().deleteNamedOpponent(oldName))
                {
                    getPatterns().addOpponent(new BotProfile(file.getPath()));
                }
                else
                {
                    getPatterns().insertOpponent(new BotProfile(file.getPath()));
                }
            }
            this.saved = true;
            if (!PokerApp.getInstance().isLicensed())
            {
                PokerApp.getInstance().onProfileSaved();
            }
        }
    }

    private File renamePattern(String name, File oldFile)
    {
        // The name is validated first, then written to both the field and PLAYER_NAME (munked), so
        // the saved Preferences match the new file name.
        name = ensureValidName(name);
        getNameField().setText(name);
        getPreferences().setPreference("PLAYER_NAME", Preferences.munkString(name));
        File newFile = new File(ClientContext.getProfilesDir(), name + ".pd");
        oldFile.renameTo(newFile);
        return newFile;
    }

    protected boolean confirmSaveChanges()
    {
        // Returns true when there is nothing to save, the user chose Yes, or no opponent is bound.
        // It returns false on No or when the dialog is closed. On Yes, save() still applies its
        // licence check.
        if (getPreferences() == null)
        {
            return true;
        }
        if (isModified())
        {
            int answer = JOptionPane.showConfirmDialog(this, ClientContext.formatString("OpponentEditor.SaveChangesPattern", new Object[]{this.getNameField().getText()}), ClientContext.getString("OpponentEditor.SaveChanges"), JOptionPane.YES_NO_OPTION);

            if (answer == JOptionPane.YES_OPTION)
            {
                save();
                return true;
            }
            return false;
        }
        return true;
    }

    private String ensureValidName(String name)
    {
        // Both checks run again after each prompt, so a name fixed for one rule is still checked
        // against the other; the loop ends only when isValidName with bounds 1 and 12 and
        // isNameAvailable both accept the name.
        while (!OpponentManagerFrame.isValidName(name, 1, 12) || !ClientContext.isNameAvailable(name))
        {
            if (!OpponentManagerFrame.isValidName(name, 1, 12))
            {
                name = promptInput(ClientContext.getString("OpponentEditor.ErrorShortName"), name);
            }
            if (!ClientContext.isNameAvailable(name))
            {
                name = promptInput(ClientContext.getString("OpponentEditor.ErrorInUse"), name);
            }
        }

        return name;
    }

    public String promptInput(String message, String initialValue)
    {
        String input = null;

        while (input == null)
        {
            // showInputDialog returns null on Cancel or when the dialog is closed, so the dialog
            // keeps reopening until the user submits a value, even an empty one.
            input = JOptionPane.showInputDialog(this, message, initialValue);
        }

        return input;
    }
}
