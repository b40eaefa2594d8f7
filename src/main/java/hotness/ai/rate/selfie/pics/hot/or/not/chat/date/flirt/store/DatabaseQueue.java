/*
 * Runs database operations in order on one background thread shared through the singleton. enqueue
 * appends under lock and starts a worker if none exists. QueueRunner removes operations one at a
 * time and opens the database lazily through getDatabase. When the queue empties, it calls
 * closeDatabase, which also clears worker so that the next enqueue starts a new thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.sqlite.SQLiteDatabase;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.AppContext;

import java.util.ArrayList;

public class DatabaseQueue {
	
	SQLiteDatabase database;
	
	ArrayList queue = new ArrayList();
	Object lock = new Object();
	
	Thread worker;
	
	private static DatabaseQueue instance;
	
	public static DatabaseQueue getInstance() {
		
		if (instance == null) {
			instance = new DatabaseQueue();			
		}
		
		return instance;
	}
	
	private DatabaseQueue() {		
	}
	
	public void enqueue(DbOperation operation) {
		synchronized (lock) {
			queue.add(operation);
			startWorker();
		}
	}
	
	final SQLiteDatabase getDatabase() {
		if (this.database == null) {			
			DbHelper helper = new DbHelper(AppContext.getContext());
			if (helper != null) {
				this.database = helper.getWritableDatabase();
			}
		}
		
		return this.database;
	}

	/**
	 * QueueRunner calls this while holding lock, so the worker reset cannot interleave with
	 * enqueue's startWorker check.
	 */
	final void closeDatabase() {
		if (this.database != null) {
			this.database.close();
			this.database = null;
			this.worker = null;
		}
	}
	
	private void startWorker() {			
		if (this.worker == null) {			
			this.worker = new Thread(new QueueRunner(this));
			this.worker.start();
		}
	}

}
