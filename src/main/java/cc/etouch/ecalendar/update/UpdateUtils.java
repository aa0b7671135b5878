/*
 * Checks in the background whether the server has a newer version and, if so, posts a notification
 * that opens UpdateActivity. CheckUpdate stores the context, then a worker thread reads the
 * "UpdateKey" meta-data and the installed versionCode, parses the server data and compares the
 * two. A newer code sends message 1 to the handler, which builds the notification on the handler's
 * thread using the shared ctx field.
 */
package cc.etouch.ecalendar.update;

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

import cc.etouch.ecalendar.R;

public class UpdateUtils {

	public UpdateBean ub;
	public Context ctx;

	public void CheckUpdate(Context ctx) {

		// Stored before the thread starts so the handler can use it later.
		this.ctx = ctx;

		new Thread() {
			@Override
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
					// Strictly greater: server 12 against installed 11 notifies; an equal code, or
					// a failed fetch that leaves 0, does not.
					if (ub.vesioncode > pi.versionCode) {
						handler.sendEmptyMessage(1);
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that constructs UpdateUtils.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				String str_NotificationTitle = ctx.getResources().getString(
						R.string.app_name);
				Intent notificationIntent = new Intent(ctx, UpdateActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
						notificationIntent, 0);
				Notification notification = new Notification.Builder(ctx).setSmallIcon(R.drawable.icon)
						.setTicker(str_NotificationTitle).setWhen(System.currentTimeMillis())
						.setContentTitle(str_NotificationTitle+"升级提示").setContentText("点此查看详情")
						.setContentIntent(contentIntent).setAutoCancel(true).build();
				NotificationManager systemService = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes a repeated notice replace the earlier one, and auto-cancel
				// removes it once tapped.
				systemService.notify(1, notification);
				break;
			}
		}
	};
}
