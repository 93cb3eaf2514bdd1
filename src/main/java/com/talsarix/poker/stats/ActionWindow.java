/*
 * Keeps the last windowSize outcomes recorded under one name in a circular byte buffer, with a
 * running count for each outcome 0, 1 or 2 so that frequencies need no rescan. record writes at
 * head and moves head forward. truncate walks head backward to drop entries. toString and parse
 * share one colon-separated text form. An outcome outside 0 to 2 indexes past counts and throws.
 */
package com.talsarix.poker.stats;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * An ActionWindow keeps a ring buffer of the most recent actions
 * recorded under a name, along with a count of each of the three
 * possible outcomes in the buffer.
 */

public class ActionWindow implements Serializable
{
    public ActionWindow()
    {
        // parse depends on this constructor having allocated counts, because parse reallocates
        // only window.
        allocate();
    }

    private void allocate()
    {
        // Both arrays are sized from the current windowSize, so a constructor must set windowSize
        // before it calls this.
        window = new byte[windowSize];
        counts = new int[outcomeCount];
    }

    public ActionWindow( String name )
    {
        this.name = name;
        this.head = 0;
        this.filled = 0;
        allocate();
    }

    public ActionWindow( ActionWindow copyFrom )
    {
        // windowSize is copied before allocate so the new buffer matches the source's size.
        // Copying element by element means the copy shares no array with the source.
        windowSize = copyFrom.windowSize;
        allocate();

        for ( int i = 0; i < windowSize; ++i )
            window[ i ] = copyFrom.window[ i ];

        for ( int i = 0; i < outcomeCount; ++i )
            counts[ i ] = copyFrom.counts[ i ];

        filled = copyFrom.filled;
        head = copyFrom.head;
        name = copyFrom.name;
    }

    public ActionWindow( String name, int winSize )
    {
        this.name = name;
        this.head = 0;
        this.filled = 0;
        windowSize = winSize;

        allocate();
    }

    public String getName()
    {
        return name;
    }

    /** Add a new action to the history. */

    public void record( int action )
    {
        if ( filled >= windowSize )
        {
            // Once the buffer is full, head is the oldest slot. Example: with size 3, recording 0,
            // 1, 2 leaves head at 0, so a further record(2) takes one from counts[0] before slot 0
            // becomes 2.
            counts[ window[ head ] ] -= 1;
        }

        window[ head ] = (byte)action;
        counts[ action] += 1;

        head = ( head + 1 ) % windowSize;

        if ( filled < windowSize )
            ++filled;
    }

    /** Truncate the window to a given valid length. */

    public void truncate( int validWindow )
    {
        while ( filled > validWindow )
        {
            // Stepping back from head reaches the most recently recorded entries first, so those
            // are removed, and the next records reuse the freed slots.
            -- head;
            
            if ( head < 0 )
                head = windowSize - 1;

            counts[ window[ head ] ] -= 1;
            
            --filled;
        }
    }

    /** Return the distribution for this state. */

    public Distribution3 toDistribution()
    {
        // With filled at zero, each quotient is 0.0/0.0, which is NaN.
        return new Distribution3(
            (double)counts[ 0 ] / (double)filled,
            (double)counts[ 1 ] / (double)filled,
            (double)counts[ 2 ] / (double)filled );
    }

    public double frequency( int outcome )
    {
        return (double)counts[ outcome ] / (double)filled;
    }

    /** Return the number of samples. */

    public int size()
    {
        return filled;
    }

    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append( name );
        b.append( ":" );
        b.append( windowSize );
        b.append( ":" );

        for ( int i = 0; i < window.length; ++i )
        {
            // Every slot is written, unfilled ones too. The trailing comma does no harm, because
            // StringTokenizer returns no empty tokens.
            b.append( window[ i ] );
            b.append( ',' );
        }

        b.append( ":" );
        b.append( counts[ 0 ] );
        b.append( ":" );
        b.append( counts[ 1 ] );
        b.append( ":" );
        b.append( counts[ 2 ] );
        b.append( ":" );
        b.append( filled );
        b.append( ":" );
        b.append( head );

        return b.toString();
    }

    public void parse( String data )
    {
        StringTokenizer tok = new StringTokenizer( data, ":" );
        name = tok.nextToken();
        windowSize = Integer.parseInt( tok.nextToken() );
        // Fields are read back in the order toString wrote them: name, size, buffer, three counts,
        // filled, head.
        window = new byte[ windowSize ];
        String part = tok.nextToken();
        StringTokenizer part_tok = new StringTokenizer( part, "," );

        for ( int i = 0; i < windowSize; ++i )
            window[ i ] = (byte)Integer.parseInt( part_tok.nextToken() );

        counts[ 0 ] = Integer.parseInt( tok.nextToken() );
        counts[ 1 ] = Integer.parseInt( tok.nextToken() );
        counts[ 2 ] = Integer.parseInt( tok.nextToken() );
        filled = Integer.parseInt( tok.nextToken() );
        head = Integer.parseInt( tok.nextToken() );
    }

    private byte window[];
    private int counts[];
    private int filled;
    private int head;
    private String name;
    private int outcomeCount = 3;
    private int windowSize = 40; /// Default this big.
}
