package com.talsarix.poker.server;

import com.talsarix.poker.tournament2.PokerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game server, which is not part of this program. It keeps, in this process, how
 * many requests of each kind it has been sent, and answers each request plainly with that; it
 * holds nothing else.
 */
public class GameServer {
    private static final GameServer INSTANCE = new GameServer();
    private final Map received = new HashMap();

    public static GameServer getInstance() {
        return INSTANCE;
    }

    /** Takes the request and answers it. */
    public synchronized String answer(PokerRequest request) {
        Integer count = (Integer) received.get(request.getCode());
        count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
        received.put(request.getCode(), count);
        return request.getDescription() + ": request " + request.getCode() + " number " + count
                + " received by the stand-in server, which holds no data to answer it with.";
    }

    /** How many requests with the code it has taken. */
    public synchronized int getCount(String code) {
        Integer count = (Integer) received.get(code);
        return count == null ? 0 : count.intValue();
    }
}
