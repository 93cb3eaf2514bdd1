/*
 * Stores a symmetric matrix with no diagonal as one packed array holding only the lower triangle,
 * so a matrix of size dim needs dim*(dim-1)/2 doubles, e.g. 6 for dim 4. indexOf maps a pair given
 * in either order to the same slot, which makes get and set symmetric. The sum of the entries is
 * cached in cachedSum and guarded by sumStale. allocate and fill set the sum exactly, while single
 * writes mark it stale so that total rescans. Files hold the int dimension followed by the
 * entries.
 */
package com.talsarix.poker.stats;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UncheckedIOException;

/**
 * A PairMatrix is a symmetric matrix without a diagonal, stored as a
 * packed triangle.
 */

public class PairMatrix implements Serializable
{
    /**
     * Construct a null matrix of a given size.
     */

    public PairMatrix(int dim)
    {
        allocate(dim, 0.0);
    }

    /**
     * Load a matrix written by saveToFile. A file that is missing or cut short throws
     * UncheckedIOException rather than leaving a matrix without its entries.
     */

    public PairMatrix(String fileName)
    {
        // RandomAccessFile reads big-endian values, as saveToFile writes them, so the file must
        // start with the dimension and hold at least one double per stored entry.
        try (RandomAccessFile file = new RandomAccessFile(fileName, "r"))
        {
            this.dimension = file.readInt();
            allocate(dimension, 0.0);

            for(int i = 0; i < entries.length; i++)
            {
                entries[i] = file.readDouble();
            }
            // The sum set by allocate describes zeros, not the loaded values, so it is marked
            // stale.
            sumStale = true;

            file.close();
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void saveToFile(String fileName)
    {
        try (RandomAccessFile file = new RandomAccessFile(fileName, "rw"))
        {
            file.writeInt(dimension);

            for(int i = 0; i < entries.length; i++)
            {
                file.writeDouble(entries[i]);
            }

            file.close();
        }
        catch(IOException e)
        {
            // Unlike the loading constructor, a write failure is only printed and the method
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Construct a matrix of a given size with a given uniform value.
     */

    public PairMatrix(int dim, double uniformValue)
    {
        allocate(dim, uniformValue);
    }


    /**
     * Allocate the arrays in the PairMatrix.
     */

    protected void allocate(int dim, double uniformValue)
    {
        dimension = dim;
        // Row i of the triangle holds i entries, for i from 1 to dim-1. A dim of 0 or 1 gives an
        // empty array.
        entries = new double[dim * (dim - 1) / 2];

        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] = uniformValue;
        }

        // The sum is known exactly here, so no rescan is needed until an entry changes.
        cachedSum = uniformValue * entries.length;
        sumStale = false;
    }

    /**
     * Fill the matrix entries with a given value.
     */

    public void fill(double value)
    {
        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] = value;
        }

        cachedSum = value * entries.length;
        sumStale = false;
    }

    /**
     * Copy the contents from another matrix.
     */

    public void copyFrom(PairMatrix pm)
    {
        // A matrix of another dimension is ignored without any signal.
        if (dimension != pm.dimension)
            return;
            
        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] = pm.entries[i];
        }
        cachedSum = pm.cachedSum;
        sumStale = pm.sumStale;
    }


    /**
     * Normalize a matrix, i.e. convert it to frequencies.
     */

    public void normalize()
    {
        // Example: entries 1 and 3 give total 4 and become 0.25 and 0.75, so the cached sum is set
        // to 1 directly.
        double total = total();

        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] /= total;
        }

        cachedSum = 1.0;
    }

    /**
     * Divide by the maximum value in the array.
     */

    public void normalizeByMax()
    {
        double invMax = 1.0 / max();

        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] *= invMax;
        }

        sumStale = true;
    }


    /**
     * Find the maximum value in the matrix.
     */

    public double max()
    {
        // An empty matrix returns negative infinity.
        double biggest = Double.NEGATIVE_INFINITY;

        for(int i = 0; i < entries.length; ++i)
        {
            if(entries[i] > biggest)
                biggest = entries[i];
        }

        return biggest;
    }


    /**
     * Normalize the current matrix, then add in the values from a second
     * matrix normalized in the same way.
     */

    public void addNormalized(PairMatrix m)
    {
        if (dimension != m.dimension)
            return;
            
        // This total is taken before the loop because the loop overwrites entries in place.
        // m.total() is called for every entry and rescans m each time while m's sum is stale.
        double thisTotal = total();

        for(int i = 0; i < entries.length; ++i)
        {
            entries[i] = (entries[i] / thisTotal) + (m.entries[i] / m.total());
        }

        sumStale = true;
    }


    /**
     * Calculate the sum of all entries in the array.
     */

    public double total()
    {
        // A stale sum is rebuilt from the entries; otherwise the cached value is returned as it
        // is.
        if (sumStale)
        {
            cachedSum = 0.0;
            for(int i = 0; i < entries.length; ++i)
            {
                cachedSum += entries[i];
            }
        }

        return cachedSum;
    }

    public double get(int index)
    {
        return entries[index];
    }

    public void set(int index, double value)
    {
        entries[index] = value;
        sumStale = true;
    }

    public final int size()
    {
        return entries.length;
    }

    /**
     * Example: (3, 1) maps to 3*2/2 + 1 = 4, and (1, 3) maps to the same slot. A diagonal pair has
     * no slot and gives -1.
     */
    public final int indexOf(int i, int j)
    {
        // Only one triangle of the matrix is stored, packed by rows.

        if(i > j)
            return (i * (i - 1) / 2) + j;
        if(i < j)
            return (j * (j - 1) / 2) + i;
        else
            return -1;
    }

    /**
     * A diagonal pair returns -1.0 instead of an entry.
     */
    public final double get(int i, int j)
    {
        // Only one triangle of the matrix is stored, packed by rows.

        if(i > j)
            return entries[indexOf(i, j)];
        else if(i < j)
            return entries[indexOf(j, i)];
        else
            return -1.0;
    }

    /**
     * A diagonal pair stores nothing, though the sum is still marked stale.
     */
    public final void set(int i, int j, double value)
    {
        // Only one triangle of the matrix is stored, packed by rows.

        if(i > j)
            entries[indexOf(i, j)] = value;
        else if(i < j)
            entries[indexOf(j, i)] = value;

        sumStale = true;
    }

    public double scaleEntry(int i, int j, double factor)
    {
        sumStale = true;
        set(i, j, get(i, j) * factor);
        // Returns the entry after scaling; on the diagonal this is -1.0.
        return get(i, j);
    }

    public String toString()
    {
        StringBuffer b = new StringBuffer();
        // Row i prints columns 0 to i-1, so the output follows the stored triangle row by row.
        for(int i = 1; i < dimension; ++i)
        {
            for(int j = 0; j < i; ++j)
            {
                b.append( " " + get(i, j) + " ");
            }
            b.append("\n");
        }
        return b.toString();
    }

    public double[] values()
    {
        // Returns the backing array itself, so writes through it change the matrix without marking
        // the cached sum stale.
        return entries;
    }

    private int dimension;
    private double[]entries;
    private double cachedSum;
    /**
     * Starts stale so that no sum is trusted before allocate sets one.
     */
    private boolean sumStale = true;
}
