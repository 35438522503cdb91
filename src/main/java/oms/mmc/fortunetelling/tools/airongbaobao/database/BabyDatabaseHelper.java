/*
 * Creates babytable when baby.db is first opened. onUpgrade does nothing, so raising the version
 * keeps the existing table as it is.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BabyDatabaseHelper extends SQLiteOpenHelper {

    public BabyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bid is not declared unique, and BabyDatabase always looks rows up by bid, never by the
        // _id key.
        db.execSQL("create table babytable (_id integer primary key autoincrement, bid string, avatar string," +
                "name string, birth string, time string, gender string, rigan string, binduserid string)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
