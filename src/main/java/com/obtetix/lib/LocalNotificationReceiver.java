/*
 * Turns an incoming broadcast into a status-bar notification, with the "alertBody" extra as text
 * and ticker, the app name as title and the "userMsgType" extra as the notification tag. Tapping
 * it opens the football activity, bringing an existing instance forward instead of stacking a new
 * one, and then removes the notification.
 */
package com.obtetix.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obtetix.pocketfootball.football;
import com.obtetix.pocketfootball_360.R;

public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,  Intent intent) {
		// 通知的标签
		String userMsgType = intent.getStringExtra("userMsgType");
		// 获取信息数据
		String alertBody = intent.getStringExtra("alertBody");
		// 用来设置点击通知后进入的Activity
		Intent mIntent = new Intent(context,football.class);
		// 已存在的Activity移到前台
		mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 设置PendingIntent
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				context,
				0,
				mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 创建一个Notification
		// 设置图标
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(alertBody);
		builder.setSmallIcon(R.drawable.icon);
		builder.setLargeIcon(largeIcon);
		builder.setTicker(alertBody);
		builder.setAutoCancel(true);
		// DEFAULT_ALL switches on the default sound, vibration and lights together.
		builder.setDefaults(Notification.DEFAULT_ALL);
		// The notify call below always uses id 0 with the tag. A later broadcast with the same
		// userMsgType therefore replaces the shown notification, while different types stay side
		// by side. All broadcasts without a tag share one slot.
		builder.setContentIntent(mPendingIntent);
		// 获取NotificationManager
		NotificationManager mNotificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 显示通知
		mNotificationManager.notify(userMsgType, 0, builder.build());
	}
}
