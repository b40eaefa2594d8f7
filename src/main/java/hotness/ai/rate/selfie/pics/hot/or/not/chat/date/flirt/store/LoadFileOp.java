/*
 * Looks up one stored file by fid, decodes its bytes as a Packet and passes that packet to
 * IncomingHandler with the flag true.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.FileRecord;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.IncomingHandler;

public class LoadFileOp extends DbOperation {
	String fileId;
	
	public LoadFileOp(String fileId) {
		this.fileId = fileId;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
		Cursor cursor = database.query("fileTable", DbHelper.FILE_COLUMNS, "fid=?", new String[] { fileId }, null, null, null);
		
		FileRecord record = null;
		
		// fid is the primary key, so at most one row matches; if none does, record stays null.
		cursor.moveToFirst();
        if (!cursor.isAfterLast()) {            
            record = CursorMapper.toFile(cursor);
            
            cursor.moveToNext();
        }
        cursor.close();
		
        Packet packet = null;
        
        try {        	
        	// If record is null or the bytes fail to decode, the exception is printed and a null
        	// packet is still passed on.
        	packet = Packet.fromBytes(record.data);
        } catch (Exception e) {
			e.printStackTrace();
        }
        
        IncomingHandler.getInstance().handlePacket(packet, true);
	}
}
