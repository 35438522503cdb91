/*
 * Stores baby records in babytable of baby.db through a lazily built singleton whose helper uses
 * the application instance as its context. Each operation opens the database through openDatabase,
 * runs one insert, update, query or delete, and closes it before returning, so no connection is
 * held between calls. Rows are matched by the bid column, and insertBaby and both query methods
 * map the same eight columns to BabyData fields. queryBaby and deleteBaby return early on an empty
 * id without opening the database.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

public class BabyDatabase {

    private BabyDatabaseHelper dbHelper;
    /**
     * Volatile because getInstance reads it outside the lock in its double check.
     */
    private static volatile BabyDatabase instance;

    private BabyDatabase() {
        // The database name and version 1 are passed to the helper, which creates babytable on
        // first open.
        this.dbHelper = new BabyDatabaseHelper(ArbbApplication.getInstance(), "baby.db", null, 1);
    }

    public static BabyDatabase getInstance() {
        if (instance == null) {
            synchronized (BabyDatabase.class) {
                if (instance == null) {
                    instance = new BabyDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 for null input or a failed insert. No existing row is checked,
     * so inserting the same bid twice leaves two rows with that bid.
     */
    public long insertBaby(BabyData babyData) {
        long id = -1;
        if (babyData != null) {
            SQLiteDatabase db = openDatabase();
            ContentValues values = new ContentValues();
            values.put("bid", babyData.getBabyId());
            values.put("name", babyData.getName());
            values.put("avatar", babyData.getAvatar());
            values.put("birth", babyData.getBirth());
            values.put("time", babyData.getTime());
            values.put("gender", babyData.getGender());
            values.put("rigan", babyData.getRigan());
            values.put("binduserid", babyData.getBindUserId());
            // SQLiteDatabase.insert returns -1 when the row could not be written, which passes
            // straight through as the result.
            id = db.insert("babytable", null, values);
            db.close();
        }
        return id;
    }

    /**
     * Only non-empty fields are written, so a null or empty field keeps its stored value. For
     * example, a BabyData with just bid and name set changes only the name column of every row
     * with that bid. Returns -1 for null input, 0 when nothing is set, or else the number of rows
     * changed.
     */
    public int updateBaby(BabyData babyData) {
        SQLiteDatabase sqLiteDatabase;
        String bid;
        int id = -1;
        if (babyData != null) {
            sqLiteDatabase = openDatabase();
            bid = babyData.getBabyId();

            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(babyData.getName())) {
                values.put("name", babyData.getName());
            }

            if (!TextUtils.isEmpty(babyData.getAvatar())) {
                values.put("avatar", babyData.getAvatar());
            }

            if (!TextUtils.isEmpty(babyData.getBirth())) {
                values.put("birth", babyData.getBirth());
            }

            if (!TextUtils.isEmpty(babyData.getTime())) {
                values.put("time", babyData.getTime());
            }

            if (!TextUtils.isEmpty(babyData.getGender())) {
                values.put("gender", babyData.getGender());
            }

            if (!TextUtils.isEmpty(babyData.getRigan())) {
                values.put("rigan", babyData.getRigan());
            }

            if (!TextUtils.isEmpty(babyData.getBindUserId())) {
                values.put("binduserid", babyData.getBindUserId());
            }

            // Nothing to change (only the bid given) updates no row.
            id = values.size() == 0 ? 0 : sqLiteDatabase.update("babytable", values, "bid = ?", new String[]{bid});
            sqLiteDatabase.close();
        }
        return id;
    }

    public SQLiteDatabase openDatabase() {
        return this.dbHelper.getReadableDatabase();
    }

    /**
     * Returns null for an empty id. Otherwise the result is never null: with no matching row it
     * stays as new BabyData() leaves it, and with several rows sharing the bid the loop overwrites
     * it, so the last row read wins.
     */
    public BabyData queryBaby(String bID) {
        BabyData babyData = null;
        if (TextUtils.isEmpty(bID)) {
            if (ArbbLog.debug) {
                ArbbLog.e("arbb", "查找的id不存在！！！");
            }
            return null;
        } else {
            SQLiteDatabase database = openDatabase();
            babyData = new BabyData();
            Cursor cursor = database.query("babytable", null, "bid=?", new String[]{bID}, null, null, null);
            if (ArbbLog.debug) {
                ArbbLog.d("arbb", " 数据库的行数：" + cursor.getCount());
            }
            while (cursor.moveToNext()) {
                babyData.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                babyData.setBabyId(cursor.getString(cursor.getColumnIndex("bid")));
                babyData.setName(cursor.getString(cursor.getColumnIndex("name")));
                babyData.setBirth(cursor.getString(cursor.getColumnIndex("birth")));
                babyData.setTime(cursor.getString(cursor.getColumnIndex("time")));
                babyData.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                babyData.setRigan(cursor.getString(cursor.getColumnIndex("rigan")));
                babyData.setBindUserId(cursor.getString(cursor.getColumnIndex("binduserid")));
            }
            if (ArbbLog.debug) {
                ArbbLog.d("arbb", " 宝宝信息的类：" + babyData.toString());
            }
            cursor.close();
            database.close();
        }
        return babyData;
    }

    /**
     * Returns the number of rows removed, which can exceed one when rows share a bid, or -1 for an
     * empty id.
     */
    public int deleteBaby(String bID) {
        SQLiteDatabase database;
        int num = -1;
        if (TextUtils.isEmpty(bID)) {
            return -1;
        } else {
            database = openDatabase();
            num = database.delete("babytable", "bid= ?", new String[]{bID});
            database.close();
        }
        return num;
    }


    /**
     * Builds one new BabyData per row, in whatever order the unordered query returns. An empty
     * table gives an empty list, never null.
     */
    public List<BabyData> queryAllBabies() {
        List<BabyData> babys = new ArrayList<>();
        SQLiteDatabase database = openDatabase();
        Cursor c_all = database.query("babytable", null, null, null, null, null, null);
        while (c_all.moveToNext()) {
            BabyData data = new BabyData();
            data.setAvatar(c_all.getString(c_all.getColumnIndex("avatar")));
            data.setBabyId(c_all.getString(c_all.getColumnIndex("bid")));
            data.setName(c_all.getString(c_all.getColumnIndex("name")));
            data.setBirth(c_all.getString(c_all.getColumnIndex("birth")));
            data.setTime(c_all.getString(c_all.getColumnIndex("time")));
            data.setGender(c_all.getString(c_all.getColumnIndex("gender")));
            data.setRigan(c_all.getString(c_all.getColumnIndex("rigan")));
            data.setBindUserId(c_all.getString(c_all.getColumnIndex("binduserid")));
            babys.add(data);
        }
        c_all.close();
        database.close();
        return babys;
    }

    /**
     * A null babyData becomes a null id, which deleteBaby turns into -1.
     */
    public int deleteBabyData(BabyData babyData) {
        return deleteBaby(babyData == null ? null : babyData.getBabyId());
    }

}
