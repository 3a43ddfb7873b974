/*
 * Static helpers that run SQL supplied by the caller against the shared DBHelper database and
 * report failures as plain results instead of exceptions. isDataExist and readDb query the
 * readable database. readDb also calls writeDb to delete rows whose files are gone from disk, so
 * each read prunes stale entries.
 */
package com.dralara.storysaverforinstagram.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.LogUtils;
import app.util.FileUtils;
import app.util.LogConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBManage {
    /**
     * 判断库中是否存在，传进查询语句判断是否存在
     *
     * @param statement 查询语句
     * @param values    通配符的值
     */
    public static boolean isDataExist(String statement, String[] values) {
        // Stays false both when no row matches and when getting the helper or running the query
        // fails, so callers cannot tell those cases apart.
        boolean flag = false;
        Cursor rawQuery = null;
        try {
            SQLiteDatabase readableDatabase = DBHelper.getDbHelper().getReadableDatabase();
            rawQuery = readableDatabase.rawQuery(statement, values);
            flag = rawQuery.moveToNext();
        } catch (Exception e) {
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return flag;
    }

    /**
     * 读取数据库中的具体数据
     *
     * @param statement 读取语句：例如 "select * from table_name"
     * @param values    对于的Id：通配符的值
     * @return 数据结合，可以为空但是不为NULL
     */
    public static ArrayList<DataEntity> readDb(String statement, String[] values) {
        // Always returned non-null; on an exception it holds only the rows collected before the
        // failure.
        ArrayList<DataEntity> entities = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = DBHelper.getDbHelper().getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery(statement, values);
            List<String> deleteList = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                //file_info
                String filePath = rawQuery.getString(rawQuery.getColumnIndex("file_path"));
                String downloadUrl = rawQuery.getString(rawQuery.getColumnIndex("download_url"));
                int downloadType = rawQuery.getInt(rawQuery.getColumnIndex("download_type"));
                // Rows whose file still exists become entities, and the others are queued by path.
                // Example: rows for a.mp4 (present) and b.mp4 (deleted) yield one entity for a.mp4
                // and then a delete of every row whose file_path is b.mp4.
                if (FileUtils.fileExists(filePath)) {
                    DataEntity entity = new DataEntity();
                    entity.setFile(new File(filePath));
                    entity.setDownloadType(downloadType);
                    entity.setDownloadUrl(downloadUrl);
                    entities.add(entity);
                } else {
                    deleteList.add(filePath);
                }
            }
            // Deletes run only after the cursor has been walked to the end, each as a separate
            // writeDb call with the path bound as an argument.
            for (String deletePath : deleteList) {
                writeDb(
                        "delete from " + DBHelper.TABLE_NAME + " where file_path = ?",
                        new String[]{deletePath});
            }
            rawQuery.close();
        } catch (Exception e) {
        }
        return entities;
    }


    /**
     * 对数据库进行增删改
     *
     * @param statement 操作语句
     * @return false 失败 其他成功
     */
    public static boolean writeDb(String statement, Object[] values) {
        // Returns true once execSQL completes. Any exception, including a helper that could not be
        // created, yields false and is logged only when LogConfig.enabled is set.
        try {
            SQLiteDatabase writableDatabase = DBHelper.getDbHelper().getWritableDatabase();
            writableDatabase.execSQL(statement, values);
            return true;
        } catch (Exception e) {
            String errMessage = e.toString();
            if (LogConfig.enabled && errMessage != null) {
                LogUtils.print("Thread.currentThread()", LogUtils.concat(errMessage, " | "));
            }
        }
        return false;
    }
}
