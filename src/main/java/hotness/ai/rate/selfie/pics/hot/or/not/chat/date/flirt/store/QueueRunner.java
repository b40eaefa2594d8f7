package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

/**
 * Drains the queue in order, then closes the database.
 */
class QueueRunner implements Runnable {
	
	final DatabaseQueue owner;
	
	QueueRunner(DatabaseQueue owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int count = 0;
		
		synchronized (this.owner.lock) {
			count = this.owner.queue.size();
		}
		
		while (count > 0) {
			DbOperation operation = null;
			synchronized (this.owner.lock) {			
				// Removing and re-reading the size under the lock keeps count in step with
				// concurrent enqueues.
				operation = (DbOperation) this.owner.queue.remove(0); 
				count = this.owner.queue.size();
			}
			
			if (operation != null) {
				operation.execute(this.owner.getDatabase());
			}
		}
		
		this.owner.closeDatabase();
	}

}
