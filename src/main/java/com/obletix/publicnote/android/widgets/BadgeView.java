/*
 * Badge label overlaid on an existing view. The constructor styles a bold white TextView on a
 * rounded translucent-red background, then swaps the target out of its parent for a FrameLayout
 * holding both the target and the badge. The badge starts hidden. The position and margin setters
 * only store values, and show() turns them into FrameLayout layout params before making the badge
 * visible.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 依附在目标视图上的角标 (仿 android-viewbadger)
 * 目标视图会被包进一个 FrameLayout, 角标叠加在它上面
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    /**
     * 垂直居中, 靠右
     */
    public static final int POSITION_CENTER_RIGHT = 6;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Pixel margins from the container edges; both start at 5dp and are read only when show()
     * builds the layout params.
     */
    private int badgeMarginH;
    private int badgeMarginV;

    /**
     * The target must already sit inside a ViewGroup, since applyTo reads its parent and its index
     * there.
     */
    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;

        final int padding = dipToPx(5);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setMinWidth(dipToPx(18));
        setBackgroundDrawable(createBackground());
        badgeMarginH = badgeMarginV = dipToPx(5);

        applyTo(target);
    }

    /**
     * Truncates rather than rounds, so a fractional result drops to the lower whole pixel.
     */
    private int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    private ShapeDrawable createBackground() {
        final int r = dipToPx(8);
        // RoundRectShape takes eight values, an x and a y radius for each corner, so all four
        // corners get the same 8dp radius.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(DEFAULT_BADGE_COLOR);
        return drawable;
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());

        // The container takes over the target's index and LayoutParams so the parent lays it out
        // where the target was; the target is removed first because a view can belong to only one
        // parent.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        parent.addView(container, index, lp);
        container.addView(target);

        // Added after the target, so the FrameLayout draws the badge on top of it.
        setVisibility(View.GONE);
        container.addView(this);
        parent.invalidate();
    }

    /**
     * Takes one of the POSITION_ constants; the value applies at the next show().
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
    }

    /**
     * Rebuilds the layout params on every call, so position or margin changes made since the last
     * show() take effect.
     */
    public void show() {
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each case pairs a gravity with margins on the edges it hugs; the default top-right case,
        // for instance, leaves 5dp above and 5dp to the right. Center-right applies the vertical
        // margin at both top and bottom, and any unknown value falls into the top-right case.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_CENTER_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, badgeMarginV, badgeMarginH, badgeMarginV);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }
}
