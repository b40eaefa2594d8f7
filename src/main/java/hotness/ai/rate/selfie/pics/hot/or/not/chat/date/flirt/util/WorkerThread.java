package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class WorkerThread extends Thread {
	
	final ThreadPool pool;
	private Object lock = new Object();
	private Runnable task = null;
	private AtomicInteger state = new AtomicInteger(0); // 0 = free, 1 = busy, 2 = fetch next, 3 = task handed over
	private AtomicBoolean running = new AtomicBoolean(true);
	
	public WorkerThread(ThreadPool pool, int index) {
		super("ThreadPool #" + index);
		this.pool = pool;
		this.setDaemon(true);
	}
	
	/**
	 * Marks this idle worker as fetching and pops the queue head under the lock. A null pop just
	 * sends the worker back to waiting.
	 */
	public boolean takeQueuedTask() {
		if (state.compareAndSet(0, 2)) {
			synchronized (lock) {
				task = (Runnable) pool.queue.pop();
				lock.notify();
				return true;
			}
		}
		return false;
	}
	
	public boolean offer(Runnable task) {
		synchronized (lock) {
			if (state.compareAndSet(0, 3)) {
				this.task = task;
				lock.notify();
				return true;
			}
		}
		return false;
	}
	
	private void fetchNextTask() {
		if (state.get() == 2) {
			task = (Runnable) pool.queue.pop();
		}
	}
	
	/**
	 * After each task the worker pops the queue before going idle, so queued work drains without
	 * further execute calls. Exceptions from a task are printed and do not end the thread.
	 */
	public void run() {
		while (running.get()) {
			if (task != null) {
				state.set(1);
				try {
					task.run();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				task = null;
				synchronized (lock) {
					state.set(2);
					fetchNextTask();
				}
			} else {
				// Idle is declared under the lock that wait releases, so no hand-over can come
				// between the two and have its notify lost. A task queued after this worker last
				// found the queue empty is taken here instead of waiting.
				synchronized (lock) {
					state.set(0);
					try {
						if (pool.queue.isEmpty() || !takeQueuedTask()) lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}	
	}
};
