/*
 * Lazily created singleton that delivers packets to listeners by bit mask. register stores a mask,
 * listener and kind, first cancelling and dropping any earlier registration of the same nonzero
 * kind. post walks registrations in insertion order and hands the packet to each one whose mask
 * holds every bit of the event id, stopping at the first listener that returns true.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import java.util.Vector;

public class EventBus
{
	private static EventBus instance;
	private Vector<Registration> registrations = new Vector<Registration>();
	
	public static EventBus getInstance()
	{
		if (instance == null)
		{
			instance = new EventBus();
		}
		return instance;
	}
	
	private EventBus()
	{
	}
	
	public void register(long flags, EventListener listener, byte kind)
	{
		releaseKind(kind);
		
		registrations.add(new Registration(flags, listener, kind));
	}
	
	public boolean unregister(EventListener listener)
	{
		boolean result = false;
		// Only the first registration whose listener equals the argument is removed; the result is
		// false when none matches.
		for (int i = 0; i < registrations.size(); i++)
		{
			if (registrations.elementAt(i).listener.equals(listener))
			{
				registrations.remove(i);
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public void post(Packet packet, long eventId)
	{
		for (int i = 0; i < registrations.size(); i++)
		{
			Registration registration = registrations.elementAt(i);
			if (EventFlags.hasFlags(registration.flags, eventId) &&
					registration.listener.onEvent(eventId, packet))
			{
				break;
			}
		}
		
	}
	
	private void releaseKind(byte kind)
	{
		// Kind 0 is never replaced, so any number of kind-0 registrations can coexist.
		if (kind == 0)
		{
			return;
		}

		for (int i = 0; i < registrations.size(); i++)
		{
			if (registrations.elementAt(i).kind == kind)
			{
				registrations.elementAt(i).listener.onCancel();
				registrations.remove(i);
				break;
			}
		}
	}
}
