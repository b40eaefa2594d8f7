/*
 * Creates and versions the local SQLite file with three tables: messages keyed by mid, files keyed
 * by fid, and locations keyed by name, lat and long together. Any version change, up or down,
 * drops all three tables and recreates them empty, so stored rows do not survive a schema change.
 * MESSAGE_COLUMNS and FILE_COLUMNS are the projections that LoadMessagesOp and LoadFileOp query.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	
    /**
     * Columns of msgTable.
     */
    public static final String[] MESSAGE_COLUMNS = new String[]{
        "mid",
    	"secret",
        "timestamp",        
        "msgType",
        "vote",
        "msgData",       
    };	
    
    /**
     * Columns of fileTable.
     */
    public static final String[] FILE_COLUMNS = new String[]{
        "fid",
        "data",
        "timestamp"
    };
    
    /**
     * Columns of locationTable.
     */
    public static final String[] LOCATION_COLUMNS = new String[]{
        "name",
        "lat",
        "long",
        "timestamp",
        "type"
    };
	
	public DbHelper(Context context) {
		// Version 3. Changing this number triggers onUpgrade or onDowngrade the next time the
		// database is opened.
		super(context, "TalkzAnon.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		createTables(database);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		dropTables(database);
        onCreate(database);
	}
	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// A downgrade is handled the same way as an upgrade: drop, then recreate.
		onUpgrade(database, oldVersion, newVersion);
	}

	public static void dropTables(SQLiteDatabase db) {		
		db.execSQL("DROP TABLE IF EXISTS msgTable");
		db.execSQL("DROP TABLE IF EXISTS fileTable");
		db.execSQL("DROP TABLE IF EXISTS locationTable");
	}
	
	public static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE msgTable (" +
        		"mid INTEGER, " +
        		"secret TEXT, " +
                "timestamp INTEGER, " +                
                "msgType INTEGER, " +
                "vote INTEGER, " +
                "msgData TEXT, " +
                "PRIMARY KEY ( mid ));");
		
		db.execSQL("CREATE TABLE fileTable (" +
                "fid TEXT, " +
                "timestamp INTEGER, " +
                "data BLOB, " +
                "PRIMARY KEY ( fid ));");
		
		// With the composite key, one name can exist at several coordinates, but a repeat of all
		// three values collides.
		db.execSQL("CREATE TABLE locationTable (" +
                "name TEXT, " +
				"lat TEXT, " +
                "long TEXT, " +
                "timestamp INTEGER, " +
                "type INTEGER, " +
                "PRIMARY KEY ( name, lat, long ));");
	}
}
