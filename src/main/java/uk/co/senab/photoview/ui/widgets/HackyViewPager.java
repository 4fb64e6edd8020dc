package uk.co.senab.photoview.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    private boolean isLocked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, the pager never takes the gesture, so child views receive every touch.
        if (isLocked) {
            return false;
        } else {
        	// An IllegalArgumentException from the pager's own intercept logic is swallowed and
        	// treated as "not intercepted", leaving the gesture with the child.
        	try {
        		return super.onInterceptTouchEvent(event);
        	} catch (IllegalArgumentException ignore) {
        		return false;
        	}
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLocked) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Sets whether touch events are ignored by the pager.
	 */
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	
	/**
	 * Returns whether touch events are locked.
	 * 
	 * While locked, the pager ignores touch events, so users cannot flip pages.
	 */
	public boolean isLocked() {
		return isLocked;
	}
}
