/*
 * Tints translucent system bars. Enabling a bar sets the window's translucent flag, then lazily
 * adds a full-width View of the bar's height to the DecorView, pinned top or bottom. Each tint
 * view is created once and afterwards only shown or hidden. setTintColor colours only bars whose
 * enabled flag is set and whose view exists, so the enable calls must come before the colour call.
 */
package com.obletix.publicnote.android.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * KitKat 上的透明状态栏着色：窗口设为透明状态栏后，在 DecorView 顶部/底部放一块着色的 View
 */
public class StatusBarTintHelper {

    private final Activity activity;

    private View statusBarView;

    private View navigationBarView;

    private boolean statusBarTintEnabled;

    private boolean navigationBarTintEnabled;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        Window window = activity.getWindow();
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (statusBarView == null) {
                statusBarView = addTintView(CommonUtils.getStatusBarHeight(activity), Gravity.TOP);
            }
            statusBarView.setVisibility(View.VISIBLE);
        } else if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationBarTintEnabled = enabled;
        Window window = activity.getWindow();
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (navigationBarView == null) {
                navigationBarView = addTintView(getNavigationBarHeight(), Gravity.BOTTOM);
            }
            navigationBarView.setVisibility(View.VISIBLE);
        } else if (navigationBarView != null) {
            navigationBarView.setVisibility(View.GONE);
        }
    }

    public void setTintColor(int color) {
        if (statusBarTintEnabled && statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        if (navigationBarTintEnabled && navigationBarView != null) {
            navigationBarView.setBackgroundColor(color);
        }
    }

    /**
     * The DecorView is a FrameLayout, so FrameLayout.LayoutParams gravity pins the strip to the
     * top or bottom, and MATCH_PARENT makes it span the full width.
     */
    private View addTintView(int height, int gravity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        decorView.addView(view);
        return view;
    }

    private int getNavigationBarHeight() {
        // Looks up the platform's own navigation_bar_height dimension by name; an id of 0 means it
        // was not found, and the height falls back to 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
