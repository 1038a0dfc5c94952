/*
 * Reads and writes boolean settings in the shared preferences file "prefs", opened once in the
 * constructor with the caller's Context mode.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

// The app's settings, opened in the given Context mode
public class PrefsStore {

	public SharedPreferences prefs;

	public PrefsStore(Context context, int mode)
	{
		prefs = context.getSharedPreferences("prefs", mode);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to storage before returning, so the value is saved by the time this call
		// ends.
		prefs.edit().putBoolean(key, value).commit();
	}
}
