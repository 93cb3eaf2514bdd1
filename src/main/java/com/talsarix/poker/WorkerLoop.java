/*
 * Body of the app's worker thread: it runs tasks from the app's shared queue one after another on
 * this thread, so no two queued tasks overlap.
 */
package com.talsarix.poker;

final class WorkerLoop implements Runnable {
	final PokerApp app;

	WorkerLoop(PokerApp app) {
		this.app = app;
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
				// Blocks until a task arrives. An unchecked exception from a task is not caught
				// here and ends the loop.
				Runnable task = (Runnable) app.taskQueue.take();
				task.run();
			} catch (InterruptedException e) {
				// empty catch block
			}
		}
	}
}
