/*
 * Flashes the light for notifications from packages listed in the NOTIFY_APPS table, while the
 * PREF_NOTIFICATION_FLASH preference is on. onCreate must run first, because it builds the
 * database and prefs objects that every notification relies on. Each posted notification is
 * filtered by package, marks PREF_NOTIFICATION_ON and can wake the screen. It then runs a
 * FlashTask, either through a Handler or by starting threads in a loop.
 */
package org.pridatra.doubleflashfree;

import tasks.FlashTask;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import data.PrefsStore;
import data.AppDatabase;

import java.util.Locale;

public class NotificationListener extends NotificationListenerService {

	public final boolean prefDefault = true; //will notify user per each notification is received

	// Pause between two flash threads when no handler is available
	public final int MILLIS_BETWEEN_FLASHES = 500;

	// Flash duration in milliseconds
	public int remainingMs = 0;

	public AppDatabase database;
	public PrefsStore prefs;

	@Override
	public final void onCreate()
	{
		super.onCreate();
		// The helper starts with no row selected (rowId -1), zero counts and no open database;
		// queries later go through count().
		AppDatabase db = new AppDatabase(this);
		db.rowId = -1;
		db.rowCount = 0;
		db.columnIndex = 0;
		db.database = null;
		db.context = this;
		db.values = new ContentValues();
		database = db;
		prefs = new PrefsStore(this, Context.MODE_MULTI_PROCESS);

	}

	public Handler handler = null;
	public boolean pending = false;

	@Override
	public final void onNotificationPosted(StatusBarNotification sbn) {

		if( prefs.getBoolean("PREF_NOTIFICATION_FLASH", prefDefault) ) {

			String pack = sbn.getPackageName();
			// Binds the package name to the single ? placeholder in the count() filter below.
			String[] whereArgs = {pack};
			// Uses Locale.ENGLISH so the "dialer" match does not shift with the device's default
			// locale.
			if(pack.toLowerCase(Locale.ENGLISH).contains("dialer")|| pack.isEmpty())
				return; //ignoring this app
			else if (database.count("NOTIFY_APPS","PACKAGE_NAME =?", whereArgs, null)<=0)
				return;
			// Skips flashing while PREF_NOTIFICATION_CALL_ON is true.
			if(prefs.getBoolean("PREF_NOTIFICATION_CALL_ON", false)==true)return;

			prefs.putBoolean("PREF_NOTIFICATION_ON", true);

			remainingMs =3000;
// time to wake up screen
			if( prefs.getBoolean("PREF_NOTIFICATION_WAKE_UP", false) ){
				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The wake lock is taken only when the screen is not interactive.
				if (!powerManager.isInteractive()) {
					PowerManager.WakeLock wakeLockWakeUp = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "id:wakeupscreen");
					wakeLockWakeUp.acquire(remainingMs);

				}
			}

			PrefsStore flashPrefs = new PrefsStore(this, Context.MODE_WORLD_READABLE);
			// A Handler is created only above API level M. Because it is stored in a field, a
			// Handler made for one notification is reused by later ones.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
			{
				handler = new Handler();
				}
			FlashTask dft = new FlashTask(this, flashPrefs, this, 21, false);

			if (handler != null)
				handler.postDelayed(dft, 10);
			else
			{
				// Without a Handler, this starts a new FlashTask thread every 500 ms for as long
				// as remainingMs stays positive.
				while(remainingMs> 0){
					new Thread(dft).start();
					try {
						if(remainingMs> 0)Thread.sleep(MILLIS_BETWEEN_FLASHES);
					} catch (Exception e) {}
				}

			}

		}
	}

}
