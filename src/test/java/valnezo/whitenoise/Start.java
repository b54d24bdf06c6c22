/*
 * Builds MainActivity from a launcher intent, lets the queued main-looper work finish, then draws
 * the decor view into a bitmap and saves it as a PNG. The NATIVE graphics mode is what makes
 * Robolectric draw real pixels.
 */
package valnezo.whitenoise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host: launches MainActivity as the launcher would and writes
 * a picture of its window to target/screen.png. Run it with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Idling first delivers the queued billing and ad answers, so the picture shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// FileOutputStream needs the target folder to exist already, and a Maven build creates it
		// before tests run.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so Android ignores the quality value of 100.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
