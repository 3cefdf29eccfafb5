package game.preferences;

public class SmartPrefBoolean extends SmartPref {
	public SmartPrefBoolean(Class<?> owner, boolean unused) {
		super(owner);
	}

	public boolean get() {
		return get(false);
	}

	public boolean get(boolean def) {
		return prefs().getBoolean(getName(), def);
	}

	public void put(boolean value) {
		prefs().edit().putBoolean(getName(), value).apply();
	}
}
