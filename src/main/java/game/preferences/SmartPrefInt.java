package game.preferences;

public class SmartPrefInt extends SmartPref {
	private final int mDefault;

	public SmartPrefInt(Class<?> owner, boolean unused, int def) {
		super(owner);
		mDefault = def;
	}

	public int get() {
		return prefs().getInt(getName(), mDefault);
	}

	public void put(int value) {
		prefs().edit().putInt(getName(), value).apply();
	}
}
