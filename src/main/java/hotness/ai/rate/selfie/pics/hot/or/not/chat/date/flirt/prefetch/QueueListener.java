/*
 * Connects EventBus to PrefetchQueue. On a FLAG_MESSAGES_RECEIVED event it parses the packet into
 * messages, appends them with addItems, and fires the queue's pending callback at most once before
 * clearing it. It always returns false, so post keeps offering the event to later registrations.
 * onCancel does nothing when a newer kind-11 registration replaces it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventListener;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.MessageParser;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import java.util.ArrayList;

class QueueListener implements EventListener
{
	final PrefetchQueue queue;

	QueueListener(PrefetchQueue queue)
	{
		this.queue = queue;
	}

	@Override
	public boolean onEvent(long type, Packet packet)
	{
		// The FLAG_MESSAGES_RECEIVED mask already lets only eventId 0x20 through, so this check repeats it.
		if (type == EventFlags.FLAG_MESSAGES_RECEIVED)
		{
	    	ArrayList messages = MessageParser.parseMessages(packet);
	    	queue.addItems(messages);
	    	if (queue.callback != null)
			{
	    		queue.callback.onComplete();
	    		queue.callback = null; // so that subsequent results aren't sent
			}
		}
    	
		return false;
	}

	@Override
	public void onCancel()
	{
	}
}
