/*
 * Opens the SQLite file named by appending yxsdk.db to the given directory string, so dir must end
 * with its own separator. The schema version is fixed at 1, so onUpgrade does not run until that
 * number changes.
 */
package com.example.universalsdk.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//账号数据库，位于 dir + "yxsdk.db"，表由UserInfoManager创建
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public DatabaseHelper(Context context, String dir, boolean isExternal) {
        super(context, dir + "yxsdk.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
