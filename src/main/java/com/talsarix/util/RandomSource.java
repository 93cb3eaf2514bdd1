/*
 * One Random, made when the class loads and shared by the whole program through getInstance.
 */
package com.talsarix.util;

import java.util.Random;

/**
 * The program's shared source of random numbers.
 */
public class RandomSource extends Random {

    private static final RandomSource instance = new RandomSource();

    public static RandomSource getInstance() {
        return instance;
    }
}
