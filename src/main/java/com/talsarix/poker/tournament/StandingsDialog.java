/*
 * Builds a non-modal window holding a StandingsPanel over its own table model, which starts with
 * no tournament. Callers push each new state through update, which sets the model's tournament,
 * resorts it and puts the tournament's name in the title.
 */
package com.talsarix.poker.tournament;

import com.talsarix.poker.ClientContext;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The standings of the tournament being played, in a window beside the table.
 */
public class StandingsDialog extends JDialog
{
	private final StandingsTableModel model = new StandingsTableModel(null);
	private final StandingsPanel panel;

	public StandingsDialog(Frame owner, String heroName)
	{
		// Until the first update, the title is the pattern text itself, not filled in.
		super(owner, ClientContext.getString("StandingsDialog.TitlePattern"), false);
		panel = new StandingsPanel(model, heroName);
		getContentPane().add(panel);
		// opening by itself, it leaves the keys with the table
		setAutoRequestFocus(false);
		pack();
		// Lines the dialog's right edge up with the owner's right edge, 60 pixels below its top;
		// pack must come first so getWidth is known.
		setLocation(owner.getX() + owner.getWidth() - getWidth(), owner.getY() + 60);
	}
	/** Shows the tournament's standings now, in the order last chosen. */
	public void update(TournamentInfo info)
	{
		model.setTournament(info);
		// Resorts after the tournament is set, so the shown order matches the new data.
		model.resort();
		setTitle(ClientContext.formatString("StandingsDialog.TitlePattern", new Object[] { info.getName() }));
	}
	public StandingsPanel getPanel()
	{
		return panel;
	}
}
