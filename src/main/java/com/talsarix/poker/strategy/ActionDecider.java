/*
 * Supplies the human's action on the thread that ActionController starts when a decider is set.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;

/**
 * Decides the human's action when it is to act, and hands it to the player through
 * HumanPlayer.controller.submit; it may also return it.
 */
public interface ActionDecider {
    Action getAction();
}
