/*
 * Deletes the msgTable row whose mid matches the given id; an unknown id changes nothing.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.sqlite.SQLiteDatabase;

public class DeleteMessageOp extends DbOperation {
	int messageId;
	
	public DeleteMessageOp(int messageId) {
		this.messageId = messageId;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
		database.delete("msgTable", "mid=?", new String[] { "" + this.messageId});
	}
	
}
