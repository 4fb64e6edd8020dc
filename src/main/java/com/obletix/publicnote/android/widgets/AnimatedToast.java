/*
 * Shows a view as a short-lived overlay window through the WindowManager, placed just above or
 * below an anchor view, and removes it after a delay. create builds the instance and one shared
 * set of window parameters, which every show reuses and changes. showAtView works out the screen
 * position and picks an animation, removes any window already shown, and adds the new one.
 * showAtResource first builds a TextView whose background is the given drawable. A Handler then
 * posts hideRunnable, which calls dismiss after duration milliseconds; dismiss also cancels that
 * pending call, so an early dismiss or a new show stops a stale hide.
 */
package com.obletix.publicnote.android.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletix.publicnote.android.util.CommonUtils;

public class AnimatedToast {
    private Context context;
    private String text = "";
    /**
     * Delay in milliseconds before hideRunnable runs; setDuration changes it for later shows.
     */
    private int duration = 2000;
    private int animation = android.R.style.Animation_Toast;
    private View toastView;
    private Handler handler;
    /**
     * -1 means the status bar height has not been looked up yet; showAtView fetches it once and
     * caches it.
     */
    private int statusBarHeight = -1;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Buffers reused on every show for the anchor's screen position and visible bounds.
     */
    private int[] location = new int[2];
    private Rect visibleRect = new Rect();
    private final Runnable hideRunnable = new ToastHideRunnable(this);

    private AnimatedToast(Context context) {
        // The WindowManager, resources and package name below come from the application context
        // when there is one.
        Context mContext = context.getApplicationContext();
        this.context = mContext != null ? mContext : context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The window takes neither touches nor key focus, so input goes to the app beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("ToastHelper");
        layoutParams.packageName = context.getPackageName();
        layoutParams.windowAnimations = animation;
        // Default vertical offset is one fifth of the screen width, e.g. 1080 px wide gives 216;
        // showAtView overwrites both x and y.
        layoutParams.y = context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    public static AnimatedToast create(Context context) {
        return new AnimatedToast(context);
    }

    public void showAtResource(View parent, int resId, int aboveAnim, int belowAnim) {
        // Nothing is shown unless there is an anchor and a positive resource id.
        if (parent != null && resId > 0) {
            View toastView = createCenteredView(resId);
            showAtView(parent, toastView, aboveAnim, belowAnim);
        }
    }

    public void showAtView(View parent, View toastView, int aboveAnim, int belowAnim) {
        if (parent != null && toastView != null) {
            int width_parent = 0;
            int height_parent = 0;
            int width_toastView;
            int height_toastView;
            int xOffset = 0;
            int yOffset = 0;
            // If no part of the anchor is visible, its size stays 0 and the toast is centred on
            // the anchor's left edge.
            if (parent.getGlobalVisibleRect(visibleRect)) {
                width_parent = visibleRect.right - visibleRect.left;
                height_parent = visibleRect.bottom - visibleRect.top;
            }

            width_toastView = toastView.getWidth();
            height_toastView = toastView.getHeight();
            // A view that has not been laid out reports size 0, as the TextView from
            // showAtResource does, so a 50 px fallback keeps the centring maths usable.
            if (width_toastView <= 0) {
                width_toastView = 50;
            }
            if (height_toastView <= 0) {
                height_toastView = 50;
            }

            if (statusBarHeight == -1) {
                statusBarHeight = CommonUtils.getStatusBarHeight(parent.getContext());
            }

            parent.getLocationOnScreen(location);
            // Example: an anchor at (100, 600) that is 200 x 80, a status bar of 50 and a 50 x 50
            // toast give x = 100 + 100 - 25 = 175 and y = 600 - 100 - 25 = 475.
            xOffset = location[0] + width_parent / 2 - width_toastView / 2;
            yOffset = location[1] - statusBarHeight * 2 - height_toastView / 2;
            int firstAnimation;
            // With y = 475 the toast goes above the anchor. An anchor at y = 250 gives 125, so the
            // toast moves below it: 125 + 50 + 80 = 255, and belowAnim is used.
            if (yOffset > 200) {
                firstAnimation = aboveAnim;
            } else {
                yOffset = yOffset + height_toastView + height_parent;
                firstAnimation = belowAnim;
            }

            // The animation must be set before addView, because the window reads it from
            // layoutParams when it is added.
            setAnimation(firstAnimation);
            dismiss();
            this.toastView = toastView;
            if (this.toastView == null) {
                this.toastView = createTextView();
            }

            // Gravity is reset from the bottom-centre default to absolute top-left, so x and y
            // count from the screen's top-left corner.
            layoutParams.gravity = GravityCompat.getAbsoluteGravity(android.view.Gravity.LEFT | android.view.Gravity.TOP, ViewCompat.getLayoutDirection(this.toastView));
            layoutParams.x = xOffset;
            layoutParams.y = yOffset;
            dismiss();
            windowManager.addView(this.toastView, layoutParams);
            if (handler == null) {
                handler = new Handler();
            }

            // The Handler is created lazily on the first show, so that first call must come from a
            // thread with a Looper.
            handler.postDelayed(hideRunnable, duration);
        }
    }

    @SuppressLint("NewApi")
    private View createTextView() {
        final TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setFocusableInTouchMode(false);
        tv.setTextColor(Color.WHITE);
        // The platform toast frame serves as the background; setBackground needs API 16, so older
        // versions use setBackgroundDrawable.
        Drawable drawable = context.getResources().getDrawable(android.R.drawable.toast_frame);
        if (Build.VERSION.SDK_INT < 16) {
            tv.setBackgroundDrawable(drawable);
        } else {
            tv.setBackground(drawable);
        }

        return tv;
    }

    @SuppressLint("NewApi")
    private View createCenteredView(int resId) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setFocusable(false);
        tv.setClickable(false);
        tv.setFocusableInTouchMode(false);
        Drawable drawable = null;
        if (resId > 0) {
            drawable = context.getResources().getDrawable(resId);
        }
        // A missing resource drawable falls back to the platform toast frame.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(android.R.drawable.toast_frame);
        }

        if (Build.VERSION.SDK_INT < 16) {
            tv.setBackgroundDrawable(drawable);
        } else {
            tv.setBackground(drawable);
        }

        return tv;
    }

    public void dismiss() {
        // Only acts while the view is attached to a window, so calling it when nothing is shown
        // does nothing.
        if (toastView != null && toastView.getParent() != null) {
            windowManager.removeView(toastView);
            handler.removeCallbacks(hideRunnable);
        }
    }

    public AnimatedToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimatedToast setAnimation(int animation) {
        this.animation = animation;
        // The change goes into the shared layoutParams at once and takes effect on the next
        // addView.
        layoutParams.windowAnimations = this.animation;
        return this;
    }

}
