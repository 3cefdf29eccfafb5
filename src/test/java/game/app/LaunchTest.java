/*
 * Checks that the launcher starts a GameActivity that plays the intro demo, with its row of demo
 * buttons visible and its close button shown.
 */
package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.o0.game.railroad.app.R;

import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensTheIntroWithItsCloseButton() {
		Host host = new Host();
		Activity a = host.launch();
		assertTrue(a instanceof GameActivity);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDemoButtons).getVisibility());
		assertTrue(a.findViewById(R.id.buttonDemoClose).isShown());
		// The model itself is in demo mode, not only the screen.
		assertTrue(App.inst.m_Lio.m_Model.m_IsPlayDemo);
	}
}
