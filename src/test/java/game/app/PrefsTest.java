/*
 * Tests the settings screen opened from the level list and from the in-game menu. It reaches each
 * preference by scrolling its row into view and clicking it or moving its seek bar as a tap would,
 * and then checks the stored Prefs values and the state they set in App.inst.m_Lio. From the list,
 * difficulty can be changed and the music settings reach the list's tune. From a game, difficulty
 * is locked, and back resumes the quick save with the new settings. Resetting the hints, the about
 * entry with its memory toast and the link that opens a browser are checked as well.
 */
package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;
import game.ProcessMemoryShadow;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	/**
	 * A new Host for each test, as JUnit makes a new instance per test.
	 */
	private final Host host = new Host();

	/** Launcher, intro closed, then the levels list's settings button. */
	private PrefsActivity openFromList() {
		// Launch plays the intro demo; closing it leads to the level list, whose settings button
		// opens the screen.
		host.launch();
		host.front().findViewById(R.id.buttonDemoClose).performClick();
		host.frames(2);
		host.front().findViewById(R.id.btnPrefs).performClick();
		host.frames(2);
		return (PrefsActivity) host.front();
	}

	/** Levels list, Play and the given difficulty button; the "start" hint is closed. */
	private void startGame(int difficultyButton) {
		Flow.toLevels(host);
		Flow.play(host, difficultyButton);
		// Play brings up the start hint as the latest dialog; it is cancelled so the game goes on.
		ShadowDialog.getLatestDialog().cancel(); // the "start" hint
		host.frames(2);
	}

	private PrefsActivity openFromGameMenu() {
		shadowOf(host.front()).clickMenuItem(GameActivity.MI_PREFERENCES);
		host.frames(2);
		return (PrefsActivity) host.front();
	}

	/** Scrolls the row of the preference into view and returns it. */
	private View row(PrefsActivity p, String key) {
		ListView lv = p.getListView();
		int pos = 0;
		while (lv.getItemAtPosition(pos) != p.findPreference(key)) pos++;
		lv.setSelection(pos);
		// One frame lets the list lay out the scrolled rows before the child is read.
		host.frames(1);
		// Children are indexed from the first visible row: position 7 with first visible position
		// 4 is child 3.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private void click(PrefsActivity p, String key) {
		View row = row(p, key);
		ListView lv = p.getListView();
		int pos = lv.getPositionForView(row);
		// Clicks through the list view with the row's position and id, as a tap on that row would.
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
	}

	private void slide(PrefsActivity p, String key, int value) {
		View row = row(p, key);
		((SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0)).setProgress(value);
		// The value label of the row follows the bar at once.
		assertEquals(String.valueOf(value), ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());
	}

	@Test
	public void fromTheListDifficultyAndVolumeChangeAndBackReturnsToTheList() throws Exception {
		PrefsActivity p = openFromList();
		android.preference.Preference difficulty = p.findPreference("difficulty");
		assertTrue(difficulty.isEnabled());
		// Stored difficulty "1" is shown with the second button's text, dlg_difficulty_btn_2.
		assertEquals(p.getString(R.string.dlg_difficulty_btn_2), difficulty.getSummary()); // stored default "1"
		click(p, "difficulty");
		host.frames(1);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Picks the first choice in the dialog, which stores "0".
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		host.frames(1);
		assertEquals("0", Prefs.difficulty.get("1"));
		assertEquals(p.getString(R.string.dlg_difficulty_btn_1), difficulty.getSummary());

		slide(p, "music_volume", 80);
		p.onBackPressed();
		host.frames(2);
		assertTrue(host.front() instanceof LevelsActivity);
		Field f = LevelsActivity.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		// 0.64 is (80/100) squared; the list's tune is expected at this volume after the slider
		// was set to 80.
		assertEquals(0.64f, shadowOf((MediaPlayer) f.get(host.front())).getLeftVolume(), 1e-4);

		host.front().findViewById(R.id.btnPrefs).performClick();
		host.frames(2);
		click((PrefsActivity) host.front(), "music");
		host.front().onBackPressed();
		host.frames(2);
		// Clicking "music" turns it off, so the list shows up without a tune.
		assertNull(f.get(host.front())); // no tune
	}

	@Test
	public void fromTheGameDifficultyIsLockedAndBackResumesTheSaveWithTheNewSettings() {
		startGame(R.id.btnDiff3);
		// Money is set by hand so the check after back shows the saved game was resumed with its
		// money.
		App.inst.m_Lio.m_Model.m_USD = 12345; // as if earned in play
		int money = App.inst.m_Lio.m_Model.m_USD + App.inst.m_Lio.m_Model.m_AddUSD;
		PrefsActivity p = openFromGameMenu();
		android.preference.Preference difficulty = p.findPreference("difficulty");
		// Difficulty can't be changed during a game, and it shows the one chosen with the third
		// button.
		assertFalse(difficulty.isEnabled());
		assertEquals(p.getString(R.string.dlg_difficulty_btn_3), difficulty.getSummary());
		assertTrue(App.inst.m_Lio.m_IsSound);
		assertFalse(App.inst.m_Lio.m_ShowMouse);
		// Defaults before the change: sound on, mouse hidden, refresh delay 70.
		assertEquals(70, App.inst.m_Lio.m_RefreshDelay);

		click(p, "sound");
		click(p, "mouse");
		slide(p, "game_speed", 200);
		p.onBackPressed();
		host.frames(2);
		assertTrue(host.front() instanceof GameActivity);
		assertFalse(App.inst.m_Lio.m_Model.m_IsPlayDemo);
		assertEquals(money, App.inst.m_Lio.m_Model.m_USD + App.inst.m_Lio.m_Model.m_AddUSD);
		assertFalse(App.inst.m_Lio.m_IsSound);
		assertTrue(App.inst.m_Lio.m_ShowMouse);
		// Game speed 200 gives a refresh delay of 20 once the game resumes.
		assertEquals(20, App.inst.m_Lio.m_RefreshDelay);
	}

	@Test
	public void resetHintsShowsTheStartHintAgain() {
		startGame(R.id.btnDiff2);
		Dialog first = ShadowDialog.getLatestDialog();
		PrefsActivity p = openFromGameMenu();
		click(p, "reset_hints");
		p.onBackPressed();
		host.frames(5);
		Dialog hint = ShadowDialog.getLatestDialog();
		// After reset, the start hint shows again as a new dialog within five frames.
		assertTrue(hint != first && hint.isShowing());
	}

	@Test
	@Config(shadows = ProcessMemoryShadow.class)
	public void aboutShowsNameVersionBuildAndPackageAndATapTheMemory() {
		PrefsActivity p = openFromList();
		String about = p.findPreference("pref_about").getSummary().toString();
		// The summary starts with the app name, version and "Build: " and ends with the package
		// name.
		assertTrue(about, about.startsWith(p.getString(R.string.app_name) + " v" + App.getVersion() + "\nBuild: "));
		assertTrue(about, about.endsWith("\n" + p.getPackageName()));
		click(p, "pref_about");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("getTotalPss(): "));
	}

	@Test
	public void linkOpensTheBrowser() {
		PrefsActivity p = openFromList();
		click(p, "pref_facebook");
		// The link is sent as an ACTION_VIEW intent with an https address.
		Intent browser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https", browser.getData().getScheme());
	}
}
