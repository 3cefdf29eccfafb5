package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.o0.game.railroad.app.R;

import game.Game;
import game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 11: the strip at the bottom of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class AdStripTest {
	@Test
	public void buyProOpensTheStoreAndCloseHidesTheStrip() {
		Game g = new Game();
		Activity a = g.host.launch();
		View strip = a.findViewById(R.id.layoutAds);
		assertEquals(View.VISIBLE, strip.getVisibility());

		a.findViewById(R.id.btnBuyPro).performClick();
		Intent store = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + Host.app().getPackageName() + "pro", store.getDataString());

		a.findViewById(R.id.btnCloseAd).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		g.host.frames(2);
		assertNotNull(Game.sound("close_ad"));
		assertTrue(Game.sound("close_ad").isPlaying());
	}
}
