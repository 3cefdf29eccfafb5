/*
 * Shows a grid of level buttons for the current levels set and launches levels from it. onCreate
 * picks the set by index from Prefs.levels_set and lets it call addLevelsRow and addLevelButton,
 * which fill the parallel mButtons and mMoney lists whose positions are the level numbers.
 * onResume then refreshes lock overlays, money labels, the difficulty label and the background
 * music from saved progress and prefs, and onPause stops that music. Level clicks and Play go
 * through the difficulty dialog or a splash screen before the set's runLevel.
 */
package game.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.o0.game.railroad.app.R;

import game.app.viewhlps.VConst;
import game.app.viewhlps.VFact;

import java.util.Arrays;
import java.util.Vector;

public class LevelsActivity extends BaseActivity implements VConst
{
	/**
	 * Indexed by the value stored in Prefs.levels_set, so the order here is that stored value:
	 * LevelsSet1 at 0, LevelsSet2 at 1.
	 */
	static final LevelsSet[] mLevelsSets;
	static
	{ 
		mLevelsSets = new LevelsSet[]{
			new LevelsSet1(),
			new LevelsSet2(),
		};
	}
	
    private static final String TAG = "@@@LevelsActivity";
    
	/**
	 * Static and replaced on every onCreate; the click handlers and onResume all ask this set
	 * about levels.
	 */
	private static LevelsSet mCurrentLevelsSet;
	private LinearLayout mMainLayout;
	private int mMenuClickCount = 0;
	private long mLastMenuClickTime = 0;
    private MediaPlayer mPlayer;
	
	/**
	 * Buttons in creation order; a button's index here is its level number, used by clicks and by
	 * onResume.
	 */
	private Vector<ImageButton> mButtons = new Vector<ImageButton>();  
	/**
	 * Money labels parallel to mButtons: entry i belongs to level i.
	 */
	private Vector<TextView> mMoney = new Vector<TextView>(); 
	private Handler mHandler = new Handler();

	private TextView mTvDifficulty;
	
	/**
	 * Row weight defaults to 1.3 here; both levels sets overwrite it right after calling.
	 */
	public LinearLayout addLevelsRow()
	{
		LinearLayout layoutRow = new LinearLayout(this);
		layoutRow.setLayoutParams(new LLP(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.3f));   
		layoutRow.setOrientation(LinearLayout.HORIZONTAL);
		mMainLayout.addView(layoutRow); 
		return layoutRow;
	}
	
	public ImageButton addLevelButton(LinearLayout row, int text_res, int img_res, int num_in_row) 
	{
		Display display = getWindowManager().getDefaultDisplay();
		
		// Square side is one row share minus 10 px for margins, e.g. a 1080 px wide display with 4
		// per row gives 1080 / 4 - 10 = 260.
		int btnSize = display.getWidth() / num_in_row - 10;
		
		RelativeLayout relLayout = new RelativeLayout(this);		
		relLayout.setLayoutParams(new LLP(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		LinearLayout lLayout = VFact.addLinearLayout(relLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setGravity(Gravity.CENTER);
		
		ImageButton iBtn = VFact.addImageButton(lLayout, btnSize, btnSize);
		((LLP)iBtn.getLayoutParams()).setMargins(5,5,5,5);
		iBtn.setBackgroundDrawable(getResources().getDrawable(img_res));

		TextView tvLevelName = VFact.addTextView(lLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tvLevelName.setPadding(0, 0, 0, 0);
		tvLevelName.setGravity(Gravity.CENTER);
		tvLevelName.setTextSize(16);
		
		// long level names get a smaller font
		String text = getString(text_res);
		if (text.length() > 9)
			tvLevelName.setTextSize(12);
		
		tvLevelName.setTextColor(getResources().getColor(R.color.planets_text));
		tvLevelName.setText(text_res);		

		// Added to the RelativeLayout so it lies over the button, 20 dip below the top.
		TextView tvMoney = VFact.addTextView(relLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		VFact.getRLP(tvMoney).setMargins(0, App.dip(20), 0, 0);
		
		tvMoney.setTextAppearance(this, R.style.MyShadowText);
		// Placeholder text; onResume replaces it with the level's money or hides the label.
		tvMoney.setText("$ 200 000");
		tvMoney.setBackgroundColor(Color.parseColor("#99000000"));
		tvMoney.setGravity(Gravity.CENTER);
		mMoney.add(tvMoney);

		row.addView(relLayout);
		mButtons.add(iBtn);
		
		iBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The level number is the button's position in mButtons, so buttons must be added
				// in level order.
				onLevelClick(mButtons.indexOf(v)); 
			}
		});
				
		return iBtn;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Dub.log("LevelsActivity.onCreate()");

	    App.inst.m_Lio.checkPrefs();
	    
		MobileAds.initialize(getApplicationContext(), getString(R.string.admob_interstitial_id));
		
		setContentView(R.layout.activity_levels);
		mMainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		mTvDifficulty = (TextView)findViewById(R.id.textViewDifficulty);
			
		// Throws if the stored index lies outside mLevelsSets; the set then builds its rows
		// through addLevelsRow and addLevelButton.
		mCurrentLevelsSet = mLevelsSets[Prefs.levels_set.get()];		
		mCurrentLevelsSet.onCreateLevelsActivity(this); 

		ImageButton btnPrefs = (ImageButton)findViewById(R.id.btnPrefs);
		Button btnDemo = (Button)findViewById(R.id.btnDemo);
		Button btnEpisode = (Button)findViewById(R.id.btnEpisode);
		ImageButton btnPlay = (ImageButton)findViewById(R.id.btnPlay);
		int next = Arrays.asList(mLevelsSets).indexOf(mCurrentLevelsSet) + 1;
		if (next == mLevelsSets.length) next = 0;
		
		btnPrefs.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(LevelsActivity.this, PrefsActivity.class);
				startActivity(intent);
			}
		});

		btnDemo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Dub.demosDialog();
			}
		});
		
		// switch to the next levels set and restart the activity
		btnEpisode.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Wraps round: with two sets, index 1 gives 2, which equals the length, so it goes
				// back to 0.
				int next = Arrays.asList(mLevelsSets).indexOf(mCurrentLevelsSet) + 1;
				if (next == mLevelsSets.length) next = 0;
				Prefs.levels_set.put(next);
				
				// The activity is restarted so onCreate rebuilds the grid from the newly stored
				// set.
				finish();
				startActivity(new Intent(LevelsActivity.this, LevelsActivity.class));
			}
		});
		
		btnPlay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// With no save and no passed levels the player picks a difficulty first; otherwise
				// the splash plays and runLevel gets -1 instead of a level index.
				if (!mCurrentLevelsSet.doesSaveExist() && mCurrentLevelsSet.getPassedLevelsCount() == 0 )
					Dub.difficultySelectDialog();
				else   {   
            SplashActivity.run(LevelsActivity.this, new SplashActivity.OnCloseListener() {
				    	@Override
				      public void onClose() {
				    		mCurrentLevelsSet.runLevel(-1);
				    	}
	            });	
				}
			}
		});
	}

	public void onLevelClick(final int level) 
	{
		// Clicks on closed levels do nothing.
		if (!mCurrentLevelsSet.isLevelClosed(level))
		{
			if (!App.isFreeVersion());
			{
		
			// Without a save, level 0 goes through the difficulty dialog and any other open level
			// starts after the splash.
			if (!mCurrentLevelsSet.doesSaveExist()) // no save exist
			{
  			if (level == 0)
  				Dub.difficultySelectDialog();
  			else  {   
                   SplashActivity.run(LevelsActivity.this, new SplashActivity.OnCloseListener() {
      				    	@Override
      				      public void onClose() {
      				    		mCurrentLevelsSet.runLevel(level);
      				    	}
		                 });	
  			      }
				}
			else // save exist
			{
				// With a save, the player must confirm before the chosen level starts; level 0
				// still goes through the difficulty dialog.
				Dialogs.confirm(this, R.string.confirmation_start_level, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (level == 0)
							Dub.difficultySelectDialog();
						else {
              SplashActivity.run(LevelsActivity.this, new SplashActivity.OnCloseListener() {
    				    	@Override
    				      public void onClose() {
    				    		mCurrentLevelsSet.runLevel(level);
    				    	}
			            });	
						}
					}
				}).show();
			}
			}
		}// isLevelClosed
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume so progress gained in a level shows on return: open levels lose the
		// gray multiply filter and lock image, closed ones get both.
		for (ImageButton ib : mButtons)  {   
			if (!mCurrentLevelsSet.isLevelClosed(mButtons.indexOf(ib)))
			{
				ib.getBackground().setColorFilter(null);
				ib.setImageResource(0);
			}
			else 
			{
				ib.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				ib.setImageResource(R.drawable._lock);
			}
		}
		
    for (TextView one : mMoney)  {
      int level = mMoney.indexOf(one);
      int level_money = mCurrentLevelsSet.getLevelMoney(level);
    	// Shown only for open levels with positive money; e.g. 150 reads "$ 150 000".
    	if (!mCurrentLevelsSet.isLevelClosed(level) && level_money > 0)  {
    		one.setVisibility(View.VISIBLE);
    		one.setText("$ " + level_money + " 000");
    	}
    	else   {
    		one.setVisibility(View.GONE);
    	}
    }
    
    // Values "0" and "2" show a green or red label and "1" hides it; any other value leaves the
    // label as the layout set it.
    if ( Prefs.difficulty.get("1").equals("0") ) {
      mTvDifficulty.setText(R.string.dlg_difficulty_btn_1);
      mTvDifficulty.setTextColor(Color.GREEN);
      mTvDifficulty.setVisibility(View.VISIBLE);
    }    
    if ( Prefs.difficulty.get("1").equals("1") ) {
      mTvDifficulty.setText("");
      mTvDifficulty.setTextColor(Color.YELLOW);
      mTvDifficulty.setVisibility(View.GONE);
    }   
    if ( Prefs.difficulty.get("1").equals("2") ) {
      mTvDifficulty.setText(R.string.dlg_difficulty_btn_3);
      mTvDifficulty.setTextColor(Color.RED);
      mTvDifficulty.setVisibility(View.VISIBLE);
    }
    
    // A new player on each resume, released in onPause; create can return null, so the player
    // starts only when one came back.
    if ( Prefs.music.get(true) )  {    	
      mPlayer = MediaPlayer.create(this, R.raw.twin_peaks);
      
      if (mPlayer != null)  {
      
      // The 0 to 100 pref becomes 0 to 1 and is squared: 50 gives 0.5, so 0.25 per channel.
      float vol = new Float(Prefs.music_volume.get()) / 100;
      
      mPlayer.setVolume(vol * vol, vol * vol);
      mPlayer.setLooping(true);
      mPlayer.start();
      }
    }          
	}

	@Override
	public void onPause()
	{
		super.onPause();

    // Only when music is enabled, matching onResume, where the player is created under the same
    // check.
    if ( Prefs.music.get(true) )  {   
      if (mPlayer != null)  {      
        mPlayer.stop();           
        mPlayer.release();
      }
    }
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed()");
		
		// Exit needs confirmation; finish runs only from the confirm button.
		Dialogs.confirm(this, R.string.confirmation_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    finish();				
			}
		}).show();
	}
	
	public void onBtnNewVerionClick() {
		Log.d(TAG, "onBackPressed()");
		
		int img = R.drawable.icon_new_version;
			
		// Confirming opens the store page through an ACTION_VIEW intent and then closes this
		// activity.
		Dialogs.confirmImage(this, getString(R.string.new_version_text), img, new DialogInterface.OnClickListener() {
		  @Override
		  public void onClick(DialogInterface dialog, int which) {
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse("market://details?id=com.example.newversion"));		
		    startActivity(i);		  	
		    finish();        
		  }
		}).show();
	  }
	
	// opening the menu five times within a second each shows the cheat dialog
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		boolean ok = true;
		
		// A menu opening within 1000 ms of the last one adds to the count; a slower one restarts
		// it at 1.
		if (mLastMenuClickTime > System.currentTimeMillis() - 1000)
			mMenuClickCount++;
		else 
			mMenuClickCount = 1;
			
		mLastMenuClickTime = System.currentTimeMillis();
		
		// From the fifth quick opening on, the superclass menu preparation is skipped and true is
		// returned.
		if (mMenuClickCount < 5)
			ok = super.onPrepareOptionsMenu(menu);
		else
		{
			Dub.showCheatDialog(this);
		}
		
		return ok;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
