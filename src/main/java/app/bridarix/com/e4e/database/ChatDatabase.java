/*
 * Wraps one SQLite table, messages, through the open helper. open() must run first, because
 * getMessages, hasMessages, both inserts and updateStatus use the database it stores. The delete
 * methods fetch a writable database themselves and work without it. Text and media messages share
 * the table, and whether media is null is what tells them apart when deleting.
 */
package app.bridarix.com.e4e.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The chat messages kept on the device, in the database "e4e_education". getMessages() gives the
 * columns in the order ChatFragment reads them: 0 row id, 1 server id, 2 sent, 3 received,
 * 4 read, 5 message, 6 sender id, 7 media, 8 type, 9 file name, 10 status. A message from the
 * server (id other than 0) is stored once, however often a page is saved again; a message the
 * app made itself (id 0) is always added.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * Null until open() is called.
     */
    private SQLiteDatabase database;

    public ChatDatabase(Context context) {
        // Schema version 1; a higher version would reach onUpgrade, which leaves the table as it
        // is.
        super(context, "e4e_education", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is UNIQUE but may be NULL, and SQLite allows many NULLs in a UNIQUE column. So rows
        // without a server id can be added any number of times, while a repeated server id is
        // refused.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE,"
                + " dateTimeSent TEXT, dateTimeRecieved TEXT, dateTimeRead TEXT, message TEXT, senderId INTEGER,"
                + " media TEXT, type TEXT, fileName TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public Cursor getMessages() {
        // A null column list returns every column in table order, which is the index order
        // ChatFragment relies on; sorting by _id gives insertion order.
        return database.query("messages", null, null, null, null, null, "_id");
    }

    public boolean hasMessages() {
        return DatabaseUtils.queryNumEntries(database, "messages") > 0;
    }

    public long insertTextMessage(int id, String dateTimeSent, String dateTimeRecieved, String dateTimeRead,
                                  String message, int senderId) {
        ContentValues values = values(id, dateTimeSent, dateTimeRecieved, dateTimeRead, senderId);
        values.put("message", message);
        // CONFLICT_IGNORE turns a second insert of the same server id into a no-op rather than an
        // error, so the stored row keeps its first values.
        return database.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public long insertMediaMessage(int id, String dateTimeSent, String dateTimeRecieved, String dateTimeRead,
                                   String media, String fileName, String type, String status, int senderId) {
        ContentValues values = values(id, dateTimeSent, dateTimeRecieved, dateTimeRead, senderId);
        values.put("media", media);
        values.put("fileName", fileName);
        values.put("type", type);
        values.put("status", status);
        return database.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Holds the columns both message kinds share. An id of 0 is left out, so the row's id stays
     * NULL; any other id becomes the unique server id, e.g. id 57 saved twice keeps one row.
     */
    private static ContentValues values(int id, String dateTimeSent, String dateTimeRecieved, String dateTimeRead, int senderId) {
        ContentValues values = new ContentValues();
        if (id != 0) {
            values.put("id", id);
        }
        values.put("dateTimeSent", dateTimeSent);
        values.put("dateTimeRecieved", dateTimeRecieved);
        values.put("dateTimeRead", dateTimeRead);
        values.put("senderId", senderId);
        return values;
    }

    /**
     * rowId is matched against the local _id column, not the server id.
     */
    public void updateStatus(int rowId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("messages", values, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    /** The text messages. */
    public void deleteMessages() {
        getWritableDatabase().delete("messages", "media IS NULL", null);
    }

    /** The attachments. */
    public void deleteChats() {
        getWritableDatabase().delete("messages", "media IS NOT NULL", null);
    }

    /**
     * Removes rows of both kinds.
     */
    public void deleteAll() {
        getWritableDatabase().delete("messages", null, null);
    }
}
