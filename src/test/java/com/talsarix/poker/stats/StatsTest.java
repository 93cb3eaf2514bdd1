/*
 * Checks the stats types: HistoryStore counts actions per key and saves them as text or binary,
 * and ActionWindow keeps a fixed number of recent actions. PairMatrix holds one value per
 * unordered pair of indexes, and Distribution3 samples among three weights. Each test builds its
 * own objects and writes only temporary files.
 */
package com.talsarix.poker.stats;

import static org.junit.Assert.*;

import java.io.File;
import java.io.UncheckedIOException;

import org.junit.Test;

public class StatsTest {

    /**
     * Records each action code in turn under the one key.
     */
    private static HistoryStore storeOf(String key, int... actions) {
        HistoryStore store = new HistoryStore();
        for (int a : actions)
            store.record(a, key);
        return store;
    }

    @Test
    public void recordsActionsAndReadsThemBack() {
        HistoryStore store = storeOf("bob", 0, 1, 1, 2);
        Distribution3 d = store.getDistribution("bob");
        // Of four actions, the single 0 and the single 2 give 0.25 each, and the two 1s give 0.5.
        assertEquals(0.25, d.getFirst(), 1e-6);
        assertEquals(0.5, d.getSecond(), 1e-6);
        assertEquals(0.25, store.getFrequency("bob", 2), 1e-9);
        assertEquals(4, store.getCount("bob"));
        // An unknown key counts as zero rather than failing.
        assertEquals(0, store.getCount("nobody"));
        assertTrue(store.isDirty());
    }

    @Test
    public void savesAndLoadsAsTextAndBinary() throws Exception {
        HistoryStore store = storeOf("bob", 2, 2, 0);
        File text = File.createTempFile("hist", ".txt");
        File bin = File.createTempFile("hist", ".bin");
        store.saveText(text.getPath());
        store.saveBinary(bin.getPath());

        // The text file loads through the constructor and the binary one through loadBinary; both
        // must give three actions, two of them 2.
        HistoryStore fromText = new HistoryStore(text.getPath());
        HistoryStore fromBin = new HistoryStore();
        fromBin.loadBinary(bin.getPath());
        for (HistoryStore loaded : new HistoryStore[] { fromText, fromBin }) {
            assertEquals(3, loaded.getCount("bob"));
            assertEquals(2.0 / 3, loaded.getFrequency("bob", 2), 1e-9);
        }
    }

    @Test
    public void mergeCopiesTheOtherStoresWindows() throws Exception {
        HistoryStore a = storeOf("ann", 0);
        a.saveText(File.createTempFile("hist", ".txt").getPath());
        // Bob's two actions are both 1, so his frequency of 1 is 1.0, while ann's own record is
        // kept.
        a.merge(storeOf("bob", 1, 1));
        assertEquals(1, a.getCount("ann"));
        assertEquals(1.0, a.getFrequency("bob", 1), 1e-9);
        assertTrue(a.isDirty());
    }

    @Test
    public void copyKeepsTheWindowSize() {
        for (int size : new int[] { 10, 50 }) {
            ActionWindow w = new ActionWindow("w", size);
            // Fills the window exactly, with actions 0, 1 and 2 in turn.
            for (int i = 0; i < size; i++)
                w.record(i % 3);
            ActionWindow copy = new ActionWindow(w);
            copy.record(0);
            assertEquals(size, copy.size());
            // The third colon-separated field of toString keeps its length in the copy after one
            // more record, so the copy holds no more than size actions.
            assertEquals(w.toString().split(":")[2].length(), copy.toString().split(":")[2].length());
        }
    }

    @Test
    public void pairMatrixIndexesNormalisesAndRoundTrips() throws Exception {
        // Four indexes give 4 × 3 / 2 = 6 unordered pairs; a pair and its reverse share a slot,
        // and an index paired with itself has none.
        PairMatrix m = new PairMatrix(4);
        assertEquals(6, m.size());
        assertEquals(m.indexOf(3, 1), m.indexOf(1, 3));
        assertEquals(-1, m.indexOf(2, 2));
        m.set(3, 1, 3.0);
        m.set(0, 2, 1.0);
        assertEquals(3.0, m.get(1, 3), 0);
        // Values 3 and 1 make a total of 4, so after normalising they are 0.75 and 0.25.
        m.normalize();
        assertEquals(0.75, m.get(3, 1), 1e-9);
        assertEquals(1.0, m.total(), 1e-9);

        File f = File.createTempFile("pairs", ".bin");
        m.saveToFile(f.getPath());
        PairMatrix back = new PairMatrix(f.getPath());
        assertEquals(0.25, back.get(2, 0), 1e-9);
        assertEquals(1.0, back.total(), 1e-9);

        f.delete();
        try {
            // Reading a deleted file throws UncheckedIOException.
            new PairMatrix(f.getPath());
            fail("a missing file gives no matrix");
        } catch (UncheckedIOException expected) {
        }
    }

    @Test
    public void samplingNeverPicksAZeroComponent() {
        Distribution3 d = new Distribution3(0.0, 0.3, 0.7);
        Distribution3 e = new Distribution3(0.6, 0.4, 0.0);
        // Over 2000 draws a component of weight 0 never comes up, and the largest weight, 0.7 at
        // index 2, is the max index.
        for (int i = 0; i < 2000; i++) {
            assertNotEquals(0, d.sampleCumulativeIndex());
            assertNotEquals(2, e.sampleCumulativeIndex());
        }
        assertEquals(2, d.sampleMaxIndex());
    }
}
