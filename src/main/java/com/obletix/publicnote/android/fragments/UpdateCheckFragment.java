/*
 * Checks for app updates when the fragment is created. Once per process, a background task reads
 * the forced-update version code from the online config and stores it in preferences. Every
 * creation also registers this fragment's listeners with the update agent, turns off the agent's
 * automatic popup and starts an update check. isUpdateNeeded compares the installed version code
 * with the stored minimum, and launchForcedUpdate opens the forced-update screen.
 */
package com.obletix.publicnote.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.obletix.publicnote.android.NoteApp;
import com.obletix.publicnote.android.activities.ForcedUpdateActivity;
import com.obletix.publicnote.android.util.DeviceUtils;
import com.obletix.publicnote.android.utils.AppPreferences;

public class UpdateCheckFragment extends Fragment {

    /**
     * Static, so it covers every instance in the process; it is set when the task starts running,
     * not when it finishes.
     */
    private static boolean updateChecked = false;
    private ForcedUpdateConfigTask configTask;
    Context context;
    private UmengUpdateListener updateListener = new UmengUpdateResultListener(this);
    private UmengDialogButtonListener dialogListener = new UmengDialogClickListener(this);

    public static UpdateCheckFragment newInstance() {
        return new UpdateCheckFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!updateChecked) {
            if (this.configTask != null) {
                this.configTask.cancel(true);
            }
            this.configTask = new ForcedUpdateConfigTask();
            this.configTask.execute();
        }
        // The application context is kept so the version lookup and the update agent do not hold
        // the activity.
        this.context = getActivity().getApplicationContext();
        configureUpdateAgent();
    }

    private void configureUpdateAgent() {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(this.updateListener);
        UmengUpdateAgent.setDialogListener(this.dialogListener);
        UmengUpdateAgent.update(this.context);
    }

    final boolean isUpdateNeeded() {
        int currentVersionCode = DeviceUtils.getVersionCode(this.context);
        int forcedMinCode = AppPreferences.getInstance().getForcedUpdateVersion();
        // For example, installed code 12 with a stored minimum of 15 needs an update, while 15 or
        // higher does not.
        return currentVersionCode < forcedMinCode;
    }

    final void launchForcedUpdate() {
        Intent intent = new Intent(this.context, ForcedUpdateActivity.class);
        startActivity(intent);
    }

    // reads the minimum supported version code from the online config
    public static class ForcedUpdateConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            updateChecked = true;

            MobclickAgent.updateOnlineConfig(NoteApp.getInstance().getApplicationContext());
            String forcedUpdateCodeStr = MobclickAgent.getConfigParams(NoteApp.getInstance().getApplicationContext(), "AndroidForcedUpdateCode");
            try {
                // A missing or non-numeric value throws here; the error is printed and the stored
                // minimum stays unchanged.
                int code = Integer.valueOf(forcedUpdateCodeStr);
                AppPreferences.getInstance().setForcedUpdateVersion(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



}
