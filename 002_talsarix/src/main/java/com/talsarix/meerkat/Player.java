package com.talsarix.meerkat;

/**
 * A seat's decision maker: asked for an action when it is to act, and told the hand's events.
 */
public interface Player extends GameObserver {
    Action getAction();
}
