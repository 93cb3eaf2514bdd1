/*
 * Ties code R to the shared label lookup and answer window of PokerRequest.
 */
package com.talsarix.poker.tournament2;

/**
 * The server request with code R.
 */
public class PokerRequestR extends PokerRequest {
    public PokerRequestR() {
        super("R");
    }
}
