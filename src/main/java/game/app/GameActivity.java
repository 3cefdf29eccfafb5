/*
 * Hosts the GameView and forwards pause, resume, focus and back events to the gmAct_ methods of
 * App.inst.m_Lio. The static starters set up m_Lio for a new game or a demo before launching this
 * activity. The options menu offers the demo, preferences and the next melody. Outside demo mode,
 * opening the menu five times in quick succession shows the cheat dialog.
 */
package game.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.o0.game.railroad.app.R;

import game.base1.GameView;

public class GameActivity extends BaseActivity {

	/**
	 * Menu item ids counting up from Menu.FIRST; they must stay distinct because
	 * onOptionsItemSelected switches on them.
	 */
	static final int MI_PREFERENCES = Menu.FIRST;
	static final int MI_NEXT_MELODY = MI_PREFERENCES + 1;
	static final int MI_CONTEXT_DEMO = MI_NEXT_MELODY + 1;

	public static void startMe(Activity act, int level) {
		App.inst.m_Lio.initNewGame(level);
		// m_Lio is set up before the intent is sent, so the new state is in place by the time the
		// activity's onCreate calls gmAct_onCreate.
		_startMe(act);
	}

	public static void startDemo(Activity act, int demoIndex) {
		// The demo index is passed through unchanged; startPromptDemo below passes -1 instead.
		App.inst.m_Lio.initPlayDemo(0, demoIndex, false);
		_startMe(act);
	}

	public static void startPromptDemo(Activity act) {
		App.inst.m_Lio.initPlayDemo(0, -1, false);
		_startMe(act);
	}

	private static void _startMe(Activity act) {
		Intent intent = new Intent(act, GameActivity.class);
		intent.putExtra("is_normal", true);
		act.startActivity(intent);
	}

	public GameView m_GameView;
	private RelativeLayout mLayoutAds;
	private Button mBtnBuyPro;
	private ImageButton mBtnCloseAd;
	
	private int mMenuClickCount = 0;
	private long mLastMenuClickTime = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.game_view);
		App.inst.m_Lio.gmAct_onCreate(this);

		m_GameView = (GameView) findViewById(R.id.game);
		mLayoutAds = (RelativeLayout) findViewById(R.id.layoutAds);
		mBtnBuyPro = (Button) findViewById(R.id.btnBuyPro);
		mBtnCloseAd = (ImageButton) findViewById(R.id.btnCloseAd);
		mBtnBuyPro.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v){
				Dub.onClickBuyLinkInDemo();
			}
		});
		mBtnCloseAd.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v){
				// Hides the whole ad panel and plays the "close_ad" sound through m_RYPainter.
				mLayoutAds.setVisibility(View.GONE);
				App.inst.m_Lio.m_RYPainter.sound("close_ad");
			}
		});
		if (App.isFreeVersion()) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// m_Lio is notified before the superclass call here and in onResume.
		App.inst.m_Lio.gmAct_onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		App.inst.m_Lio.gmAct_onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		m_GameView = null;
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		App.inst.m_Lio.gmAct_onFocus(hasFocus);
	}

	// called when the user presses the hardware BACK button
	@Override
	public void onBackPressed() {
		// Back is handed to m_Lio instead of finishing, which overrides BaseActivity's finish.
		App.inst.m_Lio.gmAct_onBkPress();

	}

	// // MENU
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, MI_CONTEXT_DEMO, 0,
				R.string.mi_context_demo);
		item.setIcon(android.R.drawable.ic_menu_help);
		item = menu.add(0, MI_PREFERENCES, 0, R.string.mi_preferences);
		item.setIcon(R.drawable.btn_prefs);
		item = menu.add(0, MI_NEXT_MELODY, 0, R.string.mi_next_melody);
		item.setIcon(android.R.drawable.ic_media_next);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// In demo mode the help and preferences items are hidden, and the click counter is left
		// untouched.
		if (App.inst.m_Lio.m_Model.m_IsPlayDemo) {
			menu.findItem(MI_CONTEXT_DEMO).setVisible(false);
			menu.findItem(MI_PREFERENCES).setVisible(false);
			return super.onPrepareOptionsMenu(menu);
		} else {
			menu.findItem(MI_CONTEXT_DEMO).setVisible(true);
			menu.findItem(MI_PREFERENCES).setVisible(true);
			// five menu opens within a second each show the cheat dialog
			if(mLastMenuClickTime  > System.currentTimeMillis() - 1000){
				mMenuClickCount++;
			}else{
				mMenuClickCount = 1;
			}
			mLastMenuClickTime = System.currentTimeMillis();
			if(mMenuClickCount < 5){
				return super.onPrepareOptionsMenu(menu);
			}else{
				Dub.showCheatDialog(this);
				return true;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every path returns true, including unknown item ids.
		switch (item.getItemId()) {
		case MI_PREFERENCES:
			startActivity(new Intent(GameActivity.this, PrefsActivity.class));
			return true;
		case MI_NEXT_MELODY:
			App.inst.m_MusicManager.next();
			return true;
		case MI_CONTEXT_DEMO:
			App.inst.m_Lio.runE1Demo();
			return true;
		}
		return true;
	}
}
