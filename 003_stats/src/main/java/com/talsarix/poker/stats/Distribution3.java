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

    public Distribution3(int i)
    {
        if(i == 0)
            first = 1.0F;
        if(i == 1)
            second = 1.0F;
        if(i == 2)
            third = 1.0F;
    }

    public Distribution3(double d, double d1, double d2)
    {
        first = (float)d;
        second = (float)d1;
        third = (float)d2;
    }

    public Distribution3(Distribution3 distribution3)
    {
        first = distribution3.first;
        second = distribution3.second;
        third = distribution3.third;
    }

    public Distribution3(double ad[])
    {
        first = (float)ad[0];
        second = (float)ad[1];
        third = (float)ad[2];
    }

    public void set(double d, double d1, double d2)
    {
        first = (float)d;
        second = (float)d1;
        third = (float)d2;
    }

    public double getFirst()
    {
        return (double)first;
    }

    public double getSecond()
    {
        return (double)second;
    }

    public double getThird()
    {
        return (double)third;
    }

    public double component(int i)
    {
        switch(i)
        {
        case 0:
            return (double)first;

        case 1:
            return (double)second;

        case 2:
            return (double)third;
        }
        return 0.0D;
    }

    public void normalize()
    {
        double d = (double)first + (double)second + (double)third;
        first = (float)((double)first / d);
        second = (float)((double)second / d);
        third = (float)((double)third / d);
    }

    public boolean isNormalized()
    {
        double d = (double)first + (double)second + (double)third;
        if(first < 0.0F || second < 0.0F || third < 0.0F)
            return false;
        if(d > 0.99998999999999999D && d < 1.00001D)
            return true;
        else
            return false;
    }

    public void add(Distribution3 distribution3)
    {
        first += distribution3.getFirst();
        second += distribution3.getSecond();
        third += distribution3.getThird();
    }

    public void multiplyBy(Distribution3 distribution3)
    {
        first *= distribution3.first;
        second *= distribution3.second;
        third *= distribution3.third;
    }

    public void scale(double d)
    {
        first *= d;
        second *= d;
        third *= d;
    }

    public void setFirst(double d)
    {
        first = (float)d;
    }

    public void setSecond(double d)
    {
        second = (float)d;
    }

    public void setThird(double d)
    {
        third = (float)d;
    }

    public double sum()
    {
        return (double)(first + second + third);
    }

    public double sampleComponent()
    {
        return component(sampleMaxIndex());
    }

    public int pickIndex(double d, boolean flag)
    {
        if(flag)
            return maxIndex(d);
        else
            return cumulativeIndex(d);
    }

    public int cumulativeIndex(double d)
    {
        if(d < (double)first)
            return 0;
        if(d < (double)(first + second))
            return 1;
        else
            return 2;
    }

    /** Index of the largest component; ties are broken using d. */

    public int maxIndex(double d)
    {
        if(first > second && first > third)
            return 0;
        if(second > first && second > third)
            return 1;
        if(third > first && third > second)
            return 2;
        if(third > first && third == second)
            return d > 0.5D ? 1 : 2;
        if(second > third && second == first)
            return d > 0.5D ? 0 : 1;
        if(third > second && third == first)
            return d > 0.5D ? 0 : 2;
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
        return new String(new StringBuffer("{").append(roundTo(first, 3)).append(", ").append(roundTo(second, 3)).append(", ").append(roundTo(third, 3)).append("}").toString());
    }

    private static double roundTo(double d, int i)
    {
        double d1 = 1.0D;
        for(int j = 0; j < i; j++)
            d1 *= 10D;

        return (double)Math.round(d * d1) / d1;
    }

    public static int sampleIndex(double d, double d1, double d2)
    {
        double d3 = Math.random();
        if(d3 < d)
            return 0;
        if(d3 < d + d1)
            return 1;
        else
            return 2;
    }

    public static int cumulativeIndexOf(double d, double d1, double d2, double d3)
    {
        if(d3 < d)
            return 0;
        if(d3 < d + d1)
            return 1;
        else
            return 2;
    }

    public boolean isFirstOnly()
    {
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
    private static transient RandomSource rng = RandomSource.getInstance();

}
