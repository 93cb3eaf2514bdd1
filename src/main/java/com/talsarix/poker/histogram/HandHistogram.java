package com.talsarix.poker.histogram;

import com.talsarix.util.NumberFormatter;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Deck;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.HandEvaluator;
import com.talsarix.meerkat.util.NChoose2IntTable;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipFile;

/**
 * Maps each five-card hand to a 20-bucket histogram. Duplicate histograms are stored once, and
 * histogramIndex holds each hand's slot in histograms.
 */
public class HandHistogram {
	private double[][] histograms;
	private int[] histogramIndex;
	public static final int BUCKET_COUNT = 20;

	// 2598960 is the number of distinct five-card hands
	private void computeAverageHistogram() {
		double[] arrayOfDouble1 = new double[BUCKET_COUNT];
		for (int i = 0; i < 2598960; i++) {
			double[] arrayOfDouble2 = histograms[histogramIndex[i]];
			for (int j = 0; j < BUCKET_COUNT; j++)
				arrayOfDouble1[j] += arrayOfDouble2[j];
		}
		// Scales so the largest bucket is 1, not so the buckets sum to 1.
		normalize(arrayOfDouble1);
		printHistogram(arrayOfDouble1);
	}

	public HandHistogram() {
		// Relative path. On a read failure the trace is printed and the tables may stay null.
		loadFromZip("data/hists.zip");
	}

	public void loadFromZip(String paramString) {
		try (ZipFile localZipFile = new ZipFile(paramString)) {
			InputStream localInputStream = localZipFile.getInputStream(
					localZipFile.getEntry("histograms.dat"));
			DataInputStream localDataInputStream = new DataInputStream(
					new BufferedInputStream(localInputStream));
			System.out.println("Reading Histogram File:");
			readHistograms(localDataInputStream);
			localInputStream = localZipFile.getInputStream(
					localZipFile.getEntry("hindex.dat"));
			localDataInputStream = new DataInputStream(
					new BufferedInputStream(localInputStream));
			System.out.println("Reading index File:");
			readIndex(localDataInputStream);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	public void loadHistograms(String paramString) {
		try {
			System.out.println("Reading Histogram File:");
			DataInputStream localDataInputStream = new DataInputStream(
					new FileInputStream(paramString));
			readHistograms(localDataInputStream);
			localDataInputStream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	private void readHistograms(DataInputStream paramDataInputStream)
			throws IOException {
		int i = paramDataInputStream.readInt();
		histograms = new double[i][BUCKET_COUNT];
		for (int j = 0; j < i; j++)
			for (int k = 0; k < BUCKET_COUNT; k++)
				histograms[j][k] = paramDataInputStream.readShort() / 32767.0D;
	}

	public void loadIndex(String paramString) {
		try {
			System.out.println("Reading Index File:");
			DataInputStream localDataInputStream = new DataInputStream(
					new FileInputStream(paramString));
			readIndex(localDataInputStream);
			localDataInputStream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	private void readIndex(DataInputStream paramDataInputStream)
			throws IOException {
		int i = paramDataInputStream.readInt();
		histogramIndex = new int[i];
		for (int j = 0; j < i; j++)
			histogramIndex[j] = paramDataInputStream.readInt();
	}

	public double[] lookupHistogram(Hand paramHand) {
		// Copied first so the caller's hand keeps its order.
		Hand localHand = new Hand(paramHand);
		localHand.sort();
		int i = handIndex(localHand);
		int j = histogramIndex[i];
		return histograms[j];
	}

	// Share of opponent two-card holdings beaten by the given pair, ties counting half
	public static double winProbability(Card paramCard1, Card paramCard2,
			NChoose2IntTable paramNChoose2IntTable, Deck paramDeck) {
		int i = paramNChoose2IntTable.get(paramCard1.getIndex(),
				paramCard2.getIndex());
		int j = 0;
		int m = 0;
		int k = 0;
		int n;
	
		int i1 = paramDeck.getTopCardIndex();
		while (i1 < 52) {
			n = paramDeck.getCard(i1).getIndex();
			// Skips opponent cards that equal either of our two cards.
			if (n != paramCard1.getIndex()) {
				if (n != paramCard2.getIndex()) {
					int i2 = i1 + 1;
					while (i2 < 52) {
						int i3 = paramDeck.getCard(i2).getIndex();
						if (i3 != paramCard1.getIndex())
							if (i3 != paramCard2.getIndex()) {
								int i4 = paramNChoose2IntTable.get(n, i3);
								// A higher table value beats a lower one; equal values count as
								// ties.
								if (i > i4) {
									m++;
								} else if (i < i4) {
									k++;
								} else
									j++;
							}
						i2++;
					}
				}
			}
			i1++;
		}
		// For example, 900 wins, 100 ties and 80 losses give (900 + 50) / 1080 ≈ 0.88.
		return (m + j / 2.0D) / (m + k + j);
	}


	/**
	 * Buckets the win probability of every two-card holding from the cards left in the deck, using
	 * the given hand's ranks.
	 */
	public static synchronized double[] handHistogram(Hand paramHand) {
		double[] arrayOfDouble = new double[BUCKET_COUNT];

		Deck deck = new Deck();
		// Removes the hand's cards so holdings are drawn only from unseen cards.
		deck.extractHand(paramHand);
		NChoose2IntTable nChoose2IntTable = HandEvaluator
				.getRanks(paramHand);
		double d3 = 0.0D;
		for (int startindex = deck.getTopCardIndex(); startindex < 52; startindex++) {
			Card card1 = deck.getCard(startindex);
			for (int i = startindex + 1; i < 52; i++) {
				double probability = winProbability(card1, deck.getCard(i),
						nChoose2IntTable, deck);
				// At 1.0 the bucket would be 20, past the end. The nudge puts it in bucket 19,
				// like 0.97 × 20 = 19.4.
				if (probability == 1.0) {
					probability -= 1e-006;
				}
				int n = (int) (probability * arrayOfDouble.length);
				arrayOfDouble[n] += 1.0D;
			}
		}

		normalize(arrayOfDouble);
		return arrayOfDouble;
	}

	public static void normalize(double[] paramArrayOfDouble) {
		// Divides by the maximum. An all-zero array gives 0/0 and fills with NaN.
		double d = paramArrayOfDouble[0];
		for (int j = 1; j < paramArrayOfDouble.length; j++)
			if (paramArrayOfDouble[j] > d)
				d = paramArrayOfDouble[j];
		for (int k = 0; k < paramArrayOfDouble.length; k++)
			paramArrayOfDouble[k] /= d;
	}

	public void writeAllHistograms(String paramString) {
		try {
			RandomAccessFile localRandomAccessFile = new RandomAccessFile(
					paramString, "rw");
			int i = 0;
			Hand localHand = new Hand();
			// The loops run card indexes m > k > j > i2 > i1. They visit every five-card
			// combination in the order handIndex numbers them, so record i belongs to hand index
			// i.
			int m = 4;
			while (m < 52) {
				localHand.addCard(new Card(m));
				int k = 3;
				while (k < m) {
					localHand.addCard(new Card(k));
					int j = 2;
					while (j < k) {
						localHand.addCard(new Card(j));
						System.out.println(i + ")" + localHand.toString());
						int i2 = 1;
						while (i2 < j) {
							localHand.addCard(new Card(i2));
							int i1 = 0;
							while (i1 < i2) {
								localHand.addCard(new Card(i1));
								double[] arrayOfDouble = handHistogram(localHand);
								writeHistogram(arrayOfDouble, localRandomAccessFile);

								i++;
								localHand.removeCard();
								i1++;
							}
							localHand.removeCard();
							i2++;
						}
						localHand.removeCard();
						j++;
					}
					localHand.removeCard();
					k++;
				}
				localHand.removeCard();
				m++;
			}
			localRandomAccessFile.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	private void writeHistogram(double[] paramArrayOfDouble,
			RandomAccessFile paramRandomAccessFile) {
		try {
			for (int j = 0; j < paramArrayOfDouble.length; j++) {
				double d = paramArrayOfDouble[j];
				// Truncates toward zero, so values in [0, 1] map to 0..32767.
				int i = (int) (d * 32767.0D);
				paramRandomAccessFile.writeShort(i);
			}
		}

		catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	public double[] readHistogram(String paramString, int paramInt) {
		// Each record is 20 shorts of 2 bytes, so record 10 starts at byte 400.
		int j = paramInt * BUCKET_COUNT * 2;
		try {
			RandomAccessFile localRandomAccessFile = new RandomAccessFile(
					paramString, "r");
			localRandomAccessFile.seek(j);
			double[] arrayOfDouble = new double[BUCKET_COUNT];
			for (int i = 0; i < BUCKET_COUNT; i++)
				arrayOfDouble[i] = (localRandomAccessFile.readShort() / 32767.0D);
			localRandomAccessFile.close();
			return arrayOfDouble;
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		// Null on any I/O failure.
		return null;
	}

	public static double squaredDistance(double[] paramArrayOfDouble1,
			double[] paramArrayOfDouble2) {
		double d = 0.0D;
		// Uses the first array's length; the second must be at least as long.
		for (int i = 0; i < paramArrayOfDouble1.length; i++)
			d += (paramArrayOfDouble1[i] - paramArrayOfDouble2[i])
					* (paramArrayOfDouble1[i] - paramArrayOfDouble2[i]);
		return d;
	}

	// Combinatorial index of a sorted five-card hand
	public int handIndex(Hand paramHand) {
		Hand localHand = new Hand(paramHand);
		localHand.sort();
		int i = localHand.getCard(1).getIndex();
		int j = localHand.getCard(2).getIndex();
		int k = localHand.getCard(3).getIndex();
		int m = localHand.getCard(4).getIndex();
		int n = localHand.getCard(5).getIndex();
		// Sums C(card1,5) + C(card2,4) + C(card3,3) + C(card4,2) + card5, so card 1 must hold the
		// highest index after sort. Cards 4,3,2,1,0 give 0; cards 51,50,49,48,47 give 2598959. The
		// largest product, 51·50·49·48·47 = 281887200, fits in an int.
		return i * (i - 1) * (i - 2) * (i - 3) * (i - 4) / 120
				+ j * (j - 1) * (j - 2) * (j - 3) / 24 + k * (k - 1) * (k - 2)
				/ 6 + m * (m - 1) / 2 + n;
	}

	public void buildIndexFiles(String paramString) {
		try {
			Hashtable<String, short[]> localHashtable = buildHashtable(paramString);
			// Must run before writeIndexFile, which reads the positions this step stores.
			writeHistogramsFile("histograms.dat", localHashtable);
			writeIndexFile(paramString, "hindex.dat", localHashtable);
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	private Hashtable buildHashtable(String paramString) throws IOException {
		Hashtable<String, short[]> localHashtable = new Hashtable<String, short[]>();

		RandomAccessFile localRandomAccessFile = new RandomAccessFile(
				paramString, "r");
		int i = 0;
		while (i < 2598960) {
			short[] arrayOfShort = new short[BUCKET_COUNT];
			StringBuffer stringbuffer = new StringBuffer();
			for (int j = 0; j < BUCKET_COUNT; j++) {
				arrayOfShort[j] = localRandomAccessFile.readShort();
				stringbuffer.append(arrayOfShort[j]);
				stringbuffer.append('.');
			}
			// The key is the 20 shorts joined with '.', so identical histograms collapse to one
			// entry.
			localHashtable.put(stringbuffer.toString(), arrayOfShort);
			if (i % 5000 == 0)
				System.out.println(i + ") list.size() = " + localHashtable.size());
			i++;
		}
		localRandomAccessFile.close();
		System.out.println("list.size() = " + localHashtable.size());
		return localHashtable;
	}

	// Writes each distinct histogram and replaces its table entry with its position in the file
	private void writeHistogramsFile(String paramString,
			Hashtable paramHashtable) throws IOException {
		System.out.println("Writing histograms file...");
		int i = 0;
		DataOutputStream localDataOutputStream = new DataOutputStream(
				new FileOutputStream(paramString));
		localDataOutputStream.writeInt(paramHashtable.size());
		Enumeration localEnumeration = paramHashtable.keys();
		while (localEnumeration.hasMoreElements()) {
			String str = (String) localEnumeration.nextElement();
			short[] arrayOfShort = (short[]) paramHashtable.get(str);
			for (int j = 0; j < BUCKET_COUNT; j++)
				localDataOutputStream.writeShort(arrayOfShort[j]);
			// Replaces the short[] value with an Integer position, in the table's enumeration
			// order.
			paramHashtable.put(str, new Integer(i++));
		}
		localDataOutputStream.close();
	}

	private void writeIndexFile(String paramString1, String paramString2, Hashtable paramHashtable)
			throws IOException {
		System.out.println("Writing index file...");
		DataOutputStream localDataOutputStream = new DataOutputStream(
				new FileOutputStream(paramString2));
		DataInputStream localDataInputStream = new DataInputStream(
				new FileInputStream(paramString1));
		localDataOutputStream.writeInt(2598960);
		for (int i = 0; i < 2598960; i++) {
			short[] arrayOfShort = new short[BUCKET_COUNT];
			StringBuffer stringbuffer = new StringBuffer();
			for (int j = 0; j < BUCKET_COUNT; j++) {
				arrayOfShort[j] = localDataInputStream.readShort();
				stringbuffer.append(arrayOfShort[j]);
				stringbuffer.append('.');
			}
			// Rebuilds the same key for each raw record and looks up its stored position.
			int k = ((Integer) paramHashtable.get(stringbuffer.toString())).intValue();
			// Checked only when assertions are enabled.
			assert (k < 80000);
			localDataOutputStream.writeInt(k);
		}

		localDataInputStream.close();
		localDataOutputStream.close();
		System.out.println("DONE");
	}

	public int findHandIndex(Hand paramHand) {
		// Sorts the caller's hand in place. Returns the record number found by linear search, or
		// -1 if no hand matches.
		paramHand.sort();
		int i = 0;
		Hand localHand = new Hand();
		int m = 4;
		while (m < 52) {
			localHand.addCard(new Card(m));
			int k = 3;
			while (k < m) {
				localHand.addCard(new Card(k));
				int j = 2;
				while (j < k) {
					localHand.addCard(new Card(j));
					int i2 = 1;
					while (i2 < j) {
						localHand.addCard(new Card(i2));
						for (int i1 = 0; i1 < i2; i1++) {
							localHand.addCard(new Card(i1));

							if (localHand.equals(paramHand)) {
								System.out.println(paramHand + " = " + localHand);
								return i;
							}
							i++;
							localHand.removeCard();
						}
						localHand.removeCard();
						i2++;
					}
					localHand.removeCard();
					j++;
				}
				localHand.removeCard();
				k++;
			}
			localHand.removeCard();
			m++;
		}
		return -1;
	}

	public void printHistogram(double[] paramArrayOfDouble) {
		printBarChart(paramArrayOfDouble, 10);
		for (int i = 0; i < BUCKET_COUNT; i++)
			System.out.print("\t"	+ NumberFormatter.format(paramArrayOfDouble[i], 4));
		System.out.println(" ");
	}

	public static void printBarChart(double[] paramArrayOfDouble, int paramInt) {
		// Starting above zero avoids dividing by zero for an all-zero array.
		double d = 1e-007D;
		for (int i = 0; i < paramArrayOfDouble.length; i++)
			if (paramArrayOfDouble[i] > d)
				d = paramArrayOfDouble[i];
		for (int j = paramInt; j > 0; j--) {
			for (int k = 0; k < paramArrayOfDouble.length; k++) {
				// Rows run from paramInt down to 1; a star prints where the scaled bar reaches the
				// row.
				int m = (int) Math.round(paramArrayOfDouble[k] / d * paramInt);
				if (m >= j)
					System.out.print("*");
				else
					System.out.print(" ");
			}
			System.out.println();
		}
		for (int n = 0; n < paramArrayOfDouble.length; n++)
			System.out.print("-");
		System.out.print("\n\n");
	}

	public void printHandHistogram(Hand paramHand) {
		System.out.println("Hand: " + paramHand);

		
		printHistogram(handHistogram(paramHand));
		// Prints the computed histogram, then the stored one, for comparison.
		printHistogram(lookupHistogram(paramHand));
	}

	public void showSampleHand() {
		computeAverageHistogram();
		Hand localHand = new Hand("Qd Js 7s 5s 2s");
		printHandHistogram(localHand);
	}
}
