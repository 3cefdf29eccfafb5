package game;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * A device answers ActivityManager.getProcessMemoryInfo with one MemoryInfo per pid; Robolectric
 * answers null. Use with @Config(shadows = ProcessMemoryShadow.class).
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {
	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++)
			infos[i] = new Debug.MemoryInfo();
		return infos;
	}
}
