package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;
import game.base1.Lio;
import game.model.RYModel;
import game.model.RYTrack;

import java.io.DataInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro loop and the demos dialog play the recorded demos to their ends. */
@RunWith(RobolectricTestRunner.class)
public class DemosTest {
	private final Host host = new Host();

	private static Lio lio() {
		return App.inst.m_Lio;
	}

	/** What a demo showed while it played. */
	private static class Shown {
		int arrivals, rails, redLights, bytesLeft;
		long ticks;
		Set<Integer> cmds = new HashSet<>();
	}

	private static int rails(RYModel m) {
		int n = 0;
		for (RYTrack t : m.m_AllTracks) if (t.m_IsExists) n++;
		return n;
	}

	/**
	 * Runs the device until the demo playing now ends, that is until Lio drops or replaces its
	 * stream, and tells what it showed meanwhile.
	 */
	private Shown playToEnd(int maxFrames) throws Exception {
		DataInputStream dis = lio().m_PlayDemoDIS;
		return watch(maxFrames, () -> {
			host.frames(1);
			return lio().m_PlayDemoDIS == dis;
		});
	}

	/** Plays the demo to its end command by command, as Lio's refresh handler does, without frames. */
	private Shown playCommands() throws Exception {
		return watch(5000, () -> lio().m_DemoPlay.next());
	}

	private Shown watch(int maxSteps, BooleanSupplier step) throws Exception {
		DataInputStream dis = lio().m_PlayDemoDIS;
		assertNotNull("no demo stream", dis);
		RYModel m = lio().m_Model;
		Shown s = new Shown();
		int rails0 = rails(m);
		for (int i = 0; i < maxSteps; i++) {
			s.bytesLeft = dis.available();
			int trains = m.m_Trains.size(), money = m.m_USD + m.m_AddUSD;
			if (!step.getAsBoolean()) return s;
			s.cmds.add(lio().m_DemoPlay.m_Cmd);
			if (m.m_Trains.size() < trains && m.m_USD + m.m_AddUSD > money) s.arrivals++;
			for (RYTrack t : m.m_AllTracks) if (t.isSfFw() || t.isSfBk()) s.redLights++;
			s.rails = rails(m) - rails0;
			s.ticks = m.m_Counter;
		}
		throw new AssertionError("the demo did not end in " + maxSteps + " steps");
	}

	/** Played to its last byte: rails built by hand, trains started and arrived, a switch thrown and a red light. */
	private static void assertWholeDemo(Shown s) {
		assertEquals("stopped before the end of its data", 0, s.bytesLeft);
		assertTrue(s.ticks > 300);
		assertTrue(s.rails > 5);
		assertTrue(s.cmds.containsAll(Arrays.asList(1, 3, 4, 5, 8, 12)));
		assertTrue(s.arrivals >= 2);
		assertTrue(s.redLights > 0);
	}

	@Test
	public void introPlaysALoopDemoToItsEndThenTheNext() throws Exception {
		host.launch();
		assertTrue(lio().m_Model.m_IsPlayDemo);
		int first = lio().m_DemoPromptIdx;
		assertWholeDemo(playToEnd(2000));
		assertEquals((first + 1) % 9, lio().m_DemoPromptIdx);
		int left = lio().m_PlayDemoDIS.available();
		host.frames(20);
		assertTrue(lio().m_PlayDemoDIS.available() < left);
	}

	@Test
	public void theIntroGoesThroughAllNineLoopDemosEachToItsEnd() throws Exception {
		host.launch();
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 9; i++) {
			seen.add(lio().m_DemoPromptIdx);
			assertWholeDemo(playCommands());
			// what the refresh handler does when a loop demo ends
			lio().initPlayDemo(0, -1, false);
		}
		assertEquals(9, seen.size());
	}

	/** Opens the demos dialog from the level list and clicks one of its items. */
	private void demosItem(int position) {
		Flow.toLevels(host);
		host.front().findViewById(R.id.btnDemo).performClick();
		Dialog d = Flow.dialog();
		ListView list = Flow.find(d.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.frames(2);
		assertNull(Flow.dialog());
		assertTrue(host.front() instanceof GameActivity);
		assertTrue(lio().m_Model.m_IsPlayDemo);
	}

	@Test
	public void demosDialogFirstItemPlaysTheLoopToItsEndThenTheNext() throws Exception {
		demosItem(0);
		assertTrue(lio().m_IsDemoPrompt);
		int idx = lio().m_DemoPromptIdx;
		assertWholeDemo(playToEnd(2000));
		assertEquals((idx + 1) % 9, lio().m_DemoPromptIdx);
		assertNotNull(lio().m_PlayDemoDIS);
	}

	@Test
	public void demosDialogSecondItemPlaysTheHowToDemoToItsEndAndStaysThere() throws Exception {
		demosItem(1);
		assertFalse(lio().m_IsDemoPrompt);
		assertWholeDemo(playToEnd(4000));
		assertNull(lio().m_PlayDemoDIS);
		long counter = lio().m_Model.m_Counter;
		host.frames(10);
		assertEquals(counter, lio().m_Model.m_Counter);
		assertTrue(host.front() instanceof GameActivity);
	}
}
