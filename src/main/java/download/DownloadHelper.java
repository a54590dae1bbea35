/*
 * Keeps one SQLite row per video, keyed by vid, through the task's life. A new task is inserted as
 * running; progress writes change only percent; finishing sets percent to 100, turns running off
 * and completed on; stopping clears running alone. Flags are 0/1 integers tested in SQL, and every
 * query closes its cursor in a finally block.
 */
package download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrira.mpew.bean.VideoDownloadInfo;

/**
 * The video download records, in SQLite: one row per video (keyed by its pl_id) with its bitrate,
 * progress, whether its task is under way and whether it has finished.
 */
public class DownloadHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download";

    public DownloadHelper(Context context) {
        // The database is downloads.db at version 1; SQLiteOpenHelper calls onCreate the first
        // time the database is opened, not at construction.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // percent, running and completed start at 0 unless an insert sets them.
        db.execSQL("CREATE TABLE " + TABLE + " (vid TEXT PRIMARY KEY, duration TEXT, filesize INTEGER,"
                + " question_num INTEGER, bitrate INTEGER, dir TEXT, extra TEXT, dateline TEXT, title TEXT,"
                + " percent INTEGER DEFAULT 0, running INTEGER DEFAULT 0, completed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Maps only the descriptive fields; the three state columns are left out so that each caller
     * sets them or takes the defaults.
     */
    private ContentValues values(VideoDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("vid", info.getVid());
        values.put("duration", info.getDuration());
        values.put("filesize", info.getFilesize());
        values.put("question_num", info.getQuestionNum());
        values.put("bitrate", info.getBitrate());
        values.put("dir", info.getDir());
        values.put("extra", info.getExtra());
        values.put("dateline", info.getDateline());
        values.put("title", info.getTitle());
        return values;
    }

    /**
     * True when at least one row matches; only vid is selected because the row's content is not
     * needed.
     */
    private boolean exists(String where, String... args) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"vid"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Records a new task, under way.
     */
    public void insert(VideoDownloadInfo info) {
        ContentValues values = values(info);
        // A new record starts as running, with percent and completed at their default of 0.
        values.put("running", 1);
        // vid is the primary key, so inserting a vid that is already present returns -1 instead of
        // throwing, and the old row stays as it was.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean isExist(String vid) {
        return exists("vid = ?", vid);
    }

    public boolean isCompleted(String vid) {
        // Only a row finished through update counts; a row still running, or stopped early by
        // resetState, gives false.
        return exists("vid = ? AND completed = 1", vid);
    }

    public VideoDownloadInfo getInfo(String vid) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "vid = ?", new String[]{vid}, null, null, null);
        try {
            // Null when no row has this vid.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name; percent, running and completed are not read back, so
            // callers ask isCompleted for the state.
            VideoDownloadInfo info = new VideoDownloadInfo(vid,
                    cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("filesize")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("question_num")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("bitrate")),
                    cursor.getString(cursor.getColumnIndexOrThrow("dir")),
                    cursor.getString(cursor.getColumnIndexOrThrow("extra")),
                    cursor.getString(cursor.getColumnIndexOrThrow("dateline")));
            info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            return info;
        } finally {
            cursor.close();
        }
    }

    /**
     * Records the download finished (adding the record if there is none).
     */
    public void update(VideoDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("percent", 100);
        values.put("running", 0);
        values.put("completed", 1);
        // update returns the number of rows changed; 0 means there is no record for this vid, so
        // the finished state plus the descriptive fields go in as a new row.
        if (getWritableDatabase().update(TABLE, values, "vid = ?", new String[]{info.getVid()}) == 0) {
            // putAll adds the descriptive fields to the state values already set, so the inserted
            // row is complete and already marked finished.
            values.putAll(values(info));
            getWritableDatabase().insert(TABLE, null, values);
        }
    }

    /**
     * The task is no longer under way.
     */
    public void resetState(String vid) {
        ContentValues values = new ContentValues();
        values.put("running", 0);
        // Leaves percent and completed alone, so a stopped task keeps its progress.
        getWritableDatabase().update(TABLE, values, "vid = ?", new String[]{vid});
    }

    public void updateProgress(String vid, int bitrate, int percent) {
        ContentValues values = new ContentValues();
        values.put("percent", percent);
        // Matching on bitrate as well means that a report for another bitrate of the same video
        // changes no row; selection arguments are always bound as strings.
        getWritableDatabase().update(TABLE, values, "vid = ? AND bitrate = ?", new String[]{vid, String.valueOf(bitrate)});
    }

    /**
     * Stores the size the finished download really has.
     */
    public void updateTotalSize(VideoDownloadInfo info, long total) {
        // Only filesize changes, and nothing happens if no row has this vid.
        ContentValues values = new ContentValues();
        values.put("filesize", total);
        getWritableDatabase().update(TABLE, values, "vid = ?", new String[]{info.getVid()});
    }
}
