/*
 * Single SQLite helper, shared per process through getInstance(), that creates one notification
 * table at schema version 1 and appends rows with save(); nothing here reads them back.
 */
package com.tellario.lehocommkit2.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the push notifications that were shown, in the SQLite database "xg_notifications.db".
 */
public class NotificationService extends SQLiteOpenHelper {

    static final String DATABASE = "xg_notifications.db";
    static final String TABLE = "notification";

    private static NotificationService sInstance;

    /**
     * Synchronized so that concurrent first calls build only one instance; using the application
     * context keeps the singleton from holding an Activity.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationService(context.getApplicationContext());
        }
        return sInstance;
    }

    private NotificationService(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns mirror XGNotification's fields; msg_id has no unique constraint, so saving
        // one message twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                + " title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database on first use, which runs onCreate; each call adds one row with a new _id.
     */
    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("activity", notification.getActivity());
        values.put("notificationActionType", notification.getNotificationActionType());
        values.put("update_time", notification.getUpdate_time());
        getWritableDatabase().insert(TABLE, null, values);
    }
}
