package com.talsarix.poker.server.dealer.loop;

import com.talsarix.poker.server.dealer.PlayerConnection;

/**
 * Stand-in for the game server: visits each connection of a room.
 */
public interface ConnectionVisitor {
	public void visit(PlayerConnection connection);
}
