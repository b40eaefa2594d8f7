/*
 * One EventBus entry: the mask tested by hasFlags, the listener to call, and a kind, where nonzero
 * kinds replace each other.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events;

public class Registration
{
	public long flags;
	public EventListener listener;
	public byte kind;

	public Registration(long flags, EventListener listener,
			byte kind)
	{
		this.flags = flags;
		this.listener = listener;
		this.kind = kind;
	}
}
