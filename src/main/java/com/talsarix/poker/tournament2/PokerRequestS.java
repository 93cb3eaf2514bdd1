/*
 * Ties code S to the shared label lookup and answer window of PokerRequest.
 */
package com.talsarix.poker.tournament2;

/**
 * The server request with code S.
 */
public class PokerRequestS extends PokerRequest {
    public PokerRequestS() {
        super("S");
    }
}
