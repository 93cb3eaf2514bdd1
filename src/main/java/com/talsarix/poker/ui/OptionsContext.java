/*
 * Records whether an options page was closed with its choices kept and disposes the window it was
 * given. isSaved is meant to be read after close.
 */
package com.talsarix.poker.ui;

import java.awt.Window;

/**
 * Where an options page is shown: the window it closes when the user is done.
 */
public class OptionsContext
{
  private final Window window;
  /**
   * False until close(true) is called.
   */
  private boolean saved;

  public OptionsContext(Window window)
  {
    this.window = window;
  }

  public void close(boolean saved)
  {
    this.saved = saved;
    window.dispose();
  }

  /** Whether the page was closed with its choices kept. */
  public boolean isSaved()
  {
    return saved;
  }
}
