package game.preferences;

public class SmartPrefString extends SmartPref {
	public SmartPrefString(Class<?> owner, boolean unused) {
		super(owner);
	}

	public String get(String def) {
		return prefs().getString(getName(), def);
	}

	public void put(String value) {
		prefs().edit().putString(getName(), value).apply();
	}
}
