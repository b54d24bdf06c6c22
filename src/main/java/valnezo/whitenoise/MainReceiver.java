/*
 * Ends playback by asking Android to stop MainService, whose onDestroy then releases the shared
 * player and clears sMediaPlayer.
 */
package valnezo.whitenoise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reached by the sleep timer's explicit alarm: stops the sound.
 */
public class MainReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.stopService(new Intent(context, MainService.class));
	}
}
