package com.talsarix.poker.preflop;

import com.talsarix.meerkat.Card;
import com.talsarix.util.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 *  <b><big>Class to represent a
 *	hand ranking table. </big>
 */
public class HandRankTable {
    /**
     * Indexed [rank][rank]. Suited hands are stored at [high][low], below the diagonal. Offsuit
     * hands are at [low][high], above it. Pairs are on the diagonal.
     */
    double table[][];
    /**
     * All 169 cells in descending order, so index 0 holds the largest value. It is only filled by
     * sortValues.
     */
    double sortedValues[];


    /**
     * All cells start at 0.0.
     */
    public HandRankTable() {
        table = new double[13][13];
	sortedValues = new double[169];
    }
    /**
     *  Load the table in from a binary file.
     */
    public HandRankTable(String filename) {
        // Reads 169 doubles row by row. sortValues is not called, so sortedValues stays all 0.0.
        // On IOException the trace is printed and unread cells stay 0.0.
        table = new double[13][13];
	sortedValues = new double[169];
	try (RandomAccessFile in = new RandomAccessFile(filename, "r")) {
            for (int i = 0; i < 13; i++) {
                for (int j = 0; j < 13; j++) {
                    table[i][j] = in.readDouble();
		}
	    }
	}
	catch (IOException e) {
		e.printStackTrace();
	}
    }
    /**
     *  Load the table in from a text file.
     */
    public void loadFromText(String str) {
	// Expects at least 13 lines of at least 13 space-separated numbers. Extra tokens are ignored.
	// Too few throws NoSuchElementException, and a non-number throws NumberFormatException.
	StringTokenizer lines = new StringTokenizer(str, "\n");
	for (int i = 0; i < 13; i++) {
    	    String line = lines.nextToken();
	    StringTokenizer tok = new StringTokenizer(line, " ");
    	    for (int j = 0; j < 13; j++) {
                Double v = Double.valueOf(tok.nextToken());
		// Text rows and columns run opposite to the array. The first line fills row 12, and its
		// first value fills column 12.
		table[12-i][12-j] = v.doubleValue();
	    }
	}
	sortValues();
    }

    /**
     *  Print out the table in a nice format.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
	// The column header ends with "(u)" for the offsuit cells above the diagonal. The footer
	// starts with "(s)" for the suited cells below it.
	sb.append("     2     3     4     5     6     7     8     9     T     J     Q     K     A    (u)\n");
        for (int i = 0; i < 13; i++) {
            sb.append(" ").append(Card.getRankChar(i)).append("| ");
            for (int j = 0; j < 13; j++) {
                String str = String.valueOf(Utils.round(table[i][j], 2));
		sb.append(str);
 	        // Pads each value to six characters. Longer values get no padding.
 	        int k = str.length();
		while (k++ < 6) sb.append(" ");
	    }
            sb.append("| ").append(Card.getRankChar(i)).append("\n");
	}
	sb.append("(s)  2     3     4     5     6     7     8     9     T     J     Q     K     A\n\n");
	return sb.toString();
    }
    /**
     *  Get the hole card ranking for hole cards c1 and c2
     */
    public double getValue(Card c1, Card c2) {
        return getValueAt(c1.getRank(), c2.getRank(), c1.getSuit()==c2.getSuit());
    }
        /**
     *  Get the hole card ranking for hole card ranks hr1 and hr2
     */
    public double getValueAt(int hr1, int hr2, boolean suited) {
        // Suited hands read below the diagonal and offsuit hands above it. Argument order does not
        // matter.
        if (suited) {
            if (hr1>hr2)  {
                return  table[hr1][hr2];
            } else {
                return table[hr2][hr1];
            }
	} else {
            if (hr1>hr2) {
                return table[hr2][hr1];
            } else {
                return table[hr1][hr2];
            }
	}
    }

    /**
     *  Set the hole card ranking for hole cards c1 and c2
     */
    public void setValue(Card c1, Card c2, double value) {
        setValueAt(c1.getRank(), c2.getRank(), (c1.getSuit()==c2.getSuit()), value);
    }
    /**
     *  Set the hole card ranking for hole card ranks hr1 and hr2
     */
    public void setValueAt(int hr1, int hr2, boolean suited, double value) {
        if (suited) {
            if (hr1>hr2)  {
                table[hr1][hr2] = value;
            } else {
                table[hr2][hr1] = value;
            }
	} else {
            if (hr1>hr2) {
                table[hr2][hr1] = value;
            } else {
                table[hr1][hr2] = value;
            }
	}
	// Re-sorts after every single set, so filling many cells repeats the full 169-element sort
	// each time.
	sortValues();
    }

    /**
     *  Sort the 2d array into a 1d array in descending order.
     *  Used to determine hole card rankings.
     */
    public void sortValues() {
        // copy into 1d array
	int k = 0;
        for (int i = 0; i < 13; i++) {
            for (int j = 0; j < 13; j++) {
                sortedValues[k++] = table[i][j];
            }
	}
	// bubble sort descending order
        boolean swapped = true;
	// Repeats passes until one makes no swap, leaving values in descending order.
	while (swapped) {
            swapped = false;
            for (int i = 0; i < 169 - 1; i++) {
                if (sortedValues[i] < sortedValues[i+1]) {
		    double temp = sortedValues[i];
		    sortedValues[i] = sortedValues[i+1];
		    sortedValues[i+1] = temp;
		    swapped = true;
		}
	    }
	}
    }
}
