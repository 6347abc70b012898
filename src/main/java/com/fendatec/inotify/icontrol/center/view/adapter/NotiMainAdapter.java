/*
 * Pages a ViewPager between two views: a NoteLayout at position 0 and a NotiLayout at position 1.
 * Each is tagged so it can be found again in the container. The update methods look the pages up
 * by those tags and pass on a time, a refresh or a focus clear. They do nothing until a page has
 * been instantiated and the container recorded. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager destroy and rebuild the pages.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fendatec.inotify.icontrol.center.model.NotiModel;
import com.fendatec.inotify.icontrol.center.view.NoteLayout;
import com.fendatec.inotify.icontrol.center.view.NotiLayout;

import java.util.ArrayList;

public class NotiMainAdapter extends PagerAdapter {

    private ArrayList<NotiModel> notiModels;
    private ViewGroup viewGroup;
    private View view = null;
    private Handler handler;
    private int statusBarHeight;


    public NotiMainAdapter(ArrayList<NotiModel> notiModels, Handler handler, int statusBarHeight) {
        this.notiModels = notiModels;
        this.handler = handler;
        this.statusBarHeight = statusBarHeight;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container is kept for the later tag lookups in the update methods.
        viewGroup = container;
        if (position == 0) {
            view = new NoteLayout(container.getContext(), handler, statusBarHeight);
            view.setTag(11111);
        }
        if (position == 1) {
            view = new NotiLayout(container.getContext(), notiModels, handler, statusBarHeight);
            view.setTag(22222);
        }
        // getCount limits positions to 0 and 1, so one of the two branches above has set view
        // before it is added.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateTime(String[] dateString) {
        if (viewGroup != null) {
            // findViewWithTag compares with equals, so the Integer tag boxed in instantiateItem
            // matches the one boxed here.
            NoteLayout noteLayout = (NoteLayout) viewGroup.findViewWithTag(11111);
            noteLayout.setTime(dateString);
            NotiLayout notiLayout = (NotiLayout) viewGroup.findViewWithTag(22222);
            notiLayout.setTime(dateString);
        }
    }

    public void updateNoti() {
        if (viewGroup != null) {
            NoteLayout noteLayout = (NoteLayout) viewGroup.findViewWithTag(11111);
            noteLayout.updateNoti();
            NotiLayout notiLayout = (NotiLayout) viewGroup.findViewWithTag(22222);
            notiLayout.updateNoti();
        }
    }

    public void updateSearch() {
        if (viewGroup != null) {
            NoteLayout noteLayout = (NoteLayout) viewGroup.findViewWithTag(11111);
            noteLayout.clearFocus();
        }
    }
}
