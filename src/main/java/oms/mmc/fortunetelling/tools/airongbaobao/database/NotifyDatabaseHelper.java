/*
 * Creates notifytable when localnotify.db is first opened. onUpgrade does nothing, so a version
 * change leaves the existing table untouched.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通知的数据库
 */
public class NotifyDatabaseHelper extends SQLiteOpenHelper {


    public NotifyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key whose sqlite_sequence entry clearAll resets. arbbid and
        // type are the columns NotifyDatabase matches on.
        db.execSQL("create table notifytable (_id integer primary key autoincrement, notify text, date text, title text, content text, frome text, type integer, changeType integer, arbbid integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
