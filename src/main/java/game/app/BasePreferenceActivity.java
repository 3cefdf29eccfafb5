package game.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BasePreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same registration as BaseActivity, so the activity previously in front is finished.
		App.inst.onCreateActivity(this);
	}

	// called when the user presses the hardware BACK button
	@Override
	public void onBackPressed() {
		finish();
	}

}
