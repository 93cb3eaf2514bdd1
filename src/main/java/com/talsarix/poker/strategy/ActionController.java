/*
 * Hands an action from the human's side to the dealer thread. waitForAction sets waiting and
 * blocks, starting the decider on a new thread when one is set. The wait ends when submit stores
 * an action and wakes it.
 */
package com.talsarix.poker.strategy;

import com.talsarix.meerkat.Action;

/**
 * Passes the human's action to the dealer's thread: the dealer waits in waitForAction while the
 * current decider runs on a thread of its own, until submit hands over the action.
 */
public class ActionController {
    private final HumanPlayer player;
    private ActionDecider decider;
    private Action action;
    private boolean waiting = false;

    ActionController(HumanPlayer player) {
        this.player = player;
    }

    public ActionDecider getDecider() {
        return decider;
    }

    public void setDecider(ActionDecider decider) {
        this.decider = decider;
    }

    synchronized Action waitForAction() {
        // Cleared first so that a stale action from the last turn can't end the wait at once.
        action = null;
        waiting = true;
        if (decider != null)
            new Thread(new ActionRunnable(player), "ActionDecider").start();
        try {
            // The loop rechecks after every wakeup, so only a submitted action ends the wait.
            while (action == null)
                wait();
        } catch (InterruptedException e) {
            // On interruption the flag is restored, and the method returns whatever action holds,
            // possibly null.
            Thread.currentThread().interrupt();
        }
        waiting = false;
        return action;
    }

    /** Gives the waiting dealer the human's action; false when the human is not to act. */
    public synchronized boolean submit(Action a) {
        // A null action is refused, since it could never end the wait loop.
        if (!waiting || a == null)
            return false;
        action = a;
        notifyAll();
        return true;
    }

    public synchronized boolean isWaiting() {
        return waiting;
    }
}
