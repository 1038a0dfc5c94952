/*
 * Keeps an SQLite file "apps.db" at schema version 1 whose NOTIFY_APPS table holds one package
 * name per row. The count method counts matching rows; it also stores the opened database in the
 * database field and the result in rowCount.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// NOTIFY_APPS lists the packages whose notifications flash
public class AppDatabase extends SQLiteOpenHelper {

	public long rowId;
	public int rowCount;
	public int columnIndex;
	public SQLiteDatabase database;
	public Context context;
	public ContentValues values;

	public AppDatabase(Context context)
	{
		super(context, "apps.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has only the PACKAGE_NAME text column and no key, so the same package can be
		// inserted twice.
		db.execSQL("CREATE TABLE NOTIFY_APPS (PACKAGE_NAME TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	// Rows of table that match selection
	public int count(String table, String selection, String[] selectionArgs, String orderBy) {
		database = getReadableDatabase();
		// A null column list returns all columns, and a null selection matches every row; the
		// cursor is only counted, then closed before returning.
		Cursor cursor = database.query(table, null, selection, selectionArgs, null, null, orderBy);
		rowCount = cursor.getCount();
		cursor.close();
		return rowCount;
	}
}
