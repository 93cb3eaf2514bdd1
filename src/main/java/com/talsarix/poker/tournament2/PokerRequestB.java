/*
 * Ties code B to the shared label lookup and answer window of PokerRequest.
 */
package com.talsarix.poker.tournament2;

/**
 * The server request with code B.
 */
public class PokerRequestB extends PokerRequest {
    public PokerRequestB() {
        super("B");
    }
}
