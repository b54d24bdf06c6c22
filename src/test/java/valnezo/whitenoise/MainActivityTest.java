/*
 * Drives MainActivity under Robolectric and checks the sound list, the locks on paid rows,
 * playback through MainService, the background cycle, the sleep timer, the interstitial and
 * purchases, with billing answered from IabHelper.sOwnedSkus. Each test starts with launch, whose
 * idle delivers the billing and ad answers queued on the main looper. Helpers then read views,
 * shared preferences, alarms and service intents through Robolectric's shadows. Robolectric
 * records started services but never runs them, so play and runStartedService build MainService
 * from the captured intent, and each test destroys that service itself after the activity asks for
 * a stop.
 */
package valnezo.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import valnezo.whitenoise.MainActivity.SOUND_TYPE;
import valnezo.whitenoise.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Rows in the order the list shows them; position 3, Rain, is the sound selected on a first
	 * launch.
	 */
	private static final String[] NAMES = { "Birds", "Waves", "Night", "Rain", "Stream", "Mist",
			"Distant Thunderstorm", "Ocean Thunderstorm", "Forest Thunderstorm", "Light Rain and Thunder",
			"Blizzard", "Fire", "Gapless Rain", "Pink Noise", "Brown Noise", "White Noise" };
	/**
	 * Raw resource expected for each row, matched index for index with NAMES.
	 */
	private static final int[] SOUNDS = { R.raw.birds, R.raw.waves, R.raw.night, R.raw.rain, R.raw.stream,
			R.raw.mist, R.raw.distant_thunderstorm, R.raw.ocean_thunderstorm, R.raw.forest_thunderstorm,
			R.raw.light_rain_and_thunder, R.raw.blizzard, R.raw.fire, R.raw.gapless_rain, R.raw.pink_noise,
			R.raw.brown_noise, R.raw.white_noise };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// These static fields outlive a single test, so each test begins with no owned SKU and no
		// player.
		IabHelper.sOwnedSkus.clear();
		MainService.sMediaPlayer = null;
		// Gives every data source empty media info, so the shadow player accepts any raw resource
		// instead of throwing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private void launch() {
		// setup runs create, start, postCreate, resume and visible, but the billing and ad
		// callbacks stay queued until idle runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private void relaunch() {
		// The old activity runs its full teardown before the new one starts and reads back what
		// was saved to shared preferences.
		controller.pause().stop().destroy();
		launch();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.list);
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a fresh row, so its text and lock show the
		// current state.
		return list().getAdapter().getView(position, null, list());
	}

	private boolean locked(int position) {
		// A row counts as locked when its lock image has a drawable set.
		return ((ImageView) row(position).findViewById(R.id.lock)).getDrawable() != null;
	}

	private void tap(int position) {
		// The clicked view is null and the id equals the position; idle then delivers any purchase
		// answer the click queued.
		list().performItemClick(null, position, position);
		idle();
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.current_sound)).getText().toString();
	}

	private int imageOf(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private SharedPreferences purchases() {
		// Mode 0 is MODE_PRIVATE; this file holds the soundNPurchased flags, while the background
		// index lives in the file named after MainActivity.
		return activity.getSharedPreferences("prefs", 0);
	}

	/** Clicks play and, as the system would, runs the service that the click started. */
	private ServiceController<MainService> play() {
		activity.findViewById(R.id.playBtn).performClick();
		return runStartedService();
	}

	private ServiceController<MainService> runStartedService() {
		// Removes the oldest recorded start intent, so each call consumes exactly one start.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		// MainService reads only the intent, so flags 0 and start id 1 have no effect.
		return Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
	}

	private void assertStoppedService() {
		Intent stopped = shadowOf(activity).getNextStoppedService();
		assertEquals(MainService.class.getName(), stopped.getComponent().getClassName());
	}

	private Dialog openSleepDialog() {
		// Runs the sleep menu item's handler as if the item had been selected; the dialog it opens
		// is then the latest one.
		shadowOf(activity).clickMenuItem(R.id.sleep);
		return ShadowDialog.getLatestDialog();
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void launchShowsSixteenRowsInOrderWithLocksOnPaidRowsOnly() {
		launch();
		assertEquals(16, list().getCount());
		for (int position = 0; position < 16; position++) {
			assertEquals(NAMES[position], ((TextView) row(position).findViewById(R.id.file_name)).getText());
			assertEquals("row " + position, position >= 5, locked(position));
		}
		assertEquals("Rain", label());
		assertEquals(R.drawable.rainy2, imageOf(R.id.imageView));
		assertEquals(R.drawable.play4, imageOf(R.id.playBtn));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void relaunchRestoresSavedSoundAndBackground() {
		launch();
		tap(0);
		// One cycle moves the default rainy2 background to rainy3; both the background and Birds
		// must survive the relaunch.
		shadowOf(activity).clickMenuItem(R.id.cycle);
		relaunch();
		assertEquals("Birds", label());
		assertEquals(R.drawable.rainy3, imageOf(R.id.imageView));
	}

	@Test
	public void cycleWrapsFromSeventhBackgroundToFirstAndSavesIt() {
		launch();
		// The default index 1 (rainy2) plus five cycles gives index 6 (rainy7); the sixth cycle
		// wraps to index 0 (rainy1).
		for (int i = 0; i < 5; i++) {
			shadowOf(activity).clickMenuItem(R.id.cycle);
		}
		assertEquals(R.drawable.rainy7, imageOf(R.id.imageView));
		shadowOf(activity).clickMenuItem(R.id.cycle);
		assertEquals(R.drawable.rainy1, imageOf(R.id.imageView));
		assertEquals(0, activity.getSharedPreferences(MainActivity.class.getName(), 0)
				.getInt(MainActivity.BACKGROUND_INDEX, -1));
	}

	@Test
	public void sleepTimerSetSchedulesBothAlarmsAndCancelSchedulesNothing() {
		launch();
		Dialog dialog = openSleepDialog();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(alarms().isEmpty());

		dialog = openSleepDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
		assertEquals(5, picker.getValue());
		picker.setValue(1500);
		// 1500 × 60000 = 90,000,000 ms; the L makes the product a long, which picks above 35791
		// minutes need to avoid int overflow. Robolectric's clock stands still until the looper is
		// advanced, so this matches the alarms exactly.
		long expected = System.currentTimeMillis() + 1500 * 60000L;
		dialog.findViewById(R.id.set).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("White Noise will shutdown 1500 minutes from now", ShadowToast.getTextOfLatestToast());
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		// One alarm targets the activity by action and the other targets MainReceiver by
		// component; the loop requires both kinds and one shared trigger time.
		assertEquals(2, alarms.size());
		boolean toActivity = false;
		boolean toReceiver = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			assertEquals(expected, alarm.getTriggerAtMs());
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			toActivity |= MainActivity.ACTION_NAME.equals(intent.getAction());
			toReceiver |= intent.getComponent() != null
					&& MainReceiver.class.getName().equals(intent.getComponent().getClassName());
		}
		assertTrue(toActivity && toReceiver);
	}

	@Test
	public void interstitialShowsOnceAfterSleepTimerAndANewOneLoads() {
		launch();
		openSleepDialog().findViewById(R.id.set).performClick();
		// The interstitial appears 2500 ms after Set: nothing is logged at 2499 ms, and one more
		// millisecond brings the single show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		idle();
		// The fresh interstitial has loaded, so leaving the screen shows it.
		controller.pause().stop().destroy();
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void playButtonStartsAndStopsTheSelectedSound() {
		launch();
		ServiceController<MainService> service = play();
		assertEquals(R.drawable.pause1, imageOf(R.id.playBtn));
		assertTrue(MainService.sMediaPlayer.isPlaying());
		assertTrue(MainService.sMediaPlayer.isLooping());
		assertEquals(R.raw.rain, shadowOf(MainService.sMediaPlayer).getSourceResId());

		activity.findViewById(R.id.playBtn).performClick();
		assertEquals(R.drawable.play4, imageOf(R.id.playBtn));
		assertStoppedService();
		// Robolectric never destroys a stopped service, so this call runs onDestroy, which
		// releases the player and nulls sMediaPlayer.
		service.destroy();
		assertNull(MainService.sMediaPlayer);
	}

	@Test
	public void pickingASoundWhilePlayingRestartsTheServiceWithIt() {
		launch();
		ServiceController<MainService> service = play();
		tap(1);
		assertEquals("Waves", label());
		assertStoppedService();
		// The old service has to be destroyed before the new one starts, because its onDestroy
		// nulls the static field and would otherwise drop the new Waves player.
		service.destroy();
		runStartedService();
		assertEquals(R.raw.waves, shadowOf(MainService.sMediaPlayer).getSourceResId());
	}

	@Test
	public void everyRowPlaysItsOwnSoundWhenItsSkuIsOwned() {
		// SKUs 1 to 11 unlock rows 5 to 15 (row = SKU + 4), so every row can be picked.
		for (int sku = 1; sku <= 11; sku++) {
			IabHelper.sOwnedSkus.add(String.valueOf(sku));
		}
		launch();
		for (int position = 0; position < 16; position++) {
			tap(position);
			assertEquals(NAMES[position], label());
			ServiceController<MainService> service = play();
			assertEquals("row " + position, SOUNDS[position], shadowOf(MainService.sMediaPlayer).getSourceResId());
			activity.findViewById(R.id.playBtn).performClick();
			service.destroy();
		}
	}

	@Test
	public void sleepTimerAlarmsStopTheServiceAndResetTheIcon() throws Exception {
		launch();
		ServiceController<MainService> service = play();
		openSleepDialog().findViewById(R.id.set).performClick();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			// Sending both pending intents does what the alarms would do at their trigger time;
			// idle then lets them run on the main looper.
			alarm.operation.send();
		}
		idle();
		assertStoppedService();
		assertEquals(R.drawable.play4, imageOf(R.id.playBtn));
		service.destroy();
		assertNull(MainService.sMediaPlayer);
	}

	@Test
	public void lockedRowOpensThePurchaseFlowOfItsOwnSku() {
		launch();
		// Row 7 is Ocean Thunderstorm and is sold as SKU 3 (7 − 4). While the SKU is not owned,
		// the purchase fails and leaves the selection and playback unchanged.
		tap(7);
		assertTrue(locked(7));
		assertEquals("Rain", label());
		assertNull(shadowOf(activity).getNextStartedService());
		// The default of true means this assert proves that false was stored, not just that the
		// key is missing.
		assertFalse(purchases().getBoolean("sound3Purchased", true));

		// Once the store sells SKU "3", the same tap buys it and unlocks only that row.
		IabHelper.sOwnedSkus.add("3");
		tap(7);
		assertFalse(locked(7));
		assertTrue(locked(6));
		assertTrue(locked(8));
		assertTrue(purchases().getBoolean("sound3Purchased", false));
		assertFalse(purchases().getBoolean("sound2Purchased", true));
		// Buying a sound only unlocks it and records it; it does not select it.
		assertEquals("Rain", label());
	}

	@Test
	public void inventoryOnLaunchUnlocksOwnedSkusAndOverwritesCachedFlags() {
		IabHelper.sOwnedSkus.add("11");
		// The application's preferences are the same file the activity reads, so the cached flag
		// is in place before launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
				.putBoolean("sound2Purchased", true).commit();
		launch();
		assertFalse(locked(15));
		assertTrue(purchases().getBoolean("sound11Purchased", false));
		assertTrue(locked(6));
		// The inventory answered at launch overwrites the cached true for SKU 2, because the store
		// did not report it.
		assertFalse(purchases().getBoolean("sound2Purchased", true));
		tap(15);
		assertEquals("White Noise", label());
	}
}
