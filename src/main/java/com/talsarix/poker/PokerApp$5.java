package com.talsarix.poker;

final class PokerApp$5 implements Runnable {
	final PokerApp app;

	PokerApp$5(PokerApp paramPokerApp) {
		app = paramPokerApp;
	}

	@Override
	public void run() {
		// Runs queued tasks one at a time until workerThread is cleared. An interrupt just loops
		// back to recheck it.
		while (app.workerThread != null) {
			try {
				if (!Thread.currentThread().isAlive()) {
					ClientContext.log("Somehow the thread is not alive");
				}
				Runnable localRunnable = (Runnable) app.taskQueue.take();
				localRunnable.run();
			} catch (InterruptedException localInterruptedException) {
				// empty catch block
			}
		}
	}
}
