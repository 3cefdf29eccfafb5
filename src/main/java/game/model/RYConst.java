package game.model;

/**
 * Shared constants used across the package: event codes passed as the reason to extension call()
 * methods, indices of game balance values, image alignment codes, sound names for the painter,
 * init states and map hint keys.
 */
public interface RYConst {
	// Xc = event
	// call of extensions at special moments of the tick()
	static public final int Xc_POST_INIT = 0, Xc_TICK_BEFORE_TRAINS = 1, Xc_TICK_AFTER_TRAINS = 2;
	/**
	 * Drawing events 4 to 9 form a contiguous block between _Xc__DRAW_BGN (3) and _Xc__DRAW_END
	 * (10).
	 */
	static public final int Xc_DRAW_PREPARE = 4, Xc_DRAW_BEFORE_TRAINS = 5,
			Xc_DRAW_AFTER_TRAINS = 6, _Xc__DRAW_BGN = 3;
	static public final int Xc_DRAW_AFTER_ALL = 7;
	static public final int Xc_DRAW_WAGON_BEFORE = 8, Xc_DRAW_WAGON_AFTER = 9, _Xc__DRAW_END = 10;
	/**
	 * Fields of an interface are implicitly public static final, even without the modifiers.
	 */
	final static int Xc_TRAIN_ARRIVED = 11, Xc_TRAIN_DESTROYED = 12;
	final static int Xc_RUN_TRAIN = 13;

	// values for game balance
	public static final int VAL_StYear_01 = 0, VAL_StYear_23 = 1,
			VAL_StYear_45 = 2, VAL_StYear_67 = 3, VAL_StYear_89 = 4,
			VAL_Tick_Year = 5, VAL_Ticks_BuildTrack = 6,
			VAL_Ticks_WaitTurnOnStation = 7, VAL_Pts_Car = 8,
			VAL_Pts_Track1 = 9, VAL_Pts_Track2 = 10,
			VAL_Ticks_ReadyFirstTrain = 11, VAL_Max_Cars = 12,
			VAL_Max_Stations = 13, VAL_Max_Years = 14,
			VAL_NextTrainDelay = 15, VAL_USD_CrashWagon = 16,
			VAL_USD_CrashTrain = 17, VAL_USD_PayWagon = 18,
			VAL_USD_PayTrain = 19, VAL_USD_Track = 20, VAL_USD_Telega = 21,
			VAL_NumCars_Over = 25, VAL_GridCx = 26, VAL_GridCy = 27,
			VAL_Speed_Max = 28, VAL_Speed_Incr = 29, VAL_Speed_Mult_Rand = 30,
			VAL_Speed_Mult_Year = 31, VAL_Speed_Mult_Level = 32,
			VAL_Game_Type = 33, VAL_Peni_Div = 34, VAL__End = 35;

	/**
	 * Image anchor codes; RYBtns draws with IA_LT at the same point where its hit box starts, so
	 * the image's top-left corner sits on the given point.
	 */
	static public final int IA_NONE = 0, IA_LT = 1, IA_T = 2, IA_RT = 3,
			IA_R = 4, IA_RB = 5, IA_B = 6, IA_LB = 7, IA_L = 8;

	/**
	 * Sound identifiers passed to the painter's sound(), for example SND_WITCH_OUT when a witch
	 * leaves a train.
	 */
	static public final String SND_NEW_STATION = "new_station", SND_TRAIN_ERR = "train_err",
			SND_TRAIN_READY ="train_ready", SND_TRAIN_OK = "train_ok",
			SND_SWITCH_ERR = "switch_err", SND_SWITCH_OK = "switch_ok",
			SND_GOT_MONEY = "got_money", SND_CRAZY_TRAIN = "train_crazy_run",
			SND_TRAIN_CRASH = "train_crash", SND_GOOD_FIREBALL_DAMAGE = "fireball_good_boom",
			SND_FIREBALL_DAMAGE = "fireball_bad_boom", SND_FIREBALL_START = "fireball_start",
			SND_REPAIR_DAMAGE = "telega_repair", SND_PIG_DEFECATE = "pig_defecate",
			SND_PIG_OFF = "pig_off", SND_PIG_ON = "pig_on",
			SND_PICK_GOLD = "pick_gold", SND_TELEGA_ERR = "telega_err",
			SND_TELEGA_OK = "telega_ok", SND_TELEGA_OFF = "telega_off",
			SND_END_GAME_WIN = "game_end_win", SND_END_GAME_LOSS = "game_end_loss",
			SND_SOUCER_FREE = "saucer_free_track", SND_SOUCER_CAPTURE = "saucer_capture_track",
			SND_SOUCER_TRAIN_FLY = "saucer_train_fly", SND_WITCH_IN = "witch_in",
			SND_WITCH_OUT = "witch_out", SND_WITCH_FLY = "witch_fly",
			SND_SEMAFOR = "semafor";

	static public final int INIT_NOT_INITED = 1, INIT_STARTED = 2,
			INIT_MAP_GEN = 3, INIT_MAP_REGEN = 4;

	static public final int StC_White = 6, StC_Black = 7, StC_Game1Tr = 8, StC_Game1St = 9,
			StC_Game3Tr = 10, StC_Game3St = 11, StC_Game2St = 12;

	static public final String HINT_MAP_IDX = "MapIdx",
			HINT_EP = "Ep", HINT_NUM_MAPS = "NumMaps";

	public static final int NO_MAP_IDX = 999;
	public static final int HIDE_STATION = 9999;
	public static final int INVOKE_EDIT_TRACK = 1;
	// End_Status
	public static final int END_LOSS = 0, END_WIN = 1;
}
