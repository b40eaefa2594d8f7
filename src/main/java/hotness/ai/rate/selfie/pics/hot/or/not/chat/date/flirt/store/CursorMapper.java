/*
 * Converts the cursor's current row into a Message or a FileRecord, finding columns by name; the
 * caller positions and closes the cursor.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.Cursor;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.FileRecord;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

public class CursorMapper {
	
	public static Message toMessage(Cursor cursor) {
		// Only id, secret, timestamp, type and vote come from the row. Text, coordinates and the
		// other fields keep their defaults, and fakeUserId stays -1.
		Message result = new Message();
		result.id = cursor.getInt(cursor.getColumnIndex("mid"));
		result.secret = cursor.getString(cursor.getColumnIndex("secret"));
		result.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		result.type = cursor.getInt(cursor.getColumnIndex("msgType"));
		result.setVote(cursor.getInt(cursor.getColumnIndex("vote")));
		return result;
	}
	
	public static FileRecord toFile(Cursor cursor) {
		FileRecord result = new FileRecord();
		
		result.fileId = cursor.getString(cursor.getColumnIndex("fid"));
		result.data = cursor.getBlob(cursor.getColumnIndex("data"));
		result.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		
		return result;
	}
}
