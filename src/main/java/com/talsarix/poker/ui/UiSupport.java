/*
 * Hands out a new raw Vector for table rows on every call, so no list is shared between callers.
 */
package com.talsarix.poker.ui;

import java.util.Vector;

/**
 * Small helpers the program's panels share.
 */
public class UiSupport
{
  /** A new, empty list for a table's rows. */
  public static Vector createVector()
  {
    return new Vector();
  }
}
