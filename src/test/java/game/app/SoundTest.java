package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import game.Game;
import game.base1.RYPainterImpl;
import game.model.RYModel;
import game.model.RYStation;

import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** Issue 7, job 9 (and the menu's next melody): music with the game, also after leaving the app, sounds with the setting. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	static MediaPlayer music() {
		return ReflectionHelpers.getField(App.inst.m_MusicManager, "m_Player");
	}

	static int melody() {
		Vector<Integer> list = ReflectionHelpers.getField(App.inst.m_MusicManager, "m_Melodies");
		int cur = ReflectionHelpers.getField(App.inst.m_MusicManager, "m_CurrentMelody");
		return list.get(cur);
	}

	@Test
	public void musicFollowsTheGameAndSoundsTheSetting() {
		Game g = new Game();
		Game.fastest();

		// all melodies, in a shuffled order
		Vector<Integer> list = ReflectionHelpers.getField(App.inst.m_MusicManager, "m_Melodies");
		HashSet<Integer> ids = new HashSet<>();
		for (int i = 0; i < 33; i++)
			ids.add(RYPainterImpl.rawIdByName("music_" + i));
		assertEquals(ids, new HashSet<>(list));

		Game.pref("sound", false);
		g.level0();
		RYModel m = Game.model();
		assertNull(music());

		// go: a melody plays; pause: it pauses; go: it goes on
		g.tap(Game.sw().m_Btns, 1);
		g.host.frames(2);
		assertNotNull(music());
		assertTrue(music().isPlaying());
		int first = melody();
		g.tap(Game.sw().m_Btns, 0);
		g.host.frames(2);
		assertFalse(music().isPlaying());
		g.tap(Game.sw().m_Btns, 1);
		g.host.frames(2);
		assertTrue(music().isPlaying());
		assertEquals(first, melody());
		g.host.awayAndBack();
		assertTrue(music().isPlaying());

		// at its end the next one follows, and the menu skips to the next
		MediaPlayer p = music();
		assertTrue(g.until(() -> music() != p, 100));
		assertTrue(music().isPlaying());
		int second = melody();
		assertNotEquals(first, second);
		g.act().onOptionsItemSelected(new RoboMenuItem(GameActivity.MI_NEXT_MELODY));
		assertNotEquals(second, melody());
		assertTrue(music().isPlaying());

		// sound off: a ready train makes no sound; on: starting it does
		assertTrue(g.until(() -> m.m_Stations[0].m_ReadyTrainTo != -1 || m.m_Stations[1].m_ReadyTrainTo != -1, 500));
		g.host.frames(2);
		assertNull(Game.sound("train_ready"));
		Game.pref("sound", true);
		RYStation st = m.m_Stations[0].m_ReadyTrainTo != -1 ? m.m_Stations[0] : m.m_Stations[1];
		g.tap(st);
		g.host.frames(2);
		assertNotNull(Game.sound("train_ok"));
		assertTrue(Game.sound("train_ok").isPlaying());
	}
}
