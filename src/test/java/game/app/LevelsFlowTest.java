/*
 * Tests the level list under Robolectric: its best money, difficulty and looping tune, the switch
 * between the two level sets, and each way a level starts from it. Won levels and preferences are
 * set through Flow and Prefs before the list opens, and Host steps the frames. A level normally
 * starts after the splash; with ads removed the splash is skipped. The quick save decides what a
 * tap does: Play resumes it, while a tap on its level asks first and, when confirmed, starts the
 * level new.
 */
package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/** The level list and the ways a level starts from it. */
@RunWith(RobolectricTestRunner.class)
public class LevelsFlowTest {
	/**
	 * Each test gets its own Host, since JUnit makes a new instance per test.
	 */
	private final Host host = new Host();

	/** Asserts that the splash comes next and, after it, a level is being played; returns its map. */
	private String levelAfterSplash() throws ClassNotFoundException {
		// The splash has to be the next activity started; three frames then let it start the game.
		assertEquals(SplashActivity.class, Flow.nextStarted());
		host.frames(3);
		assertTrue(Flow.inGame(host));
		// MapIdx is read as a string, so callers compare with "0" or "1".
		return App.inst.m_Lio.m_Model.m_Hints.get("MapIdx");
	}

	@Test
	public void listShowsBestMoneyDifficultyAndTuneAndBackAsksFirst() throws Exception {
		// Stored difficulty "2" is shown with the third button's text, dlg_difficulty_btn_3.
		Prefs.difficulty.put("2");
		Flow.wonLevels(0, 2, 42);
		Activity a = Flow.toLevels(host);

		// One won level with 42 is shown as "$ 42 000", in thousands.
		assertEquals(Arrays.asList("$ 42 000"), Flow.shownMoney(a));
		TextView diff = a.findViewById(R.id.textViewDifficulty);
		assertEquals(View.VISIBLE, diff.getVisibility());
		assertEquals(a.getString(R.string.dlg_difficulty_btn_3), diff.getText().toString());

		// The tune is a private field of the list, read by reflection through player.
		MediaPlayer tune = player(a);
		assertTrue(tune.isPlaying() && tune.isLooping());
		assertEquals(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + R.raw.twin_peaks),
				shadowOf(tune).getDataSource());

		// Back asks for confirmation: the negative answer keeps the list open, and only the
		// positive one finishes it.
		a.onBackPressed();
		AlertDialog confirm = Flow.alert();
		assertEquals(a.getString(R.string.confirmation_exit), shadowOf(confirm).getMessage().toString());
		Flow.click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		Flow.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void setButtonSwitchesPlanetsAndIndiaEachWithTenLevels() throws Exception {
		// Two won levels open levels 0 to 2 of set 0, so checkSet gets 2 as the highest open
		// index; set 1 has none won and opens only level 0.
		Flow.wonLevels(0, 1, 30, 20);
		Activity a = Flow.toLevels(host);
		checkSet(a, "e0m", 2);

		a.findViewById(R.id.btnEpisode).performClick();
		host.frames(2);
		assertEquals(1, Prefs.levels_set.get());
		checkSet(host.front(), "e1m", 0);
		// Switching sets recreates the list as a new activity, which is why host.front() is read
		// again.
		assertNotSame(a, host.front());

		// Music is turned off before switching back, so the recreated list starts no tune.
		Prefs.music.put(false);
		host.front().findViewById(R.id.btnEpisode).performClick();
		host.frames(2);
		assertEquals(0, Prefs.levels_set.get());
		checkSet(host.front(), "e0m", 2);
		assertNull("no tune with music off", player(host.front()));
	}

	@Test
	public void levelZeroAndPlayWithNothingPlayedAskTheDifficultyWhichIsStoredAndStartsLevelZero() throws Exception {
		Activity a = Flow.toLevels(host);
		Flow.levelButtons(a).get(0).performClick();
		// With nothing played, level 0 asks the difficulty first; closing that dialog starts
		// nothing.
		assertNotNull(Flow.dialog().findViewById(R.id.btnDiff1));
		Flow.closeDialogs();
		assertNull(Flow.nextStarted());

		a.findViewById(R.id.btnPlay).performClick();
		Flow.dialog().findViewById(R.id.btnDiff1).performClick();
		// The first difficulty button stores "0"; the "1" passed to get is the value used when
		// none is stored.
		assertEquals("0", Prefs.difficulty.get("1"));
		assertEquals("0", levelAfterSplash());
		assertEquals(0, App.inst.m_Lio.m_Model.m_Difficulty);
	}

	@Test
	public void openLevelStartsAtOnceLockedDoesNothingAndAQuickSaveAsksFirstOrResumesWithPlay() throws Exception {
		Flow.wonLevels(0, 1, 30);
		Activity a = Flow.toLevels(host);
		// With one won level, button 2 is locked, so tapping it opens no dialog and starts no
		// activity.
		Flow.levelButtons(a).get(2).performClick();
		assertNull(Flow.dialog());
		assertNull(Flow.nextStarted());

		// An open level with no quick save starts at once, without asking.
		Flow.levelButtons(a).get(1).performClick();
		assertNull(Flow.dialog());
		assertEquals("1", levelAfterSplash());
		Flow.closeDialogs();
		host.frames(1);
		Flow.tapGameButton(host, "btn_go");
		// Thirty frames after go the counter has moved, so the quick save made by back differs
		// from a new start.
		host.frames(30);
		long played = App.inst.m_Lio.m_Model.m_Counter;
		assertTrue(played > 0);
		host.front().onBackPressed();
		host.frames(3);

		a = host.front();
		assertTrue(a instanceof LevelsActivity);
		Flow.levelButtons(a).get(1).performClick();
		// Over a quick save, tapping a level asks before starting it new; the negative answer
		// starts nothing.
		AlertDialog confirm = Flow.alert();
		assertEquals(a.getString(R.string.confirmation_start_level), shadowOf(confirm).getMessage().toString());
		Flow.click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(Flow.nextStarted());

		a.findViewById(R.id.btnPlay).performClick();
		assertEquals("1", levelAfterSplash());
		// Play resumes the quick save at the same counter.
		assertEquals(played, App.inst.m_Lio.m_Model.m_Counter);
		host.front().onBackPressed();
		host.frames(3);

		Flow.levelButtons(host.front()).get(1).performClick();
		// Confirming the level over the quick save starts it new, at counter 0.
		Flow.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", levelAfterSplash());
		assertEquals(0, App.inst.m_Lio.m_Model.m_Counter);
	}

	@Test
	public void withAdsRemovedTheSplashIsSkipped() throws Exception {
		Prefs.ad_removed.put(true);
		Flow.wonLevels(0, 1, 30);
		Activity a = Flow.toLevels(host);
		Flow.levelButtons(a).get(1).performClick();
		// With ads removed the game starts directly, and back goes directly to the list, with no
		// splash either way.
		assertEquals(GameActivity.class, Flow.nextStarted());
		host.frames(3);
		host.front().onBackPressed();
		assertEquals(LevelsActivity.class, Flow.nextStarted());
	}

	@Test
	public void backOnTheSplashBeforeItsAdAnswersStartsTheLevelOnce() throws Exception {
		int[] games = { 0 };
		// Presses back on each splash right after it is created and counts every GameActivity
		// created, so a second start of the level would show up in the count.
		Host.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPostCreated(Activity a, Bundle b) {
				if (a instanceof SplashActivity)
					a.onBackPressed(); // at once, while the ad loads
				if (a instanceof GameActivity)
					games[0]++;
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		Flow.toLevels(host); // the intro is a GameActivity too
		// The intro played on launch is a GameActivity too, so the count starts again after it.
		games[0] = 0;
		Flow.play(host, R.id.btnDiff2);
		assertTrue(Flow.inGame(host));
		// Back on the splash still leads to the game, and only once.
		assertEquals(1, games[0]);
	}

	/** Ten buttons with the set's titles; those above the open ones locked with the lock image. */
	private static void checkSet(Activity a, String prefix, int open) throws Exception {
		assertTrue(a instanceof LevelsActivity);
		// Each set has ten level buttons; a button is locked exactly when its index is above open.
		List<ImageButton> buttons = Flow.levelButtons(a);
		assertEquals(10, buttons.size());
		List<TextView> texts = Flow.find(a.findViewById(R.id.mainLayout), TextView.class);
		for (int i = 0; i < 10; i++) {
			assertEquals("level " + i, i > open, Flow.isLocked(buttons.get(i)));
			// The title is looked up by name through the generated R.string class, e.g. prefix
			// "e0m" and index 3 give the field e0m3_title.
			String title = a.getString(R.string.class.getField(prefix + i + "_title").getInt(null));
			boolean found = false;
			// Any text view of the layout may hold the title, so all of them are searched.
			for (TextView t : texts) found |= t.getText().toString().equals(title);
			assertTrue(title, found);
		}
	}

	private static MediaPlayer player(Activity a) throws Exception {
		// Reads the private mPlayer field by reflection; it is null when the list plays no tune.
		Field f = LevelsActivity.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(a);
	}
}
