/*
 * Builds and serves 20-bucket win-probability histograms for every five-card hand. Offline,
 * writeAllHistograms enumerates each hand, handHistogram scores each pair of deck cards against
 * every opposing pair and buckets those shares, and the results go to a headerless raw file of
 * 40-byte records in handIndex order. buildIndexFiles then collapses duplicates into
 * histograms.dat and writes hindex.dat, which maps each hand to a slot. At run time loadFromZip,
 * or loadHistograms with loadIndex, fills the two tables that lookupHistogram,
 * computeAverageHistogram and showSampleHand need. Values are stored as shorts scaled by 32767 and
 * read back by dividing by 32767.
 */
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

public class HandHistogram {
	/**
	 * Distinct histograms, BUCKET_COUNT values each, decoded from shorts; null until a load
	 * succeeds.
	 */
	private double[][] histograms;
	/**
	 * Maps a handIndex value to a row of histograms; hindex.dat holds 2598960 entries.
	 */
	private int[] histogramIndex;
	public static final int BUCKET_COUNT = 20;

	// 2598960 is the number of distinct five-card hands
	private void computeAverageHistogram() {
		double[] average = new double[BUCKET_COUNT];
		for (int i = 0; i < 2598960; i++) {
			// Each hand adds its slot's histogram, so a histogram shared by many hands is weighted
			// by how many map to it.
			double[] histogram = histograms[histogramIndex[i]];
			for (int j = 0; j < BUCKET_COUNT; j++)
				average[j] += histogram[j];
		}
		// Scaling by the largest sum makes the peak bucket 1.0 before printing.
		normalize(average);
		printHistogram(average);
	}

	public HandHistogram() {
		// The path is resolved against the working directory; on failure the stack trace is
		// printed and the tables stay null.
		loadFromZip("data/hists.zip");
	}

	public void loadFromZip(String zipName) {
		// Closing the ZipFile also closes the entry streams opened from it, so only the zip needs
		// try-with-resources.
		try (ZipFile zip = new ZipFile(zipName)) {
			InputStream stream = zip.getInputStream(
					zip.getEntry("histograms.dat"));
			DataInputStream in = new DataInputStream(
					new BufferedInputStream(stream));
			System.out.println("Reading Histogram File:");
			// The entry names match the files buildIndexFiles writes.
			readHistograms(in);
			stream = zip.getInputStream(
					zip.getEntry("hindex.dat"));
			in = new DataInputStream(
					new BufferedInputStream(stream));
			System.out.println("Reading index File:");
			readIndex(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadHistograms(String fileName) {
		try {
			System.out.println("Reading Histogram File:");
			DataInputStream in = new DataInputStream(
					new FileInputStream(fileName));
			readHistograms(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readHistograms(DataInputStream in)
			throws IOException {
		// Layout is an int count, then count records of BUCKET_COUNT shorts; a stored 16383 reads
		// back as about 0.49998.
		int count = in.readInt();
		histograms = new double[count][BUCKET_COUNT];
		for (int j = 0; j < count; j++)
			for (int k = 0; k < BUCKET_COUNT; k++)
				histograms[j][k] = in.readShort() / 32767.0D;
	}

	public void loadIndex(String fileName) {
		try {
			System.out.println("Reading Index File:");
			DataInputStream in = new DataInputStream(
					new FileInputStream(fileName));
			readIndex(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readIndex(DataInputStream in)
			throws IOException {
		// Layout is an int count, then that many int slots into histograms.
		int count = in.readInt();
		histogramIndex = new int[count];
		for (int j = 0; j < count; j++)
			histogramIndex[j] = in.readInt();
	}

	public double[] lookupHistogram(Hand hand) {
		// Sorting a copy leaves the caller's hand unchanged.
		Hand sorted = new Hand(hand);
		sorted.sort();
		int index = handIndex(sorted);
		int slot = histogramIndex[index];
		// The stored array itself is returned, so a caller's writes change it for every hand
		// sharing that slot.
		return histograms[slot];
	}

	// Share of opponent two-card holdings beaten by the given pair, ties counting half
	public static double winProbability(Card card1, Card card2,
			NChoose2IntTable ranks, Deck deck) {
		// A higher table value wins, as the comparisons below count it.
		int ourRank = ranks.get(card1.getIndex(),
				card2.getIndex());
		int ties = 0;
		int wins = 0;
		int losses = 0;
		int first;
	
		int firstPos = deck.getTopCardIndex();
		// The inner loop starts after firstPos, so each unordered opposing pair is counted once,
		// and pairs holding one of our cards are skipped.
		while (firstPos < 52) {
			first = deck.getCard(firstPos).getIndex();
			if (first != card1.getIndex()) {
				if (first != card2.getIndex()) {
					int secondPos = firstPos + 1;
					while (secondPos < 52) {
						int second = deck.getCard(secondPos).getIndex();
						if (second != card1.getIndex())
							if (second != card2.getIndex()) {
								int theirRank = ranks.get(first, second);
								if (ourRank > theirRank) {
									wins++;
								} else if (ourRank < theirRank) {
									losses++;
								} else
									ties++;
							}
						secondPos++;
					}
				}
			}
			firstPos++;
		}
		// For example 500 wins, 10 ties and 480 losses give (500 + 5) / 990, about 0.5101.
		return (wins + ties / 2.0D) / (wins + losses + ties);
	}


	public static synchronized double[] handHistogram(Hand hand) {
		double[] histogram = new double[BUCKET_COUNT];

		Deck deck = new Deck();
		// The deck still holds card1 and card2 when winProbability runs, which is why that method
		// skips them.
		deck.extractHand(hand);
		NChoose2IntTable nChoose2IntTable = HandEvaluator
				.getRanks(hand);
		// Every unordered pair of deck cards from the top index on is tried as our two cards, and
		// each adds one count to a bucket.
		for (int startindex = deck.getTopCardIndex(); startindex < 52; startindex++) {
			Card card1 = deck.getCard(startindex);
			for (int i = startindex + 1; i < 52; i++) {
				double probability = winProbability(card1, deck.getCard(i),
						nChoose2IntTable, deck);
				// Without this step p = 1.0 would give bucket 20, past the last index; 0.999999 *
				// 20 gives 19.
				if (probability == 1.0) {
					probability -= 1e-006;
				}
				// For example p = 0.5101 gives (int) 10.202 = bucket 10.
				int bucket = (int) (probability * histogram.length);
				histogram[bucket] += 1.0D;
			}
		}

		normalize(histogram);
		return histogram;
	}

	public static void normalize(double[] values) {
		// The largest entry becomes 1.0; for example {2, 4, 1} becomes {0.5, 1.0, 0.25}.
		double max = values[0];
		for (int j = 1; j < values.length; j++)
			if (values[j] > max)
				max = values[j];
		for (int k = 0; k < values.length; k++)
			values[k] /= max;
	}

	public void writeAllHistograms(String fileName) {
		try {
			// Records go back to back from offset 0 with no header, the layout readHistogram and
			// buildHashtable read.
			RandomAccessFile file = new RandomAccessFile(
					fileName, "rw");
			int record = 0;
			Hand hand = new Hand();
			// The loops run card indexes c1 > c2 > c3 > c4 > c5. They visit every five-card
			// combination in the order handIndex numbers them, so record n belongs to hand index n.
			int c1 = 4;
			while (c1 < 52) {
				// The hand works as a stack: each addCard is undone by the removeCard at the end
				// of its loop, so the innermost level holds exactly c1 to c5.
				hand.addCard(new Card(c1));
				int c2 = 3;
				while (c2 < c1) {
					hand.addCard(new Card(c2));
					int c3 = 2;
					while (c3 < c2) {
						hand.addCard(new Card(c3));
						System.out.println(record + ")" + hand.toString());
						int c4 = 1;
						while (c4 < c3) {
							hand.addCard(new Card(c4));
							int c5 = 0;
							while (c5 < c4) {
								hand.addCard(new Card(c5));
								double[] histogram = handHistogram(hand);
								writeHistogram(histogram, file);

								record++;
								hand.removeCard();
								c5++;
							}
							hand.removeCard();
							c4++;
						}
						hand.removeCard();
						c3++;
					}
					hand.removeCard();
					c2++;
				}
				hand.removeCard();
				c1++;
			}
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeHistogram(double[] histogram,
			RandomAccessFile file) {
		try {
			for (int j = 0; j < histogram.length; j++) {
				double value = histogram[j];
				// The cast truncates: 1.0 becomes 32767 and 0.5 becomes 16383.
				int scaled = (int) (value * 32767.0D);
				file.writeShort(scaled);
			}
		}

		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public double[] readHistogram(String fileName, int record) {
		// Each record is BUCKET_COUNT two-byte shorts, so record 3 starts at byte 120; the last
		// record, 2598959, starts at 103958360, well within int.
		int offset = record * BUCKET_COUNT * 2;
		try {
			RandomAccessFile file = new RandomAccessFile(
					fileName, "r");
			file.seek(offset);
			double[] histogram = new double[BUCKET_COUNT];
			for (int i = 0; i < BUCKET_COUNT; i++)
				histogram[i] = (file.readShort() / 32767.0D);
			file.close();
			return histogram;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or reading the file fails.
		return null;
	}

	public static double squaredDistance(double[] a,
			double[] b) {
		double sum = 0.0D;
		// The loop runs over a's length, so b must be at least as long.
		for (int i = 0; i < a.length; i++)
			sum += (a[i] - b[i])
					* (a[i] - b[i]);
		return sum;
	}

	// Combinatorial index of a sorted five-card hand
	public int handIndex(Hand hand) {
		Hand sorted = new Hand(hand);
		sorted.sort();
		int c1 = sorted.getCard(1).getIndex();
		int c2 = sorted.getCard(2).getIndex();
		int c3 = sorted.getCard(3).getIndex();
		int c4 = sorted.getCard(4).getIndex();
		int c5 = sorted.getCard(5).getIndex();
		// This is C(c1,5) + C(c2,4) + C(c3,3) + C(c4,2) + c5, which gives each hand a distinct
		// value in 0..2598959 when c1 > c2 > c3 > c4 > c5. Cards 4,3,2,1,0 give 0 and 5,3,2,1,0
		// give 1. The largest product, 51*50*49*48*47 = 281887200, fits in an int.
		return c1 * (c1 - 1) * (c1 - 2) * (c1 - 3) * (c1 - 4) / 120
				+ c2 * (c2 - 1) * (c2 - 2) * (c2 - 3) / 24 + c3 * (c3 - 1) * (c3 - 2)
				/ 6 + c4 * (c4 - 1) / 2 + c5;
	}

	public void buildIndexFiles(String fileName) {
		try {
			// writeHistogramsFile must run first, because it turns each table value into the
			// Integer slot that writeIndexFile reads; both outputs use the fixed names loadFromZip
			// expects.
			Hashtable<String, short[]> distinct = buildHashtable(fileName);
			writeHistogramsFile("histograms.dat", distinct);
			writeIndexFile(fileName, "hindex.dat", distinct);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Hashtable buildHashtable(String fileName) throws IOException {
		Hashtable<String, short[]> distinct = new Hashtable<String, short[]>();

		RandomAccessFile file = new RandomAccessFile(
				fileName, "r");
		int record = 0;
		// Identical histograms build the same key, such as "5.0." for the shorts {5, 0}, so the
		// table keeps one entry per distinct histogram.
		while (record < 2598960) {
			short[] values = new short[BUCKET_COUNT];
			StringBuffer key = new StringBuffer();
			for (int j = 0; j < BUCKET_COUNT; j++) {
				values[j] = file.readShort();
				key.append(values[j]);
				key.append('.');
			}
			distinct.put(key.toString(), values);
			if (record % 5000 == 0)
				System.out.println(record + ") list.size() = " + distinct.size());
			record++;
		}
		file.close();
		System.out.println("list.size() = " + distinct.size());
		return distinct;
	}

	// Writes each distinct histogram and replaces its table entry with its position in the file
	private void writeHistogramsFile(String fileName,
			Hashtable distinct) throws IOException {
		System.out.println("Writing histograms file...");
		int position = 0;
		DataOutputStream out = new DataOutputStream(
				new FileOutputStream(fileName));
		out.writeInt(distinct.size());
		// Slots follow the table's enumeration order, which is also the order the records are
		// written here.
		Enumeration keys = distinct.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			short[] values = (short[]) distinct.get(key);
			for (int j = 0; j < BUCKET_COUNT; j++)
				out.writeShort(values[j]);
			// Replacing the value of an existing key leaves the table's size and keys unchanged.
			distinct.put(key, new Integer(position++));
		}
		out.close();
	}

	private void writeIndexFile(String rawFileName, String indexFileName, Hashtable distinct)
			throws IOException {
		System.out.println("Writing index file...");
		DataOutputStream out = new DataOutputStream(
				new FileOutputStream(indexFileName));
		DataInputStream in = new DataInputStream(
				new FileInputStream(rawFileName));
		// The header count matches the number of raw records re-read below.
		out.writeInt(2598960);
		for (int i = 0; i < 2598960; i++) {
			short[] values = new short[BUCKET_COUNT];
			StringBuffer key = new StringBuffer();
			for (int j = 0; j < BUCKET_COUNT; j++) {
				values[j] = in.readShort();
				key.append(values[j]);
				key.append('.');
			}
			// The key is built the same way as in buildHashtable, so every raw record finds the
			// slot of its histogram.
			int position = ((Integer) distinct.get(key.toString())).intValue();
			// This check runs only when assertions are enabled.
			assert (position < 80000);
			out.writeInt(position);
		}

		in.close();
		out.close();
		System.out.println("DONE");
	}

	public int findHandIndex(Hand target) {
		// Sorts the caller's hand in place, then walks the same order as writeAllHistograms, so a
		// match under Hand.equals returns the record position that method wrote; -1 if none
		// matches.
		target.sort();
		int record = 0;
		Hand hand = new Hand();
		int c1 = 4;
		while (c1 < 52) {
			hand.addCard(new Card(c1));
			int c2 = 3;
			while (c2 < c1) {
				hand.addCard(new Card(c2));
				int c3 = 2;
				while (c3 < c2) {
					hand.addCard(new Card(c3));
					int c4 = 1;
					while (c4 < c3) {
						hand.addCard(new Card(c4));
						for (int c5 = 0; c5 < c4; c5++) {
							hand.addCard(new Card(c5));

							if (hand.equals(target)) {
								System.out.println(target + " = " + hand);
								return record;
							}
							record++;
							hand.removeCard();
						}
						hand.removeCard();
						c4++;
					}
					hand.removeCard();
					c3++;
				}
				hand.removeCard();
				c2++;
			}
			hand.removeCard();
			c1++;
		}
		return -1;
	}

	public void printHistogram(double[] values) {
		printBarChart(values, 10);
		for (int i = 0; i < BUCKET_COUNT; i++)
			System.out.print("\t"	+ NumberFormatter.format(values[i], 4));
		System.out.println(" ");
	}

	public static void printBarChart(double[] values, int rows) {
		// A tiny positive start keeps an all-zero or all-negative array from dividing by zero.
		double max = 1e-007D;
		for (int i = 0; i < values.length; i++)
			if (values[i] > max)
				max = values[i];
		for (int j = rows; j > 0; j--) {
			for (int k = 0; k < values.length; k++) {
				// Rows run from rows down to 1; a star prints where the scaled bar reaches the
				// row.
				int height = (int) Math.round(values[k] / max * rows);
				// With rows 10, a value of 0.55 of max rounds to height 6 and prints on rows 6
				// down to 1.
				if (height >= j)
					System.out.print("*");
				else
					System.out.print(" ");
			}
			System.out.println();
		}
		for (int n = 0; n < values.length; n++)
			System.out.print("-");
		System.out.print("\n\n");
	}

	public void printHandHistogram(Hand hand) {
		System.out.println("Hand: " + hand);

		
		// The fresh result is printed next to the stored one, which has passed through the 32767
		// scaling.
		printHistogram(handHistogram(hand));
		printHistogram(lookupHistogram(hand));
	}

	public void showSampleHand() {
		// Needs both tables loaded, as the constructor does.
		computeAverageHistogram();
		Hand hand = new Hand("Qd Js 7s 5s 2s");
		printHandHistogram(hand);
	}
}
