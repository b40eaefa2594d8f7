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
				operation = (DbOperation) this.owner.queue.remove(0); 
			}
			
			if (operation != null) {
				operation.execute(this.owner.getDatabase());
			}
			// Re-reading the size after the operation, and closing under the lock enqueue takes,
			// leaves nothing queued without a worker.
			synchronized (this.owner.lock) {
				count = this.owner.queue.size();
				if (count == 0) {
					this.owner.closeDatabase();
				}
			}
		}
	}

}
