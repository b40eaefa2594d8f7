/*
 * Writes a message's id, secret, type, vote and timestamp to msgTable and overwrites any row with
 * the same mid; text and the other fields are not stored.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

public class SaveMessageOp extends DbOperation {
	Message message;
	
	public SaveMessageOp(Message message) {
		this.message = message;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
    	values.put("mid", message.id);
    	values.put("secret", message.secret);
    	values.put("msgType", message.type);
    	values.put("vote", message.getVote());
        // The timestamp is stored in milliseconds, and CursorMapper.toMessage reads it back
        // unchanged.
        values.put("timestamp", message.timestamp);

        try {
            // If insert fails, for example because the mid already exists, the row is updated
            // instead; thrown exceptions are ignored.
            if (database.insert("msgTable", null, values) == -1) {
                database.update("msgTable", values, "mid=?", new String[] { "" + message.id });
            }
        } catch (Exception e) {
        }
	}

}
