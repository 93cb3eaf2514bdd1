/*
 * Drives the opponent manager window through Swing with the shipped profile files. It covers the
 * group tree, creating and duplicating profiles, name checks, import and export through a file
 * chooser, and the licence gate on save and delete. Every change to a Swing component runs on the
 * event thread through onSwing, which waits for the step to finish. Actions that open a modal
 * chooser are posted with invokeLater instead and answered from the test thread by choose. Each
 * test opens the frame with open; close then disposes it and deletes every file listed in made.
 */
package com.talsarix.poker.opponent;

import static org.junit.Assert.*;

import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.Components;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.strategy.BotPlayer;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The opponent manager as the Opponents menu opens it, over data/profiles. */
public class OpponentManagerTest {
    private static final File PROFILES = ClientContext.getProfilesDir();
    /**
     * Files a test creates, deleted after each test whether it passed or not.
     */
    private final List made = new ArrayList();
    /**
     * Set inside open from OpponentManagerFrame.getInstance, and disposed after each test.
     */
    private OpponentManagerFrame manager;

    @BeforeClass
    public static void start() throws Exception {
        Components.app();
    }

    /**
     * Lets a step on the Swing thread throw checked exceptions, which Runnable cannot.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Blocks until the step has run on the event thread. A failure is wrapped in a
     * RuntimeException, which invokeAndWait hands back wrapped in an InvocationTargetException, so
     * the test fails at this call.
     */
    private static void onSwing(final Step step) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    step.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * The frame is shown and its instance read in one event-thread step, so the field is set
     * before this returns.
     */
    private OpponentManagerFrame open() throws Exception {
        onSwing(new Step() {
            public void run() {
                PokerApp.getInstance().showOpponentEditor();
                manager = OpponentManagerFrame.getInstance();
            }
        });
        return manager;
    }

    @After
    public void close() throws Exception {
        onSwing(new Step() {
            public void run() {
                if (manager != null)
                    manager.dispose();
            }
        });
        for (int i = 0; i < made.size(); i++)
            ((File) made.get(i)).delete();
    }

    /** The tree node under the root at the given names, each a child of the one before. */
    private DefaultMutableTreeNode node(String[] names) {
        // Looks the JTree up on each call and matches children by their toString; if two children
        // share a name, the later one wins.
        JTree tree = (JTree) Components.first(manager.getContentPane(), JTree.class);
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int i = 0; i < names.length; i++) {
            DefaultMutableTreeNode next = null;
            for (int c = 0; c < n.getChildCount(); c++)
                if (n.getChildAt(c).toString().equals(names[i]))
                    next = (DefaultMutableTreeNode) n.getChildAt(c);
            // The missing name is the failure message.
            assertNotNull(names[i], next);
            n = next;
        }
        return n;
    }

    private void select(final DefaultMutableTreeNode n) throws Exception {
        onSwing(new Step() {
            public void run() {
                JTree tree = (JTree) Components.first(manager.getContentPane(), JTree.class);
                tree.setSelectionPath(new TreePath(n.getPath()));
            }
        });
    }

    /**
     * The names of all profiles BotProfile knows, read fresh on each call so the lists before and
     * after the create steps can be compared.
     */
    private static List names() {
        List names = new ArrayList();
        List all = BotProfile.getAll();
        for (int i = 0; i < all.size(); i++)
            names.add(((BotProfile) all.get(i)).getName());
        return names;
    }

    @Test
    public void treeListsTheShippedProfilesByGroup() throws Exception {
        open();
        node(new String[] { "Limit", "Limit Bots", "Amanda" });
        node(new String[] { "No-Limit", "No-Limit Bots", "Soli" });
    }

    @Test
    public void newAndDuplicatedProfilesAreBotsTheTableCanSeat() throws Exception {
        open();
        List before = names();
        // Creating with a group selected gives a new profile named by the OpponentManager.Unknown
        // string; creating with Soli selected gives a copy named Soli-0.
        select(node(new String[] { "Limit", "Limit Bots" }));
        onSwing(new Step() {
            public void run() {
                manager.createOpponent();
            }
        });
        select(node(new String[] { "No-Limit", "No-Limit Bots", "Soli" }));
        onSwing(new Step() {
            public void run() {
                manager.createOpponent();
            }
        });
        List added = names();
        // Removing the earlier names leaves only the two profiles the steps added.
        added.removeAll(before);
        assertEquals(2, added.size());
        for (int i = 0; i < added.size(); i++) {
            BotProfile profile = BotProfile.findProfile((String) added.get(i));
            // Each file is recorded for deletion before the checks, so a failing assertion still
            // leaves no new file behind.
            made.add(new File(profile.getPath()));
            assertEquals(PROFILES, new File(profile.getPath()).getParentFile());
            assertTrue(BotProfile.createPlayer(profile.getPath()) instanceof BotPlayer);
        }
        assertTrue(added.contains(ClientContext.getString("OpponentManager.Unknown")));
        assertTrue(added.contains("Soli-0"));

        // the next hand at the ring table is played by bots drawn from the profiles as they now are
        PokerApp app = PokerApp.getInstance();
        com.talsarix.poker.game.TableState table = app.getOpponentList().getDealer().getTableState();
        table.setNoLimit(true);
        // With the human seat sitting out and no delay between actions, playHand can run a hand on
        // its own.
        table.getTablePlayer(PokerApp.humanSeat).setSittingOut(true);
        ClientContext.getPreferences().setPreference("ACTION_DELAY", 0);
        // The finally block restores the table's limit mode and the human seat even when the
        // assertion fails.
        try {
            app.getOpponentList().playHand();
            List seated = new ArrayList();
            for (int s = 0; s < com.talsarix.poker.game.TableState.MAX_SEATS; s++)
                if (table.getTablePlayer(s) != null)
                    seated.add(table.getPlayerName(s));
            assertTrue(seated.toString(), seated.contains("Soli-0"));
        } finally {
            table.setNoLimit(false);
            table.getTablePlayer(PokerApp.humanSeat).setSittingOut(false);
        }
    }

    @Test
    public void invalidNamesAreRefused() {
        // With 1 and 12 as the bounds, the 13-character name and the empty one fail, and so does a
        // name with a slash.
        assertTrue(OpponentManagerFrame.isValidName("Bob 2", 1, 12));
        assertFalse(OpponentManagerFrame.isValidName("", 1, 12));
        assertFalse(OpponentManagerFrame.isValidName("ThirteenChars", 1, 12));
        assertFalse(OpponentManagerFrame.isValidName("Bob/2", 1, 12));
    }

    /** Waits for the file chooser that the action opens, and picks the file in it. */
    private static void choose(final File file) throws Exception {
        // Polls every open window up to 300 times, sleeping 10 ms between passes (about three
        // seconds), for a showing file chooser. If none appears, shown is null and the step below
        // fails.
        JFileChooser chooser = null;
        for (int i = 0; i < 300 && chooser == null; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w].isShowing() && Components.first(windows[w], JFileChooser.class) != null)
                    chooser = (JFileChooser) Components.first(windows[w], JFileChooser.class);
            Thread.sleep(10);
        }
        final JFileChooser shown = chooser;
        onSwing(new Step() {
            public void run() {
                // Selecting and approving on the event thread closes the modal chooser and lets
                // the action that opened it go on.
                shown.setSelectedFile(file);
                shown.approveSelection();
            }
        });
    }

    @Test
    public void importedProfilesStayAndExportedOnesLoadBackEqual() throws Exception {
        open();
        File outside = File.createTempFile("bot", ".pd");
        String text = new String(Files.readAllBytes(new File(PROFILES, "Soli.pd").toPath()));
        // The copy differs from Soli.pd only in its name, so the imported profile can be found as
        // Importee.
        Files.write(outside.toPath(), text.replace("PLAYER_NAME=Soli", "PLAYER_NAME=Importee").getBytes());
        made.add(outside);
        // The copy the import is expected to make is listed too, so cleanup removes it.
        made.add(new File(PROFILES, "Importee.pd"));
        // This uses invokeLater, not onSwing, because importOpponent waits in the modal chooser
        // and invokeAndWait would block this thread until it closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                manager.importOpponent();
            }
        });
        choose(outside);
        // The empty step waits until the event that ran the import has finished, so its file
        // exists before the checks.
        onSwing(new Step() {
            public void run() {
            }
        });
        assertTrue(new File(PROFILES, "Importee.pd").exists());
        assertNotNull(BotProfile.findProfile("Importee"));

        select(node(new String[] { "Limit", "Limit Bots", "Amanda" }));
        final File exported = File.createTempFile("export", ".pd");
        made.add(exported);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                manager.exportSelected();
            }
        });
        choose(exported);
        onSwing(new Step() {
            public void run() {
            }
        });
        // The exported file is read back as Preferences, and six keys are compared with the
        // shipped Amanda profile.
        Preferences original = new Preferences(new File(PROFILES, "Amanda.pd").getPath());
        Preferences copy = new Preferences(exported.getPath());
        String[] keys = { "PLAYER_NAME", "GROUP", "NO_LIMIT", "HANDRANK", "POSTFLOP_RAISE", "COMMENTS" };
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], original.getPreference(keys[i]), copy.getPreference(keys[i]));
    }

    @Test
    public void saveAndDeleteNeedALicenceAndLeaveTheFiles() throws Exception {
        File amanda = new File(PROFILES, "Amanda.pd");
        byte[] before = Files.readAllBytes(amanda.toPath());
        open();
        select(node(new String[] { "Limit", "Limit Bots", "Amanda" }));
        // Reset is clicked before the delete, and neither may write the file while the app is
        // unlicensed.
        onSwing(new Step() {
            public void run() {
                Components.button(manager.getProfilePanel(), ClientContext.getString("OpponentEditor.ResetToDefault")).doClick();
                manager.confirmDelete();
            }
        });
        assertFalse(PokerApp.getInstance().isLicensed());
        assertTrue(amanda.exists());
        // Byte-for-byte equality shows the profile was neither rewritten nor removed.
        assertArrayEquals(before, Files.readAllBytes(amanda.toPath()));
    }

    @Test
    public void resetToDefaultShowsTheBuiltInValues() throws Exception {
        final File file = new File(PROFILES, "Resettable.pd");
        String template = new String(Files.readAllBytes(new File(ClientContext.getTemplateDir(), "Limit.pd").toPath()));
        // The copy's HANDRANK is raised from the template's 0.6 to 0.9, and its name is changed so
        // it is a profile of its own.
        Files.write(file.toPath(), template.replace("PLAYER_NAME=Limit", "PLAYER_NAME=Resettable").replace("HANDRANK=0.6", "HANDRANK=0.9").getBytes());
        made.add(file);
        open();
        onSwing(new Step() {
            public void run() {
                manager.addOpponent(new BotProfile(file.getPath()));
            }
        });
        // The first slider reads 10 for HANDRANK 0.9 and 40 for the template's 0.6, so it shows (1
        // − HANDRANK) × 100.
        assertEquals(10, ((JSlider) Components.first(manager.getProfilePanel(), JSlider.class)).getValue());
        onSwing(new Step() {
            public void run() {
                Components.button(manager.getProfilePanel(), ClientContext.getString("OpponentEditor.ResetToDefault")).doClick();
            }
        });
        assertEquals(40, ((JSlider) Components.first(manager.getProfilePanel(), JSlider.class)).getValue());
        // Reset only changes what the panel shows; the file on disk still holds 0.9.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("HANDRANK=0.9"));
    }
}
