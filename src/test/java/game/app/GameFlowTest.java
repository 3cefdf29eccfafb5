/*
 * Drives the app under Robolectric through a level's end, leaving and resuming it, back in the
 * build mode, and the in-game menu. Each test steps frames with a Host, acts through the Flow
 * helpers and reads the live game state through App.inst.m_Lio.m_Model. After a level ends or is
 * left, the tests expect the splash to start before the level list. The quick save links the
 * tests: a win keeps it for the next level, a loss removes it, and leaving keeps the money and
 * counter that Play restores.
 */
package game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

import game.Flow;
import game.Host;
import game.model.RYModel;
import game.model.RYView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** A level's end, leaving and resuming it, back, and the in-game menu with its cheat codes. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
	/**
	 * JUnit makes a new instance for each test, so each test drives its own Host.
	 */
	private final Host host = new Host();

	/**
	 * Read on each call rather than kept in a field, so every assertion sees the model the app
	 * holds at that moment, also after a level has been restarted or resumed.
	 */
	private static RYModel model() {
		return App.inst.m_Lio.m_Model;
	}

	/** Through the splash to the level list. */
	private void toListThroughSplash() throws Exception {
		// Every way out of a level in these tests passes the splash first; three frames then let
		// it hand over to the level list.
		assertEquals(SplashActivity.class, Flow.nextStarted());
		host.frames(3);
		assertTrue(host.front() instanceof LevelsActivity);
	}

	@Test
	public void winShowsTheMoneyThenTheListHasTheNextLevelOpenAndTheBestMoney() throws Exception {
		Flow.toLevels(host);
		Flow.startFirstLevel(host);
		Flow.tapGameButton(host, "btn_go");
		Flow.cheat(host, "rywin");

		// The win dialog is awaited with 3000 as the limit, and the money is read only once it
		// shows, so it is the final amount of the level.
		Dialog win = Flow.runUntilDialog(host, 3000);
		int money = model().m_USD;
		assertTrue(money > 0);
		// The dialog shows m_USD in thousands: with m_USD 42 the text is "$ 42 000".
		assertEquals("$ " + money + " 000", ((TextView) win.findViewById(R.id.textViewMoney)).getText().toString());
		Flow.click(AlertDialog.BUTTON_POSITIVE);
		toListThroughSplash();
		Activity list = host.front();
		// Winning level 0 opens only the next one: button 1 is open and button 2 stays locked.
		assertFalse(Flow.isLocked(Flow.levelButtons(list).get(1)));
		assertTrue(Flow.isLocked(Flow.levelButtons(list).get(2)));
		// The list holds exactly one money text, the best result of the one won level.
		assertEquals(Arrays.asList("$ " + money + " 000"), Flow.shownMoney(list));

		// the quick save went with the win: Play starts the next level, with the money won
		list.findViewById(R.id.btnPlay).performClick();
		assertEquals(SplashActivity.class, Flow.nextStarted());
		host.frames(3);
		assertTrue(Flow.inGame(host));
		// MapIdx "1" is the second map, the level after the one won.
		assertEquals("1", model().m_Hints.get("MapIdx"));
		assertEquals(money, model().m_USD);
	}

	@Test
	public void lossShowsGameOverThenTheList() throws Exception {
		Flow.toLevels(host);
		Flow.startFirstLevel(host);
		Flow.tapGameButton(host, "btn_go");
		host.frames(40);
		// the last money, just before a year's end takes its yearly charge
		model().m_USD = 1;
		model().m_AddUSD = 0;
		// Puts the counter two ticks before the end of the fifth year; if get_Tick_Year() gave 150
		// the counter would be 748, two ticks short of 750. With one unit left and nothing still
		// counting in, the charge at that year's end brings the money to zero.
		model().m_Counter = 5 * model().m_Vals.get_Tick_Year() - 2;

		// A limit of 100 is ample, since the year ends two ticks later.
		Dialog over = Flow.runUntilDialog(host, 100);
		assertEquals(0, model().m_USD);
		assertTrue(Flow.texts(over).contains(host.front().getString(R.string.dlg_game_over_text)));
		// A lost level leaves no quick save to resume.
		assertFalse(App.inst.m_Lio.doesSaveExist());
		Flow.click(AlertDialog.BUTTON_POSITIVE);
		toListThroughSplash();
	}

	@Test
	public void leavingKeepsAQuickSaveThatPlayResumesWithTheMoneySaved() throws Exception {
		Flow.toLevels(host);
		Flow.play(host, R.id.btnDiff2);
		// the start balloon took the focus, and the game was saved
		assertTrue(Flow.dialog() != null && App.inst.m_Lio.doesSaveExist());
		Flow.closeBalloons();
		host.frames(1);
		Flow.tapGameButton(host, "btn_go");
		host.frames(8);
		// The start money is still counting in after eight frames, so the test can check that
		// leaving adds what is still pending to m_USD.
		assertTrue("start money still counting in", model().m_AddUSD > 0);
		// The total owned at the moment of leaving, counted plus pending, is what the resumed game
		// must show in m_USD.
		int money = model().m_USD + model().m_AddUSD;
		long counter = model().m_Counter;

		host.front().onBackPressed();
		toListThroughSplash();
		host.front().findViewById(R.id.btnPlay).performClick();
		assertEquals(SplashActivity.class, Flow.nextStarted());
		host.frames(3);
		assertTrue(Flow.inGame(host));
		assertEquals(counter, model().m_Counter);
		// the status shows m_USD, and m_AddUSD is what still comes to it: nothing more
		assertEquals(money, model().m_USD);
		assertEquals(0, model().m_AddUSD);
	}

	@Test
	public void backLeavesTheBuildModeFirstThenGoesThroughTheSplashToTheList() throws Exception {
		Flow.toLevels(host);
		Flow.startFirstLevel(host);
		Flow.tapGameButton(host, "btn_nr");
		// the first build-mode balloon takes the focus, which leaves the mode (S6)
		Flow.closeBalloons();
		host.frames(1);
		// The build mode may have been left while the balloon was up, so it is entered again when
		// needed before back is pressed.
		if (model().m_View.m_Mode != RYView.MOD_NR) Flow.tapGameButton(host, "btn_nr");
		assertEquals(RYView.MOD_NR, model().m_View.m_Mode);

		host.front().onBackPressed();
		// The first back only switches the view from MOD_NR to MOD_SW; no activity is started and
		// the game keeps running.
		assertEquals(RYView.MOD_SW, model().m_View.m_Mode);
		assertNull(Flow.nextStarted());
		host.frames(2);
		assertTrue(Flow.inGame(host));

		host.front().onBackPressed();
		toListThroughSplash();
	}

	@Test
	public void menuHidesItsDemoItemsInDemosAndTheCheatCodesDoTheirWork() throws Exception {
		host.launch();
		// Six openings is one more than Flow.cheat tries, so a cheat dialog would have shown by
		// then if demos allowed one.
		for (int i = 0; i < 6; i++) {
			RoboMenu menu = Flow.openMenu(host.front());
			assertFalse(menu.findItem(GameActivity.MI_CONTEXT_DEMO).isVisible());
			assertFalse(menu.findItem(GameActivity.MI_PREFERENCES).isVisible());
			assertTrue(menu.findItem(GameActivity.MI_NEXT_MELODY).isVisible());
			assertNull("no cheats in demos", Flow.dialog());
		}
		host.front().findViewById(R.id.buttonDemoClose).performClick();
		host.frames(2);
		Flow.startFirstLevel(host);

		RoboMenu menu = Flow.openMenu(host.front());
		for (int id : new int[] { GameActivity.MI_CONTEXT_DEMO, GameActivity.MI_PREFERENCES, GameActivity.MI_NEXT_MELODY })
			assertTrue(menu.findItem(id).isVisible());

		// Flow.cheat opens the menu until the cheat dialog shows, five times at most
		Flow.cheat(host, "rywin");
		// The cheat moves the counter to three ticks before the last tick of the last year.
		assertEquals(model().m_Vals.get_Max_Years() * model().m_Vals.get_Tick_Year() - 3, model().m_Counter);
		Flow.cheat(host, "log");
		// The log cheat shows a message holding a lifecycle entry of the level list, which ran
		// earlier in this test.
		assertTrue(message().contains("LevelsActivity.onCreate()"));
		Flow.cheat(host, "remad");
		assertTrue(Prefs.ad_removed.get());
		assertEquals("Ads removed", message());
		Flow.cheat(host, "retad");
		assertFalse(Prefs.ad_removed.get());
		assertEquals("Ads restored", message());
		Flow.cheat(host, "oalvls");
		// After the cheat, all ten levels of the list count as open.
		assertEquals(10, App.inst.m_Lio.getNumLevels());
		assertEquals("Levels opened", message());
	}

	/**
	 * Message of the latest alert, read through its Robolectric shadow; the cheats above report
	 * their result this way.
	 */
	private static String message() {
		return shadowOf(Flow.alert()).getMessage().toString();
	}
}
