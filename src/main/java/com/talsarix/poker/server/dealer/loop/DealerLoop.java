/*
 * Runs poker hands for one table on its own loop thread and relays each game event to the
 * connected players as protocol messages. Other threads hand in work with enqueueTask or
 * enqueueImmediate, and runFor drains that work between game steps, during every pause and while a
 * player is deciding. Each TableDealer hook here calls super first, then broadcasts the result
 * through messageCentre. For a remote player, requestAction sends a bet prompt and waitForAction
 * keeps pumping runFor until the DealerTable yields an action, the time limit passes, or the seat
 * can no longer act. shutdown nulls messageCentre, and runFor takes that as the signal to stop
 * after a failed pass.
 */
package com.talsarix.poker.server.dealer.loop;

import com.talsarix.util.ProductInfo;
import com.talsarix.util.Debug;
import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.Action;
import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.Player;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.game.TablePlayer;
import com.talsarix.poker.game.TableState;
import com.talsarix.poker.server.client.PlayerView;
import com.talsarix.poker.server.dealer.ChatFilter;
import com.talsarix.poker.server.dealer.DealerGlobals;
import com.talsarix.poker.server.dealer.DealerSettings;
import com.talsarix.poker.server.dealer.PlayerConnection;
import com.talsarix.poker.server.dealer.MessageFactory;
import com.talsarix.poker.server.dealer.DealerTable;
import com.talsarix.poker.server.dealer.NotifyCallback;
import com.talsarix.poker.server.protocol.ActionTypes;
import com.talsarix.poker.server.protocol.SeatInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DealerLoop extends TableDealer {
	/**
	 * Seat states. getStateFor in this class only ever returns STATE_IDLE.
	 */
	protected static int STATE_IDLE = 0;
	protected static int STATE_WAITING = 1;
	protected static int STATE_RUNNING = 2;

	/**
	 * Static, so every DealerLoop instance shares one message builder.
	 */
	protected static MessageFactory messages = new MessageFactory();

	/**
	 * Set to null by shutdown; runFor checks for null after an exception to decide whether to
	 * leave its loop.
	 */
	MessageCentre messageCentre = new MessageCentre(this);
	/**
	 * Raw lists guarded by synchronizing on the list itself. runTasks drains tasks and
	 * runImmediateTasks drains immediateTasks.
	 */
	List tasks = new ArrayList();
	List immediateTasks = new ArrayList();

	/**
	 * Volatile because requestStop may be called from another thread.
	 */
	volatile boolean stopRequested = false;
	/**
	 * Milliseconds, set from seconds by setTimeLimit and read by waitForAction.
	 */
	int timeLimit;
	/**
	 * Counts flash and show reveals since doShowdown last reset it; each one buys another reveal
	 * pause before the showdown is settled.
	 */
	int actionCount = 0;
	/**
	 * Refreshed by every runFor pass that did work; isIdleTooLong measures its five-minute limit
	 * from here.
	 */
	long lastActivityTime;
	/**
	 * When doPeriodicTasks is next due; runFor sets it one second after each run.
	 */
	long nextPeriodicTime;
	/**
	 * True only while runHand is running. Meanwhile immediate tasks are just queued: neither
	 * enqueueImmediate nor runFor drains them.
	 */
	boolean processing;
	/**
	 * Null before startLoop and after shutdown; while null, isOnLoopThread accepts any caller.
	 */
	volatile Thread loopThread;

	/**
	 * Both timestamps start at construction, so the first runFor pass runs periodic tasks at once
	 * and idle time counts from here; init runs after the fields are set.
	 */
	public DealerLoop() {
		lastActivityTime = ProductInfo.currentTime();
		nextPeriodicTime = ProductInfo.currentTime();
		processing = false;
		loopThread = null;
		init();
	}

	/**
	 * The new thread calls tick once and ends when tick returns; num only labels the thread name.
	 */
	public void startLoop(final int num) {
		loopThread = new Thread(
				new Runnable() {

					public void run() {
						tick();
					}
				},
				"GameLoop-" + num);
		loopThread.start();
	}

	protected abstract void tick();

	/**
	 * Callable from any thread; the task runs on the loop thread during the next runFor pass, and
	 * afterwards notifyAll is called on the task object to wake any waiter on it.
	 */
	public void enqueueTask(Runnable task) {
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	/**
	 * With no hand running, the calling thread drains the whole immediate queue at once, including
	 * tasks queued earlier, while holding the queue lock. That drain also flushes messageCentre
	 * and sleeps 100 ms.
	 */
	public void enqueueImmediate(Runnable task) {
		synchronized (immediateTasks) {
			immediateTasks.add(task);
			if (!processing)
				runImmediateTasks();
		}
	}

	// Pumps queued tasks and incoming messages for the given number of milliseconds.
	protected void runFor(long millis) {
		assert isOnLoopThread();
		long finishAt = ProductInfo.currentTime() + millis;
		do {
			boolean didThings = false;
			boolean didReceive = false;
			boolean didTasks = false;
			// Each pass runs immediate tasks (only with no hand running), then received messages,
			// then queued tasks. A failure is logged and the pass goes on, unless shutdown has
			// nulled messageCentre.
			try {
				if (!processing)
					didThings = runImmediateTasks();
				didReceive = messageCentre.receive();
				didTasks = runTasks();
			} catch (Exception e) {
				if (messageCentre == null) {
					Debug.log("null messageCentre, dealer should close");
					WindowHelper.sleep(75L);
					break;
				}
				Debug.error("troubling processing, hoping it will go away", e);
			}
			long now = ProductInfo.currentTime();

			// Periodic work runs at most about once a second, however often runFor loops.
			if (now >= nextPeriodicTime) {
				try {
					doPeriodicTasks();
				} catch (Exception exception) {
					if (messageCentre == null) {
						Debug.log("null messageCentre, dealer should close");
						break;
					}
					Debug.error("trouble in periodic tasks, hoping it will go away", exception);
				}
				now = ProductInfo.currentTime();
				nextPeriodicTime = now + 1000L;
			}
			// The deadline is checked only after a full pass, so a call can overrun millis by one
			// pass; runFor(0) still does exactly one pass.
			if (now >= finishAt)
				break;
			// An idle pass sleeps 75 ms; a busy pass loops again at once and records activity for
			// isIdleTooLong.
			if (!didThings && !didReceive && !didTasks)
				WindowHelper.sleep(75L);
			else
				lastActivityTime = now;
		} while (true);
	}

	/**
	 * Hook run about once a second by runFor, which ignores the return value.
	 */
	protected boolean doPeriodicTasks() {
		return false;
	}

	/**
	 * Copies and clears under the lock so a running task can queue more; those wait for the next
	 * drain. Unlike runTasks, an exception from a task ends the drain and reaches the caller.
	 */
	private boolean runImmediateTasks() {
		boolean didThings = false;
		List copy;
		synchronized (immediateTasks) {
			copy = new ArrayList(immediateTasks);
			immediateTasks.clear();
		}
		for (Iterator it = copy.iterator(); it.hasNext();) {
			didThings = true;
			Runnable r = (Runnable) it.next();
			r.run();
			synchronized (r) {
				r.notifyAll();
			}
		}

		// Flushing after the tasks sends out whatever messages they produced; a flush that sent
		// something counts as work.
		if (messageCentre.flush())
			didThings = true;
		// Every call sleeps 100 ms, so each runFor pass outside a hand lasts at least that long.
		WindowHelper.sleep(100L);
		return didThings;
	}

	/**
	 * Same snapshot-and-clear pattern as runImmediateTasks, but each task is isolated by its own
	 * catch.
	 */
	private boolean runTasks() {
		boolean didThings = false;
		List copy;
		synchronized (tasks) {
			copy = new ArrayList(tasks);
			tasks.clear();
		}
		for (Iterator i = copy.iterator(); i.hasNext();) {
			didThings = true;
			Runnable r = (Runnable) i.next();
			// A task that fails does not take the rest of the batch with it.
			try {
				r.run();
			} catch (RuntimeException e) {
				Debug.error("task failed", e);
			}
			synchronized (r) {
				r.notifyAll();
			}
		}

		return didThings;
	}

	/**
	 * pv must be a PlayerConnection. The message is stored as its close message, then the loop
	 * thread sends a last hand state and removes the connection (remove=true).
	 */
	public void sendMessage(PlayerView pv, final String message) {
		final PlayerConnection pc = (PlayerConnection) pv;
		pc.setCloseMessage(message);
		enqueueTask(new Runnable() {

			public void run() {
				sendUpdate(pc, true);
			}
		});
	}

	/**
	 * Runs handleCommand on the loop thread rather than the caller's thread.
	 */
	public void announce(final String command) {
		enqueueTask(new Runnable() {

			public void run() {
				handleCommand(command);
			}
		});
	}

	/**
	 * Counts only connections that hold a seat, not spectators.
	 */
	public int countPlayers() {
		assert isOnLoopThread();
		return messageCentre.count(new ConnectionFilter() {

			public boolean accept(PlayerConnection pc) {
				return pc.isSeated();
			}
		});
	}

	public int getConnectionCount() {
		return messageCentre.getConnectionCount();
	}

	/**
	 * If the player is found, the connection is optionally booted and then given a final update
	 * with removal. If not, the callback, when given, receives 100.
	 */
	public void notifyPlayer(final String name, final boolean killConnection, final NotifyCallback callback) {
		enqueueTask(new Runnable() {

			public void run() {
				PlayerConnection pc = messageCentre.findByName(name);

				if (pc != null) {
					if (killConnection)
						bootConnection(pc);
					sendUpdate(pc, true);
				} else if (callback != null)
					callback.notifyMessage(100);
			}
		});
	}

	/**
	 * messageCentre is closed and nulled before the thread is interrupted, so the loop sees the
	 * null if its next pass fails. Afterwards isOnLoopThread accepts any caller.
	 */
	public void shutdown() {
		messageCentre.close();
		messageCentre = null;
		Thread oldThread = loopThread;
		loopThread = null;

		if (oldThread != null)
			oldThread.interrupt();
		actionCount = 0;
	}

	/**
	 * An open connection with the same name that is logged in keeps its place, and the newcomer is
	 * closed with no close message. One that is open but not logged in is closed and replaced.
	 */
	protected void handleLogin(PlayerConnection pc) {
		PlayerConnection oldPc = messageCentre.findByName(pc.getName());

		if (oldPc != null && !oldPc.isClosed()) {
			if (oldPc.isLoggedIn()) {
				Debug.log("Impersonation!! of " + oldPc.getName());
				pc.setCloseMessage(null);
				pc.close();
				return;
			}
			if (!oldPc.isClosed())
				oldPc.close();
		}

		// The new connection is registered and logged in first. The old one is removed last, after
		// handleReconnect has let the new one take over its seat.
		messageCentre.addListener(pc);
		pc.onLogin();
		if (oldPc != null && oldPc.isSeated())
			handleReconnect(pc, oldPc);
		else
			addPlayer(pc);

		if (oldPc != null)
			messageCentre.removeConnection(oldPc);
	}

	/**
	 * Only players known to the table are updated. The update runs at once unless it is a removal
	 * of an active player; that case goes through enqueueImmediate. Example: remove=false is
	 * always immediate; remove=true for a player still in the hand is deferred.
	 */
	protected void sendUpdate(Object player, boolean remove) {
		PlayerConnection pc = (PlayerConnection) player;
		TablePlayer tp = getTableState().getTablePlayer(pc.getSeat());

		if (tp != null)
			sendUpdateNow(player, remove, !remove || !tp.isActive());
	}

	/**
	 * Connections without a seat get nothing. When remove is true, the hand state is sent before
	 * the connection is dropped.
	 */
	protected void sendUpdateNow(Object player, final boolean remove, boolean immediate) {
		final PlayerConnection pc = (PlayerConnection) player;
		if (!pc.isSeated())
			return;

		Runnable r = new Runnable() {

			public void run() {
				messageCentre.sendHandState(pc);
				if (remove)
					removePlayer(pc);
			}
		};
		if (immediate)
			r.run();
		else
			enqueueImmediate(r);
	}

	/**
	 * Removal is queued only when the connection is closed and no longer seated; a seated player
	 * who drops keeps the seat.
	 */
	protected void handleDisconnect(final PlayerConnection pc) {
		pc.setConnected(false);
		if (isDisconnected(pc))
			enqueueTask(new Runnable() {

				public void run() {
					removePlayer(pc);
				}
			});
	}

	// A player leaves the room: sitOut keeps the seat with its player sitting out, remove drops
	// the connection.
	protected void handleLeave(PlayerConnection pc, boolean sitOut, boolean remove) {
		// A seat with no table player cannot be marked as sitting out, but the removal still
		// happens.
		TablePlayer tp = getTableState().getTablePlayer(pc.getSeat());
		if (sitOut && tp != null)
			tp.setSittingOut(true);
		if (remove)
			removePlayer(pc);
	}

	// Tells every connection who sits where.
	protected void updateSeats() {
		messageCentre.forEach(new ConnectionVisitor() {

			public void visit(PlayerConnection pc) {
				messageCentre.sendSeatList(pc);
			}
		});
	}

	protected void closeIfOpen(PlayerConnection pc) {
		if (!pc.isClosed())
			pc.close();
	}

	/**
	 * Closed alone is not enough; the connection must also have left its seat.
	 */
	protected boolean isDisconnected(PlayerConnection pc) {
		return pc.isClosed() && !pc.isSeated();
	}

	protected int getStateFor(PlayerConnection pc) {
		return STATE_IDLE;
	}

	/**
	 * The old connection is unseated and then taken over by the new one before the welcome, hand
	 * state and status are sent. If it is this seat's turn during a hand, the bet prompt is sent
	 * again so the player can answer it.
	 */
	private void handleReconnect(PlayerConnection pc, PlayerConnection oldPc) {
		Debug.log("Reconnection of " + pc.getName());
		messageCentre.broadcast(messages.chat("", pc.getName() + " has reconnected.", true));

		messageCentre.sendSeatList(pc);
		messageCentre.sendTableInfo(pc);
		oldPc.setSeated(false);
		pc.takeOver(oldPc);
		pc.send(pc.getWelcomeMessage());
		messageCentre.sendHandState(pc);
		pc.send(pc.getStatusMessage());

		int pos = gameInfo.getCurrentPlayerSeat();
		if (pos == pc.getSeat() && processing) {
			DealerTable dt = (DealerTable) getSeatPlayer(pos);
			pc.send(buildBetPrompt(pos, dt));
		}
	}

	/**
	 * Must run on the loop thread, as the assert checks when assertions are enabled.
	 */
	public void removePlayer(PlayerConnection pc) {
		assert isOnLoopThread();
		messageCentre.removeConnection(pc);
	}

	/**
	 * The room is told of the join only after the newcomer has received table info, seat list and
	 * hand state.
	 */
	protected void addPlayer(PlayerConnection pc) {
		messageCentre.sendTableInfo(pc);
		messageCentre.sendSeatList(pc);
		messageCentre.sendHandState(pc);
		pc.setConnected(true);
		messageCentre.broadcast(messages.chat("", pc.getName() + " has joined the room.", true));
	}

	/**
	 * Requests naming any hand other than the current one are ignored. Both hole cards become
	 * public, and actionCount grows to extend the showdown wait.
	 */
	protected void handleFlash(PlayerConnection pc, int handNum) {
		if (gameInfo.getHandId() != handNum)
			return;
		int pos = pc.getSeat();
		PlayerInfo pi = gameInfo.getPlayer(pos);
		Card c1 = hands[pos].getCard(1);
		Card c2 = hands[pos].getCard(2);
		gameInfo.setShownCards(pi.getSeat(), c1, c2);
		logEvent(pi.getName() + " flashes " + hands[pos].toString(), 1);

		messageCentre.broadcast(messages.flashCards(pos,
				c1.toString(), c2.toString()));
		actionCount++;
	}

	/**
	 * Only the chosen card is real; the other is a blank Card. Example: cardNum 2 gives a blank c1
	 * and the real second card, and the log names c2.
	 */
	protected void handleShow(PlayerConnection pc, int cardNum, int handNum) {
		if (gameInfo.getHandId() != handNum)
			return;
		int pos = pc.getSeat();
		PlayerInfo pi = gameInfo.getPlayer(pos);
		Card c1 = cardNum != 1 ? new Card() : hands[pos].getCard(1);
		Card c2 = cardNum != 2 ? new Card() : hands[pos].getCard(2);
		gameInfo.setShownCards(pi.getSeat(), c1, c2);
		logEvent(pi.getName() + " shows " + (cardNum != 1 ? c2 : c1), 1);

		messageCentre.broadcast(messages.flashCards(pos,
				c1.toString(), c2.toString()));
		actionCount++;
	}

	/**
	 * The processing flag brackets the whole hand; enqueueImmediate and runFor read it.
	 */
	public boolean runHand() {
		processing = true;
		boolean didWork = super.runHand();
		processing = false;
		return didWork;
	}

	/**
	 * Besides not all-in and not sitting out, the connection at the seat must carry the same name
	 * as the table's player there.
	 */
	protected boolean isActivePlayer(PlayerInfo pi) {
		if (pi == null)
			return false;
		if (pi.isAllIn())
			return false;
		if (pi.isSittingOut())
			return false;
		PlayerConnection pc = messageCentre.findBySeat(pi.getSeat());
		if (pc != null)
			return pc.getName().equals(pi.getName());
		else
			return false;
	}

	/**
	 * The hand id is set before super.startNewGame so that everything after it, including the
	 * broadcast, uses the new id.
	 */
	protected void startNewGame() {
		gameInfo.setHandId(DealerGlobals.getInstance().nextHandId());
		Debug.log("Stating New Game " + gameInfo.getHandId());
		super.startNewGame();
		messageCentre.onNewHand();
		// Seats with no connection are left out of the new-game message.
		List seats = new ArrayList();
		for (int i = 0; i < gameInfo.getNumSeats(); i++) {
			SeatInfo si = buildSeatInfo(i, false);
			if (si != null)
				seats.add(si);
		}

		// The fifth argument is true for limit games, since it is the negation of isNoLimit.
		String msg = messages.newGame(gameInfo.getTableName(),
				gameInfo.getBigBlindSize(),
				gameInfo.getSmallBlindSize(),
				gameInfo.getHandId(),
				!gameInfo.isNoLimit(),
				gameInfo.getButtonSeat(), seats);
		messageCentre.broadcast(msg);
		messageCentre.forEach(new ConnectionVisitor() {

			public void visit(PlayerConnection pc) {
				sendUpdate(pc, false);
			}
		});
		msg = messages.ante(gameInfo.getAnte());
		messageCentre.broadcast(msg);
	}

	/**
	 * Each in-game seat's cards go only to the connection with that player's name sitting at that
	 * seat. The message is kept on the connection as well as sent.
	 */
	public void dealHoleCards() {
		assert isOnLoopThread();
		super.dealHoleCards();
		for (int i = 0; i < TableState.MAX_SEATS; i++)
			if (gameInfo.inGame(i)) {
				String msg = messages.holeCards(i,
						hands[i].getCard(1).toString(), hands[i]
								.getCard(2).toString());
				String name = gameInfo.getPlayerName(i);
				PlayerConnection pc = messageCentre.findByName(name);
				if (pc == null || !pc.isAtSeat(i)) {
					Debug.log("can't find person to send whole cards to: " + name);
					continue;
				}
				pc.setHoleCardsMessage(msg);
				pc.send(msg);
			}

	}

	/**
	 * After the showdown pause, each reveal counted in actionCount costs one reveal pause, and
	 * reveals made during those pauses add more. Example: two flashes during the first pause mean
	 * two extra pauses before super.doShowdown settles the hand.
	 */
	protected void doShowdown() {
		actionCount = 0;
		runFor(ActionTypes.showdownPause());
		do {
			if (actionCount != 0) {
				actionCount--;
				runFor(ActionTypes.revealPause());
			} else {
				super.doShowdown();
				messageCentre.broadcast(messages.handOver());
				messageCentre.onHandEnd();
				messageCentre.forEach(new ConnectionVisitor() {

					public void visit(PlayerConnection pc) {
						sendUpdate(pc, false);
					}
				});
				return;
			}
		} while (true);
	}

	/**
	 * During a run-out, each new stage waits first. The message then carries only the new board
	 * cards: none preflop, cards 1 to 3 on the flop, 4 on the turn, and 5 for any other stage.
	 */
	protected void advanceStage(int type) {
		super.advanceStage(type);
		if (isRunningOut())
			runFor(ActionTypes.runOutPause());
		Hand h = gameInfo.getBoard();
		String msg;
		if (type == TableState.PREFLOP)
			msg = messages.stage(type, null, null, null);
		else if (type == TableState.FLOP)
			msg = messages.stage(type, h.getCard(1).toString(), h
					.getCard(2).toString(), h.getCard(3)
					.toString());
		else if (type == TableState.TURN)
			msg = messages.stage(type, h.getCard(4).toString(),
					null, null);
		else
			msg = messages.stage(type, h.getCard(5).toString(),
					null, null);
		messageCentre.broadcast(msg);
	}

	protected void endBettingRound() {
		super.endBettingRound();
		messageCentre.broadcast(messages.roundOver());
	}

	/**
	 * After the action is broadcast, each connection gets its hand state immediately, since remove
	 * is false.
	 */
	protected void applyAction(int pos, Action action) {
		super.applyAction(pos, action);

		messageCentre.broadcast(messages.action(pos, action));
		messageCentre.forEach(new ConnectionVisitor() {

			public void visit(PlayerConnection pc) {
				sendUpdate(pc, false);
			}
		});
	}

	protected void awardPot(int pos, double pot, String num) {
		super.awardPot(pos, pot, num);

		messageCentre.broadcast(messages.potWon(pos, pot, num));
	}

	/**
	 * Each shown hand gets a pause, except during a run-out, where advanceStage does the pausing.
	 */
	protected void revealCards(int pos, Card c1, Card c2) {
		super.revealCards(pos, c1, c2);
		messageCentre.broadcast(messages.showCards(pos, c1.toString(), c2
				.toString()));
		if (!isRunningOut())
			runFor(ActionTypes.shownHandPause());
	}

	protected void showHand(PlayerInfo pi) {
		super.showHand(pi);
		int pos = pi.getSeat();
		revealCards(pos, hands[pos].getCard(1), hands[pos].getCard(2));
	}

	/**
	 * A failure or no answer becomes a sit-out rather than a stalled hand.
	 */
	protected Action getBlindAction(int pos) {
		Player player = getSeatPlayer(pos);
		Action action = null;
		try {
			String name = getSeatName(pos);
			messageCentre.setStatus("Waiting for " + name + " to post blind or wait.");
			action = requestAction(player, pos);
		} catch (Exception e) {
			Debug.warn("problem getting next action, doing sit-out");
			Debug.logException(e);
		}
		if (action == null)
			action = Action.sitout();
		return action;
	}

	/**
	 * A failure or no answer becomes a fold, built with the seat's amount to call.
	 */
	protected Action getNextAction() {
		int pos = gameInfo.getCurrentPlayerSeat();
		Player player = getSeatPlayer(pos);
		Action action = null;
		try {
			action = requestAction(player, pos);
		} catch (Exception e) {
			Debug.warn("problem getting next action, doing fold");
			Debug.logException(e);
		}
		if (action == null)
			action = Action.foldAction(gameInfo
					.getAmountToCall(pos));
		return action;
	}

	/**
	 * Players that are not DealerTable answer directly. For remote seats, null (later a fold or
	 * sit-out) comes back when no connection sits there, the seat cannot act, or the connection's
	 * name differs from the seat's. A closed connection is also updated and removed at once.
	 */
	private Action requestAction(Player tp, int pos) {
		if (!(tp instanceof DealerTable))
			return tp.getAction();
		PlayerConnection pc = messageCentre.findBySeat(pos);
		if (pc == null)
			return null;
		if (cannotAct(pos))
			return null;
		if (!pc.getName().equals(getSeatName(pos))) {
			return null;
		} else {
			if (pc.isClosed()) {
				sendUpdateNow(pc, true, true);
				return null;
			}
			pc.send(buildBetPrompt(pos, (DealerTable) tp));
			return waitForAction((DealerTable) tp, pc);
		}
	}

	// Polls for the remote player's action, broadcasting countdown updates until the time limit runs out.
	private Action waitForAction(DealerTable dt, PlayerConnection pc) {
		// Example: a 30000 ms limit gives a grace of 7500 ms and a step of 1000 ms. At 7600 ms
		// elapsed the first timer reports round(22400/1000)=22 seconds, then one more timer
		// follows each further second.
		long start = ProductInfo.currentTime();
		long timeLimit = getTimeLimit();
		int expireNum = 0;
		long initialGrace = timeLimit / 4L;
		long expireDelta = 1000L;
		if (timeLimit / 10L > initialGrace)
			initialGrace = timeLimit / 10L;
		if (timeLimit / 50L > expireDelta)
			expireDelta = timeLimit / 50L;
		Action a = dt.getAction();
		while (a == null) {
			long elapsed = ProductInfo.elapsedSince(start);
			// A negative elapsed time, from a clock going backwards, is treated as a timeout.
			if (elapsed > timeLimit || elapsed < 0L) {
				messageCentre.broadcast(messages.timer(pc.getSeat(), 0,
						pc.getName() + " has timed out."));
				Debug.log("folding because of timeout");
				sendUpdateNow(pc, true, true);
				return null;
			}
			long timeLeft = elapsed - initialGrace;
			if (timeLeft > (long) expireNum * expireDelta) {
				expireNum++;
				long timeLeftSeconds = Math.round((double) (timeLimit
						- timeLeft - initialGrace) / 1000D);
				messageCentre.broadcast(messages.timer(pc.getSeat(),
						(int) timeLeftSeconds, ""));
			}
			runFor(100L);
			a = dt.getAction();
			// If the seat can no longer act while waiting, the loop ends and returns the null
			// action.
			if (cannotAct(pc.getSeat()))
				break;
		}

		return a;
	}

	/**
	 * Example: bankroll 100, to call 10, min raise 20, max raise 40 gives the range 20 to 40 in
	 * limit and 20 to 90 in no-limit. With only 15 left after calling, both ends become 15.
	 * Negative values are clamped to 0. As a side effect, every client is told whose turn it is.
	 */
	private String buildBetPrompt(int seat, DealerTable dt) {
		double lower = 0.0D;
		double upper = 0.0D;
		double amount = gameInfo.getAmountToCall(seat);
		if (gameInfo.canRaise(seat)) {
			double bankRoll = gameInfo.getPlayer(seat).getBankRoll()
					- amount;
			if (bankRoll > gameInfo.getMinRaise())
				lower = gameInfo.getMinRaise();
			else
				lower = bankRoll;
			if (bankRoll > gameInfo.getMaxRaise()) {
				if (gameInfo.isNoLimit())
					upper = bankRoll;
				else
					upper = gameInfo.getMaxRaise();
			} else {
				upper = bankRoll;
			}
		}
		if (lower < 0.0D)
			lower = 0.0D;
		if (upper < 0.0D)
			upper = 0.0D;
		if (amount < 0.0D)
			amount = 0.0D;
		int security = dt.getSecurityCode();
		messageCentre.broadcast(messages.currentPlayer(seat));
		return messages.betPrompt(amount, lower, upper, security);
	}

	/**
	 * Uses safe=true, so reserved chips are counted for connections with no table player.
	 */
	public List getSeatSnapshot() {
		assert isOnLoopThread();
		List list = new ArrayList();
		for (int i = 0; i < TableState.MAX_SEATS; i++) {
			SeatInfo si = buildSeatInfo(i, true);
			if (si != null)
				list.add(si);
		}

		return list;
	}

	/**
	 * The connection's bankroll (plus reserved chips when safe) is replaced by the table player's
	 * bankroll once the player is seated in the game, plus chips in the pot while the hand is
	 * unfinished. The status is 1 without a table player or when in game, 3 when sitting out, else
	 * 7.
	 */
	protected SeatInfo buildSeatInfo(int pos, boolean safe) {
		PlayerConnection pc = messageCentre.findBySeat(pos);
		if (pc == null)
			return null;
		String name = pc.getName();
		TablePlayer tp = gameInfo.getSeatInfo(name);
		double bankRoll = pc.getBankRoll();
		if (safe)
			bankRoll += pc.getReservedChips();
		if (tp != null) {
			bankRoll = tp.getBankRoll();
			if (!getTableState().isGameOver())
				bankRoll += tp.getAmountInPot();
		}
		if (bankRoll < 0.0D)
			bankRoll = 0.0D;
		int active = 1;
		if (tp == null || tp.inGame())
			active = 1;
		else if (tp.isSittingOut())
			active = 3;
		else
			active = 7;
		bankRoll = roundToCents(bankRoll);
		return new SeatInfo(name, bankRoll, pos, active);
	}

	/**
	 * A seat unknown to the table state counts as able to act; a seat that is out of the game but
	 * all-in cannot.
	 */
	protected boolean cannotAct(int pos) {
		PlayerInfo pi = getTableState().getPlayer(pos);
		if (pi != null) {
			if (pi.isSittingOut() || !pi.inGame() && pi.isAllIn())
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * An empty room counts as idle at once.
	 */
	protected boolean isIdleTooLong() {
		if (messageCentre.getConnectionCount() == 0)
			return true;
		// After five minutes without activity, every connection is closed. An empty room counts as
		// idle at once.
		if (ProductInfo.elapsedSince(lastActivityTime) > 300000L) {
			messageCentre.forEach(new ConnectionVisitor() {

				public void visit(PlayerConnection pc) {
					pc.close();
				}
			});
			return true;
		} else {
			return false;
		}
	}

	public void setChatAllowed(String name, boolean chat) {
		PlayerConnection pc = messageCentre.findByName(name);
		if (pc == null)
			return;
		pc.setChatAllowed(chat);
	}

	public void bootPlayer(String name) {
		PlayerConnection pc = messageCentre.findByName(name);
		if (pc == null)
			return;
		bootConnection(pc);
	}

	public void bootConnection(PlayerConnection pc) {
		messageCentre.broadcast(messages.chat("", pc.getName() + " has been booted.", true));
		messageCentre.disconnect(pc);
	}

	/**
	 * Each prefix is checked on its own, and the argument starts one character after the prefix.
	 * Example: "boot alice" gives substring(5) = "alice", and "say hello" broadcasts "hello".
	 */
	private void handleCommand(String input) {
		if (input.equals("reloadSwears")) {
			ChatFilter.reload();
			return;
		}
		if (input.startsWith("boot"))
			bootPlayer(input.substring(5));
		if (input.startsWith("banchat")) {
			String name = input.substring(8);
			PlayerConnection pc = messageCentre.findByName(name);
			if (pc != null)
				pc.setChatAllowed(false);
		}
		if (input.startsWith("say")) {
			String message = input.substring(4);
			messageCentre.broadcast(messages.chat("", message, true));
		}
	}

	protected int getTimeLimit() {
		return timeLimit;
	}

	/**
	 * Example: 30 seconds is stored as 30000 ms.
	 */
	public void setTimeLimit(int seconds) {
		timeLimit = seconds * 1000;
	}

	protected DealerSettings getSettings() {
		return DealerGlobals.getInstance().getSettings();
	}

	public void requestStop() {
		stopRequested = true;
	}

	public void broadcastChat(String text) {
		assert isOnLoopThread();
		messageCentre.broadcast(messages.chat("", text, true));
	}

	public void sendRaw(String message) {
		assert isOnLoopThread();
		messageCentre.broadcast(message);
	}

	// True when no loop thread is running or the caller is the loop thread.
	protected boolean isOnLoopThread() {
		return loopThread == null || Thread.currentThread() == loopThread;
	}

	/**
	 * Unlike isOnLoopThread, this returns false when no loop thread exists.
	 */
	protected boolean isInLoopThread() {
		Thread thread = loopThread;
		if (thread == null)
			return false;
		synchronized (thread) {
			return Thread.currentThread() == thread;
		}
	}

	public void whisper(String name, String message) {
		PlayerView pv = messageCentre.findByName(name);
		if (pv != null)
			pv.send(messages.chat("", message, true));
	}

	/**
	 * Rounds half up at the cent, e.g. 7.126 becomes round(712.6)=713 and then 7.13.
	 */
	protected double roundToCents(double roundMe) {
		return (double) Math.round(roundMe * 100D) / 100D;
	}

}
