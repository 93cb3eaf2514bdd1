/*
 * Ties code O to the shared label lookup and answer window of PokerRequest.
 */
package com.talsarix.poker.tournament2;

/**
 * The server request with code O.
 */
public class PokerRequestO extends PokerRequest {
    public PokerRequestO() {
        super("O");
    }
}
