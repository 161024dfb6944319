/*
 * Gates ViewPager touch handling on one flag that setScroll sets; the flag starts true, so swiping
 * works until it is turned off.
 */
package com.ellezo.signvisa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, so pages change only through setCurrentItem.
 */
public class NoScrollBocViewPager extends ViewPager {
    private boolean scroll = true;

    public NoScrollBocViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scroll false it neither intercepts nor consumes touches, so children receive them
        // and swipes never turn the page; setCurrentItem still works.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
