/*
 * Puts the heading from the subclass above its body in a BorderLayout, and closes the dialog
 * through the OptionsContext. setContext must be called before closePanel, because context starts
 * null.
 */
package com.talsarix.poker.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of the options dialog: a heading over the page's own panel. The page closes the dialog
 * through its context when the user is done.
 */
public abstract class OptionsPanel extends JPanel
{
  private OptionsContext context;

  /** Fills the page; it is shown in the context's dialog. */
  public abstract void initialize(OptionsContext ctx);

  public abstract JLabel createHeadingLabel();

  public abstract JPanel buildPanel();

  public void setContext(OptionsContext context)
  {
    this.context = context;
  }

  /** Lays out the heading over the page's panel. */
  public void layoutPanel()
  {
    // All children are removed first, so calling layoutPanel again replaces the page rather than
    // adding a second copy.
    removeAll();
    setLayout(new BorderLayout(5, 5));
    add(createHeadingLabel(), BorderLayout.NORTH);
    add(buildPanel(), BorderLayout.CENTER);
    revalidate();
  }

  /** Closes the options; saved tells whether the choices were kept. */
  public void closePanel(boolean saved)
  {
    context.close(saved);
  }
}
