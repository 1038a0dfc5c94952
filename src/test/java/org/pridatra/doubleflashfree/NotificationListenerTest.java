/*
 * Robolectric tests that start NotificationListener on a fake camera whose two listed packages are
 * com.chat and com.dialer. A torch callback counts each turn-on. Each post drives the main looper
 * for five seconds, so delayed reposts of the flash loop run before the assertions check the
 * count, the torch state, settings and wake locks.
 */
package org.pridatra.doubleflashfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.camera2.CameraManager;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

	public NotificationListener service;
	public CameraManager camera;
	public int ons;

	@Before
	public void setUp() {
		service = Robolectric.buildService(NotificationListener.class).create().get();
		camera = service.getSystemService(CameraManager.class);
		// Camera "0" must exist, because the flash code takes the first id from getCameraIdList.
		shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		camera.registerTorchCallback(new CameraManager.TorchCallback() {
			public void onTorchModeChanged(String id, boolean on) {
				if (on) ons++;
			}
		}, null);
		// Both packages go into NOTIFY_APPS, but the tests still expect com.dialer to give no
		// flash.
		service.database.getWritableDatabase().execSQL("INSERT INTO NOTIFY_APPS VALUES (?), (?)", new Object[] {"com.chat", "com.dialer"});
	}

	public void post(String pack) {
		service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0));
		// Advancing the looper clock by 5000 ms runs every postDelayed repost that falls due
		// within that window.
		ShadowLooper.idleMainLooper(5000);
	}

	@Test
	public void listedPackageFlashes() {
		post("com.chat");
		// At two turn-ons per run, 12 means six runs of the flash loop before remainingMs ran out.
		assertEquals(12, ons);
		assertFalse(shadowOf(camera).getTorchMode("0"));
		assertFalse(service.prefs.getBoolean("PREF_NOTIFICATION_ON", true));
	}

	@Test
	public void ignoredNotificationsDoNotFlash() {
		post("com.other");
		post("com.dialer");
		// Each of these posts, including an empty package name and com.chat with a call or flash
		// setting changed, must leave the turn-on count at zero.
		post("");
		service.prefs.putBoolean("PREF_NOTIFICATION_CALL_ON", true);
		post("com.chat");
		service.prefs.putBoolean("PREF_NOTIFICATION_CALL_ON", false);
		service.prefs.putBoolean("PREF_NOTIFICATION_FLASH", false);
		post("com.chat");
		assertEquals(0, ons);
	}

	@Test
	public void wakeUpTakesWakeLock() {
		service.prefs.putBoolean("PREF_NOTIFICATION_WAKE_UP", true);
		shadowOf(service.getSystemService(PowerManager.class)).setIsInteractive(false);
		post("com.chat");
		// The wake lock must exist, or this line throws, and it must already have been released
		// once flashing ends.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
