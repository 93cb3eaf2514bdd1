/*
 * Swing action, labelled by the caller, that forwards a click to its OpponentManagerFrame.
 */
package com.talsarix.poker.opponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies a profile file the user picks into the profiles.
 */
public class ImportAction extends AbstractAction
{
	private final OpponentManagerFrame manager;

	public ImportAction(OpponentManagerFrame manager, String label)
	{
		super(label);
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Picking the file and copying it in are both left to the frame.
		manager.importOpponent();
	}
}
