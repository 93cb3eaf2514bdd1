/*
 * Swing action, labelled by the caller, that forwards a click to its OpponentManagerFrame.
 */
package com.talsarix.poker.opponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Writes the selected profile to a file the user picks.
 */
public class ExportAction extends AbstractAction
{
	private final OpponentManagerFrame manager;

	public ExportAction(OpponentManagerFrame manager, String label)
	{
		super(label);
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Picking the file and writing it are both left to the frame.
		manager.exportSelected();
	}
}
