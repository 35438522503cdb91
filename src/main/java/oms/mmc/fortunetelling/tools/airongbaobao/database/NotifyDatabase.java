/*
 * Keeps local notifications in notifytable of localnotify.db behind a lazily built singleton. Each
 * notification is stored as a Gson JSON copy in the notify column and also as separate title,
 * content, date, type, changeType and arbbid columns, so rows can be matched by arbbid or type
 * without parsing the JSON. Each method opens the database, does one operation and closes it.
 * updateNotify, insertNotify and queryDate take the n_id, type and changeType values from the
 * notification's getActiondata().
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.DateFormatUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.model.MyNotify;

public class NotifyDatabase {

    private static NotifyDatabase instance;
    private NotifyDatabaseHelper dbHelper;

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    /**
     * Passed as changeType to updateNotify to match rows by arbbid instead of by type.
     */
    public static int UPDATE_BY_ID = -1;

    private NotifyDatabase(Context context) {
        dbHelper = new NotifyDatabaseHelper(context, "localnotify.db", null, 1);
    }

    public static NotifyDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyDatabase.class) {
                if (instance == null) {
                    instance = new NotifyDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * 按 arbbid（UPDATE_BY_ID）或按 type（TYPE_1、TYPE_2）更新通知，其他值不更新，返回 -1
     */
    public int updateNotify(MyNotify.Notifications newNotify, int changeType) {
        int ret = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String newDate;
        // IDENTITY naming keeps each JSON key equal to its Java field name, so stored JSON matches
        // the model's fields.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        ContentValues values = new ContentValues();
        newDate = DateFormatUtils.formatTimestamp(newNotify.getDate());
        values.put("title", newNotify.getTitle());
        values.put("content", newNotify.getContent());
        values.put("date", newDate);
        // The changeType argument only chooses the branch. The changeType column is written from
        // actiondata, and only in the type branch.
        if (changeType == UPDATE_BY_ID) {
            values.put("notify", gson.toJson(newNotify));
            ret = db.update("notifytable", values, "arbbid = ?", new String[]{newNotify.getActiondata().getN_id() + ""});
        } else if (changeType == TYPE_1 || changeType == TYPE_2) {
            values.put("notify", gson.toJson(newNotify));
            values.put("changeType", newNotify.getActiondata().getChangeType());
            // Matches every row with the notification's type. For example, TYPE_1 with actiondata
            // type 2 gives all rows of type 2 the same title, content, date and JSON.
            ret = db.update("notifytable", values, "type = ?", new String[]{newNotify.getActiondata().getType() + ""});
        }
        db.close();
        return ret;
    }

    /**
     * 按 arbbid 删除通知，返回删除的条数
     */
    public int deleteByArbbid(int arbbId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int ret = db.delete("notifytable", "arbbid = ?", new String[]{arbbId + ""});
        db.close();
        return ret;
    }

    /**
     * Removes every row, then sets the sqlite_sequence counter to 0 so the next autoincrement _id
     * starts again at 1.
     */
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from notifytable");
        db.rawQuery("select * from sqlite_sequence", null).close();
        db.execSQL("update sqlite_sequence set seq=0 where name='notifytable'");
        db.close();
    }

    /**
     * Returns true when insert gave a row id, and false when it returned -1.
     */
    public boolean insertNotify(MyNotify.Notifications newNotify) {
        long row = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        String date = DateFormatUtils.formatTimestamp(newNotify.getDate());
        values.put("notify", gson.toJson(newNotify));
        values.put("date", date);
        values.put("title", newNotify.getTitle());
        values.put("content", newNotify.getContent());
        values.put("frome", newNotify.getFrom());
        values.put("type", newNotify.getActiondata().getType());
        values.put("changeType", newNotify.getActiondata().getChangeType());
        values.put("arbbid", newNotify.getActiondata().getN_id());
        row = db.insert("notifytable", null, values);
        ArbbLog.i("当前的时间戳转为date是 --> :" + date);
        db.close();
        return !(row == -1);
    }

    /**
     * 按 arbbid 查询通知的日期，没有时返回 null
     */
    public String queryDate(MyNotify.Notifications notify) {
        String date = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come newest _id first and the loop keeps the last one read, so the date of the
        // oldest matching row is returned. For example, with _id 3 and 7 for the same arbbid, the
        // result is row 3's date.
        Cursor c = db.query("notifytable", new String[]{"date"}, "arbbid = ?", new String[]{notify.getActiondata().getN_id() + ""}, null, null, "_id desc");
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                date = c.getString(0);
                System.out.println("date:" + date);
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();
        // An empty stored date is also reported as null.
        return StringUtils.isEmpty(date) ? null : date;
    }


}
