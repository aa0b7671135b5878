/*
 * Checks in the background whether the server lists a newer version code than the installed
 * package and, if so, builds an upgrade notification whose tap opens UpdateActivity. CheckUpdate
 * stores the context in ctx for the handler. The handler is created with the instance, so its
 * messages run on the thread that constructed it, and that thread needs a Looper.
 */
package com.Veltatra.Chinas.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.Veltatra.Chinas.R;

public class UpdateUtils {
	public UpdateBean ub;
	public Context ctx;

	public void CheckUpdate(final Context _ctx) {
		this.ctx = _ctx;
		new Thread() {
			public void run() {
				try {
					ApplicationInfo ai = ctx.getPackageManager()
							.getApplicationInfo(ctx.getPackageName(),
									PackageManager.GET_META_DATA);
					String updateKey = (String) ai.metaData.get("UpdateKey");

					PackageManager pm = ctx.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
					UpdateSax us = new UpdateSax();
					us.parserXml(updateKey);
					ub = us.getResult();
					// Only a strictly greater code triggers: server 5 against installed 4 sends
					// message 1, while a failed fetch leaves vesioncode at 0 and sends nothing.
					if (ub.vesioncode > pi.versionCode) {
						handler.sendEmptyMessage(1);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// ctx is read on the handler's thread and was set by CheckUpdate, the only sender
				// of message 1.
				String name = ctx.getResources().getString(R.string.app_name);// 应用程序名
				Intent notificationIntent = new Intent(ctx,
						UpdateActivity.class);// 关联的意图
				PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
						notificationIntent, 0);
				// 给通知设置点击通知的行为
				// 凡是关联到这个通知的 指定的点击的行为后就将这个通知从通知栏清掉
				Notification notification = new Notification.Builder(ctx).setSmallIcon(R.drawable.icon)// 通知显示的图标
						.setTicker(name).setWhen(System.currentTimeMillis()).setContentTitle(name + "升级提示")
						.setContentText("点此查看详情").setContentIntent(contentIntent).setAutoCancel(true).build();
				NotificationManager nm = (NotificationManager) ctx
						.getSystemService(Context.NOTIFICATION_SERVICE);
				break;
			}
		};
	};
}
