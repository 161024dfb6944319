/*
 * Serves a fixed list of pre-built Views as ViewPager pages, adding each one to the container when
 * the pager asks for it and removing it when the page is destroyed.
 */
package com.ellezo.signvisa.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    //    填充数据
    List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    //    销毁
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

}
