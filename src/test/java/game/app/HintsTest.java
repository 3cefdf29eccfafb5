package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import com.o0.game.railroad.app.R;

import game.Game;
import game.model.RYModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, job 10: hint balloons show once each, and never in demos. */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {

	static boolean showing(Dialog d) {
		return d != null && d.isShowing();
	}

	@Test
	public void eachHintShowsOnceAndNeverInADemo() throws Exception {
		Game g = new Game();
		g.hintsSeen = false;
		Game.fastest();
		g.host.launch();
		RYModel m = Game.model();

		// the intro demo shows none
		assertTrue(m.m_IsPlayDemo);
		m.showBallon("crash");
		assertFalse(showing(ShadowDialog.getLatestDialog()));
		assertFalse(m.m_BallonWasShown.contains("crash"));

		// the first tick of a level brings "start"; the game waits while it is up
		g.level0();
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(showing(start));
		assertTrue(start.findViewById(R.id.webView) instanceof WebView);
		assertEquals("[start]", m.m_BallonWasShown.toString());
		long c = m.m_Counter;
		g.host.frames(10);
		assertEquals(c, m.m_Counter);
		start.cancel();
		// the focus loss saved the shown list for the next start of the app
		assertEquals("start", new String(Files.readAllBytes(new File(game.Host.app().getFilesDir(), "ballon").toPath())));

		// go: the first ready train brings "train_ready", once
		g.tap(Game.sw().m_Btns, 1);
		assertTrue(g.until(() -> showing(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != start, 500));
		Dialog ready = ShadowDialog.getLatestDialog();
		assertTrue(m.m_BallonWasShown.contains("train_ready"));
		ready.cancel();
		int shown = ShadowDialog.getShownDialogs().size();
		m.m_Stations[0].m_ReadyTrainTo = -1;
		m.m_Stations[1].m_ReadyTrainTo = -1;
		m.showBallon("train_ready");
		m.showBallon("start");
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertSame(ready, ShadowDialog.getLatestDialog());
		assertNotSame(start, ready);
	}

}
