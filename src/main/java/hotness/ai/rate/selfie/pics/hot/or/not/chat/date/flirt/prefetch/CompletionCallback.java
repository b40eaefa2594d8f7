/*
 * One-shot hook that QueueListener calls after a batch of messages is added, then clears.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch;

public interface CompletionCallback
{
	public void onComplete();
}
