package com.talsarix.meerkat.util;

import java.util.Arrays;

/**
 * NChoose2IntTable is a table you can index by integers between 0 and n-1 and
 * get an int value. The table construction allocates enough space to hold all
 * possible combinations of two items. ie. (a,b) where order doesn't matter
 */
public class NChoose2IntTable {
    /**
     * Backing array. getValues() returns this same array, so writes made through it change the
     * table.
     */
    private int[] table = null;

    public NChoose2IntTable(int n) {
        // One slot per unordered pair. For example, n = 4 gives 4*3/2 = 6 slots, and n of 0 or 1
        // gives none.
        table = new int[(n * (n - 1)) / 2];
    }

    /**
     * intialize all positions in the table with the given value.
     */
    public void initTable(int iValue) {
        Arrays.fill(table, iValue);
    }


    /**
     * Returns the value in the table at the given position.
     */
    public final int getValue(int iIndex) {
        return table[iIndex];
    }


    /**
     * Set the value in the table at the given position.
     */
    public void setValue(int iIndex, int iValue) {
        table[iIndex] = iValue;
    }


    /**
     * The total number of positions in the table.
     */
    public final int length() {
        return table.length;
    }


    /**
     * Slot of a pair is larger*(larger-1)/2 + smaller, so (3,1) and (1,3) both map to 3 + 1 = 4.
     * Equal indices give -1, so get and set throw ArrayIndexOutOfBoundsException for them.
     */
    private final int pairIndex(int index1, int index2) {
        if (index1 > index2)
            return (((index1 * (index1 - 1)) / 2) + index2);
        else if (index1 < index2)
            return (((index2 * (index2 - 1)) / 2) + index1);
        else
            return -1;
    }


    /**
     * Get the value in the table at the position (index1,index2) (order
     * doesn't count)
     */
    public final int get(int index1, int index2) {
        return table[pairIndex(index1, index2)];
    }


    /**
     * Set the value in the table at the position (index1,index2) (order
     * doesn't count)
     */
    public final void set(int index1, int index2, int iValue) {
        table[pairIndex(index1, index2)] = iValue;
    }


    /**
     * Returns the table of ints.
     */
    public int[] getValues() {
        return table;
    }
}
