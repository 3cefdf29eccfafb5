package game;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;

import com.o0.game.railroad.app.R;

import game.app.App;
import game.app.GameActivity;
import game.app.LevelsActivity;
import game.base1.Lio;
import game.model.RYBtns;
import game.model.RYDir;
import game.model.RYNrMode;
import game.model.RYPoint;
import game.model.RYStation;
import game.model.RYSwSfMode;
import game.model.RYTrack;
import game.model.RYView;
import game.model.RYModel;

import org.robolectric.shadows.ShadowDialog;

/**
 * A player on the Host: gets to a running level the way the app joins its screens, and touches the
 * game view as a finger would.
 */
public class Game {
	public final Host host = new Host();

	public static Lio lio() {
		return App.inst.m_Lio;
	}

	public static RYModel model() {
		return App.inst.m_Lio.m_Model;
	}

	/** The speed a player may choose on the preferences screen: one tick per frame. */
	public static void fastest() {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putInt("game_speed", 200).commit();
	}

	/** The hints the app has already shown once, as it records them. */
	public static void hintsShown(String... ids) {
		for (String id : ids)
			model().m_BallonWasShown.add(id);
	}

	public static final String[] HINTS = { "start", "pause_info", "train_ready", "train_run", "crazy1_train",
			"crazy2_train", "crash", "build_rail_mode", "build_rail_drag" };

	/** A new player at the fastest speed, in level 0. */
	public static Game atLevel0() {
		Game g = new Game();
		fastest();
		g.level0();
		return g;
	}

	/** Launch (unless the app is up), close the intro to the level list, and wait for it. */
	public LevelsActivity levels() {
		if (host.front() instanceof LevelsActivity)
			return (LevelsActivity) host.front();
		if (host.front() == null)
			host.launch();
		host.front().findViewById(R.id.buttonDemoClose).performClick();
		host.frames(2);
		return (LevelsActivity) host.front();
	}

	/** Whether every hint balloon counts as shown already (they take the focus, and the game stops). */
	public boolean hintsSeen = true;

	/** The level's random layout comes from this seed (Lio.initNewGame draws it from m_ViRandom). */
	public long seed = 7;

	/** Level 0 from the list: the difficulty dialog, "normal", the splash, then the game. */
	public GameActivity level0() {
		LevelsActivity l = levels();
		if (hintsSeen)
			hintsShown(HINTS);
		model().m_ViRandom.setSeed(seed);
		l.onLevelClick(0);
		Dialog d = ShadowDialog.getLatestDialog();
		((Button) d.findViewById(R.id.btnDiff2)).performClick();
		return waitGame();
	}

	/** Map k the way the list starts a level (GameActivity.startMe). */
	public GameActivity level(int map) {
		LevelsActivity l = levels();
		if (hintsSeen)
			hintsShown(HINTS);
		model().m_ViRandom.setSeed(seed);
		GameActivity.startMe(l, map);
		return waitGame();
	}

	private GameActivity waitGame() {
		for (int i = 0; i < 50 && !(host.front() instanceof GameActivity); i++)
			host.frames(1);
		host.frames(2);
		return (GameActivity) host.front();
	}

	public GameActivity act() {
		return (GameActivity) host.front();
	}

	/** A short tap of a finger on the game view at x, y. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		host.frames(1); // the game picks what is under the finger when it draws
		touch(MotionEvent.ACTION_UP, x, y);
		host.frames(1);
	}

	public void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		act().m_GameView.onTouchEvent(e);
		e.recycle();
	}

	/** Taps the middle of an on-screen button of a mode, where it was last painted. */
	public void tap(RYBtns btns, int idx) {
		RYBtns.Btn b = btns.m_Btns.elementAt(idx);
		tap(b.m_X + b.m_Cx / 2, b.m_Y + b.m_Cy / 2);
	}

	/** Runs frames until the condition holds, at most max frames; returns whether it holds. */
	public boolean until(java.util.function.BooleanSupplier c, int max) {
		for (int i = 0; i < max && !c.getAsBoolean(); i++)
			host.frames(1);
		return c.getAsBoolean();
	}

	public static RYSwSfMode sw() {
		return (RYSwSfMode) model().m_View.m_Modes[RYView.MOD_SW];
	}

	public static RYNrMode nr() {
		return (RYNrMode) model().m_View.m_Modes[RYView.MOD_NR];
	}

	/** Build mode, AUTO until it has found its rails, then go: the rails are paid and get built. */
	public void autoBuild() {
		tap(sw().m_Btns, 2);
		tap(nr().m_Btns, RYNrMode.IDX_AUTO);
		until(() -> !nr().m_BuildWorking, 3000);
		tap(nr().m_Btns, RYNrMode.IDX_PLAY);
		until(() -> model().m_BuildTracks.isEmpty(), 3000);
	}

	/** A tap beside a station, outside the grid where the player touches it. */
	public void tap(RYStation st) {
		RYView v = model().m_View;
		RYPoint p = st.getPixXY();
		tap(p.x + (st.m_Junk.m_X == 0 ? -v.m_RcCx / 3 : v.m_RcCx / 3), p.y);
	}

	/** A tap on the mark of a switch, where the game looks for it (RYSwSfMode.checkSwitchUnderPointer). */
	public void tap(RYDir d) {
		RYView v = model().m_View;
		RYTrack t = d.m_Switch;
		int x, y;
		if (t.m_Dir1 == d) {
			x = v.m_X + (int) (t.m_X1 * v.m_Cx) + (d.m_Id == 0 || d.m_Id == 1 ? v.m_RcCx / 3 : -v.m_RcCx / 3);
			y = v.m_Y + (int) (t.m_Y1 * v.m_Cy) + (d.m_Id == 0 ? -v.m_RcCy / 7 : v.m_RcCy / 7);
		} else {
			x = v.m_X + (int) (t.m_X2 * v.m_Cx) + (d.m_Id == 2 || d.m_Id == 3 ? -v.m_RcCx / 5 : v.m_RcCx / 5);
			y = v.m_Y + (int) (t.m_Y2 * v.m_Cy) + (d.m_Id == 2 ? v.m_RcCy / 7 : -v.m_RcCy / 7);
		}
		tap(x, y);
	}

	/** A tap on the semaphore at the forward (end 2) or back (end 1) end of a track. */
	public void tapSemaphore(RYTrack t, boolean fw) {
		RYView v = model().m_View;
		int x, y;
		if (!fw) {
			int id = t.m_Dir1.m_Id;
			x = v.m_X + (int) (t.m_X1 * v.m_Cx) + (id == 0 || id == 1 ? v.m_RcCx / 7 : -v.m_RcCx / 7);
			y = v.m_Y + (int) (t.m_Y1 * v.m_Cy) + (id == 0 ? -v.m_RcCy / 7 : v.m_RcCy / 7);
		} else {
			int id = t.m_Dir2.m_Id;
			x = v.m_X + (int) (t.m_X2 * v.m_Cx) + (id == 2 || id == 3 ? -v.m_RcCx / 7 : v.m_RcCx / 7);
			y = v.m_Y + (int) (t.m_Y2 * v.m_Cy) + (id == 2 ? v.m_RcCy / 7 : -v.m_RcCy / 7);
		}
		tap(x, y);
	}

	/** The player of a sound the game has asked for ("snd_" + name), or null if none was made. */
	public static android.media.MediaPlayer sound(String name) {
		java.util.Map<String, ?> sounds = org.robolectric.util.ReflectionHelpers.getField(lio().m_RYPainter, "m_Sounds");
		Object p = sounds.get("snd_" + name);
		return p == null ? null : ((game.base1.SndPlayer) p).m_Player;
	}

	/** A preference as the preferences screen writes it; the screen's onStop re-reads them. */
	public static void pref(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean(key, on).commit();
		lio().checkPrefs();
	}

	/** Money with what is still to be booked. */
	public static int money() {
		return model().m_USD + model().m_AddUSD;
	}

	/** Runs frames until the model has ticked n more times (at most max frames). */
	public void ticks(int n) {
		long to = model().m_Counter + n;
		for (int i = 0; i < n * 8 + 50 && model().m_Counter < to; i++)
			host.frames(1);
	}
}
