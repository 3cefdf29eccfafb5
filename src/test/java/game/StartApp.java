package game;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app from its launcher intent, runs it for -Dseconds (10 by
 * default), then writes the window to target/screenshot.png and prints the activity in front.
 * Kept out of the test suite; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		host.launch();
		host.seconds(Double.parseDouble(System.getProperty("seconds", "10")));
		Activity front = host.front();
		File out = new File("target/screenshot.png");
		if (host.frame != null)
			try (FileOutputStream f = new FileOutputStream(out)) {
				host.frame.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
		System.out.println("In front: " + (front == null ? "nothing" : front.getClass().getName())
				+ "; screenshot: " + out.getAbsolutePath());
	}
}
