/*
 * Shows push messages as a single system notification on the "NotificationNormal" channel.
 * showFromJson parses a title and content on the application executor and hands them to
 * showNotification. showNotification records the message with the application, then builds the
 * notification from the application's accumulated push lists; with more than one entry it becomes
 * an inbox listing every title. Each post reuses one notification id, so a new push replaces the
 * previous one. On API 26 and later, createChannel must have run, because a notification aimed at
 * a missing channel is not shown.
 */
package com.bravano.vvportal.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import androidx.palette.graphics.Palette;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NotificationHelper {

    /**
     * 创建普通推送的通知栏 channel
     */
    public static void createChannel() {
        // Channels exist only from API 26; below that, the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) VVPApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

            //******* 普通消息推送索引为 NOTIFICATION_NORMAL *******

            String NOTIFICATION_NORMAL = "NotificationNormal";
            NotificationChannel mChannelNormal = mNotificationManager.getNotificationChannel(NOTIFICATION_NORMAL);

            // 如果已经创建过了，那么就不需要重复创建
            if (mChannelNormal == null) {
                //初始化通知渠道
                mChannelNormal = new NotificationChannel(NOTIFICATION_NORMAL, NOTIFICATION_NORMAL, NotificationManager.IMPORTANCE_DEFAULT);
                //配置通知渠道的属性
                mChannelNormal.setDescription(NOTIFICATION_NORMAL);
                //显示桌面角标
                mChannelNormal.setShowBadge(true);
                //设置通知出现时的闪灯（如果 android 设备支持的话）
                mChannelNormal.enableLights(false);
                //设置通知出现时的震动（如果 android 设备支持的话）
                mChannelNormal.enableVibration(false);
                mNotificationManager.createNotificationChannel(mChannelNormal);
            }
        }
    }


    /**
     * addPushMessage runs first, before the push lists are read for the inbox and the badge count.
     */
    private static void showNotification(String title, String content) {
        VVPApplication.instance.addPushMessage(title, content);

        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(VVPApplication.instance, "NotificationNormal");

        Intent pushIntent = new Intent();
        VVPApplication.instance.resolveLaunchActivity(pushIntent);
        pushIntent.putExtra("START_FROM_NOTIFICATION", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes and
        // replaces its extras each time; the same holds for the delete broadcast.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(VVPApplication.instance, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent delIntent = new Intent("com.bravano.vvportal.notification.del");
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(VVPApplication.instance, 0, delIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 获取应用中的title和content集合
        ArrayList<String> titles = VVPApplication.instance.pushTitles;
        ArrayList<String> contents = VVPApplication.instance.pushContents;


        NotificationCompat.InboxStyle inboxStyle = null;
        // The inbox layout needs more than one entry in both lists. With three titles, for
        // example, the summary string is formatted with 3 and every title becomes a line. The
        // collapsed view then shows the summary as its title and this push's title as its text.
        if (titles != null && titles.size() > 1 && contents != null && contents.size() > 1) {

            int size = titles.size();
            String summary = VVPApplication.instance.getString(R.string.sts_20011, size);
            inboxStyle =
                    new NotificationCompat.InboxStyle();
            // Sets a title for the Inbox in expanded layout
            inboxStyle.setBigContentTitle(summary);

            for (int i = 0; i < size; i++) {
                inboxStyle.addLine(titles.get(i));
            }
            content = title;
            title = summary;
        }
        if (inboxStyle != null) mBuilder.setStyle(inboxStyle);

        // Uses the launcher icon before API 21 and the notification icon from 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_notification);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(VVPApplication.instance.getResources(), R.mipmap.ic_launcher);

        mBuilder.setLargeIcon(bitmap);

        // The accent color comes from the launcher bitmap: the vibrant swatch first, the dark
        // vibrant swatch second, and no color at all when Palette finds neither.
        int dominantColor;
        Palette p = Palette.from(bitmap).generate();
        Palette.Swatch darkColor = p.getDarkVibrantSwatch();
        Palette.Swatch vibrantColor = p.getVibrantSwatch();

        if (vibrantColor != null) {
            // If we have a vibrant color, use it.
            dominantColor = vibrantColor.getRgb();
            mBuilder.setColor(dominantColor);
        } else if (darkColor != null) {
            // If we have a dark color, use it.
            dominantColor = darkColor.getRgb();
            mBuilder.setColor(dominantColor);
        }
        // The full-screen intent is attached only when the app is not in the foreground.
        if (!VVPApplication.isAppForeground())
            mBuilder.setFullScreenIntent(resultPendingIntent, true);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setDeleteIntent(deletePendingIntent);
        // DEFAULT_ALL asks for sound, vibration and lights; on API 26 and later the channel's
        // settings, which turn lights and vibration off, take precedence.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        NotificationManager mNotificationManager = (NotificationManager) VVPApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The badge count is the number of stored push titles at this moment.
            int size = VVPApplication.instance.pushTitles.size();

            Notification notification = mBuilder.build();

            VVPApplication.applyBadgeCount(size, notification);

            mNotificationManager.notify(R.id.push_notification_id, notification);
        }
    }

    /**
     * optString yields an empty string for a missing key, so an object without title or content
     * still posts; text that is not a JSON object only prints a stack trace.
     */
    public static void showFromJson(String json) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                JSONObject object = new JSONObject(json);
                String title = object.optString("title");
                String content = object.optString("content");
                showNotification(title, content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
