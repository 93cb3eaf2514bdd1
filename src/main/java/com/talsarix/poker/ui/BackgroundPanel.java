/*
 * A panel whose background is preset to a dark brown, with nothing else of its own.
 */
package com.talsarix.poker.ui;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * The dark backdrop of the options pages, under their white titles.
 */
public class BackgroundPanel extends JPanel
{
  public BackgroundPanel()
  {
    setBackground(new Color(40, 30, 20));
  }
}
