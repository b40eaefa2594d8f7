package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

/**
 * Process-wide pool of ten daemon worker threads, fed either directly or through a shared priority
 * queue.
 */
public class ThreadPool {
	private static ThreadPool instance;
	
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}
	
	TaskQueue queue = new TaskQueue();
	WorkerThread[] threads = new WorkerThread[10];
	
	private ThreadPool() {
		for (int n = 0; n < threads.length; n++) {
			threads[n] = new WorkerThread(this, n);
			threads[n].start();
		}
	}
	
	/**
	 * Hands the task to the first idle worker and queues it at priority 0 only when all ten are
	 * busy, waking any worker that has gone idle since, as execute(task, 0) does.
	 */
	public void execute(Runnable task) {
		boolean taken = false;
		for (WorkerThread th : threads) {
			if (th.offer(task)) {
				taken = true;
				break;
			}
		}
		if (!taken) {
			execute(task, 0);
		}
	}
	
	/**
	 * Math.abs makes -3 and 3 queue alike. The first idle worker is then woken to pop the lowest
	 * priority value.
	 */
	public void execute(Runnable task, int priority) {
		queue.push(task, Math.abs(priority));
		for (WorkerThread th : threads) {
			if (th.takeQueuedTask()) break;
		}
	}
};
