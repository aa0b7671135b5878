/*
 * Launches ECalendar through its full lifecycle under native graphics and reports what it shows.
 * Active notifications are printed after a short wait. The window's view tree is then laid out at
 * a fixed 480 by 800, and every non-empty text in it is printed depth first. Finally the same
 * laid-out tree is drawn into a bitmap and saved as a PNG.
 */
package cc.etouch.ecalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (the test command leaves it out): starts ECalendar as the launcher does,
 * prints the texts its screen shows and writes target/screenshot.png.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		ECalendar activity = Robolectric.buildActivity(ECalendar.class).setup().get();
		// The update check runs on its own thread; give it a moment to post its notification.
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 30 times at 100 ms, about three seconds, and stops once any notification is
		// active. Idling the main looper between sleeps runs whatever the other thread has posted
		// there. If none arrives, the loop just ends and nothing is printed.
		for (int i = 0; i < 30 && nm.getActiveNotifications().length == 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		for (StatusBarNotification n : nm.getActiveNotifications())
			System.out.println("notification: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		View root = activity.getWindow().getDecorView();
		// Without an explicit measure and layout the decor view has no size, so both the printed
		// tree and the drawing rely on these fixed bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
