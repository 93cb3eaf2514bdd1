/*
 * Ties code D to the shared label lookup and answer window of PokerRequest.
 */
package com.talsarix.poker.tournament2;

/**
 * The server request with code D.
 */
public class PokerRequestD extends PokerRequest {
    public PokerRequestD() {
        super("D");
    }
}
