/*
 * SAX handler that builds one TournamentLevels as the document streams in. The level field holds
 * the level element now open; each child element goes to that level's parser, and endElement
 * clears the field so elements outside a level are ignored.
 */
package com.talsarix.poker.tournament;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the levels that TournamentLevels.toXmlNode writes: each level element starts a level, and
 * its children set the level's rebuy, stops, break, add-on, chip race and colour-up.
 */
public class TournamentLevelsHandler extends DefaultHandler
{
  private final TournamentLevels levels = new TournamentLevels();
  private TournamentLevel level;

  public void startElement(String uri, String localName, String qName, Attributes attrs)
  {
    if (qName.equals("level")) {
      level = TournamentLevel.parseLevel(attrs);
      // The level is added before its children are read, and they then change the same object
      // already in the list.
      levels.addLevel(level);
    } else if (level == null) {
      // Elements before any level or between levels are skipped, as are unknown child elements
      // below.
      return;
    } else if (qName.equals("rebuy")) {
      level.parseRebuy(attrs);
    } else if (qName.equals("play")) {
      level.parseUntil(attrs);
    } else if (qName.equals("break")) {
      level.parseBreak(attrs);
    } else if (qName.equals("add_on")) {
      level.parseAddOn(attrs);
    } else if (qName.equals("chip_race")) {
      level.parseChipRace(attrs);
    } else if (qName.equals("color_up")) {
      level.parseColorUp(attrs);
    }
  }

  public void endElement(String uri, String localName, String qName)
  {
    if (qName.equals("level"))
      level = null;
  }

  public TournamentLevels getLevels()
  {
    return levels;
  }
}
