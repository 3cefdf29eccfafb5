package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;
import game.model.RYModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The INDIA levels: each runs the game type of its scenario, and its how-to plays its own demo. */
@RunWith(RobolectricTestRunner.class)
public class IndiaTest {
	private final Host host = new Host();

	@Test
	public void aLevelOfEachGameTypeStartsFromTheListAndRunsItsFirstYears() throws Exception {
		toIndia(3);
		// maps 0, 1 and 2 are game types 2, 3 and 1; each type marks its own stations
		int[] types = {2, 3, 1};
		for (int map = 0; map < 3; map++) {
			play(map);
			RYModel m = model();
			assertEquals("" + map, m.m_Hints.get("MapIdx"));
			assertEquals(types[map], m.m_Vals.gameType());
			switch (types[map]) {
				case 1: assertEquals(9, m.m_Stations[4].m_Color); assertEquals(9, m.m_Stations[5].m_Color); break;
				case 2: assertEquals(12, m.m_Stations[0].m_Color); break;
				case 3: assertEquals(11, m.m_Stations[2].m_Color); assertEquals(11, m.m_Stations[3].m_Color); break;
			}
			long trains = runTo(2 * 150 + 1, 2000);
			// a frame that throws sends the game to the level list
			assertNull(Flow.nextStarted());
			assertTrue(Flow.inGame(host));
			assertTrue(m.m_USD + m.m_AddUSD > 0);
			// types 1 and 3 send their own trains; type 2 readies one at its station 0
			assertTrue(types[map] == 2 ? m.m_Stations[0].m_ReadyTrainTo != -1 : trains > 0);
			host.front().onBackPressed();
			host.frames(3);
		}
	}

	@Test
	public void howToPlaysTheMapsDemoToItsEndAndBackResumesTheSavedGame() throws Exception {
		toIndia(3);
		play(2);
		runTo(40, 200);
		RYModel m = model();
		long played = m.m_Counter;
		int money = m.m_USD + m.m_AddUSD;

		RoboMenu menu = Flow.openMenu(host.front());
		host.front().onOptionsItemSelected(menu.findItem(GameActivity.MI_CONTEXT_DEMO));
		assertTrue(m.m_IsPlayDemo);
		assertEquals("2", m.m_Hints.get("MapIdx"));
		assertEquals(1, m.m_Vals.gameType());
		int frames = 0;
		while (App.inst.m_Lio.m_PlayDemoDIS != null && frames++ < 4000) {
			host.frames(1);
			Flow.closeDialogs();
		}
		// the recording ends at its 1200th tick; the how-to then stays on its last frame
		assertNull(App.inst.m_Lio.m_PlayDemoDIS);
		assertEquals(1200, m.m_Counter);
		assertTrue(m.m_IsPlayDemo);

		host.front().onBackPressed();
		host.frames(2);
		assertTrue(Flow.inGame(host));
		assertEquals("2", m.m_Hints.get("MapIdx"));
		assertEquals(1, m.m_Vals.gameType());
		assertEquals(played, m.m_Counter);
		assertEquals(money, m.m_USD);
	}

	/** The level list switched to INDIA with the first levels open, at normal difficulty and top speed. */
	private void toIndia(int open) throws Exception {
		int[] won = new int[open];
		Arrays.fill(won, 30);
		Flow.wonLevels(1, 1, won);
		Prefs.difficulty.put("1");
		Prefs.game_speed.put(200);
		Flow.toLevels(host);
		host.front().findViewById(R.id.btnEpisode).performClick();
		host.frames(2);
	}

	/** Starts a level from the list (a new one over a quick save, normal difficulty) and presses go. */
	private void play(int map) {
		Flow.levelButtons(host.front()).get(map).performClick();
		// over a quick save the list asks first; level 0 then asks the difficulty
		if (Flow.alert() != null && Flow.alert().findViewById(R.id.btnDiff2) == null) Flow.click(AlertDialog.BUTTON_POSITIVE);
		if (Flow.dialog() != null) Flow.dialog().findViewById(R.id.btnDiff2).performClick();
		host.frames(3);
		Flow.closeBalloons();
		host.frames(1);
		Flow.tapGameButton(host, "btn_go");
	}

	/** Runs the game, closing hint balloons, until its counter reaches the tick; returns the trains seen. */
	private long runTo(long tick, int maxFrames) {
		long trains = 0;
		for (int i = 0; i < maxFrames && model().m_Counter < tick; i++) {
			host.frames(1);
			Flow.closeBalloons();
			trains = Math.max(trains, model().m_Trains.size());
		}
		assertTrue("tick " + model().m_Counter, model().m_Counter >= tick);
		return trains;
	}

	private static RYModel model() {
		return App.inst.m_Lio.m_Model;
	}
}
