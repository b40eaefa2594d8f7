/*
 * Feed kinds a FeedFragment can show; it picks its loading, action bar, empty text and screen name
 * by this value.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

public enum FeedType {
	Global, MyPosts, MyReplies, ForeignFeed;

}
