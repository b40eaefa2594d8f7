/*
 * onEvent returns true to stop EventBus.post from offering the event further; onCancel runs when a
 * same-kind registration replaces this one.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

public interface EventListener
{
	public boolean onEvent(long eventId, Packet packet);

	public void onCancel();
}
