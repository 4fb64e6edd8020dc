/*
 * Abstract base for the app's fragments that mirrors BaseActivity's helpers. The root view is
 * built once through createView and initViews and is reused each time the fragment's view is
 * recreated, and isPaused records whether a view currently exists. Toasts are posted through
 * FragmentToastTask. The blocking dialog is found by the same "blockDialog" tag that BaseActivity
 * uses. Title and toolbar calls reach the host only when it is a BaseActivity, and resume and
 * pause are reported as analytics pages named after the concrete class.
 */
package com.obletix.publicnote.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obletix.publicnote.android.events.NetLinkStateEvent;
import com.obletix.publicnote.android.fragments.dialog.BlockDialogFragment;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    /**
     * Reloaded from the fragment manager on each show or dismiss call.
     */
    protected volatile BlockDialogFragment blockDialog = null;

    public void openActivity(Class<?> clazz, Bundle bundle) {
        if (clazz != null) {
            Intent intent = new Intent(getActivity(), clazz);

            if (bundle != null)
                intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Built once per fragment instance and kept across onDestroyView, so setup done in initViews
     * is not repeated when the view is recreated.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            initViews(rootView, savedInstanceState);
        }
        // A reused view may still sit in its old container, and a View can have only one parent,
        // so it is removed from that container before being returned.
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        isPaused = false;
        return rootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    /**
     * False while a view exists: cleared in onCreateView and set true in onDestroyView; onPause
     * does not change it.
     */
    public boolean isPaused = false;

    @Override
    public void onDestroyView() {
        isPaused = true;
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.fade_in : R.anim.fade_out);
    }

    /**
     * getActivity() is used without a null check, so the fragment must be attached; skipped when
     * the soft input mode is STATE_HIDDEN or no view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                // 如果不为空,则就让键盘消失
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            }

        }

    }

    protected void showKeyboard(View v) {
        showKeyboard(v, null);
    }

    /**
     * A null v falls back to the activity's focused view, and nothing is shown when the soft input
     * mode is STATE_VISIBLE. SHOW_FORCED keeps the keyboard open until it is explicitly hidden;
     * receiver, if given, gets the result.
     */
    protected void showKeyboard(View v, ResultReceiver receiver) {
        InputMethodManager ms = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            ms.showSoftInput((v == null ? getActivity().getCurrentFocus() : v), InputMethodManager.SHOW_FORCED, receiver);
        }
    }

    public void showToast(String message) {
        showToastOnUiThread(message, Toast.LENGTH_SHORT);
    }

    /**
     * Reads the string from the application, so a detached fragment can still resolve it;
     * showToastOnUiThread then skips the toast if no activity is attached.
     */
    public void showToastById(int id) {
        showToastOnUiThread(NoteApp.getInstance().getString(id), Toast.LENGTH_SHORT);
    }

    protected void showToastOnUiThread(String message, int duration) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new FragmentToastTask(this, message, duration));
        }
    }


    protected void showCustomToastById(int id) {
        showCustomToast(this.getString(id));
    }

    /**
     * Unlike showToast, this needs an attached fragment and runs on the caller's thread.
     */
    protected void showCustomToast(String text) {
        Toast customToast = new Toast(getActivity().getApplicationContext());
        View rootView = View.inflate(getActivity(), R.layout.viewitem_toast_tips, null);
        TextView textView = (TextView) rootView.findViewById(R.id.tv_toast_tips);
        textView.setText(text);
        customToast.setView(rootView);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.show();
    }

    public void showBlockDialog(String message) {
        this.showBlockDialog(message, false);
    }

    public void showBlockDialog(String message, boolean canCancel) {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("blockDialog");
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
        // Same precedence as in BaseActivity: the dialog is shown only when it is new or detached.
        if (blockDialog.isDetached() || !blockDialog.isAdded() && !blockDialog.isRemoving()) {
            blockDialog.show(fm, "blockDialog");
        }
    }


    public void dismissBlockDialog() {
        // getFragmentManager() is the host's manager, so a dialog the activity showed under the
        // same tag is dismissed too.
        blockDialog = ((BlockDialogFragment) getFragmentManager().findFragmentByTag("blockDialog"));
        if (blockDialog != null) {
            blockDialog.dismiss();
        }
    }


    // Clears Fragment's private field "mChildFragmentManager" by reflection
    @Override
    public void onDetach() {
        // Runs after super.onDetach; if the bundled support library lacks the field, the
        // RuntimeException crashes the detach.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so a NoteListFragment reports
        // "NoteListFragment"; onPause ends the same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * These title and toolbar helpers do nothing, or return null, when the host is missing or is
     * not a BaseActivity.
     */
    public void setActivityTitle(int titleId) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).setTitle(titleId);
    }

    public void setActivityTitle(String title) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).setTitleText(title);
    }

    public void setToolbarCustomView(View customView) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).setToolbarCustomView(customView);
    }

    public Toolbar getToolbar() {
        if (getActivity() instanceof BaseActivity)
            return ((BaseActivity) getActivity()).getToolbar();
        return null;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Any delivered NetLinkStateEvent closes the blocking dialog.
     */
    public void onEventMainThread(NetLinkStateEvent event) {
        dismissBlockDialog();
    }

    public boolean isLoggedIn() {
        // A null or empty account key counts as logged out and shows the un_login toast before
        // false is returned.
        boolean isLoggedin = !TextUtils.isEmpty(AppPreferences.getInstance().getAccountKey());
        if (!isLoggedin) {
            showToastById(R.string.un_login);
        }
        return isLoggedin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With NoteApp's default RefWatcher.DISABLED, nothing is actually watched.
        NoteApp.getInstance().getRefWatcher().watch(this);
    }
}
