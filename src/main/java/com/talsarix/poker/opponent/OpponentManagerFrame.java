/*
 * A Swing window for managing bot opponent profiles. A tree on the left has a hidden root, Limit
 * and No Limit category nodes, group nodes under those and opponent leaves under the groups; the
 * panel on the right shows an editor for the selected opponent. The buttons and the right-click
 * menu copy, delete, import and export profile files, and adding or deleting also refreshes the
 * main window's opponent list. The fields selectedNode and previousNode track the selection, and
 * the updatingTree flag silences the selection listener while nodes are removed. The static entry
 * points all go through getInstance, which builds a new frame whenever the old one has been
 * disposed.
 */
package com.talsarix.poker.opponent;

import com.talsarix.util.NameRegistry;
import com.talsarix.util.OpponentFileFilter;
import com.talsarix.ui.IconButton;
import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.util.Preferences;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OpponentManagerFrame extends JFrame
{
	private JButton addButton;
	private JButton deleteButton;
	private JButton importButton;
	private JButton exportButton;
	private JComboBox         comboBox;
        private javax.swing.JFrame            owner;
	/**
	 * Replaced by a new editor each time showOpponent runs; the close handler, export, import and
	 * selection changes ask it to confirm unsaved edits before anything else happens.
	 */
	private OpponentEditor           profilePanel = null;

        private JPanel                  settingsPanel;
	private JTree                   opponentTree;
	private DefaultTreeModel        treeModel;
	/**
	 * The root is hidden, so the two category nodes appear at the top level; group nodes are
	 * inserted under whichever category the group's first profile or template names.
	 */
	private CategoryNode            rootNode,noLimitNode, limitNode;

	/**
	 * Static, so it is shared by every frame; loadTree replaces it with the loaded profiles, and
	 * both the tree's initial selection and showOpponent's fallback use its first element.
	 */
	private static java.util.ArrayList opponents;
	/**
	 * Holds every GroupNode created so far, so that findGroup can find a group by name without
	 * walking the tree; group names are unique across both categories.
	 */
	private java.util.ArrayList groups;

	/**
	 * The last opponent node the selection moved away from (see onSelectionChanged); used to
	 * restore a selection after a delete and by deleteNamedOpponent.
	 */
	private DefaultMutableTreeNode previousNode;
	private DefaultMutableTreeNode selectedNode;

	/**
	 * Set while nodes are removed from the model, so the selection change caused by the removal
	 * does not run onSelectionChanged and rebuild the editor for a node that is going away.
	 */
	boolean updatingTree = false;

        /**
         * Building the main panel also builds the tree, which loads every profile and selects the
         * first one, so all of that happens before the frame is packed and shown.
         */
        public OpponentManagerFrame(final javax.swing.JFrame frame)
	{
            this.setTitle(ClientContext.getString("OpponentManager.OpponentProfileManagerHeading"));
            this.getContentPane().add(buildMainPanel());
            this.setIconImage(ClientContext.appIcon);
            ClientContext.registerWindow("OPPS_WINDOW", this);

		addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e)
				{
                    // Unsaved edits are offered for saving before the frame is disposed; once
                    // disposed, getInstance builds a fresh frame on its next call.
                    getProfilePanel().confirmSaveChanges();
                    if (ClientContext.isDelayEnabled())
                    {
                        WindowHelper.sleep(100L);
                    }
                    dispose();
				}
			});

        pack();
        WindowHelper.center(this);
		setVisible(true);
        ClientContext.onWindowShown();
	}

	private JPanel buildMainPanel()
	{
		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rootPanel.add(buildSelectorPanel(), BorderLayout.WEST);
		rootPanel.add(getSettingsPanel(), BorderLayout.CENTER);

		// The fixed preferred size is what pack() uses, giving a 760 by 550 window before
		// WindowHelper centres it.
		rootPanel.setPreferredSize(new Dimension(760, 550));

		return rootPanel;
	}

	/**
	 * The frame is not modal, so setVisible returns at once and the result is the editor's saved
	 * state at the moment of the call, not after the user closes the window.
	 */
	private static boolean showOpponentDialog(BotProfile desiredOpponent)
	{
		OpponentManagerFrame p = getInstance();

		if (desiredOpponent != null)
      {
			p.selectOpponentNode(desiredOpponent);
      }

		// When desiredOpponent is null the result describes whichever profile the tree selected on
		// its own.
		return p.profilePanel.isSaved();
	}

    /**
     * Created lazily with a titled border; showOpponent empties it and adds the current editor as
     * its only child.
     */
    private JPanel getSettingsPanel()
    {
        if(settingsPanel == null)
        {
            settingsPanel = new JPanel();
            settingsPanel.setBorder(BorderFactory.createTitledBorder(ClientContext.getString("OpponentManager.SettingsTitle")));
        }
        return settingsPanel;
    }


        private JPanel buildSelectorPanel()
    {
        JPanel selectorPanel = new JPanel(new BorderLayout());
        selectorPanel.setBorder(BorderFactory.createTitledBorder(ClientContext.getString("OpponentManager.ChooseOpponentTitle")));
        selectorPanel.add(buildButtonPanel(), BorderLayout.WEST);
        selectorPanel.add(buildTreeScrollPane(), BorderLayout.CENTER);
        return selectorPanel;
    }

	private JPanel buildButtonPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 6));
        p.add(getAddButton());
        p.add(Box.createVerticalStrut(5));
        p.add(getDeleteButton());
        // The larger gap visually separates the add and delete buttons from the import and export
        // buttons.
        p.add(Box.createVerticalStrut(25));
        p.add(getImportButton());
        p.add(Box.createVerticalStrut(5));
        p.add(getExportButton());
		return p;
	}

	private JButton getAddButton()
	{
		if(addButton == null)
		{
            addButton = new IconButton("plus.png", ClientContext.getString("OpponentManager.CreateDescription"));

            addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					createOpponent();
				}
			});

		}

		return addButton;
	}

	private JButton getDeleteButton()
	{
		if(deleteButton == null)
		{
            deleteButton=new IconButton
                         ("del.png", ClientContext.getString("OpponentManager.DeleteDescription"));

			deleteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					confirmDelete();
				}
			});

		}

		return deleteButton;
	}

	private JButton getImportButton()
	{
		if(importButton == null)
		{
            importButton=new IconButton("import.png", ClientContext.getString("OpponentManager.ImportDescription"));

			importButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					importOpponent();
				}
			});

		}

		return importButton;
	}

	private JButton getExportButton()
	{
		if(exportButton == null)
		{
            exportButton=new IconButton("export.png", ClientContext.getString("OpponentManager.ExportDescription"));

			exportButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					exportSelected();
				}
			});

		}

		return exportButton;
	}


	private javax.swing.JScrollPane buildTreeScrollPane()
	{
		JScrollPane treeScrollPane=new JScrollPane(getOpponentTree());

		treeScrollPane.setMinimumSize(new Dimension(170, 200) );

		treeScrollPane.setPreferredSize(new Dimension(170, 200) );
		treeScrollPane.setBorder
			(BorderFactory.createCompoundBorder
			 (BorderFactory.createEmptyBorder(5,3,5,3),
			  BorderFactory.createLineBorder(Color.GRAY)));

		return treeScrollPane;
	}

	/**
	 *	Returns the opponentTree property value of the dialog.
	 */
	private javax.swing.JTree getOpponentTree()
	{
		if(opponentTree == null)
		{
			// The field is assigned before loadTree runs, because createGroup and revealNode call
			// getOpponentTree; without this they would start the lazy build again and recurse.
			opponentTree = new JTree(getTreeModel());
			loadTree();
			// The listener is attached only after loadTree, so the selection changes that
			// createGroup makes while loading do not open editors.
			opponentTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent event)
				{
					if (!updatingTree)
					{
						onSelectionChanged();
					}
				}
			});
			// A right press selects the node under the cursor, and the click that follows builds
			// the popup; because press comes first, the menu's enabled items reflect the new
			// selection.
			opponentTree.addMouseListener(new MouseListener()
			{
				public void mouseClicked(MouseEvent me)
				{
					showPopupMenu(me);
				}
				public void mousePressed(MouseEvent me)
				{
					if(me.getButton()==MouseEvent.BUTTON3)
					{
						int row=opponentTree.getRowForLocation(me.getX(), me.getY());
						TreePath path=opponentTree.getPathForLocation(me.getX(), me.getY());
						// getRowForLocation returns -1 when no row lies under the cursor, and in
						// that case path would be null, so nothing is selected.
						if (row!=-1)
						{
							DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
							revealNode(node);
							if (node instanceof OpponentNode)
							{
								setSelectedNode((OpponentNode)node);
								if (getProfilePanel()!=null)
									getProfilePanel().confirmSaveChanges();
								showOpponent(((OpponentNode)selectedNode).getOpponent());
							}
						}
					}
				}
				public void mouseReleased(MouseEvent me)
				{
				}
				public void mouseEntered(MouseEvent me)
				{
				}
				public void mouseExited(MouseEvent me)
				{
				}
			});
			// With single selection, getLastSelectedPathComponent always names the one selected
			// node, which getSelectedNode relies on.
			opponentTree.setRootVisible(false);
			opponentTree.getSelectionModel().setSelectionMode
			(TreeSelectionModel.SINGLE_TREE_SELECTION);
			// get(0) needs the loaded profile list to be non-empty; if that first profile has no
			// group it has no node, and nothing is selected.
			selectOpponentNode((BotProfile)opponents.get(0));
		}
		return opponentTree;
	}

	/**
	 * Only the right button opens the menu; a new menu is built on every click so that its enabled
	 * items match the current selection.
	 */
	private void showPopupMenu(MouseEvent me)
	{
	 	if(me.getButton()==MouseEvent.BUTTON3)
		{
			java.awt.Component popup=createPopupMenu();
			if(((JPopupMenu)popup).getComponents().length>0)
				((JPopupMenu)popup).show(opponentTree,me.getX(),me.getY());
		}
	}


	private DefaultTreeModel getTreeModel()
	{
		if(treeModel == null){
			rootNode=new CategoryNode(ClientContext.getString("OpponentManager.Opponents"));
			noLimitNode=new CategoryNode(ClientContext.getString("OpponentManager.NoLimit"));
			limitNode=new CategoryNode(ClientContext.getString("OpponentManager.Limit"));
			// Limit is added before No Limit, so it is listed first under the hidden root.
			rootNode.add(limitNode);
			rootNode.add(noLimitNode);
			treeModel=new DefaultTreeModel(rootNode);
		}
		return treeModel;
	}

	/**
	 * A null profile is ignored and the current editor stays visible.
	 */
	protected void showOpponent(BotProfile opponent)
	{
        if (opponent == null)
        {
            return;
        }

		// If the editor reports the profile as invalid, the first loaded profile is selected and
		// shown instead, through selectOpponentNode, and the settings panel is not touched here.
		profilePanel=new OpponentEditor(opponent, this);
        if (!profilePanel.isProfileValid())
        {
            selectOpponentNode((BotProfile)opponents.get(0));
            return;
        }

        // Removing the old editor first keeps exactly one editor in the panel; validate, doLayout
        // and repaint then lay out the new one and draw it.
        getSettingsPanel().removeAll();
        getSettingsPanel().add(profilePanel);

		validate();
		doLayout();
		repaint();
	}

	/**
	 * The local selectedNode shadows the field and reads the tree's real selection; a category
	 * node or an empty selection creates nothing.
	 */
	void createOpponent()
	{
		DefaultMutableTreeNode selectedNode=(DefaultMutableTreeNode)
			getOpponentTree().getLastSelectedPathComponent();
		if (selectedNode==null) return;
		// For a group, the source is the first template whose group equals the group name (else the
		// group's first profile), and the new opponent starts from the Unknown string as its name.
		if (selectedNode instanceof GroupNode)
		{
			String groupName=((GroupNode)selectedNode).getName();
			BotProfile opponent=findOpponent(groupName);
			// a group with no template of its own starts from its first profile
			if (opponent==null && selectedNode.getChildCount()>0)
				opponent=new BotProfile(((OpponentNode)selectedNode.getChildAt(0)).getOpponent());
			if (opponent==null) return;
			saveNewOpponent(opponent, ClientContext.getString("OpponentManager.Unknown"));
		}
		// Copying an opponent keeps its name, so saveNewOpponent's counter suffix is what tells
		// the copy apart from the source.
		if (selectedNode instanceof OpponentNode)
		{
			OpponentNode node=(OpponentNode)selectedNode;
			BotProfile opponent=new BotProfile(node.getOpponent());
			saveNewOpponent(opponent, opponent.getName());
		}
	}

	/**
	 * Copies the source profile's preferences, sets the new player name, saves them to the
	 * profiles directory as name.pd, loads that file as a new profile and adds it to the tree and
	 * selection.
	 */
	private void saveNewOpponent(BotProfile opponent, String name)
	{
		// Names of ten or more characters are cut to nine so that a suffix such as -42 still fits
		// the twelve-character limit: "Aggressive" becomes "Aggressiv" and then "Aggressiv-0",
		// "Aggressiv-1" and so on while each is taken.
		if (name.length()>=10)
			name=name.substring(0,9);
		int count=0;
		String newName=new String(name);
		// append a counter until the name is valid and not yet taken
		while((!isValidName(newName, 1,12))||
				(!ClientContext.isNameAvailable(newName)))
		{
			// The bare name is tried first, then suffixes from 0 upward; for "Rock" with "Rock"
			// taken, the loop tries "Rock-0", and if that is taken too, "Rock-1".
			newName=new String(name+"-"+count);
			count++;
		}
		// The name is registered before the file is written, so later availability checks see it
		// as taken.
		NameRegistry.names.add(newName);
		Preferences opponentPrefs=new Preferences(opponent.getPath());
		opponentPrefs.setPreference("PLAYER_NAME", newName);
		opponentPrefs.savePreferences(new File(ClientContext.getProfilesDir(),
						       newName+".pd"));
		BotProfile newOpponent=new BotProfile(opponentPrefs.getFileName(), newName);

		addOpponent(newOpponent);
	}


	/**
	 * Pending edits are confirmed first so that the exported file holds them; group and category
	 * nodes export nothing.
	 */
	void exportSelected()
	{
		if (getProfilePanel()!=null)
			getProfilePanel().confirmSaveChanges();
		DefaultMutableTreeNode selectedNode=getSelectedNode();
		if (selectedNode==null) return;

		if (selectedNode instanceof OpponentNode)
		{
			BotProfile opponent=((OpponentNode)selectedNode).getOpponent();
			JFileChooser fc=new JFileChooser();
			fc.setFileFilter(new OpponentFileFilter());
			// The chooser starts at the profile's current file, so approving without changes
			// writes over that same path.
			fc.setSelectedFile(new File(opponent.getPath()));

			int returnVal=fc.showSaveDialog(this);
			if (returnVal==JFileChooser.APPROVE_OPTION)
			{
				File file=fc.getSelectedFile();
				if(file!=null)
				{
					BotProfile transferOpponent=new BotProfile(opponent);
					Preferences prefs= transferOpponent.getPreferences();
					prefs.savePreferences(file.getPath());
				}
			}

		}


	}

	/**
	 * The imported profile must name a group; a file without one, or a chooser that returns no
	 * file, produces the bad-file error dialog.
	 */
	void importOpponent()
	{
		if (getProfilePanel()!=null)
			getProfilePanel().confirmSaveChanges();
		JFileChooser fc=new JFileChooser();
		fc.setFileFilter(new OpponentFileFilter());
		int returnVal=fc.showOpenDialog(this);
		if (returnVal==JFileChooser.APPROVE_OPTION)
		{
			File file=fc.getSelectedFile();
			if(file!=null)
			{
				BotProfile opponent=new BotProfile(file.getPath());
                if (opponent!= null && opponent.getGroup() != null)
                {
                    // May open input dialogs repeatedly until the name is valid and free; the user
                    // cannot cancel it (see promptForName).
                    String name= validateName(opponent.getName());
                    opponent.setName(name);
                    // The profile is pointed at the profiles directory so that it sits with the
                    // profiles created in this window.
                    opponent.setDirectory(ClientContext.getProfilesDir());

                    if(!addOpponent(opponent))
                    {
                        javax.swing.JOptionPane.showMessageDialog(this,
                            ClientContext.getString("OpponentManager.ErrorInvalidOpponentFile"),
                            ClientContext.getString("OpponentManager.ErrorImportingOpponent"),
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    javax.swing.JOptionPane.showMessageDialog(this,
                        ClientContext.getString("OpponentManager.ErrorBadOpponentFile"),
                        ClientContext.getString("OpponentManager.ErrorImportingOpponent"),
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                }
			}
			else
			{
				javax.swing.JOptionPane.showMessageDialog(this,
					ClientContext.getString("OpponentManager.ErrorBadOpponentFile"),
					ClientContext.getString("OpponentManager.ErrorImportingOpponent"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * opponentName must be non-null. The selected opponent is deleted only if its name matches;
	 * otherwise the previously selected opponent, if there is one, is removed and deleted instead,
	 * and false is returned.
	 */
	public boolean deleteNamedOpponent(String opponentName)
	{
		DefaultMutableTreeNode selectedNode=getSelectedNode();
		if (selectedNode==null) return false;
		if ((selectedNode instanceof OpponentNode)&&
				((opponentName.equals(((OpponentNode)selectedNode).
									  getOpponent().getName())))){
			deleteSelectedNode();
			return true;
		}

		removePreviousNode();
		return false;
	}

	/**
	 * Removes the node from the model before deleting the profile and refreshing the main list,
	 * with the selection listener silenced for the whole sequence.
	 */
	private void removePreviousNode()
	{
		if (previousNode instanceof OpponentNode)
		{
			updatingTree=true;
			BotProfile previous= ((OpponentNode)previousNode).getOpponent();
			getTreeModel().removeNodeFromParent(previousNode);
			previous.delete();
			PokerApp.getInstance().getMainWindow().getOpponentList().refresh();
			updatingTree=false;
		}
	}


	/**
	 * Acts only on opponent nodes; a selected group or category is left alone.
	 */
	private void deleteSelectedNode()
	{
		DefaultMutableTreeNode selectedNode = getSelectedNode();
		if (selectedNode == null)
		{
			return;
		}
		if (selectedNode instanceof OpponentNode)
		{
			updatingTree = true;
			BotProfile selectedOpponent=((OpponentNode)selectedNode).getOpponent();
			getTreeModel().removeNodeFromParent((OpponentNode)selectedNode);
			selectedOpponent.delete();
			PokerApp.getInstance().getMainWindow().getOpponentList().refresh();
			updatingTree = false;
		}
	}

	private void restorePrevious()
	{
		// Revealing the node moves previousNode on, so it is kept first; a node already taken out
		// of the tree is not shown again.
		DefaultMutableTreeNode previous = previousNode;
		if (previous != null && previous.getParent() != null)
		{
			revealNode(previous);
			selectedNode = previous;
		}
	}


	/**
	 * previousNode moves only when the selection leaves an opponent node: selecting opponent A,
	 * then group G, then opponent B sets previousNode to A at the first step and leaves it as A at
	 * the second, while selectedNode ends as B.
	 */
	private void onSelectionChanged()
	{
		if (selectedNode instanceof OpponentNode){
			setSelectedNode(getSelectedNode());
		}
		// Null when the selection was cleared, for example because the selected node was removed;
		// nothing more is done then.
		selectedNode=getSelectedNode();
		if (selectedNode==null) return;

		// Refreshes which buttons are enabled for the new node type before the editor changes.
		revealNode(selectedNode);
		if (selectedNode instanceof OpponentNode)
		{
			// The old editor confirms its edits before showOpponent replaces it with an editor for
			// the newly selected profile.
			if (getProfilePanel()!=null)
				getProfilePanel().confirmSaveChanges();
			showOpponent(((OpponentNode)selectedNode).getOpponent());
		}
	}


	/**
	 * The permission check calls allowLockedAction only when the app is locked, because of
	 * short-circuit evaluation; when unlocked the first operand is false and the second,
	 * isUnlocked, lets the delete go ahead.
	 */
	void confirmDelete()
	{
        DefaultMutableTreeNode selectedNode = getSelectedNode();
        if (selectedNode == null)
        {
            return;
        }

        if (!PokerApp.getInstance().isUnlocked() &&
             PokerApp.getInstance().allowLockedAction()
            || PokerApp.getInstance().isUnlocked())
        {
            // The cast expects an opponent node to be selected; revealNode disables the delete
            // button for every other node type.
            BotProfile opponent=((OpponentNode)selectedNode).getOpponent();
            String prompt=ClientContext.formatString("OpponentManager.DeleteOpponentDescriptionPattern", new
									 Object[]{opponent.getName()});
            String title=ClientContext.getString("OpponentManager.DeleteOpponent");
            if(JOptionPane.showConfirmDialog(this, prompt, title,
                                             JOptionPane.YES_NO_OPTION)==
               JOptionPane.YES_OPTION)
            {
                deleteSelectedNode();
                // After the deletion, the selection goes back to the previously selected opponent
                // if it is still in the tree.
                restorePrevious();
            }
            // When locked, afterLockedAction runs whether the user answered yes or no, because
            // allowLockedAction has already been called.
            if (!PokerApp.getInstance().isUnlocked())
            {
                PokerApp.getInstance().afterLockedAction();
            }
        }
    }



        public OpponentEditor getProfilePanel()
	{
		return profilePanel;
	}

        /**
         * All three items are always added; each action's enabled state is worked out from the
         * selection at the moment the menu is built.
         */
        private JPopupMenu createPopupMenu()
	{
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(createDuplicateAction());
		popupMenu.add(createDeleteAction());
		popupMenu.add(createExportAction());
		return popupMenu;
	}

        private Action createDuplicateAction()
	{
		Action action = new DuplicateAction(this, "Duplicate");
		action.putValue(Action.SMALL_ICON, new ImageIcon(ClientContext.getDataFile("pix/toolbar/add.png").getPath()));
		action.putValue(Action.SHORT_DESCRIPTION, ClientContext.getString("OpponentManager.CopyOpponent"));
		// Duplicate works from a group (through its template or its first profile) as well as from
		// an opponent; delete and export need an opponent node.
		action.setEnabled(getSelectedNode() instanceof OpponentNode
						  || getSelectedNode() instanceof GroupNode);
		return action;
	}

        private Action createDeleteAction()
	{
            Action action = new DeleteAction(this, "Delete");
            action.putValue(Action.SMALL_ICON, new ImageIcon("data/pix/toolbar/del.png"));
            action.putValue(Action.SHORT_DESCRIPTION, ClientContext.getString("OpponentManager.DeleteOpponentFromDisk"));
            action.setEnabled(getSelectedNode() instanceof OpponentNode);
            return action;
	}

	private Action createImportAction()
	{
		Action action = new ImportAction(this, "Import");
		action.putValue(Action.SMALL_ICON, new ImageIcon(ClientContext.getDataFile("pix/toolbar/import.png").getPath()));
		action.putValue(Action.SHORT_DESCRIPTION, ClientContext.getString("OpponentManager.ImportFromDisk"));
		action.setEnabled(true);
		return action;
	}

	private Action createExportAction()
	{
		Action action = new ExportAction(this, "Export");
		action.putValue(Action.SMALL_ICON, new ImageIcon(ClientContext.getDataFile("pix/toolbar/export.png").getPath()));
		action.putValue(Action.SHORT_DESCRIPTION, ClientContext.getString("OpponentManager.ExportToDisk"));
		action.setEnabled(getSelectedNode() instanceof OpponentNode);
		return action;
	}

        /**
         * Searches only the category that matches the profile's limit type, then the group named
         * by the profile, then an opponent with the same name, and reveals and shows the first
         * match; if none matches, nothing changes.
         */
        private void selectOpponentNode(BotProfile opponentToFind)
        {
            DefaultMutableTreeNode categoryNode;
            if(opponentToFind.isNoLimit())
                categoryNode = noLimitNode;
            else
                categoryNode = limitNode;
            int count = getTreeModel().getChildCount(categoryNode);
            for(int i = 0; i < count; i++)
            {
                DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) getTreeModel().getChild(categoryNode, i);
                if(groupNode instanceof GroupNode)
                {
                    String groupName = ((GroupNode) groupNode).getName();
                    if(groupName != null
                       && groupName.equals(opponentToFind.getGroup()))
                    {
                        int opponentCount = getTreeModel().getChildCount(groupNode);
                        for(int j = 0; j < opponentCount; j++)
                        {
                            DefaultMutableTreeNode opponentNode = (DefaultMutableTreeNode) getTreeModel().getChild(groupNode, j);
                            if(opponentNode instanceof OpponentNode)
                            {
                                BotProfile opponent = ((OpponentNode) opponentNode).getOpponent();
                    if(opponent.getName().equals(opponentToFind.getName()))
                    {
                        revealNode(opponentNode);
                        showOpponent(opponent);
                                    return;
                    }
                }
                        }
                }
            }
        }
	}

	private static OpponentManagerFrame instance;

	/** The one manager window, made anew once it has been closed. */
	public static OpponentManagerFrame getInstance()
	{
		if (instance == null || !instance.isDisplayable())
			instance = new OpponentManagerFrame(null);
		return instance;
	}

        /**
         * Opens or reuses the window without asking for a particular profile.
         */
        public static boolean showManager()
	{
            return showOpponentDialog((BotProfile) null);
	}

        /**
         * Returns false without opening the window when no profile has that name.
         */
        public static boolean openOpponent(String opponentName)
	{
            BotProfile opponent = BotProfile.findProfile(opponentName);
            if(opponent != null)
            {
                return showOpponentDialog(opponent);
            }
            return false;
	}

        public static boolean editOpponent(BotProfile opponent)
	{
            return showOpponentDialog(opponent);
	}




        // keeps asking until the name is valid and not in use
        private String validateName(String name)
	{
            // Each pass checks length and characters first, then availability, so a single pass
            // can ask twice; every prompt offers the last entry as its default.
            while((!isValidName(name,1,12))||(!ClientContext.isNameAvailable(name)))
            {
                if(!isValidName(name, 1,12))
                {
                    String text=ClientContext.getString("OpponentManager.ErrorShortCharacters");
                    name=promptForName(text, name);
                }
                if(!ClientContext.isNameAvailable(name))
                {
                    String text=ClientContext.getString("OpponentManager.ErrorInUse");
                    name=promptForName(text, name);
                }
            }
            return name;
	}


	public String promptForName(String message, String lastName)
	{
            String input=null;
            // showInputDialog returns null on cancel or close, so the dialog keeps coming back
            // until the user enters some text; an empty entry is returned and then fails
            // validation in validateName.
            while(input==null)
                input=javax.swing.JOptionPane.showInputDialog(this, message, lastName);
            return input;
	}


	/**
	 * Groups come from the templates first, in template order, so a template's group gets a node
	 * in its category even when no profile belongs to it yet.
	 */
	private void addGroupsForOpponents()
	{
            java.util.ArrayList groups = BotProfile.getTemplates();
            for(int i = 0; i < groups.size(); i++)
            {
                BotProfile opponent = (BotProfile) groups.get(i);
                String groupName = opponent.getGroup();
                if(groupName != null
                   && findGroup(groupName) == null)
                    createGroup(groupName, opponent.isNoLimit());
            }
	}


	private void loadTree()
	{
            addGroupsForOpponents();
            // Profiles without a group stay in the static list but get no tree node.
            opponents=BotProfile.getAll();
            for(int i=0; i<opponents.size();i++)
            {
                BotProfile opponent=(BotProfile) opponents.get(i);
                if(opponent.getGroup()!=null)
                    insertOpponent(opponent);
            }

	}


	/**
	 * Unlike insertOpponent, this also selects and reveals the node and refreshes the main
	 * window's list; it returns false only when getGroupFor finds no group, which happens when the
	 * profile names none.
	 */
	public boolean addOpponent(BotProfile opponent)
	{
		OpponentNode newNode=new OpponentNode(opponent);
		GroupNode group=getGroupFor(opponent);
		if (group!=null)
		{

			getTreeModel().insertNodeInto(newNode,group, group.getChildCount());

			// The selection change runs the tree listener, which shows the new profile in the
			// editor.
			revealNode(newNode);
			setSelectedNode(newNode);
			// the ring table draws its bots from the profiles as they now are
			PokerApp.getInstance().getMainWindow().getOpponentList().refresh();
			return true;
		}
		return false;
	}

	/**
	 * Selecting the same node twice does not overwrite previousNode with that node.
	 */
	private void setSelectedNode(DefaultMutableTreeNode node)
	{
		if(selectedNode!=node)
			previousNode=selectedNode;
		selectedNode=node;
	}
	/**
	 * Selecting the path fires the tree listener unless updatingTree is set. Delete and export are
	 * enabled only for opponents, and add for groups and opponents, since categories, including
	 * the root, are CategoryNode.
	 */
	private void revealNode(DefaultMutableTreeNode node)
	{
		TreePath treePath = new TreePath(node.getPath());

		getOpponentTree().scrollPathToVisible(treePath);
		getOpponentTree().setSelectionPath(treePath);
		getDeleteButton().setEnabled((node instanceof OpponentNode));
		getExportButton().setEnabled((node instanceof OpponentNode));
		getAddButton().setEnabled(!(node instanceof CategoryNode));
	}

	/**
	 * Used while loading; unlike addOpponent it leaves the selection unchanged, does not refresh
	 * the main list, and silently skips a profile that has no group.
	 */
	public void insertOpponent(BotProfile opponent)
	{
		OpponentNode newNode=new OpponentNode(opponent);
		GroupNode group=getGroupFor(opponent);
		if (group!=null)
		{

			getTreeModel().insertNodeInto(newNode,group, group.getChildCount());

		}
	}

	/**
	 * The first profile or template seen for a group decides its category; later profiles with the
	 * same group name join that node even when their limit type differs.
	 */
	private GroupNode getGroupFor(BotProfile opponent)
	{
		if (opponent.getGroup()==null) return null;
		String groupName=opponent.getGroup();
		assert(groupName!=null);
		GroupNode group=findGroup(groupName);
		if (group!=null)
		{
			return group;
		}
		return createGroup(groupName,opponent.isNoLimit());
	}

	private GroupNode findGroup(String groupName)
	{
		for(int i=0; i<getGroups().size(); i++)
		{
			GroupNode group=(GroupNode)getGroups().get(i);
			if (groupName.equals(group.getName())){
				return group;
			}
		}
		return null;
	}

	/**
	 * The group is appended at the end of its category and then selected, so that category is
	 * expanded and the new group is visible.
	 */
	private GroupNode createGroup(String groupName, boolean isNoLimit)
	{
		GroupNode group=new GroupNode(groupName);
		getGroups().add(group);
		if (isNoLimit)
			getTreeModel().insertNodeInto(group,noLimitNode, noLimitNode.getChildCount());
		else
			getTreeModel().insertNodeInto(group,limitNode, limitNode.getChildCount());


		TreePath treePath = new TreePath(group.getPath());
		getOpponentTree().setSelectionPath(treePath);
		return group;
	}

	private java.util.ArrayList getGroups()
	{
		if(groups==null)
		{
			groups= new java.util.ArrayList();
		}
		return groups;
	}

	/**
	 * Reloads the templates from disk on every call and returns the first template whose group
	 * equals the given name, or null when none does.
	 */
	private BotProfile findOpponent(String userName)
	{
		java.util.ArrayList opponentList = BotProfile.loadProfiles(ClientContext.getTemplateDir());
		for(int i=0; i< opponentList.size(); i++)
		{
			BotProfile opponent = (BotProfile) opponentList.get(i);
			if(userName.equals(opponent.getGroup()))
				return opponent;
		}
		return null;
	}

	/**
	 * Reads the tree's actual selection, which can differ from the selectedNode field while a
	 * listener is still running.
	 */
	public DefaultMutableTreeNode getSelectedNode()
	{
		return (DefaultMutableTreeNode)getOpponentTree().getLastSelectedPathComponent();
	}

	/**
	 * The tree draws each node with toString, so a group's label is its name.
	 */
	private class GroupNode extends DefaultMutableTreeNode
	{
		String name;
		public GroupNode(String name)
		{
			super();
			this.name=name;
		}
		public String toString()
		{
			return this.name;
		}
		public String getName()
		{
			return this.name;
		}
	}

	/**
	 * The label comes from the profile's name each time the tree draws the node, so a renamed
	 * profile shows its new name on the next repaint.
	 */
	private class OpponentNode extends DefaultMutableTreeNode
	{
		BotProfile opponent;
		public OpponentNode(BotProfile opponent)
		{
			super();
			this.opponent=opponent;
		}
		public String toString()
		{
			return opponent.getName();
		}
		public BotProfile getOpponent()
		{
			return opponent;
		}
	}


	// allows only letters, digits, '_', '-' and spaces within the length bounds
	public static boolean isValidName(String name, int min, int max)
	{
            // Example with min 1 and max 12: "Big Stack" passes, since spaces are allowed; "" is
            // too short; "A.B" fails on the dot. Character.isLetterOrDigit also accepts non-ASCII
            // letters, and isSpaceChar accepts Unicode space separators but not tabs.
            boolean isShort=false;
            boolean isLetter=true;
            if(name.length()>=min&&name.length()<=max)
                isShort=true;
            if(isShort)
            {
                for(int i=0; i<name.length(); i++)
                {
                    char aChar=name.charAt(i);
                    if((!Character.isLetterOrDigit(aChar))
                       &&(aChar!='_')&&(aChar!='-')
                       &&(!Character.isSpaceChar(aChar)))
                    {
                        isLetter=false;
                        break;
                    }
                }
            }
            if(!isShort||!isLetter)
            {
                return false;
            }
            return true;
	}
    /**
     * The label passed in becomes the node's user object, which the tree shows; revealNode uses
     * this type to tell category nodes from group and opponent nodes.
     */
    public class CategoryNode extends DefaultMutableTreeNode
    {
        public CategoryNode(Object o)
        {
            super(o);
        }
    }
}
