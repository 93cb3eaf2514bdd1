/*
 * Runs one table of a multi-table tournament on a loop thread. tick waits for the table's start
 * signal, then repeatedly refreshes seats and blinds, lets the TournamentTable process one step
 * and pushes a snapshot to every connection. It stops when the table returns a paused or ended
 * state or the loop is stopped. The tournament side calls the SeatAssigner methods to seat, move,
 * evict and announce players, and most of them assert they run on the loop thread. Seats handed
 * out before the game takes them are counted in pendingSeats, and clientNames caches which names
 * are connected.
 */
package com.talsarix.poker.server.dealer.loop;

import com.talsarix.util.Log;
import com.talsarix.ui.WindowHelper;
import com.talsarix.meerkat.PlayerInfo;
import com.talsarix.poker.game.TableDealer;
import com.talsarix.poker.server.dealer.ConnectionFilter;
import com.talsarix.poker.server.dealer.PlayerConnection;
import com.talsarix.poker.server.dealer.TournamentTable;
import com.talsarix.poker.server.message.ActionTypes;
import com.talsarix.poker.server.message.SeatInfo;
import com.talsarix.poker.tournament.TournamentManager;
import com.talsarix.poker.tournament.TournamentData;
import com.talsarix.poker.tournament.TourneyPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TournamentGameLoop extends DealerLoop implements TournamentManager.SeatAssigner
{
	public TournamentTable table;
	public int tableNumber;
	public boolean blindsApplied = false;
      
	/**
	 * Accessed only while synchronized on the set itself, because hasClient may run off the loop
	 * thread.
	 */
	private Set clientNames = new HashSet();

	/**
	 * Incremented by immediate seating and decremented when seatInto takes up a pending
	 * connection; getPlayerCount adds it so seat planning counts these players.
	 */
	private volatile int pendingSeats = 0;

	public static TournamentGameLoop create()
	{
		// Returns an instance of an anonymous subclass that overrides nothing.
		return new TournamentGameLoop()
		{
		};
	}

	protected void tick()
	{
		Log.info("MTT game loop " + tableNumber + " started, waiting for match to start");
		// Blocks until the table's start signal becomes true.
		table.startSignal.waitFor(true);
		Log.info("MTT game loop " + tableNumber + " starting match");

		int fate = STATE_RUNNING2;
		// The loop also ends when another thread takes over loopThread or a stop is requested, not
		// only when processTable returns a state other than STATE_RUNNING2.
		while (loopThread == Thread.currentThread() && !stopRequested)
		{
			// refresh runs first so seat and blind changes reach the table before it processes,
			// and its result is passed on as the fire flag.
			fate = processTable(refresh());

			if (fate != STATE_RUNNING2){
				break;
			}

			runFor(1000);

			broadcastStatus();
		}
		
		if (fate == STATE_ENDED)
		{
			// After a normal end the loop stays active for another 30 seconds before shutting
			// down.
			runFor(30*1000);
		}
		
		loopThread = null;
		if (messageCentre != null && messageCentre.getConnectionCount() > 0)
		{
			if (fate == STATE_ENDED)
			{
				Log.info("still have people connected after end of game, but room close should get 'em");
			}
			else
			{
				Log.warn("still have people in a broken table, they are lost souls");
				// After a paused or broken exit, every remaining connection is closed; count is
				// used only to visit each connection, with the filter returning true.
				messageCentre.count(new ConnectionFilter()
				{
					public boolean accept(PlayerConnection connection)
					{
						connection.close();
						return true;
					}
				});
			}
		}
		Log.info("MTT game loop " + tableNumber + " done");
		
		if(fate == STATE_ENDED)
		{
			// Closing the table happens only after a normal end and is delayed one second through
			// WindowHelper.
			WindowHelper.runLater(1000, new Runnable()
			{
				public void run()
				{
					table.close();
				}
			});
		}
	}

	private int processTable(boolean fire){
		
		return table.process(this, fire);
		
	}


   private volatile boolean needsRefresh = true;
	public boolean hasClient(String name)
    {
		// Only the loop thread compares the cache with live connections and repairs it; other
		// threads read the cached set as it is.
		if (isInLoopThread())
		{
			boolean includedInNames;
			synchronized (clientNames)
			{
				includedInNames = clientNames.contains(name);
			}
			boolean connected = isClientConnected(name);
			if(includedInNames != connected)
			{
				Log.warn("allClientNames out of sync for " + name + " should be " + connected);
				if(connected)
				{
					addClientName(name);
				}
				else
				{
					removeClientName(name);
				}
				// Returns the live answer after the repair; for example, a connected name missing
				// from the set is added and true is returned.
				return connected;
			}
		}
		synchronized (clientNames)
		{
			return clientNames.contains(name);
		}
    }

	private boolean isClientConnected(final String name)
	{
		// name must not be null, since equals is called on it.
		if (messageCentre.count(new ConnectionFilter()
		{
			public boolean accept(PlayerConnection connection)
			{
				return name.equals(connection.getName());
			}
		}) > 0)
		{
			return true;
		}
		return false;
	}

	public void addClientName(String name)
	{
		synchronized (clientNames)
		{
			clientNames.add(name);
		}
	}
	
	public void removeClientName(String name)
	{
		synchronized (clientNames)
		{
			clientNames.remove(name);
		}
	}

    public void onPlayerJoined(PlayerConnection connection)
    {
		assert this.isOnLoopThread();
		messageCentre.addListener(connection);
		messageCentre.sendSnapshot(connection);
		
		messageCentre.broadcast(messages.chat("", connection.getName() + " has joined the table.", true));
    }

    public int getPlayerCount()
    {
    	// Pending seats are included, so 6 seated players plus 2 pending gives 8.
    	return getTableState().getPlayerCount()+pendingSeats;
    }
    
    public int countPlayers()
    {
    	return getPlayerCount();
    }

	public void broadcastStatus()
	{
		messageCentre.count(new ConnectionFilter()
		{
			public boolean accept(PlayerConnection connection)
			{
				messageCentre.sendSnapshot(connection);
				return true;
			}
		});
	}

	public void seatPlayers(Set players, int number)
	{
		// Takes player connections out of players until number are taken; non-player connections
		// are skipped and stay in the set. cnt is checked after it is incremented, so a number of
		// 0 takes every player. The collected tournament players then go to
		// TournamentManager.seatPlayers, all under the structure lock.
		List seated = new ArrayList();
		TournamentData structure = table.getStructure();
      int cnt = 0;
		synchronized (structure)
		{
         Iterator iter = players.iterator();
         while (iter.hasNext()) {
            PlayerConnection conn = (PlayerConnection) iter.next();
            if (!conn.isPlayer())
            {
               continue;
            }
            seated.add(structure.getPlayer(conn.getName()));
            messageCentre.addListener(conn);
            cnt++;
            iter.remove();
            if (cnt == number) break;
         }
			TournamentManager.seatPlayers(this, seated, structure, this);
		}
	}

	public boolean refresh()
	{
		if (needsRefresh)
		{
			// Seats are rebuilt only after seatInto sets needsRefresh, not on every refresh.
			needsRefresh = false;
			updateSeats();
		}

      // Blinds are checked on every refresh.
      updateBlinds();

		return super.refresh();
	}
	
	protected boolean doPeriodicTasks()
	{
		assert this.isOnLoopThread();
		return table.runTasks(this);
	}
	
	public static final int STATE_RUNNING2 = 0;
	
    public static final int STATE_PAUSED = 1;
    public static final int STATE_ENDED = 2;    
	
	


	
    
    
    private void updateBlinds()
    {
		TournamentData structure = table.getStructure();
		// The structure stays locked for the whole check, so advancing the level and applying it
		// happen as one step.
		synchronized (structure)
		{
			int oldLevel = structure.getLevel();
			int level = structure.getLevel();
			/*
			 * move up one level at a time as long as a limit of the current level has been reached
			 */
			while (structure.getSchedule().shouldAdvanceByHands(structure.getHandsPlayed())
					|| structure.getSchedule().shouldAdvanceByTime(structure.getElapsedMillis() / 60000)
					|| structure.getSchedule().shouldAdvanceByPlayers(structure.getPlayerCount()))
			{
				// Each pass raises the level by one and stores it before the conditions are
				// checked again; elapsed time reaches the schedule in whole minutes, so 125000 ms
				// gives 2.
				level++;
				structure.setLevel(level);
			}
			// Blinds are applied on a level change and once on the first refresh; blindsChanged
			// then reapplies them whenever the table's game info still differs from the structure.
			if (level != oldLevel || !blindsApplied)
			{
				applyBlinds(structure);
				blindsApplied = true;
			}
			if(blindsChanged(structure))
			{
				applyBlinds(structure);
			}
		}
    }

	private void applyBlinds(TournamentData structure)
	{
		// The broadcast level is the stored level plus one, so a stored level 0 is sent as 1.
		int level = structure.getLevel() + 1;
		double ante = structure.getAnte();
		double sb = structure.getSmallBlind();
		double bb = structure.getBigBlind();
	   messageCentre.broadcast(messages.blindLevel(level, ante, sb, bb));
		structure.registerDealer(this);
		sendRaw(ActionTypes.levelUp());
	}
	
	/**
	 * check if the blinds in the table are different from the table structure's levels
	 * @param struct tournament structure object
	 * @return true if blinds in table aren't equivalent to blinds in the structure levels
	 */
	private boolean blindsChanged(TournamentData struct)
	{
		// Doubles are compared exactly with !=.
		if(gameInfo.getSmallBlindSize()!= struct.getSmallBlind())
			return true;

		if(gameInfo.getBigBlindSize()!= struct.getBigBlind())
			return true;

		if(gameInfo.getAnte()!= struct.getAnte())
			return true;

		return false;
	}

    protected boolean isActivePlayer(PlayerInfo player)
    {
    	/*
    	 * counts players that are all in as inactive
    	 */
    	return !player.isAllIn();
    }

	/**
	 * tells a single player they have been seated
	 * notifies all players of the new balances
	 * @param pcs
	 * @param player
	 * @param seatIndex
	 */
	private void seatPlayer(PlayerConnection pcs, TourneyPlayer player, int seatIndex)
	{
      pcs.setSeat(seatIndex);
      // The connection is marked pending and announced here; the game seat is filled later in
      // seatInto, which clears the mark and decrements pendingSeats.
      pcs.setPending(true);
      messageCentre.addPlayer(pcs);
      messageCentre.sendSnapshot(pcs);
	   String msg = messages.playerSeated(seatIndex, pcs.getName(), player.getChips());
	   messageCentre.broadcast(msg);
	   pcs.send(msg);
	}

	public void seatPlayer(TableDealer game, TourneyPlayer player, int seatIndex)
	{
		assert this.isOnLoopThread();
		// The player must have a connection, because seatInto uses conn without a null check.
		PlayerConnection conn = messageCentre.findByName(player.getName());
      seatInto(game,player,seatIndex,conn);
	}

	public void seatInto(TableDealer game, TourneyPlayer player, int seatIndex, PlayerConnection conn)
	{
		assert this.isOnLoopThread();
      // A seat given out at once is now held by the game, so it no longer counts as pending.
      if (conn.isPending())
         pendingSeats--;
      conn.setPending(false);
		this.setSeatPlayer(seatIndex,player.getName(),player.getPlayer());
		// Makes the next refresh call updateSeats so the new seat reaches the table state.
		needsRefresh=true;
		this.getSeatInfo(seatIndex).setBankRoll(player.getChips());
		this.getSeatInfo(seatIndex).setInGame(true);
		
	   String msg = messages.seatAssigned(seatIndex, player.getName(), player.getChips());
      conn.send(msg);
      conn.setSeatMessage(msg);
      conn.setSeat(seatIndex);
	}

	/**
	 * Move a player to a different table 
	 * @param playerSet set of players moved to a new table
	 * @param number of players to move
	 */
	public void moveToNewTable(Set playerSet, int number)
	{
		assert this.isOnLoopThread();

		// Takes number players from the message centre. For each one the seat is freed, the notice
		// sent and the connection detached, and then all are removed together.
		List oldList = messageCentre.takePlayers(number);
		
		String msg = messages.notice("You are being moved to a new table.|You will be seated when the next hand begins.");
		for (Object element : oldList) {
			PlayerConnection conn = (PlayerConnection)element;
			removeSeat(conn.getSeat());
			conn.send(msg);
			conn.detach();
		}

      messageCentre.removeConnections(oldList);

      for (Iterator iter= oldList.iterator(); iter.hasNext();)
		{
			PlayerConnection conn = (PlayerConnection) iter.next();	
			messageCentre.announce("Player "+conn.getName()+" has been moved to another table.");
		}
		// After a short pause the moved connections are added to playerSet for the caller to place
		// elsewhere.
		runFor(250);
		playerSet.addAll(oldList);
	}
	
	/**
	 * seats waiting players on the free seats of this table and announces them
	 * @param playerSet set of players to seat
	 * @param count  number of players to add to table
	 */	
	public void seatWaitingPlayers(Set playerSet, int count, boolean immediate)
	{
		assert this.isOnLoopThread();
		// An empty set returns before any seat is planned or anything is announced.
		if(playerSet.size()==0) return;
      int newTotal = countPlayers()+count;
		int assigned = 0;
		StringBuffer names = new StringBuffer();
		
		// The pattern is planned for the table size after seating, so 6 current players plus a
		// count of 3 asks for the pattern for 9.
		int[] seatpattern = TournamentManager.seatPattern(newTotal);
		
      List tempList = new ArrayList(count);
      
      Iterator iter = playerSet.iterator();
      
      for (int i = 0; i < seatpattern.length; i++)
      {
         int seat = seatpattern[i];
         // Taken seats in the pattern are skipped; the loop ends when players run out or count
         // have been placed.
         if (!isSeatFree(seat)){
            continue;
         }
         if (!iter.hasNext()){
            break;
         }
         PlayerConnection conn = (PlayerConnection)iter.next();
         iter.remove();
         tempList.add(conn);
         TourneyPlayer newplayer = table.getStructure().getPlayer(conn.getName());
         // Immediate seating takes the pending path and increments pendingSeats; otherwise
         // seatInto fills the game seat directly.
         if(immediate)
         {
            seatPlayer(conn,newplayer,seat);
            pendingSeats++;
         }
         else
         {
   			seatInto(this, newplayer, seat, conn);
         }
         // Names are joined with ", ", giving "A, B, C" for three; assigned then selects "has" or
         // "have" in announceJoined.
         if (assigned > 0)
         {
            names.append(", ");
         }
         names.append(conn.getName());
         assigned++;
         
         if (assigned == count)
         {
            break;
         }
      }

		// Only the connections actually taken from the set are sent.
		messageCentre.sendSeats((Collection) tempList);


		announceJoined(names.toString(), assigned);
	}

	private boolean isSeatFree(final int seat)
	{
		// A seat is free only if the table state shows it empty and no connection claims that seat
		// number.
		if(!getTableState().isSeatEmpty(seat))
		{
			return false;
		}
		if(messageCentre.count(new ConnectionFilter()
		{
			public boolean accept(PlayerConnection connection)
			{
				return connection.getSeat() == seat;
			}
		}) == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Remove player from seat and send notification of player left to server.
	 * @param seat int position of player in the table
	 * @param name {@link String} name of player
	 */
	public void removePlayer(int seat,String name)
	{
		assert this.isOnLoopThread();
		// Seat numbers outside 0 to 9 are ignored.
		if(seat < 0 || seat > 9){
			return;
		}
		
		// The seat is freed before the message centre drops the name.
		removeSeat(seat);
		messageCentre.removePlayer(name);
	}

	protected SeatInfo buildSeatInfo(int index, boolean managementInfo){
		
		// without a connection the seat is shown as empty
		PlayerConnection pcs = messageCentre.findBySeat(index);
		
		if( pcs == null){
			return null;
		}
		PlayerInfo player = gameInfo.getPlayer(index);
		// The game player's bankroll is used when one is seated, otherwise the connection's chips;
		// negative values are clamped to 0.
		double stack = player==null?pcs.getChips():player.getBankRoll();
		if(stack<0){
			stack=0;
		}
		// status 1 for an active seat with chips, 6 otherwise
		int status = !gameInfo.inGame(index)||stack==0?6:1;
		// For example, a seat in the game with 0 chips gets status 6.
		return new SeatInfo(pcs.getName(), stack, index, status);
		
	}
	
	public void evictPlayers(Set playerSet)
	{
		assert this.isOnLoopThread();
		// Every listed player, not a chosen number, is moved into playerSet and removed from this
		// table.
		List oldList = messageCentre.listPlayers();
		String msg = messages.notice("You are being moved to a new table.");
		for (Object element : oldList) {
			PlayerConnection pc = (PlayerConnection)element;
			playerSet.add(pc);
			pc.send(msg);
			messageCentre.removeConnection(pc);
		}
	}

	public void disconnectPlayers(Set playerSet)
	{
		assert this.isOnLoopThread();
		// Each connection in the set is registered here as a listener and sent a snapshot, and the
		// set is emptied.
		for (Iterator iter = playerSet.iterator(); iter.hasNext();)
		{
			PlayerConnection conn = (PlayerConnection) iter.next();
			messageCentre.addListener(conn);
			messageCentre.sendSnapshot(conn);
			iter.remove();
		}
	}
	

	public void notifyBreaking()
	{
		assert this.isOnLoopThread();
		announceAndPause("This table is breaking.  |You will be moved to a new table shortly.");
	}

	public void notifyWaiting()	{
		assert this.isOnLoopThread();
		announceAndPause("Waiting to move another player to this table.");
	}

	/**
	 * Announces that a connection has left the room and closes it.
	 * @param pc connection that left
	 */
	protected void handleDisconnect(PlayerConnection pc)
	{
		super.handleDisconnect(pc);
		
		// connections that are not tournament players only count as clients
		if(!pc.isPlayer())
		{
			table.clientCount--;
		}
		
		messageCentre.broadcast(messages.chat("", pc.getName() + " has left the room.", true));
		pc.close();
		
	}
	
	/**
	 * Announces a disconnect; players are handled by the table, other clients
	 * are removed from the client count.
	 */
	protected void closeIfOpen(PlayerConnection pc)
	{	
		super.closeIfOpen(pc);
		
		messageCentre.broadcast(messages.chat("", pc.getName() + " has disconnected.", true));
		
		// Players go through handleLeave; other connections reduce the client count.
		if(pc.isPlayer())
		{
			handleLeave(pc, true, false);
		}
		
		else 
			table.clientCount--;
		
	}

	public void notifyMoved(Set playerSet)
	{ 
		assert this.isOnLoopThread();
		int n = playerSet.size();
		StringBuffer sb = new StringBuffer();
		int cnt=0;
		for (Iterator iter = playerSet.iterator(); iter.hasNext();)
		{
			PlayerConnection conn = (PlayerConnection) iter.next();
			sb.append(conn.getName());
			cnt++;
			// A comma follows every name except the last; n picks the singular or plural wording.
			if(cnt<playerSet.size()) sb.append(", ");
		}
		if(n==1)
		{
			announceAndPause(sb+" |has been moved to another table.");
		}
		else
		{
			announceAndPause(sb + " |have been moved to another table.");
		}
   }

	private void announceJoined(final String names, final int assigned)
	{
		// Nothing is announced when no names were collected.
		if (names.length() > 0)
		{
         if (assigned == 1)
				announceAndPause(names+" has joined this table.");
			else 
				announceAndPause(names+" have joined this table.");
		}
	}

	private void announceAndPause(final String message)
	{
		messageCentre.announce(message);

      // The announce call keeps '|' as is, while the chat copy replaces it with a space.
      String s = message.replace('|',' ');
      messageCentre.broadcast(messages.chat("", s, true));
      // Every announcement holds the loop for three seconds, so several seatings or moves add up.
      runFor(3000);
	}
}
