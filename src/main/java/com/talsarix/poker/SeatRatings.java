/*
 * Plain store keyed by seat index, which must be 0 to 9 or the array access throws; seats never
 * set read 0.
 */
package com.talsarix.poker;

/**
 * A rating, 1 to 9, shown beside each seat's name; 0 where there is none.
 */
public class SeatRatings {
    private final int[] ratings = new int[10];

    public void setRating(int seat, int rating) {
        ratings[seat] = rating;
    }

    public int getRating(int seat) {
        return ratings[seat];
    }
}
