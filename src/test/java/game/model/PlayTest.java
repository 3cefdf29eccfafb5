package game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 4: playing a level by touching the game view. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	static RYStation readyStation() {
		RYModel m = Game.model();
		for (int i = 0; i < m.m_StationCnt; i++)
			if (m.m_Stations[i].m_ReadyTrainTo != -1)
				return m.m_Stations[i];
		return null;
	}

	@Test
	public void pauseGoTrainSemaphoreAndRepairCart() {
		Game g = Game.atLevel0();
		RYModel m = Game.model();
		RYView v = m.m_View;

		// the level starts paused; go runs the years, pause stops them
		assertTrue(v.m_IsPaused);
		g.tap(Game.sw().m_Btns, 1);
		assertFalse(v.m_IsPaused);
		long c = m.m_Counter;
		g.host.frames(10);
		assertTrue(m.m_Counter > c);
		g.tap(Game.sw().m_Btns, 0);
		assertTrue(v.m_IsPaused);
		c = m.m_Counter;
		g.host.frames(10);
		assertEquals(c, m.m_Counter);

		g.autoBuild();
		assertFalse(v.m_IsPaused);

		// a ready train started at its station
		assertTrue(g.until(() -> readyStation() != null, 1000));
		RYStation from = readyStation();
		int to = from.m_ReadyTrainTo;
		g.tap(from);
		assertEquals(1, m.m_Trains.size());
		RYTrain t = m.m_Trains.get(0);
		assertEquals(to, t.m_DestColorIdx);
		assertEquals(-1, from.m_ReadyTrainTo);

		// set the first semaphore ahead of it: it turns back there, and again while the semaphore stays set
		assertTrue(g.until(() -> t.m_Tracks != null && (t.m_TrackForw[0] ? t.m_Tracks[0].hasSf_F() : t.m_Tracks[0].hasSf_B()), 1000));
		RYTrack sf = t.m_Tracks[0];
		boolean fw = t.m_TrackForw[0];
		g.tapSemaphore(sf, fw);
		assertTrue(fw ? sf.m_IsSfFw : sf.m_IsSfBk);
		boolean turned = t.m_IsTurned;
		assertTrue(g.until(() -> t.m_IsTurned != turned, 300));
		g.host.frames(300);
		assertTrue(m.m_Trains.contains(t));

		// cleared, the train gets through, arrives, and its pay reaches the money
		g.tapSemaphore(sf, fw);
		assertFalse(fw ? sf.m_IsSfFw : sf.m_IsSfBk);
		int pay = t.m_NumCars * m.m_Vals.get_USD_PayWagon() + m.m_Vals.get_USD_PayTrain();
		int[] before = { 0 };
		assertTrue(g.until(() -> {
			if (!m.m_Trains.contains(t))
				return true;
			before[0] = Game.money();
			return false;
		}, 3000));
		assertTrue(Game.money() >= before[0] + pay - 1);
		g.host.frames(50);
		assertTrue(m.m_USD >= before[0] + pay - 1);

		// a repair cart is sent from a station while paused; it costs, and the game goes on
		g.tap(Game.sw().m_Btns, 0);
		assertTrue(v.m_IsPaused);
		int money = Game.money();
		g.tap(m.m_Stations[0]);
		assertFalse(v.m_IsPaused);
		assertEquals(1, m.m_Trains.size());
		assertEquals(1, m.m_Trains.get(0).m_TrainType);
		assertEquals(money - m.m_Vals.get_USD_Telega(), Game.money());
	}

	@Test
	public void stationsAppearByYearAndSwitchesSteerTrains() {
		Game g = Game.atLevel0();
		RYModel m = Game.model();
		g.autoBuild();
		assertEquals(2, m.m_StationCnt);

		// near the third station's year, as the cheat code moves the counter
		int year = m.m_Vals.get_StYear(2);
		assertEquals(10, year);
		m.m_Counter = m.m_Vals.get_Tick_Year() * year - 3;
		g.ticks(5);
		assertEquals(3, m.m_StationCnt);

		// once its rail is built, AUTO joins it to the network, and a switch appears there
		g.until(() -> m.m_BuildTracks.isEmpty(), 500);
		g.autoBuild();
		RYDir sw = null;
		for (RYTrack t : m.m_AllTracks)
			for (RYDir d : new RYDir[] { t.m_Dir1, t.m_Dir2 })
				if (t.isNormal() && d.isSwitch() && d.m_Switch == t)
					sw = d;
		assertTrue(sw != null);
		RYDir other = sw.m_Junk.m_Dirs[(sw.m_Id + 2) % 4];
		RYTrack feed = other.m_Switch;
		boolean fw = feed.m_Dir2 == other;
		RYTrack was = sw.m_Switch;
		assertSame(was, feed.getNextTrack(fw));

		// thrown by a tap: a train coming from the other side now goes the other way
		g.tap(sw);
		assertNotSame(was, sw.m_Switch);
		assertSame(sw.m_Switch, feed.getNextTrack(fw));
	}
}
