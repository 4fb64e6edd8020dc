/*
 * ViewGroup that places visible children in rows, left to right. It starts a new row when the next
 * child would pass the content width or the row already holds maxColumnNum children. onMeasure and
 * onLayout walk the children with the same wrap rule, so each row's measured height matches where
 * onLayout puts it. Margins from FlowLayout.LayoutParams count toward each child's width and
 * height.
 */
package com.obletix.publicnote.android.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子视图从左到右排列, 一行放不下或达到最大列数时换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means no column limit, so only the width decides when to wrap.
     */
    private int maxColumnNum = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置每行最多的列数, 小于1时不限制
     */
    public void setMaxColumnNum(int maxColumnNum) {
        // For example, 0 and -3 both become Integer.MAX_VALUE. requestLayout runs only when the
        // stored value actually changes.
        int num = maxColumnNum < 1 ? Integer.MAX_VALUE : maxColumnNum;
        if (this.maxColumnNum != num) {
            this.maxColumnNum = num;
            requestLayout();
        }
    }

    public int getMaxColumnNum() {
        return maxColumnNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so rows wrap only on maxColumnNum.
        final int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ?
                Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int column = 0;
        int maxWidth = 0;
        int totalHeight = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // widthUsed is 0, so every child is measured against the full width minus padding and
            // its own margins, not against the space left in the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // column > 0 keeps at least one child on each row, so a child wider than maxLineWidth
            // gets a row to itself instead of leaving an empty row before it. Example: with
            // maxLineWidth 300 and children 120 wide, two fit (240), then 240 + 120 = 360 > 300
            // wraps the third.
            if (column > 0 && (column >= maxColumnNum || lineWidth + childWidth > maxLineWidth)) {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                column = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            column++;
        }
        // Closes the last row, which the loop never wraps; with no visible children both values
        // stay 0 and the size is just the padding.
        maxWidth = Math.max(maxWidth, lineWidth);
        totalHeight += lineHeight;

        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size under AT_MOST unless it exceeds the limit, and uses
        // the given size under EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds rather than the MeasureSpec, so the wrap rule runs
        // against the space this view actually got.
        final int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineWidth = 0;
        int lineHeight = 0;
        int column = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // This must stay the same test as in onMeasure; if the two differed, rows would be
            // placed where their height was never measured.
            if (column > 0 && (column >= maxColumnNum || lineWidth + childWidth > maxLineWidth)) {
                y += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                column = 0;
            }
            // Margins shift the child inside its slot: with x = 10, lineWidth 120 and leftMargin
            // 8, the child starts at 138.
            int left = x + lineWidth + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            column++;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup replaces any params failing this check through generateLayoutParams, which
        // keeps the LayoutParams casts in onMeasure and onLayout valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Existing margins are copied when the source has them; other params get zero margins.
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
