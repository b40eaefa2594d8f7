/*
 * Reads every row of msgTable into a Message array and delivers the whole array to LocalPostStore
 * in one call.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.Message;

public class LoadMessagesOp extends DbOperation {

	@Override
	public void execute(SQLiteDatabase database) {
		// No selection or ordering is given, so all rows come back in whatever order SQLite
		// returns them.
		Cursor cursor = database.query("msgTable", DbHelper.MESSAGE_COLUMNS, null, null, null, null, null);
		
    	cursor.moveToFirst();
        // The array is sized from getCount, giving one entry per row; an empty table delivers a
        // zero-length array.
        Message[] messages = new Message[cursor.getCount()];
        
        int count = 0;
        while (!cursor.isAfterLast()) {
            messages[count++] = CursorMapper.toMessage(cursor);
            
            cursor.moveToNext();
        }
        cursor.close();        	
        
    	LocalPostStore.getInstance().onMessagesLoaded(messages);
	}
}
