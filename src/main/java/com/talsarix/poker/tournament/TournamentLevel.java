package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Action;
import com.talsarix.poker.Logger;
import com.talsarix.support.XmlNode;

import org.xml.sax.Attributes;

/**
 * Stores information about each level of a tournament. (antes, blinds,
 * addon/rebuy details) Also stores the logic for understanding when a level
 * ends too, (timed, hands, etc)
 */
public class TournamentLevel {
    /**
     * These defaults, a 10/20 blind with no ante, are what parseLevel keeps when the blind or ante
     * attribute is absent.
     */
    double ante = 0, smallBlind = 10, bigBlind = 20, rebuyMin = 0, rebuyMax = 0, rebuyChips = 0, rebuyCost = 0;

    int breakLength = 0;

    int addOnChips = 0;

    double addOnCost = 0;

    /**
     * Zero means no colour-up; toNode writes a color_up node only when this is above zero.
     */
    int colorUpMinChip = 0;

    /**
     * The minimum chip value to use for a racing off of chips.
     */
    int chipRaceMinChip = 0;

    // ---- Start of the fields to know until how long this level lasts.
    /**
     * number of hands of poker until this level ends, -1 if not used.
     */
    int handsUntil = -1;

    /** hands after the level is resolved until this level ends, -1 if not used */
    int handRelUntil = -1;

    /** minutes until this level ends, -1 if not used */
    int minutesUntil = -1;

    /** busts until this level ends, -1 if not used */
    int bustsUntil = -1;

    // parse strings
    public static final String XML_LEVEL = "level";

    /**
     * Child element names written by toNode; the matching parse* methods read the attributes of
     * these elements.
     */
    private static final String XML_REBUY = "rebuy";
    private static final String XML_PLAY = "play";
    private static final String XML_ADD_ON = "add_on";
    private static final String XML_COLOR_UP = "color_up";
    private static final String XML_CHIP_RACE = "chip_race";
    private static final String XML_BREAK = "break";

    /**
     * Position i is the unit for TYPE_* constant i. The strings are written to and matched from
     * the until_units attribute, and also end the localisation key in getUnitName, so reordering
     * or renaming them changes saved files and lookups.
     */
    private static final String[] UNITS = { "min", "hand", "bust", "hand_rel" };

    // stopping types, indexes into UNITS
    public static final int TYPE_MINUTES = 0;
    public static final int TYPE_HANDS = 1;
    public static final int TYPE_BUSTS = 2;
    public static final int TYPE_HAND_REL = 3;

    /**
     * Constructor, creates a level with the default values.
     */
    public TournamentLevel() {
    }

    /**
     * Copies ante, blinds, rebuy, add-on and break length. Only the single stopping condition
     * picked by getStopValue/getStopType is copied. Since every until field starts at -1, this
     * level ends up with just that one condition. If the source has none, busts is set to -1,
     * which leaves it unused.
     */
    public TournamentLevel(TournamentLevel toCopy)
    {
        setAnte(toCopy.getAnte());
        setSmallBlind(toCopy.getSmallBlind());
        setBigBlind(toCopy.getBigBlind());
        setStopping(toCopy.getStopValue(), toCopy.getStopType());
        setRebuy(toCopy.getRebuyMin(), toCopy.getRebuyMax(), toCopy
                .getRebuyChips(), toCopy.getRebuyCost());
        setAddOn(toCopy.getAddOnChips(), toCopy.getAddOnCost());
        setBreakLength(toCopy.getBreakLength());
    }
    
    /**
     * Returns the ante for this level
     * 
     * @return Value of property ante.
     */
    public double getAnte() {
        return this.ante;
    }

    /**
     * Sets the ante for this level
     * 
     * @param ante
     *            New value of property ante.
     */
    public void setAnte(double ante) {
        this.ante = ante;
    }

    /**
     * Returns the name of the specified unit
     * 
     * @param unit
     *            one of the TYPE_* constants defined above
     * @return the name of the unit
     */
    public static String getUnitName(int unit) {
        // Only minutes, hands and busts are accepted. The key is "TournamentLevel.UnitString"
        // followed by the unit string, e.g. "TournamentLevel.UnitStringmin".
        assert unit <= TYPE_BUSTS;

        return Logger.getString("TournamentLevel.UnitString" + UNITS[unit]);
    }

    /**
     * Returns the small blind for this level
     * 
     * @return Value of property smallBlind.
     */
    public double getSmallBlind() {
        return this.smallBlind;
    }

    /**
     * Sets the small blind for this level
     * 
     * @param smallBlind
     *            New value of property smallBlind.
     */
    public void setSmallBlind(double smallBlind) {
        this.smallBlind = smallBlind;
    }

    /**
     * Returns the big blind for this level
     * 
     * @return Value of property bigBlind.
     */
    public double getBigBlind() {
        return this.bigBlind;
    }

    /**
     * Sets the big blind for this level
     * 
     * @param bigBlind
     *            New value of property bigBlind.
     */
    public void setBigBlind(double bigBlind) {
        this.bigBlind = bigBlind;
    }

    /**
     * @return the number of chips you get for rebuying at this level
     */
    public double getRebuyChips() {
        return rebuyChips;
    }

    /** Returns the cost of the rebuy. */
    public double getRebuyCost() {
        return rebuyCost;
    }

    public double getRebuyMax() {
        return rebuyMax;
    }

    public double getRebuyMin() {
        return rebuyMin;
    }

    /**
     * Sets the rebuy cost and number of chips you get for the rebuy
     * 
     * @param rebuyMin
     *            minimum # of chips before you can rebuy
     * @param rebuyMax
     *            maximum # of chips before you can rebuy
     * @param rebuyChips
     *            the number of chips you get for doing the rebuy
     * @param rebuyCost
     *            the cost of the rebuy
     */
    public void setRebuy(double rebuyMin, double rebuyMax, double rebuyChips,
            double rebuyCost) {
        this.rebuyMin = rebuyMin;
        this.rebuyMax = rebuyMax;
        this.rebuyChips = rebuyChips;
        this.rebuyCost = rebuyCost;
    }

    /** Returns the number of minutes to have a break at this point. */
    public int getBreakLength() {
        return breakLength;
    }

    /** Sets the minutes to have a break at this level. */
    public void setBreakLength(int breakLength) {
        this.breakLength = breakLength;
    }

    /**
     * @return the number of chips you get for buying an addon
     */
    public int getAddOnChips() {
        return addOnChips;
    }

    /**
     * @return the cost of buying an addon
     */
    public double getAddOnCost() {
        return addOnCost;
    }

    /**
     * Set the addon amount added for this level and the cost to buy it.
     */
    public void setAddOn(int addOnAmount, double addOnCost) {
        this.addOnChips = addOnAmount;
        this.addOnCost = addOnCost;
    }

    /**
     * Returns the smallest denomination (in the chip currency) that can be
     * played for this level
     * 
     * @return Value of property colorUpMinChip.
     */
    public int getColorUpMinChip() {
        return this.colorUpMinChip;
    }

    /**
     * Sets the smallest denomination that can be played for this level
     * 
     * @param colorUpMinChip
     *            New value of property colorUpMinChip.
     */
    public void setColorUpMinChip(int colorUpMinChip) {
        this.colorUpMinChip = colorUpMinChip;
    }

    /**
     * Returns the min chip for a chip race.
     * 
     * @return the min chip for a chip race, or zero if not a chip race.
     */
    public int getChipRaceMinChip() {
        return chipRaceMinChip;
    }

    /**
     * Sets the min chip value for a chip race
     * 
     * @param in
     *            the min chip value or zero if not a chip race.
     */
    public void setChipRaceMinChip(int in) {
        this.chipRaceMinChip = in;
    }

    /**
     * Sets only the field for the given type and leaves any other stopping condition in place, so
     * several can be active at once. An unknown type changes nothing.
     */
    public void setStopping(int len, int type) {

        if (type == TYPE_HANDS)
            setHandsUntil(len);
        
        if (type == TYPE_HAND_REL)
            setHandRelUntil(len);

        if (type == TYPE_MINUTES)
            setMinutesUntil(len);

        if (type == TYPE_BUSTS)
            setBustsUntil(len);
    }

    /**
     * Sets the amount of minutes until this level ends.
     * 
     * @param minutesUntil
     *            New value of property minutesUntil.
     */
    public void setMinutesUntil(int minutesUntil) {
        this.minutesUntil = minutesUntil;
    }

    /**
     * Sets the amount of busts until this level ends.
     * 
     * @param bustsUntil
     *            New value of property bustsUntil.
     */
    public void setBustsUntil(int bustsUntil) {
        this.bustsUntil = bustsUntil;
    }

    /**
     * Sets the amount of hands of poker to be played until this level ends.
     * 
     * @param handsUntil
     *            New value of property handsUntil.
     */
    public void setHandsUntil(int handsUntil) {
        this.handsUntil = handsUntil;
    }

    public void setHandRelUntil(int handsUntil) {
        this.handRelUntil = handsUntil;
    }
    
    /**
     * Sets the stopping value, and sets all the others to -1
     */
    public void setSingleStopping(int stopping, int type) {
        // Every condition is reset first, so afterwards at most one stays active. An unknown type
        // leaves the level with no stopping condition.
        handsUntil = -1;
        handRelUntil = -1;
        minutesUntil = -1;
        bustsUntil = -1;

        if (type == TYPE_MINUTES)
            minutesUntil = stopping;
        else if (type == TYPE_HANDS)
            handsUntil = stopping;
        else if (type == TYPE_HAND_REL)
            handRelUntil = stopping;
        else if (type == TYPE_BUSTS)
            bustsUntil = stopping;
    }

    /** Returns true if hands until has been reached by the given hand count. */
    public boolean isHandsStopReached(int handsPlayed) {
        // A non-positive handsUntil, including the -1 "unused" value, never counts as reached.
        // Counts past the limit still report true.
        return (handsPlayed >= handsUntil && handsUntil > 0);
    }

    /**
     * Returns true if the minutes until has been reached by the given minute
     * count.
     */
    public boolean isMinutesStopReached(int minutes) {
        return (minutes >= minutesUntil && minutesUntil > 0);
    }

    /**
     * Returns true if the busts until has been reached by the given bust count.
     */
    public boolean isBustsStopReached(int busts) {
        return (busts >= bustsUntil && bustsUntil > 0);
    }

    /**
     * Describe the level "until" some display information about what you need
     * to quit, used for decribing the level statically
     */
    private String describeStopping() {
        boolean used = false;

        StringBuffer result = new StringBuffer();

        if (minutesUntil > 0) {
            if (used)
                result.append("||");

            Object[] o = {new Integer(minutesUntil)};

            // The singular pattern is used only for exactly one minute.
            if (minutesUntil > 1)
                result.append(Logger.formatString("TournamentLevel.MinutesPattern", o));
            else
                result.append(Logger.formatString("TournamentLevel.MinutePattern", o));
            
            used = true;
        }

        if (handsUntil > 0) {
            if (used)
                result.append(" || ");

            result.append(Logger.formatString("TournamentLevel.HandsPattern",
                    new Object[] { new Integer(handsUntil) }));
            used = true;
        }
        if (bustsUntil > 0) {
            if (used)
                result.append(" || ");

            result.append(Logger.formatString("TournamentLevel.BustsPattern",
                    new Object[] { new Integer(bustsUntil) }));
            used = true;
        }
        if (!used) {
            result.append(" ");
            result.append(Logger.getString("TournamentLevel.TournamentEnds"));
        }
        return result.toString();
    }

    /**
     * Priority is relative hands, then hands, then minutes, then busts. When nothing is set this
     * returns bustsUntil, normally -1.
     */
    public int getStopValue() {
        if (handRelUntil > 0)
            return handRelUntil;
        
        if (handsUntil > 0)
            return handsUntil;

        if (minutesUntil > 0)
            return minutesUntil;

        return bustsUntil;
    }

    /**
     * The type of the value getStopValue returns. With no condition set this falls through to
     * TYPE_BUSTS.
     */
    public int getStopType() {
        if (handRelUntil > 0)
            return TYPE_HAND_REL;

        if (handsUntil > 0)
            return TYPE_HANDS;

        if (minutesUntil > 0)
            return TYPE_MINUTES;

        return TYPE_BUSTS;
    }

    /**
     * Live countdown: each active condition shows its limit minus the amount already elapsed,
     * joined by the localised "or". For example, minutesUntil 20 with 15 elapsed shows 5 minutes.
     * Past the limit the number goes to zero or below.
     */
    public String describeUntil(int handsPlayed, int minutesElapsed,
            int bustsElapsed) {
        boolean used = false;

        StringBuffer result = new StringBuffer();

        if (minutesUntil > 0) {
            if (used) {
                result.append(" ");
                result.append(Logger.getString("TournamentLevel.OR"));
                result.append(" ");
            }

            int numMinutes = minutesUntil - minutesElapsed;
            Object[] objs = {new Integer(numMinutes)};

            // The singular pattern is used only when exactly one remains; zero and negative counts
            // use the plural.
            if (numMinutes == 1)
                result.append(Logger.formatString("TournamentLevel.MinutePattern",  objs));
            else
                result.append(Logger.formatString("TournamentLevel.MinutesPattern", objs));
            used = true;
        }

        if (handsUntil > 0) {
            if (used) {
                result.append(" ");
                result.append(Logger.getString("TournamentLevel.OR"));
                result.append(" ");
            }

            int numHands = handsUntil - handsPlayed;
            Object[] objs = { new Integer(numHands) };

            if (numHands == 1)
                result.append(Logger.formatString("TournamentLevel.HandPattern", objs));
            else
                result.append(Logger.formatString("TournamentLevel.HandsPattern", objs));
            
            used = true;
        }
        
        if (bustsUntil > 0) {
            if (used) {
                result.append(" ");
                result.append(Logger.getString("TournamentLevel.OR"));
                result.append(" ");
            }

            int numBusts = bustsUntil - bustsElapsed;
            Object[] objs = { new Integer(numBusts) };

            if (numBusts == 1)
                result.append(Logger.formatString("TournamentLevel.BustPattern", objs));
            else
                result.append(Logger.formatString("TournamentLevel.BustsPattern", objs));
            
            used = true;
        }
        
        // With no active condition the level lasts until the tournament ends; otherwise the
        // "before level ends" suffix is added.
        if (!used) {
            result.append(" ");
            result.append(Logger.getString("TournamentLevel.UntilTournamentEnds"));
        } else {
            result.append(" ");
            result.append(Logger.getString("TournamentLevel.BeforeLevelEnds"));
        }

        return result.toString();
    }

    /** Return a string description of the level. */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[");
        result.append(Action.formatCash(getAnte()));
        result.append(", ");
        result.append(Action.formatCash(getSmallBlind()));
        result.append(", ");
        result.append(Action.formatCash(getBigBlind()));
        result.append("] until ");
        result.append(describeStopping());

        return result.toString();
    }

    public boolean hasRebuyChips() {
        return getRebuyChips() > 0;
    }

    public boolean hasAddOnChips() {
        return getAddOnChips() > 0;
    }

    // ================ start of xml generation code =========
    /**
     * Turns this tournament level into a node
     */
    public XmlNode toNode() {
        XmlNode level = new XmlNode(XML_LEVEL);

        level.addAttribute("ante", getAnte());
        level.addAttribute("small_blind", getSmallBlind());
        level.addAttribute("big_blind", getBigBlind());

        // write rebuy options
        if (getRebuyMin() != 0 || getRebuyMax() != 0 || getRebuyChips() != 0
                || getRebuyCost() != 0) {
            XmlNode rebuy = new XmlNode(XML_REBUY);
            rebuy.addAttribute("min", getRebuyMin());
            rebuy.addAttribute("max", getRebuyMax());
            rebuy.addAttribute("chips", getRebuyChips());
            rebuy.addAttribute("cost", getRebuyCost());
            level.addChild(rebuy);
        }

        // handle the play until stopping values, one node per positive value
        if (minutesUntil > 0) {
            XmlNode node = new XmlNode(XML_PLAY);
            node.addAttribute("until", minutesUntil);
            node.addAttribute("until_units", UNITS[TYPE_MINUTES]);
            level.addChild(node);
        }

        if (bustsUntil > 0) {
            XmlNode node = new XmlNode(XML_PLAY);
            node.addAttribute("until", bustsUntil);
            node.addAttribute("until_units", UNITS[TYPE_BUSTS]);
            level.addChild(node);
        }

        if (handRelUntil > 0) {
            XmlNode node = new XmlNode(XML_PLAY);
            node.addAttribute("until", handRelUntil);
            node.addAttribute("until_units", UNITS[TYPE_HAND_REL]);
            level.addChild(node);
        }

        if (handsUntil > 0) {
            XmlNode node = new XmlNode(XML_PLAY);
            node.addAttribute("until_units", UNITS[TYPE_HANDS]);
            node.addAttribute("until", handsUntil);
            level.addChild(node);
        }

        // write break options, if necessary
        if (breakLength > 0) {
            XmlNode breakLevel = new XmlNode(XML_BREAK);
            breakLevel.addAttribute("length", breakLength);
            level.addChild(breakLevel);
        }

        // write addon options, if necessary
        if (addOnChips > 0 || addOnCost > 0) {
            XmlNode addOn = new XmlNode(XML_ADD_ON);
            addOn.addAttribute("chips", addOnChips);
            addOn.addAttribute("cost", addOnCost);
            level.addChild(addOn);
        }

        // write chip race options
        if (chipRaceMinChip > 0) {
            XmlNode chipRace = new XmlNode(XML_CHIP_RACE);
            chipRace.addAttribute("min_chip", chipRaceMinChip);
            level.addChild(chipRace);
        }

        // write color up options
        if (colorUpMinChip > 0) {
            XmlNode colorUp = new XmlNode(XML_COLOR_UP);
            colorUp.addAttribute("min_chip", colorUpMinChip);
            level.addChild(colorUp);
        }

        return level;
    }

    // ================= Start of xml parsing code ===============
    /** handle parsing the tournament of a level. */
    public static TournamentLevel parseLevel(Attributes attrs) {
        // Attributes that are absent keep the constructor defaults. A value that is present but
        // not numeric makes Double.parseDouble throw NumberFormatException.
        TournamentLevel result = new TournamentLevel();

        String value = attrs.getValue("ante");
        if (value != null)
            result.setAnte(Double.parseDouble(value));

        value = attrs.getValue("small_blind");
        if (value != null)
            result.setSmallBlind(Double.parseDouble(value));

        value = attrs.getValue("big_blind");
        if (value != null)
            result.setBigBlind(Double.parseDouble(value));

        return result;
    }

    /**
     * The min, max, chips and cost attributes of a rebuy element; a missing one reads as zero.
     */
    public void parseRebuy(Attributes attrs) {
        setRebuy(parseDouble(attrs, "min"), parseDouble(attrs, "max"), parseDouble(attrs, "chips"), parseDouble(attrs, "cost"));
    }

    private static double parseDouble(Attributes attrs, String name) {
        String value = attrs.getValue(name);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /**
     * The until and until_units attributes of one play element. A missing until, an until of -1,
     * or a missing unit leaves the level unchanged. An unrecognised unit is logged and ignored. A
     * non-integer until throws NumberFormatException.
     */
    public void parseUntil(Attributes attrs) {
        int until = -1;
        String value = attrs.getValue("until");
        if (value != null)
            until = Integer.parseInt(value);
        if (until == -1)
            return;

        String unitsStr = attrs.getValue("until_units");
        if (unitsStr == null)
            return;

        int units = -1;
        // figure out which units were passed in
        for (int i = 0; i < UNITS.length; i++)
            if (unitsStr.equals(UNITS[i])) {
                units = i;
                break;
            }

        switch (units) {
        case TYPE_MINUTES:
            setMinutesUntil(until);
            break;
        case TYPE_BUSTS:
            setBustsUntil(until);
            break;
        case TYPE_HANDS:
            setHandsUntil(until);
            break;
        case TYPE_HAND_REL:
            setHandRelUntil(until);
            break;
        default:
            Logger.log("DON'T KNOW WHAT TYPE OF STOPPING CONDITION THAT IS!");
        }
    }

    /**
     * A missing length keeps the current break length.
     */
    public void parseBreak(Attributes attrs) {
        String value = attrs.getValue("length");
        if (value != null)
            setBreakLength(Integer.parseInt(value));
    }

    /**
     * Both chips and cost are required. If either is missing, the error is logged and the add-on
     * stays unchanged, even when chips was present.
     */
    public void parseAddOn(Attributes attrs) {
        String str = attrs.getValue("chips");
        if (str == null) {
            Logger.log("levels addon error");
            return;
        }
        int chips = Integer.parseInt(str);

        str = attrs.getValue("cost");
        if (str == null) {
            Logger.log("levels addon error");
            return;
        }

        double cost = Double.parseDouble(str);

        setAddOn(chips, cost);
    }

    /**
     * A missing min_chip keeps the current value, which defaults to zero, meaning no chip race.
     */
    public void parseChipRace(Attributes attrs) {
        String min = attrs.getValue("min_chip");
        if (min != null)
            setChipRaceMinChip(Integer.parseInt(min));
    }

    public void parseColorUp(Attributes attrs) {
        String min = attrs.getValue("min_chip");
        if (min != null)
            setColorUpMinChip(Integer.parseInt(min));
    }

    /**
     * Resolve any handRelUntil value "X hands after now" into an absolute
     * handsUntil value.
     * 
     * @param hands Hands played since this tournament started.
     */
    public void resolveHandRel(int hands) {
        // Example: with 37 hands played and handRelUntil 10, handsUntil becomes 47. The relative
        // value is then cleared, so a second call changes nothing and getStopValue reports the
        // absolute count.
        if (handRelUntil > 0)
        {
            handsUntil = hands + handRelUntil;
            handRelUntil = -1;
        }
    }
}
