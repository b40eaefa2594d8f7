package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui;

/**
 * Queues a Runnable, like View.post; named post2 so a View can implement it beside View.post.
 */
public interface Poster {
	public void post2(Runnable r);
}
