/*
 * Opens and versions the local SQLite file that DataStoreFormat reads and writes. It defines two
 * tables. The favorites table has an autoincrement integer key and a serialized object blob. The
 * new-upload table holds bare cuisine ids with no key. The table and column name constants are
 * package-visible, so the data store builds its queries and inserts from them.
 */
package com.pelletra.kzl.sofiafoodparadise.datastore;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DataStoreSql extends SQLiteOpenHelper {

    static final String TB_FAVORITE = "tblFavorite";
    static final String TB_NEW_UPLOAD = "tblNewUpload";
    static final String COL_FAVORITE_ID = "favorite_id";
    static final String COL_FAVORITE_OBJECT = "favorite_object";
    static final String COL_NEW_CUISINE_ID = "cuisine_id";
    private static final String DB_NAME = "sPocket.db";
    /**
     * Moving an existing install from a lower number to this one runs onUpgrade.
     */
    private static final int DB_VERSION = 2;
    private static final String SQL_FAVORITE = "CREATE TABLE " + TB_FAVORITE + " (" +
            COL_FAVORITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COL_FAVORITE_OBJECT + " BLOB);";
    private static final String SQL_NEW_UPLOAD = "CREATE TABLE " + TB_NEW_UPLOAD + " (" + COL_NEW_CUISINE_ID + " INTEGER);";

    DataStoreSql(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private DataStoreSql(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataStoreSql(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install creates both tables at the current version, so onUpgrade does not run
        // for it.
        db.execSQL(SQL_NEW_UPLOAD);
        db.execSQL(SQL_FAVORITE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version increase only the new-upload table is created; the favorites table and its
        // rows are left as they were.
        if (newVersion > oldVersion) {
            db.execSQL(SQL_NEW_UPLOAD);
        }
    }


}
