/*
 * Shows tournament standings in a scrolling JTable backed by a StandingsTableModel, and colours
 * and bolds each row by that player's state. An anonymous JTable subclass sends every cell it
 * paints through decorateRenderer. That method picks the font from highlightedName and row
 * selection, and the background from the player's chips and payout. Clicking a header calls
 * sortByColumn on whichever model is current. setModel and setTournament swap the model, but the
 * columns, renderers and widths built in the constructor stay in place.
 */
package com.talsarix.poker.tournament;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class StandingsPanel extends JPanel
{
	protected static final Color POSITIVE_COLOR = new Color(200, 255, 200);
	protected static final Color POSITIVE_SELECTED_COLOR = POSITIVE_COLOR.darker();
	protected static final Color NEGATIVE_COLOR = new Color(255, 200, 200);
	protected static final Color NEGATIVE_SELECTED_COLOR = NEGATIVE_COLOR.darker();
	protected static final Font PLAIN_FONT = new Font("Arial", Font.PLAIN, 12);
	protected static final Font BOLD_FONT = new Font("Arial", Font.BOLD, 12);
	protected JTable table;
	protected StandingsTableModel model;
	protected String highlightedName = "";

	public StandingsPanel(String highlightedName)
	{
		// A model with a null tournament reports zero rows, so the panel starts empty until
		// setTournament or setModel supplies data.
		this(new StandingsTableModel(null), highlightedName);
	}
	public void setModel(StandingsTableModel model)
	{
		this.model = model;
		table.setModel(model);
	}
	public StandingsPanel(StandingsTableModel model, String highlightedName)
	{
		this.highlightedName = highlightedName;

		this.table = new JTable()
		{
			// Every cell paint passes through here, so the font and background rules below reach
			// all columns without per-column renderers.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
			{
				Component c = super.prepareRenderer(renderer, row, column);
				c = decorateRenderer(c, row, column);
				return c;
			}
		}
		;
		this.table.setFocusable(false);
		this.model = model;
		this.table.setModel(model);
		// Later models keep the columns, renderers and widths set up below.
		this.table.setAutoCreateColumnsFromModel(false);

		this.table.setCellSelectionEnabled(false);
		this.table.getTableHeader().setReorderingAllowed(false);

		TableColumnModel cm = this.table.getColumnModel();
		// A single renderer instance is shared by all columns, so any later change to it affects
		// every column at once.
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			TableColumn column = cm.getColumn(i);
			// Every column is right-aligned.
			renderer.setHorizontalAlignment(SwingConstants.RIGHT);
			column.setCellRenderer(renderer);
		}

		// The place column is pinned to exactly 50 pixels; the other columns share the remaining
		// width.
		TableColumn column = cm.getColumn(0);
		column.setMaxWidth(50);
		column.setMinWidth(50);

		JScrollPane scrollPane = new JScrollPane(this.table);
		scrollPane.setMinimumSize(new Dimension(200, 300));
		scrollPane.setPreferredSize(new Dimension(250, 300));

		setLayout(new BorderLayout());

		add(scrollPane, BorderLayout.CENTER);

		this.table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			int lastModelIndex = -1;

			// The clicked x position is mapped to a view column and then to its model index, which
			// is the column number the model's comparators expect.
			public void mouseClicked(MouseEvent e)
			{
				TableColumnModel columnModel = ((JTableHeader)e.getSource()).getColumnModel();

				TableColumn tColumn = columnModel.getColumn(columnModel.getColumnIndexAtX(e.getX()));

				int modelIndex = tColumn.getModelIndex();

				if (modelIndex == -1) return;

				// Reading the field through getModel means a model installed later by setModel or
				// setTournament is the one that gets sorted.
				StandingsPanel.this.getModel().sortByColumn(modelIndex);
			}
		}
		);
	}
	private StandingsTableModel getModel()
	{
		return model;
	}
	public void setHighlightedName(String name)
	{
		highlightedName = name;
	}
	public JTable getTable()
	{
		return table;
	}
	/**
	 * A fresh model is built, so the previous sort column and direction do not carry over to the
	 * new tournament.
	 */
	public void setTournament(Tournament tournament, String name)
	{
		highlightedName = name;
		this.model = new StandingsTableModel(tournament);
		table.setModel(this.model);
	}
	public Component decorateRenderer(Component c, int row, int column)
	{
		// The row index is used directly as a model row; no RowSorter is installed here, and
		// sorting reorders the model's own list instead.
		applyFont(c, row, model.getRow(row));
		applyBackground(c, row, model.getRow(row));

		return c;
	}
	/**
	 * The highlighted player is bold, and a selected row is bold too; the text colour is black in
	 * every case.
	 */
	protected void applyFont(Component c, int row, TourneyPlayer player)
	{
		if ((player != null) && (player.getName().equals(highlightedName)))
		{
			c.setFont(BOLD_FONT);
			c.setForeground(Color.BLACK);
		}
		else
		{
			c.setFont(PLAIN_FONT);
			c.setForeground(Color.BLACK);
		}

		if (table.isRowSelected(row))
			c.setFont(BOLD_FONT);
	}
	/**
	 * Zero chips gives a red tint and any other count gives green. A positive payout picks the
	 * lighter shade; zero or the unset -1 picks the darker one. For example, a busted player paid
	 * 50 gets NEGATIVE_COLOR, and a busted player with payout -1 gets NEGATIVE_SELECTED_COLOR.
	 */
	protected void applyBackground(Component c, int row, TourneyPlayer player)
	{
		Color color = Color.WHITE;

		if (player != null)
		{
			if (player.getChips() == 0.0D)
			{
				if (player.getPayout() > 0.0D)
					color = NEGATIVE_COLOR;
				else
					color = NEGATIVE_SELECTED_COLOR;

			}
			else if (player.getPayout() > 0.0D)
				color = POSITIVE_COLOR;
			else
				color = POSITIVE_SELECTED_COLOR;

		}

		// A selected row is darkened one step further on top of whichever colour was chosen.
		c.setBackground(table.isRowSelected(row) ? color.darker() : color);
	}
}
