/*
 * Swing action, labelled by the caller, that forwards a click to its OpponentManagerFrame.
 */
package com.talsarix.poker.opponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the selected profile, once confirmed.
 */
public class DeleteAction extends AbstractAction
{
	private final OpponentManagerFrame manager;

	public DeleteAction(OpponentManagerFrame manager, String label)
	{
		super(label);
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Both the confirmation and the deletion are left to the frame.
		manager.confirmDelete();
	}
}
