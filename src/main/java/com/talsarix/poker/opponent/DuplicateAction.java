/*
 * Swing action, labelled by the caller, that forwards a click to its OpponentManagerFrame to make
 * a new opponent.
 */
package com.talsarix.poker.opponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Makes a new profile from the selected group's template or a copy of the selected profile.
 */
public class DuplicateAction extends AbstractAction
{
	private final OpponentManagerFrame manager;

	public DuplicateAction(OpponentManagerFrame manager, String label)
	{
		super(label);
		this.manager = manager;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The frame decides whether the template or the selected profile is copied.
		manager.createOpponent();
	}
}
