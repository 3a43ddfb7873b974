/*
 * Holds one process-wide SQLite helper for the file_info table, where each row records a local
 * file path, its source URL and a download type. getDbHelper lazily creates the instance through
 * init's double-checked lock, and init opens the database at once so that onCreate creates the
 * table on first use.
 */
package com.dralara.storysaverforinstagram.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralara.storysaverforinstagram.app.VideoDownApplication;

public class DBHelper extends SQLiteOpenHelper {
    //单例
    public static volatile DBHelper dbHelper;
    public static final String TABLE_NAME = "file_info";

    /**
     * Falls back to the application instance, "file.db" and version 1 when nothing has called
     * init. It throws only if construction failed, because init swallows errors and assigns the
     * field before opening the database.
     */
    public static DBHelper getDbHelper() throws Exception {
        if (dbHelper == null) {
            init(VideoDownApplication.Companion.getInstance(), "file.db", 1);
            if (dbHelper == null) {
                throw new Exception("The db is not init");
            }
        }
        return dbHelper;
    }

    public static void init(Context con, String databaseName, int version) {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    try {
                        DBHelper dbHelper = new DBHelper(con, databaseName, version);
                        DBHelper.dbHelper = dbHelper;
                        // Opening here makes onCreate or onUpgrade run now rather than on the
                        // first query.
                        dbHelper.getWritableDatabase();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    //数据库create语句
    private final String TABLE_CREATE = "create table " + TABLE_NAME + "("
            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "file_path" + " TEXT,"
            + "download_url" + " TEXT,"
            + "download_type" + " INTEGER)";

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A raised version reruns the table creation statement, and a same or lower version does
        // nothing here.
        if (newVersion > oldVersion) {
            onCreate(db);
        }
    }
}
