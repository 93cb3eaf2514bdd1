/*
 * Extends TableDealer for tournament tables, adding a hand phase that callers set through
 * setPhase. When the phase is preflop, dealing goes to the superclass. In any other phase the
 * table reshuffles the deck, deals two fresh cards to every seat in the game, and draws board
 * cards straight off the deck. The phase starts at PHASE_SHOWDOWN, so the custom dealing applies
 * until the phase is set to PHASE_PREFLOP. The class also attaches and removes
 * TournamentObservers, connects the table to the app's display and hand history, and gates
 * override runs behind overrideEnabled.
 */
package com.talsarix.poker.tournament;

import com.talsarix.meerkat.Card;
import com.talsarix.meerkat.GameObserver;
import com.talsarix.meerkat.Hand;
import com.talsarix.meerkat.Player;
import com.talsarix.poker.ClientContext;
import com.talsarix.poker.PokerApp;
import com.talsarix.poker.game.GameState;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.observer.TournamentObserver;

import java.util.Iterator;

public class TourneyTable extends TableDealer
{
	public static final int PHASE_DONE = 5;
	public static final int PHASE_PREFLOP = 0;
	public static final int PHASE_FLOP = 1;
	public static final int PHASE_TURN = 2;
	public static final int PHASE_RIVER = 3;
	public static final int PHASE_SHOWDOWN = 4;
	private int phase = PHASE_SHOWDOWN;
	/**
	 * Volatile, so a value written by setOverrideEnabled on one thread is seen by runIfEnabled on
	 * another.
	 */
	private volatile boolean overrideEnabled = false;

	protected void initTableArrays()
	{
		// One entry per seat, matching the seat loop in dealHoleCards.
		this.hands = new Hand[TableState.MAX_SEATS];
		this.players = new Player[TableState.MAX_SEATS];
		this.seatStatus = new int[TableState.MAX_SEATS];
		// Each table gets its own GameState, configured from the client's current game
		// configuration.
		this.gameState = new GameState();
		this.gameState.configure(ClientContext.getGameConfig());
	}
	public void addTourneyObserver()
	{
		addObserver(new TournamentObserver());
	}
	/**
	 * Removal goes through the iterator, which lets the observer list shrink mid-loop; only
	 * TournamentObserver instances are dropped.
	 */
	public void removeTourneyObservers()
	{
		Iterator i = this.observers.iterator();
		while (i.hasNext())
		{
			GameObserver go = (GameObserver)i.next();
			if ((go instanceof TournamentObserver))
			{
				i.remove();
			}
		}
	}
	public boolean hasTourneyObserver()
	{
		Iterator i = this.observers.iterator();
		while (i.hasNext())
		{
			GameObserver go = (GameObserver)i.next();
			if ((go instanceof TournamentObserver))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * The app shows this table: its display draws it and hears its events, and its hands are
	 * recorded.
	 */
	public void setPokerApp(PokerApp app)
	{
		app.getTableDisplay().setDealer(this);
		addObserver(app.getTableDisplay());
		addObserver(app.getHandHistory());
	}
	/**
	 * The table plays out of the app's sight: the display and the record no longer hear it.
	 */
	public void detachPokerApp(PokerApp app)
	{
		this.observers.remove(app.getTableDisplay());
		this.observers.remove(app.getHandHistory());
	}
	/**
	 * The human plays at seat, which the display draws at the bottom.
	 */
	public void setHumanSeat(int seat)
	{
		// humanSeat is a static field on PokerApp, so whichever table calls this last sets it for
		// every table.
		PokerApp.humanSeat = seat;
	}
	public int getPhase()
	{
		return this.phase;
	}
	public void setPhase(int phase)
	{
		this.phase = phase;
	}
	public boolean isPreflop()
	{
		if (this.phase == PHASE_PREFLOP) return true;
		return false;
	}
	public boolean isFlop()
	{
		if (this.phase == PHASE_FLOP) return true;
		return false;
	}
	public boolean isTurn()
	{
		if (this.phase == PHASE_TURN) return true;
		return false;
	}
	public boolean isRiver()
	{
		if (this.phase == PHASE_RIVER) return true;
		return false;
	}
	public boolean isShowdown()
	{
		if (this.phase == PHASE_SHOWDOWN) return true;
		return false;
	}
	/**
	 * The flag is set before delegating, so it stays true whatever the superclass call returns.
	 */
	public synchronized boolean startOverride()
	{
		this.overrideEnabled = true;
		return super.startOverride();
	}
	/**
	 * While the flag is false, nothing runs; setOverrideEnabled(false) stops further runs without
	 * touching superclass state.
	 */
	public void runIfEnabled()
	{
		if (this.overrideEnabled)
			super.runIfEnabled();
	}
	public void setOverrideEnabled(boolean overrideEnabled)
	{
		this.overrideEnabled = overrideEnabled;
	}
	/**
	 * Outside preflop, two cards come straight off the deck without the superclass's dealing
	 * logic.
	 */
	protected Hand dealPrivateHand(int seat)
	{
		if (isPreflop()) return super.dealPrivateHand(seat);
		Hand privateHand = new Hand();
		privateHand.addCard(this.deck.dealCard());
		privateHand.addCard(this.deck.dealCard());
		return privateHand;
	}
	/**
	 * Outside preflop, the board count resets and the deck is shuffled twice. Each seat in the
	 * game gets seat status -1 and a fresh two-card hand, and empty seats have their hand cleared.
	 */
	protected void dealHoleCards()
	{
		if (!isPreflop())
		{
			this.boardCardCount = 0;
			this.deck.shuffle();
			this.deck.shuffle();
			for (int s = 0; s < TableState.MAX_SEATS; s++)
				if (this.gameState.inGame(s))
				{
					this.seatStatus[s] = -1;
					this.hands[s] = dealPrivateHand(s);
				}
				else
				{
					this.hands[s] = null;
				}
		}
		else
		{
			super.dealHoleCards();
		}
	}
	/**
	 * Outside preflop, the board count is bumped here, so after the reset in dealHoleCards it
	 * counts only cards dealt since the hole cards.
	 */
	protected Card dealBoardCard()
	{
		if (isPreflop()) return super.dealBoardCard();
		this.boardCardCount += 1;
		return this.deck.dealCard();
	}
}
