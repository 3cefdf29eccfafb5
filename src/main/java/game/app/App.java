/*
 * Holds the app-wide state that activities and static helpers reach through the static inst field:
 * the shared MusicManager, the Lio field and the activity currently in front. Every activity
 * registers itself through onCreateActivity, which finishes the previously registered activity
 * before the new one becomes current. The static helpers read package, build, memory, account and
 * install information through inst or its base context, so they can only run after onCreate has
 * assigned inst.
 */
package game.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import game.base1.Lio;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class App extends Application {

	// /////////////////////////////////////////////////////////////////////
	// ///////////////////// [ CONSTRUCTORS AND INITIALIZATION ] /////////////////////
	// /////////////////////////////////////////////////////////////////////

	public static App inst = null;

	// the activity currently in front
	public Activity m_CurrentActivity;

	/**
	 * Class of the activity finished by the latest onCreateActivity call; stays null until a
	 * second activity registers.
	 */
	public Class<? extends Activity> m_PreviousActivity;

	public MusicManager m_MusicManager;
	public Lio m_Lio;


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the managers are built, so the constructors called next and any later
		// static helper can already reach App.inst.
		inst = this;
		m_MusicManager = new MusicManager();
		new Lio();
	}

	// called by each activity in its .onCreate
	public void onCreateActivity(Activity a) {
		// Example: when B registers while A is current, both names are logged, A's class goes into
		// m_PreviousActivity, A is finished and B becomes current. Anything thrown while finishing
		// is swallowed, so B is still recorded.
		if (inst.m_CurrentActivity != null) {
			// finish previous activity if exists
			try {
				Dub.log(inst.m_CurrentActivity.getClass().getSimpleName()
						+ " ... finishing...");
				Dub.log(a.getClass().getSimpleName() + " ... running...");
				m_PreviousActivity = m_CurrentActivity.getClass();
				inst.m_CurrentActivity.finish();
			} catch (Throwable e) {
			}
		}
		inst.m_CurrentActivity = a;
	}

	public static Context getContext() {
		// Base context of the application, shared by dip, getVersion, getMemoryInfo and
		// isPackageInstalled.
		return inst.getBaseContext();
	}

	public static int dip(float dp) {
		// Scales by the current display density, and the int cast truncates toward zero: 10dp at
		// density 1.5 gives 15, and 1dp at density 0.75 gives 0.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, App.getContext()
						.getResources().getDisplayMetrics());
	}

	// /////////////////////////////////////////////////////////////////////
	// ///////////////////// [ INFO ] /////////////////////
	// /////////////////////////////////////////////////////////////////////

	@SuppressWarnings("deprecation")
	public static java.util.Date getBuildDate() {
		java.util.Date date;
		// Uses the modification time stored for the classes.dex entry inside the installed APK
		// zip. Any failure, such as a missing entry making getEntry return null, falls back to
		// Date(0), the epoch.
		try {
			ApplicationInfo ai = inst.getPackageManager()
					.getApplicationInfo(inst.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			long time = ze.getTime();
			zf.close();
			date = new java.util.Date(time);
		} catch (Exception e) {
			date = new java.util.Date(0);
		}
		return date;
	}

	// .apk version
	public static boolean isFreeVersion() {
		// Any package name that does not end in "pro" counts as free; "a.b.game" is free and
		// "a.b.gamepro" is not.
		return !inst.getPackageName().endsWith("pro");
	}

	public static boolean isIndiaVersion() {
		// True when the package name contains either of the two dotted segments.
		return (inst.getPackageName().contains(".railroad2.") || inst
				.getPackageName().contains(".railroad3."));
	}

	public static String getVersion() {
		// Stays empty when the package lookup throws, so callers get an empty string rather than
		// an exception.
		String res = "";
		try {
			PackageManager manager = getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getContext()
					.getPackageName(), 0);
			res = info.versionName;
		} catch (Exception e) {
		}
		return res;
	}

	public static Debug.MemoryInfo getMemoryInfo() {

		// Finds this app's entry among the running processes by comparing each process name with
		// the package name, queries memory statistics for that single pid and logs private dirty,
		// PSS and shared dirty sizes in kB under the "~~~" tag.
		ActivityManager activityManager = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> pids = activityManager
				.getRunningAppProcesses();

		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;

		for (ActivityManager.RunningAppProcessInfo procInfo : pids) {

			if (inst.getPackageName().equals(procInfo.processName)) {
				runningAppProcessInfo = procInfo;
				break;
			}
		}

		String processName = runningAppProcessInfo.processName;

		// getProcessMemoryInfo returns one entry per pid in the same order, so index 0 below
		// belongs to this single pid.
		int[] pidArray = new int[1];
		pidArray[0] = runningAppProcessInfo.pid;

		Debug.MemoryInfo[] memoryInfoArray = activityManager
				.getProcessMemoryInfo(pidArray);
		Debug.MemoryInfo pidMemoryInfo = memoryInfoArray[0];

		Log.d("~~~", "\n\n =========================\n");

		Log.d("~~~", " processName: " + processName + "\n");
		Log.d("~~~", String.format(
				"** MEMINFO in pid %d [%s] **\n", pidArray[0], processName));

		Log
				.d("~~~", " pidMemoryInfo.getTotalPrivateDirty(): "
						+ pidMemoryInfo.getTotalPrivateDirty() + " kB\n");
		Log
				.d("~~~", " pidMemoryInfo.getTotalPss(): "
						+ pidMemoryInfo.getTotalPss() + " kB\n");
		Log.d("~~~", " pidMemoryInfo.getTotalSharedDirty(): "
				+ pidMemoryInfo.getTotalSharedDirty() + " kB\n");


		return pidMemoryInfo;
	}

	public static String getEmail() {
		// Returns the first account name that matches the platform email pattern. The result is an
		// empty string when no account matches or the lookup throws, for example a
		// SecurityException without account permission.
		String possibleEmail = "";
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager manager = (AccountManager) inst
					.getApplicationContext().getSystemService(
							Context.ACCOUNT_SERVICE);
			Account[] accounts = manager.getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
					break;
				}
			}
		} catch (Exception e) {
		}
		return possibleEmail;
	}

	// /////////////////////////////////////////////////////////////////////
	// ///////////////////// [ HELPERS FUNCTIONS ] /////////////////////
	// /////////////////////////////////////////////////////////////////////

	public static boolean isPackageInstalled(String pkg) {
		// Linear scan over every installed application with an exact, case-sensitive package name
		// match.
		PackageManager pm = App.getContext().getPackageManager();
		List<ApplicationInfo> apps = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo app : apps)
			if (pkg.equals(app.packageName))
				return true;
		return false;
	}

}
