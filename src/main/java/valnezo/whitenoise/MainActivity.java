/*
 * Runs the main screen of a sound player: a list of sixteen sounds, a play/pause button, a
 * background that cycles through images, and a sleep timer. Rows 0 to 4 are free, and rows 5 to 15
 * each need one of eleven in-app purchases. Tapping an unlocked row selects its sound, saves the
 * choice, and restarts MainService if it is already playing; tapping a locked row starts the
 * purchase flow for its SKU. Eleven boolean purchase flags are loaded from the "prefs" store,
 * refreshed by the inventory query and the purchase listener, and saved back; SoundAdapter reads
 * them to draw the lock icons. A sleep alarm broadcasts ACTION_NAME so a resumed activity can
 * reset its button, and banner and interstitial ads are loaded alongside.
 */
package valnezo.whitenoise;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import valnezo.whitenoise.util.IabHelper;
import valnezo.whitenoise.util.IabResult;
import valnezo.whitenoise.util.Inventory;
import valnezo.whitenoise.util.Purchase;

public class MainActivity extends Activity {

	/**
	 * Product IDs for the eleven purchasable sounds. SKU n gates list row n + 4, so "1" unlocks
	 * row 5 and "11" unlocks row 15. The inventory listener, the purchase listener and the
	 * startPurchaseFlowSound methods all compare against these same strings.
	 */
	private static final String SKU_PURCHASABLE_SOUND_1 = "1";
	private static final String SKU_PURCHASABLE_SOUND_2 = "2";
	private static final String SKU_PURCHASABLE_SOUND_3 = "3";
	private static final String SKU_PURCHASABLE_SOUND_4 = "4";
	private static final String SKU_PURCHASABLE_SOUND_5 = "5";
	private static final String SKU_PURCHASABLE_SOUND_6 = "6";
	private static final String SKU_PURCHASABLE_SOUND_7 = "7";
	private static final String SKU_PURCHASABLE_SOUND_8 = "8";
	private static final String SKU_PURCHASABLE_SOUND_9 = "9";
	private static final String SKU_PURCHASABLE_SOUND_10= "10";
	private static final String SKU_PURCHASABLE_SOUND_11= "11";

	/**
	 * Store named after this class; it holds the background index and the selected sound's
	 * ordinal. Purchase flags go to the separate "prefs" store.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Seven drawable ids. mSelectedBackgroundIndex must stay within 0 to 6 to index this array.
	 */
	private int[] mBackgroundResourceIds;
	/**
	 * Intent extra key under which the selected SOUND_TYPE is passed to MainService.
	 */
	public final static String SOUND_EXTRA = "SOUND_EXTRA";
	/**
	 * Preference key for the selected sound, stored as its enum ordinal.
	 */
	public final static String SELECTED_SOUND = "SELECTED_SOUND";
	/**
	 * Broadcast action fired by the sleep alarm and listened for by alarmReceiver while the
	 * activity is resumed.
	 */
	public final static String ACTION_NAME = "RainyAction";
	private ImageView mBackground;
	private TextView mCurrentSound;
	/**
	 * Starts from the saved value, which defaults to 1 (the second image). The cycle menu item
	 * advances it.
	 */
	private int mSelectedBackgroundIndex;
	private ImageButton mPlayButton;
	/**
	 * Used only to delay showing the interstitial after the sleep timer is set.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Replaced by a fresh instance each time requestInterstitial runs, so it always refers to the
	 * most recently requested ad.
	 */
	private InterstitialAd mInterstitial;
	
	/**
	 * One unlock flag per purchasable SKU. mSound1Purchased gates row 5 and MIST, and so on
	 * through mSound11Purchased, which gates row 15 and WHITE_NOISE. They are read on click and in
	 * getView, so a change needs notifyDataSetChanged to redraw the locks.
	 */
	private boolean mSound1Purchased;
	private boolean mSound2Purchased;
	private boolean mSound3Purchased;
	private boolean mSound4Purchased;
	private boolean mSound5Purchased;
	private boolean mSound6Purchased;
	private boolean mSound7Purchased;
	private boolean mSound8Purchased;
	private boolean mSound9Purchased;
	private boolean mSound10Purchased;
	private boolean mSound11Purchased;
	private ListView mListView;
	private SoundAdapter mSoundAdapter;
	private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Set to null in onDestroy; every billing callback checks for null first, so a result that
	 * arrives after disposal is ignored.
	 */
	private IabHelper mHelper;
	public static final String BACKGROUND_INDEX = "BACKGROUND_INDEX";
	/**
	 * Starts as RAIN but is overwritten in onCreate by the saved ordinal. It is what the play
	 * button sends to the service.
	 */
	public SOUND_TYPE mSelectedType = SOUND_TYPE.RAIN;

	/**
	 * Order matters: the selection is saved as ordinal(), so reordering or inserting constants
	 * would change which sound a saved value restores. The order is unrelated to the list order,
	 * which is mapped explicitly in onItemClick and onSelectedTextChanged.
	 */
	public enum SOUND_TYPE {
		RAIN, WHITE_NOISE, BROWN_NOISE, PINK_NOISE, GAPLESS_RAIN, MIST, DISTANT_THUNDERSTORM, OCEAN_THUNDERSTORM, FOREST_THUNDERSTORM, LIGHT_RAIN_AND_THUNDER, BLIZZARD, FIRE, STREAM, NIGHT, WAVES, BIRDS
	}
	/**
	 * Caches a row's lock icon and name label in the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public ImageView lock;
		public TextView soundName;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overlay mode must be requested before setContentView, or the window rejects the feature;
		// it lets the translucent action bar sit over the background image.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		ActionBar ab = getActionBar();
		 if (ab!=null)
		    {
		        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
		    }
	     
	
		mHelper = new IabHelper(this, BASE_64_ENCODED_PUBLIC_KEY);

		// Setup runs asynchronously. The inventory is queried only after setup succeeds; if setup
		// fails, the flags keep the values loaded from preferences below.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {

				if (result.isSuccess())
					mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		// Cached flags are read before the inventory query can answer, so locks draw correctly
		// from the first frame. A later query result replaces them.
		mSound1Purchased = getSharedPreferences("prefs", 0).getBoolean("sound1Purchased", false);
		mSound2Purchased = getSharedPreferences("prefs", 0).getBoolean("sound2Purchased", false);
		mSound3Purchased = getSharedPreferences("prefs", 0).getBoolean("sound3Purchased", false);
		mSound4Purchased = getSharedPreferences("prefs", 0).getBoolean("sound4Purchased", false);
		mSound5Purchased = getSharedPreferences("prefs", 0).getBoolean("sound5Purchased", false);
		mSound6Purchased = getSharedPreferences("prefs", 0).getBoolean("sound6Purchased", false);
		mSound7Purchased = getSharedPreferences("prefs", 0).getBoolean("sound7Purchased", false);
		mSound8Purchased = getSharedPreferences("prefs", 0).getBoolean("sound8Purchased", false);
		mSound9Purchased = getSharedPreferences("prefs", 0).getBoolean("sound9Purchased", false);
		mSound10Purchased = getSharedPreferences("prefs", 0).getBoolean("sound10Purchased", false);
		mSound11Purchased = getSharedPreferences("prefs", 0).getBoolean("sound11Purchased", false);
		// Must precede every findViewById call below, which would otherwise return null.
		setContentView(R.layout.main);
		requestInterstitial();
		mSharedPreferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		mSelectedBackgroundIndex = mSharedPreferences.getInt(BACKGROUND_INDEX, 1);
		mBackgroundResourceIds = new int[7];
		mBackgroundResourceIds[0] = R.drawable.rainy1;
		mBackgroundResourceIds[1] = R.drawable.rainy2;
		mBackgroundResourceIds[2] = R.drawable.rainy3;
		mBackgroundResourceIds[3] = R.drawable.rainy4;
		mBackgroundResourceIds[4] = R.drawable.rainy5;
		mBackgroundResourceIds[5] = R.drawable.rainy6;
		mBackgroundResourceIds[6] = R.drawable.rainy7;
		mCurrentSound = (TextView) findViewById(R.id.current_sound);
		mBackground = (ImageView) findViewById(R.id.imageView);
		mBackground.setImageResource(mBackgroundResourceIds[mSelectedBackgroundIndex]);
		mListView = (ListView) findViewById(R.id.list);
		// The resource id is unused because getView inflates its own row layout. The add calls fix
		// row positions 0 to 15, which the click switch, getView and the SKU mapping all rely on.
		mSoundAdapter = new SoundAdapter(this, -1);
		mSoundAdapter.add(getString(R.string.name_1));
		mSoundAdapter.add(getString(R.string.name_2));
		mSoundAdapter.add(getString(R.string.name_3));
		mSoundAdapter.add(getString(R.string.name_4));
		mSoundAdapter.add(getString(R.string.name_5));
		mSoundAdapter.add(getString(R.string.name_6)); // IAP1
		mSoundAdapter.add(getString(R.string.name_7)); // IAP2
		mSoundAdapter.add(getString(R.string.name_8)); // IAP3
		mSoundAdapter.add(getString(R.string.name_9)); // IAP4
		mSoundAdapter.add(getString(R.string.name_10)); // IAP5
		mSoundAdapter.add(getString(R.string.name_11)); // IAP6
		mSoundAdapter.add(getString(R.string.name_12)); // IAP7
		mSoundAdapter.add(getString(R.string.name_13)); // IAP8
		mSoundAdapter.add(getString(R.string.name_14)); // IAP9
		mSoundAdapter.add(getString(R.string.name_15)); // IAP10
		mSoundAdapter.add(getString(R.string.name_16)); // IAP11
		mListView.setAdapter(mSoundAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Maps a row position to a sound type. Position 3 selects RAIN, for example.
				// Purchasable rows select only when their flag is set; otherwise they launch the
				// matching purchase flow and leave the selection unchanged.
				switch (position) {
				case 0:  //free
					mSelectedType = SOUND_TYPE.BIRDS;
					onSoundSelected();
					break;
				case 1:  //free
					mSelectedType = SOUND_TYPE.WAVES;
					onSoundSelected();
					break;
				case 2:  //free
					mSelectedType = SOUND_TYPE.NIGHT;
					onSoundSelected();
					break;
				case 3: //free
					mSelectedType = SOUND_TYPE.RAIN;
					onSoundSelected();
					break;
				case 4:  //free
					mSelectedType = SOUND_TYPE.STREAM;
					onSoundSelected();
					break;
				case 5: // iap
					if (mSound1Purchased) {
						mSelectedType = SOUND_TYPE.MIST;
						onSoundSelected();
					} else {
						startPurchaseFlowSound1();
					}
					break;
				case 6: //iap
					if (mSound2Purchased) {
						mSelectedType = SOUND_TYPE.DISTANT_THUNDERSTORM;
						onSoundSelected();
					} else {
						startPurchaseFlowSound2();
					}
					break;
				case 7: //iap
					if (mSound3Purchased) {
						mSelectedType = SOUND_TYPE.OCEAN_THUNDERSTORM;
						onSoundSelected();
					} else {
						startPurchaseFlowSound3();
					}
					break;
				case 8:  //iap
					if (mSound4Purchased) {
						mSelectedType = SOUND_TYPE.FOREST_THUNDERSTORM;
						onSoundSelected();
					} else {
						startPurchaseFlowSound4();
					}
					break;
				case 9:  //iap
					if (mSound5Purchased) {
						mSelectedType = SOUND_TYPE.LIGHT_RAIN_AND_THUNDER;
						onSoundSelected();
					} else {
						startPurchaseFlowSound5();
					}
					break;
				case 10:  //iap
					if (mSound6Purchased) {
						mSelectedType = SOUND_TYPE.BLIZZARD;
						onSoundSelected();
					} else {
						startPurchaseFlowSound6();
					}
					break;
				case 11:  //iap
					if (mSound7Purchased) {
						mSelectedType = SOUND_TYPE.FIRE;
						onSoundSelected();
					} else {
						startPurchaseFlowSound7();
					}
					break;
				case 12:  //iap
					if (mSound8Purchased) {
						mSelectedType = SOUND_TYPE.GAPLESS_RAIN;
						onSoundSelected();
					} else {
						startPurchaseFlowSound8();
					}
					break;
				case 13:  //iap
					if (mSound9Purchased) {
						mSelectedType = SOUND_TYPE.PINK_NOISE;
						onSoundSelected();
					} else {
						startPurchaseFlowSound9();
					}
					break;
				case 14:  //iap
					if (mSound10Purchased) {
						mSelectedType = SOUND_TYPE.BROWN_NOISE;
						onSoundSelected();
					} else {
						startPurchaseFlowSound10();
					}
					break;
				case 15: //iap
					if (mSound11Purchased) {
						mSelectedType = SOUND_TYPE.WHITE_NOISE;
						onSoundSelected();
					} else {
						startPurchaseFlowSound11();
					}
					break;
				default:
				}
			}

		});

		mPlayButton = (ImageButton) findViewById(R.id.playBtn);
		mPlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Playback state comes from the service's static player rather than from a field
				// here, so the button stays correct even if the service was started by an earlier
				// instance of this activity. Stopping shows the play icon; starting passes the
				// current selection and shows the pause icon.
				if (MainService.sMediaPlayer != null && MainService.sMediaPlayer.isPlaying()) {
					mPlayButton.setImageResource(R.drawable.play4);
					stopService(new Intent(MainActivity.this, MainService.class));
				} else {
					mPlayButton.setImageResource(R.drawable.pause1);
					Intent intent = new Intent(MainActivity.this, MainService.class);
					intent.putExtra(SOUND_EXTRA, mSelectedType);
					startService(intent);
				}
			}
		});

		// The service can outlive the activity, so the initial icon is taken from the player's
		// current state rather than assumed to be stopped.
		if (MainService.sMediaPlayer != null && MainService.sMediaPlayer.isPlaying()) {
			mPlayButton.setImageResource(R.drawable.pause1);
		} else {
			mPlayButton.setImageResource(R.drawable.play4);
		}
		// Restores the last selection. A stored ordinal outside the enum's range would throw here,
		// so saved values must come from ordinal().
		mSelectedType = SOUND_TYPE.values()[mSharedPreferences.getInt(SELECTED_SOUND, SOUND_TYPE.RAIN.ordinal())];
		onSelectedTextChanged();
		
		final AdView adView = (AdView) findViewById(R.id.ad);
		// Shows the banner only after an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so the sleep broadcast resets the
		// button only while this screen is in the foreground. A paused screen instead picks up the
		// state from the player check in onCreate.
		registerReceiver(alarmReceiver, myFilter);
	}

	/**
	 * Matches only the ACTION_NAME broadcast sent by the sleep alarm's first PendingIntent.
	 */
	private IntentFilter myFilter = new IntentFilter(ACTION_NAME);
	BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			mPlayButton.setImageResource(R.drawable.play4);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(alarmReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing and nulling the helper makes the pending billing listeners and
		// onActivityResult skip their work.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// If an interstitial has finished loading, it is shown as the activity is destroyed and
		// another is requested.
		if (mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.show();
			requestInterstitial();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.cycle:
			// Wraps to the first image after the last one: with seven images, index 6 goes back to
			// 0. The new index is saved so the next launch restores it.
			if (mSelectedBackgroundIndex == mBackgroundResourceIds.length - 1) {
				mSelectedBackgroundIndex = 0;
			} else {
				mSelectedBackgroundIndex += 1;
			}
			mBackground.setImageResource(mBackgroundResourceIds[mSelectedBackgroundIndex]);
			mSharedPreferences.edit().putInt(BACKGROUND_INDEX, mSelectedBackgroundIndex).apply();
			break;
		case R.id.sleep:
			{
				final Dialog dialog = new Dialog(this);

				dialog.setTitle(getString(R.string.select_minutes));
				dialog.setContentView(R.layout.number_picker_dialog);

				Button setButton = (Button) dialog.findViewById(R.id.set);
				Button cancelButton = (Button) dialog.findViewById(R.id.cancel);

				final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.number_picker);

				// Minutes range from 1 to 1500 with a default of 5. Wrapping is off, so scrolling
				// stops at the ends instead of jumping from 1500 to 1.
				numberPicker.setMinValue(1);
				numberPicker.setMaxValue(1500);
				numberPicker.setValue(5);
				numberPicker.setWrapSelectorWheel(false);

				setButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						long currentTime = System.currentTimeMillis();
						// Minutes are converted to milliseconds in int arithmetic before widening.
						// For example, 5 gives 300,000 ms, and the maximum of 1500 gives
						// 90,000,000 ms, which still fits in an int.
						long milliSec = numberPicker.getValue() * 60000;
						currentTime += milliSec;

						Intent intent = new Intent(ACTION_NAME);
						// The first alarm sends the ACTION_NAME broadcast that alarmReceiver
						// handles. FLAG_ONE_SHOT lets this PendingIntent be used only once.
						PendingIntent pending = PendingIntent.getBroadcast(MainActivity.this, 0, intent,
								PendingIntent.FLAG_ONE_SHOT);

						AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
						// RTC_WAKEUP takes a wall-clock time and wakes the device when the alarm
						// fires.
						am.set(AlarmManager.RTC_WAKEUP, currentTime, pending);

						Intent receiverIntent = new Intent(MainActivity.this, MainReceiver.class);
						// The second alarm targets MainReceiver directly at the same moment. It
						// uses request code 1, distinct from the first alarm's 0, so the two
						// PendingIntents stay separate, and FLAG_UPDATE_CURRENT reuses an existing
						// one with this intent's extras.
						PendingIntent receiverPending = PendingIntent.getBroadcast(MainActivity.this, 1, receiverIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						am.set(AlarmManager.RTC_WAKEUP, currentTime, receiverPending);

						Toast.makeText(MainActivity.this,
								"White Noise will shutdown " + numberPicker.getValue() + " minutes from now",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
						// Posted with a delay, so the ad appears after the dialog has closed.
						showInterstitialIfReady();
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
			break;
		default:
		}
		return true;
	}

	/**
	 * Sets the label to the string resource at the sound's list position plus one. BIRDS, at row
	 * 0, shows name_1, and WHITE_NOISE, at row 15, shows name_16. The label therefore matches the
	 * row that selected the sound.
	 */
	private void onSelectedTextChanged() {
		switch (mSelectedType) {
		case BIRDS:
			mCurrentSound.setText(getString(R.string.name_1));
			break;
		case WAVES:
			mCurrentSound.setText(getString(R.string.name_2));
			break;
		case NIGHT:
			mCurrentSound.setText(getString(R.string.name_3));
			break;
		case RAIN:
			mCurrentSound.setText(getString(R.string.name_4));
			break;
		case STREAM:
			mCurrentSound.setText(getString(R.string.name_5));
			break;
		case MIST:
			mCurrentSound.setText(getString(R.string.name_6));
			break;
		case DISTANT_THUNDERSTORM:
			mCurrentSound.setText(getString(R.string.name_7));
			break;
		case OCEAN_THUNDERSTORM:
			mCurrentSound.setText(getString(R.string.name_8));
			break;
		case FOREST_THUNDERSTORM:
			mCurrentSound.setText(getString(R.string.name_9));
			break;
		case LIGHT_RAIN_AND_THUNDER:
			mCurrentSound.setText(getString(R.string.name_10));
			break;
		case BLIZZARD:
			mCurrentSound.setText(getString(R.string.name_11));
			break;
		case FIRE:
			mCurrentSound.setText(getString(R.string.name_12));
			break;
		case GAPLESS_RAIN:
			mCurrentSound.setText(getString(R.string.name_13));
			break;
		case PINK_NOISE:
			mCurrentSound.setText(getString(R.string.name_14));
			break;
		case BROWN_NOISE:
			mCurrentSound.setText(getString(R.string.name_15));
			break;
		case WHITE_NOISE:
			mCurrentSound.setText(getString(R.string.name_16));
			break;
		default:
			break;

		}
	}

	/**
	 * Updates the label and saves the choice. The service is restarted only when it is already
	 * playing, so picking a sound while stopped just changes what the next press of play starts.
	 */
	private void onSoundSelected() {
		onSelectedTextChanged();
		mSharedPreferences.edit().putInt(SELECTED_SOUND, mSelectedType.ordinal()).apply();
		if (MainService.sMediaPlayer != null && MainService.sMediaPlayer.isPlaying()) {
			stopService(new Intent(MainActivity.this, MainService.class));
			Intent intent = new Intent(MainActivity.this, MainService.class);
			intent.putExtra(SOUND_EXTRA, mSelectedType);
			startService(intent);
		}
	}

	/**
	 * On success, each flag is set from whether the inventory holds that SKU's purchase, so a flag
	 * that was saved as true can also be cleared here. A failed query leaves the flags and
	 * preferences unchanged.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {			 
			if ( !(mHelper == null) ) {  
				if (!result.isFailure())
				{ 
					Purchase sound1 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_1);
					Purchase sound2 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_2);
					Purchase sound3 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_3);
					Purchase sound4 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_4);
					Purchase sound5 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_5);
					Purchase sound6 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_6);
					Purchase sound7 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_7);
					Purchase sound8 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_8);
					Purchase sound9 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_9);
					Purchase sound10 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_10);
					Purchase sound11 = inventory.getPurchase(SKU_PURCHASABLE_SOUND_11);

					// a sound is unlocked when its purchase is in the inventory
					mSound1Purchased = (sound1 != null);
					mSound2Purchased = (sound2 != null);
					mSound3Purchased = (sound3 != null);
					mSound4Purchased = (sound4 != null);
					mSound5Purchased = (sound5 != null);
					mSound6Purchased = (sound6 != null);
					mSound7Purchased = (sound7 != null);
					mSound8Purchased = (sound8 != null);
					mSound9Purchased = (sound9 != null);
					mSound10Purchased = (sound10 != null);
					mSound11Purchased = (sound11 != null);
					// Redraws the rows so their lock icons follow the new flags, then saves the
					// flags for the next launch.
					mSoundAdapter.notifyDataSetChanged();
					savePurchasedSoundsToPrefs();
				}
			}
		}
	};
	
	
	/**
	 * On success, only the flag for the purchased SKU is set to true; this listener never clears a
	 * flag. The list is then redrawn and the flags are saved. A failed purchase changes nothing,
	 * so the row stays locked.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {            
			if (!(mHelper == null)) {  
				// update UI accordingly
				if (!result.isFailure())
				{
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_1)) {
						mSound1Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_2)) {
						mSound2Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_3)) {
						mSound3Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_4)) {
						mSound4Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_5)) {
						mSound5Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_6)) {
						mSound6Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_7)) {
						mSound7Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_8)) {
						mSound8Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_9)) {
						mSound9Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_10)) {
						mSound10Purchased = true; 
					}
					if (purchase.getSku().equals(SKU_PURCHASABLE_SOUND_11)) {
						mSound11Purchased = true; 
					}
					mSoundAdapter.notifyDataSetChanged();
					savePurchasedSoundsToPrefs();
				}

			}
		}
	};
	/**
	 * Writes all eleven flags under the same keys that onCreate reads, so an unlock survives a
	 * restart even when the inventory query does not run.
	 */
	private void savePurchasedSoundsToPrefs() {
		SharedPreferences.Editor editor = getSharedPreferences("prefs", 0).edit();
		editor.putBoolean("sound1Purchased", mSound1Purchased).apply();
		editor.putBoolean("sound2Purchased", mSound2Purchased).apply();
		editor.putBoolean("sound3Purchased", mSound3Purchased).apply();
		editor.putBoolean("sound4Purchased", mSound4Purchased).apply();
		editor.putBoolean("sound5Purchased", mSound5Purchased).apply();
		editor.putBoolean("sound6Purchased", mSound6Purchased).apply();
		editor.putBoolean("sound7Purchased", mSound7Purchased).apply();
		editor.putBoolean("sound8Purchased", mSound8Purchased).apply();
		editor.putBoolean("sound9Purchased", mSound9Purchased).apply();
		editor.putBoolean("sound10Purchased", mSound10Purchased).apply();
		editor.putBoolean("sound11Purchased", mSound11Purchased).apply();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// The purchase flows are launched from this activity, so their results arrive here and are
		// passed on to the helper.
		if ( !(mHelper == null) ) {  

					// Pass on the activity result to the helper for handling
					mHelper.handleActivityResult(requestCode, resultCode, data);

				}
	}
	
	
	/**
	 * Request codes 10001 to 10011 are distinct per SKU, one for each of the eleven methods here;
	 * the outcome is delivered to mPurchaseFinishedListener.
	 */
	public void startPurchaseFlowSound1() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_1, 10001,
				mPurchaseFinishedListener, ""); 
	}

	public void startPurchaseFlowSound2() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_2, 10002,
				mPurchaseFinishedListener, ""); 
	}

	public void startPurchaseFlowSound3() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_3, 10003,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound4() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_4, 10004,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound5() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_5, 10005,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound6() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_6, 10006,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound7() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_7, 10007,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound8() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_8, 10008,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound9() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_9, 10009,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound10() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_10, 10010,
				mPurchaseFinishedListener, ""); 
	}
	
	public void startPurchaseFlowSound11() { 
		mHelper.launchPurchaseFlow(this, SKU_PURCHASABLE_SOUND_11, 10011,
				mPurchaseFinishedListener, ""); 
	}
	
	/**
	 * Creates a new interstitial and starts loading it. Showing it later depends on isLoaded, so a
	 * call made before loading finishes shows nothing.
	 */
	public void requestInterstitial() {

		mInterstitial = new InterstitialAd(MainActivity.this);
		mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
		mInterstitial.loadAd(adRequest);
	}

	/**
	 * Checks after a 2500 ms delay; if the ad is ready, it is shown and another is requested for
	 * next time. If it is not ready, nothing happens, and no retry is scheduled.
	 */
	public void showInterstitialIfReady() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.removeCallbacks(this);
				if (mInterstitial != null && mInterstitial.isLoaded()) {
					mInterstitial.show();
					requestInterstitial();
				}
			}
		}, 2500);
	}
	/**
	 * Draws the sound rows. A row's lock icon depends on its position and on the purchase flags of
	 * the enclosing activity.
	 */
	public class SoundAdapter extends ArrayAdapter<String> {
		  public SoundAdapter(Context context, int textViewResourceId) {
		    super(context, textViewResourceId);
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder = null;
		    // Inflates a row and caches its child views only when no recycled view is offered; a
		    // recycled row reuses the holder stored in its tag.
		    if (convertView == null) {
		      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      convertView = inflater.inflate(R.layout.sound_item, parent, false);
		      viewHolder = new ViewHolder();
		      viewHolder.soundName = (TextView) convertView.findViewById(R.id.file_name);
		      viewHolder.lock = (ImageView) convertView.findViewById(R.id.lock);
		      convertView.setTag(viewHolder);
		    } else {
		      viewHolder = (ViewHolder) convertView.getTag();
		    }
		    String item = getItem(position);
		    if (viewHolder != null) {
		      viewHolder.soundName.setText(item);
		      // Clears the icon first because a recycled row may still show a lock from another
		      // position. Free rows 0 to 4 fall through to default and stay blank.
		      viewHolder.lock.setImageResource(0);
		      switch (position) {
				case 5:  // iap
					// Resource 0 shows no image, so a purchased sound's row has no lock icon.
					viewHolder.lock.setImageResource(mSound1Purchased ? 0 : R.drawable.lock);
					break;
				case 6: // iap
					viewHolder.lock.setImageResource(mSound2Purchased ? 0 : R.drawable.lock);
					break;
				case 7:   // iap
					viewHolder.lock.setImageResource(mSound3Purchased ? 0 : R.drawable.lock);
					break;
				case 8:    // iap
					viewHolder.lock.setImageResource(mSound4Purchased ? 0 : R.drawable.lock);
					break;
				case 9:   //iap
					viewHolder.lock.setImageResource(mSound5Purchased ? 0 : R.drawable.lock);
					break;
				case 10:   //iap
					viewHolder.lock.setImageResource(mSound6Purchased ? 0 : R.drawable.lock);
					break;
				case 11:    //iap
					viewHolder.lock.setImageResource(mSound7Purchased ? 0 : R.drawable.lock);
					break;
				case 12: // iap
					viewHolder.lock.setImageResource(mSound8Purchased ? 0 : R.drawable.lock);
					break;
				case 13: //iap
					viewHolder.lock.setImageResource(mSound9Purchased ? 0 : R.drawable.lock);
					break;
				case 14:  //iap
					viewHolder.lock.setImageResource(mSound10Purchased ? 0 : R.drawable.lock);
					break;
				case 15: //iap
					viewHolder.lock.setImageResource(mSound11Purchased ? 0 : R.drawable.lock);
					break;
				default:break;
				}
		    }

		    return convertView;
		  }
	}
}
