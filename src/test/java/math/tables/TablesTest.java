/*
 * Checks lookup tables against rules computed here. Two trips tables are compared with a hand
 * class derived from rank bit masks. The full house code table is checked for ordering, and
 * NChoose2IntTable for giving each unordered pair its own slot.
 */
package math.tables;

import static org.junit.Assert.*;

import org.junit.Test;

import app.lookup.CodeTable;
import com.talsarix.meerkat.util.NChoose2IntTable;

public class TablesTest {

    /** Hand class of trips of rank t with the kicker ranks in mask, or 0 when that is no trips hand. */
    private static int tripsClass(int t, int mask) {
        int kickers = Integer.bitCount(mask);
        int ranks = mask | (1 << t);
        // The result is 0 when the trips rank is among the kickers, or when there are fewer than 2
        // or more than 4 kickers.
        if ((mask & (1 << t)) != 0 || kickers < 2 || kickers > 4)
            return 0;
        // Any five adjacent set bits give 0, and so do bits 0 to 3 together with bit 12.
        for (int low = 0; low <= 8; low++)
            if ((ranks & (0x1F << low)) == (0x1F << low))
                return 0;
        if ((ranks & 0x100F) == 0x100F)
            return 0;
        int h = -1, l = -1;
        // Only the two highest kickers count. Position closes the gap left by t, so positions run
        // from 0 to 11.
        for (int r = 12; r >= 0 && l < 0; r--) {
            if ((mask & (1 << r)) == 0)
                continue;
            int position = r < t ? r : r - 1;
            if (h < 0)
                h = position;
            else
                l = position;
        }
        // A given t has 66 classes, one per pair of 12 positions, and h(h-1)/2+l is 65 for the top
        // pair. Higher kickers and a higher t therefore give a smaller class. For t=3 with kickers
        // 12 and 11: h=11, l=10, so the class is 1610+594+0=2204.
        return 1610 + 66 * (12 - t) + 65 - (h * (h - 1) / 2 + l);
    }

    @Test
    public void tripsTablesFollowTheHandClassRule() {
        for (int mask = 0; mask < 7681; mask++) {
            assertEquals("fives " + mask, tripsClass(3, mask), LookupTable.TABLE[mask]);
            assertEquals("threes " + mask, tripsClass(1, mask), ShortLookupTables.valueTable[mask]);
        }
        // Each of these masks, with bit 3 added, completes five adjacent bits or bits 0 to 3 with
        // 12, so its entry must be 0.
        for (int mask : new int[] { 4103, 23, 54, 116, 240 })
            assertEquals(0, LookupTable.TABLE[mask]);
        for (int mask : new int[] { 4109, 29, 60 })
            assertEquals(0, ShortLookupTables.valueTable[mask]);
    }

    @Test
    public void fullHousesOrderByTripsThenPair() {
        for (int t1 = 0; t1 < 13; t1++)
            for (int p1 = 0; p1 < 13; p1++)
                for (int t2 = 0; t2 < 13; t2++)
                    for (int p2 = 0; p2 < 13; p2++) {
                        if (t1 == p1 || t2 == p2)
                            continue;
                        boolean better = t1 > t2 || (t1 == t2 && p1 > p2);
                        assertEquals(better, CodeTable.codes[t1][p1] < CodeTable.codes[t2][p2]);
                    }
        assertEquals(167, CodeTable.codes[12][11]);
    }

    @Test
    public void nChoose2TableIndexesUnorderedPairs() {
        NChoose2IntTable table = new NChoose2IntTable(52);
        assertEquals(1326, table.length());
        table.set(3, 1, 7);
        assertEquals(7, table.get(1, 3));
        // The pair (3,1) sits at flat position 4, which is what i(i-1)/2+j gives for i=3, j=1.
        assertEquals(7, table.getValue(4));
        for (int i = 0; i < 52; i++)
            for (int j = 0; j < i; j++)
                table.set(i, j, i * 100 + j);
        // Every pair was given a distinct value, so reading each back with the indexes swapped
        // shows that no two pairs share a slot.
        for (int i = 0; i < 52; i++)
            for (int j = 0; j < i; j++)
                assertEquals(i * 100 + j, table.get(j, i));
    }
}
