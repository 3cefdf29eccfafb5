package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does what the device does around the app, and nothing of the app's own work: starts the
 * activities the app asks for, runs the main looper a frame at a time, gives the window in front
 * its focus (none while a dialog is up) and draws that window each frame as a screen would.
 */
public class Host {
	public static final int FRAME_MS = 20;

	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private boolean mFocused;
	public Bitmap frame;

	public Host() {
		// Robolectric's MediaPlayer plays no data: tell it how long every sound lasts.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The intent a launcher sends, as the manifest declares it. */
	public static Intent launcherIntent() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/** Starts the app from its launcher and shows the first frame. */
	public Activity launch() {
		start(launcherIntent());
		frames(1);
		return front();
	}

	public Activity front() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
	}

	/** Runs the device for the given number of frames. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			follow();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
			follow();
			draw();
		}
	}

	public void seconds(double s) {
		frames((int) (s * 1000 / FRAME_MS));
	}

	/** The user leaves the app for a while, as with the home button, and comes back to it. */
	public void awayAndBack() {
		ActivityController<? extends Activity> c = mStack.get(mStack.size() - 1);
		focus(false);
		c.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		c.restart().start().resume();
		frames(2);
	}

	/** Starts what the app asked for, ends what it finished, and sets the focus. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				start(next);
				changed = true;
			}
			for (int i = mStack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = mStack.get(i);
				if (c.get().isFinishing()) {
					boolean top = i == mStack.size() - 1;
					if (top) focus(false);
					mStack.remove(i);
					c.pause().stop().destroy();
					if (top && !mStack.isEmpty()) {
						mFocused = false;
						mStack.get(mStack.size() - 1).restart().start().resume();
					}
					changed = true;
				}
			}
		}
		focus(front() != null && !dialogShowing());
	}

	private void start(Intent intent) {
		Class<? extends Activity> cls;
		if (intent.getComponent() == null)
			return; // an outside app (a browser, a store): the device would open it elsewhere
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return; // outside the app (a browser, a store): the device would open it elsewhere
		}
		ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
		if (below != null) {
			focus(false);
			below.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		mStack.add(c);
		mFocused = false;
		c.create().start().postCreate(null).resume().visible();
		if (below != null && !below.get().isFinishing())
			below.stop();
	}

	private void focus(boolean on) {
		if (mFocused != on && !mStack.isEmpty()) {
			mFocused = on;
			mStack.get(mStack.size() - 1).windowFocusChanged(on);
		}
	}

	private static boolean dialogShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) return true;
		return false;
	}

	private void draw() {
		Activity a = front();
		if (a == null) return;
		View decor = a.getWindow().getDecorView();
		if (decor.getWidth() <= 0 || decor.getHeight() <= 0) return;
		if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
			frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
	}
}
