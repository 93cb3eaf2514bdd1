/*
 * Menu bar for the hand history window, holding File, Options and Help menus whose items forward
 * their actions to the owning HandHistoryFrame. The constructor fills each menu through its
 * builder method, and each item's listener calls back into the frame to close it, quit, show help
 * or toggle hole cards.
 */
package com.talsarix.poker.R;

import com.talsarix.poker.Logger;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class HandHistoryMenuBar extends JMenuBar
{
    /**
     * The frame that every menu action is sent to.
     */
    HandHistoryFrame window;

    JMenu fileMenu = new JMenu(Logger.getString("Stats.HandHistoryMenu.File"));
    JMenu optionsMenu = new JMenu(Logger.getString("Stats.HandHistoryMenu.Options"));
    JMenu helpMenu = new JMenu(Logger.getString("Stats.HandHistoryMenu.Help"));

	public HandHistoryMenuBar(HandHistoryFrame frame)
    {
        this.window = frame;
        add(fileMenu());
        add(optionsMenu());
        add(helpMenu());
    }

    /**
     * Adds the items to the menu created when the field was initialised and returns that same
     * menu.
     */
    protected JMenu fileMenu()
    {
        fileMenu.add(closeItem());
        fileMenu.add(quitItem());
        return fileMenu;
    }

    protected JMenu optionsMenu()
    {
        optionsMenu.add(this.showHoleCardsItem());
        return optionsMenu;
    }

    protected JMenu helpMenu()
    {
        helpMenu.add(helpItem());
        return helpMenu;
    }

    /**
     * Combines the key with the platform's usual menu shortcut modifier, such as Ctrl on Windows
     * or Command on macOS.
     */
    protected KeyStroke menuKeyStroke(int keyCode) {
        return KeyStroke.getKeyStroke(keyCode, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    }

    protected JMenuItem closeItem()
    {
        JMenuItem fCloseItem = new JMenuItem(Logger.getString("Stats.HandHistoryMenu.Close"), KeyEvent.VK_C);
        fCloseItem.setAccelerator(menuKeyStroke(KeyEvent.VK_W));
        fCloseItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event)
            {
				// Only hides the window, unlike the Quit item, which calls quitForm.
				window.setVisible(false);
            }
		});
        return fCloseItem;
    }

    protected JMenuItem quitItem()
    {
        JMenuItem fQuitItem = new JMenuItem(Logger.getString("Stats.HandHistoryMenu.QuitProgram"), KeyEvent.VK_Q);
        fQuitItem.setAccelerator(menuKeyStroke(KeyEvent.VK_Q));
        fQuitItem.setToolTipText(Logger.getString("Stats.HandHistoryMenu.QuitProgramToolTip"));
        fQuitItem.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent event)
            {
				window.quitForm();
            }
		});
        return fQuitItem;
    }

    protected JMenuItem helpItem()
    {
        JMenuItem fHelpItem = new JMenuItem(Logger.getString("Stats.HandHistoryMenu.Help"), KeyEvent.VK_H);
        fHelpItem.setAccelerator(menuKeyStroke(KeyEvent.VK_SLASH));
        fHelpItem.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent event)
            {
				window.showHelpDialog();
            }
		});
        return fHelpItem;
    }

    protected JMenuItem showHoleCardsItem() {
    	// The check box starts in the frame's current hole-card setting, so the menu and the
    	// window begin in agreement.
    	JCheckBoxMenuItem item = new JCheckBoxMenuItem(Logger.getString("Stats.HandHistoryMenu.ShowHoleCards"),
    			window.isShowingHoleCards());
        item.setToolTipText(Logger.getString("Stats.HandHistoryMenu.ShowOrHideHoleCards"));
        item.addActionListener(
        	new ActionListener() {
  				public void actionPerformed(ActionEvent e) {
                    // Passes the check box's new state to the frame whenever the user toggles it.
                    window.setShowingHoleCards(((JCheckBoxMenuItem)e.getSource()).isSelected());
  				}
			}
        );
        return item;
	}

}
