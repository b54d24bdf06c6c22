/*
 * Plays one looping raw sound for each start request and frees it when the service ends.
 * onStartCommand turns the SOUND_TYPE extra into a resource id through getSoundResourceId, builds
 * a player and publishes it in the static sMediaPlayer. onDestroy releases that player and sets
 * the field back to null. Each start replaces the field with a new player.
 */
package valnezo.whitenoise;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the sound that MainActivity sends as SOUND_EXTRA, looping, until the service is stopped.
 * The activity reads sMediaPlayer to tell whether something plays; null means nothing started.
 */
public class MainService extends Service {

	public static MediaPlayer sMediaPlayer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MainActivity.SOUND_TYPE type = (MainActivity.SOUND_TYPE) intent.getSerializableExtra(MainActivity.SOUND_EXTRA);
		// MediaPlayer.create returns a player that is already prepared, so start can follow at
		// once.
		sMediaPlayer = MediaPlayer.create(this, getSoundResourceId(type));
		sMediaPlayer.setLooping(true);
		sMediaPlayer.start();
		// START_NOT_STICKY keeps the system from recreating a killed service, so onStartCommand
		// never receives the null intent that a sticky restart would bring.
		return START_NOT_STICKY;
	}

	/**
	 * Each sound has its own raw resource, named after the constant in lower case.
	 */
	private static int getSoundResourceId(MainActivity.SOUND_TYPE type) {
		switch (type) {
		case BIRDS:
			return R.raw.birds;
		case WAVES:
			return R.raw.waves;
		case NIGHT:
			return R.raw.night;
		case STREAM:
			return R.raw.stream;
		case MIST:
			return R.raw.mist;
		case DISTANT_THUNDERSTORM:
			return R.raw.distant_thunderstorm;
		case OCEAN_THUNDERSTORM:
			return R.raw.ocean_thunderstorm;
		case FOREST_THUNDERSTORM:
			return R.raw.forest_thunderstorm;
		case LIGHT_RAIN_AND_THUNDER:
			return R.raw.light_rain_and_thunder;
		case BLIZZARD:
			return R.raw.blizzard;
		case FIRE:
			return R.raw.fire;
		case GAPLESS_RAIN:
			return R.raw.gapless_rain;
		case PINK_NOISE:
			return R.raw.pink_noise;
		case BROWN_NOISE:
			return R.raw.brown_noise;
		case WHITE_NOISE:
			return R.raw.white_noise;
		case RAIN:
		default:
			return R.raw.rain;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sMediaPlayer != null) {
			sMediaPlayer.release();
			sMediaPlayer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
