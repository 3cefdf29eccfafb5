/*
 * Builds the settings screen from an XML preference resource and wires its entries: a three-level
 * difficulty list, an about entry, a hint reset and a link that opens a web page. The difficulty
 * list shows its chosen label as its summary, both on open and after each change, and is disabled
 * when the screen was reached from the game. Back navigation relaunches whichever screen App
 * recorded as previous. Leaving the screen makes the shared m_Lio object re-check the preferences.
 */
package game.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.o0.game.railroad.app.R;

import java.text.SimpleDateFormat;

public class PrefsActivity extends BasePreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The key comes from Prefs.difficulty, so the XML must declare an entry with that same
        // name or findPreference returns null and the calls below throw.
        ListPreference pref_difficulty = (ListPreference) (findPreference(Prefs.difficulty.getName()));
        // When the previous activity is GameActivity, the list stays visible but cannot be opened.
        if (GameActivity.class.equals(App.inst.m_PreviousActivity)) {
            pref_difficulty.setEnabled(false);
        }
        pref_difficulty.setEntries(new CharSequence[]{ getString(R.string.dlg_difficulty_btn_1), getString(R.string.dlg_difficulty_btn_2), getString(R.string.dlg_difficulty_btn_3) });
        // Values pair with the labels above by index; the listener and the three initial checks
        // compare against exactly these strings.
        pref_difficulty.setEntryValues(new CharSequence[]{ "0", "1", "2" });
        pref_difficulty.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
                // The listener runs before the value is stored, so the summary comes from newValue
                // rather than getValue(); returning true lets the change be saved. For example,
                // picking the second label passes "1" and sets dlg_difficulty_btn_2, while a value
                // outside "0".."2" leaves the summary as it was.
                String val = (String) newValue;
                ListPreference pref_difficulty = (ListPreference) preference;
                if ("0".equals(val))
                    pref_difficulty.setSummary(R.string.dlg_difficulty_btn_1);
                if ("1".equals(val))
                    pref_difficulty.setSummary(R.string.dlg_difficulty_btn_2);
                if ("2".equals(val))
                    pref_difficulty.setSummary(R.string.dlg_difficulty_btn_3);
                return true;
            }
        });
        // Initial summary from the stored value; if it matches none of the three, whatever summary
        // the XML gave stays.
        if ("0".equals(pref_difficulty.getValue())) pref_difficulty.setSummary(R.string.dlg_difficulty_btn_1);
        if ("1".equals(pref_difficulty.getValue())) pref_difficulty.setSummary(R.string.dlg_difficulty_btn_2);
        if ("2".equals(pref_difficulty.getValue())) pref_difficulty.setSummary(R.string.dlg_difficulty_btn_3);
        String summary = "";
        // The about summary has three lines: the name and version, the build time, and the package
        // name.
        summary += getResources().getString(R.string.app_name) + " v" + App.getVersion() + "\n";

        // Hour:minute, then day, full month name and year; five or more M letters still give the
        // full month name.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm d MMMMMMMMM yyyy");

        summary += "Build: " + sdf.format(App.getBuildDate());

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        summary += "\n" + App.inst.getPackageName();
        findPreference("pref_about").setSummary(summary);
        findPreference("pref_about").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Tapping the about entry shows three memory figures in kB from
                // App.getMemoryInfo(); returning false leaves the click to the default handling.
                Debug.MemoryInfo mi = App.getMemoryInfo();
                String msg = "";
                msg += " getTotalPrivateDirty(): " + mi.getTotalPrivateDirty() + " kB\n";
                msg += " getTotalPss(): " + mi.getTotalPss() + " kB\n";
                msg += " getTotalSharedDirty(): " + mi.getTotalSharedDirty() + " kB\n";
                Toast.makeText(PrefsActivity.this, msg,  Toast.LENGTH_LONG).show();
                return false;
            }
        });

        findPreference("reset_hints").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                App.inst.m_Lio.resetBallonWasShown();

                return false;
            }
        });
        
        findPreference("pref_facebook").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Opens the page in whatever app handles ACTION_VIEW; returning true marks the
                // click as handled.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/groups/example-group/" ));
				startActivity(browserIntent);
                return true;
            }
        });    
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // With no recorded previous screen the activity just finishes. Otherwise the recorded
        // screen is started first, GameActivity through startMe with -1, and for any other class
        // the activity only finishes.
        if (App.inst.m_PreviousActivity == null) {
            finish();
        } else {
            if (App.inst.m_PreviousActivity.equals(GameActivity.class)){
                GameActivity.startMe(App.inst.m_CurrentActivity, -1);
            }
            if (App.inst.m_PreviousActivity.equals(LevelsActivity.class)){
                Intent intent = new Intent(this, LevelsActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

	@Override
	protected void onStop() {
		super.onStop();
		// onStop runs however the screen is left (back, home, or another activity on top), so
		// m_Lio sees every edit made here.
		App.inst.m_Lio.checkPrefs();
	}

}
