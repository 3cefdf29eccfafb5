package game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 5: the rail-building mode, driven by touches on the game view. */
@RunWith(RobolectricTestRunner.class)
public class BuildModeTest {

	/** Picks a rail type on the right-hand panel. */
	static void pickType(Game g, int type) {
		RYNrMode nr = Game.nr();
		RYView v = Game.model().m_View;
		int cy1 = (v.m_ScrnCy - nr.m_Top) / 6;
		g.tap(v.m_ScrnCx - v.m_Cx_NrBtn / 2, nr.m_Top + cy1 * type + cy1 / 2);
	}

	@Test
	public void placeDeleteAutoStopGoAndBack() {
		Game g = Game.atLevel0();
		RYModel m = Game.model();
		RYView v = m.m_View;
		RYNrMode nr = Game.nr();

		g.tap(Game.sw().m_Btns, 2);
		assertEquals(RYView.MOD_NR, v.m_Mode);

		// a rail of type 0 near the middle, then one of type 2 dragged to the left and placed
		pickType(g, 0);
		assertEquals(0, nr.m_NewTrackType);
		g.tap(v.m_ScrnCx / 3, v.m_ScrnCy / 2);
		assertEquals(1, nr.m_Tracks.size());
		RYTrack first = nr.m_Tracks.get(0);
		assertEquals(0, first.m_Type);
		assertTrue(first.m_IsExists && first.m_Building > 0);

		pickType(g, 2);
		g.touch(MotionEvent.ACTION_DOWN, v.m_ScrnCx / 2, v.m_ScrnCy / 2);
		g.host.frames(1);
		g.touch(MotionEvent.ACTION_MOVE, v.m_ScrnCx / 2 - v.m_ScrnCx / 4, v.m_ScrnCy / 2);
		g.touch(MotionEvent.ACTION_UP, v.m_ScrnCx / 2 - v.m_ScrnCx / 4, v.m_ScrnCy / 2);
		g.host.frames(1);
		RYTrack cand = nr.m_NewTrack;
		assertNotNull(cand);
		assertTrue(cand.m_X1 < 0.5);
		g.tap(v.m_ScrnCx / 3, v.m_ScrnCy / 2);
		assertEquals(2, nr.m_Tracks.size());
		assertTrue(cand == nr.m_Tracks.get(1) && cand.m_IsExists);

		// DEL takes back the last one
		g.tap(nr.m_Btns, RYNrMode.IDX_DEL);
		assertEquals(1, nr.m_Tracks.size());
		assertFalse(cand.m_IsExists);

		// AUTO searches on its own; STOP ends the search and gives the buttons back
		g.tap(nr.m_Btns, RYNrMode.IDX_DEL);
		assertEquals(0, nr.m_Tracks.size());
		RYBtns.Btn auto = nr.m_Btns.m_Btns.get(RYNrMode.IDX_AUTO);
		RYBtns.Btn stop = nr.m_Btns.m_Btns.get(RYNrMode.IDX_STOP);
		g.touch(MotionEvent.ACTION_DOWN, auto.m_X + auto.m_Cx / 2, auto.m_Y + auto.m_Cy / 2);
		g.touch(MotionEvent.ACTION_UP, auto.m_X + auto.m_Cx / 2, auto.m_Y + auto.m_Cy / 2);
		assertTrue(nr.m_BuildWorking);
		assertFalse(stop.m_IsHidden);
		assertTrue(auto.m_IsHidden);
		g.touch(MotionEvent.ACTION_DOWN, stop.m_X + stop.m_Cx / 2, stop.m_Y + stop.m_Cy / 2);
		g.touch(MotionEvent.ACTION_UP, stop.m_X + stop.m_Cx / 2, stop.m_Y + stop.m_Cy / 2);
		assertFalse(nr.m_BuildWorking);
		assertTrue(stop.m_IsHidden);
		assertFalse(auto.m_IsHidden);
		g.host.frames(5);
		g.tap(nr.m_Btns, RYNrMode.IDX_DEL); // whatever the stopped search had kept
		while (!nr.m_Tracks.isEmpty())
			g.tap(nr.m_Btns, RYNrMode.IDX_DEL);

		// AUTO to its end links the two stations; GO pays each rail, leaves the mode and runs the game
		g.tap(nr.m_Btns, RYNrMode.IDX_AUTO);
		assertTrue(g.until(() -> !nr.m_BuildWorking, 3000));
		List<RYTrack> rails = new ArrayList<>(nr.m_Tracks);
		assertFalse(rails.isEmpty());
		int money = Game.money();
		g.tap(nr.m_Btns, RYNrMode.IDX_PLAY);
		assertEquals(RYView.MOD_SW, v.m_Mode);
		assertFalse(v.m_IsPaused);
		assertEquals(money - rails.size() * m.m_Vals.get_USD_Track(), Game.money());
		assertTrue(g.until(() -> m.m_BuildTracks.isEmpty(), 1000));
		for (RYTrack t : rails)
			assertTrue(t.isNormal());

		// back leaves the mode, and rails not paid for go
		g.tap(Game.sw().m_Btns, 2);
		assertEquals(RYView.MOD_NR, v.m_Mode);
		pickType(g, 0);
		g.tap(v.m_ScrnCx / 3, v.m_ScrnCy / 2);
		RYTrack unpaid = nr.m_Tracks.get(0);
		g.act().onBackPressed();
		assertEquals(RYView.MOD_SW, v.m_Mode);
		assertFalse(unpaid.m_IsExists);
	}
}
