/*
 * Stores file bytes under fid and replaces an existing row that has the same fid.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class SaveFileOp extends DbOperation {
	String fileId;
	byte[] data;
	
	public SaveFileOp(String fileId, byte[] data) {
		this.fileId = fileId;
		this.data = data;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
    	values.put("fid", fileId);
        values.put("data", data);
    	// The timestamp records the save time in milliseconds, not a value taken from the data.
    	values.put("timestamp", System.currentTimeMillis());
    	
        try {
            // insert returns -1 on failure, for example when the fid already exists, and the row
            // is then updated instead; any thrown exception is ignored.
            if (database.insert("fileTable", null, values) == -1) {
                database.update("fileTable", values, "fid=?", new String[] { "" + fileId });
            }
        } catch (Exception e) {
        }
	}
}
