/*
 * Checks that SdcardManager.isSDCardAvailable is true for the mounted state and false for a
 * read-only mount. ShadowEnvironment sets each state before the call.
 */
package cc.etouch.ecalendar.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdcardManagerTest {
	@Test
	public void onlyAMountedCardIsAvailable() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(SdcardManager.isSDCardAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(SdcardManager.isSDCardAvailable());
	}
}
