/*
 * A text view that, when it has a left compound drawable, shifts its drawing so the drawable, its
 * padding and the text sit together as one block near the horizontal centre.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // 获取文本宽度
                float textWidth = getPaint().measureText(getText().toString());
                // 计算图片、间距与文本的总宽度
                float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableLeft.getIntrinsicWidth();
                // The shift is half the spare width less 20 px. A width of 300, text of 100,
                // padding of 10 and a 40 px drawable give a block of 150 and a shift of
                // (300-150)/2-20 = 55.
                canvas.translate((getWidth() - bodyWidth) / 2-20, 0);
            }
        }
        super.onDraw(canvas);
    }
}
