/*
 * Display modes for the comment list; COMMENTS is passed to updateEmptyState.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

enum CommentMode
{
	COMMENTS,
	NO_COMMENTS;
}
