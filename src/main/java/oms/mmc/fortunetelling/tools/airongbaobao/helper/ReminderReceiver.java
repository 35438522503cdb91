/*
 * Turns a fired reminder alarm into a notification. It accepts only ReminderHelper's action and
 * falls back to the app name when the title extra is empty. It uses the row-id extra both as the
 * notification id and as the request code of the tap intent, which opens the app's launch
 * activity.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

/**
 * 本地提醒的闹钟到时，发出通知，点击打开应用
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "arbb_local_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ReminderHelper.ACTION_REMIND.equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = intent.getStringExtra(ReminderHelper.EXTRA_TITLE);
        String content = intent.getStringExtra(ReminderHelper.EXTRA_CONTENT);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        // A missing id extra gives 0.
        int id = intent.getIntExtra(ReminderHelper.EXTRA_ID, 0);

        Notification.Builder builder;
        // API 26 and later need a channel; creating one that already exists does not reset it, so
        // repeating this on every alarm leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, flags));
        }
        // The fixed tag plus the row id means a later reminder with the same id replaces the
        // earlier notification instead of stacking.
        manager.notify("arbb_remind", id, builder.build());
    }
}
