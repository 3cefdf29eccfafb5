package game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 4: the automatic events come and act on a running level. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	static int count(Class<?> c) {
		int n = 0;
		for (RYExt x : Game.model().m_Exts)
			if (c.isInstance(x))
				n++;
		return n;
	}

	/** Brings an event's next firing to the next tick, as the event's own scheduling does. */
	static void fireNext(Class<? extends RYExt_Periodic> c) {
		RYExt.getPeriodic(Game.model(), c).m_NextCounter = Game.model().m_Counter + 1;
	}

	@Test
	public void eventsComeAndAct() {
		Game g = new Game();
		Game.fastest();
		g.levels();
		Game.lio().openAllLevels(); // as the cheat "oalvls" does: maps 0-3 won, so map 4 has money to start with
		g.level(4);
		RYModel m = Game.model();
		g.autoBuild();

		// decorative ones: a pig, a meteor and a witch fly over
		int pigs = count(RYExt_Pig.class), balls = count(RYExt_FireballAni.class), witches = count(RYAni_Witch.class);
		fireNext(RYExt_EmptyPigSys.class);
		fireNext(RYExt_GoodFireballSys.class);
		fireNext(RYExt_Witch0Sys.class);
		g.ticks(2);
		assertEquals(pigs + 1, count(RYExt_Pig.class));
		assertEquals(balls + 1, count(RYExt_FireballAni.class));
		assertEquals(witches + 1, count(RYAni_Witch.class));

		// a gold pig drops gold on a rail
		RYExt_Golds golds = (RYExt_Golds) RYExt.findFirst(m, RYExt_Golds.class);
		int gold = golds.m_Goldz.size();
		fireNext(RYExt_GoldPigSys.class);
		g.ticks(2);
		assertTrue(g.until(() -> golds.m_Goldz.size() > gold, 1000));

		// crazy 2: a crazy train starts by itself, and runs till it is gone
		int trains = m.m_Trains.size();
		fireNext(RYExt_Crazy2.class);
		g.ticks(2);
		assertEquals(trains + 1, m.m_Trains.size());
		RYTrain crazy = m.m_Trains.lastElement();
		assertEquals(2, crazy.m_TrainType);
		assertTrue(g.until(() -> !m.m_Trains.contains(crazy), 1000));

		// witch: a running train is made slow or fast
		RYExt_BadWitchSpeed ws = (RYExt_BadWitchSpeed) RYExt.findFirst(m, RYExt_BadWitchSpeed.class);
		assertTrue(g.until(() -> PlayTest.readyStation() != null, 1000));
		g.tap(PlayTest.readyStation());
		RYTrain run = m.m_Trains.lastElement();
		assertTrue(g.until(() -> ws.isTrainToCapture(run) && ws.isTrainToExecute(run), 500));
		fireNext(RYExt_BadWitchSpeed.class);
		assertTrue(g.until(() -> run.m_Speed == ws.m_Slow || run.m_Speed == ws.m_Fast, 1000));

		// crazy 1: the next train the player starts goes crazy
		RYExt_Crazy1 c1 = (RYExt_Crazy1) RYExt.findFirst(m, RYExt_Crazy1.class);
		fireNext(RYExt_Crazy1.class);
		g.ticks(2);
		assertTrue(c1.m_Armed);
		assertTrue(g.until(() -> PlayTest.readyStation() != null && !PlayTest.readyStation().isBackTrackLocked(), 2000));
		g.tap(PlayTest.readyStation());
		assertEquals(2, m.m_Trains.lastElement().m_TrainType);
		assertFalse(c1.m_Armed);

		// a bad meteor leaves a crash spot on a rail
		fireNext(RYExt_BadFireballSys.class);
		assertTrue(g.until(() -> !m.m_Crashes.isEmpty(), 1000));

		// from its start year the saucer comes and grabs a rail
		RYExt_Saucer s = (RYExt_Saucer) RYExt.findFirst(m, RYExt_Saucer.class);
		assertTrue(s.m_IsEnabled);
		s.m_CounterFrom = m.m_Counter; // its start, which RYGameX0.initVals sets to year 30
		assertTrue(g.until(() -> s.m_Track != null, 1000));
		assertTrue(s.m_Track.m_IsExists);
	}
}
