/*
 * Builds the ten-level PLANETS grid and answers progress questions by passing them to
 * App.inst.m_Lio. onCreateLevelsActivity adds buttons in level order, so each button's position
 * matches the level number that isLevelClosed, getLevelMoney and runLevel receive.
 */
package game.app;

import android.widget.LinearLayout;

import com.o0.game.railroad.app.R;

public class LevelsSet1 extends LevelsSet
{
	@Override
	public String getTitle() {
		return "PLANETS";
	}
	
	@Override
	public void onCreateLevelsActivity(LevelsActivity act)
	{
                LinearLayout row1 = act.addLevelsRow();
                ((LinearLayout.LayoutParams)row1.getLayoutParams()).weight = 1.0f; 
                // Four per row gives the largest buttons: a quarter of the display width minus 10
                // px.
                int row_size = 4;
                act.addLevelButton(row1, R.string.e0m0_title, R.drawable.planet_0, row_size);
                act.addLevelButton(row1, R.string.e0m1_title, R.drawable.planet_1, row_size);
                act.addLevelButton(row1, R.string.e0m2_title, R.drawable.planet_2, row_size);           
                act.addLevelButton(row1, R.string.e0m3_title, R.drawable.planet_3, row_size);		  
                LinearLayout row2 = act.addLevelsRow();
                ((LinearLayout.LayoutParams)row2.getLayoutParams()).weight = 1.2f;
                row_size = 6;
                act.addLevelButton(row2, R.string.e0m4_title, R.drawable.planet_4, row_size);
                act.addLevelButton(row2, R.string.e0m5_title, R.drawable.planet_5, row_size);
                act.addLevelButton(row2, R.string.e0m6_title, R.drawable.planet_6, row_size);           
                act.addLevelButton(row2, R.string.e0m7_title, R.drawable.planet_7, row_size); 
                act.addLevelButton(row2, R.string.e0m8_title, R.drawable.planet_8, row_size);
                act.addLevelButton(row2, R.string.e0m9_title, R.drawable.planet_9, row_size);

    		  
        LinearLayout mainLayout = (LinearLayout)act.findViewById(R.id.mainLayout);
        // Sets the planets background on the layout that holds both rows.
        mainLayout.setBackgroundDrawable(act.getResources().getDrawable(R.drawable._background));
	}

	@Override
	public int getLevelMoney(int level) {
		return App.inst.m_Lio.getUsdForMap(level);
	}

	@Override
	public int getPassedLevelsCount() {
		return App.inst.m_Lio.getNumLevels();
	}

	@Override
	public boolean isLevelClosed(int level) {
		// Levels up to and including the passed count are open: with 2 passed, levels 0 to 2 are
		// open and 3 is closed.
		return level > App.inst.m_Lio.getNumLevels();
	}

	@Override
	public void runLevel(int level) {
		// Started from App.inst.m_CurrentActivity, not from the LevelsActivity that built the
		// grid.
		GameActivity.startMe(App.inst.m_CurrentActivity, level);
	}

	@Override
	public boolean doesSaveExist() {
		return App.inst.m_Lio.doesSaveExist();
	}
}
