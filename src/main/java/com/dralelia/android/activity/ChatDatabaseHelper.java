/*
 * Creates the SQLite file chat.db at schema version 1 with a single table whose columns are all
 * text; onUpgrade is empty, so a raised version number changes nothing in the table.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's chat database: table "chat" holds one row per message ("send" for own messages). */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

    public ChatDatabaseHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when chat.db does not exist yet, so a change to this statement does not reach
        // devices that already have the file.
        db.execSQL("create table chat(time text, type text, content text, p_phone text, d_phone text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
