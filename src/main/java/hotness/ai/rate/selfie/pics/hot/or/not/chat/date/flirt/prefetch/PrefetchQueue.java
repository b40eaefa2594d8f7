/*
 * Keeps a singleton queue of Message objects and hands them out one at a time. Fetches go out
 * through ApiClient with the start index saved in AppSettings. QueueListener receives the results,
 * calls addItems, and then runs the pending callback. seenIds holds exactly the ids in items,
 * because addItems, next and clear each change both together, so a message already queued is not
 * added twice. next also starts image prefetches for the head of the queue.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;

import java.util.ArrayList;
import java.util.HashSet;

public class PrefetchQueue
{
	private static PrefetchQueue instance;
	
	int position;
	ArrayList items = new ArrayList();
	CompletionCallback callback;
	
	HashSet seenIds = new HashSet();
	
	/**
	 * Field initializers run before the constructor body, so the register call there receives a
	 * non-null listener.
	 */
	EventListener listener = new QueueListener(this);
	
	public static PrefetchQueue getInstance()
	{
		if (instance == null)
		{
			instance = new PrefetchQueue();
		}
		
		return instance;
	}
	
	/**
	 * Kind 11 replaces any earlier kind-11 registration, and the FLAG_MESSAGES_RECEIVED mask lets only FLAG_MESSAGES_RECEIVED
	 * events reach the listener.
	 */
	private PrefetchQueue()
	{
		EventBus.getInstance().register(EventFlags.FLAG_MESSAGES_RECEIVED,
				listener, (byte) 11);
	}
	
	public void addItems(ArrayList data)
	{
		for (int i = 0; i < data.size(); i++)
		{
			// HashSet.add returns false for an id already present, so duplicates inside the batch
			// or against the queue are skipped; a non-Message element throws ClassCastException.
			if (seenIds.add(((Message)data.get(i)).id))
			{
				items.add(data.get(i));
			}
		}
	}
	
	public Message next()
	{
		Message message = null;
		if (items.size() > position)
		{
			// With items [A, B, C] and position 0, A is removed and its id leaves seenIds, and
			// prefetches start for B and C. Because only two items remain, a fetch is scheduled,
			// and B is returned while it stays in the queue.
			Message removed = (Message)items.remove(position);
			seenIds.remove(removed.id);
			// Prefetch covers indexes 0 to 4 whatever the position is.
			for (int i = 0; i < 5; i++)
			{
				if (items.size() > i)
				{
					BitmapCache.getInstance().submit(
						new PrefetchTask(this,
								((Message)items.get(i)).resourceUrl));
				}
			}
		}
		if (items.size() > 0)
		{
			if (items.size() < 5)
			{
				scheduleFetch();
			}
			savePosition(position);
			message = (Message)items.get(position);
		}
		else
		{
			// On an empty queue this returns null and only requests more; items fill again on a
			// later event.
			scheduleFetch();
		}
		
		return message;
	}
	
	private void savePosition(int position)
	{
		AppSettings.getInstance().updateStartIndex(position);
	}
	
	public void refresh()
	{
		scheduleFetch();
	}
	
	/**
	 * Adds nothing itself. Messages enter only through addItems, which QueueListener calls on a
	 * FLAG_MESSAGES_RECEIVED event.
	 */
	private void scheduleFetch()
	{
		int startIndex = AppSettings.getInstance().getStartIndex();
		
		ApiClient.getInstance().getHotMessages(
				AppSettings.getInstance().getLatitude(),
				AppSettings.getInstance().getLongitude(),
				1, 0, startIndex);
	}
	
	public void setCallback(CompletionCallback callback)
	{
		this.callback = callback;
	}
	
	public void clear()
	{
		items.clear();
		seenIds.clear();
		position = 0;
		savePosition(position);
		refresh();
	}
}
