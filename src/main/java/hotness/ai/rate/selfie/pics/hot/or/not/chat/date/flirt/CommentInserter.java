/*
 * When run, puts one comment at the top of the owner's comment list and refreshes the list.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

class CommentInserter implements Runnable
{
	final PostEventHandler owner;
	private final Message comment;
	
	CommentInserter(PostEventHandler p, Message c)
	{
		owner = p;
		comment = c;
	}
	
	@Override
	public void run()
	{
		owner.owner.commentAdapter.insert(comment, 0);
		owner.owner.commentAdapter.notifyDataSetChanged();
		// A count of one means the list was empty before this insert.
		if(owner.owner.commentAdapter.getCount() == 1)
			owner.owner.updateEmptyState(CommentMode.COMMENTS);
	}
}
