/*
 * One unit of database work, run by the queue's worker thread.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class DbOperation {
	public abstract void execute(SQLiteDatabase database);
}
