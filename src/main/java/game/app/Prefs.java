/*
 * Static store of the game's settings as SmartPref fields, read and written through get and put by
 * the activities and MusicManager.
 */
package game.app;

import game.preferences.SmartPrefBoolean;
import game.preferences.SmartPrefInt;
import game.preferences.SmartPrefString;

public class Prefs
{
	public static SmartPrefInt lic_state = new SmartPrefInt(Prefs.class, false, 0);

	/**
	 * Defaults to 1 on the India version, LevelsSet2's slot in LevelsActivity.mLevelsSets;
	 * otherwise 0.
	 */
	public static SmartPrefInt levels_set = new SmartPrefInt(Prefs.class, false, App.isIndiaVersion() ? 1 : 0);
  /**
   * Holds "0", "1" or "2" as LevelsActivity reads it.
   */
  public static SmartPrefString difficulty = new SmartPrefString(Prefs.class, false);
	
	public static SmartPrefInt game_speed = new SmartPrefInt(Prefs.class, false, 100); 
	
	public static SmartPrefBoolean sound = new SmartPrefBoolean(Prefs.class, false);

	public static SmartPrefBoolean music = new SmartPrefBoolean(Prefs.class, false);
	/**
	 * Read as a 0 to 100 percentage: players divide by 100 and square, so the default 50 plays at
	 * 0.25.
	 */
	public static SmartPrefInt music_volume = new SmartPrefInt(Prefs.class, false, 50);
		
	public static SmartPrefBoolean mouse = new SmartPrefBoolean(Prefs.class, false);
	public static SmartPrefBoolean mouse_bold = new SmartPrefBoolean(Prefs.class, false);
	
	public static SmartPrefString billing_cache	= new SmartPrefString(Prefs.class, false);

  public static SmartPrefBoolean ad_removed  = new SmartPrefBoolean(Prefs.class, false);		
	
}
