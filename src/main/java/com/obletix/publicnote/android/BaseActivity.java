/*
 * Abstract base for the app's activities that bundles shared UI helpers. On API 19–20 it tints the
 * status bar, and it reports resume and pause to MobclickAgent analytics. Toasts go through
 * ActivityToastTask on the UI thread. A single blocking dialog is kept in the fragment manager
 * under the tag "blockDialog" and is looked up by that tag when shown or dismissed. The title
 * setters and the custom-view setter switch the toolbar between a text title and one custom view.
 */
package com.obletix.publicnote.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obletix.publicnote.android.fragments.dialog.BlockDialogFragment;
import com.obletix.publicnote.android.util.StatusBarTintHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The toolbar, title view and custom view container stay null unless a subclass assigns them,
     * so the setters below check for null first.
     */
    protected Toolbar toolbar;

    protected TextView titleView;

    protected FrameLayout customViewContainer;

    /**
     * Reloaded from the fragment manager on each show or dismiss call.
     */
    protected volatile BlockDialogFragment blockDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tinting runs only on API 19 and 20: the status bar takes the dark toolbar color and the
        // navigation bar stays untinted.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            StatusBarTintHelper helper = new StatusBarTintHelper(this);
            helper.setStatusBarTintEnabled(true);
            helper.setNavigationBarTintEnabled(false);
            helper.setTintColor(getResources().getColor(R.color.toolbar_bg_dark));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * A null class does nothing, and a null bundle starts the activity with no extras.
     */
    protected void openActivity(Class<?> clazz, Bundle bundle) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);

            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Skipped when the window's soft input mode is STATE_HIDDEN; the focused view supplies the
     * window token, so with no focus nothing happens.
     */
    protected void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                // 如果不为空,则就让键盘消失
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            }

        }

    }

    public void showBlockDialog(String message, boolean canCancel) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("blockDialog");
        // An existing dialog under the tag only gets the new message, so canCancel is then
        // ignored: CANCELABLE is set only on a newly created dialog.
        if (fragment != null && (fragment instanceof BlockDialogFragment)) {
            blockDialog = (BlockDialogFragment) fragment;
            blockDialog.setMessage(message);
        } else {
            blockDialog = new BlockDialogFragment();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("CANCELABLE", canCancel);
            mBundle.putString("MESSAGE", message);
            blockDialog.setArguments(mBundle);
        }
        // && binds tighter than ||, so a new dialog (not detached, not added, not removing) is
        // shown, while one already added is not shown twice.
        if (blockDialog.isDetached() || !blockDialog.isAdded() && !blockDialog.isRemoving()) {
            blockDialog.show(fm, "blockDialog");
        }
    }

    public void dismissBlockDialog() {
        // Looks the dialog up by tag, so it also dismisses one shown from a fragment that shares
        // this manager; with no dialog under the tag it does nothing.
        blockDialog = ((BlockDialogFragment) getSupportFragmentManager().findFragmentByTag("blockDialog"));
        if (blockDialog != null) {
            blockDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        showToastOnUiThread(message, Toast.LENGTH_SHORT);
    }

    protected void showToastById(int id) {
        showToastOnUiThread(getString(id), Toast.LENGTH_SHORT);
    }

    /**
     * runOnUiThread lets background threads call this; on the UI thread the task runs at once.
     */
    protected void showToastOnUiThread(String message, int duration) {
        runOnUiThread(new ActivityToastTask(this, message, duration));
    }

    protected void showCustomToastById(int id) {
        showCustomToast(this.getString(id));
    }

    /**
     * Builds a centered short Toast from viewitem_toast_tips on the caller's thread, without
     * switching to the UI thread.
     */
    public void showCustomToast(String text) {
        Toast customToast = new Toast(getApplicationContext());
        View rootView = View.inflate(this, R.layout.viewitem_toast_tips, null);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_toast_tips);
        textView.setText(text);
        customToast.setView(rootView);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.show();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Does not call super, so only the toolbar's title view changes; any custom view is removed
     * and its container hidden.
     */
    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }

        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (customViewContainer != null) {
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when customView or the toolbar is null; otherwise it hides the title and leaves
     * customView as the container's only child.
     */
    public void setToolbarCustomView(View customView) {
        if (customView != null && toolbar != null) {
            if (titleView != null)
                titleView.setVisibility(View.GONE);

            if (customViewContainer != null) {
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.removeAllViews();
                customViewContainer.addView(customView);
            }
        }
    }
}
