/*
 * Turns a number into a row of ImageViews, one per decimal digit, each showing a digit drawable
 * looked up by name and sized 15 by 20 dp for a LinearLayout. Null counts as 0 and the sign is
 * dropped.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletix.publicnote.android.multiimageselector.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
* 用不同的数字图片拼出相对应的数字提示，如徽标
*/
public class NumberViews {

    public static List<ImageView> createNumberViews(Context context, Long number) {
        List<ImageView> views = null;
        if (number == null) {
            number = 0l;
        }
        // Negative numbers lose their sign, e.g. -42 gives views for 4 and 2.
        String nvString = String.valueOf(number < 0 ? -number : number);
        if (nvString != null && nvString.length() > 0) {
            views = new ArrayList<ImageView>(nvString.length());
            for (char c : nvString.toCharArray()) {
                views.add(createNumberView(context, c));
            }
        } else {
            views = Arrays.asList(createNumberView(context, '0'));
        }
        return views;
    }

    /**
     * LayoutParams用LinearLayout.<br/>
     */
    public static ImageView createNumberView(Context context, char number) {
        Resources r = context.getResources();
        ImageView iv = new ImageView(context);
        // Converts 15 by 20 dp to pixels for the current density and truncates any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, r.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, r.getDisplayMetrics());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Non-digit characters keep the 0 drawable; a digit looks up ic_number_ followed by that
        // digit by name, e.g. '7' resolves ic_number_7.
        int resId = ResourceIds.DrawableIds.ic_number_0;
        if (number >= '0' && number <= '9') {
            try {
                resId = r.getIdentifier("ic_number_" + number, "drawable", context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iv.setImageResource(resId);
        return iv;
    }
}
