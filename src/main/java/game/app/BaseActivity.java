/*
 * Base activity that registers itself with App on creation, so the previous activity is finished,
 * and that closes on back.
 */
package game.app;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.inst.onCreateActivity(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
