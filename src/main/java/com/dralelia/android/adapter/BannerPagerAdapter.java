/*
 * Feeds a ViewPager a fixed list of banner views as if the list had no end, mapping each position
 * to a view by remainder. The same view objects are reused for every lap.
 */
package com.dralelia.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The banner pages. The pager only ever moves forward (auto-play asks for the current item plus
 * one), so the count has no practical end and page n shows view n % size.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private List<View> views;

    public BannerPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A count of 0 for a null or empty list means instantiateItem is never called, so it never
        // divides by a zero size.
        return views == null || views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, position 7 gives 7 % 3 = 1, the second view.
        View view = views.get(position % views.size());
        // The same view can be asked for at a new position while it is still attached elsewhere.
        // It is detached first because a view can have only one parent, and addView would throw
        // otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // a view serves every position with its remainder: instantiateItem detaches it
    }
}
