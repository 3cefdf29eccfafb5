package game.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import game.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A value kept in the app's default SharedPreferences, the file the preferences screen writes,
 * under the name of the static field of the owner class that holds this object.
 */
abstract class SmartPref {
	private final Class<?> mOwner;
	private String mName;

	SmartPref(Class<?> owner) {
		mOwner = owner;
	}

	/** The key: found on first use, because the constructor runs before the field is assigned. */
	public String getName() {
		if (mName == null) {
			for (Field f : mOwner.getDeclaredFields()) {
				try {
					if (Modifier.isStatic(f.getModifiers()) && f.get(null) == this)
						mName = f.getName();
				} catch (IllegalAccessException e) {
				}
			}
		}
		return mName;
	}

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}
}
