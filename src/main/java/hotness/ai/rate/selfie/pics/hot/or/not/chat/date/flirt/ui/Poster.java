package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * Queues a Runnable, using the same signature as View.post.
 */
public interface Poster {
	public void post(Runnable r);
}
