/*
 * A Runnable that blinks the first camera's torch twice, then takes one interval off the
 * listener's shared remainingMs. While time remains, it posts itself again on the listener's
 * handler after that interval. Once remainingMs reaches zero or less, it clears
 * PREF_NOTIFICATION_ON, which ends the chain.
 */
package tasks;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import data.PrefsStore;

import org.pridatra.doubleflashfree.NotificationListener;

// Flashes the light twice; reposts itself until remainingMs runs out
public class FlashTask implements Runnable {

	public Context context;
	public PrefsStore prefs;
	public NotificationListener listener;
	public int stepMs;
	public boolean lightOn;

	public FlashTask(Context context, PrefsStore prefs, NotificationListener listener, int stepMs, boolean lightOn)
	{
		this.context = context;
		this.prefs = prefs;
		this.listener = listener;
		this.stepMs = stepMs;
		this.lightOn = lightOn;
	}

	@Override
	public void run() {
		CameraManager camera = context.getSystemService(CameraManager.class);
		// on, off, on, off
		for (int i = 0; i < 4; i++) {
			// Four toggles bring lightOn back to its starting value, and each pass turns the light
			// on exactly twice.
			lightOn = !lightOn;
			try {
				camera.setTorchMode(camera.getCameraIdList()[0], lightOn);
				Thread.sleep(stepMs);
			} catch (Exception e) {}
		}
		// With remainingMs 3000 and an interval of 1000, the value goes 2000, 1000, then 0, so the
		// task runs three times before it stops.
		listener.remainingMs -= listener.MILLIS_BETWEEN_FLASHES;
		if (listener.remainingMs <= 0)
			prefs.putBoolean("PREF_NOTIFICATION_ON", false);
		else if (listener.handler != null)
			listener.handler.postDelayed(this, listener.MILLIS_BETWEEN_FLASHES);
	}
}
