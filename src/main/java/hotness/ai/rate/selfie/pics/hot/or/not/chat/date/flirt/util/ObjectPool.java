/*
 * Both public methods synchronize on the pool, so calls from several threads do not interleave on
 * the free list; the list works as a stack between recycle and acquire.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.util.ArrayList;

/**
 * A bounded free list. acquire hands out a pooled object, reset through resetObject, or a new one
 * from create. recycle keeps up to capacity objects and ignores one that is already pooled, so an
 * object finished twice is never handed out twice.
 */
public abstract class ObjectPool {
	private final int capacity;
	private final ArrayList free;

	/**
	 * type names the class of the pooled objects; subclasses create them in create().
	 */
	protected ObjectPool(int capacity, Class type) {
		this.capacity = capacity;
		this.free = new ArrayList(capacity);
	}

	protected abstract Object create();

	protected abstract Object resetObject(Object o);

	public synchronized Object acquire() {
		if (free.isEmpty()) {
			return create();
		}
		// Takes the last-added object, so the most recently recycled one is reused first; the
		// caller gets resetObject's return value.
		return resetObject(free.remove(free.size() - 1));
	}

	public synchronized void recycle(Object o) {
		// A full pool drops the object rather than growing; with capacity 0 nothing is ever kept.
		if (free.size() >= capacity) {
			return;
		}
		// The duplicate scan compares references, not equals, and is linear in the pool size.
		for (int i = 0; i < free.size(); i++) {
			if (free.get(i) == o) {
				return;
			}
		}
		free.add(o);
	}
}
