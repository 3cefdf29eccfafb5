/*
 * Starts a level of each of the two level sets from the list and lets it run for a hundred frames,
 * then checks that the hint balloons load their text from the resources into a WebView.
 */
package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the game draws and shows from its resources. (The level list's buttons, titles and lock
 * images of both sets: LevelsFlowTest.setButtonSwitchesPlanetsAndIndiaEachWithTenLevels.)
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Host host = new Host();

	@Test
	public void aLevelOfEachSetStartedFromTheListDrawsAndRuns() throws Exception {
		Flow.toLevels(host);
		for (int set = 0; set < 2; set++) {
			// For the second set, back leaves the level for the list, and the set button switches
			// to set 1.
			if (set == 1) {
				host.front().onBackPressed();
				host.frames(3);
				host.front().findViewById(R.id.btnEpisode).performClick();
				host.frames(2);
			}
			Flow.startFirstLevel(host);
			// The Ep hint of the model names the set the level came from.
			assertEquals("" + set, App.inst.m_Lio.m_Model.m_Hints.get("Ep"));
			Flow.tapGameButton(host, "btn_go");
			host.frames(100);
			// a frame that throws sends the game to the level list; the model ticks only after drawn frames
			assertNull(Flow.nextStarted());
			assertTrue(Flow.inGame(host));
			// More than ten ticks in a hundred frames shows the level was drawn and ran.
			assertTrue(App.inst.m_Lio.m_Model.m_Counter > 10);
		}
	}

	@Test
	public void hintBalloonsOpenWithTheirText() throws Exception {
		Flow.toLevels(host);
		Flow.play(host, R.id.btnDiff2);
		assertBalloon(R.string.ballon_start);
		Flow.closeBalloons();
		host.frames(1);
		Flow.tapGameButton(host, "btn_go");
		host.frames(5);
		Flow.tapGameButton(host, "btn_pause");
		host.frames(5);
		assertBalloon(R.string.ballon_pause_info);
	}

	/**
	 * A balloon's page is loaded with the app's assets as its base URL and holds the hint string
	 * given.
	 */
	private void assertBalloon(int text) {
		Dialog d = Flow.dialog();
		WebView web = d.findViewById(R.id.webView);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains(host.front().getString(text)));
	}
}
