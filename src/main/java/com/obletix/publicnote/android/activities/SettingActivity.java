/*
 * Settings screen for push notifications and the image cache. On resume it needs a saved account
 * key, starts a background size count of two cache folders and, once the manager binding is
 * connected, loads the stored push value into three switches and attaches their listeners; onPause
 * detaches them again. Switch changes only update the UI, or revert when offline, and the combined
 * flag value is sent to the user manager only when leaving with Back. A clear-cache click runs a
 * background deletion behind a blocking dialog, then hides the size text.
 */
package com.obletix.publicnote.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;
import com.obletix.publicnote.android.NoteServer.Managers.UserAccountManager;
import com.obletix.publicnote.android.NoteServer.Managers.UserManager;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.dao.entities.UserAccount;
import com.obletix.publicnote.android.events.CommTypeCountEvent;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.util.CommonUtils;
import com.obletix.publicnote.android.util.FileUtils;
import com.obletix.publicnote.android.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Held so onDestroy can cancel them; each task references the activity only weakly, so a
	 * running task does not keep it alive.
	 */
	private CacheSizeTask cacheSizeTask = null;
	private ClearCacheTask clearCacheTask = null;

	private Switch pushSwitch;
	private Switch pushSoundSwitch;
	private Switch pushVibrateSwitch;
	private TextView cacheSizeText;
	private View clearCacheView;
	private String userId;

	UserManager userManager;
	UserAccountManager accountStore;

	/**
	 * The two manager fields above are reached only through this binding: applyPushSettings
	 * dereferences accountStore directly, while onBackPressed checks userManager for null.
	 */
	ManagerServiceBinder serverListener = new SettingServiceCallback(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		// Guarded because registering the same subscriber twice makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void initViews() {
		initToolbar();
		pushSwitch = (Switch) findViewById(R.id.sw_push_enable);
		pushSoundSwitch = (Switch) findViewById(R.id.sw_push_sound_enable);
		pushVibrateSwitch = (Switch) findViewById(R.id.sw_push_vibrate_enable);
		clearCacheView = findViewById(R.id.ll_clear_cache);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
		titleView.setText(R.string.setting);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_cancel);
		toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
	}

	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
		userId = AppPreferences.getInstance().getAccountKey();
		// With no account key, the not-logged-in toast is shown and the screen closes before any
		// task or binding starts.
		if (TextUtils.isEmpty(userId)) {
			showToastById(R.string.un_login);
			finish();
		} else {
			cacheSizeTask = new CacheSizeTask(this);
			cacheSizeTask.execute();
			// When already bound, the switches are refreshed and the listeners reattached right
			// away; otherwise binding is started first.
			if (!serverListener.isConnected())
				serverListener.bind(this);
			else
				applyPushSettings();
		}
	}

	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		// Detaching here means setChecked calls made before the next bindListeners, such as those
		// in applyPushSettings, do not fire the toggle handlers.
		unbindListeners();
	}

	protected void onDestroy() {
		// The size task may be interrupted because it only reads; the clear task is cancelled
		// without interruption, so a deletion already running completes, though its onPostExecute
		// is then skipped.
		if (cacheSizeTask != null && !cacheSizeTask.isCancelled())
			cacheSizeTask.cancel(true);
		cacheSizeTask = null;
		if (clearCacheTask != null && !clearCacheTask.isCancelled())
			clearCacheTask.cancel(false);
		clearCacheTask = null;
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (serverListener.isConnected()) {
			serverListener.unbind(this);
		}
		super.onDestroy();
	}

	/**
	 * Needs accountStore to be non-null. The stored value maps as follows: null turns everything
	 * on; -1 turns push off and hides the sound and vibrate switches; any other value turns push
	 * on, with bits 0 and 1 setting sound and vibrate. Example: 5 (binary 101) gives sound on and
	 * vibrate off.
	 */
	final void applyPushSettings() {
		UserAccount userAccount = accountStore.findAccount(userId);
		if (userAccount == null) {
			showToastById(R.string.un_login);
			finish();
		} else {
			Integer push = userAccount.getIsPush();
			if (push == null) {
				pushSwitch.setChecked(true);
				pushSoundSwitch.setChecked(true);
				pushVibrateSwitch.setChecked(true);
			} else if (push == -1) {
				pushSwitch.setChecked(false);
				pushSoundSwitch.setVisibility(View.GONE);
				pushVibrateSwitch.setVisibility(View.GONE);
			} else {
				pushSwitch.setChecked(true);
				pushSoundSwitch.setVisibility(View.VISIBLE);
				pushVibrateSwitch.setVisibility(View.VISIBLE);
				boolean isSound = (push & 1) != 0;
				boolean isVibrate = (push & 2) != 0;
				pushSoundSwitch.setChecked(isSound);
				pushVibrateSwitch.setChecked(isVibrate);
			}
			// Listeners are attached only after the switches hold the stored state, so the
			// setChecked calls above do not run the toggle handlers.
			bindListeners();
		}
	}

	private void bindListeners() {
		pushSwitch.setOnCheckedChangeListener(this);
		pushSoundSwitch.setOnCheckedChangeListener(this);
		pushVibrateSwitch.setOnCheckedChangeListener(this);
		clearCacheView.setOnClickListener(this);
	}

	private void unbindListeners() {
		pushSwitch.setOnCheckedChangeListener(null);
		pushSoundSwitch.setOnCheckedChangeListener(null);
		pushVibrateSwitch.setOnCheckedChangeListener(null);
		clearCacheView.setOnClickListener(null);
	}

	private void setCacheSize(String sizeText) {
		if (TextUtils.isEmpty(sizeText)) {
			cacheSizeText.setVisibility(View.GONE);
			cacheSizeText.setText("");
		} else {
			cacheSizeText.setVisibility(View.VISIBLE);
			cacheSizeText.setText(sizeText);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_clear_cache)
			startClearCache();
	}

	@Override
	public synchronized void onCheckedChanged(CompoundButton btn, boolean b) {
		int id = btn.getId();
		if (id == R.id.sw_push_enable) {
			handlePushToggle(b);
		} else if (id == R.id.sw_push_sound_enable) {
			handlePushSoundToggle(b);
		} else if (id == R.id.sw_push_vibrate_enable) {
			handlePushVibrateToggle(b);
		}

	}

	private void startClearCache() {
		clearCacheTask = new ClearCacheTask(this);
		clearCacheTask.execute();
	}

	private void handlePushToggle(boolean b) {
		// When offline, the switch is flipped back to its previous state. The listener is detached
		// around setChecked so the revert does not re-enter onCheckedChanged and toast again.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("网络不可用");
			pushSwitch.setOnCheckedChangeListener(null);
			pushSwitch.setChecked(!b);
			pushSwitch.setOnCheckedChangeListener(this);
		} else {
			// The sound and vibrate switches are shown only while push is on.
			pushSoundSwitch.setVisibility(b ? View.VISIBLE : View.GONE);
			pushVibrateSwitch.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	private void handlePushSoundToggle(boolean b) {
		// Same offline revert as the main switch; when online nothing happens until onBackPressed
		// reads the switch.
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("网络不可用");
			pushSoundSwitch.setOnCheckedChangeListener(null);
			pushSoundSwitch.setChecked(!b);
			pushSoundSwitch.setOnCheckedChangeListener(this);
		}
	}

	private void handlePushVibrateToggle(boolean b) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast("网络不可用");
			pushVibrateSwitch.setOnCheckedChangeListener(null);
			pushVibrateSwitch.setChecked(!b);
			pushVibrateSwitch.setOnCheckedChangeListener(this);
		}
	}

	// -1 disables push; otherwise bit 0 = sound, bit 1 = vibrate, bit 2 = push on
	private int buildPushFlags() {
		// Example: push on, sound on, vibrate off gives 1, then 1 & ~2 = 1, then 1 | 4 = 5. Push
		// on with both gives 7. Push off gives -1 whatever the other switches show.
		boolean isPush = pushSwitch.isChecked();
		int pushFlags;
		if (!isPush) {
			pushFlags = -1;
		} else {
			pushFlags = pushSoundSwitch.isChecked() ? 1 : 0;
			boolean isVibrate = pushVibrateSwitch.isChecked();
			pushFlags = isVibrate ? (pushFlags | 2) : (pushFlags & (~2));
			pushFlags |= 4;
		}
		return pushFlags;
	}

	@Override
	public void onBackPressed() {
		// This is the only place the flags are sent; if userManager is still null, the changes are
		// not sent.
		if (userManager != null)
			userManager.setPushEnabled(userId, buildPushFlags());

		super.onBackPressed();
	}

	/**
	 * Receives CommTypeCountEvent on the main thread and does nothing with it; it still gives the
	 * register call in onCreate a subscriber method to find.
	 */
	public void onEventMainThread(CommTypeCountEvent event) {

	}

	/**
	 * Adds up the sizes of the two picture cache folders under FileUtils.getCacheDir in the
	 * background and shows the total formatted; it returns 0 if the activity has already been
	 * collected.
	 */
	private static class CacheSizeTask extends AsyncTask<Void, Void, Long> {
		private WeakReference<SettingActivity> activityRef;

		public CacheSizeTask(SettingActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		protected Long doInBackground(Void... params) {
			SettingActivity activity = activityRef.get();
			if (activity == null) {
				return 0l;
			}
			File cacheDir = FileUtils.getCacheDir(activity);
			File cacheFile = new File(cacheDir.getAbsolutePath(),
					"publicnote_pic_cache");
			long size1 = FileUtils.getFolderSize(cacheFile);
			File smallCacheFile = new File(cacheDir.getAbsolutePath(),
					"publicnote_pic_small_cache");
			long size2 = FileUtils.getFolderSize(smallCacheFile);
			return size1 + size2;
		}

		protected void onPostExecute(Long result) {
			showCacheSize(result);
		}

		protected void showCacheSize(Long result) {
			SettingActivity activity = activityRef.get();
			if (activity != null) {
				// A null result is formatted as 0 rather than passed on.
				if (result == null)
					result = 0l;
				activity.setCacheSize(BirthdayUtils.formatSize(result));
			}
		}
	}

	/**
	 * Deletes the entries of both picture cache folders in the background, showing a blocking
	 * dialog before and dismissing it after, then hides the size text.
	 */
	private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<SettingActivity> activityRef;

		public ClearCacheTask(SettingActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		protected void onPreExecute() {
			SettingActivity activity = activityRef.get();
			if (activity != null)
				activity.showBlockDialog(
						activity.getString(R.string.sa_cleaning_cache), false);
		}

		protected Void doInBackground(Void... params) {
			SettingActivity activity = activityRef.get();
			if (activity != null) {
				File cacheDir = FileUtils.getCacheDir(activity);
				File cacheFile = new File(cacheDir.getAbsolutePath(),
						"publicnote_pic_cache");
				File smallCacheFile = new File(cacheDir.getAbsolutePath(),
						"publicnote_pic_small_cache");
				// If a folder does not exist, listFiles yields null and that null is passed
				// straight to deleteFiles.
				FileUtils.deleteFiles(cacheFile.listFiles());
				FileUtils.deleteFiles(smallCacheFile.listFiles());
			}
			return null;
		}

		protected void onPostExecute(Void aVoid) {
			onCacheCleared(aVoid);
		}

		/**
		 * Passing the empty string makes setCacheSize hide the size text instead of showing a zero
		 * size.
		 */
		protected void onCacheCleared(Void v) {
			SettingActivity activity = activityRef.get();
			if (activity != null) {
				activity.setCacheSize("");
				activity.dismissBlockDialog();
			}
		}
	}
}
