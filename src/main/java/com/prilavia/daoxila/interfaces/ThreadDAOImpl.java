/*
 * Stores one row per download thread in the thread_info table of download.db, keyed by url and
 * thread_id, with the thread's byte range and its finished count. The methods insert, update,
 * list, test and delete these rows. Every public method is synchronized on this object, so threads
 * sharing one instance take turns.
 */
package com.prilavia.daoxila.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilavia.daoxila.entity.download.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download threads' progress in SQLite (table thread_info), so a stopped download goes
 * on from where it stopped. filePath is the url of the downloaded file.
 */
public class ThreadDAOImpl implements ThreadDAO {

    private static final String TABLE = "thread_info";
    private DBHelper helper;

    public ThreadDAOImpl(Context context) {
        helper = new DBHelper(context);
    }

    @Override
    public synchronized void deleteThread(String filePath, int thread_id) {
        // Deletes only the row for this url and thread id; other threads of the same file keep
        // their rows.
        helper.getWritableDatabase().delete(TABLE, "url = ? and thread_id = ?",
                new String[]{filePath, String.valueOf(thread_id)});
    }

    @Override
    public synchronized void updateThread(String filePath, int threadId, long finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Only finished changes; start and end stay as they were inserted. If no row matches the
        // url and id, nothing is written.
        helper.getWritableDatabase().update(TABLE, values, "url = ? and thread_id = ?",
                new String[]{filePath, String.valueOf(threadId)});
    }

    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadInfo.getId());
        values.put("url", threadInfo.getUrl());
        values.put("start", threadInfo.getStart());
        values.put("end", threadInfo.getEnd());
        values.put("finished", threadInfo.getFinished());
        // No check for an existing row is made here: inserting the same url and thread id twice
        // leaves two rows, and getThreads returns both.
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized List<ThreadInfo> getThreads(String filePath) {
        List<ThreadInfo> list = new ArrayList<>();
        // Rows come back sorted by thread_id, and the column indexes read below follow this
        // projection's order. A url with no rows gives an empty list.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"thread_id", "url", "start", "end", "finished"},
                "url = ?", new String[]{filePath}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new ThreadInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public synchronized boolean isExists(String filePath, int threadId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"thread_id"},
                "url = ? and thread_id = ?", new String[]{filePath, String.valueOf(threadId)},
                null, null, null);
        try {
            // True when at least one row matches.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Version 1 of download.db; onCreate builds the table the first time the database is
            // opened.
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, "
                    + "url text, start integer, end integer, finished integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
