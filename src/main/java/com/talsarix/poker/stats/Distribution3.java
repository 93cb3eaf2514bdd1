/*
 * Holds three weights as floats, usually the probabilities of three outcomes, with arithmetic on
 * them and two ways to turn a number into an index. cumulativeIndex treats the weights as
 * consecutive intervals starting at zero. maxIndex picks the largest weight and uses its argument
 * only to break ties. The sample methods feed both from the shared RandomSource. Values go in and
 * out as doubles but are stored as floats, so every write rounds to float precision.
 */
package com.talsarix.poker.stats;

import com.talsarix.util.RandomSource;

import java.io.Serializable;

/**
 * Weights (usually probabilities) of three outcomes.
 */

public class Distribution3 implements Serializable
{
    public Distribution3()
    {
    }

    /**
     * Builds a one-hot distribution; any other index leaves all three weights at zero.
     */
    public Distribution3(int index)
    {
        if(index == 0)
            first = 1.0F;
        if(index == 1)
            second = 1.0F;
        if(index == 2)
            third = 1.0F;
    }

    public Distribution3(double first, double second, double third)
    {
        this.first = (float)first;
        this.second = (float)second;
        this.third = (float)third;
    }

    public Distribution3(Distribution3 other)
    {
        first = other.first;
        second = other.second;
        third = other.third;
    }

    public Distribution3(double weights[])
    {
        first = (float)weights[0];
        second = (float)weights[1];
        third = (float)weights[2];
    }

    public void set(double first, double second, double third)
    {
        this.first = (float)first;
        this.second = (float)second;
        this.third = (float)third;
    }

    public double getFirst()
    {
        return first;
    }

    public double getSecond()
    {
        return second;
    }

    public double getThird()
    {
        return third;
    }

    public double component(int index)
    {
        switch(index)
        {
        case 0:
            return first;

        case 1:
            return second;

        case 2:
            return third;
        }
        // An index outside 0 to 2 gives a weight of zero rather than throwing.
        return 0.0D;
    }

    public void normalize()
    {
        // The sum is taken in double. Example: (1, 1, 2) has total 4 and becomes (0.25, 0.25,
        // 0.5). All-zero weights become NaN.
        double total = (double)first + (double)second + (double)third;
        first = (float)(first / total);
        second = (float)(second / total);
        third = (float)(third / total);
    }

    public boolean isNormalized()
    {
        double total = (double)first + (double)second + (double)third;
        if(first < 0.0F || second < 0.0F || third < 0.0F)
            return false;
        // A sum within 0.00001 of 1 is accepted to absorb float rounding, but any negative weight
        // fails first.
        if(total > 0.99999D && total < 1.00001D)
            return true;
        else
            return false;
    }

    public void add(Distribution3 other)
    {
        first += other.getFirst();
        second += other.getSecond();
        third += other.getThird();
    }

    public void multiplyBy(Distribution3 other)
    {
        first *= other.first;
        second *= other.second;
        third *= other.third;
    }

    public void scale(double factor)
    {
        // Compound assignment narrows each double product back to float.
        first *= factor;
        second *= factor;
        third *= factor;
    }

    public void setFirst(double weight)
    {
        first = (float)weight;
    }

    public void setSecond(double weight)
    {
        second = (float)weight;
    }

    public void setThird(double weight)
    {
        third = (float)weight;
    }

    public double sum()
    {
        return first + second + third;
    }

    public double sampleComponent()
    {
        // Returns the value of the largest weight, not a weight drawn in proportion; only ties are
        // settled at random.
        return component(sampleMaxIndex());
    }

    public int pickIndex(double value, boolean useMax)
    {
        if(useMax)
            return maxIndex(value);
        else
            return cumulativeIndex(value);
    }

    public int cumulativeIndex(double value)
    {
        // Example: (0.2, 0.5, 0.3) gives the intervals [0, 0.2) and [0.2, 0.7), then the rest. So
        // 0.6 gives 1, 0.9 gives 2, and any value at or above first + second gives 2.
        if(value < first)
            return 0;
        if(value < first + second)
            return 1;
        else
            return 2;
    }

    /** Index of the largest component; ties are broken using tieBreak. */

    public int maxIndex(double tieBreak)
    {
        if(first > second && first > third)
            return 0;
        if(second > first && second > third)
            return 1;
        if(third > first && third > second)
            return 2;
        // Each tie case covers two equal weights that exceed the third, and a tieBreak above 0.5
        // picks the lower index. When all three are equal, or a weight is NaN, no test holds and 1
        // is returned.
        if(third > first && third == second)
            return tieBreak > 0.5D ? 1 : 2;
        if(second > third && second == first)
            return tieBreak > 0.5D ? 0 : 1;
        if(third > second && third == first)
            return tieBreak > 0.5D ? 0 : 2;
        else
            return 1;
    }

    public int sampleMaxIndex()
    {
        return maxIndex(rng.nextDouble());
    }

    public int sampleCumulativeIndex()
    {
        return cumulativeIndex(rng.nextDouble());
    }

    public String toString()
    {
        return "{" + roundTo(first, 3) + ", " + roundTo(second, 3) + ", " + roundTo(third, 3) + "}";
    }

    private static double roundTo(double value, int places)
    {
        double scale = 1.0D;
        for(int j = 0; j < places; j++)
            scale *= 10D;

        // Rounds half up at the given number of places. Example: 0.12345 with 3 places scales to
        // 123.45, rounds to 123 and gives 0.123.
        return (double)Math.round(value * scale) / scale;
    }

    public static int sampleIndex(double first, double second, double third)
    {
        // Draws from Math.random rather than the shared RandomSource, then applies the same
        // interval rule as cumulativeIndex.
        double value = Math.random();
        if(value < first)
            return 0;
        if(value < first + second)
            return 1;
        else
            return 2;
    }

    public static int cumulativeIndexOf(double first, double second, double third, double value)
    {
        if(value < first)
            return 0;
        if(value < first + second)
            return 1;
        else
            return 2;
    }

    public boolean isFirstOnly()
    {
        // Comparison is exact, so weights that are only close to 1 and 0 after arithmetic do not
        // count.
        if(first == 1.0D && second == 0.0D && third == 0.0D)
            return true;
        else
            return false;
    }

    public boolean isSecondOnly()
    {
        if(first == 0.0D && second == 1.0D && third == 0.0D)
            return true;
        else
            return false;
    }

    public boolean isThirdOnly()
    {
        if(first == 0.0D && second == 0.0D && third == 1.0D)
            return true;
        else
            return false;
    }

    public static final Distribution3 UNIT_FIRST = new Distribution3(1.0D, 0.0D, 0.0D);
    public static final Distribution3 UNIT_SECOND = new Distribution3(0.0D, 1.0D, 0.0D);
    public static final Distribution3 UNIT_THIRD = new Distribution3(0.0D, 0.0D, 1.0D);
    private float first;
    private float second;
    private float third;
    /**
     * Static, so every instance draws from one RandomSource; static fields are never part of
     * serialized state.
     */
    private static transient RandomSource rng = RandomSource.getInstance();

}
