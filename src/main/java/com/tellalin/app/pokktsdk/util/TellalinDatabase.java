package com.tellalin.app.pokktsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite database, with the table tbl_notification of pulled notifications.
 */
public final class TellalinDatabase {

    /**
     * The column set of query that reads every column; any other set reads the ids only.
     */
    public static final int COLUMNS_ALL = 2;

    private final Helper helper;
    private SQLiteDatabase database;

    public TellalinDatabase(Context context) {
        helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        database = null;
    }

    public Cursor query(String table, int columnSet, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        String[] columns = columnSet == COLUMNS_ALL ? null : new String[]{"notification_id"};
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Inserts the row, or replaces the row with the same primary key.
     */
    public long replace(String table, ContentValues values) {
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "tellalin.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tbl_notification (notification_id TEXT PRIMARY KEY, header TEXT, body TEXT, "
                    + "image_url TEXT, image_local_path TEXT, frequency TEXT, update_time TEXT, uuid TEXT, timestamp TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS tbl_notification");
            onCreate(db);
        }
    }
}
