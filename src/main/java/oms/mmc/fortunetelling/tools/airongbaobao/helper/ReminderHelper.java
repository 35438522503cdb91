/*
 * Each public refresh method passes a reminder type to refresh, which rebuilds that type's alarms
 * from the notifytable rows. The comma-separated row-id list stored in SharedPreferences under
 * "type_<n>" is the only record of which alarms exist, so refresh reads it to cancel the old
 * alarms and rewrites it with the ids it schedules. buildIntent produces matching PendingIntents
 * for both scheduling and cancelling. The action and extra constants are shared with
 * ReminderReceiver.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import oms.mmc.fortunetelling.tools.airongbaobao.database.NotifyDatabaseHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.model.MyNotify;
import oms.mmc.util.ArbbLog;

/**
 * 本地提醒：从 localnotify.db 读出某一类（1 身高，2 体重，3 疫苗，4 体检）的提醒，先取消这一类
 * 已设的闹钟，再为每条未到时间的提醒设闹钟，到时由 ReminderReceiver 发通知。
 */
public class ReminderHelper {

    /**
     * This action, the data Uri and these extras are what ReminderReceiver checks and reads when
     * an alarm fires.
     */
    static final String ACTION_REMIND = "oms.mmc.arbb.action.LOCAL_REMIND";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_ID = "id";

    private static final int TYPE_HEIGHT = 1;
    private static final int TYPE_WEIGHT = 2;
    private static final int TYPE_VACCINE = 3;
    private static final int TYPE_CHECKUP = 4;

    private static final String PREFS_NAME = "arbb_reminders";

    private ReminderHelper() {
    }

    public static void refreshHeight(Context context) {
        refresh(context, TYPE_HEIGHT);
    }

    public static void refreshWeight(Context context) {
        refresh(context, TYPE_WEIGHT);
    }

    /** 新增疫苗提醒后 */
    public static void refreshNewVaccine(Context context) {
        refresh(context, TYPE_VACCINE);
    }

    /** 修改或删除疫苗提醒后 */
    public static void refreshVaccine(Context context) {
        refresh(context, TYPE_VACCINE);
    }

    /** 新增体检提醒后 */
    public static void refreshNewCheckup(Context context) {
        refresh(context, TYPE_CHECKUP);
    }

    /** 修改或删除体检提醒后 */
    public static void refreshCheckup(Context context) {
        refresh(context, TYPE_CHECKUP);
    }

    /**
     * Synchronized so two refreshes cannot interleave reading and rewriting the stored id lists;
     * the application context is used because the PendingIntents outlive the caller.
     */
    private static synchronized void refresh(Context context, int type) {
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One key per type; for example, "type_3" holds "12,15" after vaccine rows 12 and 15 were
        // scheduled.
        String key = "type_" + type;

        // 取消这一类已设的闹钟
        String oldIds = prefs.getString(key, "");
        if (!TextUtils.isEmpty(oldIds)) {
            for (String id : oldIds.split(",")) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when
                // none matches; extras do not take part in matching, so null title and content
                // still find it.
                PendingIntent old = buildIntent(appContext, type, Integer.parseInt(id), null, null,
                        PendingIntent.FLAG_NO_CREATE);
                if (old != null) {
                    alarmManager.cancel(old);
                    // The PendingIntent itself is cancelled as well as the alarm, so a later
                    // FLAG_NO_CREATE lookup no longer finds it.
                    old.cancel();
                }
            }
        }

        // 为未到时间的提醒设闹钟
        StringBuilder newIds = new StringBuilder();
        long now = System.currentTimeMillis();
        Gson gson = new Gson();
        NotifyDatabaseHelper helper = new NotifyDatabaseHelper(appContext, "localnotify.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("notifytable", new String[]{"_id", "notify", "title", "content"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                long time = readTime(gson, cursor.getString(1));
                // Past reminders and rows whose date cannot be read (time 0) get no alarm and are
                // left out of the stored list.
                if (time <= now) {
                    continue;
                }
                PendingIntent pending = buildIntent(appContext, type, rowId, cursor.getString(2),
                        cursor.getString(3), PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP wakes the device at the wall-clock time; set may be delivered
                // inexactly on newer platform versions.
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
                if (newIds.length() > 0) {
                    newIds.append(',');
                }
                newIds.append(rowId);
            }
        } finally {
            cursor.close();
            db.close();
        }
        // An empty string is stored when no row qualified, so the next refresh for this type
        // cancels nothing.
        prefs.edit().putString(key, newIds.toString()).apply();
        if (ArbbLog.debug) {
            ArbbLog.d("arbb", "本地提醒 type=" + type + " 设置的闹钟：" + newIds);
        }
    }

    /**
     * 提醒时间（毫秒），取自保存的通知 JSON 中的 date（秒）；读不出时为 0
     */
    private static long readTime(Gson gson, String notifyJson) {
        if (TextUtils.isEmpty(notifyJson)) {
            return 0;
        }
        try {
            MyNotify.Notifications notify = gson.fromJson(notifyJson, MyNotify.Notifications.class);
            if (notify == null || TextUtils.isEmpty(notify.getDate())) {
                return 0;
            }
            return Long.parseLong(notify.getDate().trim()) * 1000;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 每条提醒一个 PendingIntent，以 type 和行 id 区分
     */
    private static PendingIntent buildIntent(Context context, int type, int rowId, String title,
                                             String content, int flags) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_REMIND);
        // The data Uri carries both type and row id, so intents for the same row id in different
        // types do not match, even though the request code is just rowId.
        intent.setData(Uri.parse("arbbremind://" + type + "/" + rowId));
        intent.putExtra(EXTRA_ID, rowId);
        if (title != null) intent.putExtra(EXTRA_TITLE, title);
        if (content != null) intent.putExtra(EXTRA_CONTENT, content);
        // FLAG_IMMUTABLE is available from API 23 and is added only there.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, rowId, intent, flags);
    }
}
