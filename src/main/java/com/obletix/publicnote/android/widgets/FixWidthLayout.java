/*
 * A horizontal row that, after normal measuring, shrinks its first child so the second child fits
 * beside it within the width it is offered. It needs at least two children; with fewer, getChildAt
 * returns null and measuring throws.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 固定宽度layout，解决显示不全问题
 * 使用的时候，注意将固定按钮设置为该layout的第一个child，例如点赞，评论，转发按钮等
 * 注意：如果某一个child设置为fill_parent并且还设置了margine，由于没有动态更新child的margine，所以效果可能会很丑陋，目前的效果仅解决了第一个child后边显示不全问题，所有child都设置为wrap_content就不会有任何问题。
 *
 */
public class FixWidthLayout extends LinearLayout {

    public FixWidthLayout(Context context) {
        this(context, null);
    }

    public FixWidthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixWidthLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Holds the size part of the width spec, not its mode.
        int modeWidth = MeasureSpec.getSize(widthMeasureSpec);

        View view = getChildAt(0);
        measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // Remeasured with no limits so its natural width is known regardless of the row's
        // constraints.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        //第一个child的初始宽度
        int initViewWidth = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;

        View nextView = getChildAt(1);
        measureChildWithMargins(nextView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        nextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams) nextView.getLayoutParams();
        //为了保证不出现view展示截断，如果超过layout宽度-初始化view的宽度，需要重新设置first view的宽度
        int nextViewWidth = nextView.getMeasuredWidth() + nextParams.leftMargin + nextParams.rightMargin;
        // Suppose the row has 400 to use, the first child is 300 and the second is 150, margins
        // included. Since 150 > 100, the first child's width becomes 250; with a second child of
        // 80 it would keep 300.
        if (nextViewWidth > modeWidth - initViewWidth) {
            params.width = modeWidth - nextViewWidth;
        } else {
            //重置first view的宽度
            params.width = initViewWidth;
        }

        // setLayoutParams requests a new layout, so the changed width takes effect on a later
        // measure pass.
        view.setLayoutParams(params);
        //重新设置first View的layout参数
        measureChildWithMargins(view, MeasureSpec.EXACTLY, params.width, 0, 0);
    }
}
