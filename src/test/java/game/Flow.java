package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

import game.app.App;
import game.app.GameActivity;
import game.model.RYBtns;
import game.model.RYIMode;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a player does on the way through the app, shared by the flow tests. */
public class Flow {
	/** Launches the app and closes the intro, which opens the level list. */
	public static Activity toLevels(Host host) {
		host.launch();
		host.front().findViewById(R.id.buttonDemoClose).performClick();
		host.frames(2);
		return host.front();
	}

	/** The dialog on top, or null when none is showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Clicks a button of the dialog on top; its listener runs from the main looper. */
	public static void click(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the dialogs showing, as a touch outside or back does. */
	public static void closeDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) d.cancel();
	}

	/** Closes the hint balloons showing, as a touch outside does. */
	public static void closeBalloons() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.webView) != null) d.cancel();
	}

	/** Runs the game, closing hint balloons, until another dialog shows; returns it. */
	public static Dialog runUntilDialog(Host host, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			host.frames(1);
			closeBalloons();
			Dialog d = dialog();
			if (d != null) return d;
		}
		throw new AssertionError("no dialog in " + maxFrames + " frames");
	}

	/**
	 * From the level list with nothing played: Play, "normal" in the difficulty dialog, then the
	 * splash and level 0 with its start balloon closed.
	 */
	public static void startFirstLevel(Host host) {
		play(host, R.id.btnDiff2);
		closeBalloons();
		host.frames(1);
	}

	/** From the level list with nothing played: Play, a difficulty button, then the splash and level 0. */
	public static void play(Host host, int difficultyButton) {
		host.front().findViewById(R.id.btnPlay).performClick();
		dialog().findViewById(difficultyButton).performClick();
		host.frames(3);
	}

	/** The class of the next activity the app asked for, without starting it. */
	public static Class<?> nextStarted() throws ClassNotFoundException {
		Intent i = shadowOf(Host.app()).peekNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	/** Taps the game's own on-screen button that shows the given image, where it was drawn. */
	public static void tapGameButton(Host host, String img) {
		RYIMode mode = App.inst.m_Lio.m_Model.m_View.m_Modes[App.inst.m_Lio.m_Model.m_View.m_Mode];
		for (RYBtns.Btn b : mode.m_Btns.m_Btns)
			if (b.m_ImgName.equals(img) && !b.m_IsHidden) {
				touch(host, b.m_X + b.m_Cx / 2, b.m_Y + b.m_Cy / 2);
				return;
			}
		throw new AssertionError("no button " + img);
	}

	public static void touch(Host host, int x, int y) {
		View game = host.front().findViewById(R.id.game);
		long t = SystemClock.uptimeMillis();
		game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		game.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		host.frames(1);
	}

	/** Opens the in-game options menu once, as the menu key does; returns the menu. */
	public static RoboMenu openMenu(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Opens the menu in quick succession until the cheat dialog shows (the fifth opening at most)
	 * and enters the code there.
	 */
	public static void cheat(Host host, String code) {
		closeDialogs();
		AlertDialog d = null;
		for (int i = 0; i < 5 && d == null; i++) {
			openMenu(host.front());
			d = alert();
		}
		find(d.getWindow().getDecorView(), EditText.class).get(0).setText(code);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	/** The texts a dialog shows. */
	public static List<String> texts(Dialog d) {
		List<String> out = new ArrayList<>();
		for (TextView t : find(d.getWindow().getDecorView(), TextView.class))
			out.add(t.getText().toString());
		return out;
	}

	public static <T extends View> List<T> find(View v, Class<T> cls) {
		List<T> out = new ArrayList<>();
		if (cls.isInstance(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		return out;
	}

	/** The level buttons of the list, in level order. */
	public static List<ImageButton> levelButtons(Activity levels) {
		List<ImageButton> out = new ArrayList<>();
		for (ImageButton b : find(levels.findViewById(R.id.mainLayout), ImageButton.class))
			if (b.getId() == View.NO_ID) out.add(b);
		return out;
	}

	/** The money labels of the list that show, in level order. */
	public static List<String> shownMoney(Activity levels) {
		List<String> out = new ArrayList<>();
		for (TextView t : find(levels.findViewById(R.id.mainLayout), TextView.class))
			if (t.getText().toString().startsWith("$ ") && t.getVisibility() == View.VISIBLE)
				out.add(t.getText().toString());
		return out;
	}

	public static boolean isLocked(ImageButton b) {
		Drawable lock = b.getContext().getDrawable(R.drawable._lock);
		return b.getDrawable() != null && b.getDrawable().getConstantState() == lock.getConstantState();
	}

	/**
	 * Writes the list of won levels of a set and difficulty as the app keeps it (lvl_usd_ep_df,
	 * best money per level) and has the app load it again, as it does at start-up.
	 */
	public static void wonLevels(int ep, int df, int... usd) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(
				new File(Host.app().getFilesDir(), "lvl_usd_" + ep + "_" + df)))) {
			out.writeInt(1);
			out.writeInt(usd.length);
			for (int u : usd) out.writeInt(u);
		}
		App.inst.m_Lio.m_EpisodeData[df][ep].loadFiles();
	}

	public static boolean inGame(Host host) {
		return host.front() instanceof GameActivity && !App.inst.m_Lio.m_Model.m_IsPlayDemo;
	}
}
