package com.talsarix.poker.server.dealer.loop;

import com.talsarix.poker.game.TableState;
import com.talsarix.poker.server.dealer.ConnectionFilter;
import com.talsarix.poker.server.dealer.PlayerConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the game server: the connections of one dealer's room, kept in this process.
 * Messages reach the connections as they are sent, so nothing waits to be flushed.
 */
public class MessageCentre {
	private final DealerLoop dealer;
	private final List connections = new ArrayList();
	private String status = "";

	public MessageCentre(DealerLoop dealer) {
		this.dealer = dealer;
	}

	private synchronized List copy() {
		return new ArrayList(connections);
	}

	public PlayerConnection findByName(String name) {
		for (Iterator i = copy().iterator(); i.hasNext();) {
			PlayerConnection pc = (PlayerConnection) i.next();
			if (pc.getName().equals(name))
				return pc;
		}
		return null;
	}

	public PlayerConnection findBySeat(int seat) {
		for (Iterator i = copy().iterator(); i.hasNext();) {
			PlayerConnection pc = (PlayerConnection) i.next();
			if (pc.isAtSeat(seat))
				return pc;
		}
		return null;
	}

	/** The connection joins the room and hears what is broadcast. */
	public synchronized void addListener(PlayerConnection pc) {
		if (!connections.contains(pc))
			connections.add(pc);
	}

	/** The connection joins the room with the seat it was given. */
	public void addPlayer(PlayerConnection pc) {
		addListener(pc);
		pc.setSeated(true);
	}

	public synchronized void removeConnection(PlayerConnection pc) {
		connections.remove(pc);
	}

	public synchronized void removeConnections(List list) {
		connections.removeAll(list);
	}

	/** The named player leaves its seat and stays to watch. */
	public void removePlayer(String name) {
		PlayerConnection pc = findByName(name);
		if (pc != null)
			pc.setSeat(-1);
	}

	/** Up to count seated players, to be moved elsewhere. */
	public List takePlayers(int count) {
		List taken = new ArrayList();
		for (Iterator i = copy().iterator(); i.hasNext() && taken.size() < count;) {
			PlayerConnection pc = (PlayerConnection) i.next();
			if (pc.isPlayer() && pc.isSeated())
				taken.add(pc);
		}
		return taken;
	}

	public List listPlayers() {
		List players = new ArrayList();
		for (Iterator i = copy().iterator(); i.hasNext();) {
			PlayerConnection pc = (PlayerConnection) i.next();
			if (pc.isPlayer())
				players.add(pc);
		}
		return players;
	}

	/** Closes the connection and lets the dealer handle the loss. */
	public void disconnect(PlayerConnection pc) {
		pc.close();
		dealer.handleDisconnect(pc);
	}

	public void close() {
		for (Iterator i = copy().iterator(); i.hasNext();)
			((PlayerConnection) i.next()).close();
		synchronized (this) {
			connections.clear();
		}
	}

	public int count(ConnectionFilter filter) {
		int n = 0;
		for (Iterator i = copy().iterator(); i.hasNext();)
			if (filter.accept((PlayerConnection) i.next()))
				n++;
		return n;
	}

	public synchronized int getConnectionCount() {
		return connections.size();
	}

	public void forEach(ConnectionVisitor visitor) {
		for (Iterator i = copy().iterator(); i.hasNext();)
			visitor.visit((PlayerConnection) i.next());
	}

	/** Hands the dealer the connections the clients have closed; true when there was one. */
	public boolean receive() {
		boolean any = false;
		for (Iterator i = copy().iterator(); i.hasNext();) {
			PlayerConnection pc = (PlayerConnection) i.next();
			if (pc.isClosed() && pc.isConnected()) {
				dealer.handleDisconnect(pc);
				any = true;
			}
		}
		return any;
	}

	public boolean flush() {
		return false;
	}

	public void broadcast(String message) {
		for (Iterator i = copy().iterator(); i.hasNext();)
			((PlayerConnection) i.next()).send(message);
	}

	public void announce(String text) {
		broadcast(DealerLoop.messages.notice(text));
	}

	/** What the table waits for, sent to everyone and to those who come later. */
	public void setStatus(String text) {
		status = text;
		broadcast(DealerLoop.messages.notice(text));
	}

	public void sendHandState(PlayerConnection pc) {
		TableState t = dealer.getTableState();
		pc.send("hand\t" + t.getHandId() + "\t" + t.getBoard() + "\t" + t.getPotSize() + "\t" + status);
	}

	public void sendSeatList(PlayerConnection pc) {
		pc.send("seats\t" + dealer.getSeatSnapshot());
	}

	public void sendTableInfo(PlayerConnection pc) {
		TableState t = dealer.getTableState();
		pc.send("table\t" + t.getTableName() + "\t" + t.getSmallBlindSize() + "\t" + t.getBigBlindSize() + "\t"
				+ (t.isNoLimit() ? "nolimit" : "limit"));
	}

	public void sendSnapshot(PlayerConnection pc) {
		sendTableInfo(pc);
		sendSeatList(pc);
		sendHandState(pc);
	}

	public void sendSeats(Collection list) {
		for (Iterator i = list.iterator(); i.hasNext();)
			sendSeatList((PlayerConnection) i.next());
	}

	public void onNewHand() {
		status = "";
	}

	/** The hand's cards are no longer sent again to a player who reconnects. */
	public void onHandEnd() {
		forEach(new ConnectionVisitor() {
			public void visit(PlayerConnection pc) {
				pc.setHoleCardsMessage(null);
			}
		});
	}
}
