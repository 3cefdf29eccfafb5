/*
 * Builds the ten-level INDIA grid as two rows of five and leaves progress, money and launching to
 * App.inst.m_Lio and GameActivity, the same calls LevelsSet1 makes.
 */
package game.app;

import android.widget.LinearLayout;

import com.o0.game.railroad.app.R;

public class LevelsSet2 extends LevelsSet
{
	@Override
	public String getTitle() {
		return "INDIA";
	}
	
	@Override
	public void onCreateLevelsActivity(LevelsActivity act)
	{
                LinearLayout row1 = act.addLevelsRow();
                ((LinearLayout.LayoutParams)row1.getLayoutParams()).weight = 1.0f; 
                // Both rows hold five with equal weight, so every button gets a fifth of the width
                // minus 10 px, e.g. 1080 / 5 - 10 = 206.
                int row_size = 5;
                act.addLevelButton(row1, R.string.e1m0_title, R.drawable.india_state_0, row_size);
                act.addLevelButton(row1, R.string.e1m1_title, R.drawable.india_state_1, row_size);
                act.addLevelButton(row1, R.string.e1m2_title, R.drawable.india_state_2, row_size);           
                act.addLevelButton(row1, R.string.e1m3_title, R.drawable.india_state_3, row_size);
                act.addLevelButton(row1, R.string.e1m4_title, R.drawable.india_state_4, row_size);		  
                LinearLayout row2 = act.addLevelsRow();
                ((LinearLayout.LayoutParams)row2.getLayoutParams()).weight = 1.0f;
                row_size = 5;
                act.addLevelButton(row2, R.string.e1m5_title, R.drawable.india_state_5, row_size);
                act.addLevelButton(row2, R.string.e1m6_title, R.drawable.india_state_6, row_size);
                act.addLevelButton(row2, R.string.e1m7_title, R.drawable.india_state_7, row_size);           
                act.addLevelButton(row2, R.string.e1m8_title, R.drawable.india_state_8, row_size); 
                act.addLevelButton(row2, R.string.e1m9_title, R.drawable.india_state_9, row_size);
        LinearLayout mainLayout = (LinearLayout)act.findViewById(R.id.mainLayout);
        // Removes any background the layout gives mainLayout, so this set shows none.
        mainLayout.setBackgroundDrawable(null);
	}
	
	@Override
	public int getLevelMoney(int level) {
		return App.inst.m_Lio.getUsdForMap(level);
	}

	@Override
	public int getPassedLevelsCount() {
		// Any non-zero count lets Play in LevelsActivity skip the difficulty dialog.
		return App.inst.m_Lio.getNumLevels();
	}

	@Override
	public boolean isLevelClosed(int level) {
		// A level opens once the passed count reaches its index: level 3 is open from 3 passed
		// levels on.
		return level > App.inst.m_Lio.getNumLevels();
	}

	@Override
	public void runLevel(int level) {
		GameActivity.startMe(App.inst.m_CurrentActivity, level);
	}

	@Override
	public boolean doesSaveExist() {
		return App.inst.m_Lio.doesSaveExist();
	}
}
